package com.elneren.we.kewoword.activity.mine;

import a.does.not.Exists2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.fixHelper;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.custom.LoadingDialog;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ImageSetUtils;
import com.elneren.we.kewoword.util.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    Context mContext;
    private Button mbtnLogout;
    RelativeLayout mrlSettingHead;
    RelativeLayout mrlSettingNickName;
    RelativeLayout mrlChangePassword;

    RelativeLayout mrlBindingAccountNumber;
    ImageView mimgToBack;
    ImageView mimgSettingHead;
    TextView mtextSettingNickName;
    ImageView mimgBindingWechart, mimgBindingSina;

    String photoUrl = "";
    private String photoname = "";
    private String mstrNickname = "";
    private String TAG = "SettingActivity";

    private Dialog dialog_choose_img_way;

    // Registers the native method bodies with the hotfix runtime.
    static {
        fixHelper.fixfunc(new int[]{2440, 2441, 2442, 2443, 2444, 2445, 2446, 2447, 2448, 2449, 2450, 2451, 2452, 2453,
                2454, 2455, 2456, 2457, 2458});
        // Never true; only keeps a reference to Exists2.
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    // Static accessors for photoname.
    static String access$100(SettingActivity activity) {
        return activity.photoname;
    }

    static String access$102(SettingActivity activity, String name) {
        activity.photoname = name;
        return name;
    }

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onActivityResult(int requestCode, int resultCode, Intent data);

    private native void initView();

    private native void initData();

    @Override
    protected native void onRestart();

    private native void showChooseIMG_WAYDialog();

    @Override
    protected native void onStart();

    private class ToUploadTask extends AsyncTask {
        static {
            fixHelper.fixfunc(new int[]{843, 844, 845, 846});
            if (Build.VERSION.SDK_INT <= 0) {
                Exists2.class.toString();
            }
        }

        private ToUploadTask() {
        }

        @Override
        protected native Object doInBackground(Object[] params);

        protected native String doInBackground(String... params);

        @Override
        protected native void onPostExecute(Object result);

        protected native void onPostExecute(String resultCode);
    }

    private class ToPerfectTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            stringMap.put("salt", Constants.BASE_SALT);
            stringMap.put("version", String.valueOf(1));
            stringMap.put("id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
            stringMap.put("picurl", photoUrl);
            stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
            stringMap.put("name", mstrNickname);
            try {
                strResult = OkhttpUtils.asyncPostString("http://vocab-app.example/Api/User/addMessage", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                dialog.close();
            }
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("flag")) {
                        ToastUtils.showTextToast(getApplicationContext(), object.getString("message"));
                        SharedPreferencesUtil.setSaveUserPicurl(mContext, photoUrl);
                    } else {
                        ToastUtils.showTextToast(getApplicationContext(), object.getString("message"));
                    }

                } else {
                    ToastUtils.showTextToast(mContext, "上传失败，请检查网络后重试");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    ImageSetUtils imageSetUtils;

    private native void dialog();

    private LoadingDialog dialog;

    native void _lambda$dialog$6(DialogInterface dialog, int which);

    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    native void _lambda$showChooseIMG_WAYDialog$8(View v);

    native void _lambda$showChooseIMG_WAYDialog$9(View v);

    native void _lambda$initView$0(View v);

    native void _lambda$initView$1(View v);

    native void _lambda$initView$2(View v);

    native void _lambda$showChooseIMG_WAYDialog$10(View v);

    native void _lambda$initView$3(View v);

    native void _lambda$initView$4(View v);

    native void _lambda$initView$5(View v);

    native void _lambda$onActivityResult$11();
}
