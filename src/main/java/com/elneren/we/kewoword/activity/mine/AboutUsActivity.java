/*
 * Runs the app's about page: it shows the version name, a share panel, a picker of installed app
 * stores for rating the app, and a self-update check. On creation it deletes any APK left at
 * Constants.SD_APK and, when a network is up, starts ToGetCheckVersionTask, whose onPostExecute
 * fills mbIsNetWork, mbHasNew, mstrNewIndro and mstrUrl. onClick reads those fields: the update
 * row either reruns the check, reports the current state, or opens showDownloadDialog, which
 * installs a local APK through installAPK or starts DownloadApkService with the URL. Share buttons
 * report the share outcome to the handler as codes 0, 1 and 2, and the handler closes the dialogs
 * and shows a toast.
 */
package com.elneren.we.kewoword.activity.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.elneren.we.kewoword.Service.DownloadApkService;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.custom.FullScreenDialog;
import com.elneren.we.kewoword.custom.LoadingDialog;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.ApkComment;
import com.elneren.we.kewoword.util.CommentAppUtils;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;

    private RelativeLayout mrlGiveNice,mrlCheckUpdate;
    private RelativeLayout mrlAboutUsRecommend;
    private LinearLayout mllNewVersion;

    private ImageView mimgToback;
    private TextView mtextVersionName;

    private String TAG = "AboutUsActivity";
    /**
     * Release notes shown in the download dialog; empty until a version check reports a new
     * version, then taken from the reply's "describe" field or replaced by fixed text when that
     * field is shorter than 5 characters.
     */
    private String mstrNewIndro = "" ;
    /**
     * Installed version code, sent as the "version" parameter; stays -1 until initView reads it.
     */
    private int miVersionCode = -1;
    /**
     * Download address from the reply's "url" field, handed to DownloadApkService as the "url"
     * extra.
     */
    private String mstrUrl = "";

    /**
     * When true, confirming the download dialog installs the file at Constants.SD_APK instead of
     * starting a download.
     */
    private boolean mbSDNew = false;
    /**
     * Set only by onPostExecute from the reply's "flag"; the update row opens the download dialog
     * only while it is true.
     */
    private boolean mbHasNew = false;

    /**
     * Replaced by a fresh instance on every share click, so the handler and onRestart close
     * whichever dialog is current.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Held in a field, not a local, so the handler and onRestart can dismiss the share panel after
     * the share flow leaves this screen.
     */
    private FullScreenDialog mPopupDialog;
    /**
     * Latest version-check task; the back button cancels it if it is still running.
     */
    private ToGetCheckVersionTask mCheckVersionTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        mContext = this;
        // Share SDK is initialised here, before showPopupWindow can request any platform from it.
        ShareSDK.initSDK(this);
        mLoadingDialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));

        initView();
    }
    private void initView(){
        mllNewVersion = (LinearLayout) findViewById(R.id.ll_newVersion);
        mrlAboutUsRecommend = (RelativeLayout) findViewById(R.id.rl_aboutUsRecommend);
        mrlGiveNice = (RelativeLayout) findViewById(R.id.rl_aboutUsNice);
        mrlCheckUpdate = (RelativeLayout) findViewById(R.id.rl_checkUpdate);
        mimgToback = (ImageView) findViewById(R.id.toBack_img);
        mtextVersionName = (TextView) findViewById(R.id.VersionName_text);
        mtextVersionName.setText(Tools.getVersionName(mContext));

        setPress();

        mrlAboutUsRecommend.setOnClickListener(this);
        mrlGiveNice.setOnClickListener(this);
        mrlCheckUpdate.setOnClickListener(this);
        mimgToback.setOnClickListener(this);

        // Each time the page is built, any APK left at Constants.SD_APK by an earlier run is
        // removed.
        File apkFile = new File(Constants.SD_APK);
        if (apkFile.exists()){
            apkFile.delete();
        }

        // Must be read before the task starts, because doInBackground sends this value as the
        // current version.
        miVersionCode = Tools.getVersionCode(mContext);

        // The flag is set true before any reply arrives; onPostExecute sets it back to false on an
        // empty or unparsable reply. While it is false, the update row reruns the check instead of
        // reporting a result.
        if (Tools.isNetworkConnected(mContext)){
            mbIsNetWork = true;
            mCheckVersionTask = new ToGetCheckVersionTask();
            mCheckVersionTask.execute();
        }else {
            mbIsNetWork = false;
        }

    }
    private void setPress(){
        ViewTools.setPressImage(mContext, mimgToback, R.color.selector_color_gray_white);
        ViewTools.setPressBg(mContext, mrlAboutUsRecommend, R.color.selector_color_white_e1e1e1);
        ViewTools.setPressBg(mContext, mrlGiveNice, R.color.selector_color_white_e1e1e1);
        ViewTools.setPressBg(mContext, mrlCheckUpdate, R.color.selector_color_white_e1e1e1);
    }

    /**
     * Returning from another app, such as a share target or a store, lands here; the share panel
     * and loading dialog are closed so neither stays on screen, and the back button listener is
     * bound again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mimgToback = (ImageView) findViewById(R.id.toBack_img);
        mimgToback.setOnClickListener(this);
        if (mPopupDialog != null)
            mPopupDialog.dismiss();
        if (mLoadingDialog != null)
            mLoadingDialog.close();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.toBack_img:
                // Cancelling a running check keeps onPostExecute from running after finish,
                // because AsyncTask calls onCancelled instead once cancel has been requested.
                if (mCheckVersionTask != null && mCheckVersionTask.getStatus() == AsyncTask.Status.RUNNING)
                    mCheckVersionTask.cancel(true);
                finish();
                break;
            case R.id.rl_aboutUsRecommend:
                if (Tools.isNetworkConnected(mContext)){
                    showPopupWindow(view);
                }else {
                    ToastUtils.showTextToast(mContext,R.string.noNet);
                }
                break;
            case R.id.rl_aboutUsNice:
                if (Tools.isNetworkConnected(mContext)){
                    // An empty store list gets a toast saying no matching app market is installed;
                    // otherwise the list is fetched again and passed to the dialog.
                    if (CommentAppUtils.getCommentList(mContext).size() == 0)
                        ToastUtils.showTextToast(mContext,"还没有安装相应的应用市场");
                    else
                        showCommentDialog(CommentAppUtils.getCommentList(mContext));
                }else {
                    ToastUtils.showTextToast(mContext,R.string.noNet);
                }
                break;
            case R.id.rl_checkUpdate:
                // The update row has three outcomes. With no successful check yet, it starts a new
                // check if online. With a check but no new version, it toasts that the app is
                // current. With a new version, it opens the dialog unless the download service is
                // already running.
                if (mbIsNetWork){
                    if (mbHasNew){
                        // The running-service test matches the service by this fully qualified
                        // class name string, so moving or renaming DownloadApkService requires
                        // changing this literal too.
                        if (!Tools.IsServiceRun(mContext,"com.elneren.we.kewoword.Service.DownloadApkService")){
                            showDownloadDialog();
                        }else {
                            ToastUtils.showTextToast(mContext,"正在下载");
                        }
                    }else
                        ToastUtils.showTextToast(mContext,"已是最新版本");
                }else {
                    if (Tools.isNetworkConnected(mContext)){
                        mCheckVersionTask = new ToGetCheckVersionTask();
                        mCheckVersionTask.execute();
                        ToastUtils.showTextToast(mContext,R.string.checkUpIng);
                    }else {
                        ToastUtils.showTextToast(mContext,R.string.NoUseNet);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one row per ApkComment, using the icon of the installed store package and the entry's
     * name. Tapping a row opens that store's detail page for this app's package through
     * CommentAppUtils.launchAppDetail and closes the dialog.
     */
    public void showCommentDialog(List<ApkComment> listCom){
        final FullScreenDialog dialog = new FullScreenDialog(mContext,R.style.DialogStyle);
        dialog.setContentView(R.layout.dia_apkcomment);

        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.dia_apkcom_ll);
        for (final ApkComment path : listCom){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_apkcom,null);
            ImageView iv = (ImageView) view.findViewById(R.id.item_apkcom_iv);
            TextView tv = (TextView) view.findViewById(R.id.item_apkcom_tv);
            PackageInfo packInfo = null;
            try {
                packInfo = getPackageManager().getPackageInfo(path.getPackName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            iv.setImageDrawable(packInfo.applicationInfo.loadIcon(getPackageManager()));
            tv.setText(path.getName());
            ll.addView(view);

            view.setOnClickListener(v-> {
                CommentAppUtils.launchAppDetail(mContext, getPackageName(), path.getPackName());
                dialog.cancel();
            });

        }
        // Tapping the dialog's outer layout cancels it without choosing a store.
        dialog.findViewById(R.id.dialog_apkcom_rl).setOnClickListener(v-> dialog.cancel());

        dialog.show();
    }

    /**
     * Shows mstrNewIndro with confirm and cancel actions. The outcome of confirming depends on
     * mbSDNew and on the network state at the moment of the tap.
     */
    public void showDownloadDialog(){
        final FullScreenDialog dialog = new FullScreenDialog(mContext,R.style.DialogStyle);
        dialog.setContentView(R.layout.dia_download);

        TextView tv = (TextView) dialog.findViewById(R.id.dialog_download_tv);
        tv.setText(mstrNewIndro);
        dialog.findViewById(R.id.dialog_download_tv_ok).setOnClickListener(v-> {
            // The local file is installed only when mbSDNew is set. Otherwise a download is
            // started, and only if the network is up at tap time; with no network, a toast is
            // shown and nothing starts.
            if (mbSDNew){
                installAPK(new File(Constants.SD_APK));
            }else {
                if (Tools.isNetworkConnected(mContext)){
                    Intent it = new Intent(mContext, DownloadApkService.class);
                    it.putExtra("url",mstrUrl);
                    startService(it);
                }else {
                    ToastUtils.showTextToast(mContext,R.string.noWeb);
                }
            }
            // The dialog closes after confirm in every branch, including the offline toast branch.
            dialog.cancel();
        });

        dialog.findViewById(R.id.dialog_download_tv_cal).setOnClickListener(v-> dialog.cancel());

        // Swallows clicks on the dialog body so they do not fall through
        dialog.findViewById(R.id.dialog_download_rl).setOnClickListener(v-> {
        });

        dialog.show();
    }

    protected void installAPK(File apkfile) {
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.elneren.we.kewoword.FileProviderapk", apkfile);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**
     * Builds the share panel. Each target is wired only when its app is reported installed by
     * Tools.isAppAvailable; otherwise its icon is only put in the selected state, with no click
     * listener. One check gates both WeChat targets, and another gates both QQ targets. Every
     * click shows a loading dialog and sends a listener result to the handler.
     */
    private void showPopupWindow(View view){
        mPopupDialog = new FullScreenDialog(mContext, R.style.DialogStyle);
        mPopupDialog.setContentView(R.layout.pop_window);

        //获取控件
        ImageView imgShareSina,imgShareWeChat,imgShareFriend,imgShareQq,imgShareQzone;
        imgShareSina = (ImageView) mPopupDialog.findViewById(R.id.shareSina_img);
        imgShareWeChat = (ImageView) mPopupDialog.findViewById(R.id.shareWeChat_img);
        imgShareFriend = (ImageView) mPopupDialog.findViewById(R.id.shareFriend_img);
        imgShareQq = (ImageView) mPopupDialog.findViewById(R.id.shareQq_img);
        imgShareQzone = (ImageView) mPopupDialog.findViewById(R.id.shareQzone_img);

        // Tapping the panel's backdrop cancels it.
        mPopupDialog.findViewById(R.id.rl_popUp).setOnClickListener(v-> mPopupDialog.cancel());

        if (Tools.isAppAvailable(mContext,getString(R.string.sinaPackage))){
            imgShareSina.setOnClickListener(v-> {
                // A new loading dialog replaces the field before sharing, so the handler's close
                // call reaches this instance.
                mLoadingDialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                mLoadingDialog.show();
                SinaWeibo.ShareParams spWeibo = new SinaWeibo.ShareParams();
                spWeibo.setText(getResources().getString(R.string.share_text)+"http://sj.qq.com/myapp/detail.htm?apkName=com.elneren.we.kewoword");
                spWeibo.setImagePath(Constants.SD_NODE + "logo.png");

                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                // The listener only posts a code (0 complete, 1 error, 2 cancel). The handler was
                // created on the main thread as a field initializer, so dialog and toast work runs
                // there whatever thread the SDK calls back on.
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                });
                weibo.share(spWeibo);
            });
        }else {
            imgShareSina.setSelected(true);
        }
        if (Tools.isAppAvailable(mContext,getString(R.string.wechatPackage))){
            imgShareWeChat.setOnClickListener(v-> {
                mLoadingDialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                mLoadingDialog.show();
                Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
                Wechat.ShareParams spweixin = new Wechat.ShareParams();
                // The webpage share type makes the share a link card built from the URL, title,
                // text and image set below.
                spweixin.setShareType(Platform.SHARE_WEBPAGE);
                spweixin.setUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.elneren.we.kewoword");
                spweixin.setText(getResources().getString(R.string.share_text));
                spweixin.setTitle("课窝单词");
                spweixin.setImagePath(Constants.SD_NODE + "logo.png");
                weixin.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                });
                weixin.share(spweixin);
            });
            imgShareFriend.setOnClickListener(v-> {
                mLoadingDialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                mLoadingDialog.show();
                // Unlike the other targets, the Moments share sets no body text, only a title,
                // link, image and webpage type.
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                sp.setTitle("课窝单词");
                sp.setUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.elneren.we.kewoword");
                sp.setImagePath(Constants.SD_NODE + "logo.png");
                sp.setShareType(Platform.SHARE_WEBPAGE);

                Platform weMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                weMoment.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                });
                weMoment.share(sp);
            });
        }else {
            imgShareWeChat.setSelected(true);
            imgShareFriend.setSelected(true);
        }
        if (Tools.isAppAvailable(mContext,getString(R.string.qqPackage))){
            imgShareQq.setOnClickListener(v-> {
                mLoadingDialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                mLoadingDialog.show();
                QQ.ShareParams spQQ = new QQ.ShareParams();
                spQQ.setTitle("课窝单词");
                spQQ.setImagePath(Constants.SD_NODE + "logo.png");
                // The QQ target takes its link through setTitleUrl instead of setUrl.
                spQQ.setTitleUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.elneren.we.kewoword");
                spQQ.setText(getResources().getString(R.string.share_text));

                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                });
                qq.share(spQQ);
            });
            imgShareQzone.setOnClickListener(v-> {
                mLoadingDialog = new LoadingDialog(mContext, getResources().getString(R.string.loading));
                mLoadingDialog.show();
                QZone.ShareParams spQZone = new QZone.ShareParams();
                spQZone.setTitle("课窝单词");
                spQZone.setTitleUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.elneren.we.kewoword");
                spQZone.setText(getResources().getString(R.string.share_text));
                spQZone.setImagePath(Constants.SD_NODE + "logo.png");
                // The QZone share also carries a site name and a site URL, alongside the title
                // link.
                spQZone.setSite("kewo");
                spQZone.setSiteUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.elneren.we.kewoword");
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                });
                qzone.share(spQZone);
            });
        }else {
            imgShareQq.setSelected(true);
            imgShareQzone.setSelected(true);
        }

        mPopupDialog.show();
    }

    /**
     * Gets one message per share attempt. Each known code dismisses the share panel, closes the
     * loading dialog and shows a matching toast: 0 for success, 1 for failure, 2 for cancel. Other
     * codes are ignored. The null checks cover messages that arrive before a dialog field has been
     * assigned.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if (mPopupDialog != null)
                        mPopupDialog.dismiss();
                    if (mLoadingDialog != null)
                        mLoadingDialog.close();
                    ToastUtils.showTextToast(mContext,"分享成功");
                    break;
                case 1:
                    if (mPopupDialog != null) {
                        mPopupDialog.dismiss();
                    }
                    if (mLoadingDialog != null)
                        mLoadingDialog.close();
                    ToastUtils.showTextToast(mContext,"分享失败");
                    break;
                case 2:
                    if (mPopupDialog != null) {
                        mPopupDialog.dismiss();
                    }
                    if (mLoadingDialog != null)
                        mLoadingDialog.close();
                    ToastUtils.showTextToast(mContext,"分享取消");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True while the last check produced a parsable reply, or while a check started from initView
     * is still pending. It decides whether the update row reports results or reruns the check.
     */
    boolean mbIsNetWork = false;
    /**
     * Posts the installed version to the server's version check and parses the reply on the main
     * thread. Network or JSON failures both set mbIsNetWork to false, so the next tap on the
     * update row tries again.
     */
    private class ToGetCheckVersionTask extends AsyncTask<String,Integer,String>{
        @Override
        protected String doInBackground(String... arg0) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                // The request carries the shared salt, the installed version code as a decimal
                // string, and the platform type "android".
                stringMap.put("salt",Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(miVersionCode));
                stringMap.put("type","android");
                // Any exception is printed and swallowed, leaving the empty string, which
                // onPostExecute handles the same as having no network.
                strResult = OkhttpUtils.asyncPostString("https://app.example/Api/Login/checkVersion",stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(String result) {

            // An empty result, whether from a failed request or an empty body, counts as offline.
            if (!TextUtils.isEmpty(result)){
                mbIsNetWork = true;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A true "flag" means a newer build exists: the new-version badge is shown and
                    // the notes and URL are stored. A missing "flag", "describe" or "url" throws
                    // JSONException, caught below, and mbHasNew keeps its previous value.
                    if (jsonObject.getBoolean("flag")){
                        mllNewVersion.setVisibility(View.VISIBLE);
                        // For example, a "describe" of "abc" (3 characters) is replaced by the
                        // fixed notes text, while a 12-character description is kept as is.
                        mstrNewIndro = jsonObject.getString("describe").length() < 5 ? "修复已知问题" : jsonObject.getString("describe");
                        mstrUrl = jsonObject.getString("url");
                        mbHasNew = true;
                    }else {
                        mbHasNew = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that fails to parse is handled as no network, so the update row
                    // reruns the check instead of reporting a version state.
                    mbIsNetWork = false;
                }
            }else {
                mbIsNetWork = false;
            }
        }
    }

}
