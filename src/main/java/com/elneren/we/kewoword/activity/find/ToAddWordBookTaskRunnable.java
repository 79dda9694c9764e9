/*
 * Defers handling of the add-to-word-book result: SearchActivity posts this through a Handler, and
 * run passes the saved response to the task's showResult.
 */
package com.elneren.we.kewoword.activity.find;

final class ToAddWordBookTaskRunnable implements Runnable {
  private final SearchActivity.ToAddWordBookTask task;

  private final String result;

  private ToAddWordBookTaskRunnable(SearchActivity.ToAddWordBookTask task, String result) {
    this.task = task;
    this.result = result;
  }

  public static Runnable create(SearchActivity.ToAddWordBookTask task, String result) {
    return new ToAddWordBookTaskRunnable(task, result);
  }

  @Override
  public void run() {
    task.showResult(result);
  }
}
