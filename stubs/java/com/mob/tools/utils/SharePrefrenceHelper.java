// Stand-in for MobTools' SharePrefrenceHelper: a named, versioned preference store.
package com.mob.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefrenceHelper {
	private Context context;
	private SharedPreferences prefs;

	public SharePrefrenceHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public void open(String name, int version) {
		prefs = context.getSharedPreferences(name + "_" + version, Context.MODE_PRIVATE);
	}
}
