/*
 * Shows the launch screen for one second. During that second it starts the share and push SDKs,
 * resets per-session values in SharedPreferences and asks the server whether a newer version
 * exists. It then opens the guide on first run, or else MainActivity or WelcomeActivity depending
 * on whether a user id is saved.
 */
package com.elneren.we.kewoword.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ScreenUtils;
import com.elneren.we.kewoword.util.Tools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends AppCompatActivity {
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = this;
        ShareSDK.initSDK(this);
        ScreenUtils.getInstance().initScreen(this);
        JPushInterface.setDebugMode(true);//开启调试模式
        //检测是否被停用，如果被停用就恢复
        if (JPushInterface.isPushStopped(this)){
            JPushInterface.resumePush(this);
        }else{
            JPushInterface.init(this);
        }

        // Reset to false before the check starts, so a true from an earlier run never survives;
        // the task can only set it back to true.
        SharedPreferencesUtil.setNewVersion(mContext,false);//是否有新版本
        new ToGetCheckVersionTask().execute();//启动检测是否有新的版本
        SharedPreferencesUtil.setSaveLearningBookTime(mContext,false);//是否保存学习时间
        // Clearing the number and code here keeps FindPasswordActivity from matching a code from
        // an earlier run.
        SharedPreferencesUtil.setPhoneNum(mContext, "");
        SharedPreferencesUtil.setCode(mContext, "");
        SharedPreferencesUtil.setSavePlanBookIds(mContext,"");//清空保存的计划书本id

        //延时一秒进入下一个界面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // On first run the guide is saved as seen, but the local false is still passed, so
                // this launch opens MyGuideActivity.
                boolean guideSeen = SharedPreferencesUtil.getGuideState(mContext);
                if (guideSeen){
                    startActivity(guideSeen);
                }else {
                    SharedPreferencesUtil.setGuideState(mContext, true);
                    startActivity(guideSeen);
                }
            }
        }, 1000);
    }

    /**
     * An unseen guide leads to MyGuideActivity; otherwise a saved user id other than -1 leads to
     * MainActivity and -1 to WelcomeActivity. finish removes the launch screen from the back
     * stack.
     */
    private void startActivity(boolean guideSeen) {
        Intent intent;
        if (guideSeen) {
            long userId = SharedPreferencesUtil.getSaveUserId(mContext);
            if (userId != -1) {
                intent = new Intent(mContext, MainActivity.class);
            } else {
                intent = new Intent(mContext, WelcomeActivity.class);
            }

        } else {
            intent = new Intent(mContext, MyGuideActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 获取最新的版本
     */
    private class ToGetCheckVersionTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);//公盐
                // Sends the installed version code with type "android"; any exception leaves the
                // result empty.
                stringMap.put("version", String.valueOf(Tools.getVersionCode(mContext)));//版本号
                stringMap.put("type", "android");
                strResult = OkhttpUtils.asyncPostString("http://vocab-service.example/Api/Login/checkVersion", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    boolean isNewVersion = jsonObj.getBoolean("flag");
                    // Only a true flag is written, and the application context stays valid even if
                    // this activity has already finished after its one-second delay.
                    if (isNewVersion) SharedPreferencesUtil.setNewVersion(getApplicationContext(),true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
