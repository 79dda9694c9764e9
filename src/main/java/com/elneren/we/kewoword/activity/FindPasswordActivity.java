/*
 * Runs the reset-password screen in two steps. First the phone number is sent to the server, and
 * when the server's flag comes back false a four-digit code is made on the device, saved with the
 * number in SharedPreferences, and sent by SMS. Then ToFind checks the entered number, code and
 * new password (at least six characters) against those saved values, and only then posts the new
 * password hashed by MD5Util. The fields mstrUserName, mstrPassWord and mstrCode are filled on the
 * UI thread before a task starts, and the tasks read them in the background. Focus changes thicken
 * and recolour the underline of each input field.
 */
package com.elneren.we.kewoword.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.AnimUtil;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.CountDownTimerUtils;
import com.elneren.we.kewoword.util.MD5Util;
import com.elneren.we.kewoword.util.RLYUtils.SMSSendUtil;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click and editor-action listener for its own views, so onClick and onEditorAction
 * branch on the view id.
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    /**
     * Send-code button, which is also handed to CountDownTimerUtils each time a code is generated.
     */
    Button mbtnSendIdentify;
    private ImageView mimgEye;
    private ImageView mimgToBack;

    private EditText meditNum, meditIdentify, meditNewKey;

    /**
     * Trimmed copies of the field texts, taken just before a task starts so the background threads
     * read these strings rather than the views.
     */
    private String mstrUserName = "";
    private String mstrPassWord = "";
    private String mstrInCode = "";

    private Context mContext = null;

    /**
     * Code last generated in ToCheckNumTask; doSMS sends this value, while ToFind compares against
     * the copy saved in SharedPreferences.
     */
    private String mstrCode = null;//验证码
    /**
     * True while the new-password field masks its text; the eye button flips it on each click.
     */
    private boolean isChecked = true;
    private String TAG = FindPasswordActivity.class.getSimpleName();

    RelativeLayout mrlPhoneLine, mrlPwdLine, mrlCodeLine;

    /**
     * On focus, the matching underline gets the highlight colour and its scaleY is animated from
     * 1.0 to 2.0; on blur the scale goes back to 1.0 and the hint colour returns. Ids other than
     * the three fields are ignored.
     */
    public View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.number_edit:
                    if (hasFocus) {
                        mrlPhoneLine.setBackgroundResource(R.color.colorDarkBule_false);
                        AnimUtil.ObjectAnimatorScale(mrlPhoneLine, "scaleY", 1.0f, 2.0f, 100);
                    } else {
                        AnimUtil.ObjectAnimatorScale(mrlPhoneLine, "scaleY", 2.0f, 1.0f, 100);
                        mrlPhoneLine.setBackgroundResource(R.color.hint);
                    }
                    break;
                case R.id.identify_edit:
                    if (hasFocus) {
                        mrlCodeLine.setBackgroundResource(R.color.colorDarkBule_false);
                        AnimUtil.ObjectAnimatorScale(mrlCodeLine, "scaleY", 1.0f, 2.0f, 100);
                    } else {
                        AnimUtil.ObjectAnimatorScale(mrlCodeLine, "scaleY", 2.0f, 1.0f, 100);
                        mrlCodeLine.setBackgroundResource(R.color.hint);
                    }
                    break;
                case R.id.newKey_edit:
                    if (hasFocus) {
                        mrlPwdLine.setBackgroundResource(R.color.colorDarkBule_false);
                        AnimUtil.ObjectAnimatorScale(mrlPwdLine, "scaleY", 1.0f, 2.0f, 100);
                    } else {
                        AnimUtil.ObjectAnimatorScale(mrlPwdLine, "scaleY", 2.0f, 1.0f, 100);
                        mrlPwdLine.setBackgroundResource(R.color.hint);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);

        // Must be set before initView, because ViewTools.setPressImage there receives mContext.
        mContext = this;
        initView();
    }

    private void initView() {
        mbtnSendIdentify = (Button) findViewById(R.id.sendIdentify_btn);

        meditNum = (EditText) findViewById(R.id.number_edit);
        meditIdentify = (EditText) findViewById(R.id.identify_edit);
        meditNewKey = (EditText) findViewById(R.id.newKey_edit);

        mrlPhoneLine = (RelativeLayout) findViewById(R.id.phone_line);
        mrlPwdLine = (RelativeLayout) findViewById(R.id.pwd_line);
        mrlCodeLine = (RelativeLayout) findViewById(R.id.code_line);

        mimgToBack = (ImageView) findViewById(R.id.toBack_img);
        mimgEye = (ImageView) findViewById(R.id.eye_img);

        ViewTools.setPressImage(mContext, mimgToBack, R.color.selector_color_blue_gray);
        //添加点击事件
        mimgEye.setOnClickListener(this);
        findViewById(R.id.saveChange_btn).setOnClickListener(this);
        mbtnSendIdentify.setOnClickListener(this);
        findViewById(R.id.findPwd_continer).setOnClickListener(this);
        mimgToBack.setOnClickListener(this);
        findViewById(R.id.number_edit).setOnClickListener(this);
        findViewById(R.id.newKey_edit).setOnClickListener(this);
        findViewById(R.id.identify_edit).setOnClickListener(this);
        findViewById(R.id.number_edit).setOnFocusChangeListener(onFocusAutoClearHintListener);
        findViewById(R.id.newKey_edit).setOnFocusChangeListener(onFocusAutoClearHintListener);
        findViewById(R.id.identify_edit).setOnFocusChangeListener(onFocusAutoClearHintListener);

        //对监听的edit进行设置硬键盘下一点和完成回车键
        meditNum.setOnEditorActionListener(this);
        meditNewKey.setOnEditorActionListener(this);
        meditIdentify.setOnEditorActionListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the saved number and code before finishing means a later visit starts with
            // no pending code to match.
            case R.id.toBack_img:
                Tools.HideInput(v);//隐藏输入法
                SharedPreferencesUtil.setPhoneNum(mContext, "");
                SharedPreferencesUtil.setCode(mContext, "");
                finish();
                break;
            case R.id.eye_img:
                // Switching between the visible-password and password input variations shows or
                // masks the new password, and the eye icon's selected state follows.
                if (isChecked) {
                    meditNewKey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mimgEye.setSelected(true);
                    isChecked = false;
                } else {
                    meditNewKey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mimgEye.setSelected(false);
                    isChecked = true;
                }
                break;
            case R.id.saveChange_btn:
                ToFind(v);
                break;
            case R.id.findPwd_continer:
                Tools.HideInput(v);//隐藏输入法
                break;
            case R.id.sendIdentify_btn:
                // The number must pass Tools.isMobile and the network must be up before the
                // registration check runs. mstrUserName is set first because ToCheckNumTask reads
                // the field, not the view.
                if (Tools.isMobile(meditNum.getText().toString().trim())) {
                    if (Tools.isNetworkConnected(mContext)) {
                        mstrUserName = meditNum.getText().toString().trim();//用户名
                        new ToCheckNumTask().execute();
                    } else {
                        ToastUtils.showTextToast(mContext, R.string.noWeb);
                    }
                } else {
                    // An invalid number gets one of two toasts: one when the trimmed text is
                    // empty, another when it is present but malformed.
                    if (TextUtils.isEmpty(meditNum.getText().toString().trim())) {
                        ToastUtils.showTextToast(mContext, "手机号不能为空");
                    } else {
                        ToastUtils.showTextToast(mContext, "手机号不正确");
                    }
                }
                break;
        }
    }

    /**
     * 完成操作
     *
     * @param view
     */
    private void ToFind(View view) {
        // Checks run in a fixed order, and the first one that fails picks the toast: network,
        // phone format, non-empty code, password length, code equal to the saved one, and number
        // equal to the saved one. For example, a valid number with code "1234" and password
        // "12345" stops at the six-character toast before the code is compared.
        Tools.HideInput(view);//隐藏输入法
        if (Tools.isNetworkConnected(mContext)) {
            mstrUserName = meditNum.getText().toString().trim();//手机号
            mstrPassWord = meditNewKey.getText().toString().trim();//密码
            mstrInCode = meditIdentify.getText().toString().trim();//用户输入的验证码
            if (Tools.isMobile(mstrUserName)) {  //判断输入的手机号
                if (mstrInCode.length() > 0) {  //判断输入的验证码
                    // Lengths below 6 split into empty, which asks for a password, and 1 to 5
                    // characters.
                    if (mstrPassWord.length() < 6) { //判断密码
                        if (mstrPassWord.length() == 0) {
                            ToastUtils.showTextToast(mContext, R.string.pleaseInPaw);
                        } else {
                            ToastUtils.showTextToast(mContext, R.string.pwdNoless6);
                        }
                    } else {
                        // mstrInCode is non-empty here, so after a back press or a fresh launch,
                        // when the saved code is "", no entry can match.
                        if (TextUtils.equals(mstrInCode, SharedPreferencesUtil.getCode(mContext))) { //判断接收的验证码
                            // The saved number is the one the code was sent to, so editing the
                            // number field after sending blocks the reset.
                            if (TextUtils.equals(mstrUserName, SharedPreferencesUtil.getPhoneNum(mContext))) { //判断数据
                                new ToSetPassWordTask().execute();
                            } else {
                                ToastUtils.showTextToast(mContext, R.string.notSameAsPhoneNum);
                            }
                        } else {
                            ToastUtils.showTextToast(mContext, R.string.errorCode);
                        }
                    }
                } else {
                    ToastUtils.showTextToast(mContext, R.string.noCode);
                }
            } else {
                if (meditNum.getText().toString().trim().length() == 0) {
                    ToastUtils.showTextToast(mContext, R.string.pleaseInputPhone);
                } else {
                    ToastUtils.showTextToast(mContext, R.string.errorPhoneNum);
                }
            }
        } else {
            ToastUtils.showTextToast(mContext, R.string.noWeb);
        }
    }

    /**
     * Returns true for Next and Done so the IME action counts as handled; any other action returns
     * false and keeps the default behaviour. Next from the password field is consumed without
     * moving focus.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isOK = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                if (v.getId() == meditNum.getId()){
                    // The focusable flags are set first because requestFocus does nothing on a
                    // view that cannot take focus.
                    meditIdentify.setFocusable(true);
                    meditIdentify.setFocusableInTouchMode(true);
                    meditIdentify.requestFocus();
                    meditIdentify.findFocus();
                }else if (v.getId() == meditIdentify.getId()){
                    meditNewKey.setFocusable(true);
                    meditNewKey.setFocusableInTouchMode(true);
                    meditNewKey.requestFocus();
                    meditNewKey.findFocus();
                }
                isOK = true;
                break;
            case EditorInfo.IME_ACTION_DONE:
                Tools.HideInput(v);//隐藏输入法
                isOK = true;
                break;
        }
        return isOK;
    }

    /**
     * 验证手机号是否存在
     */
    private class ToCheckNumTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            if (isCancelled()) {
                return null;
            }
            // Stays empty if the post throws, and onPostExecute treats that as no answer.
            String strResult = "";
            try {
                Map<String, String> stringMap = new ArrayMap<>();
                stringMap.put("salt", Constants.BASE_SALT);//公盐
                stringMap.put("version", String.valueOf(1));//版本号
                stringMap.put("username", mstrUserName);//手机号
                strResult = OkhttpUtils.asyncPostString("http://vocab-service.example/Api/Login/checkOnly", stringMap);
                Tools.getLogMap("http://vocab-service.example/Api/Login/checkOnly", stringMap);//打印连接地址
                stringMap.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult) {
            if (isCancelled()) {
                return;
            }
            // Empty results end with no toast, and JSON errors such as a missing flag are only
            // printed in the catch.
            if (!TextUtils.isEmpty(strResult)) {
                try {
                    JSONObject jsonObj = new JSONObject(strResult);
                    boolean flag = jsonObj.getBoolean("flag");
                    // A true flag gets the not-registered toast; only false goes on to make and
                    // send a code.
                    if (flag) {
                        ToastUtils.showTextToast(mContext, "该手机号未注册,请先注册");
                    } else {
                        // The number is read again from the view, so the view's current text, not
                        // mstrUserName, is saved and later used by doSMS and ToFind.
                        SharedPreferencesUtil.setPhoneNum(mContext, meditNum.getText().toString().trim());
                        // The number is rechecked because the view may have changed while the
                        // request ran. nextInt(8999)+1000 then gives 1000 to 9998, always four
                        // digits, and that value is saved before the countdown starts.
                        if (Tools.isMobile(meditNum.getText().toString().trim())) { //判断输入的手机号
                            //1.产生验证码
                            mstrCode = String.valueOf(new SecureRandom().nextInt(8999) + 1000);// 生成验证码
                            //2.保存到SharedPreferences   电话和验证码
                            SharedPreferencesUtil.setCode(mContext, mstrCode);
                            //2.设置验证码倒计时
                            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mbtnSendIdentify, 60000, 1000);
                            mCountDownTimerUtils.start();
                            //3.发送短信
                            ToastUtils.showTextToast(mContext, "短信已发送");
                            // doSMS reads mstrCode and the saved number, both set just above, so
                            // it must start after them.
                            new doSMS().execute();

                        } else {
                            ToastUtils.showTextToast(mContext, "手机号不正确");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置该用户的密码  通过手机号
     */
    private class ToSetPassWordTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // The body carries salt, version 1, the number and MD5Util.encrypt of the trimmed
            // password. If the post throws, the result stays empty.
            String strResult = "";
            ArrayMap<String, String> stringMap = new ArrayMap<>();
            stringMap.put("salt", Constants.BASE_SALT);//公盐
            stringMap.put("version", String.valueOf(1));//版本号
            stringMap.put("username", mstrUserName);//手机号
            stringMap.put("new_password", MD5Util.encrypt(mstrPassWord));//密码
            try {
                strResult = OkhttpUtils.asyncPostString("https://vocab-service.example/Api/Login/setPassword", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult) {
            try {
                // On success WelcomeActivity opens and this screen finishes. An empty result and a
                // false flag both get the failure toast, while malformed JSON gets none.
                if (!TextUtils.isEmpty(strResult)) {
                    JSONObject jsonObj = new JSONObject(strResult);
                    boolean flag = jsonObj.getBoolean("flag");
                    if (flag) {
                        ToastUtils.showTextToast(mContext, getString(R.string.settingSuccess));
                        startActivity(new Intent(mContext, WelcomeActivity.class));
                        finish();
                    } else {
                        ToastUtils.showTextToast(mContext, getString(R.string.settingFail));
                    }
                } else {
                    ToastUtils.showTextToast(mContext, getString(R.string.settingFail));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an array of mstrCode and "1" through SMSSendUtil to the number saved in
     * SharedPreferences.
     */
    class doSMS extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String[] str = new String[]{
                    mstrCode, "1"
            };
            return SMSSendUtil.sendSms(SharedPreferencesUtil.getPhoneNum(mContext), str);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
