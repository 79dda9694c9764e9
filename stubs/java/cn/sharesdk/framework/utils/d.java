// Stand-in for ShareSDK's internal logger.
package cn.sharesdk.framework.utils;

import android.util.Log;

public class d {
	private static d instance = new d();

	public static d a() {
		return instance;
	}

	public int d(Throwable t) {
		return Log.d("ShareSDK", "", t);
	}

	public int w(Throwable t) {
		return Log.w("ShareSDK", t);
	}
}
