// Stand-in for ShareSDK's entry point (sign-in and sharing SDK).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	private static Context context;
	private static HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Platform getPlatform(Context ctx, String name) {
		initSDK(ctx);
		return getPlatform(name);
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(context, name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
