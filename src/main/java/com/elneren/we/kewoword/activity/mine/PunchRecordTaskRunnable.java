/*
 * Wraps a ToGetPunchRecordTask as a Runnable so it can be given to Handler.postDelayed. Running it
 * calls the task's onPostExecuteDone, which stops the refresh spinner.
 */
package com.elneren.we.kewoword.activity.mine;

import a.does.not.Exists2;

import android.os.Build;

import com.ali.fixHelper;

final class PunchRecordTaskRunnable implements Runnable {
	private final ClockCalendarActivity.ToGetPunchRecordTask task;

	static {
		fixHelper.fixfunc(new int[]{1661, 1});
		if (Build.VERSION.SDK_INT <= 0) {
			Exists2.class.toString();
		}
	}

    private PunchRecordTaskRunnable(ClockCalendarActivity.ToGetPunchRecordTask task) {
    	this.task = task;
    }

	/**
	 * This is the only way to build one, because the constructor is private.
	 */
	public static Runnable create(ClockCalendarActivity.ToGetPunchRecordTask task) {
        return new PunchRecordTaskRunnable(task);
    }

	@Override
    public void run() {
        task.onPostExecuteDone();
    }
}
