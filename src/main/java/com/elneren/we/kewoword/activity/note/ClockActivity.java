/*
 * Shows the check-in screen, raises and saves the user's running check-in count, and lets the user
 * share a link to the app through WeChat, WeChat Moments, QQ, QZone or Weibo. On start, each share
 * icon is wired to onClick only if its client app is installed. The share callbacks post a message
 * code to the handler, which closes the loading dialog and shows a toast. The two buttons end the
 * activity with a result naming which screen the caller should open next.
 */
package com.elneren.we.kewoword.activity.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.custom.LoadingDialog;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.HashMap;

/**
 * 签到界面
 */
public class ClockActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener{

    /**
     * TAG is also the extra key under which getBack stores To_punch or To_Clazz, so the caller
     * must read the result with this same key.
     */
    public static  String TAG = "ClockActivity";
    public static String To_punch="punchList";
    public static String To_Clazz="myClazz";

    private Button mbtnPunchList,mbtnMyClass;
    private TextView mtextDays;
    private ImageView mimgToBack;
    private ImageView mimgShareWechart,mimgShareFriend,mimgShareQzone,mimgShareSina,mimgShareQq;
    /**
     * Set to this in onCreate; the handler, dialogs and toasts all use it.
     */
    Context mContext;
    private String strUrl;
    private LoadingDialog dialog;
    /**
     * Created with the activity on the thread that built it, so the dialog close and toast run
     * there whatever thread the share callback comes on. Codes 0, 1 and 2 mean success, failure
     * and cancel, matching onComplete, onError and onCancel; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Closes whichever dialog onClick last created, since each share replaces the
                    // field.
                    dialog.close();
                    ToastUtils.showTextToast(mContext, "分享成功");
                    break;
                case 1:
                    dialog.close();
                    ToastUtils.showTextToast(mContext, "分享失败");
                    break;
                case 2:
                    dialog.close();
                    ToastUtils.showTextToast(mContext, "分享取消");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        mContext = this;
        // The share link carries type 2 and the saved user id; trim drops any stray spaces around
        // the formatted string.
        strUrl= String.format("http://share.example/Index/Index/share?type=%d&id=%d", 2
                ,SharedPreferencesUtil.getSaveUserId(mContext)).trim();
        // This first dialog is only shown if no share runs, but it keeps the field non-null for
        // onRestart.
        dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
        // Must run before any ShareSDK.getPlatform call in onClick.
        ShareSDK.initSDK(this);
        initView();
    }

	private void initView() {
        mbtnPunchList = (Button) findViewById(R.id.punchList_btn);
        mbtnMyClass = (Button) findViewById(R.id.myClazz_btn);
        mtextDays = (TextView) findViewById(R.id.colckDays_text);
        mimgToBack = (ImageView) findViewById(R.id.toBack_img);
        ViewTools.setPressImage(mContext, mimgToBack,R.color.selector_color_gray_white);
        mimgShareWechart = (ImageView) findViewById(R.id.shareWechart_img);
        mimgShareFriend = (ImageView) findViewById(R.id.shareFriend_img);
        mimgShareQq = (ImageView) findViewById(R.id.shareQq_img);
        mimgShareQzone = (ImageView) findViewById(R.id.shareQzone_img);
        mimgShareSina = (ImageView) findViewById(R.id.shareSina_img);

        // An empty saved count counts as 0; otherwise the saved text must parse as an int. Parse
        // and +1 are numeric before + "" turns the sum into text, so a saved "4" shows "5".
        mtextDays.setText(Integer.parseInt(SharedPreferencesUtil.getSaveUserPunchAll(mContext).length()==0?"0":SharedPreferencesUtil.getSaveUserPunchAll(mContext))+1+"");
        // Writing the new value back means each creation of this screen adds one to the stored
        // count.
        SharedPreferencesUtil.setSaveUserPunchAll(mContext,mtextDays.getText().toString());
                mbtnPunchList.setOnClickListener(view -> {
                    //跳转到打卡列表
                    getBack(0);
                });
        mbtnMyClass .setOnClickListener(view -> {
            //跳转我的课程
            getBack(1);
        });
        // Plain finish with no result set, unlike the two buttons that call getBack.
        mimgToBack.setOnClickListener(view -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Tools.isAppAvailable(mContext, getString(R.string.wechatPackage))) {
            mimgShareWechart.setOnClickListener(this);
            mimgShareFriend.setOnClickListener(this);
        } else {
            // With no listener set, a selected icon ignores taps; the selected state only changes
            // its look.
            mimgShareWechart.setSelected(true);
            mimgShareFriend.setSelected(true);
        }
        if (Tools.isAppAvailable(mContext, getString(R.string.qqPackage))) {
            mimgShareQzone.setOnClickListener(this);
            mimgShareQq.setOnClickListener(this);
        } else {
            mimgShareQzone.setSelected(true);
            mimgShareQq.setSelected(true);
        }
        if (Tools.isAppAvailable(mContext, getString(R.string.sinaPackage))) {
            mimgShareSina.setOnClickListener(this);
        } else {
            mimgShareSina.setSelected(true);
        }
    }


    @Override
    public void onClick(View view) {
        // Each share first checks the network and shows a toast if none; otherwise it shows a
        // fresh dialog, builds the platform's params and registers this activity as the listener
        // before calling share.
        switch (view.getId()){
            case R.id.shareWechart_img:         //微信好友
                if(Tools.isNetworkConnected(mContext)) {
                    dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                    dialog.show();
                    Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
                    Wechat.ShareParams spweixin = new Wechat.ShareParams();
                    // SHARE_WEBPAGE makes WeChat send the link as a web page card, with text and
                    // title as its caption.
                    spweixin.setShareType(Platform.SHARE_WEBPAGE);
                    spweixin.setUrl(strUrl);
                    spweixin.setText(getResources().getString(R.string.share_text));
                    spweixin.setTitle("词汇助手");
                    // The same logo file under Constants.SD_NODE is used as the image for every
                    // platform.
                    spweixin.setImagePath(Constants.SD_NODE + "logo.png");
                    weixin.setPlatformActionListener(this);
                    weixin.share(spweixin);
                }else{
                    ToastUtils.showTextToast(mContext,R.string.noWeb);
                }
                break;
            case R.id.shareFriend_img:      //朋友圈
                if(Tools.isNetworkConnected(mContext)) {
                    dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                    dialog.show();
                    WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setTitle("词汇助手");
                    sp.setUrl(strUrl);
                    sp.setImagePath(Constants.SD_NODE + "logo.png");
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    Platform weMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    weMoment.setPlatformActionListener(this);
                    weMoment.share(sp);
                }else{
                    ToastUtils.showTextToast(mContext,R.string.noWeb);
                }
                break;
            case R.id.shareQq_img:              //QQ
                if(Tools.isNetworkConnected(mContext)) {
                    dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                    dialog.show();
                    QQ.ShareParams spQQ = new QQ.ShareParams();
                    spQQ.setTitle("词汇助手");
                    spQQ.setImagePath(Constants.SD_NODE + "logo.png");
                    // QQ takes the link through setTitleUrl rather than setUrl.
                    spQQ.setTitleUrl(strUrl);
                    spQQ.setText(getResources().getString(R.string.share_text));
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this);
                    qq.share(spQQ);
                }else{
                    ToastUtils.showTextToast(mContext,R.string.noWeb);
                }
                break;
            case R.id.shareQzone_img:           //QQ空间
                if(Tools.isNetworkConnected(mContext)) {
                    dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                    dialog.show();
                    QZone.ShareParams spQZone = new QZone.ShareParams();
                    spQZone.setTitle("词汇助手");
                    spQZone.setTitleUrl(strUrl);
                    spQZone.setText(getResources().getString(R.string.share_text));
                    spQZone.setImagePath(Constants.SD_NODE + "logo.png");
                    // QZone also needs a site name and site URL; both point back to the same share
                    // link.
                    spQZone.setSite("vocab");
                    spQZone.setSiteUrl(strUrl);
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(this);
                    qzone.share(spQZone);
                }else{
                    ToastUtils.showTextToast(mContext, R.string.noWeb);
                }
                break;
            case R.id.shareSina_img:            //微博
                if(Tools.isNetworkConnected(mContext)) {
                    dialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                    dialog.show();
                    SinaWeibo.ShareParams spWeibo = new SinaWeibo.ShareParams();
                    // Weibo gets no separate link field here, so the link is appended to the end
                    // of the share text.
                    spWeibo.setText(getResources().getString(R.string.share_text) + strUrl);
                    spWeibo.setImagePath(Constants.SD_NODE + "logo.png");
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(this);
                    weibo.share(spWeibo);
                }else{
                    ToastUtils.showTextToast(mContext,R.string.noWeb);
                }
                break;
            default:break;
        }
    }

    //退出Activity
    private void getBack(int iNo){
        // Any iNo other than 0 or 1 still returns RESULT_OK, but with no extra.
        Intent intent = new Intent();
        if(iNo==0)
            intent.putExtra(TAG,To_punch);
        else if (iNo==1)
            intent.putExtra(TAG,To_Clazz);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * 重启页面
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the external share app restarts the activity; closing here hides the
        // spinner even if no callback has arrived yet.
        dialog.close();
    }

    //分享成功
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The three callbacks only send a code; all dialog and toast work happens in the handler.
        Message message=new Message();
        message.what=0;
        handler.sendMessage(message);
    }

    //分享失败
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message message=new Message();
        message.what=1;
        handler.sendMessage(message);
    }

    //分享取消
    @Override
    public void onCancel(Platform platform, int i) {
        Message message=new Message();
        message.what=2;
        handler.sendMessage(message);
    }
}
