/*
 * Wraps a LoginTask as a Runnable whose run calls its openMain, so the activity's handler can post
 * it.
 */
package com.elneren.we.kewoword.activity;


final class LoginTaskLambda1 implements Runnable
{
    private final WelcomeActivity.LoginTask task;

    private LoginTaskLambda1(WelcomeActivity.LoginTask task) {
        this.task = task;
    }

    public static Runnable create(WelcomeActivity.LoginTask task) {
        return new LoginTaskLambda1(task);
    }

    @Override
    public void run() {
        task.openMain();
    }
}
