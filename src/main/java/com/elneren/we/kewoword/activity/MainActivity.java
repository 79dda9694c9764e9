/*
 * Runs the app's main three-tab screen (note, class and punch list, mine) and the startup chain
 * that logs the user in and prepares the local word data. When online at creation, LoginTask leads
 * to GetUserInfoTask, then ToGetLexiconPlanTask, then getTokenTask, then GetdownLoadtxtTask, which
 * may start DownloadFile and txtAddDbRefresh. Each step starts the next from its onPostExecute on
 * the main thread, and progress or failure goes to the registered OnDialogListener as 1, 0 or -1.
 * Every onStart also fetches a server notice, which can show a dialog, switch tabs, open another
 * screen or download an update APK that installs only if its signature matches. Word changes saved
 * while offline are re-sent through one Volley batch at a time, tracked by mQueue and mQueueNum.
 */
package com.elneren.we.kewoword.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elneren.we.kewoword.Interface.JPushListener;
import com.elneren.we.kewoword.MyApplication;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.mine.AboutUsActivity;
import com.elneren.we.kewoword.activity.mine.ChangeLearnPlanActivity;
import com.elneren.we.kewoword.activity.mine.ClockCalendarActivity;
import com.elneren.we.kewoword.activity.mine.FeedBackActivity;
import com.elneren.we.kewoword.activity.mine.MyVocabularyActivity;
import com.elneren.we.kewoword.activity.mine.SettingActivity;
import com.elneren.we.kewoword.activity.mine.StudyCountActivity;
import com.elneren.we.kewoword.activity.mine.WordBookActivity;
import com.elneren.we.kewoword.activity.note.ReciteWordsActivity;
import com.elneren.we.kewoword.custom.FullScreenDialog;
import com.elneren.we.kewoword.db.DBUtil;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.event.GetMyVocabulary;
import com.elneren.we.kewoword.event.GoToRefreshEvent;
import com.elneren.we.kewoword.event.MainMessageVisibleEvent;
import com.elneren.we.kewoword.event.ToLookMyPlanEvent;
import com.elneren.we.kewoword.fragment.MineFragment;
import com.elneren.we.kewoword.fragment.NoteFragment;
import com.elneren.we.kewoword.fragment.find.MyClassAndPunchListFragment;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.LexiconPlan;
import com.elneren.we.kewoword.model.LoginMsg;
import com.elneren.we.kewoword.model.UserInfo;
import com.elneren.we.kewoword.model.WordBook;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.DateUtils;
import com.elneren.we.kewoword.util.MD5Util;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private static final int PERMISSION_CODE = 999;
    public static String TAG = "MainActivity";
    /**
     * Extra key under which mlexiconplan is passed to MyVocabularyActivity and
     * ChangeLearnPlanActivity.
     */
    public static String Lexion = "lexion";
    /**
     * The fragment list, the tab view list and the tab label list share indexes 0 = note, 1 =
     * find, 2 = mine, and showFragmentAtPosition and showImgAndWord rely on that match.
     */
    private List<Fragment> mfragmentList;
    private List<View> mimgList;
    private List<TextView> mtextList;
    private LinearLayout mimgNote, mimgFind;
    private RelativeLayout mimgMine;
    private TextView mtextNote, mtextFind, mtextMine, mtextMessage;
    private NoteFragment noteFragment = new NoteFragment();
    private MyClassAndPunchListFragment myclazzAndpunchFragemnt = new MyClassAndPunchListFragment();
    private MineFragment mineFragment = new MineFragment();
    /**
     * Holds the last plan response whose flag was true; it stays null until the first such fetch,
     * and null is what gets passed as the Lexion extra before then.
     */
    private LexiconPlan mlexiconplan;
    private Context mContext;
    /**
     * Page number sent as "p" when txtAddDbRefresh pages through the word book; onRestart sets it
     * back to 1 before each plan reload.
     */
    private int mIpage = 1;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press never exits.
     */
    private long mExitTime;
    /**
     * Id of the plan whose is_check was 0 in the last plan fetch; onRestart compares it with the
     * saved plan id to detect a plan change made on another screen.
     */
    private int muserPlanid;
    private DBUtil mDBUtil;
    /**
     * Index of the fragment shown now, used only to choose the slide direction of the next switch.
     */
    private int miPosition = 0;
    /**
     * Set by a fragment through GetPunchLsit and called one second after switching to tab 1 to
     * open the punch list.
     */
    private JPushListener mJPushListener;
    /**
     * Comma-joined plan ids from the last successful plan fetch; null until then, and onRestart
     * skips its comparison while it is null.
     */
    private String strplans;
    /**
     * Set through GetDialog; the tasks below call it directly with -1 on failure, 1 when a
     * download or import starts, and 0 when the word data is ready.
     */
    private OnDialogListener dialogeListener;
    /**
     * Local path of the word text file, built by GetdownLoadtxtTask as SD_TMP plus txtName, then
     * read by DownloadFile and txtAddDbRefresh.
     */
    private String strLocalFile;
    /**
     * Filled from the downloadTxt response: txtUrl is the path relative to the server base,
     * txtName its last segment, type_id the word book type used as the DB key.
     */
    String txtUrl, txtName, type_id;
    String txtBaseName;
    /**
     * mQueue and mQueueNum are non-null together only while a resend batch is running; a batch
     * starts only when both are null, and toEdit sets both back to null once mQueueNum is empty,
     * so at most one batch runs at a time.
     */
    RequestQueue mQueue = null;
    /**
     * Holds one "wordId-userPlanId" key per word still waiting for a resend response, e.g. word 15
     * in plan 3 gives "15-3".
     */
    List<String> mQueueNum = null;

    /**
     * Receives the result of the alias registration in GetUserInfoTask: code 0 logs success with
     * the saved user name, 6002 logs a timeout, and other codes only build a message string that
     * is not logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success" + SharedPreferencesUtil.getSaveUserName(mContext);
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }

        }
    };

    final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 12;

    /**
     * Registers with EventBus, which onDestroy undoes, and clears the saved plan book ids so they
     * come only from this session's plan fetch. LoginTask is started before the views exist, but
     * its onPostExecute is posted to the main thread and so runs after onCreate returns, when the
     * tabs and fragments are already set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        EventBus.getDefault().register(this);
        mDBUtil = DBUtil.getInstance(mContext);
        SharedPreferencesUtil.setSavePlanBookIds(mContext, "");
        // Other registered activities are closed first and this one is added afterwards, so this
        // activity is not closed with them.
        MyApplication.destoryActivitys();
        MyApplication.addDestoryActivity(this, TAG);
        if (Tools.isNetworkConnected(mContext))
            new LoginTask().execute();

        else {
            ToastUtils.showTextToast(mContext, R.string.noWeb);
        }
        // intFindId has to run before initFragments, because initFragments calls showImgAndWord,
        // which reads mimgList and mtextList.
        intFindId();
        initFragments();
        // The logo image is written under SD_NODE only when no file exists at that path yet; this
        // local path is separate from the field of the same name.
        String strLocalFile = Constants.SD_NODE + "logo.png";
        File fileboook = new File(strLocalFile);
        if (!fileboook.exists())
            Tools.saveMyBitmap(mContext, strLocalFile);
        // A launch carrying a non-null "JPush" extra opens tab 1 and, one second later, asks
        // mJPushListener to open the punch list, so a fragment must have called GetPunchLsit by
        // then.
        if (getIntent().getStringExtra("JPush") != null) {
            showFragmentAtPosition(1);
            showImgAndWord(1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mJPushListener.mToPunshList();
                }
            }, 1000);

        }
    }

    /**
     * Reads the stored notice JSON from the DB, where an empty string means none, and acts on it
     * once. With "dialog" true it shows showDownloadDialog; otherwise "action.type" 0 downloads an
     * update APK and 1 navigates by "action.value". For example
     * {"dialog":false,"action":{"type":1,"value":"3"}} switches to tab 1. A missing key throws
     * JSONException, which is printed and ends the handling.
     */
    public void dbGetNotice() {

        String notice = mDBUtil.GetNotice();
        int index;
        if (notice.length() > 0) {
            try {
                JSONObject jsonWindow = new JSONObject(notice);
                // The notice id is marked shown before any branch runs, so a later missing key
                // does not leave it pending.
                mDBUtil.showedNotice(jsonWindow.getString("id"));
                if (jsonWindow.getBoolean("dialog")) {
                    // When button1 is enabled with type 3, the dialog is shown only if the
                    // new-version preference is set; any other button1 setup shows it
                    // unconditionally.
                    if (jsonWindow.getJSONObject("button1").getBoolean("flag") && Integer.parseInt(jsonWindow.getJSONObject("button1").getString("type")) == 3) {
                        if (SharedPreferencesUtil.getNewVersion(mContext))
                            showDownloadDialog(jsonWindow);
                    } else
                        showDownloadDialog(jsonWindow);
                } else {
                    // Only action types 0 and 1 are handled; any other type does nothing beyond
                    // marking the notice shown.
                    switch (jsonWindow.getJSONObject("action").getInt("type")) {
                        case 0://需要更新，传值为下载地址
                            // The download URL is the server base followed by the "versions" path;
                            // DownloadTask saves it to SD_APK and checks its signature.
                            String strUrl = "http://vocab.example/" + jsonWindow.getJSONObject("action").getString("versions");
                            new DownloadTask().execute(strUrl);
                            break;
                        case 1://需要跳转view
                            // "value" is sent as a string and parsed to int; only JSONException is
                            // caught around this block.
                            index = Integer.parseInt(jsonWindow.getJSONObject("action").getString("value"));
                            switch (index) {
                                // Values 0 and 1 finish this activity after opening Register or
                                // Welcome, 2 to 4 stay here and switch tabs (4 also opens the
                                // punch list after one second), 5 to 12 open other screens on top;
                                // values outside 0 to 12 do nothing.
                                case 0:
                                    startActivity(new Intent(mContext, RegisterActivity.class));
                                    finish();
                                    break;
                                case 1:
                                    startActivity(new Intent(mContext, WelcomeActivity.class));
                                    finish();
                                    break;
                                case 2:
                                    showFragmentAtPosition(0);
                                    showImgAndWord(0);
                                    break;
                                case 3:
                                    showFragmentAtPosition(1);
                                    showImgAndWord(1);
                                    break;
                                case 4:
                                    showFragmentAtPosition(1);
                                    showImgAndWord(1);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mJPushListener.mToPunshList();
                                        }
                                    }, 1000);
                                    break;
                                case 5:
                                    startActivity(new Intent(mContext, WordBookActivity.class));
                                    break;
                                case 6:
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MyVocabularyActivity.class);
                                    // Passing the plan with putExtra here has the same effect as
                                    // the Bundle used in case 8; both store it under Lexion.
                                    intent.putExtra(Lexion, mlexiconplan);
                                    startActivity(intent);
                                    break;
                                case 7:
                                    startActivity(new Intent(mContext, ClockCalendarActivity.class));
                                    break;
                                case 8:
                                    Intent intents = new Intent();
                                    intents.setClass(mContext, ChangeLearnPlanActivity.class);
                                    Bundle bundles = new Bundle();
                                    bundles.putSerializable(Lexion, mlexiconplan);
                                    intents.putExtras(bundles);
                                    startActivity(intents);
                                    break;
                                case 9:
                                    startActivity(new Intent(mContext, FeedBackActivity.class));
                                    break;
                                case 10:
                                    startActivity(new Intent(mContext, AboutUsActivity.class));
                                    break;
                                case 11:
                                    startActivity(new Intent(mContext, SettingActivity.class));
                                    break;
                                case 12:
                                    Intent instudy = new Intent(mContext, StudyCountActivity.class);
                                    // The saved int user id is turned into a string by
                                    // concatenating an empty string.
                                    instudy.putExtra(StudyCountActivity.UserId, SharedPreferencesUtil.getSaveUserId(mContext) + "");
                                    startActivity(instudy);
                                    break;
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a non-cancelable dialog from dia_notice with the notice title and content. Each
     * button is shown only when its "flag" is true and its "name" is non-empty, otherwise it is
     * hidden and unclickable. The sure button handles type 1 by navigating on "value" much like
     * dbGetNotice, and type 3 by opening AboutUsActivity; both buttons cancel the dialog after
     * handling.
     */
    public void showDownloadDialog(JSONObject jsonWindow) {
        FullScreenDialog dialog = new FullScreenDialog(mContext, R.style.DialogStyle);
        dialog.setContentView(R.layout.dia_notice);
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_notice_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        Button tvsure = (Button) dialog.findViewById(R.id.dialog_notice_sure);
        Button tvcacle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        try {
            tvContent.setText(jsonWindow.getString("content"));
            tvTitle.setText(jsonWindow.getString("title"));
            // Both button objects are final so the click listeners can capture them; if either is
            // missing, the JSONException skips all listener setup below, but the dialog is still
            // shown.
            final JSONObject jsonbtn1 = jsonWindow.getJSONObject("button1");
            final JSONObject jsonbtn2 = jsonWindow.getJSONObject("button2");
            if (jsonbtn1.getBoolean("flag") && jsonbtn1.getString("name").length() != 0)
                tvsure.setText(jsonbtn1.getString("name"));
            else {
                tvsure.setClickable(false);
                tvsure.setVisibility(View.GONE);
            }
            if (jsonbtn2.getBoolean("flag") && jsonbtn2.getString("name").length() != 0)
                tvcacle.setText(jsonbtn2.getString("name"));
            else {
                tvcacle.setClickable(false);
                tvcacle.setVisibility(View.GONE);
            }
            tvsure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index;
                    try {
                        // "type" arrives as a string and is parsed; types other than 1 and 3 only
                        // close the dialog.
                        switch (Integer.parseInt(jsonbtn1.getString("type"))) {
                            case 1:
                                index = Integer.parseInt(jsonbtn1.getString("value"));
                                switch (index) {
                                    case 0:
                                        startActivity(new Intent(mContext, RegisterActivity.class));
                                        finish();
                                        break;
                                    case 1:
                                        startActivity(new Intent(mContext, WelcomeActivity.class));
                                        finish();
                                        break;
                                    // Cases 2 and 4 switch the fragment with
                                    // showFragmentAtPosition only, leaving the tab bar highlight
                                    // as it was.
                                    case 2:
                                        showFragmentAtPosition(0);
                                        break;
                                    case 4:
                                        showFragmentAtPosition(1);
                                        break;
                                    case 5:
                                        startActivity(new Intent(mContext, WordBookActivity.class));
                                        break;
                                    case 6:
                                        Intent intentMyVocabulary = new Intent();
                                        intentMyVocabulary.setClass(mContext, MyVocabularyActivity.class);
                                        Bundle bundleMyVocabulary = new Bundle();
                                        bundleMyVocabulary.putSerializable(Lexion, mlexiconplan);
                                        intentMyVocabulary.putExtras(bundleMyVocabulary);
                                        startActivity(intentMyVocabulary);
                                        break;
                                    case 7:
                                        startActivity(new Intent(mContext, ClockCalendarActivity.class));
                                        break;
                                    case 8:
                                        Intent intentChangeLearnPlan = new Intent();
                                        intentChangeLearnPlan.setClass(mContext, ChangeLearnPlanActivity.class);
                                        Bundle bundleChangeLearnPlan = new Bundle();
                                        bundleChangeLearnPlan.putSerializable(Lexion, mlexiconplan);
                                        intentChangeLearnPlan.putExtras(bundleChangeLearnPlan);
                                        startActivity(intentChangeLearnPlan);
                                        break;
                                    case 9:
                                        startActivity(new Intent(mContext, FeedBackActivity.class));
                                        break;
                                    case 10:
                                        startActivity(new Intent(mContext, AboutUsActivity.class));
                                        break;
                                    case 11:
                                        startActivity(new Intent(mContext, SettingActivity.class));
                                        break;
                                    case 12:
                                        Intent inStudy = new Intent(mContext, StudyCountActivity.class);
                                        inStudy.putExtra(StudyCountActivity.UserId, SharedPreferencesUtil.getSaveUserId(mContext) + "");
                                        startActivity(inStudy);
                                        break;
                                }
                                break;
                            case 3:
                                dialog.cancel();
                                startActivity(new Intent(mContext, AboutUsActivity.class));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after any click, including when reading the button JSON failed, so the
                    // dialog closes in all cases.
                    dialog.cancel();
                }
            });

            // For the second button, type 3 opens AboutUsActivity, and the dialog is cancelled
            // after any click.
            tvcacle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index;
                    try {
                        switch (Integer.parseInt(jsonbtn2.getString("type"))) {
                            case 1:
                                index = Integer.parseInt(jsonbtn2.getString("value"));
                                switch (index) {
                                }
                                break;
                            case 3:
                                dialog.cancel();
                                startActivity(new Intent(mContext, AboutUsActivity.class));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // consumes clicks on the dialog background
        dialog.findViewById(R.id.dialog_notice_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.show();
    }

    /**
     * Shows a non-cancelable dialog with the cancel button hidden, whose only button starts
     * installAPK on the file at SD_APK. The click does not dismiss the dialog, so it stays up
     * behind the installer.
     */
    public void showMustInstall() {
        FullScreenDialog dialog = new FullScreenDialog(mContext, R.style.DialogStyle);
        dialog.setContentView(R.layout.dia_notice);
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_notice_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        Button tvsure = (Button) dialog.findViewById(R.id.dialog_notice_sure);
        Button tvcacle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        tvcacle.setVisibility(View.GONE);
        tvContent.setText(getResources().getString(R.string.mustInstall));
        tvTitle.setText(getResources().getString(R.string.mustInstallTitle));
        tvsure.setText("安装");
        tvsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installAPK(new File(Constants.SD_APK));

            }
        });
        dialog.show();
    }

    /**
     * Starts the system package installer for the given APK, but only after hasSameSignature
     * confirms it; otherwise it returns without any message. The log line records the path being
     * installed.
     */
    protected void installAPK(File apkfile) {
        Log.i("123456", "apk file=" + apkfile.toString());
        if (!hasSameSignature(apkfile)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.hxh.fileprovider", apkfile);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Older versions take a plain file URI; the new-task flag lets the installer start as
            // its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**
     * Returns true only when the APK parses, carries signatures, declares this app's package name,
     * and its signature array equals the installed app's. Arrays.equals compares element by
     * element, so the count and order must match too. An unreadable file or an unknown own package
     * gives false.
     */
    private boolean hasSameSignature(File apkfile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !TextUtils.equals(archive.packageName, mContext.getPackageName())) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Binds the three tab areas to showFragment with indexes 0, 1 and 2 and builds the view and
     * label lists in that same order.
     */
    private void intFindId() {

        mimgNote = (LinearLayout) findViewById(R.id.note_img);
        mimgNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(0);
            }
        });
        mimgFind = (LinearLayout) findViewById(R.id.find_img);
        mimgFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(1);
            }
        });
        mimgMine = (RelativeLayout) findViewById(R.id.mine_img);
        mimgMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(2);
            }
        });
        mimgList = new ArrayList<View>();
        mimgList.add(mimgNote);
        mimgList.add(mimgFind);
        mimgList.add(mimgMine);
        mtextNote = (TextView) findViewById(R.id.note_text);
        mtextFind = (TextView) findViewById(R.id.find_text);
        mtextMine = (TextView) findViewById(R.id.mine_text);
        // The message badge; showImgAndWord hides it when the mine tab is selected and
        // MainMessageVisibleEvent toggles it.
        mtextMessage = (TextView) findViewById(R.id.message_mark);
        mtextList = new ArrayList<TextView>();
        mtextList.add(mtextNote);
        mtextList.add(mtextFind);
        mtextList.add(mtextMine);

    }

    /**
     * Adds all three fragments to fill_layout in one transaction, mine first and note last, then
     * shows only index 0. miPosition starts at 0, so this first switch uses the left-side slide
     * animations.
     */
    private void initFragments() {
        mfragmentList = new ArrayList<Fragment>();
        mfragmentList.add(noteFragment);
        mfragmentList.add(myclazzAndpunchFragemnt);
        mfragmentList.add(mineFragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fill_layout, mfragmentList.get(2));
        ft.add(R.id.fill_layout, mfragmentList.get(1));
        ft.add(R.id.fill_layout, mfragmentList.get(0));
        ft.commit();
        showFragmentAtPosition(0);
        showImgAndWord(0);

    }


    /**
     * Stores the one listener used for opening the punch list; a later call replaces the earlier
     * one.
     */
    public void GetPunchLsit(JPushListener mJPushListener) {
        this.mJPushListener = mJPushListener;
    }

    /**
     * Any new intent delivered to this running instance returns to the note tab; the new intent's
     * extras are not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showFragmentAtPosition(0);
        showImgAndWord(0);


    }

    /**
     * Handles only RESULT_OK returns whose data carries ReciteWordsActivity.TAG equal to To_Clazz
     * or To_punch: either one switches to tab 1, then the fragment shows the class view or the
     * punch list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (TextUtils.equals(data.getStringExtra(ReciteWordsActivity.TAG), ReciteWordsActivity.To_Clazz)) {
                gotoClazz();
                myclazzAndpunchFragemnt.showMyclazz();
            } else if (TextUtils.equals(data.getStringExtra(ReciteWordsActivity.TAG), ReciteWordsActivity.To_punch)) {
                gotoClazz();
                myclazzAndpunchFragemnt.showPunchList();
            }
        }
    }

    /**
     * 去打卡
     */
    public void gotoClazz() {
        // Switches to tab 1 and highlights it, keeping fragment and tab bar in step.
        showFragmentAtPosition(1);
        showImgAndWord(1);
    }


    /**
     * Moving to a higher index slides in from the right, while the same or a lower index slides in
     * from the left; from 0 to 2 uses slide_in_right, from 2 to 1 uses slide_in_left. miPosition
     * is updated before commit so the next call compares against this target. The list must be
     * filled by initFragments first.
     */
    private void showFragmentAtPosition(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (position > miPosition) {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        miPosition = position;
        for (int i = 0; i < mfragmentList.size(); i++) {
            if (i == position) {
                ft.show(mfragmentList.get(i));
            } else {
                ft.hide(mfragmentList.get(i));
            }
        }
        ft.commit();
    }

    /**
     * The loop bound 3 matches the sizes of both view lists. Selecting index 2 also hides the
     * message badge, while selecting 0 or 1 leaves the badge as it is.
     */
    private void showImgAndWord(int position) {
        for (int i = 0; i < 3; i++) {
            if (i == position) {
                mimgList.get(i).setSelected(true);
                mtextList.get(i).setSelected(true);
                if (position == 2)
                    mtextMessage.setVisibility(View.INVISIBLE);
            } else {
                mimgList.get(i).setSelected(false);
                mtextList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Public entry used by the tab clicks that keeps fragment and highlight together.
     */
    public void showFragment(int fragNo) {
        showFragmentAtPosition(fragNo);
        showImgAndWord(fragNo);
    }

    @Subscribe
    public void onEventMainThread(ToLookMyPlanEvent event) {
        Intent intent = new Intent();
        if (event.isbTolook())
            intent.setClass(mContext, MyVocabularyActivity.class);
        else
            intent.setClass(mContext, ChangeLearnPlanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Lexion, mlexiconplan);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A resend batch needs pending offline words, a network connection and no batch already
        // running; the DB is queried again for the loop.
        if ((mDBUtil.GetNotConnectWord().size() > 0) && Tools.isNetworkConnected(mContext) && (mQueueNum == null && mQueue == null)) {
            // The key list and the Volley queue are created before any toEdit call, because toEdit
            // adds its request to mQueue.
            mQueueNum = new ArrayList<String>();
            mQueue = Volley.newRequestQueue(mContext);
            for (ReciteWordsActivity.Word word : mDBUtil.GetNotConnectWord()) {
                mQueueNum.add(word.getWord_id() + "-" + word.getUser_plan_id());
                toEdit(word);
            }
        }
        // The notice is fetched on every start, including returns from other screens, so a stored
        // notice can be handled again.
        new GetNoticTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the saved ToalkFrom value each time this screen comes to the foreground.
        SharedPreferencesUtil.setSaveToalkFrom(mContext, "");
    }

    /**
     * Three separate checks can reload the plan: the saved plan id differs from muserPlanid (say 5
     * here, 7 saved), the saved plan id list differs from strplans, or the learning-book-time flag
     * is set, and that flag is then cleared. Each check resets mIpage to 1 and starts its own
     * ToGetLexiconPlanTask, so one restart can start more than one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (muserPlanid != SharedPreferencesUtil.getSaveUserPlanId(mContext)) {
            mIpage = 1;
            new ToGetLexiconPlanTask().execute();
        }
        if (strplans != null && !TextUtils.equals(strplans, SharedPreferencesUtil.getSavePlanIds(mContext))) {
            mIpage = 1;
            new ToGetLexiconPlanTask().execute();
        }
        if (SharedPreferencesUtil.getSaveLearningBookTime(mContext)) {
            mIpage = 1;
            new ToGetLexiconPlanTask().execute();
            SharedPreferencesUtil.setSaveLearningBookTime(mContext, false);
        }
        // onStart runs right after onRestart; once this block makes mQueue non-null, the same
        // check in onStart fails, so each word is queued once per restart.
        if ((mDBUtil.GetNotConnectWord().size() > 0) && Tools.isNetworkConnected(mContext) && (mQueueNum == null && mQueue == null)) {
            mQueueNum = new ArrayList<String>();
            mQueue = Volley.newRequestQueue(mContext);
            for (ReciteWordsActivity.Word word : mDBUtil.GetNotConnectWord()) {
                mQueueNum.add(word.getWord_id() + "-" + word.getUser_plan_id());
                toEdit(word);
            }
        }
    }

    /**
     * Shows or hides the message badge as the event asks.
     */
    @Subscribe
    public void onEventMainThread(MainMessageVisibleEvent event) {
        if (event.isbVisible())
            mtextMessage.setVisibility(View.VISIBLE);
        else
            mtextMessage.setVisibility(View.INVISIBLE);
    }

    /**
     * Reloads user info, which goes on to the plan, token and word file steps, and starts a resend
     * batch under the same conditions as onStart.
     */
    @Subscribe
    public void onEventMainThread(GoToRefreshEvent messageEvent) {
        new GetUserInfoTask().execute();
        if ((mDBUtil.GetNotConnectWord().size() > 0) && Tools.isNetworkConnected(mContext) && (mQueueNum == null && mQueue == null)) {
            mQueueNum = new ArrayList<String>();
            mQueue = Volley.newRequestQueue(mContext);
            for (ReciteWordsActivity.Word word : mDBUtil.GetNotConnectWord()) {
                mQueueNum.add(word.getWord_id() + "-" + word.getUser_plan_id());
                toEdit(word);
            }
        }
    }

    /**
     * POSTs one offline word to updateWordBook through mQueue, so the caller must have created the
     * queue. On success the word's DB row and its key are removed; on error only the key is
     * removed, which leaves the row for a later batch. When no keys remain, both fields go back to
     * null and the next batch may start. With keys "12-3" and "15-3", after both responses the
     * list is empty and is cleared.
     */
    public void toEdit(final ReciteWordsActivity.Word mword) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://vocab.example/Api/Word/updateWordBook", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A response that arrives after the fields were reset finds mQueueNum null and
                // changes nothing.
                if (mQueueNum != null) {
                    if (mQueueNum.size() > 0) {
                        mDBUtil.DelNotConnectWord(mword.getWord_id() + "-" + mword.getUser_plan_id());
                        mQueueNum.remove(mword.getWord_id() + "-" + mword.getUser_plan_id());
                    }
                    if (mQueueNum.size() == 0) {
                        mQueueNum = null;
                        mQueue = null;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mQueueNum != null) {
                    if (mQueueNum.size() > 0)
                        mQueueNum.remove(mword.getWord_id() + "-" + mword.getUser_plan_id());
                    if (mQueueNum.size() == 0) {
                        mQueueNum = null;
                        mQueue = null;
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls getParams when building the request body; the word is sent as
                // getStrWord's nested array text, along with the saved user and company ids.
                Map<String, String> map = new HashMap<String, String>();
                map.put("salt", Constants.BASE_SALT);
                map.put("version", String.valueOf(1));
                map.put("word_book", getStrWord(mword));
                map.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                map.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Builds a one-row nested array of ten fields in a fixed order: type, word id, easy, collect,
     * skilled, new, time, user, plan id, num. For type 2, word 15, flags 0,1,0,1, time 1500, user
     * 9, plan 3 and num 4 it returns "[[2,15,0,1,0,1,1500,9,3,4]]". Values are appended with
     * string concatenation, so nothing is quoted.
     */
    private String getStrWord(ReciteWordsActivity.Word words) {
        StringBuffer str = new StringBuffer();
        str.append("[");
        str.append("[");
        str.append(words.getType_id() + ",");
        str.append(words.getWord_id() + ",");
        str.append(words.getIs_easy() + ",");
        str.append(words.getIs_collect() + ",");
        str.append(words.getIs_skilled() + ",");
        str.append(words.getIs_new() + ",");
        str.append(words.getTime() + ",");
        str.append(words.getUser_id() + ",");
        str.append(words.getUser_plan_id() + ",");
        str.append(words.getNum());
        str.append("]");
        str.append("]");
        return str.toString();
    }

    /**
     * Requests a chat token from the Rong server API; any exception leaves the result as an empty
     * string.
     */
    private class getTokenTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... sUrl) {
            String strResult = "";
            try {
                // The signature is the SHA-1 of the app secret constant followed by the nonce and
                // the timestamp, and it is sent along with both of them.
                String nonce = Tools.getNum() + "";
                String Timestamp = DateUtils.getCurrentDate() + "";
                String sign = MD5Util.sha1("YOUR_RONG_APP_SECRET" + nonce + Timestamp);
                // The saved user name is sent as both the user id and the display name, and the
                // portrait URL is the server base plus the saved picture path.
                strResult = OkhttpUtils.doPostGetToken("http://api.cn.ronghub.com/user/getToken.json",
                        SharedPreferencesUtil.getSaveUserName(mContext),
                        SharedPreferencesUtil.getSaveUserName(mContext),
                        "http://vocab.example/" + SharedPreferencesUtil.getSaveUserPicurl(mContext), "YOUR_RONG_APP_KEY", nonce, Timestamp, sign);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String s) {
            // Code 200 saves the token and connects with the saved value; an empty or non-JSON
            // result throws and is printed.
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getInt("code") == 200) {
                    SharedPreferencesUtil.setSaveToken(mContext, jsonObject.getString("token"));
                    connect(SharedPreferencesUtil.getSaveToken(mContext));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The word file step starts whether or not the token call succeeded.
            new GetdownLoadtxtTask().execute();

        }
    }

    /**
     * Connects the chat client with the token; success, error and incorrect-token results are all
     * ignored.
     */
    private void connect(String token) {

        RongIM.connect(token, new RongIMClient.ConnectCallback() {


            @Override
            public void onSuccess(String userId) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onTokenIncorrect() {
            }
        });
    }

    /**
     * Replaces any earlier listener; the tasks here call it without checking for null, so it has
     * to be registered before they report.
     */
    public void GetDialog(OnDialogListener listener) {//-1,0,1
        this.dialogeListener = listener;
    }

    /**
     * Status values sent: -1 for a failed request or download, 1 when a file download or DB import
     * starts, 0 when the word data is ready.
     */
    public interface OnDialogListener {
        void mOnDialogListener(int status);
    }


    /**
     * POSTs the saved company and user ids to the lexicon plan endpoint and stores the plan
     * summary used by the other tasks and screens.
     */
    private class ToGetLexiconPlanTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            String string = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                string = OkhttpUtils.asyncPostString("http://vocab.example/Api/Lesson/lexiconPlan", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return string;
        }

        @Override
        protected void onPostExecute(String result) {
            String strtypes;
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                LexiconPlan lexiconPlan;
                try {
                    lexiconPlan = gson.fromJson(result, LexiconPlan.class);
                } catch (JsonSyntaxException e) {   // 不是JSON(如错误页)
                    ToastUtils.showTextToast(mContext, "获取信息失败");
                    dialogeListener.mOnDialogListener(-1);
                    return;
                }
                if (null != lexiconPlan) {
                    // Only a flagged plan replaces mlexiconplan and the saved ids; an unflagged or
                    // null plan still goes on to the token step below.
                    if (lexiconPlan.isFlag()) {
                        mlexiconplan = lexiconPlan;
                        StringBuffer sbtype_id = new StringBuffer(), sbplan_id = new StringBuffer();
                        for (int i = 0; i < mlexiconplan.getPlan().size(); i++) {
                            sbtype_id.append(mlexiconplan.getPlan().get(i).getType_id() + ",");
                            sbplan_id.append(mlexiconplan.getPlan().get(i).getId() + ",");
                            // is_check arrives as a string; every plan with value 0 is saved in
                            // turn, so the last one in the list becomes the current plan.
                            if (Integer.parseInt(mlexiconplan.getPlan().get(i).getIs_check()) == 0) {
                                muserPlanid = Integer.parseInt(mlexiconplan.getPlan().get(i).getId());
                                SharedPreferencesUtil.setSaveUserPlanId(mContext, muserPlanid);
                            }
                        }
                        // The trailing comma is cut off: type ids 4 and 7 give "4,7," and then
                        // "4,7", while an empty plan list gives "" because Math.max keeps the end
                        // index at 0.
                        strtypes = sbtype_id.toString().substring(0, Math.max(0, sbtype_id.toString().length() - 1));
                        strplans = sbplan_id.toString().substring(0, Math.max(0, sbplan_id.toString().length() - 1));
                        SharedPreferencesUtil.setSavePlanBookIds(mContext, strtypes);
                        SharedPreferencesUtil.setSavePlanIds(mContext, strplans);
                        // Subscribers get the new plan through GetMyVocabulary after the
                        // preferences are saved.
                        EventBus.getDefault().post(new GetMyVocabulary(mlexiconplan));
                    }
                }
                new getTokenTask().execute();
            } else {
                ToastUtils.showTextToast(mContext, "获取信息失败");
                dialogeListener.mOnDialogListener(-1);
            }
        }
    }

    /**
     * POSTs the saved company and user ids to fetch the user profile, saves its fields to
     * preferences, and starts the plan fetch.
     */
    private class GetUserInfoTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                strResult = OkhttpUtils.asyncPostString("http://vocab.example/Api/User/getUserInfoByUserId", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                if (userInfo.isFlag()) {
                    // A user without a plan is sent to CompletedataActivity when both name and
                    // picture are empty, otherwise to ChooseThesaurusActivity, and this activity
                    // finishes.
                    if (null != userInfo.getInfo().getUser_plan_id()) {
                        SharedPreferencesUtil.setSaveUserPlanId(mContext, Integer.parseInt(userInfo.getInfo().getUser_plan_id().toString()));
                    } else {
                        if (TextUtils.isEmpty(userInfo.getUser().getName()) && TextUtils.isEmpty(userInfo.getUser().getPicurl())) {
                            startActivity(new Intent(mContext, CompletedataActivity.class));
                            finish();
                            return;
                        }
                        startActivity(new Intent(mContext, ChooseThesaurusActivity.class));
                        finish();
                    }
                    if (null != userInfo.getUser().getName())
                        SharedPreferencesUtil.setSaveNickName(mContext, userInfo.getUser().getName().toString());
                    // A missing punch total is saved as "0".
                    SharedPreferencesUtil.setSaveUserPunchAll(mContext, (null == userInfo.getInfo().getPunch_all()) ? "0" : userInfo.getInfo().getPunch_all().toString());
                    if (null != userInfo.getRanking()) {
                        SharedPreferencesUtil.setSaveUserRanking(mContext, userInfo.getRanking());
                    }
                    SharedPreferencesUtil.setSaveUserName(mContext, userInfo.getUser().getUsername());
                    // A saved deadline earlier than the current date shows the expired toast,
                    // opens WelcomeActivity and finishes this screen.
                    if (SharedPreferencesUtil.getSaveDeadline(mContext) < DateUtils.getCurrentDate()) {
                        ToastUtils.showTextToast(mContext, "账号已过期");
                        startActivity(new Intent(mContext, WelcomeActivity.class));
                        finish();
                    }
                    // Registers the saved user name as the JPush alias with no tags; the outcome
                    // goes to mAliasCallback.
                    JPushInterface.setAliasAndTags(mContext, SharedPreferencesUtil.getSaveUserName(mContext), null, mAliasCallback);
                    // The picture path is saved only when it is non-empty, so an empty value keeps
                    // the previous one.
                    if (userInfo.getUser().getPicurl().length() > 0) {
                        SharedPreferencesUtil.setSaveUserPicurl(mContext, userInfo.getUser().getPicurl());
                    }
                    // Both fragments refresh their pictures only while mineFragment is attached to
                    // an activity.
                    if (mineFragment.getActivity() != null) {
                        myclazzAndpunchFragemnt.refreshPic();
                    }
                    if (mineFragment.getActivity() != null) {
                        mineFragment.refreshPic();
                    }
                    if (null != userInfo.getUser().getWeixin())
                        SharedPreferencesUtil.setSaveUserWeiXin(mContext, userInfo.getUser().getWeixin());
                    // The QQ value goes into the slot that LoginTask reads as its second auth_str
                    // choice.
                    if (null != userInfo.getUser().getQq())
                        SharedPreferencesUtil.setSaveUserWeibo(mContext, userInfo.getUser().getQq());
                    // Clears the DB time records before the plan fetch that continues the chain.
                    mDBUtil.DeleteTimeKeep();
                    new ToGetLexiconPlanTask().execute();
                } else {
                    dialogeListener.mOnDialogListener(-1);
                    ToastUtils.showTextToast(mContext, "获取个人信息失败");
                }
            } else {
                dialogeListener.mOnDialogListener(-1);
                ToastUtils.showTextToast(mContext, "获取个人信息失败，请稍后重试");
            }
        }
    }

    /**
     * Logs in with the saved credentials and, on success, saves the user and company ids that
     * later requests send.
     */
    private class LoginTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));

                if (SharedPreferencesUtil.getSavePass(mContext).length() == 0) {   // a third-party session
                    String strWeiXin = SharedPreferencesUtil.getSaveUserWeiXin(mContext);
                    // Sends the saved WeiXin string, or the saved Weibo slot when WeiXin is empty,
                    // to the third-party login URL.
                    stringMap.put("auth_str", strWeiXin.length() > 0 ? strWeiXin : SharedPreferencesUtil.getSaveUserWeibo(mContext));
                    strResult = OkhttpUtils.asyncPostString(Constants.URL_AUTHLOGIN, stringMap);
                } else {
                    stringMap.put("username", SharedPreferencesUtil.getSaveUserName(mContext));
                    // A password login sends the user name and the MD5 of the saved password to
                    // checkUser.
                    stringMap.put("password", MD5Util.encrypt(SharedPreferencesUtil.getSavePass(mContext)));
                    strResult = OkhttpUtils.asyncPostString("https://vocab.example/Api/Login/checkUser", stringMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    LoginMsg loginMsg = gson.fromJson(result, LoginMsg.class);
                    // The user and company ids arrive as strings and are saved as ints; a failed
                    // login returns to WelcomeActivity with the server message. Any exception here
                    // is caught and printed.
                    if (loginMsg.isFlag()) {
                        SharedPreferencesUtil.setSaveUserId(mContext, Integer.parseInt(loginMsg.getUser_id()));
                        SharedPreferencesUtil.setSaveCompanyId(mContext, Integer.parseInt(loginMsg.getCompany_id()));
                        new GetUserInfoTask().execute();
                    } else {
                        startActivity(new Intent(mContext, WelcomeActivity.class));
                        ToastUtils.showTextToast(mContext, loginMsg.getMessage());
                        finish();
                    }
                } else {
                    // An empty result, from no response or an exception in the background, shows
                    // the no-network toast and reports -1.
                    ToastUtils.showTextToast(mContext, R.string.NoUseNet);
                    dialogeListener.mOnDialogListener(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * POSTs the saved user plan id and company id to downloadTxt, which returns the word file path
     * and its type id.
     */
    private class GetdownLoadtxtTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));
                stringMap.put("user_plan_id", String.valueOf(SharedPreferencesUtil.getSaveUserPlanId(mContext)));
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                strResult = OkhttpUtils.asyncPostString("http://vocab.example/Api/Word/downloadTxt", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {

            JSONObject object;
            if (!TextUtils.isEmpty(result)){
                try {
                object = new JSONObject(result);
                txtUrl = object.getString("file_url");
                type_id = object.getString("type_id");
                // For "files/txt/cet4.txt", txtName is "cet4.txt", txtBaseName is "cet4" and the
                // local file is SD_TMP plus "cet4.txt".
                txtName = txtUrl.substring(txtUrl.lastIndexOf("/") + 1);
                txtBaseName = txtName.substring(0, txtName.indexOf("."));
                strLocalFile = Constants.SD_TMP + txtName;
                File fileboook = new File(strLocalFile);
                // Three cases: without the local file, the book's plan and learned rows are
                // deleted and the file is downloaded; with the file but no words in the DB, it is
                // imported; otherwise the data is ready and 0 is reported.
                if (!fileboook.exists()) {
                    mDBUtil.DeletePlan(type_id);
                    mDBUtil.DeleteLearned(type_id, muserPlanid);
                    new DownloadFile().execute();
                } else if (!mDBUtil.isHasWords(type_id)) {
                    new txtAddDbRefresh().execute();
                } else
                    dialogeListener.mOnDialogListener(0);
            }catch (JSONException e){
                e.printStackTrace();
            }
            } else {
                dialogeListener.mOnDialogListener(-1);
                ToastUtils.showTextToast(mContext, "获取信息失败");
            }
        }
    }

    /**
     * Downloads an update APK to SD_APK and shows the install dialog only when the download
     * succeeds and the signature matches; a mismatched file is deleted. installAPK checks the
     * signature again before installing.
     */
    public class DownloadTask extends AsyncTask<String, Double, Boolean> {
        private long totalSize;
        private long currentSize;


        @Override
        protected Boolean doInBackground(String... params) {
            try {
                OkhttpUtils.DownLoadUrlFile(params[0], Constants.SD_APK);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            File apkfile = new File(Constants.SD_APK);
            if (!hasSameSignature(apkfile)) {
                apkfile.delete();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                showMustInstall();
            }
        }
    }

    /**
     * Reports 1, downloads the word file to SD_TMP plus txtName, and imports it when the returned
     * path equals strLocalFile; a failed download returns null, which shows the no-network toast
     * and reports -1.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogeListener.mOnDialogListener(1);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            String filePath = null;
            try {
                filePath = OkhttpUtils.DownLoadUrlFile("http://vocab.example/" + txtUrl, Constants.SD_TMP + txtName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return filePath;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                ToastUtils.showTextToast(mContext, R.string.NoUseNet);
                dialogeListener.mOnDialogListener(-1);
            } else if (TextUtils.equals(s, strLocalFile)) {
                new txtAddDbRefresh().execute();
            }
        }
    }

    //向数据库中添加单词
    private class txtAddDbRefresh extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogeListener.mOnDialogListener(1);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                if (!mDBUtil.isHasWords(type_id)) {
                    String encoding = "GBK";//字符编码，防止乱码
                    File fileboook = new File(strLocalFile);
                    InputStreamReader read = new InputStreamReader(new FileInputStream(fileboook), encoding);// 考虑到编码格式
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt = null;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                        stringBuilder.append(lineTxt);
                    }
                    read.close();
                    JSONArray jsonArray = new JSONArray(stringBuilder.toString());
                    // The builder is emptied once the array is parsed, dropping its copy of the
                    // file text.
                    stringBuilder.delete(0, stringBuilder.length());
                    if (mDBUtil.AddBook(type_id, jsonArray)) {
                        int num = 0;
                        String strResult = "";
                        do {
                            // The first pass uses mIpage as it is; a later pass runs only after a
                            // full page and moves on to the next page.
                            if (num == 100)
                                mIpage++;
                            Map<String, String> stringMap = new ArrayMap<>();
                            try {
                                stringMap.put("salt", Constants.BASE_SALT);
                                stringMap.put("version", String.valueOf(1));
                                stringMap.put("p", String.valueOf(mIpage));
                                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                                stringMap.put("type", "is_all");
                                stringMap.put("limit", "100");
                                strResult = OkhttpUtils.asyncPostString("http://vocab.example/Api/Word/updateWordBook", stringMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stringMap.clear();
                            Gson g = new Gson();
                            WordBook wordBook = g.fromJson(strResult, WordBook.class);
                            num = 0;
                            if (wordBook != null && wordBook.isFlag()) {
                                num = wordBook.getWordBook().size();
                                mDBUtil.UpDateBook(type_id, wordBook.getWordBook());
                            }
                        } while (num == 100);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, whether reading, parsing or a DB error, returns null, which
                // triggers the retry in onPostExecute.
                return null;
            }

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // On failure the local file and the book's DB rows are removed and the file is
            // downloaded again; execute runs DownloadFile's onPreExecute at once, so the listener
            // gets 1 there before the 0 below.
            if (s == null) {
                File fileboook = new File(strLocalFile);
                fileboook.delete();
                mDBUtil.DeletePlan(type_id);
                mDBUtil.DeleteLearned(type_id, muserPlanid);
                new MainActivity.DownloadFile().execute();
            }
            dialogeListener.mOnDialogListener(0);
        }
    }

    /**
     * POSTs the app version code, the source "android" and a login flag to the notice endpoint;
     * is_login is "1" only when the saved user id is above 0.
     */
    private class GetNoticTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", "1");
                stringMap.put("app_version", String.valueOf(Tools.getVersionCode(mContext)));
                stringMap.put("source", "android");
                stringMap.put("is_login", SharedPreferencesUtil.getSaveUserId(mContext) > 0 ? "1" : "0");
                strResult = OkhttpUtils.asyncPostString("http://vocab.example/api/login/windows", stringMap);
                stringMap.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    // A flagged response is stored as the current notice and then handled by
                    // dbGetNotice, which reads it back from the DB; a non-JSON body is caught and
                    // printed.
                    if (new JSONObject(result).getBoolean("flag")) {
                        mDBUtil.AddNotice(result);
                        dbGetNotice();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration made in onCreate so no events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The back key exits only when pressed within 2000 ms of the previous toast. A press at 10000
     * shows the toast, a press at 11500 (1500 later) finishes, and a press at 12500 instead would
     * toast again. The back key is consumed either way; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtils.showTextToast(mContext, "再按一次退出词汇通");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
