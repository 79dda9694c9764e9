/*
 * Back-arrow click listener for the feedback screen. Each click is passed to
 * FeedBackActivity.onBackClick, which finishes the activity without posting anything.
 */
package com.elneren.we.kewoword.activity.mine;

import android.view.View;

final class FeedBackBackClickListener implements View.OnClickListener {

    private final FeedBackActivity activity;

    private FeedBackBackClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(FeedBackActivity activity) {
        return new FeedBackBackClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
