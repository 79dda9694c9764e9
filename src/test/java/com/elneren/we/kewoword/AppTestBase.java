package com.elneren.we.kewoword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.elneren.we.kewoword.activity.find.SearchActivity;
import com.elneren.we.kewoword.db.DBUtil;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.server.LocalServer;
import com.elneren.we.kewoword.util.Constants;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the local server for a test class, points the app at it and follows the app's own screens. */
public abstract class AppTestBase {
    protected static LocalServer server;
    /** The screens the test brought up (open, follow), oldest first. */
    protected static final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalServer().start(0);
        System.setProperty("kewo.server", server.getUrl());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A fresh install: no word files or per-user databases (earlier tests of the JVM share the folder). */
    @Before
    public void freshInstall() throws Exception {
        deleteFiles(new File(Constants.SD_ROOT));
        // DBUtil keeps the first Context it is given, EventBus the screens of earlier tests, ShareSDK their sign-ins
        forget(DBUtil.class, "single");
        forget(EventBus.class, "defaultInstance");
        ((Map<?, ?>) field(ShareSDK.class, "platforms").get(null)).clear();
    }

    /** finish() does not destroy under Robolectric: EventBus would keep old screens. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> c : screens) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        screens.clear();
    }

    private static void forget(Class<?> c, String name) throws Exception {
        field(c, name).set(null, null);
    }

    private static java.lang.reflect.Field field(Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Keeps the folders: Constants makes them once, when it is loaded. */
    private static void deleteFiles(File dir) {
        File[] in = dir.listFiles();
        if (in != null) for (File f : in) if (f.isDirectory()) deleteFiles(f); else f.delete();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (with the clock moving on) until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the app to start the next screen (it is not brought up). */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitUntil("a screen to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen the app starts is of this class (it is not brought up). */
    protected static Intent started(Class<?> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Brings up a screen, to be destroyed after the test if it still stands. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        return c;
    }

    /** Waits for the app to start the next screen, checks which one it is and brings it up. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        return open(expected, started(expected)).get();
    }

    /** Opens the search screen, searches the word and opens its one result, waiting for its detail. */
    protected static SearchActivity searchAndOpen(String word) {
        SearchActivity search = open(SearchActivity.class, null).get();
        ((EditText) search.findViewById(R.id.edit_search)).setText(word);
        ListView words = search.findViewById(R.id.LV_searchWords);
        waitUntil("the word", () -> words.getChildCount() == 1);
        words.performItemClick(words.getChildAt(0), 0, 0);
        SwipeRefreshLayout spinner = search.findViewById(R.id.refresh_layout);
        waitUntil("the detail", () -> !spinner.isRefreshing());
        return search;
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void toast(String text) {
        waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    /** A form POST straight to the local server, as another device would send it. */
    protected static String post(String path, String... kv) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        return OkhttpUtils.asyncPostString(server.getUrl() + path, form);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A seeded user (password 123456) saved as logged in, behind the expiry check. */
    protected static void saveUser(int userId, String phone) {
        SharedPreferencesUtil.setSaveUserId(context(), userId);
        SharedPreferencesUtil.setSaveUserName(context(), phone);
        SharedPreferencesUtil.setSaveUserPass(context(), "123456");
        SharedPreferencesUtil.setSaveCompanyId(context(), 1);
        saveFutureDeadline();
    }

    /** Test code alone may begin behind the account expiry check (NOTES.md). */
    protected static void saveFutureDeadline() {
        SharedPreferencesUtil.setSaveDeadline(context(), System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
    }
}
