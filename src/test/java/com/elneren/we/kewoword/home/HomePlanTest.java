/*
 * Robolectric tests that drive the app from its launch screen against a test server, which is
 * restarted before every test. start saves a user and launches, next follows to the screen the app
 * opened and destroys the ones it finished, and settled waits for the home tab to load. The
 * helpers day and midnight build dates relative to today, so expected texts and server deadlines
 * hold on any day the tests run. Dialogs are driven through the latest one ShadowDialog reports,
 * so each helper needs its dialog to be the last one opened.
 */
package com.elneren.we.kewoword.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.elneren.we.kewoword.AppTestBase;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.*;
import com.elneren.we.kewoword.activity.mine.*;
import com.elneren.we.kewoword.custom.MyDatePicker;
import com.elneren.we.kewoword.db.DBUtil;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.event.GetMyVocabulary;
import com.elneren.we.kewoword.event.GoToRefreshEvent;
import com.elneren.we.kewoword.fragment.VocabularyMineFragment;
import com.elneren.we.kewoword.model.LexiconPlan;
import com.google.gson.Gson;
import com.elneren.we.kewoword.fragment.NoteFragment;
import com.elneren.we.kewoword.fragment.VocabularyAllFragment;

import java.text.SimpleDateFormat;
import java.util.*;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Home, word books and plans (issue 5), each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomePlanTest extends AppTestBase {
    /**
     * Counts GoToRefreshEvent posts received while this object is registered on the default
     * EventBus; only aPlanWhoseDaysRanOutIsExtendedOnce registers, so it stays 0 in every other
     * test.
     */
    private int refreshes;

    @Subscribe
    public void onRefresh(GoToRefreshEvent e) {
        refreshes++;
    }

    @Before
    public void freshServer() throws Exception {
        stopServer();   // the tests change plans on the server
        startServer();
    }

    @After
    public void unsubscribe() {
        // Only one test registers, so the check skips objects EventBus never saw; unregistering
        // after each test stops a registered instance from receiving later events.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /** follow() that also destroys the screens the app finished meanwhile, as Android would. */
    private static <T extends Activity> T next(Class<T> expected) {
        T next = follow(expected);
        // Every controller in screens that is finishing but not destroyed, other than the screen
        // just reached, runs pause, stop and destroy, so lifecycle code of left screens runs as on
        // a device.
        for (ActivityController<?> c : screens) if (c.get() != next && c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        return next;
    }

    private MainActivity start(int uid) {
        // The user name is "1380000000" followed by the id, so uid 1 gives "13800000001", the name
        // other tests save directly.
        saveUser(uid, "1380000000" + uid);
        return launch();
    }

    private MainActivity launch() {
        // Sets the guide flag before LaunchActivity opens, then expects MainActivity; callers that
        // expect a further screen follow on from there.
        SharedPreferencesUtil.setGuideState(context(), true);
        open(LaunchActivity.class, null);
        return next(MainActivity.class);
    }

    private MainActivity home(int uid) {
        return settled(start(uid));
    }

    private static MainActivity settled(MainActivity main) {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeLayout);
        // The home counts as loaded only when the refresh spinner is off and the book title has
        // text.
        waitUntil("the home tab to load", () -> !swipe.isRefreshing() && text(main, R.id.learingBook_text).length() > 0);
        return main;
    }

    /**
     * Today moved by plus days (negative goes back) and formatted; day(-10, "yyyy.MM.dd") is the
     * plan start the home tab prints.
     */
    private static String day(int plus, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static long midnight(int plus) throws Exception {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, giving local midnight
        // of that day in Unix seconds, the unit the deadlines sent to the server use.
        return new SimpleDateFormat("yyyy-MM-dd").parse(day(plus, "yyyy-MM-dd")).getTime() / 1000;
    }

    /** Picks a date in the open plan dialog, checks the words per day shown, presses OK. */
    private static void pickDate(int plusDays, String wordsPerDay) {
        // The plan dialog must be the latest dialog shown, or this cast throws.
        MyDatePicker picker = (MyDatePicker) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Read after updateDate, so it checks the words per day the dialog recomputed for the new
        // end date.
        assertEquals(wordsPerDay, ((TextView) picker.findViewById(R.id.newWord)).getText().toString());
        picker.findViewById(R.id.dialog_pc_setdate_tv_ok).performClick();
    }

    /**
     * Presses the positive button of the latest dialog, which must be a support AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private MyVocabularyActivity myBooks(MainActivity main) {
        click(main, R.id.switchbook_text);
        MyVocabularyActivity books = next(MyVocabularyActivity.class);
        ListView list = books.findViewById(R.id.lv_contentVocabulary);
        // User 1 has two word books, so two rows mean the list has loaded.
        waitUntil("my books listed", () -> list.getChildCount() == 2);
        return books;
    }

    private static View row(Activity a, int position) {
        // getChildAt counts visible rows, not adapter positions; they match here because the list
        // is never scrolled.
        return ((ListView) a.findViewById(R.id.lv_contentVocabulary)).getChildAt(position);
    }

    @Test
    public void homeTabShowsThePlanAndTheWordFileIsImported() {
        MainActivity main = home(1);
        assertEquals("小学常用词", text(main, R.id.learingBook_text));
        // The plan started 10 days ago, so today, counted inclusively, is day 11.
        assertEquals("11", text(main, R.id.currentDays_text));
        assertEquals(day(-10, "yyyy.MM.dd") + "-" + day(60, "yyyy.MM.dd"), text(main, R.id.startDateAndEnd));
        waitUntil("today's counts", () -> text(main, R.id.newWords_text).equals("10"));
        assertEquals("22", text(main, R.id.CountLearned_text));
        // 24 words imported, 22 of them marked learned from the server's records
        assertEquals(2, DBUtil.getInstance(main).getWordsFromTxt("1", 100).size());
        assertTrue(SharedPreferencesUtil.getSaveToken(main).length() > 0);   // chat token
        // The welcome notice is the latest dialog; its confirm button must close it.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("欢迎使用词汇通", ((TextView) notice.findViewById(R.id.dialog_notice_title)).getText().toString());
        notice.findViewById(R.id.dialog_notice_sure).performClick();
        assertFalse(notice.isShowing());
        click(main, R.id.find_img);
        assertTrue(main.findViewById(R.id.find_text).isSelected());
        // The first back press only warns with a toast; the second finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出词汇通", lastToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startedFromAPushItOpensThePunchList() {
        saveUser(1, "13800000001");
        // MainActivity is opened directly with the JPush extra, skipping LaunchActivity.
        ActivityController<MainActivity> c = open(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("JPush", "1"));
        waitUntil("the punch list", () -> c.get().findViewById(R.id.find_punch_btn).isSelected());
        assertTrue(c.get().findViewById(R.id.find_img).isSelected());
    }

    @Test
    public void newUserChoosesABookPicksAnEndDateAndGetsHome() {
        // User 4 has no plan, so the flow continues past home to the book chooser.
        start(4);
        ChooseThesaurusActivity choose = next(ChooseThesaurusActivity.class);
        waitUntil("the books listed", () -> choose.findViewById(R.id.itemTextBooksToLeaning_btn) != null);
        click(choose, R.id.itemTextBooksToLeaning_btn);
        MakePlanActivity make = next(MakePlanActivity.class);
        assertEquals("小学常用词", text(make, R.id.bookTitle_top));
        click(make, R.id.changePlan_img);
        pickDate(7, "4");   // 24 words over 7 days, rounded up
        MainActivity main = settled(next(MainActivity.class));
        assertEquals("小学常用词", text(main, R.id.learingBook_text));
        // A plan made today is on day 1, and all 24 words of the book are imported as unlearned,
        // against 2 for user 1.
        assertEquals("1", text(main, R.id.currentDays_text));
        waitUntil("today's counts", () -> text(main, R.id.newWords_text).equals("4"));
        assertEquals(24, DBUtil.getInstance(main).getWordsFromTxt("1", 100).size());
    }

    @Test
    public void pullToRefreshReloadsThePlanAndTheEntriesOpenTheirScreens() throws Exception {
        MainActivity main = home(1);
        // Changes user 1's server plan to 15 new words a day ending 60 days ahead while home still
        // shows the old plan.
        post("Api/Word/addPlan", "version", "2", "type_id", "1", "user_id", "1", "company_id", "1",
                "deadline", "" + midnight(60), "word_new", "15");
        // Calls onRefresh on the home's NoteFragment directly rather than simulating a swipe.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof NoteFragment) ((NoteFragment) f).onRefresh();
        settled(main);
        waitUntil("the new daily count", () -> text(main, R.id.newWords_text).equals("15"));
        // Each row holds a clickable id, the activity it must start and the WordBookActivity.Type
        // extra it must carry; -1 equals the default read below, so for StudyCountActivity the
        // extra is absent or -1.
        Object[][] entries = {{R.id.myPage, StudyCountActivity.class, -1}, {R.id.noteToNewbook, WordBookActivity.class, 1},
                {R.id.noteToSkilledbook, WordBookActivity.class, 2}, {R.id.noteToAllbook, WordBookActivity.class, 0}};
        for (Object[] e : entries) {
            click(main, (Integer) e[0]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start its own click caused.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
            assertEquals(e[2], i.getIntExtra(WordBookActivity.Type, -1));
        }
    }

    @Test
    public void switchToASecondBookAndBack() {
        MainActivity main = home(1);
        // The first pass moves to the second book and the second pass moves back.
        for (String book : new String[]{"日常生活词", "小学常用词"}) {
            MyVocabularyActivity books = myBooks(main);
            // The book being learned is the first row and is labelled 学习中 in both passes.
            assertEquals("学习中", ((TextView) row(books, 0).findViewById(R.id.itemMyVocabularys_img)).getText().toString());
            row(books, 1).findViewById(R.id.itemMyVocabularys_img).performClick();
            confirm();
            // Confirming opens a new MainActivity showing the chosen book and finishes the book
            // list.
            main = settled(next(MainActivity.class));
            assertEquals(book, text(main, R.id.learingBook_text));
            assertTrue(books.isFinishing());
        }
    }

    @Test
    public void deleteABookAndAddMore() {
        MyVocabularyActivity books = myBooks(home(1));
        for (Fragment f : books.getSupportFragmentManager().getFragments())   // the page's view is built again
            if (f instanceof VocabularyMineFragment) {
                // commitNow runs the detach and attach at once, so the list read below is the
                // rebuilt one.
                books.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
                books.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            }
        ListView list = books.findViewById(R.id.lv_contentVocabulary);
        assertEquals(2, list.getAdapter().getCount());
        // Long-pressing the book in use is refused with a toast; only the second row can be
        // deleted.
        list.getOnItemLongClickListener().onItemLongClick(list, row(books, 0), 0, 0);
        assertEquals("当前正在学习的单词书不能删除", lastToast());
        list.getOnItemLongClickListener().onItemLongClick(list, row(books, 1), 1, 1);
        confirm();
        waitUntil("the book deleted", () -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", lastToast());
        // After the deletion only book id 1 is saved as a plan book, and the single-book image
        // shows.
        assertEquals("1", SharedPreferencesUtil.getSavePlanBookIds(books));
        assertEquals(View.VISIBLE, books.findViewById(R.id.onlyOneBook_img).getVisibility());
        click(books, R.id.addMoreBook_img);
        // The add button switches the pager to its second page, the list of all books.
        assertEquals(1, ((ViewPager) books.findViewById(R.id.viewPage)).getCurrentItem());
        ExpandableListView all = books.findViewById(R.id.expandableListView);
        waitUntil("all books listed", () -> all.getExpandableListAdapter().getGroupCount() == 3);
        // Building with a null convertView gives a fresh row for the first child of the third
        // group; its learn button must be visible.
        View book4 = all.getExpandableListAdapter().getChildView(2, 0, true, null, all);
        assertEquals(View.VISIBLE, book4.findViewById(R.id.itemTextBooksToLeaning_btn).getVisibility());
    }

    @Test
    public void changeAPlansEndDate() throws Exception {
        MainActivity main = home(1);
        click(main, R.id.mine_img);
        click(main, R.id.rl_minePlan);
        ChangeLearnPlanActivity plans = next(ChangeLearnPlanActivity.class);
        waitUntil("plans listed", () -> plans.findViewById(R.id.itemMyVocabularys_img) != null);
        click(plans, R.id.itemMyVocabularys_img);
        ChangePlanActivity change = next(ChangePlanActivity.class);
        click(change, R.id.changePlan_img);
        // Pressing OK at once leaves the end date as it was.
        MyDatePicker picker = (MyDatePicker) ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.dialog_pc_setdate_tv_ok).performClick();
        assertEquals("请修改日期", lastToast());   // the end date as it was: nothing sent
        assertTrue(picker.isShowing());
        pickDate(15, "1");   // 24 words from the plan's start 10 days ago to 15 days ahead: not 0
        waitUntil("the plan changed", change::isFinishing);
        assertEquals("修改成功", lastToast());
        // Robolectric does not deliver activity results by itself, so the change screen's result
        // is handed to the plan list by hand.
        shadowOf(plans).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        waitUntil("the list reloaded", () -> text(plans, R.id.itemMyVocabularyTime_text).endsWith(day(15, "yyyy.MM.dd")));
        // The server plan now holds 1 new word a day.
        assertTrue(post("Api/Lesson/lexiconPlan", "version", "1", "user_id", "1", "company_id", "1").contains("\"new\":\"1\""));
    }

    @Test
    public void aPlanWhoseDaysRanOutIsExtendedOnce() throws Exception {
        // The plan's deadline becomes today's midnight, so its days have run out before home
        // loads.
        post("Api/Word/addPlan", "version", "2", "type_id", "1", "user_id", "1", "company_id", "1",
                "deadline", "" + midnight(0), "word_new", "10");
        // Registered before home opens, so the first refresh event is counted too.
        EventBus.getDefault().register(this);
        MainActivity main = home(1);
        // 2 words remain at 10 a day: one more day, and no further extension after the reload
        waitUntil("the plan extended", () -> text(main, R.id.startDateAndEnd).endsWith(day(1, "yyyy.MM.dd")));
        // Waits 4 seconds of wall time so a repeated extension has time to post a second refresh
        // before the count is checked.
        long end = System.currentTimeMillis() + 4000;
        waitUntil("a while", () -> System.currentTimeMillis() > end);
        assertEquals(1, refreshes);
        // The server deadline moved to tomorrow's midnight, in seconds.
        assertTrue(post("Api/Lesson/lexiconPlan", "version", "1", "user_id", "1", "company_id", "1")
                .contains("\"deadline\":\"" + midnight(1) + "\""));
    }

    @Test
    public void leavingTheChooseScreenLogsOut() {
        start(4);
        next(ChooseThesaurusActivity.class);
        // turned, the screen keeps one book list
        ChooseThesaurusActivity choose = (ChooseThesaurusActivity) screens.get(screens.size() - 1).recreate().get();
        // After recreate, the restored fragments must not be joined by a second
        // VocabularyAllFragment.
        assertEquals(1, choose.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VocabularyAllFragment).count());
        // Back on this screen clears the saved user id to -1 and the name to empty, then finishes.
        choose.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(choose.isFinishing());
        assertEquals(-1, SharedPreferencesUtil.getSaveUserId(choose));
        assertEquals("", SharedPreferencesUtil.getSaveUserName(choose));
    }

    @Test
    public void anExpiredAccountIsSentToTheLoginScreen() {
        saveUser(1, "13800000001");
        // A deadline 60 seconds in the past, in seconds like the other deadlines.
        SharedPreferencesUtil.setSaveDeadline(context(), System.currentTimeMillis() / 1000 - 60);
        MainActivity main = launch();
        // The launch reaches MainActivity, which then leaves for WelcomeActivity with the expired
        // toast.
        next(WelcomeActivity.class);
        assertEquals("账号已过期", lastToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void plansWithNoneMarkedAsLearnedLeaveHomeAndMyBooksUsable() {
        // Fetches user 1's plans and turns every is_check "0" into "1" in the JSON before Gson
        // parses it.
        LexiconPlan plans = new Gson().fromJson(post("Api/Lesson/lexiconPlan", "version", "1", "user_id", "1", "company_id", "1")
                .replace("\"is_check\":\"0\"", "\"is_check\":\"1\""), LexiconPlan.class);
        saveUser(4, "13800000004");   // no plans of its own: the list below is the only one the home gets
        ActivityController<MainActivity> mc = open(MainActivity.class, null);
        // Hands the edited plans to the open home as a GetMyVocabulary event.
        EventBus.getDefault().post(new GetMyVocabulary(plans));
        // A full pause-to-resume cycle runs the home's restart path with those plans in place.
        mc.pause().stop().restart().start().resume();
        ((SwipeRefreshLayout) mc.get().findViewById(R.id.swipeLayout)).setRefreshing(false);
        click(mc.get(), R.id.startTolearn_img);

        // MyVocabularyActivity gets the same plans through the MainActivity.Lexion extra and must
        // list both.
        ActivityController<MyVocabularyActivity> bc = open(MyVocabularyActivity.class,
                new Intent(context(), MyVocabularyActivity.class).putExtra(MainActivity.Lexion, plans));
        bc.pause().stop().restart().start().resume();
        assertEquals(2, ((ListView) bc.get().findViewById(R.id.lv_contentVocabulary)).getAdapter().getCount());
    }
}
