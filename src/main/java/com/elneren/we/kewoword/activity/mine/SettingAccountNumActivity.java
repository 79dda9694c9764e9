/*
 * Shows which Weibo and WeChat accounts are bound to the app and lets the user bind one through
 * ShareSDK third-party login. initView fills each row from the names saved by
 * SharedPreferencesUtil, and tapping a row calls loginThird. loginThird checks the network, shows
 * the shared progress dialog and calls login with the chosen platform. login clears any valid
 * earlier authorization, registers a listener, then authorizes and requests user info. On
 * completion the listener writes the platform's user name to the matching label and to
 * preferences, and success, error and cancel each cancel the dialog.
 */
package com.elneren.we.kewoword.activity.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class SettingAccountNumActivity extends BaseActivity {
    private Context mContext;
    private TextView mtextBindingWeibo,mtextBindingChart;
    private RelativeLayout mrlWeibo, mrlWeixin;
    private ImageView mimgToBack;
    /**
     * Created lazily on first use and then reused; both loginThird and the listener callbacks show
     * or cancel this same instance.
     */
    ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account_num);
        mContext = this;
        initView();
    }

    private void initView() {
        mimgToBack = (ImageView) findViewById(R.id.toBack_img);
        ViewTools.setPressImage(mContext, mimgToBack, R.color.selector_color_gray_white);
        // The back image simply finishes the activity, with no result set.
        mimgToBack.setOnClickListener(v -> finish());
        mtextBindingWeibo = (TextView) findViewById(R.id.num_bindingWeibo);
        mtextBindingChart = (TextView) findViewById(R.id.num_bindingChart);
        mrlWeixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        mrlWeibo = (RelativeLayout) findViewById(R.id.rl_weibo);
        // The codes 1 and 0 are the only values loginThird maps to a platform: 1 is WeChat and 0
        // is Weibo.
        mrlWeixin.setOnClickListener((v) -> loginThird(1));
        mrlWeibo.setOnClickListener(v -> loginThird(0));
        // An empty saved name means unbound: that row shows a placeholder label in gray, otherwise
        // the saved name in the status-bar color. The same rule is repeated for WeChat below.
        if(SharedPreferencesUtil.getSaveUserWeiboName(mContext).length()>0){
            mtextBindingWeibo.setText(SharedPreferencesUtil.getSaveUserWeiboName(mContext));
            mtextBindingWeibo.setTextColor(mContext.getResources().getColor(R.color.colorStatusBar));
        }else{
            mtextBindingWeibo.setText("未绑定");
            mtextBindingWeibo.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        if(SharedPreferencesUtil.getSaveUserWeixinName(mContext).length()>0){
            mtextBindingChart.setText(SharedPreferencesUtil.getSaveUserWeixinName(mContext));
            mtextBindingChart.setTextColor(mContext.getResources().getColor(R.color.colorStatusBar));
        }else{
            mtextBindingChart.setText("未绑定");
            mtextBindingChart.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
    }
    private void loginThird(int iNo) {
        if(Tools.isNetworkConnected(mContext)){
            // Same setup as in onComplete; building it once keeps repeated taps from stacking
            // dialogs.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_DARK);
                mProgressDialog.setMessage("请稍后...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
            // Any code other than 0 or 1 would leave the dialog showing with no login started.
            if (iNo == 0) {
                login(SinaWeibo.NAME);
            } else if (iNo == 1) {
                login(Wechat.NAME);
            }
        }else{
            // Offline, only a toast appears and no dialog is shown.
            ToastUtils.showTextToast(mContext, R.string.noWeb);
        }
    }
    public void login(String name) {
        Platform platform = ShareSDK.getPlatform(mContext, name);
        // Removing a still-valid authorization first lets the authorize call below begin without
        // the stored session, so a different account can be bound.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int action, HashMap<String, Object> hashMap) {
                // The listener may be called off the main thread, so the dialog is touched through
                // runOnUiThread, which re-creates it if it is null.
                runOnUiThread(() -> {
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_DARK);
                        mProgressDialog.setMessage("请稍后...");
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mProgressDialog.setCanceledOnTouchOutside(false);
                    }
                    mProgressDialog.show();
                });
                // Only what 0 is handled by the callback; the hashMap rides along in obj, but the
                // name is read from the platform's db instead.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = hashMap;
                UIHandler.sendMessage(msg, (msg1) -> {
                    if (msg1.what == 0) {
                        // The platform name picks both the label and the preference key. For
                        // example, a WeChat completion updates mtextBindingChart and
                        // setSaveUserWeixinName with the same user name.
                        if (TextUtils.equals(platform.getName(), Wechat.NAME)) {
                            mtextBindingChart.setText(platform.getDb().getUserName());
                            mtextBindingChart.setTextColor(mContext.getResources().getColor(R.color.colorStatusBar));
                            SharedPreferencesUtil.setSaveUserWeixinName(mContext,platform.getDb().getUserName());
                        } else if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
                            mtextBindingWeibo.setText(platform.getDb().getUserName());
                            mtextBindingWeibo.setTextColor(mContext.getResources().getColor(R.color.colorStatusBar));
                            SharedPreferencesUtil.setSaveUserWeiboName(mContext,platform.getDb().getUserName());
                        }
                    }
                    // The dialog is cancelled whatever the message, and returning false leaves the
                    // message unconsumed.
                    mProgressDialog.cancel();
                    return false;
                });
            }
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                mProgressDialog.cancel();
            }
            @Override
            public void onCancel(Platform platform, int action) {
                mProgressDialog.cancel();
            }
        });
        // Authorize runs first, then showUser(null) requests user info; onComplete reads the name
        // from the platform's db, so the label is filled whichever action triggers it.
        platform.authorize();
        platform.showUser(null);
    }
}
