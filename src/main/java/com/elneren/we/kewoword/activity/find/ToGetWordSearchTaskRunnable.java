/*
 * Lets SearchActivity post a one-second delayed action for a word-search task; run only switches
 * the refresh spinner off.
 */
package com.elneren.we.kewoword.activity.find;

final class ToGetWordSearchTaskRunnable implements Runnable {
  private final SearchActivity.ToGetWordSearchTask task;

  private ToGetWordSearchTaskRunnable(SearchActivity.ToGetWordSearchTask task) {
    this.task = task;
  }

  public static Runnable create(SearchActivity.ToGetWordSearchTask task) {
    return new ToGetWordSearchTaskRunnable(task);
  }

  @Override
  public void run() {
    task.resetRefreshing();
  }
}
