/*
 * Robolectric test that recite answers given without network are kept on the device and uploaded
 * when home resumes online. online switches the shadowed active network between connected and
 * disconnected. answerOfflineAndComeBack waits for home, opens a session with home stopped, turns
 * the network off, answers one word as known, leaves, checks the server lacks it, then resumes
 * home online. The test runs that twice on the same home and then checks the server lists both
 * words and nothing is left unsent locally.
 */
package com.elneren.we.kewoword.recite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.activity.note.ReciteWordsActivity;
import com.elneren.we.kewoword.db.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OfflineUploadTest extends ReciteTestBase {

    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Changes only the state of the active NetworkInfo, so an active network must be present.
        shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** One word answered 认识 while offline; then home comes back online and must upload it. */
    static String answerOfflineAndComeBack(ActivityController<MainActivity> mc) {
        SwipeRefreshLayout sw = mc.get().findViewById(R.id.swipeLayout);
        waitUntil("home reloaded", () -> !sw.isRefreshing());
        click(mc.get(), R.id.startTolearn_img);
        ActivityController<ReciteWordsActivity> rc = next(ReciteWordsActivity.class);
        // Home is paused and stopped as when covered by the session, so restart and resume below
        // bring it back as a device would.
        mc.pause().stop();
        online(false);
        String word = text(page(rc.get()), R.id.word_text);
        tap(page(rc.get()), R.id.rl_knew);
        click(rc.get(), R.id.home_img);
        finished(rc);
        // The answer must not reach the server while offline.
        assertFalse(listed(1, "is_skilled").contains(word));
        online(true);
        mc.restart().resume();
        return word;
    }

    @Test
    public void recordsMadeOfflineAreUploadedEachTimeHomeComesBack() {
        ActivityController<MainActivity> mc = home(1);
        String first = answerOfflineAndComeBack(mc);
        waitUntil("the first offline record uploaded", () -> listed(1, "is_skilled").contains(first));
        String second = answerOfflineAndComeBack(mc);    // the same home instance, a second time
        waitUntil("the second offline record uploaded", () -> listed(1, "is_skilled").contains(second));
        // Besides reaching the server, both records must leave the local not-uploaded list.
        waitUntil("both marked as uploaded", () -> DBUtil.getInstance(mc.get()).GetNotConnectWord().isEmpty());
    }
}
