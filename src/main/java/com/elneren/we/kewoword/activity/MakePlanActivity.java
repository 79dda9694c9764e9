/*
 * Screen for building a study plan for one word book. It reads the book from the launching Intent,
 * shows the book's name, word count and cover, and lets the user open a date picker. The picked
 * deadline and daily new-word count fill in the review and time estimates, then a background task
 * posts them to the server. On a parseable reply the returned plan_id is saved and the app moves
 * to MainActivity. The fields type_id, deadline and word_new are set on the UI thread before the
 * task starts, and the task reads them on its worker thread.
 */
package com.elneren.we.kewoword.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.custom.LoadingDialog;
import com.elneren.we.kewoword.custom.MyDatePicker;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.TextBook;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MakePlanActivity extends BaseActivity {

    /**
     * Doubles as the value a caller must put under the From extra for initData to load a book.
     */
    public static String TAG = "MakePlanActivity";
    public static String From = "from";
    public static String BookBean = "BookBean";

    Button mimgChange;
    private ImageView mimgToBack;
    private Context mContext;
    private ImageView mimgVocabulary;
    private TextView mbookTitle, bookTitle_top;
    private TextView mtextbookNum;
    private TextView mtextNewWord;
    private TextView mtextExpectedTime;
    private TextView mtextExpectedTimeHour;
    private TextView mtextExpectedTimeHourUnit;
    //复习数量
    private TextView mtextReviewWord;
    private LoadingDialog mLoadingDialog;

    private TextBook.TextbookBean textbookBean;

    /**
     * -1 means not set; type_id keeps -1 when the Intent lacks the matching From extra, and that
     * -1 is still posted.
     */
    private int type_id = -1;
    private int deadline = -1;
    private int word_new = -1;
    private boolean GotoMain = false;


    /**
     * Empty defaults keep the title, count and cover URL defined when the launch carries no book.
     */
    private String strPicUrl = "", strBookName = "", strBookNum = "";
    private String strNewWords, strReview, strTakeTime;

    @TargetApi(22)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_plan);


        mContext = this;
        // "--" is the placeholder text handed to the picker for new words, review and time.
        strNewWords = "--";
        strReview = "--";
        strTakeTime = "--";

        initView();
    }


    private void initView() {
        mimgChange = (Button) findViewById(R.id.changePlan_img);
        bookTitle_top = (TextView) findViewById(R.id.bookTitle_top);
        mimgVocabulary = (ImageView) findViewById(R.id.itemMyVocabulary_img);
        mbookTitle = (TextView) findViewById(R.id.itemMyVocabulary_text);
        mtextbookNum = (TextView) findViewById(R.id.itemMyVocabularyNum_text);
        mtextExpectedTimeHour = (TextView) findViewById(R.id.makePlan_ExpectedTimeHour);
        mtextExpectedTimeHourUnit = (TextView) findViewById(R.id.makePlan_ExpectedTimeHourUnit);
        mtextNewWord = (TextView) findViewById(R.id.makePlan_newWord);
        mtextReviewWord = (TextView) findViewById(R.id.makePlan_ReviewWord);
        mtextExpectedTime = (TextView) findViewById(R.id.makePlan_ExpectedTime);

        mimgToBack = (ImageView) findViewById(R.id.toBack_img);
        ViewTools.setPressImage(mContext, mimgToBack, R.color.selector_color_gray_white);

        mimgChange.setOnClickListener(view -> showDatePickerDialog());

        mimgToBack.setOnClickListener(view -> finish());

        initData();
    }

    private void initData() {

        Intent intent = getIntent();
        // Callers that set From to TAG must also put a TextbookBean under BookBean whose id is
        // numeric, because the id goes through Integer.parseInt and a non-numeric id throws
        // NumberFormatException.
        if (intent.getStringExtra(From) != null && TextUtils.equals(intent.getStringExtra(From), TAG)) {
            if (SharedPreferencesUtil.getSaveUserPlanId(mContext) == -1) {
                GotoMain = true;
            }

            textbookBean = (TextBook.TextbookBean) intent.getSerializableExtra(BookBean);
            strBookNum = textbookBean.getCount();
            strBookName = textbookBean.getName();
            strPicUrl = textbookBean.getPicurl();
            type_id = Integer.parseInt(textbookBean.getId());

        }

        bookTitle_top.setText(strBookName);
        mbookTitle.setText(strBookName);
        mtextbookNum.setText(strBookNum);

        // The book's picurl is treated as a path relative to the host, so with the empty default
        // the URL is just the host.
        ViewTools.setCircleGlide(mContext, "http://vocab-host.example/" + strPicUrl, mimgVocabulary, R.mipmap.bookpic);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void showDatePickerDialog() {
        // The picker opens on today's date, taken from three separate Calendar lookups.
        MyDatePicker myDatePicker = new MyDatePicker(
                mContext, 3,
                new MyDatePicker.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int dayWords) {
                        try {
                            // DatePicker months are zero-based, so month index 2 becomes "3" in
                            // the date string. The converted time is parsed into an int and must
                            // fit that range.
                            deadline = Integer.parseInt("" + DateUtils.getTimefromDate(year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth)));
                            word_new = dayWords;
                            mtextNewWord.setText(String.valueOf(word_new));
                            // Review count is three times the new-word count, so 20 new words show
                            // 60 to review.
                            mtextReviewWord.setText(String.valueOf(word_new * 3));

                            // Estimated time: two minutes per new word, split into hours and minutes
                            if (word_new * 2 > 60) {
                                mtextExpectedTimeHour.setVisibility(View.VISIBLE);
                                mtextExpectedTimeHourUnit.setVisibility(View.VISIBLE);
                                // Example: 45 words need 90 minutes, which is over 60, so this
                                // shows 1 hour and 30 minutes. 30 words give exactly 60 minutes,
                                // which takes the else branch and shows 60 minutes.
                                mtextExpectedTimeHour.setText(word_new * 2 / 60 + "");
                                mtextExpectedTime.setText(word_new * 2 % 60 + "");
                            } else {
                                mtextExpectedTimeHour.setVisibility(View.GONE);
                                mtextExpectedTimeHourUnit.setVisibility(View.GONE);
                                mtextExpectedTime.setText(word_new * 2 + "");
                            }

                            // Without a network the labels still update but nothing is posted and
                            // no dialog is shown, so onPostExecute never runs.
                            if (Tools.isNetworkConnected(mContext)) {
                                mLoadingDialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                                mLoadingDialog.show();
                                new GetAddPlanTask().execute();
                            } else {
                                ToastUtils.showTextToast(mContext, R.string.noWeb);
                            }

                        } catch (Exception e) {
                            // Any failure here, such as an out-of-range deadline, is only logged,
                            // and the plan is not sent.
                            e.printStackTrace();
                        }
                    }
                }
                , null
                , Calendar.getInstance().get(Calendar.YEAR)
                , Calendar.getInstance().get(Calendar.MONTH)
                , Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                strNewWords,
                strReview,
                strTakeTime,strBookNum
        );

        // Hides the calendar view so only the spinner-style date fields show.
        myDatePicker.getDatePicker().setCalendarViewShown(false);
        myDatePicker.myShow();
    }


    /**
     * Takes no parameters; execute is called with none, and the request is built from the
     * activity's fields.
     */
    private class GetAddPlanTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String strResult = "";
            ArrayMap<String, String> stringMap = new ArrayMap<String, String>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));
                stringMap.put("type_id", String.valueOf(type_id));
                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                stringMap.put("deadline", String.valueOf(deadline));
                stringMap.put("word_new", String.valueOf(word_new));
                stringMap.put("type", "android");
                // The request carries a fixed version of 1 and a type of "android" beside the
                // user, company, book, deadline and daily count.
                strResult = OkhttpUtils.asyncPostString("http://vocab-host.example/Api/Word/addPlan", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            // An empty string means the request threw; onPostExecute treats it the same as an
            // empty reply.
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult) {
            // The dialog was created just before execute in showDatePickerDialog, so it is set
            // whenever this runs.
            mLoadingDialog.close();
            if (!TextUtils.isEmpty(strResult)) {
                try {
                    JSONObject json = new JSONObject(strResult);
                    // The reply must be JSON with an integer plan_id. A missing key or non-JSON
                    // text ends in the JSONException branch and its failure toast. The saved id
                    // replaces the -1 that initData checks for.
                    SharedPreferencesUtil.setSaveUserPlanId(mContext, json.getInt("plan_id"));
                    startActivity(new Intent(mContext, MainActivity.class));
                    // Finishing removes this screen so back from MainActivity does not return to
                    // plan setup.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showTextToast(mContext, "制定计划失败");
                }
            } else {
                // Reached when the request failed or the server returned an empty body.
                ToastUtils.showTextToast(mContext, R.string.NoUseNet);
            }
        }
    }
}
