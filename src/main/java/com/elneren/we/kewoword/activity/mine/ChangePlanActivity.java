/*
 * Lets the user move the deadline of the current word-learning plan. initData reads the plan and
 * its time range from the launching Intent and fills the summary views. The button opens a
 * MyDatePicker seeded with the current deadline and word counts; choosing a date stores a deadline
 * timestamp and a daily word count in fields, then starts GetAddPlanTask. The task posts those
 * fields plus the saved user and company ids to the addPlan endpoint off the main thread. Its
 * onPostExecute closes the loading dialog and, when the reply parses, returns a RESULT_OK Intent
 * carrying ChangeType before finishing.
 */
package com.elneren.we.kewoword.activity.mine;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.custom.LoadingDialog;
import com.elneren.we.kewoword.custom.MyDatePicker;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.LexiconPlan;
import com.elneren.we.kewoword.model.TextBook;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.DataTimeUtil;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class ChangePlanActivity extends BaseActivity {


    /**
     * Plan passed in by the caller; when it is absent, the defaults set in onCreate and a type_id
     * of -1 stay in place.
     */
    private LexiconPlan.PlanBean mLearningBook;
    private String strBookNum;
    private String strNewWords;
    private String strReview;
    private String strTakeTime;
    private String strBookName;

    private Button mimgChange;
    private TextView mbookTitle,bookTitle_top;
    private ImageView mimgVocabulary;
    private TextView mtextbookNum;
    private TextView mtextTime;
    private TextView mtextExpectedTimeHour;
    private TextView mtextExpectedTime;
    private TextView mtextExpectedTimeHourUnit;
    private TextView mtextNewWord;
    private TextView mtextReviewWord;

    private ImageView mimgToBack;
    /**
     * End part of the time range text, the date the picker opens on; stays null when the time
     * extra is missing or has no '-'.
     */
    private String mstrDeadline;
    private String[] mStrings;

    private Context mContext;
    private TextBook.TextbookBean textbookBean;
    /**
     * Extra key on the result Intent; its boolean tells the caller whether the server accepted the
     * change.
     */
    public static String ChangeType="IsChanged";
    /**
     * Request inputs: type_id comes from the plan, deadline and word_new from the picker callback;
     * -1 means not yet set.
     */
    private int type_id=-1;
    private int deadline=-1;
    private int word_new=-1;

    private LoadingDialog mLoadingDialog;
    private boolean GotoMain=false;
    private String strPicUrl="";
    boolean mbIsChangeLearning;

    private String TAG=ChangePlanActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_plan);
        mContext=ChangePlanActivity.this;

        // Fallback counts handed to the picker when no plan extra arrives; initData overwrites
        // them from the plan.
        strNewWords="50";
        strReview="50";
        strTakeTime="100";
        initView();
        initData();
    }

    private void initView() {
        mimgChange = (Button) findViewById(R.id.changePlan_img);

        bookTitle_top= (TextView) findViewById(R.id.bookTitle_top);
        mimgVocabulary = (ImageView) findViewById(R.id.itemMyVocabulary_img);
        mbookTitle = (TextView) findViewById(R.id.itemMyVocabulary_text);
        mtextbookNum = (TextView) findViewById(R.id.itemMyVocabularyNum_text);
        mtextExpectedTimeHour = (TextView) findViewById(R.id.makePlan_ExpectedTimeHour);
        mtextExpectedTimeHourUnit = (TextView) findViewById(R.id.makePlan_ExpectedTimeHourUnit);//复习时长的单位
        mtextTime = (TextView) findViewById(R.id.itemChangePlanTime_text);
        mtextNewWord = (TextView) findViewById(R.id.makePlan_newWord);
        mtextReviewWord = (TextView) findViewById(R.id.makePlan_ReviewWord);
        mtextExpectedTime = (TextView) findViewById(R.id.makePlan_ExpectedTime);

        mimgToBack= (ImageView) findViewById(R.id.toBack_img);
        ViewTools.setPressImage(mContext,mimgToBack,R.color.selector_color_gray_white);

        mimgChange.setOnClickListener(view -> {
            showDatePickerDialog();
        });

        mimgToBack.setOnClickListener(view -> {
            finish();
        });
    }

    private void  initData() {
        Intent intent = getIntent();

        if(intent.getStringExtra(ChangeLearnPlanActivity.LearningbookTime)!=null){
            mtextTime.setText(intent.getStringExtra(ChangeLearnPlanActivity.LearningbookTime));
            // The range text is split on '-', so index 1 is the whole end date only if neither
            // part contains '-'; mStrings[0] is later passed to the picker as the start.
            mStrings =intent.getStringExtra(ChangeLearnPlanActivity.LearningbookTime).split("-");
            if(mStrings.length>1){
                mstrDeadline= mStrings[1];
            }
        }
        if(intent.getSerializableExtra(ChangeLearnPlanActivity.Learningbook)!=null){
            mLearningBook=(LexiconPlan.PlanBean) intent.getSerializableExtra(ChangeLearnPlanActivity.Learningbook);
            strBookNum=mLearningBook.getCount();
            strBookName= mLearningBook.getName();
            strNewWords=mLearningBook.getNewX();
            // Review count and expected time are derived from the plan's new-word count, e.g. 20
            // new words give 60 review words and 40 for the expected time; a non-numeric count
            // throws NumberFormatException here.
            strReview=String.valueOf(Integer.parseInt(mLearningBook.getNewX().toString())*3);
            strTakeTime=String.valueOf(Integer.parseInt(mLearningBook.getNewX().toString())*2);
            mtextNewWord.setText(strNewWords);
            mtextReviewWord.setText(strReview);
            mtextExpectedTime.setText(strTakeTime);
            if(mLearningBook.getPicurl()!=null){
                strPicUrl=mLearningBook.getPicurl();
            }
            bookTitle_top.setText(strBookName);
            mbookTitle.setText(strBookName);
            mtextbookNum.setText(strBookNum);
            // Parsed now so the request can send it; a non-numeric type id throws here.
            type_id=Integer.parseInt(mLearningBook.getType_id());
        }
        mbIsChangeLearning=intent.getBooleanExtra(ChangeLearnPlanActivity.ChangeLearningPlan,false);
        // strPicUrl is appended to the site root, so a plan without a picture yields just the root
        // address.
        ViewTools.setCircleGlide(mContext, "http://word.example/"+strPicUrl,mimgVocabulary, R.mipmap.bookpic);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    //显示对话框的具体的方法
    public void showDatePickerDialog() {

        // mstrDeadline is expected as "yyyy?MM?dd"; leading zeros of month and day are dropped
        int mYear = Integer.parseInt(mstrDeadline.substring(0,4));
        // Fields are read by fixed position: year from chars 0 to 3, month from chars 5 and 6, day
        // from the last two chars. A month text of "03" becomes 3 and then 2, since DatePicker
        // months count from 0. This needs initData to have set mstrDeadline, so it only works when
        // the time extra had an end part.
        int mMonth = Integer.parseInt(mstrDeadline.substring(5,6).equals("0")?mstrDeadline.substring(6,7):mstrDeadline.substring(5,7))-1;
        // The day keeps its 1-based value, so "09" gives 9 and "21" gives 21.
        int mDay = Integer.parseInt(mstrDeadline.substring(mstrDeadline.length()-2,mstrDeadline.length()-1).equals("0")?mstrDeadline.substring(mstrDeadline.length()-1,mstrDeadline.length()):mstrDeadline.substring(mstrDeadline.length()-2,mstrDeadline.length()));

        //时间选择器对话框
        MyDatePicker datePickerDialog = new MyDatePicker(
                mContext,
                DatePickerDialog.THEME_HOLO_LIGHT,
                new MyDatePicker.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth, int dayWords) {
                        String string = "";
                        // The dialog is shown before the request and is closed in every branch of
                        // onPostExecute.
                        mLoadingDialog=new LoadingDialog(mContext);
                        mLoadingDialog.setMessage("设置中...");
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.show();
                        // Turns the picker's 0-based month back into a 1-based one before building
                        // the text, which has no zero padding: month index 2 and day 9 give
                        // year-3-9.
                        monthOfYear += 1;
                        string = year + "-" + monthOfYear + "-" + dayOfMonth;
                        mtextTime.setText(string);
                        if (string != null) {
                            // deadline is whatever int DataTimeUtil.StringToTimestamp returns for
                            // that unpadded text, and word_new is the daily count reported by the
                            // custom picker; the task reads both fields on its worker thread.
                            deadline = DataTimeUtil.StringToTimestamp(string);
                            word_new = dayWords;
                            new GetAddPlanTask().execute();

                        }
                    }
                }, mStrings[0] , mYear, mMonth, mDay,strNewWords,strReview,strTakeTime,strBookNum);

        DatePicker datePicker =datePickerDialog.getDatePicker();

        datePicker.setCalendarViewShown(false);//隐藏日历

        //显示时间选择对话框
        datePickerDialog.myShow();
    }

    /**
     * Sends the addPlan request; the execute parameters are unused, and every input comes from
     * activity fields and saved preferences.
     */
    private class GetAddPlanTask extends AsyncTask<String,Integer,String>{

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if building or sending the request throws, which onPostExecute reports
            // as a network failure.
            String strResult="";
            Map<String,String> stringMap= new ArrayMap<>();
            try{

                stringMap.put("salt",Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(2));
                stringMap.put("type_id", String.valueOf(type_id)) ;
                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext))) ;
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                stringMap.put("deadline", String.valueOf(deadline)) ;
                stringMap.put("word_new", String.valueOf(word_new)) ;
                // The value returned by asyncPostString is treated as the response body, and the
                // call runs on the background thread.
                strResult= OkhttpUtils.asyncPostString("http://word.example/Api/Word/addPlan",stringMap);
            }catch (Exception e){
                e.printStackTrace();
            }
            stringMap.clear();

            return strResult;
        }

        @Override
        protected void onPostExecute(String o) {
            if(!TextUtils.isEmpty(o)){
                try {
                    JSONObject object=new JSONObject(o);
                    Intent intent=new Intent();
                    // A reply without a boolean "flag" key throws JSONException and lands in the
                    // catch below.
                    if(object.getBoolean("flag")){
                        // Records in preferences that the plan time changed; this happens on
                        // success only.
                        SharedPreferencesUtil.setSaveLearningBookTime(mContext,true);
                        ToastUtils.showTextToast(mContext, "修改成功");
                        intent.putExtra(ChangeType,true);
                    }else {
                        ToastUtils.showTextToast(mContext, "修改失败");
                        intent.putExtra(ChangeType,false);
                    }
                    mLoadingDialog.close();
                    // Both server answers finish with RESULT_OK, so the caller has to read the
                    // ChangeType extra to tell success from failure.
                    setResult(RESULT_OK,intent);
                    finish();
                } catch (JSONException e) {
                    // On unparseable JSON the activity stays open without setting a result, so the
                    // user can pick a date again.
                    e.printStackTrace();
                    mLoadingDialog.close();
                    ToastUtils.showTextToast(mContext, "修改失败");
                }
            }else {
                // An empty response, whether from an exception or an empty body, also keeps the
                // screen open.
                mLoadingDialog.close();
                ToastUtils.showTextToast(mContext,"修改信息失败，请检查网络后重试");
            }

        }
    }
}
