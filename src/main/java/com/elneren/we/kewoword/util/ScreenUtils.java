/*
 * Caches display size and densities in a lazily created singleton and converts dp and sp to pixels
 * from them. The values start from the system metrics and are replaced by an activity's metrics
 * once initScreen is called.
 */
package com.elneren.we.kewoword.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    private static ScreenUtils instance;
    private int screenW, screenH;
    private float density, scaledDensity;

    private ScreenUtils() {
        setMetrics(Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Synchronized so two threads cannot create separate instances.
     */
    public static synchronized ScreenUtils getInstance() {
        if (instance == null) {
            instance = new ScreenUtils();
        }
        return instance;
    }

    private void setMetrics(DisplayMetrics dm) {
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
        density = dm.density;
        scaledDensity = dm.scaledDensity;
    }

    public void initScreen(Activity activity) {
        setMetrics(activity.getResources().getDisplayMetrics());
    }

    public int getScreenW() {
        return screenW;
    }

    public int dp2px(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public int sp2px(float sp) {
        return (int) (sp * scaledDensity + 0.5f);
    }

    public void setWindowStatusBarColor(Activity activity, int colorRes) {
        // Below API 21 the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
