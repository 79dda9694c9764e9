package com.elneren.we.kewoword.adapter;

import android.content.DialogInterface;

/**
 * Dialog button listener that forwards every click, with its dialog and button index, to the
 * adapter's onSwitchConfirmed.
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
  private final LeaningVocabularyLVAdapter adapter;

  private DialogClickListener(LeaningVocabularyLVAdapter adapter) {
    this.adapter = adapter;
  }

  public static DialogInterface.OnClickListener create(LeaningVocabularyLVAdapter adapter) {
    return new DialogClickListener(adapter);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    adapter.onSwitchConfirmed(dialog, which);
  }
}
