/*
 * Binds a third-party login to an existing account. On a click, and only when the network is up,
 * the number and password are captured and an AsyncTask posts them with a stored WeiXin or Weibo
 * identifier to the binding URL. The UI thread then parses the reply: on success it saves the
 * credentials and ids to SharedPreferences, opens MainActivity and finishes; otherwise it shows a
 * toast.
 */
package com.elneren.we.kewoword.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.MD5Util;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.Map;

import org.json.JSONObject;

public class BindingHasActivity extends BaseActivity {

	private String TAG = "BindingHasActivity";
	private ImageView mimgToBack;
	private Button mbtnBinding;
    private Context mContext;
    /**
     * Both fields are set on the UI thread just before the task starts, and doInBackground reads
     * them, so they must be assigned before execute.
     */
    private String mstrPwd;
    private String mstrNum;
    private EditText meditNum;
    private EditText meditPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_has);
        mContext=this;
        initView();
	}

    private void initView() {
        mimgToBack=findViewById(R.id.toBack_img);
        ViewTools.setPressImage(mContext,mimgToBack,R.color.selector_color_gray_white);
        mbtnBinding=findViewById(R.id.binding_Btn);
        meditNum=findViewById(R.id.bindingNumer_edit);
        meditPwd=findViewById(R.id.bindingPwd_edit);
        mimgToBack.setOnClickListener(view -> BindingHasActivity.this.finish());
        mbtnBinding.setOnClickListener(view -> {
            // When the network is off, only a toast is shown and no request is made.
            if (Tools.isNetworkConnected(mContext)) {
                mstrNum=meditNum.getText().toString().trim();
                mstrPwd=meditPwd.getText().toString().trim();
                // A new task is built on each click, because an AsyncTask instance can be executed
                // only once.
                new ToAuthLoginask().execute();
            }
            else ToastUtils.showTextToast(mContext,R.string.noWeb);
        });
    }
     //验证登陆
    private class ToAuthLoginask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            // It starts empty so that any exception below returns "", which onPostExecute turns
            // into the bind-failure toast.
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));
                stringMap.put("username", mstrNum);
                // The password is sent only after passing through MD5Util.encrypt, never as typed.
                stringMap.put("password", MD5Util.encrypt(mstrPwd));
                // Only one identifier is sent. If the stored WeiXin value is empty, the stored
                // Weibo value goes under the key "qq"; otherwise the WeiXin value goes under
                // "Weixin".
                if (SharedPreferencesUtil.getSaveUserWeiXin(mContext).length() == 0) {
                    stringMap.put("qq", SharedPreferencesUtil.getSaveUserWeibo(mContext));
                } else {
                    stringMap.put("Weixin", SharedPreferencesUtil.getSaveUserWeiXin(mContext));
                }
                // This runs on the background thread and its returned string is the server reply
                // that is passed to onPostExecute.
                strResult = OkhttpUtils.asyncPostString(Constants.URL_BINDING, stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // An empty result covers both a failed request and an empty reply.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showTextToast(mContext, R.string.thirdBindingFail);
                    return;
                }
                JSONObject object = new JSONObject(result);
                // getBoolean throws if "flag" is missing; the catch below only prints it, and no
                // toast is shown.
                if (object.getBoolean("flag")) {
                    SharedPreferencesUtil.setSaveUserName(mContext, mstrNum);
                    SharedPreferencesUtil.setSaveUserPass(mContext, mstrPwd);
                    // getInt throws if "user_id" or "company_id" is missing. By then the name and
                    // password are already saved, and the screen stays open.
                    SharedPreferencesUtil.setSaveUserId(mContext, object.getInt("user_id"));
                    SharedPreferencesUtil.setSaveCompanyId(mContext, object.getInt("company_id"));
                    // "deadline" is optional. When it is absent, any deadline stored before is
                    // left as it was.
                    if (object.has("deadline")) {
                        SharedPreferencesUtil.setSaveDeadline(mContext, object.getLong("deadline"));
                    }
                    startActivity(new Intent(mContext, MainActivity.class));
                    // Finishing removes this screen, so back from MainActivity does not return to
                    // it.
                    finish();
                } else {
                    // The server's own "message" text is shown when the flag is false.
                    ToastUtils.showTextToast(mContext, object.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
