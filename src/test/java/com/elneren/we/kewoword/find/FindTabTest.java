/*
 * Robolectric tests that drive the find tab of MainActivity through its views and check what they
 * show against data from the test base's local server. Covered are switching between class cards
 * and the ranking, opening a class, paging its members and leaving it, a class page answered with
 * an HTML body, likes on the ranking, a rebuilt ranking view, chats and the message dot, word
 * search with its sound, and adapters reusing rows. Most tests log in user 1 and reach the tab
 * through findTab, which stores the MainActivity controller in mainController for later lifecycle
 * calls. Helpers at the end locate rows by name.
 */
package com.elneren.we.kewoword.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elneren.we.kewoword.AppTestBase;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.activity.find.ClazzStudySituationActivity;
import com.elneren.we.kewoword.activity.find.SearchActivity;
import com.elneren.we.kewoword.activity.mine.StudyCountActivity;
import com.elneren.we.kewoword.adapter.ClazzLearningSituationAdapter;
import com.elneren.we.kewoword.adapter.PunchFragmentLVAdapter;
import com.elneren.we.kewoword.custom.recycler.BaseViewHolder;
import com.elneren.we.kewoword.model.LearningSituation;
import com.elneren.we.kewoword.model.PunchList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elneren.we.kewoword.fragment.find.MyClassAndPunchListFragment;
import com.elneren.we.kewoword.fragment.find.My_clazzFragment;
import com.elneren.we.kewoword.model.MyClass;
import com.elneren.we.kewoword.rong.ConversationActivity;
import com.elneren.we.kewoword.rong.ConversationListActivity;

import com.sun.net.httpserver.HttpServer;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FindTabTest extends AppTestBase {
    /**
     * Controller of the latest MainActivity opened by findTab; a second findTab call in one test
     * replaces it, and tests use it to pause, stop, restart and resume that activity or to look up
     * its views.
     */
    private ActivityController<MainActivity> mainController;

    /** User 1 logged in, MainActivity up, the find tab chosen; returns the find tab. */
    private MyClassAndPunchListFragment findTab(Intent intent) {
        saveUser(1, "13800000001");
        mainController = open(MainActivity.class, intent);
        click(mainController.get(), R.id.find_img);
        // Returns the first MyClassAndPunchListFragment among the activity's fragments after the
        // find tab is clicked; if none is there the test fails with an AssertionError instead of
        // going on with null.
        for (Fragment f : mainController.get().getSupportFragmentManager().getFragments())
            if (f instanceof MyClassAndPunchListFragment) return (MyClassAndPunchListFragment) f;
        throw new AssertionError("no find tab");
    }

    /**
     * Pops every queued started-activity intent until getNextStartedActivity returns null, so a
     * following follow or nextStarted call sees only activities started after this point; the loop
     * body is empty on purpose.
     */
    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    private static boolean shown(Fragment f) {
        // A fragment with no view yet, or whose view was destroyed, counts as hidden; only the
        // fragment's own root visibility is checked, not that of its parents.
        return f.getView() != null && f.getView().getVisibility() == View.VISIBLE;
    }

    @Test
    public void findTabSwitchesBetweenMyClassesAndRanking() {
        MyClassAndPunchListFragment tab = findTab(null);
        Fragment classes = tab.getMyclazz();
        Fragment punch = tab.getChildFragmentManager().getFragments().get(0);   // added first
        waitUntil("classes shown", () -> shown(classes));
        // Checking that the two differ proves the first added child fragment is not the class
        // pager, so it can stand for the ranking.
        assertTrue(punch != classes && !shown(punch));

        click(mainController.get(), R.id.find_punch_btn);
        waitUntil("ranking shown", () -> shown(punch) && !shown(classes));
        click(mainController.get(), R.id.find_myClazz_btn);
        waitUntil("classes shown again", () -> shown(classes) && !shown(punch));

        // a push notice ("JPush" extra) opens the ranking
        MyClassAndPunchListFragment pushed = findTab(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("JPush", "1"));
        // The pushed activity is checked through the selected state of its ranking button and a
        // hidden class pager, since mainController now points at this second activity.
        waitUntil("ranking shown after the push", () -> pushed.getView().findViewById(R.id.find_punch_btn).isSelected()
                && !shown(pushed.getMyclazz()));
    }

    @Test
    public void myClassesOpenAClassSeeItsMembersAndLeaveIt() {
        post("Api/User/punch", "user_id", "3");   // today's punches are not yesterday's rate
        post("Api/User/punch", "user_id", "4");
        MyClassAndPunchListFragment tab = findTab(null);
        ViewPager pager = tab.getView().findViewById(R.id.vp_MyClazz);
        // Both conditions are needed: the adapter can report two classes before the pager has
        // created any page views, and the card fragment's view read next exists only once a page
        // is built.
        waitUntil("two class cards", () -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
        View card = tab.getMyclazz().getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("阳光英语一班", ((TextView) card.findViewById(R.id.clazzName_text)).getText().toString());
        assertEquals("王老师", ((TextView) card.findViewById(R.id.clazz_makePersontext)).getText().toString());
        assertEquals("50.0%", ((TextView) card.findViewById(R.id.ratioNum_text)).getText().toString());   // yesterday: 2 of 4
        assertEquals(4, ((GridView) card.findViewById(R.id.GV_My_clazz)).getAdapter().getCount());

        // Clears earlier start requests so follow below picks up the class screen started by the
        // GotoClazz click.
        drainStarted();
        card.findViewById(R.id.GotoClazz).performClick();
        // The main activity is stopped as it would be when covered by the class screen;
        // restart().resume() further down brings it back, after which the card list is expected to
        // shrink to one.
        mainController.pause().stop();
        ClazzStudySituationActivity clazz = follow(ClazzStudySituationActivity.class);
        RecyclerView members = clazz.findViewById(R.id.rv_LearningSituation);
        waitUntil("yesterday's members", () -> members.getAdapter().getItemCount() == 4);
        // The member list first shows the day figure, 15m0s for 小明; after rl_week is clicked the
        // same row should read 50m0s.
        assertEquals("15m0s", memberTime(members, "小明"));

        SwipeRefreshLayout spinner = clazz.findViewById(R.id.swipeLayout);
        // Waits for the first load to end before switching to the week, so the week's figure is
        // read only after that load.
        waitUntil("the spinner stops", () -> !spinner.isRefreshing());
        click(clazz, R.id.rl_week);
        waitUntil("the week's members", () -> "50m0s".equals(memberTime(members, "小明")));

        // a classmate's statistics
        View row = rowOf(members, "Lily");
        row.findViewById(R.id.LookStudent_img).performClick();
        // The classmate button starts StudyCountActivity with Lily's user id passed as the string
        // "2" under StudyCountActivity.UserId.
        Intent stats = nextStarted();
        assertEquals(StudyCountActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals("2", stats.getStringExtra(StudyCountActivity.UserId));

        // leave the class: its card goes
        waitUntil("the spinner stops", () -> !spinner.isRefreshing());
        click(clazz, R.id.exit_img);
        // Leaving needs the confirm dialog; only its positive button is pressed here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("left the class", clazz::isFinishing);
        assertEquals("已退出班级", lastToast());
        mainController.restart().resume();
        waitUntil("one card left", () -> pager.getAdapter().getCount() == 1);
        View left = tab.getMyclazz().getChildFragmentManager().getFragments().get(0).getView();
        waitUntil("the other class", () -> "晨读小组".equals(((TextView) left.findViewById(R.id.clazzName_text)).getText().toString()));
    }

    @Test
    public void aClassPageAnsweredWithAnErrorPageSaysSo() throws Exception {
        // Binding to port 0 on the loopback address lets the system pick a free port, read back
        // through getAddress when kewo.server is set.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/Api/Class/learningSituation", ex -> {
            // The class endpoint answers with status 200 but an HTML body, so the app sees success
            // at the HTTP level and must cope with a body that is not the expected JSON.
            byte[] body = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.createContext("/", ex -> {   // the rest, such as earlier screens' tasks, goes on to the local server
            // The request URI starts with a slash, which substring(1) drops before it is appended
            // to the local server's base URL.
            HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + ex.getRequestURI().toString().substring(1)).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] in = ex.getRequestBody().readAllBytes();
            // Opening the output stream of an HttpURLConnection turns a GET into a POST, so the
            // body is forwarded only when there is one.
            if (in.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(in);
            }
            // For status 400 and above getInputStream throws, so the body is read from
            // getErrorStream; status and body are then relayed unchanged.
            byte[] body = (c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            ex.sendResponseHeaders(c.getResponseCode(), body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        // The app is pointed at the proxy through the kewo.server property; the finally block
        // restores the local server's URL and stops the proxy at once so later tests reach the
        // server directly.
        System.setProperty("kewo.server", "http://127.0.0.1:" + page.getAddress().getPort() + "/");
        try {
            saveUser(1, "13800000001");
            open(ClazzStudySituationActivity.class, new Intent(context(), ClazzStudySituationActivity.class)
                    .putExtra(My_clazzFragment.TAG, new Gson().fromJson("{\"id\":\"1\"}", MyClass.ClassBean.class)));
            // Expects the failure text 获取信息失败 rather than a crash or an empty screen.
            toast("获取信息失败");
        } finally {
            System.setProperty("kewo.server", server.getUrl());
            page.stop(0);
        }
    }

    /** The find tab on the ranking, loaded; returns its list (header + rows). */
    private ListView ranking() {
        MyClassAndPunchListFragment tab = findTab(null);
        click(mainController.get(), R.id.find_punch_btn);
        ListView list = tab.getView().findViewById(R.id.lv_punchList);
        // Two children mean the header plus one row, so both the top three and the list part have
        // been bound.
        waitUntil("the ranking", () -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void rankingAfterAPunchLikeAClassmateAndPageToTheEnd() {
        // The punch reply must contain "true" before the ranking is opened, so user 1's punch is
        // already counted.
        assertTrue(post("Api/User/punch", "user_id", "1").contains("true"));
        ListView list = ranking();
        assertEquals("小明", ((TextView) list.findViewById(R.id.punchNo1_name)).getText().toString());
        assertEquals("6 天", ((TextView) list.findViewById(R.id.punchNo1_punchDays)).getText().toString());
        assertEquals("Lily", ((TextView) list.findViewById(R.id.punchNo2_name)).getText().toString());
        // This toast marks that the next page came back empty, so paging has reached the end.
        waitUntil("the end of the ranking", () -> "没有更多记录了".equals(lastToast()));

        View amy = list.getChildAt(1);
        assertEquals("Amy", ((TextView) amy.findViewById(R.id.LVitemPunchName)).getText().toString());
        amy.findViewById(R.id.LVitemPunchHeart_img).performClick();
        // The pattern looks inside a single JSON object, since neither brace may appear between
        // the keys, for user_id "4" followed by is_commend 1; the ranking is fetched again until
        // the server has stored the like for Amy.
        waitUntil("the like is stored", () -> post("Api/User/punchList", "user_id", "1", "company_id", "1")
                .matches(".*\\{[^{]*\"user_id\":\"4\"[^}]*\"is_commend\":1.*"));
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.commendNum)).getText().toString());
    }

    @Test
    public void aSecondTapOnAHeaderHeartDoesNotCountAgain() {
        ListView list = ranking();
        assertEquals("Tom", ((TextView) list.findViewById(R.id.punchNo3_name)).getText().toString());
        TextView count = list.findViewById(R.id.punchNo3_commendNum);
        int before = Integer.parseInt(count.getText().toString());
        // Tom's header heart is tapped once and the stored like for user 3 is awaited before the
        // second tap.
        list.findViewById(R.id.punchNo3_heartimg).performClick();
        waitUntil("the like is stored", () -> post("Api/User/punchList", "user_id", "1", "company_id", "1")
                .matches(".*\\{[^{]*\"user_id\":\"3\"[^}]*\"is_commend\":1.*"));
        list.findViewById(R.id.punchNo3_heartimg).performClick();
        // Runs every task queued on the main looper so any effect of the second tap shows before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The count must rise only once, for example from 3 to 4 and not to 5.
        assertEquals(String.valueOf(before + 1), count.getText().toString());
    }

    @Test
    public void theRankingIsShownAgainWhenItsViewIsRebuilt() {
        MyClassAndPunchListFragment tab = findTab(null);
        click(mainController.get(), R.id.find_punch_btn);
        Fragment punch = tab.getChildFragmentManager().getFragments().get(0);
        waitUntil("the ranking", () -> ((ListView) punch.getView().findViewById(R.id.lv_punchList)).getChildCount() == 2);
        // commitNow detaches and then attaches the ranking fragment at once, which destroys its
        // view and builds a new one.
        tab.getChildFragmentManager().beginTransaction().detach(punch).commitNow();
        tab.getChildFragmentManager().beginTransaction().attach(punch).commitNow();
        // The list is looked up again because the view from before the detach is gone.
        ListView list = punch.getView().findViewById(R.id.lv_punchList);
        waitUntil("the ranking again", () -> list.getChildCount() == 2
                && "小明".equals(((TextView) list.findViewById(R.id.punchNo1_name)).getText().toString()));
        assertEquals(2, list.getAdapter().getCount());   // the header and Amy's row, once
    }

    @Test
    public void theMessageListThenAChatWithAClassmateMoveTheMessageDot() throws Exception {
        ListView list = ranking();
        assertEquals("13800000002", chatUserId("13800000002"));   // the chat asks for Lily
        // message_mark in the main activity is read after each screen closes: invisible while a
        // chat or the service chat is closed into the list, visible again once the list or the
        // chat is finished.
        View dot = mainController.get().findViewById(R.id.message_mark);
        // the message list of the mine tab, with the online service
        click(mainController.get(), R.id.mine_img);
        drainStarted();
        mainController.get().findViewById(R.id.rl_mineMessage).performClick();
        ConversationListActivity messages = follow(ConversationListActivity.class);
        click(messages, R.id.ll_OnlineService);
        ConversationActivity service = open(ConversationActivity.class, nextStarted()).get();
        assertEquals("系统通知", ((TextView) service.findViewById(R.id.title)).getText().toString());
        click(service, R.id.toBack_img);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        click(messages, R.id.toBack_img);
        assertTrue(messages.isFinishing());
        assertEquals(View.VISIBLE, dot.getVisibility());

        // a chat opened from the ranking, once the list is closed, on a phone in Turkish
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent toChat = nextStarted();
        Locale locale = Locale.getDefault();
        // Under the Turkish locale, upper and lower case of the letter i differ from English, so
        // any locale-sensitive case change on the way to the chat shows up here; the old locale is
        // restored in finally.
        Locale.setDefault(new Locale("tr", "TR"));
        ConversationActivity chat;
        try {
            chat = open(ConversationActivity.class, toChat).get();
        } finally {
            Locale.setDefault(locale);
        }
        assertNotEquals("13800000004", chatUserId("13800000001"));   // not Amy for everyone
        assertEquals("Amy", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        assertEquals(View.INVISIBLE, dot.getVisibility());
        click(chat, R.id.toBack_img);
        assertTrue(chat.isFinishing());
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    /** The user id of what the chat's user-info provider answers for this id (null for none). */
    private static String chatUserId(String id) throws Exception {
        // The provider is a static field of RongIM, so reflection reads it with a null instance
        // after setAccessible.
        java.lang.reflect.Field f = RongIM.class.getDeclaredField("userInfoProvider");
        f.setAccessible(true);
        UserInfo info = ((RongIM.UserInfoProvider) f.get(null)).getUserInfo(id);
        return info == null ? null : info.getUserId();
    }

    @Test
    public void searchAWordOpenItAndAddItToTheWordBook() {
        MyClassAndPunchListFragment tab = findTab(null);
        drainStarted();
        tab.getView().findViewById(R.id.toSearchWord).performClick();
        SearchActivity search = follow(SearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("ap");
        ListView words = search.findViewById(R.id.LV_searchWords);
        // Waits for both the adapter count and a laid-out child, since the row's text is read from
        // the child view.
        waitUntil("words starting with ap", () -> words.getAdapter().getCount() == 1 && words.getChildCount() == 1);
        assertEquals("apple", ((TextView) words.getChildAt(0).findViewById(R.id.itemSearchWordName_text)).getText().toString());

        words.performItemClick(words.getChildAt(0), 0, 0);
        TextView soundmark = search.findViewById(R.id.search_oneWordsoundmark_text);
        // The soundmark text appears only once the detail for the tapped word has loaded.
        waitUntil("the word's detail", () -> "[ˈæpl]".equals(soundmark.getText().toString()));
        assertEquals("n. 苹果", ((TextView) search.findViewById(R.id.search_oneWordtranslation_text)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_hasWords).getVisibility());
        SwipeRefreshLayout spinner = search.findViewById(R.id.refresh_layout);
        waitUntil("the spinner stops", () -> !spinner.isRefreshing());
        // Registers the voice URL for apple with ShadowMediaPlayer as 500 ms long with no
        // preparation delay, so playback can start and finish under the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://dict.youdao.com/dictvoice?audio=apple&type=2"),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        View sound = search.findViewById(R.id.search_oneWordsound_img);
        click(search, R.id.search_oneWordsound_img);
        // The sound image's animation runs during playback; afterwards the image must be clickable
        // again and the animation stopped.
        assertTrue(((AnimationDrawable) sound.getBackground()).isRunning());
        waitUntil("the word is spoken", () -> sound.isClickable() && !((AnimationDrawable) sound.getBackground()).isRunning());

        click(search, R.id.addWordBook_btn);
        waitUntil("added", search::isFinishing);
        assertEquals("添加成功！", lastToast());
        // The word-book listing for is_collect must contain apple, so the add reached the server
        // and not just the screen.
        assertTrue(post("Api/Word/updateWordBook", "user_id", "1", "type", "is_collect").contains("\"apple\""));
    }

    @Test
    public void theSoundOfAWordWithoutTheVoiceServiceDoesNotCrash() {
        // A one-element array lets the handler lambda record an exception from any thread, since a
        // local variable captured by a lambda cannot be reassigned.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            saveUser(1, "13800000001");
            SearchActivity search = searchAndOpen("bird");
            click(search, R.id.search_oneWordsound_img);
            // Moves the main looper clock on by one second and runs the tasks due in that time,
            // giving the sound code time to fail; the old handler is put back in finally.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    private static View rowOf(RecyclerView rv, String name) {
        // The list is measured at an exact 480 px width and an unbounded height, then laid out, so
        // every item gets a child view before the rows are searched by their name text; a missing
        // name fails the test.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.learningSituationName_text)).getText().toString())) return row;
        }
        throw new AssertionError("no row for " + name);
    }

    private static String memberTime(RecyclerView rv, String name) {
        return ((TextView) rowOf(rv, name).findViewById(R.id.learningSituationTime_text)).getText().toString();
    }

    @Test
    public void aRecycledRowShowsNoEarlierNameAndAFirstLikeCountsOne() {
        saveUser(1, "13800000001");
        List<PunchList.PunchListBean> entries = new Gson().fromJson("[{\"user_id\":\"2\",\"username\":\"13800000002\",\"name\":\"Amy\",\"commendNum\":\"2\",\"is_commend\":1},"
                + "{\"user_id\":\"4\",\"username\":\"13800000004\",\"is_commend\":0}]", new TypeToken<List<PunchList.PunchListBean>>() {}.getType());
        PunchFragmentLVAdapter punch = new PunchFragmentLVAdapter(entries, context());
        ListView list = new ListView(context());
        // The view for position 1 is built by reusing position 0's view, which showed Amy with two
        // likes; entry 1 has no name and no count, so both texts must come back empty.
        View row = punch.getView(1, punch.getView(0, null, list), list);   // no name and no likes yet
        assertEquals("", ((TextView) row.findViewById(R.id.LVitemPunchName)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.commendNum)).getText().toString());
        row.findViewById(R.id.LVitemPunchHeart_img).performClick();
        // A first like on an entry without a count sets it to "1".
        assertEquals("1", entries.get(1).getCommendNum());

        ClazzLearningSituationAdapter members = new ClazzLearningSituationAdapter(context());
        members.setList(new Gson().fromJson("[{\"id\":\"2\",\"name\":\"Amy\"},{\"id\":\"4\"}]",
                new TypeToken<List<LearningSituation.ClassBean>>() {}.getType()));
        RecyclerView rv = new RecyclerView(context());
        rv.setLayoutManager(new LinearLayoutManager(context()));
        // A single holder is bound to Amy and then to the nameless member, so the name text must
        // be cleared instead of keeping Amy.
        BaseViewHolder holder = members.onCreateViewHolder(rv, 0);
        members.onBindViewHolder(holder, 0);
        members.onBindViewHolder(holder, 1);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.learningSituationName_text)).getText().toString());
    }
}
