/*
 * Handler callback holding the listener and the platform from one onComplete call; each message it
 * receives is passed with that platform to handleAuthMessage, which stores the user id and starts
 * the server login. The boolean from handleAuthMessage, always false there, is returned unchanged
 * to the delivering handler.
 */
package com.elneren.we.kewoword.activity;

import a.does.not.Exists2;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;

import com.ali.fixHelper;


final class WelcomeAuthListenerLambda2 implements Handler.Callback {
    private final WelcomeAuthListener listener;
    private final Platform platform;

    static {
        fixHelper.fixfunc(new int[]{1825, 1});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    private WelcomeAuthListenerLambda2(WelcomeAuthListener welcomeAuthListener, Platform platform) {
        this.listener = welcomeAuthListener;
        this.platform = platform;
    }

    public static Handler.Callback create(WelcomeAuthListener welcomeAuthListener, Platform platform) {
        return new WelcomeAuthListenerLambda2(welcomeAuthListener, platform);
    }

    @Override
    public boolean handleMessage(Message message) {
        return listener.handleAuthMessage(platform, message);
    }
}
