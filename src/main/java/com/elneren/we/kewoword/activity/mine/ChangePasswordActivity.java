/*
 * Lets the signed-in user change their password. changePass validates the two fields, compares the
 * old entry with the password saved in SharedPreferences, checks the network and a six-character
 * minimum, then shows a progress dialog and starts ToEditPasswordTask. The task posts MD5 digests
 * of both passwords with the saved user and company ids, and onPostExecute reads the JSON reply.
 * The typed passwords reach the task only through the stroldPass and strnewPass fields, so
 * changePass must set them before execute. A true "flag" saves the new password and closes the
 * screen.
 */
package com.elneren.we.kewoword.activity.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.MD5Util;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */


public class ChangePasswordActivity extends BaseActivity {

    private EditText meditOldPassWord;
    private EditText meditNewPassWord;
    private Button mbtnChangePassword;
    private String stroldPass;
    private String strnewPass;
    private Context mContext;
    private ImageView oldPass_eye, newPass_eye;
    /**
     * Created in changePass just before the task starts, and dismissed on every branch of
     * onPostExecute, so the task must not run without it.
     */
    private ProgressDialog mProg = null;
    private RelativeLayout mRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mContext = this;
        initView();
    }

    private void initView() {
        meditOldPassWord = findViewById(R.id.edit_oldPassword);
        meditNewPassWord = findViewById(R.id.edit_newPassword);
        mRelativeLayout = findViewById(R.id.rl_main);
        oldPass_eye = findViewById(R.id.oldPass_eye);
        newPass_eye = findViewById(R.id.newPass_eye);

        findViewById(R.id.toBack_img).setOnClickListener(view -> {
            finish();
        });

        oldPass_eye.setOnClickListener(view -> {
            passEyeLook(oldPass_eye, meditOldPassWord);
        });
        newPass_eye.setOnClickListener(view -> {
            passEyeLook(newPass_eye, meditNewPassWord);
        });
        // Tapping the page background hides the soft keyboard.
        mRelativeLayout.setOnClickListener(view -> {
            Tools.HideInput(mRelativeLayout);
        });
        findViewById(R.id.changePassword_btn).setOnClickListener(view -> {
            changePass();
        });
    }


    /**
     * 修改密码
     */
    private void changePass() {
        // Stored in fields rather than locals because the background task reads them later.
        stroldPass = meditOldPassWord.getText().toString();
        strnewPass = meditNewPassWord.getText().toString();
        /**判空**/
        if (TextUtils.isEmpty(strnewPass) || TextUtils.isEmpty(stroldPass)) {
            ToastUtils.showTextToast(mContext, "请填写密码");
            return;
        }

        /**
         * 原密码是否正确
         * */
        if (!TextUtils.equals(stroldPass, SharedPreferencesUtil.getSavePass(mContext))) {
            ToastUtils.showTextToast(mContext, "原密码错误");
            return;
        }
        /**
         * 判断网络
         */
        if (!Tools.isNetworkConnected(mContext)) {
            ToastUtils.showTextToast(mContext, R.string.noWeb);
            return;
        }

        // Checked only after the old-password and network checks, so with a correct old password
        // and a five-character new one, an offline device gets the network toast first.
        if (strnewPass.length() < 6) {
            ToastUtils.showTextToast(mContext, "新密码位数须不小于6位");
            return;
        }
        /**进度框**/
        mProg = new ProgressDialog(mContext);
        mProg.setMessage("修改中...");
        // Not cancelable, so the user cannot leave the dialog while the request is pending.
        mProg.setCancelable(false);
        mProg.show();

        /*Task*/
        new ToEditPasswordTask().execute();

    }

    /**
     * Inner class so it can read the outer fields and context. Its String parameters are unused,
     * so it is started with no arguments.
     */
    class ToEditPasswordTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Stays empty if any exception is thrown below, which onPostExecute treats as failure.
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));
                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                // The server gets digests, while the local comparison in changePass uses the raw
                // text.
                stringMap.put("password", MD5Util.encrypt(stroldPass));
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                stringMap.put("new_password", MD5Util.encrypt(strnewPass));
                strResult = OkhttpUtils.asyncPostString("https://service.example/Api/User/editPassword", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The map is cleared whether or not the request succeeded.
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Covers both a failed request and an empty reply body.
                if (TextUtils.isEmpty(s)) {
                    mProg.dismiss();
                    ToastUtils.showTextToast(mContext, R.string.changeFail);
                } else {
                    JSONObject jsonObject = new JSONObject(s);
                    // getBoolean throws JSONException if "flag" is missing or not a boolean, which
                    // lands in the catch below and shows the failure toast.
                    if (jsonObject.getBoolean("flag")) {
                        // onPostExecute runs on the main thread, so this Handler posts there.
                        // Dismissing, saving the raw new password and finishing all wait 500 ms.
                        new Handler().postDelayed(() -> {
                            mProg.dismiss();
                            ToastUtils.showTextToast(mContext, R.string.changeSuccess);
                            SharedPreferencesUtil.setSaveUserPass(mContext, strnewPass);
                            finish();
                        }, 500);
                    } else {
                        mProg.dismiss();
                        ToastUtils.showTextToast(mContext, R.string.changeFail);
                        // Both fields are cleared so the user must retype them after a rejected
                        // change.
                        meditNewPassWord.getText().clear();
                        meditOldPassWord.getText().clear();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mProg.dismiss();
                ToastUtils.showTextToast(mContext, R.string.changeFail);
            }
        }
    }

    /**
     * The icon's selected state tracks visibility: selected means shown as plain text, so a tap on
     * a selected icon masks the field again.
     */
    public void passEyeLook(ImageView img, EditText editText) {
        if (img.isSelected()) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            img.setSelected(false);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            img.setSelected(true);
        }
        // Puts the cursor back at the end of the text after the input type changes.
        editText.setSelection(editText.length());
    }
}
