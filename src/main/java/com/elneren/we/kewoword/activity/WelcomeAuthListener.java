/*
 * Receives ShareSDK authorization results for the welcome screen and turns a completed one into a
 * server login. onComplete queues the progress dialog on the UI thread, then sends message 0 with
 * the user data through UIHandler to a callback that calls handleAuthMessage. That method stores
 * the platform user id on the activity and in preferences, clears the other platform's stored id,
 * and starts ToAuthLoginask. Errors and cancels are ignored, so no dialog or toast appears for
 * them.
 */
package com.elneren.we.kewoword.activity;

import android.app.ProgressDialog;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

class WelcomeAuthListener implements PlatformActionListener {
    final WelcomeActivity activity;

    WelcomeAuthListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        this.activity.runOnUiThread(WelcomeAuthListenerLambda1.create(this));
        Message msg = new Message();
        msg.what = 0;
        msg.obj = hashMap;
        UIHandler.sendMessage(msg, WelcomeAuthListenerLambda2.create(this, platform));
    }

    /**
     * Creates the dialog once and stores it on the activity, where ToAuthLoginask cancels it;
     * later calls only show it again.
     */
    void showProgressDialog() {
        if (this.activity.mProgressDialog == null) {
            this.activity.mProgressDialog = new ProgressDialog(this.activity.mContext, ProgressDialog.THEME_HOLO_DARK);
            this.activity.mProgressDialog.setMessage("请稍后...");
            this.activity.mProgressDialog.setIndeterminate(false);
            this.activity.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.activity.mProgressDialog.setCanceledOnTouchOutside(false);
        }
        this.activity.mProgressDialog.show();
    }

    /**
     * Only what 0 is handled; for a platform other than WeChat or Sina Weibo, mstrUserId keeps its
     * previous value yet the login task still starts. The false result is returned to the handler
     * that delivered the message.
     */
    boolean handleAuthMessage(Platform platform, Message message) {
        switch (message.what) {
            case 0:
                if (TextUtils.equals(platform.getName(), Wechat.NAME)) {
                    this.activity.mstrUserId = platform.getDb().getUserId();
                    SharedPreferencesUtil.setSaveUserWeiXin(this.activity.mContext, this.activity.mstrUserId);
                    SharedPreferencesUtil.setSaveUserWeibo(this.activity.mContext, "");
                } else if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
                    this.activity.mstrUserId = platform.getDb().getUserId();
                    SharedPreferencesUtil.setSaveUserWeibo(this.activity.mContext, this.activity.mstrUserId);
                    SharedPreferencesUtil.setSaveUserWeiXin(this.activity.mContext, "");
                }
                this.activity.new ToAuthLoginask().execute(new String[0]);
                break;
        }
        return false;
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
