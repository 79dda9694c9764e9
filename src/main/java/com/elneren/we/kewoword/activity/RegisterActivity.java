/*
 * Runs a phone-number registration screen: the user enters a number, asks for an SMS code, sets a
 * password and submits. Requesting a code first asks the server whether the number is free
 * (ToCheckNumTask). If it is, a four-digit code is made on the device, saved with the number in
 * shared preferences and sent by doSMS while the button counts down. Submitting compares the typed
 * number and code with those saved values before ToRegisterTask posts the account; on success the
 * credentials are saved and, when a third-party id is stored, ToAuthLoginask binds it. The tasks
 * share the activity's string fields and the progress dialog in prog.
 */
package com.elneren.we.kewoword.activity;

import a.does.not.Exists2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ali.fixHelper;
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

/*
 *
 * 功能说明：注册
 * 
*/
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private ImageView mimgToBack, mimgTop, mimgEye;
    private EditText meditNumber, meditIdentify, meditNewKey;
    private RelativeLayout mrlPhoneLine, mrlPwdLine, mrlCodeLine, mrlRegisterContiner, mllRgisterContent;
    private LinearLayout mllProtocol;
    private TextView mtextUserAgreement, mtextTopTitle;
    private Button mrlSendVerificationCode, mrlSaveChanges;
    /**
     * mstrCode is set in ToCheckNumTask and read by doSMS; mstrNumber and mstrNewkey are filled on
     * the UI thread before a task starts and are read later by that task's background thread.
     */
    private String mstrCode, mstrNewkey, mstrNumber, mstrIdentify;
    private Context mContext;
    ScrollView mscroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgister);
        // The application context is used for toasts and preferences; the progress dialog is built
        // with the activity instead, because a dialog needs an activity window.
        mContext = getApplicationContext();
        initView();
    }

    private void initView() {
        mscroll = (ScrollView) findViewById(R.id.registr_scroll);
        // Returning true consumes every touch, so the user cannot drag the scroll view; it moves
        // only through the smoothScrollTo and fullScroll calls in this class.
        mscroll.setOnTouchListener((view, event) -> true);
        mrlRegisterContiner = (RelativeLayout) findViewById(R.id.ll_registerContiner);
        mllRgisterContent = (RelativeLayout) findViewById(R.id.rl_rgisterContent);
        mllProtocol = (LinearLayout) findViewById(R.id.ll_Protocol);
        mtextUserAgreement = (TextView) findViewById(R.id.UserAgreement_text);
        mtextTopTitle = (TextView) findViewById(R.id.topTitle_text);
        mrlSendVerificationCode = (Button) findViewById(R.id.SendVerificationCode_btn);
        mrlSaveChanges = (Button) findViewById(R.id.rl_SaveChanges);
        mimgToBack = (ImageView) findViewById(R.id.toBack_img);
        mimgEye = (ImageView) findViewById(R.id.register_eye);
        meditNumber = (EditText) findViewById(R.id.number_edit);
        meditIdentify = (EditText) findViewById(R.id.identify_edit);
        meditNewKey = (EditText) findViewById(R.id.newKey_edit);
        mrlPhoneLine = (RelativeLayout) findViewById(R.id.phone_line);
        mrlPwdLine = (RelativeLayout) findViewById(R.id.pwd_line);
        mrlCodeLine = (RelativeLayout) findViewById(R.id.code_line);
        ViewTools.setPressImage(mContext, mimgToBack, R.color.selector_color_blue_gray);
        meditNumber.setOnEditorActionListener(this);
        meditIdentify.setOnEditorActionListener(this);
        meditNewKey.setOnEditorActionListener(this);
        mimgTop = (ImageView) findViewById(R.id.register_top);
        meditNumber.setOnFocusChangeListener(onFocusAutoClearHintListener);
        meditNewKey.setOnFocusChangeListener(onFocusAutoClearHintListener);
        meditIdentify.setOnFocusChangeListener(onFocusAutoClearHintListener);
        mtextUserAgreement.setOnClickListener(this);
        mrlSendVerificationCode.setOnClickListener(this);
        mrlSaveChanges.setOnClickListener(view -> ToRigister(view));
        mimgEye.setOnClickListener(view -> changeEye());
        mimgToBack.setOnClickListener(this);
        meditNumber.setOnClickListener(view -> getFocus(meditNumber));
        meditIdentify.setOnClickListener(view -> getFocus(meditIdentify));
        meditNewKey.setOnClickListener(view -> getFocus(meditNewKey));
        // Tapping the empty background of the container or the form dismisses the keyboard and
        // focus through hideView.
        mrlRegisterContiner.setOnClickListener(view -> hideView(view));
        mllRgisterContent.setOnClickListener(view -> hideView(view));
    }

    /**
     * Undoes a field's editing state: hides the keyboard, drops focus from all three fields and
     * scrolls the form back to the top.
     */
    private void hideView(View view) {
        Tools.HideInput(view);
        // Turning focusability off drops focus from whichever field holds it, which runs the
        // shrink branch of the focus listener; getFocus turns it back on when the field is tapped.
        meditNumber.setFocusable(false);
        meditNewKey.setFocusable(false);
        meditIdentify.setFocusable(false);
        // Returns to the top, reversing the scroll to height that the focus listener makes.
        mscroll.fullScroll(ScrollView.FOCUS_UP);
    }

    private void changeEye() {
        // The eye's selected state means the password is shown; e.g. the first tap finds it
        // unselected, switches to a visible-password type and marks it selected, and the next tap
        // reverses both.
        if (mimgEye.isSelected()) {
            meditNewKey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mimgEye.setSelected(false);
        }
        else{
            meditNewKey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mimgEye.setSelected(true);
        }
    }

    /**
     * hideView leaves the fields unfocusable, and requestFocus fails on an unfocusable view, so
     * both focusable flags must be restored before asking for focus.
     */
    private void getFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toBack_img:
                // The form and the agreement panel take turns on screen; the back arrow closes the
                // activity only from the form, and from the agreement it brings the form back.
                if (mllRgisterContent.getVisibility() == View.VISIBLE) {
                    Tools.HideInput(view);
                    finish();
                } else {
                    mtextTopTitle.setText(R.string.register);
                    mllRgisterContent.setVisibility(View.VISIBLE);
                    mllProtocol.setVisibility(View.GONE);
                }
                break;
            case R.id.SendVerificationCode_btn:
                // isMobile also fails on an empty number, so the inner check only chooses which
                // toast to show.
                if (!Tools.isMobile(meditNumber.getText().toString().trim())) {
                    if (TextUtils.isEmpty(meditNumber.getText().toString().trim())) {
                        ToastUtils.showTextToast(mContext, "手机号不能为空");
                    } else {
                        ToastUtils.showTextToast(mContext, "手机号不正确");
                    }
                    return;
                }
                if (!Tools.isNetworkConnected(mContext)) {
                    ToastUtils.showTextToast(mContext, R.string.noWeb);
                    return;
                }
                // The number is captured here for ToCheckNumTask's background thread, which reads
                // mstrNumber rather than the view.
                mstrNumber = meditNumber.getText().toString().trim();
                new ToCheckNumTask().execute();
                break;
            case R.id.UserAgreement_text:
                mtextTopTitle.setText(R.string.AgreementTop);
                mllRgisterContent.setVisibility(View.GONE);
                mllProtocol.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: network, phone format, password length, code present, number equal to
     * the one the code was sent to, code equal to the saved code. Only when all pass does
     * ToRegisterTask start, and each failure shows its own toast.
     */
    private void ToRigister(View view) {
        Tools.HideInput(view);
        if (Tools.isNetworkConnected(mContext)) {
            mstrNumber = meditNumber.getText().toString().trim();
            mstrIdentify = meditIdentify.getText().toString().trim();
            mstrNewkey = meditNewKey.getText().toString().trim();
            if (Tools.isMobile(mstrNumber)) {
                // e.g. an empty password gives pwdNo, "abc12" (5 characters) gives pwdNoless6, and
                // "abc123" passes on.
                if (mstrNewkey.length() < 6) {
                    if (mstrNewkey.length() == 0) {
                        ToastUtils.showTextToast(mContext, R.string.pwdNo);
                    } else {
                        ToastUtils.showTextToast(mContext, R.string.pwdNoless6);
                    }
                } else {
                    if (mstrIdentify.length() == 0) {
                        ToastUtils.showTextToast(mContext, R.string.pleaseInputMsgCode);
                    } else {
                        // Both values were saved by ToCheckNumTask when the code was made, so a
                        // code only works with the number it was sent to.
                        if (TextUtils.equals(mstrNumber, SharedPreferencesUtil.getPhoneNum(mContext))) {
                            if (TextUtils.equals(mstrIdentify, SharedPreferencesUtil.getCode(mContext))) {
                                new ToRegisterTask().execute();
                            } else {
                                ToastUtils.showTextToast(mContext, R.string.errorCode);
                            }
                        } else {
                            ToastUtils.showTextToast(mContext, R.string.notSameAsPhoneNum);
                        }
                    }
                }
            } else {
                if (TextUtils.getTrimmedLength(mstrNumber) == 0) {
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
     * -1 means the top image has not been measured yet; the first focus event measures it and
     * later events reuse the cached height.
     */
    int height = -1;
    String TAG = "RegisterActivity";
    /**
     * Shared by ToRegisterTask, which creates and shows it, and ToAuthLoginask, which dismisses it
     * when binding is needed.
     */
    ProgressDialog prog = null;
    /**
     * Each of the three fields gets the same handling with its own underline: on focus, scroll the
     * top image out of view, darken the underline, scale it from 1 to 2 vertically over 100 ms and
     * show the keyboard; on losing focus, scale back and restore the hint colour.
     */
    public View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            switch (view.getId()) {
                case R.id.number_edit:
                    if (hasFocus) {
                        if (height < 0) {
                            // An UNSPECIFIED spec lets the image report its natural height, so
                            // this works even before the layout pass has sized it.
                            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            mimgTop.measure(w, h);
                            height = mimgTop.getMeasuredHeight();
                        }
                        // Scrolling by the image's height puts the fields at the top of the
                        // viewport, leaving room for the keyboard.
                        mscroll.smoothScrollTo(0, height);
                        mrlPhoneLine.setBackgroundResource(R.color.colorDarkBule_false);
                        AnimUtil.ObjectAnimatorScale(mrlPhoneLine, "scaleY", 1.0f, 2.0f, 100);
                        Tools.ShowInput(view);
                    } else {
                        AnimUtil.ObjectAnimatorScale(mrlPhoneLine, "scaleY", 2.0f, 1.0f, 100);
                        mrlPhoneLine.setBackgroundResource(R.color.hint);
                    }
                    break;
                case R.id.identify_edit:
                    if (hasFocus) {
                        if (height < 0) {
                            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            mimgTop.measure(w, h);
                            height = mimgTop.getMeasuredHeight();
                        }
                        mscroll.smoothScrollTo(0, height);
                        mrlCodeLine.setBackgroundResource(R.color.colorDarkBule_false);
                        AnimUtil.ObjectAnimatorScale(mrlCodeLine, "scaleY", 1.0f, 2.0f, 100);
                        Tools.ShowInput(view);
                    } else {
                        AnimUtil.ObjectAnimatorScale(mrlCodeLine, "scaleY", 2.0f, 1.0f, 100);
                        mrlCodeLine.setBackgroundResource(R.color.hint);
                    }
                    break;
                case R.id.newKey_edit:
                    if (hasFocus) {
                        if (height < 0) {
                            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            mimgTop.measure(w, h);
                            height = mimgTop.getMeasuredHeight();
                        }
                        mscroll.smoothScrollTo(0, height);
                        mrlPwdLine.setBackgroundResource(R.color.colorDarkBule_false);
                        AnimUtil.ObjectAnimatorScale(mrlPwdLine, "scaleY", 1.0f, 2.0f, 100);
                        Tools.ShowInput(view);
                    } else {
                        AnimUtil.ObjectAnimatorScale(mrlPwdLine, "scaleY", 2.0f, 1.0f, 100);
                        mrlPwdLine.setBackgroundResource(R.color.hint);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * A raw AsyncTask: the typed overloads do the work, and the overridden Object versions cast
     * and forward to them.
     */
    class doSMS extends AsyncTask {
        // the method bodies are bound at runtime by the hot-fix helper
        static {
            fixHelper.fixfunc(new int[]{2399, 2400, 2401, 2402});
            if (Build.VERSION.SDK_INT <= 0) {
                Exists2.class.toString();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because the only caller passes a String array (new String[0]).
            return doInBackground((String[]) params);
        }

        protected String doInBackground(String... params) {
            // Sends to the number saved in preferences, not the one in the field, with an array of
            // the generated code and "1".
            return SMSSendUtil.sendSms(SharedPreferencesUtil.getPhoneNum(mContext), new String[]{mstrCode, "1"});
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((String) result);
        }

        /**
         * The send result is not used; feedback was already given by the countdown and toast
         * before the task started.
         */
        protected void onPostExecute(String result) {
        }

    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Consumes the keyboard's action key: DONE hides the keyboard; NEXT moves focus from
        // number to code and from code to password, restoring focusability first as getFocus does.
        boolean isOK = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                Tools.HideInput(view);
                isOK = true;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                isOK = true;
                if (view.getId() == meditNumber.getId()) {
                    meditIdentify.setFocusable(true);
                    meditIdentify.setFocusableInTouchMode(true);
                    meditIdentify.requestFocus();
                    meditIdentify.findFocus();
                } else if (view.getId() == meditIdentify.getId()) {
                    meditNewKey.setFocusable(true);
                    meditNewKey.setFocusableInTouchMode(true);
                    meditNewKey.requestFocus();
                    meditNewKey.findFocus();
                }
                break;
        }
        // Returning false for other actions leaves them to the default editor handling.
        return isOK;
    }

    /**
     * Asks the checkOnly endpoint whether the number is free and, if so, makes, saves and sends
     * the code.
     */
    private class ToCheckNumTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // The result stays empty when the request throws and is null only if cancelled
            // beforehand; onPostExecute treats both as no answer through isEmpty and shows
            // nothing.
            String strResult = "";
            if (isCancelled()) {
                return null;
            }
            try {
                Map<String, String> stringMap = new ArrayMap<String, String>();
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));
                stringMap.put("username", mstrNumber);
                strResult = OkhttpUtils.asyncPostString("http://api.example/Api/Login/checkOnly", stringMap);
                Tools.getLogMap("http://api.example/Api/Login/checkOnly", stringMap);
                stringMap.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isCancelled()) {
                return;
            }
            if (!TextUtils.isEmpty(result)) {
                JSONObject objectResult;
                try {
                    objectResult = new JSONObject(result);
                    // flag true means the number is not registered yet; a missing flag throws and
                    // is only logged below.
                    boolean flag = objectResult.getBoolean("flag");
                    if (flag) {
                        // The number saved here is read from the field again when the response
                        // arrives, not taken from mstrNumber.
                        SharedPreferencesUtil.setPhoneNum(mContext, meditNumber.getText().toString().trim());
                        // nextInt(8999) gives 0 to 8998, so the code runs from 1000 to 9998 and
                        // always has four digits; e.g. 0 becomes "1000" and 8998 becomes "9998".
                        mstrCode = String.valueOf(new SecureRandom().nextInt(8999) + 1000);
                        SharedPreferencesUtil.setCode(mContext, mstrCode);
                        if (Tools.isMobile(meditNumber.getText().toString().trim())) {
                          // 60000 ms in total with a 1000 ms tick makes the send button count down
                          // for 60 seconds.
                          final  CountDownTimerUtils utils = new CountDownTimerUtils(mrlSendVerificationCode, 60000L, 1000L);
                            utils.start();
                            ToastUtils.showTextToast(mContext, "短信已发送");
                            new doSMS().execute(new String[0]);
                        } else {
                            ToastUtils.showTextToast(mContext, "手机号不正确");
                        }
                    } else {
                        ToastUtils.showTextToast(mContext, "该手机号已注册,请直接登录");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Posts the new account to the register endpoint under a progress dialog, then saves the
     * returned ids and either opens CompletedataActivity or starts third-party binding.
     */
    private class ToRegisterTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prog = new ProgressDialog(RegisterActivity.this);
            prog.setMessage("注册中...");
            // The dialog cannot be dismissed, so no second submit can happen while the request is
            // running.
            prog.setCancelable(false);
            prog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<String, String>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(2));
                // The password goes out hashed by MD5Util, and this endpoint is called with
                // version 2.
                stringMap.put("password", MD5Util.encrypt(mstrNewkey));
                stringMap.put("username", mstrNumber);
                strResult = OkhttpUtils.asyncPostString("https://api.example/Api/Login/register", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing happens outside the try, so it runs even when the request throws.
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    boolean flag = object.getBoolean("flag");
                    if (flag) {
                        // Emptying the saved code and phone means that pair can no longer pass the
                        // checks in ToRigister.
                        SharedPreferencesUtil.setCode(mContext, "");
                        SharedPreferencesUtil.setPhoneNum(mContext, "");
                        SharedPreferencesUtil.setSaveUserName(mContext, mstrNumber);
                        // The typed password is stored as entered, not hashed.
                        SharedPreferencesUtil.setSaveUserPass(mContext, mstrNewkey);
                        SharedPreferencesUtil.setSaveCompanyId(mContext, object.getInt("company_id"));
                        SharedPreferencesUtil.setSaveUserId(mContext, object.getInt("user_id"));
                        // The raw text is checked for the key first, because getLong throws when
                        // deadline is absent.
                        if (result.contains("deadline")) {
                            SharedPreferencesUtil.setSaveDeadline(mContext, object.getLong("deadline"));
                        }
                        // With no stored third-party id, registration ends here; otherwise the
                        // dialog stays open and ToAuthLoginask dismisses it when binding finishes.
                        if (SharedPreferencesUtil.getSaveUserWeibo(mContext).length() <= 0 && SharedPreferencesUtil.getSaveUserWeiXin(mContext).length() <= 0) {
                            if( prog != null){
                                prog.dismiss();
                            }
                            startActivity(new Intent(mContext, CompletedataActivity.class));
                            finish();
                        } else {
                            new ToAuthLoginask().execute();
                        }
                    } else {
                        prog.dismiss();
                        // A refused registration shows the server's own message text.
                        ToastUtils.showTextToast(RegisterActivity.this.getApplicationContext(), object.get("message").toString());
                    }
                } catch (Exception e) {
                    // Any JSON error, such as a missing company_id, lands here and shows the same
                    // failure toast as an empty response.
                    e.printStackTrace();
                    if (prog != null) {
                        prog.dismiss();
                    }
                    ToastUtils.showTextToast(mContext, "注册失败，请检查网络并重试");
                }
            } else {
                if (prog != null) {
                    prog.dismiss();
                }
                ToastUtils.showTextToast(mContext, "注册失败，请检查网络并重试");
            }
        }

    }

    /**
     * Links the stored third-party id to the new account through the blinding endpoint, using the
     * number and hashed password just registered.
     */
    private class ToAuthLoginask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String strResult = "";
            try {
                String weixinid = null, weiboPath = null;
                if (SharedPreferencesUtil.getSaveUserWeiXin(mContext).length() != 0) {
                    weixinid = SharedPreferencesUtil.getSaveUserWeiXin(mContext);
                }
                if (SharedPreferencesUtil.getSaveUserWeibo(mContext).length() != 0) {
                    weiboPath = SharedPreferencesUtil.getSaveUserWeibo(mContext);
                }
                Map<String, String> stringMap = new ArrayMap<String, String>();
                try {
                    stringMap.put("salt", Constants.BASE_SALT);
                    stringMap.put("version", String.valueOf(1));
                    stringMap.put("username", mstrNumber);
                    stringMap.put("password", MD5Util.encrypt(mstrNewkey));
                    // A stored "Weixin" id wins; the "qq" key with the stored weibo value is sent
                    // only when the Weixin id is empty.
                    if (TextUtils.isEmpty(weixinid)) {
                        stringMap.put("qq", weiboPath);
                    } else {
                        stringMap.put("Weixin", weixinid);
                    }
                    strResult = OkhttpUtils.asyncPostString("https://api.example/Api/Login/blinding", stringMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stringMap.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the dialog left open by ToRegisterTask closes whatever the
            // outcome.
            if (prog != null) {
                prog.dismiss();
            }
            try {
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showTextToast(RegisterActivity.this.getApplicationContext(), R.string.thirdBindingFail);
                } else {
                    JSONObject object = new JSONObject(result);
                    boolean flag = object.getBoolean("flag");
                    // Only success navigates, and this screen is not finished here, unlike the
                    // direct path; a false flag shows nothing.
                    if (flag) {
                        startActivity(new Intent(mContext, CompletedataActivity.class));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
