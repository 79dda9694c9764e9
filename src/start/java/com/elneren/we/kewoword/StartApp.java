/*
 * Starts the local server and points the app's HTTP at it through system properties. It then
 * brings up LaunchActivity under Robolectric and repeatedly builds whichever activity the current
 * screen starts, passing the guide by clicking its button. Finally it lays out the last screen at
 * a fixed 480x800 and writes it to a PNG file. The server must be running and the properties set
 * before the first activity is built, because the app reaches the server from its first screen.
 */
package com.elneren.we.kewoword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.elneren.we.kewoword.activity.LaunchActivity;
import com.elneren.we.kewoword.activity.MyGuideActivity;
import com.elneren.we.kewoword.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start (README): the local server from stubs/, then the app under Robolectric from
 * LaunchActivity, following the screens the app opens; a guide is passed with its button.
 * Prints each screen it reaches and saves the last one to target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The port comes from the kewo.port system property, with 0 when it is not set.
        LocalServer server = new LocalServer().start(Integer.getInteger("kewo.port", 0));
        System.setProperty("kewo.server", server.getUrl());
        // These are the standard Java proxy properties, so plain HTTP requests made through Java
        // networking go to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.out.println("server: " + server.getUrl());
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (int step = 0; step < 10; step++) {
            Intent next = null;
            // This runs up to 50 slices of 100 ms of main-looper time, 5 seconds in all, and stops
            // at the first activity the application started.
            for (int i = 0; i < 50 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The guide starts nothing until its button is clicked. The click uses up one of the
            // ten steps, and the loop waits again on the same screen.
            if (next == null && screen instanceof MyGuideActivity) {
                screen.findViewById(R.id.guide_btn).performClick();
                continue;
            }
            if (next == null) break;
            // The activity is built with the started intent so it receives its extras.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
        View root = screen.getWindow().getDecorView();
        // The window is measured and laid out at a fixed size, so the decor view has the bitmap's
        // dimensions when it draws.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder does not exist. The stream is closed by
        // try-with-resources.
        try (FileOutputStream out = new FileOutputStream("target/last-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/last-screen.png (" + screen.getClass().getSimpleName() + ")");
        server.stop();
    }
}
