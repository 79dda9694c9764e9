/*
 * Click listener for the back arrow of the vocabulary screen. Each click goes to onBackClick,
 * which returns from page 1 to page 0 and otherwise finishes.
 */
package com.elneren.we.kewoword.activity.mine;

import android.view.View;

final class MyVocabularyBackClickListener implements View.OnClickListener {
    private final MyVocabularyActivity activity;

    private MyVocabularyBackClickListener(MyVocabularyActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MyVocabularyActivity activity) {
        return new MyVocabularyBackClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
