/*
 * Stateless dialog listener shared as one instance: any button click just closes the dialog
 * through the adapter's static `dismiss`.
 */
package com.elneren.we.kewoword.adapter;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  private static final DismissClickListener instance = new DismissClickListener();

  private DismissClickListener() {
  }

  public static DialogInterface.OnClickListener create() {
    return instance;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    LeaningVocabularyLVAdapter.dismiss(dialog, which);
  }
}
