/*
 * Runs one second after a successful feedback reply and calls showSuccessAndFinish, which
 * dismisses the spinner, shows a success toast and closes the screen.
 */
package com.elneren.we.kewoword.activity.mine;

final class ToGetFeedTaskSuccessRunnable implements Runnable {
    private final FeedBackActivity.ToGetFeedTask task;

    private ToGetFeedTaskSuccessRunnable(FeedBackActivity.ToGetFeedTask task) {
        this.task = task;
    }

    public static Runnable create(FeedBackActivity.ToGetFeedTask task) {
        return new ToGetFeedTaskSuccessRunnable(task);
    }

    @Override
    public void run() {
        task.showSuccessAndFinish();
    }
}
