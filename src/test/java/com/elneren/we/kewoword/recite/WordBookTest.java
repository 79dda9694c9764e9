/*
 * Robolectric tests of the word book. One checks that collecting a word on the search screen
 * leaves the home screen's learned counts unchanged after a restart. The other seeds word states
 * through API posts and reads tabs 0 to 4 of WordBookActivity. It then removes the collected word
 * through WordActivity's confirm dialog, checks that the tab reloads, and checks that recreating
 * the activity keeps each tab's list.
 */
package com.elneren.we.kewoword.recite;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.activity.find.SearchActivity;
import com.elneren.we.kewoword.activity.mine.WordActivity;
import com.elneren.we.kewoword.activity.mine.WordBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordBookTest extends ReciteTestBase {

    /** The fragment shown in one tab (the pager's own, also after Android recreated the screen). */
    static Fragment tab(WordBookActivity book, int tab) {
        // FragmentPagerAdapter tags its pages in this form, so this finds the same fragment the
        // pager shows; it gives null for a page that was never created.
        return book.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + tab);
    }

    static List<String> rows(WordBookActivity book, int tab) {
        View v = tab(book, tab).getView();
        RecyclerView rv = v.findViewById(R.id.lv_LearnedWords);
        // Loading is asynchronous. A tab counts as loaded once it has a row or shows its empty
        // picture, so an empty tab gives an empty list.
        waitUntil("tab " + tab + " loaded", () -> rv.getChildCount() > 0 || v.findViewById(R.id.book_noword_img).getVisibility() == View.VISIBLE);
        List<String> names = new ArrayList<>();
        // getChildCount covers only the rows laid out on screen, not every item of the adapter.
        for (int i = 0; i < rv.getChildCount(); i++) names.add(text(rv.getChildAt(i), R.id.itemWordBook_textword));
        return names;
    }

    @Test
    public void aWordCollectedInSearchIsNotCountedAsLearned() {
        ActivityController<MainActivity> mc = home(3);
        String today = text(mc.get(), R.id.learned_text), all = text(mc.get(), R.id.CountLearned_text);
        // The first home screen is torn down so that the later home(3) is a fresh start.
        mc.pause().stop().destroy();
        SearchActivity search = searchAndOpen("wonder");   // not learned yet
        click(search, R.id.addWordBook_btn);
        // The search screen closing itself marks the add as done.
        waitUntil("added", search::isFinishing);
        assertEquals(List.of("wonder"), listed(3, "is_collect"));

        mc = home(3);   // the next start
        assertEquals(today, text(mc.get(), R.id.learned_text));
        assertEquals(all, text(mc.get(), R.id.CountLearned_text));
    }

    @Test
    public void tabsListEachWordWhereItBelongsAndRemovingFromTheCollectionReloads() {
        String t = "" + System.currentTimeMillis() / 1000;   // rain too easy, teacher known, apple collected
        post("Api/Word/updateWordBook", "version=1&user_id=1&company_id=1&word_book=[[1,123,1,0,0,0," + t + ",1,1,1]]");
        post("Api/Word/updateWordBook", "version=1&user_id=1&company_id=1&word_book=[[1,124,0,0,1,0," + t + ",1,1,1]]");
        post("Api/Word/addWordBook", "version=2&user_id=1&company_id=1&word_id=101&id=");

        click(home(1).get(), R.id.noteToAllbook);
        ActivityController<WordBookActivity> bc = next(WordBookActivity.class);
        WordBookActivity book = bc.get();
        List<String> all = rows(book, 0), fresh = rows(book, 1);
        // The first two rows are checked only as a set because both seeded rows carry the same
        // time t. subList throws if the tab shows fewer than two rows.
        assertTrue(all.subList(0, 2).containsAll(List.of("rain", "teacher")));   // the newest first
        assertEquals("egg", fresh.get(0));   // the seeded words learned yesterday
        assertFalse(fresh.contains("rain") || fresh.contains("teacher"));
        assertEquals(List.of("teacher"), rows(book, 2));
        assertEquals(List.of("apple"), rows(book, 3));
        assertEquals(List.of("rain"), rows(book, 4));

        // Kept so the same fragment instance can be watched after WordActivity returns.
        Fragment collected = tab(book, 3);
        ((RecyclerView) collected.getView().findViewById(R.id.lv_LearnedWords)).getChildAt(0).performClick();
        ActivityController<WordActivity> wc = next(WordActivity.class);
        assertEquals("apple", text(wc.get(), R.id.word_text));
        click(wc.get(), R.id.delete_collectWord);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finished(wc);
        assertEquals("已从生词本移除", lastToast());
        // The result is passed back so the book can reload; the wait below then watches the kept
        // fragment.
        returnResult(book, wc);
        waitUntil("the collection reloaded empty", () -> collected.getView().findViewById(R.id.book_noword_img).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), listed(1, "is_collect"));

        bc.recreate();   // e.g. after a rotation: each tab keeps its list
        assertEquals(List.of("teacher"), rows(bc.get(), 2));
        assertEquals(List.of("rain"), rows(bc.get(), 4));
    }
}
