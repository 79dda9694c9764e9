/*
 * Submit-button click listener for the feedback screen. Each click goes to
 * FeedBackActivity.onSubmitClick, which checks the content and starts the upload if it is not
 * empty.
 */
package com.elneren.we.kewoword.activity.mine;

import android.view.View;

final class FeedBackSubmitClickListener implements View.OnClickListener {

    private final FeedBackActivity activity;

    private FeedBackSubmitClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(FeedBackActivity activity) {
        return new FeedBackSubmitClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onSubmitClick(v);
    }
}
