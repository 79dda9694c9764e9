/*
 * Runnable that calls WelcomeAuthListener.showProgressDialog; onComplete hands it to runOnUiThread
 * so the dialog is created and shown on the main thread even when the callback arrives on another
 * thread.
 */
package com.elneren.we.kewoword.activity;

import a.does.not.Exists2;

import android.os.Build;

import com.ali.fixHelper;


final class WelcomeAuthListenerLambda1 implements Runnable {
    private final WelcomeAuthListener listener;

    static {
        fixHelper.fixfunc(new int[]{2267, 1});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    private WelcomeAuthListenerLambda1(WelcomeAuthListener welcomeAuthListener) {
        this.listener = welcomeAuthListener;
    }

    public static Runnable create(WelcomeAuthListener welcomeAuthListener) {
        return new WelcomeAuthListenerLambda1(welcomeAuthListener);
    }

    @Override
    public void run() {
        listener.showProgressDialog();
    }
}
