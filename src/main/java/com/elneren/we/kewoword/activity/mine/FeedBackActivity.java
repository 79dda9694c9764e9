/*
 * Feedback screen where the user enters a phone number and up to 200 characters of content.
 * onSubmitClick trims both fields into strPhone and strContent, builds mProgressDialog and calls
 * postFeed. ToGetFeedTask then reads those fields off the main thread and posts them. If the
 * reply's flag is true, it waits one second before showSuccessAndFinish closes the screen. Every
 * failure path dismisses the dialog and shows a toast instead.
 */
package com.elneren.we.kewoword.activity.mine;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.Map;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    private ImageView mimgToBack;
    /**
     * A new dialog is created on each valid submit, and postFeed and the task assume it already
     * exists, so it is null until the first submit.
     */
    ProgressDialog mProgressDialog;
    private EditText meditTextPhone;
    EditText meditTextwords;
    TextView mtextContentNum, mbtnPostFeed;

    private Context mContext;
    /**
     * Content is never posted empty, because onSubmitClick checks it before starting the task.
     */
    String strContent = "";
    String strPhone = "";
    String TAG = "FeedBackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        mContext = this;
        initView();
    }

    private void initView() {
        mimgToBack = (ImageView) findViewById(R.id.toBack_img);
        meditTextPhone = (EditText) findViewById(R.id.editText_phoneNum);
        meditTextwords = (EditText) findViewById(R.id.editText_words);
        mtextContentNum = (TextView) findViewById(R.id.text_contentNum);
        mbtnPostFeed = (TextView) findViewById(R.id.btn_postFeed);

        ViewTools.setPressImage(mContext, mimgToBack, R.color.selector_color_gray_white);
        ViewTools.setPressText(mContext, mbtnPostFeed, R.color.selector_color_gray_white, R.drawable.selector_bg_deepbule_btn);

        mimgToBack.setOnClickListener(FeedBackBackClickListener.create(this));
        mbtnPostFeed.setOnClickListener(FeedBackSubmitClickListener.create(this));

        // ContentTextWatcher writes to meditTextwords and mtextContentNum, so both must be bound
        // above before it is added.
        meditTextwords.addTextChangedListener(new ContentTextWatcher(this));
    }

    private void postFeed() {
        // The dialog is shown before the task starts so it is on screen before any reply arrives.
        mProgressDialog.show();
        new ToGetFeedTask().execute();
    }


    /**
     * Posts the strPhone and strContent fields from the background thread, so onSubmitClick sets
     * them before execute.
     */
    class ToGetFeedTask extends AsyncTask<String, Integer, String> {

        private ToGetFeedTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            String strResult = "";
            // Form fields for the POST; the phone may be empty, since only the content is checked.
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));
                stringMap.put("phone", strPhone);
                stringMap.put("content", strContent);
                // The company id saved in shared preferences is sent as a string.
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                // Any exception from the request, such as a network failure, is caught below and
                // leaves strResult empty, which onPostExecute reports as a network error.
                strResult = OkhttpUtils.asyncPostString("https://feedback-host.example/Api/Web/feedback", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(String result) {
            // The reply must be JSON with a boolean "flag". A missing key or malformed JSON ends
            // in the catch below, which reports it as a failed submission.
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("flag")) {
                        // On success the spinner stays up one more second before
                        // showSuccessAndFinish runs. This Handler is bound to the main thread
                        // because onPostExecute runs there.
                        new Handler().postDelayed(ToGetFeedTaskSuccessRunnable.create(this), 1000);
                    } else {
                        mProgressDialog.dismiss();
                        ToastUtils.showTextToast(mContext, getResources().getString(R.string.feedFail));
                    }
                } else {
                    mProgressDialog.dismiss();
                    ToastUtils.showTextToast(mContext, "反馈失败，请检查网络后重试");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                ToastUtils.showTextToast(mContext, getResources().getString(R.string.feedFail));
            }
        }

        /**
         * Reached through ToGetFeedTaskSuccessRunnable after the delay; finish closes the whole
         * feedback screen, not just the dialog.
         */
        void showSuccessAndFinish() {
            mProgressDialog.dismiss();
            ToastUtils.showTextToast(mContext, getResources().getString(R.string.feedSuccess));
            finish();
        }
    }

    void onBackClick(View v){
        finish();
    }

    void onSubmitClick(View v){
        // Both values are trimmed, so content made only of spaces counts as empty.
        strPhone = meditTextPhone.getText().toString().trim();
        strContent = meditTextwords.getText().toString().trim();
        if (!TextUtils.isEmpty(strContent)) {
            // Being cancelable, the dialog can be hidden with back, but no cancel listener is set,
            // so the upload keeps running.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
            mProgressDialog.setCancelable(true);
            mProgressDialog.setTitle("提示");
            mProgressDialog.setMessage("正在为您提交反馈");
            mProgressDialog.setOnCancelListener(null);
            postFeed();
        } else {
            ToastUtils.showTextToast(mContext, "反馈内容不能为空");
        }
    }
}
