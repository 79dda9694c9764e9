/*
 * Helpers the recite tests share. Screens are opened as activity controllers, so a test can pause,
 * resume or destroy them itself. home saves a user and waits for the home tab to load, next opens
 * the screen the last one started, and finished and returnResult destroy a finished screen and
 * hand its result down. listed and post query the test server directly over HTTP, so tests can
 * check what the app uploaded.
 */
package com.elneren.we.kewoword.recite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.elneren.we.kewoword.AppTestBase;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.activity.note.ReciteWordsActivity;
import com.elneren.we.kewoword.model.WordBook;
import com.google.gson.Gson;

import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the recite, clock-in and word-book tests. User 1 has two words left to learn: rain and teacher. */
abstract class ReciteTestBase extends AppTestBase {
    /** The user's home, loaded and imported. */
    static ActivityController<MainActivity> home(int uid) {
        // The name is "1380000000" plus the id, so uid 3 gives "13800000003".
        saveUser(uid, "1380000000" + uid);
        ActivityController<MainActivity> c = open(MainActivity.class, null);
        SwipeRefreshLayout sw = c.get().findViewById(R.id.swipeLayout);
        // Home counts as loaded when the spinner is off and the learned count no longer reads
        // "--".
        waitUntil("home loaded", () -> !sw.isRefreshing() && !text(c.get(), R.id.learned_text).equals("--"));
        return c;
    }

    /** follow() that keeps the controller, so a finished screen can be destroyed as Android would. */
    static <T extends Activity> ActivityController<T> next(Class<T> expected) {
        // Opens a controller on the intent that started(expected) returns, so the test controls
        // the new screen's lifecycle.
        return open(expected, started(expected));
    }

    static void finished(ActivityController<?> c) {
        waitUntil("the screen to finish", () -> c.get().isFinishing());
        // Only once it is finishing is the controller paused, stopped and destroyed, as Android
        // would.
        c.pause().stop().destroy();
    }

    static void returnResult(Activity from, ActivityController<?> finished) {
        // Results are not delivered by Robolectric itself, so the finished screen's code and data
        // are passed to from by hand, matched by the intent that started it.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
        // The condition holds at once; only what waitUntil does before its first check matters
        // here.
        waitUntil("the result handled", () -> true);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View page(ReciteWordsActivity r) {
        // Pages are matched by their clazzNo argument because the pager keeps neighbouring pages
        // alive too; fragments without a view are skipped.
        int at = ((ViewPager) r.findViewById(R.id.wordViewpager)).getCurrentItem();
        for (Fragment f : r.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getArguments().getInt("clazzNo") == at) return f.getView();
        throw new AssertionError("no page " + at);
    }

    static void tap(View page, int id) {
        page.findViewById(id).performClick();
        // As in returnResult, the condition is already true.
        waitUntil("the tap handled", () -> true);
    }

    /** A session from home with 认识 to every word, up to the summary. */
    static ActivityController<ReciteWordsActivity> knowAll(MainActivity main) {
        click(main, R.id.startTolearn_img);
        ActivityController<ReciteWordsActivity> rc = next(ReciteWordsActivity.class);
        while (rc.get().findViewById(R.id.rl_noWord).getVisibility() != View.VISIBLE) tap(page(rc.get()), R.id.rl_knew);
        return rc;
    }

    static List<String> listed(int uid, String type) {
        List<String> names = new ArrayList<>();
        // Page 1 with limit 100 covers each list of the seeded users; names come back in the
        // server's order.
        for (WordBook.WordBookBean b : new Gson().fromJson(post("Api/Word/updateWordBook",
                "version=2&p=1&limit=100&company_id=1&user_id=" + uid + "&type=" + type), WordBook.class).getWordBook())
            names.add(b.getWord().getName());
        return names;
    }

    static String post(String path, String form) {
        try {
            // Proxy.NO_PROXY keeps system proxy settings away from the test server, and
            // setDoOutput makes the request a POST with the form as its body.
            HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection(Proxy.NO_PROXY);
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // The IOException becomes unchecked so lambdas and tests can call post without
            // declaring it.
            throw new RuntimeException(e);
        }
    }
}
