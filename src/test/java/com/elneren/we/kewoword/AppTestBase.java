package com.elneren.we.kewoword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.server.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the local server for a test class, points the app at it and follows the app's own screens. */
public abstract class AppTestBase {
    protected static LocalServer server;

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

    /** Waits for the app to start the next screen, checks which one it is and brings it up. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) {
        Intent[] next = new Intent[1];
        waitUntil("a screen to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
