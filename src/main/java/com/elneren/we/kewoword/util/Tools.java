/*
 * Collects static Android helpers: network and service checks, keyboard control, number and time
 * formatting, random numbers, storage folders and bitmap saving. None of them keeps state between
 * calls. Several catch failures and fall back to false, 0, "" or a printed stack trace rather than
 * throwing.
 */
package com.elneren.we.kewoword.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elneren.we.kewoword.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Tools {

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Any failure, such as a missing permission, reads as offline.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static void HideInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void ShowInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isMobile(String number) {
        // Accepts exactly 11 digits starting with 1 and then 3 to 9; a country prefix or spaces
        // make the check fail.
        return number != null && number.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isAppAvailable(Context context, String packageName) {
        return CommentAppUtils.isAvilible(context, packageName);
    }

    public static void getLogMap(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url).append("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Builds url?k=v&... unencoded, with a trailing &, only for the debug log; nothing is
            // returned.
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        Log.d("Tools", sb.toString());
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean IsServiceRun(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the full class name of each running service reported by ActivityManager.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** External storage root + sub, created; java.io.tmpdir (the app's cache dir) when that is not writable. Never throws. */
    public static String getRoot(String sub) {
        try {
            // sub is appended as-is, so it needs its own leading separator.
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + sub);
            // The folder must exist or be created, and must also be writable. Otherwise control
            // falls through to the temp-dir branch.
            if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
                return dir.getAbsolutePath() + "/";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GetFolder(System.getProperty("java.io.tmpdir") + sub);
    }

    /** Creates the folder and returns the path unchanged (with its trailing "/"). */
    public static String GetFolder(String path) {
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getPoint(double value, int digits) {
        // Locale.US keeps '.' as the decimal mark: getPoint(3.14159, 2) gives "3.14".
        return String.format(Locale.US, "%." + digits + "f", value);
    }

    public static String GetTime(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        // Hours and minutes appear only when needed, but minutes always follow an hour: 3725 gives
        // "1h2m5s", 3605 gives "1h0m5s" and 65 gives "1m5s".
        return (h > 0 ? h + "h" : "") + (h > 0 || m > 0 ? m + "m" : "") + s + "s";
    }

    /** value / divisor, capped at max, one decimal; 0 when value is not a number. */
    public static float getNumFormat(String value, int max, int divisor) {
        try {
            // Example: "125" with divisor 10 and max 10 gives 12.5, capped to 10, and "37" with
            // divisor 10 gives 3.7. A positive value over a zero divisor gives infinity, which the
            // cap turns into max.
            float f = Math.min(Float.parseFloat(value) / divisor, max);
            return Math.round(f * 10) / 10f;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getNum() {
        // The result is non-negative and below Integer.MAX_VALUE.
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    /** n distinct random ints in [min, max). */
    public static int[] randomCommon(int min, int max, int n) {
        List<Integer> all = new ArrayList<>();
        // Every candidate is built first, so memory grows with max - min.
        for (int i = min; i < max; i++) {
            all.add(i);
        }
        Collections.shuffle(all);
        // Returns fewer than n values when the range is smaller, and an empty array when min >=
        // max. A negative n throws NegativeArraySizeException.
        int[] result = new int[Math.min(n, all.size())];
        for (int i = 0; i < result.length; i++) {
            result[i] = all.get(i);
        }
        return result;
    }

    public static void saveMyBitmap(Context context, String path) {
        // Writes the app's launcher icon to path as a PNG.
        saveMyBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher), path);
    }

    public static void saveMyBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. Failures are printed, not
            // thrown.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Keeps letters, space, '-', '\'' and '.'. */
    public static String stringFilter(String str) {
        // Example: "it's 3-D!" becomes "it's -D"; digits and other punctuation are dropped.
        return str.replaceAll("[^a-zA-Z '.\\-]", "");
    }
}
