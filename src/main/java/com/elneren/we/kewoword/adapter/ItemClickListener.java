package com.elneren.we.kewoword.adapter;

import android.view.View;

/**
 * Click listener bound to a fixed row position. It forwards that position and the clicked view to
 * the adapter's onSwitchClick.
 */
final class ItemClickListener implements View.OnClickListener {
  private final LeaningVocabularyLVAdapter adapter;
  private final int position;

  private ItemClickListener(LeaningVocabularyLVAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public static View.OnClickListener create(LeaningVocabularyLVAdapter adapter, int position) {
    return new ItemClickListener(adapter, position);
  }

  @Override
  public void onClick(View view) {
    adapter.onSwitchClick(position, view);
  }
}
