/*
 * Robolectric tests of clocking in after a recite session and of the cells of the month calendar.
 * The first test marks two share packages as installed, runs a session for user 1 with every word
 * known, clocks in, shares, and passes the results back from ClockActivity through
 * ReciteWordsActivity to MainActivity. The second feeds one cell view back into
 * CalenderMonthAdapter as the convertView, so each day it shows must undo what the previous day
 * set.
 */
package com.elneren.we.kewoword.recite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.activity.note.ClockActivity;
import com.elneren.we.kewoword.activity.note.ReciteWordsActivity;
import com.elneren.we.kewoword.adapter.CalenderMonthAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClockInTest extends ReciteTestBase {

    @Test
    public void clockInAfterTheSessionCountsTheDaySharesAndOpensTheClassPage() {
        // Installing these two packages in the shadow package manager makes two share targets
        // count as installed; the third has no package here.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(context().getPackageManager()).installPackage(qq);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(context().getPackageManager()).installPackage(wechat);
        ActivityController<MainActivity> mc = home(1);
        ActivityController<ReciteWordsActivity> rc = knowAll(mc.get());

        // Clocking in from the session summary opens ClockActivity.
        click(rc.get(), R.id.recite_Punch_btn);
        ActivityController<ClockActivity> cc = next(ClockActivity.class);
        assertEquals("打卡成功，已累计打卡6天", lastToast());
        assertEquals("6", text(cc.get(), R.id.colckDays_text));   // 5 seeded days and today

        click(cc.get(), R.id.shareQq_img);
        waitUntil("shared", () -> "分享成功".equals(lastToast()));
        assertTrue(cc.get().findViewById(R.id.shareSina_img).isSelected());   // Weibo is not installed
        assertFalse(cc.get().findViewById(R.id.shareSina_img).hasOnClickListeners());
        click(cc.get(), R.id.shareWechart_img);   // WeChat friends: its loading dialog closes too
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("shared on WeChat", () -> !loading.isShowing());

        // The class button starts the chain of finished screens: each finished controller is
        // destroyed and its result handed to the screen below by hand, after which home shows the
        // find tab.
        click(cc.get(), R.id.myClazz_btn);
        finished(cc);
        returnResult(rc.get(), cc);
        finished(rc);
        returnResult(mc.get(), rc);
        assertTrue(mc.get().findViewById(R.id.find_img).isSelected());
    }

    @Test
    public void aReusedCalendarCellShowsItsOwnDay() {
        // the 31st of last month, then the 1st and 2nd (today) of this one
        CalenderMonthAdapter month = new CalenderMonthAdapter(context(), List.of(31, 1, 2), 1, 2, 2, null);
        // One cell view is built and then reused for each position, as a scrolling grid would
        // reuse it.
        GridView grid = new GridView(context());
        View cell = month.getView(0, null, grid);
        TextView day = cell.findViewById(R.id.tv_calendar);
        // Position 1 must drop the gray set for last month's day.
        month.getView(1, cell, grid);
        assertEquals(context().getColor(R.color.textColor), day.getCurrentTextColor());   // not last month's gray
        // Position 2 is today and sets a background; the next call on the same cell must clear it.
        month.getView(2, cell, grid);
        month.getView(1, cell, grid);
        assertNull(day.getBackground());   // not today's circle
        assertEquals(context().getColor(R.color.textColor), day.getCurrentTextColor());
    }
}
