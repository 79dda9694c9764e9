package com.elneren.we.kewoword.activity;

import java.lang.invoke.LambdaForm$Hidden;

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
    @LambdaForm$Hidden
    public void run() {
        task._lambda$onPostExecute$0();
    }
}
