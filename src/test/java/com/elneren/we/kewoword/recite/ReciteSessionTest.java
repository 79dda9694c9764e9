/*
 * Robolectric tests of a recite session. One run answers a word each way, plays and stars it,
 * leaves halfway, resumes, and checks what the server recorded. Another finishes the day's quota
 * and accepts the offer of more words. A third builds a WordFragment alone to check how the
 * example sentence marks the word. Pages are read through page(), which must be called again after
 * anything that rebuilds the pager.
 */
package com.elneren.we.kewoword.recite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.activity.note.ReciteWordsActivity;
import com.elneren.we.kewoword.fragment.WordFragment;
import com.elneren.we.kewoword.model.ReciteWord;
import com.elneren.we.kewoword.model.TextTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReciteSessionTest extends ReciteTestBase {

    @Test
    public void sessionAnswersEachWayOnceStarsResumesAndUploads() {
        MainActivity main = home(1).get();
        click(main, R.id.startTolearn_img);
        ActivityController<ReciteWordsActivity> rc = next(ReciteWordsActivity.class);
        ReciteWordsActivity r = rc.get();
        // User 1 has two words left, so the session holds 2.
        assertEquals("2", text(r, R.id.total_wordNum));

        View p = page(r);
        String first = text(p, R.id.word_text);
        String sound = "http://dict.youdao.com/dictvoice?audio=" + first + "&type=2";
        // Registers the sound URL with ShadowMediaPlayer as 300 ms long and prepared without
        // delay, so the player can load it; the URL must match the one the page builds from the
        // word.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(r, Uri.parse(sound)), new ShadowMediaPlayer.MediaInfo(300, 0));
        tap(p, R.id.sound_img);                            // the word's sound plays, then the icon is free again
        // The icon is unclickable while the sound plays.
        waitUntil("played", () -> p.findViewById(R.id.sound_img).isClickable());

        tap(p, R.id.star_img);
        waitUntil("starred", () -> page(r).findViewById(R.id.star_img).isSelected());
        View q = page(r);                                  // the star rebuilt the pages
        tap(q, R.id.rl_lookTranslation);                   // 不认识: the meaning shows
        assertEquals(View.VISIBLE, q.findViewById(R.id.ll_translation).getVisibility());
        tap(q, R.id.rl_lookTranslation);                   // 查看例句
        assertEquals(View.VISIBLE, q.findViewById(R.id.ll_sentence).getVisibility());
        tap(q, R.id.rl_lookTranslation);                   // 下一个
        // One word answered as unknown so far.
        assertEquals("1", text(r, R.id.notKnowNum));
        String second = text(page(r), R.id.word_text);
        assertNotEquals(first, second);
        click(r, R.id.home_img);
        finished(rc);

        click(main, R.id.startTolearn_img);               // the half-done session resumes
        ActivityController<ReciteWordsActivity> rc2 = next(ReciteWordsActivity.class);
        ReciteWordsActivity r2 = rc2.get();
        // The resumed session opens on the word it stopped at, with the same unknown count.
        assertEquals(second, text(page(r2), R.id.word_text));
        assertEquals("1", text(r2, R.id.notKnowNum));
        click(r2, R.id.dele_img);                          // too easy
        assertEquals("删除成功", lastToast());
        assertEquals(first, text(page(r2), R.id.word_text)); // the unknown word comes back, still starred
        waitUntil("collect state looked up", () -> page(r2).findViewById(R.id.star_img).isSelected());
        tap(page(r2), R.id.rl_knew);                       // 认识
        // With both words handled the summary shows; the deleted word counts as known, giving 2
        // known and 0 unknown.
        assertEquals(View.VISIBLE, r2.findViewById(R.id.rl_noWord).getVisibility());
        assertEquals("2", text(r2, R.id.KnowNum));
        assertEquals("0", text(r2, R.id.notKnowNum));

        // The server keeps the answers apart: the known word under is_skilled, the deleted one
        // under is_easy, and only the starred word under is_collect.
        waitUntil("answers uploaded", () -> listed(1, "is_skilled").contains(first) && listed(1, "is_easy").contains(second));
        assertEquals(List.of(first), listed(1, "is_collect"));
        click(r2, R.id.home_img);
        finished(rc2);
    }

    @Test
    public void todaysQuotaDoneOffersTwentyMoreWords() {
        ActivityController<MainActivity> mc = home(3);     // user 3 learns 6 new words a day, 11 are left
        ActivityController<ReciteWordsActivity> rc = knowAll(mc.get());
        mc.pause().stop();
        click(rc.get(), R.id.home_img);
        finished(rc);
        mc.restart().resume();
        SwipeRefreshLayout sw = mc.get().findViewById(R.id.swipeLayout);
        // Reloaded, home shows the 6 words learned today.
        waitUntil("home reloaded", () -> !sw.isRefreshing() && text(mc.get(), R.id.learned_text).equals("6"));
        click(mc.get(), R.id.startTolearn_img);
        AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("今日计划已完成，确认再学20个单词?", shadowOf(more).getMessage().toString());
        more.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 11 words were left and 6 are now learned, so the extra session holds the 5 that remain
        // instead of 20.
        assertEquals("5", text(next(ReciteWordsActivity.class).get(), R.id.total_wordNum));
    }

    @Test
    public void aWordWithADotIsMarkedInItsExampleOnlyWhereItStands() {
        TextTable mr = new TextTable();
        mr.setName("Mr.");
        mr.setSoundmark("");
        mr.setExample("Mr. Li and Mrs Li");
        FragmentActivity host = open(FragmentActivity.class, null).get();
        // commitNow builds the fragment's view at once on a bare FragmentActivity, so the example
        // text can be read right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, WordFragment.newInstance(new ReciteWord(mr, -1, false), 0)).commitNow();
        Spanned example = (Spanned) ((TextView) host.findViewById(R.id.example_eng)).getText();
        // Only the color spans are counted: exactly one, starting at offset 0.
        ForegroundColorSpan[] marks = example.getSpans(0, example.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(0, example.getSpanStart(marks[0]));   // not "Mrs"
    }
}
