/*
 * Keeps a static instance, set in onCreate, plus a static registry that maps names to activities.
 * Activities register under a name, and later code checks for a name, finishes one activity by
 * name, finishes all of them, or lists the names. The registry is a plain HashMap with no locking,
 * so it is meant for the main thread.
 */
package com.elneren.we.kewoword;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MyApplication extends Application {

	/**
	 * It stays null until onCreate runs, so getInstance returns null before then.
	 */
	public static MyApplication instance = null;

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Registering a name twice keeps only the later activity, so only that one can be finished by
	 * name.
	 */
	private static Map<String,Activity> destoryMap = new HashMap<String,Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	private MyApplication(){}


	//添加到销毁队列
	public static void addDestoryActivity( Activity activity,String activityName) {
		destoryMap.put(activityName, activity);
	}
	//判断activity是否存贮到Map
	public static boolean getActivityIshava( String activityName) {
		// The loop scans every key and gives the same answer as containsKey. An empty map returns
		// false at once.
		Set<String> keySet = destoryMap.keySet();
		boolean mbisHava = false;
		if (destoryMap.size() == 0) {
			return mbisHava;
		}else {
			for (String key : keySet) {
				if (TextUtils.equals( key,activityName)) {
					mbisHava=true;
				}
			}
		}
		return mbisHava;
	}
	//销毁单个Activity
	public static void destoryActivity(String activityName) {
		// Finishes the matching activity and drops its entry from the map.
		Set<String> keySet = destoryMap.keySet();
		// Finishing happens inside the loop, and removal waits until after it, because removing
		// from the map while iterating its key set would throw ConcurrentModificationException.
		for (String key : keySet) {
			if (TextUtils.equals( key,activityName)) {
				destoryMap.get(key).finish();
			}
		}
		destoryMap.remove(activityName);
	}
	//销毁所有activity
	public static void destoryActivitys() {

		Set<String> keySet = destoryMap.keySet();
		for (String key : keySet) {
			// Each registered activity is finished first and the whole map is cleared only after
			// the loop, for the same iteration reason. An empty map just does nothing.
			destoryMap.get(key).finish();
		}
		destoryMap.clear();
	}
	public static String getAddActivity() {
		return PrintActivityName();
	}

	//打印所有Activity的名字
	public static String PrintActivityName() {
		StringBuilder strActivityName = new StringBuilder();
		Set<String> keySet = destoryMap.keySet();
		if (destoryMap.size() == 0) {
			return "";
		}else {
			for (String key : keySet) {
				// Names are joined with no separator, so "A" and "B" give "AB". The order follows
				// HashMap iteration, which is not insertion order.
				strActivityName.append(key);
			}

		}
		return strActivityName.toString();

	}

}
