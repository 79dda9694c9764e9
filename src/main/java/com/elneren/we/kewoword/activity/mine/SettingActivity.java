/*
 * Settings screen that shows the stored nickname, head image and two binding icons, and sends taps
 * to editing screens, an image-source chooser or a logout prompt. A new head image moves through
 * onActivityResult: the camera or album result is passed to cropImg under a new file name, and the
 * crop result shows the image, opens a loading dialog and starts ToUploadTask 300 ms later. When
 * the upload reports flag true, ToUploadTask keeps the returned url and starts ToPerfectTask,
 * which sends the profile update and closes the dialog. Both tasks share photoname, photoUrl,
 * mstrNickname and dialog through the activity, so the upload must finish before the update runs.
 * Logout resets stored user values and opens WelcomeActivity.
 */
package com.elneren.we.kewoword.activity.mine;

import a.does.not.Exists2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.fixHelper;
import com.elneren.we.kewoword.MyApplication;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.activity.WelcomeActivity;
import com.elneren.we.kewoword.custom.LoadingDialog;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ImageSetUtils;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.ViewTools;

import java.io.File;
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

    /**
     * URL from a successful upload reply; ToPerfectTask sends it as picurl and saves it to
     * preferences only when the update reply has flag true.
     */
    String photoUrl = "";
    /**
     * Cropped image file name, set to userId_millis.png on each camera or album result, for
     * example 42_123456.png; ToUploadTask reads Constants.SD_TMP plus this name and clears it
     * after a successful upload.
     */
    private String photoname = "";
    /**
     * Reloaded from preferences in initData and again just before ToPerfectTask, so the update
     * sends the nickname stored at that moment.
     */
    private String mstrNickname = "";
    private String TAG = "SettingActivity";

    /**
     * A new dialog is made on each head tap; the camera, album and cancel handlers dismiss the
     * most recently created one.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Set before initView and initData because both pass it to ViewTools and
        // SharedPreferencesUtil.
        mContext = this;
        imageSetUtils = new ImageSetUtils();
        initView();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop returns here and leaves photoname and the shown image
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The pick result gets a fresh file name and goes to cropImg with two flags: whether it
        // came from the camera request and whether the device runs API 19 or later.
        if (requestCode == ImageSetUtils.CODE_SETHDIMG_ALNUM || requestCode == ImageSetUtils.CODE_SETHDIMG_CAM) {
            photoname = SharedPreferencesUtil.getSaveUserId(mContext) + "_" + System.currentTimeMillis() + ".png";
            imageSetUtils.cropImg(mContext, null, requestCode == ImageSetUtils.CODE_SETHDIMG_CAM, Build.VERSION.SDK_INT >= 19, data, photoname);
        } else if (requestCode == ImageSetUtils.CROP_IMG) {
            ViewTools.setCircleGlide(mContext, imageSetUtils.cropImgFile, mimgSettingHead, R.drawable.person);
            dialog = new LoadingDialog(mContext, "上传中...");
            dialog.show();
            // This Handler is made on the main thread, so startUpload and its AsyncTask.execute
            // run there after the 300 ms delay.
            new Handler().postDelayed(SettingActivity$$Lambda$12.lambdaFactory$(this), 300);
        }
    }

    /**
     * Looks up views, sets pressed-state colours and attaches one forwarding listener per tappable
     * row; the two binding icons get no listener and are only updated by initData.
     */
    private void initView() {
        mimgToBack = (ImageView) findViewById(R.id.toBack_img);
        mrlSettingHead = (RelativeLayout) findViewById(R.id.rl_settingHead);
        mimgSettingHead = (ImageView) findViewById(R.id.settingHead_img);
        mrlSettingNickName = (RelativeLayout) findViewById(R.id.rl_settingNickName);
        mtextSettingNickName = (TextView) findViewById(R.id.settingNickName_text);
        mrlChangePassword = (RelativeLayout) findViewById(R.id.rl_changePassword);
        mrlBindingAccountNumber = (RelativeLayout) findViewById(R.id.rl_bindingAccountNumber);
        mimgBindingWechart = (ImageView) findViewById(R.id.bindingWechart_img);
        mimgBindingSina = (ImageView) findViewById(R.id.bindingSina_img);
        mbtnLogout = (Button) findViewById(R.id.logout_btn);

        ViewTools.setPressImage(mContext, mimgToBack, R.color.selector_color_gray_white);
        ViewTools.setPressBg(mContext, mrlSettingHead, R.color.selector_color_white_e1e1e1);
        ViewTools.setPressBg(mContext, mrlSettingNickName, R.color.selector_color_white_e1e1e1);
        ViewTools.setPressBg(mContext, mrlChangePassword, R.color.selector_color_white_e1e1e1);
        ViewTools.setPressBg(mContext, mrlBindingAccountNumber, R.color.selector_color_white_e1e1e1);

        mimgToBack.setOnClickListener(SettingActivity$$Lambda$1.lambdaFactory$(this));
        mrlSettingHead.setOnClickListener(SettingActivity$$Lambda$2.lambdaFactory$(this));
        mrlSettingNickName.setOnClickListener(SettingActivity$$Lambda$3.lambdaFactory$(this));
        mrlChangePassword.setOnClickListener(SettingActivity$$Lambda$4.lambdaFactory$(this));
        mrlBindingAccountNumber.setOnClickListener(SettingActivity$$Lambda$5.lambdaFactory$(this));
        mbtnLogout.setOnClickListener(SettingActivity$$Lambda$6.lambdaFactory$(this));
    }

    /**
     * The head image address is Constants.URL_ROOT followed by the stored picurl. Each binding
     * icon is selected when either its stored id or its stored name is non-empty; for example, an
     * empty id with a non-empty name gives true, and both empty gives false.
     */
    private void initData() {
        mstrNickname = SharedPreferencesUtil.getSaveNickName(mContext);
        mtextSettingNickName.setText(mstrNickname);
        ViewTools.setCircleGlide(mContext, Constants.URL_ROOT + SharedPreferencesUtil.getSaveUserPicurl(mContext), mimgSettingHead, R.drawable.person);
        mimgBindingWechart.setSelected(SharedPreferencesUtil.getSaveUserWeiXin(mContext).length() > 0 || SharedPreferencesUtil.getSaveUserWeixinName(mContext).length() > 0);
        mimgBindingSina.setSelected(SharedPreferencesUtil.getSaveUserWeibo(mContext).length() > 0 || SharedPreferencesUtil.getSaveUserWeiboName(mContext).length() > 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 修改昵称、绑定账号后返回时重新读取
        initData();
    }

    /**
     * Builds and shows a fresh chooser on each call and connects its three buttons to onCamClick,
     * onAlbumClick and onChooseCancelClick.
     */
    private void showChooseIMG_WAYDialog() {
        dialog_choose_img_way = new Dialog(mContext, R.style.DialogStyle);
        dialog_choose_img_way.setContentView(R.layout.dia_choose_img_way);
        dialog_choose_img_way.findViewById(R.id.chooseImg_cam).setOnClickListener(SettingActivity$$Lambda$9.lambdaFactory$(this));
        dialog_choose_img_way.findViewById(R.id.chooseImg_album).setOnClickListener(SettingActivity$$Lambda$10.lambdaFactory$(this));
        dialog_choose_img_way.findViewById(R.id.chooseImg_cancel).setOnClickListener(SettingActivity$$Lambda$11.lambdaFactory$(this));
        dialog_choose_img_way.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * First of the two chained requests: it posts the cropped file under the field name file,
     * along with salt, version 1, user id and company id.
     */
    private class ToUploadTask extends AsyncTask<String, Integer, String> {
        static {
            fixHelper.fixfunc(new int[]{843, 844, 845, 846});
            if (Build.VERSION.SDK_INT <= 0) {
                Exists2.class.toString();
            }
        }

        private ToUploadTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> stringMap = new ArrayMap<>();
            stringMap.put("salt", Constants.BASE_SALT);
            stringMap.put("version", String.valueOf(1));
            stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
            stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
            String strResult = OkhttpUtils.asyncPostFile(Constants.URL_FILEUPLOAD, stringMap, "file", new File(Constants.SD_TMP + photoname));
            stringMap.clear();
            return strResult;
        }

        /**
         * Success requires a non-empty JSON reply with flag true. The early return then leaves the
         * loading dialog open for ToPerfectTask to close. Any other reply, or a parse or
         * missing-key exception, falls through to closing the dialog and showing the failure
         * toast.
         */
        @Override
        protected void onPostExecute(String resultCode) {
            try {
                if (!TextUtils.isEmpty(resultCode)) {
                    JSONObject object = new JSONObject(resultCode);
                    if (object.getBoolean("flag")) {
                        photoUrl = object.getString("url");
                        photoname = "";
                        mstrNickname = SharedPreferencesUtil.getSaveNickName(mContext);
                        new ToPerfectTask().execute();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.close();
            ToastUtils.showTextToast(mContext, "上传失败，请检查网络后重试");
        }
    }

    /**
     * Second request: it sends user id, the new picurl, company id and the current nickname as a
     * profile update.
     */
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
                // An exception here leaves strResult empty, and onPostExecute reports that as a
                // network failure.
                strResult = OkhttpUtils.asyncPostString("http://vocab-app.example/Api/User/addMessage", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading dialog is closed first, whatever the reply.
            if (dialog != null) {
                dialog.close();
            }
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = new JSONObject(result);
                    // Both branches show the server's message, but only flag true saves photoUrl,
                    // so initData on a later restart shows the new image only after a confirmed
                    // update.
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
                // A reply that is not JSON or has no flag or message key ends up here.
                e.printStackTrace();
                ToastUtils.showTextToast(mContext, "上传失败，请检查网络后重试");
            }

        }
    }

    /**
     * Created in onCreate and used by the camera and album launchers, by cropImg, and by the crop
     * result that reads cropImgFile.
     */
    ImageSetUtils imageSetUtils;

    /**
     * Builds the logout prompt: the positive button runs onLogoutConfirmed, and the negative
     * button only dismisses through the shared Lambda$8 instance.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确认退出登录?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", SettingActivity$$Lambda$7.lambdaFactory$(this));
        builder.setNegativeButton("取消", SettingActivity$$Lambda$8.lambdaFactory$());
        builder.create().show();
    }

    /**
     * Loading dialog created when a crop completes; ToUploadTask closes it on failure and
     * ToPerfectTask after any reply.
     */
    private LoadingDialog dialog;

    /**
     * Sets the stored user, plan and company ids to -1 and the picurl, name, password and two
     * binding ids to empty strings. It then calls MyApplication.destoryActivitys, starts
     * WelcomeActivity and finishes this screen.
     */
    void onLogoutConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        SharedPreferencesUtil.setSaveUserId(mContext, -1);
        SharedPreferencesUtil.setSaveUserPlanId(mContext, -1);
        SharedPreferencesUtil.setSaveCompanyId(mContext, -1);
        SharedPreferencesUtil.setSaveUserPicurl(mContext, "");
        SharedPreferencesUtil.setSaveUserName(mContext, "");
        SharedPreferencesUtil.setSaveUserPass(mContext, "");
        SharedPreferencesUtil.setSaveUserWeiXin(mContext, "");
        SharedPreferencesUtil.setSaveUserWeibo(mContext, "");
        MyApplication.destoryActivitys();
        startActivity(new Intent(mContext, WelcomeActivity.class));
        finish();
    }

    /**
     * Static because it needs no activity state, which lets Lambda$8 be one shared instance.
     */
    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Only the chooser's own camera button calls this, so dialog_choose_img_way already exists
     * when it runs.
     */
    void onCamClick(View v) {
        imageSetUtils.gotoCam(mContext, null);
        dialog_choose_img_way.dismiss();
    }

    /**
     * Same as onCamClick but goes to the album; the result still comes back through
     * onActivityResult.
     */
    void onAlbumClick(View v) {
        imageSetUtils.gotoAlbum(mContext, null);
        dialog_choose_img_way.dismiss();
    }

    void onBackClick(View v) {
        finish();
    }

    void onHeadClick(View v) {
        showChooseIMG_WAYDialog();
    }

    void onNickNameClick(View v) {
        startActivity(new Intent(mContext, ChangeNickNameActivity.class));
    }

    void onChooseCancelClick(View v) {
        dialog_choose_img_way.dismiss();
    }

    void onChangePasswordClick(View v) {
        startActivity(new Intent(mContext, ChangePasswordActivity.class));
    }

    void onBindingAccountClick(View v) {
        startActivity(new Intent(mContext, SettingAccountNumActivity.class));
    }

    void onLogoutClick(View v) {
        dialog();
    }

    /**
     * Runs on the main thread from the delayed post; each call starts a new ToUploadTask, which
     * starts ToPerfectTask on success.
     */
    void startUpload() {
        new ToUploadTask().execute();
    }
}
