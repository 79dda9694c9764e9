/*
 * Caps the feedback text at 200 characters and shows how many remain, writing straight to
 * FeedBackActivity's counter label and text box.
 */
package com.elneren.we.kewoword.activity.mine;

import android.text.Editable;
import android.text.TextWatcher;

class ContentTextWatcher implements TextWatcher {

    final FeedBackActivity activity;

    ContentTextWatcher(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count uses the trimmed text and is parsed back from the label. Typing 205 characters
        // shows -5; the branch below cuts the text to 200, which fires this watcher again and
        // shows 0.
        activity.mtextContentNum.setText(String.valueOf(200 - s.toString().trim().length()));
        int intNum = Integer.parseInt(activity.mtextContentNum.getText().toString());
        // A negative remaining count means the text is over the 200 character limit
        if (intNum < 0) {
            activity.meditTextwords.setText(s.toString().substring(0, 200));
            activity.meditTextwords.setSelection(200);
        }
    }
}
