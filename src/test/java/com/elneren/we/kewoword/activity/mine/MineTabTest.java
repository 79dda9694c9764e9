/*
 * Tests the main screen's mine tab and the screens it leads to against the local server
 * AppTestBase starts, each logged in as a seeded user whose id picks the phone and the data.
 * Helpers chain the navigation: mine logs in and opens the tab, open clicks a row and follows the
 * started screen, and settings goes two screens deeper. unreachable points the server property
 * elsewhere for a block of steps to take the failure paths. Private AsyncTask fields are read by
 * reflection so tests can wait for background loads to finish.
 */
package com.elneren.we.kewoword.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elneren.we.kewoword.AppTestBase;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.LaunchActivity;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.activity.WelcomeActivity;
import com.elneren.we.kewoword.custom.MyDatePicker;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.event.MessageEvent;
import com.elneren.we.kewoword.model.WordBook;
import com.elneren.we.kewoword.util.MD5Util;
import com.elneren.we.kewoword.rong.ConversationListActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


/** The mine tab and the screens it opens (issue 7), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the avatar's pixels
public class MineTabTest extends AppTestBase {
    /** Start, logged in as a seeded user, on the mine tab once the user info is in. */
    private static MainActivity mine(int uid) {
        // The phone is built from the id, so user 3 gets 13800000003. Only one-digit ids give an
        // 11-digit phone.
        saveUser(uid, "1380000000" + uid);
        SharedPreferencesUtil.setGuideState(context(), true);
        open(LaunchActivity.class, null);
        MainActivity main = follow(MainActivity.class);
        click(main, R.id.mine_img);
        // An empty nickname means the user info has not arrived yet.
        waitUntil("the mine tab filled", () -> text(main, R.id.mineNickName_text).length() > 0);
        return main;
    }

    /**
     * This overloads AppTestBase's open: it clicks a row on the main screen and brings up the
     * screen that row starts.
     */
    private static <T extends Activity> T open(MainActivity main, int row, Class<T> screen) {
        click(main, row);
        return follow(screen);
    }

    private static SettingActivity settings(MainActivity main) {
        // Settings are reached through MySettingActivity and then its row.
        click(open(main, R.id.rl_mineSetting, MySettingActivity.class), R.id.rl_ToSettingActivity);
        return follow(SettingActivity.class);
    }

    /** The server out of reach while the steps run (the device still has a network). */
    private static void unreachable(Runnable steps) {
        String url = System.getProperty("kewo.server");
        // While the steps run, the server is replaced by port 1 of the loopback address. The
        // finally block restores the real address even when a step fails, so later steps and tests
        // reach the server again.
        System.setProperty("kewo.server", "http://127.0.0.1:1/");
        try {
            steps.run();
        } finally {
            System.setProperty("kewo.server", url);
        }
    }

    private static List<Float> ys(LineChart chart) {
        // Only the chart's first data set is read. In the returned list, index i holds the entry
        // at position i.
        ILineDataSet set = chart.getLineData().getDataSets().get(0);
        List<Float> y = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) y.add(set.getEntryForIndex(i).getY());
        return y;
    }

    @Test
    public void mineTabShowsTheUserOpensEachEntryAndTheMessageDot() {
        MainActivity main = mine(2);
        // Seeded user 2 has the nickname and punch total checked here.
        assertEquals("Lily", text(main, R.id.mineNickName_text));
        assertEquals("6", text(main, R.id.minePunchAll_text));
        int[] rows = {R.id.rl_mineHead, R.id.rl_mineMyBook, R.id.rl_minePlan, R.id.rl_mineWordBook, R.id.rl_mineStudyCount,
                R.id.rl_mineClock, R.id.rl_mineMessage, R.id.rl_mineSetting, R.id.rl_mineFeedBack, R.id.rl_mineAbout};
        Class<?>[] screens = {SettingActivity.class, MyVocabularyActivity.class, ChangeLearnPlanActivity.class,
                WordBookActivity.class, StudyCountActivity.class, ClockCalendarActivity.class, ConversationListActivity.class,
                MySettingActivity.class, FeedBackActivity.class, AboutUsActivity.class};
        // Rows and screens are paired by index. Each row must start exactly its screen, and the
        // screens opened earlier stay up.
        for (int i = 0; i < rows.length; i++) open(main, rows[i], screens[i].asSubclass(Activity.class));
        // The dot appears when a MessageEvent(true) is posted on the default EventBus. isShown
        // also requires every ancestor to be visible.
        EventBus.getDefault().post(new MessageEvent(true));
        assertTrue(main.findViewById(R.id.mineMessage_dot).isShown());
    }

    @Test
    public void avatarFromTheAlbumAndANewNicknameShowOnTheTab() throws Exception {
        MainActivity main = mine(1);
        SettingActivity setting = settings(main);
        click(setting, R.id.rl_settingHead);
        ShadowDialog.getLatestDialog().findViewById(R.id.chooseImg_album).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album's answer is a content URI, after which the app asks for a crop.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The test writes a 60x60 red PNG into the file the crop was to fill.
        try (OutputStream out = new FileOutputStream(setting.imageSetUtils.cropImgFile)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);   // what the crop app does
        }
        // The crop result carries no data, so the app reads the image from the file.
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, null);
        toast("提交成功");
        String pic = SharedPreferencesUtil.getSaveUserPicurl(context());
        assertTrue(pic, pic.startsWith("Uploads/head/1_"));
        // A direct post confirms the server stored the new picture path for user 1.
        assertTrue(post("Api/User/getUserInfoByUserId", "user_id", "1").contains(pic));

        click(setting, R.id.rl_settingNickName);
        ChangeNickNameActivity nick = follow(ChangeNickNameActivity.class);
        type(nick, R.id.settingNickName_edit, "小明同学");
        unreachable(() -> {
            click(nick, R.id.saveChange_btn);
            toast("提交失败");
        });
        type(nick, R.id.settingNickName_edit, "小明");
        click(nick, R.id.saveChange_btn);   // the name as it is
        // The unchanged name is refused before any length rule, although it has as few characters
        // as the refused Ab.
        assertEquals("昵称未修改", lastToast());
        type(nick, R.id.settingNickName_edit, "Ab");
        click(nick, R.id.saveChange_btn);
        assertEquals("字符长度请在4-24之间", lastToast());
        type(nick, R.id.settingNickName_edit, "小明同学");
        click(nick, R.id.saveChange_btn);
        waitUntil("saved", nick::isFinishing);
        // Index 1 is the main screen, after LaunchActivity at index 0. Pausing and resuming it
        // makes it show the saved nickname.
        screens.get(1).pause().resume();   // back on the main screen
        assertEquals("小明同学", text(main, R.id.mineNickName_text));
        ImageView head = main.findViewById(R.id.mineHead_img);
        // The avatar loads asynchronously, so the test polls until its centre pixel is red.
        waitUntil("the new avatar", () -> centre(head.getDrawable()) == Color.RED);
    }

    /**
     * The drawable is drawn at its intrinsic size and the centre pixel is returned. The result is
     * 0 for null or a drawable without a size, which never equals red.
     */
    private static int centre(Drawable d) {
        if (d == null || d.getIntrinsicWidth() <= 0) return 0;
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void changedPasswordLogsIn() {
        MainActivity main = mine(3);
        click(settings(main), R.id.rl_changePassword);
        ChangePasswordActivity change = follow(ChangePasswordActivity.class);
        // The seeded password is 123456, so 111111 is refused as the old password.
        type(change, R.id.edit_oldPassword, "111111");
        type(change, R.id.edit_newPassword, "654321");
        click(change, R.id.changePassword_btn);
        assertEquals("原密码错误", lastToast());
        type(change, R.id.edit_oldPassword, "123456");
        click(change, R.id.changePassword_btn);
        toast(context().getString(R.string.changeSuccess));
        // The new password replaces the saved one.
        assertEquals("654321", SharedPreferencesUtil.getSavePass(context()));

        // Clearing the id logs the user out, so the next start shows the login screen, where the
        // new password must work.
        SharedPreferencesUtil.setSaveUserId(context(), -1);
        open(LaunchActivity.class, null);
        WelcomeActivity login = follow(WelcomeActivity.class);
        type(login, R.id.phone_edit, "13800000003");
        type(login, R.id.pwd_edit, "654321");
        click(login, R.id.login_btn);
        started(MainActivity.class);
        assertEquals(3, SharedPreferencesUtil.getSaveUserId(context()));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        MainActivity main = mine(1);
        FeedBackActivity feed = open(main, R.id.rl_mineFeedBack, FeedBackActivity.class);
        click(feed, R.id.btn_postFeed);
        assertEquals("反馈内容不能为空", lastToast());
        // An empty feedback is refused without showing a progress dialog.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        StringBuilder long250 = new StringBuilder();
        for (int i = 0; i < 250; i++) long250.append('好');
        type(feed, R.id.editText_words, long250.toString());
        // Of 250 typed characters the field keeps 200, and the counter reads 0 at that limit.
        assertEquals(200, text(feed, R.id.editText_words).length());
        assertEquals("0", text(feed, R.id.text_contentNum));
        // With the server out of reach, the progress dialog must still close. The same text is
        // then sent for real.
        unreachable(() -> {
            click(feed, R.id.btn_postFeed);
            waitUntil("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        });
        click(feed, R.id.btn_postFeed);
        toast(context().getString(R.string.feedSuccess));
        assertTrue(feed.isFinishing());
    }

    @Test
    public void planScreensSurviveAListWithoutACurrentPlanAndAFailedChange() throws Exception {
        saveUser(4, "13800000004");   // no plan yet
        ActivityController<ChangeLearnPlanActivity> none = open(ChangeLearnPlanActivity.class, null);
        // The plan list's private task is read by reflection to wait until it finishes.
        Field f = ChangeLearnPlanActivity.class.getDeclaredField("mPlanTask");
        f.setAccessible(true);
        AsyncTask<?, ?, ?> load = (AsyncTask<?, ?, ?>) f.get(none.get());
        waitUntil("the plans", () -> load.getStatus() == AsyncTask.Status.FINISHED);
        // The screen goes through stop, restart and resume after loading a list without a current
        // plan. The test passes if nothing throws.
        none.pause().stop().restart().start().resume();   // back from another app

        ChangeLearnPlanActivity plans = open(mine(1), R.id.rl_minePlan, ChangeLearnPlanActivity.class);
        // The first plan row exists once the list is filled.
        waitUntil("plans listed", () -> plans.findViewById(R.id.itemMyVocabularys_img) != null);
        click(plans, R.id.itemMyVocabularys_img);
        ChangePlanActivity change = follow(ChangePlanActivity.class);
        click(change, R.id.changePlan_img);
        MyDatePicker picker = (MyDatePicker) ShadowDialog.getLatestDialog();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 15);
        // The date chosen is 15 days from today.
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        unreachable(() -> {
            // Confirming the date while the server is out of reach must still close the dialog.
            picker.findViewById(R.id.dialog_pc_setdate_tv_ok).performClick();
            waitUntil("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void aWordIsHighlightedAsWrittenAndAClipThatWillNotLoadFreesTheButton() {
        saveUser(1, "13800000001");
        // The word contains a dot and begins the example sentence, so exactly one highlight must
        // start at index 0.
        WordBook.WordBookBean mr = new Gson().fromJson("{id:'1',word_id:'1',word:{name:'Mr.',soundmark:'ˈmɪstə',female:'n.',"
                + "paraphrase:'先生',example:'Mr. Brown and Mrs Brown',example_paraphrase:'布朗先生和布朗太太'}}", WordBook.WordBookBean.class);
        WordActivity word = open(WordActivity.class, new Intent(context(), WordActivity.class).putExtra(WordActivity.WordObj, mr)).get();
        Spanned example = (Spanned) ((TextView) word.findViewById(R.id.example_eng)).getText();
        ForegroundColorSpan[] lit = example.getSpans(0, example.length(), ForegroundColorSpan.class);
        assertEquals(1, lit.length);
        assertEquals(0, example.getSpanStart(lit[0]));
        // No sound clip can be loaded here, and after the failure the button must be clickable
        // again.
        click(word, R.id.sound_img);   // no clip can be loaded here
        assertTrue(word.findViewById(R.id.sound_img).isClickable());
    }

    @Test
    public void aboutShowsTheVersionAndTheServerHasNoNewerOne() throws Exception {
        AboutUsActivity about = open(mine(1), R.id.rl_mineAbout, AboutUsActivity.class);
        assertEquals("1.0", text(about, R.id.VersionName_text));
        // The version check is a private task, read by reflection so the click happens after it
        // has finished.
        Field f = AboutUsActivity.class.getDeclaredField("mCheckVersionTask");
        f.setAccessible(true);
        AsyncTask<?, ?, ?> check = (AsyncTask<?, ?, ?>) f.get(about);
        waitUntil("the version check", () -> check.getStatus() == AsyncTask.Status.FINISHED);
        click(about, R.id.rl_checkUpdate);
        assertEquals("已是最新版本", lastToast());
        // The new-version panel stays hidden.
        assertTrue(!about.findViewById(R.id.ll_newVersion).isShown());
    }

    private static StudyCountActivity stats() {
        StudyCountActivity s = open(mine(1), R.id.rl_mineStudyCount, StudyCountActivity.class);
        SwipeRefreshLayout swipe = s.findViewById(R.id.swipeLayout);
        // A finished refresh with a month data set means the statistics are in.
        waitUntil("the statistics", () -> !swipe.isRefreshing() && s.CountMonthSet != null);
        return s;
    }

    @Test
    public void studyStatisticsShowAWeekAndAMonth() {
        StudyCountActivity s = stats();
        assertEquals("小学常用词", text(s, R.id.learningBookName_text));
        assertEquals("22", text(s, R.id.personAllCount_text));
        LineChart words = s.findViewById(R.id.chart_words), minutes = s.findViewById(R.id.chart_times);
        // seeded: 1 day ago 6 words in 15 min, 2 days 5 in 10, 3 days 8 in 20, 5 days 3 in 5
        assertEquals(List.of(6f, 5f, 8f, 0f, 3f, 0f, 0f), ys(words));
        // Index i is i+1 days ago, so 8 at index 2 is three days ago.
        assertEquals(List.of(15f, 10f, 20f, 0f, 5f, 0f, 0f), ys(minutes));
        ((Spinner) s.findViewById(R.id.spinner_words)).setSelection(1);
        // Idling lets the spinner's selection listener switch the chart to a month.
        shadowOf(Looper.getMainLooper()).idle();
        // The month view has 30 points and keeps the same order, so index 2 is still three days
        // ago. The minutes chart keeps its week because only the words spinner changed.
        assertEquals(30, ys(words).size());
        assertEquals(8f, ys(words).get(2), 0);
        assertEquals(7, ys(minutes).size());
    }

    @Test
    public void pullToRefreshDoesNotPileUpPoints() {
        StudyCountActivity s = stats();
        // A refresh clears the month data at once, and the reload fills it again.
        s.onRefresh();
        assertNull(s.CountMonthSet);
        SwipeRefreshLayout swipe = s.findViewById(R.id.swipeLayout);
        waitUntil("the reload", () -> !swipe.isRefreshing() && s.CountMonthSet != null);
        ((Spinner) s.findViewById(R.id.spinner_times)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        LineChart minutes = s.findViewById(R.id.chart_times);
        // The reloaded month still has 30 points, with 20 at three days ago, so the second load
        // replaced the first instead of adding to it.
        assertEquals(30, ys(minutes).size());
        assertEquals(20f, ys(minutes).get(2), 0);
    }

    @Test
    public void clockInCalendarMarksTodayAfterAPunch() throws Exception {
        // A punch for today is sent straight to the server before the app starts.
        assertTrue(post("Api/User/punch", "user_id", "1", "company_id", "1").contains("\"flag\":true"));
        ClockCalendarActivity cal = open(mine(1), R.id.rl_mineClock, ClockCalendarActivity.class);
        // The six counted days are today plus the five seeded punches.
        waitUntil("the punch record", () -> text(cal, R.id.countClockDays_text).equals("6"));
        assertEquals("4", text(cal, R.id.continuousClockDays_text));   // today and the three days before
        GridView grid = (GridView) ((ViewFlipper) cal.findViewById(R.id.flipper1)).getChildAt(0);
        Calendar first = Calendar.getInstance();   // the device speaks English here
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell 0 is Sunday, so the first of the month sits at DAY_OF_WEEK - 1. A month starting on
        // a Wednesday (4) shows 1 in cell 3.
        TextView firstCell = grid.getAdapter().getView(first.get(Calendar.DAY_OF_WEEK) - 1, null, grid).findViewById(R.id.tv_calendar);
        assertEquals(1, Integer.parseInt(firstCell.getText().toString()));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH), punched = 0, todayColor = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_calendar);
            // Only cells with a GradientDrawable background are marked days.
            if (!(cell.getBackground() instanceof GradientDrawable)) continue;
            int color = ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor();
            if (Integer.parseInt(cell.getText().toString()) == today) todayColor = color;
            else if (color == 0xFFF2994A) punched++;
        }
        assertEquals(0xFF27AE60, todayColor);
        int expected = 0;   // the seeded punches (1, 2, 3, 5, 8 days ago) that fall in this month
        // Only offsets smaller than today's date fall in this month. On the 4th, the offsets 1, 2
        // and 3 count, so 3 cells are expected.
        for (int d : new int[]{1, 2, 3, 5, 8}) if (d < today) expected++;
        assertEquals(expected, punched);
    }

    @Test
    public void logOutAsksFirstThenClearsTheUserAndShowsTheLogin() {
        // User 1 is bound to wechat_1 directly on the server, with the MD5 of the password, so the
        // app loads the id with the user info.
        post("Api/Login/blinding", "username", "13800000001", "password", MD5Util.encrypt("123456"), "Weixin", "wechat_1");
        MainActivity main = mine(1);
        assertEquals("wechat_1", SharedPreferencesUtil.getSaveUserWeiXin(context()));
        SettingActivity setting = settings(main);
        click(setting, R.id.logout_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Choosing the negative button keeps the user logged in.
        assertEquals(1, SharedPreferencesUtil.getSaveUserId(context()));
        click(setting, R.id.logout_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the logout that the positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
        started(WelcomeActivity.class);
        assertEquals(-1, SharedPreferencesUtil.getSaveUserId(context()));
        assertEquals("", SharedPreferencesUtil.getSavePass(context()));
        assertEquals("", SharedPreferencesUtil.getSaveUserWeiXin(context()));
        // Logging out finishes both the main screen and the settings screen.
        assertTrue(main.isFinishing() && setting.isFinishing());
    }
}
