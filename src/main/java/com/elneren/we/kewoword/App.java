/*
 * The application class. It starts the RongIM client in onCreate and keeps a static punch list
 * that any screen can read or replace.
 */
package com.elneren.we.kewoword;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.elneren.we.kewoword.model.PunchList;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class App extends MultiDexApplication {
    /**
     * getPunchList returns this same reference, so callers who change the returned list change the
     * shared one. setPunchList replaces it outright, and a null argument is stored as null.
     */
    static List<PunchList.PunchListBean> punchList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        RongIM.init(this);//初始化融云
    }

    public static List<PunchList.PunchListBean> getPunchList() {
        return punchList;
    }

    public static void setPunchList(List<PunchList.PunchListBean> punchList) {
        App.punchList = punchList;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed on the base context as soon as it is attached, before onCreate.
        MultiDex.install(base);

    }
}
