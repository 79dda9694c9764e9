/*
 * Delayed task that holds one row's progress frame and counts. The vocabulary adapter hands it to
 * a Handler, and when it runs it starts the adapter's scale animation for `learnCount` out of
 * `count`.
 */
package com.elneren.we.kewoword.adapter;

import android.widget.FrameLayout;

final class ScaleRunnable implements Runnable {
  private final FrameLayout layout;
  private final int learnCount;
  private final int count;

  private ScaleRunnable(FrameLayout layout, int learnCount, int count) {
    this.layout = layout;
    this.learnCount = learnCount;
    this.count = count;
  }

  public static Runnable create(FrameLayout layout, int learnCount, int count) {
    return new ScaleRunnable(layout, learnCount, count);
  }

  @Override
  public void run() {
    LeaningVocabularyLVAdapter.animateScale(layout, learnCount, count);
  }
}
