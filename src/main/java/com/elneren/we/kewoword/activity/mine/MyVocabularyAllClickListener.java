/*
 * Click listener for the all-vocabulary tab image. It keeps the MyVocabularyActivity and passes
 * each click to onAllClick, which moves the pager to page 1.
 */
package com.elneren.we.kewoword.activity.mine;

import android.view.View;

final class MyVocabularyAllClickListener implements View.OnClickListener {
    private final MyVocabularyActivity activity;

    private MyVocabularyAllClickListener(MyVocabularyActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MyVocabularyActivity activity) {
        return new MyVocabularyAllClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onAllClick(v);
    }
}
