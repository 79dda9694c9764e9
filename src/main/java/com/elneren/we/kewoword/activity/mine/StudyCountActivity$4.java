/*
 * Blocks touches on the study-time spinner while the refresh indicator runs and toasts a loading
 * message. Returning true keeps the spinner from handling the touch.
 */
package com.elneren.we.kewoword.activity.mine;

import android.view.MotionEvent;
import android.view.View;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.util.ToastUtils;

class StudyCountActivity$4 implements View.OnTouchListener {
      final StudyCountActivity activity;

      StudyCountActivity$4(StudyCountActivity activity)
      {
        this.activity = activity;
      }

  public boolean onTouch(View view, MotionEvent event)
  {
    boolean consumed = false;
    if (this.activity.mRefreshLayout.isRefreshing())
    {
      ToastUtils.showTextToast(this.activity.mContext, R.string.loading);
      consumed = true;
    }
    return consumed;
  }
}
