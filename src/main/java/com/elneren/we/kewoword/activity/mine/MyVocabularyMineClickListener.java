/*
 * Click listener for the mine-vocabulary tab image. It keeps the MyVocabularyActivity and passes
 * each click to onMineClick, which moves the pager to page 0.
 */
package com.elneren.we.kewoword.activity.mine;

import android.view.View;

final class MyVocabularyMineClickListener implements View.OnClickListener {

    private final MyVocabularyActivity activity;

    private MyVocabularyMineClickListener(MyVocabularyActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MyVocabularyActivity activity) {
        return new MyVocabularyMineClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onMineClick(v);
    }
}
