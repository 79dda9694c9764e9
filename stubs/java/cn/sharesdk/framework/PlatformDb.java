// Stand-in for ShareSDK's PlatformDb: the signed-in user, made from the platform name and the device's ANDROID_ID.
package cn.sharesdk.framework;

import android.content.Context;
import android.provider.Settings;

public class PlatformDb {
	private String userId;
	private String userName;

	PlatformDb(Context context, String platformName) {
		String androidId = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = "0";
		}
		userId = platformName.toLowerCase() + "_" + androidId;
		userName = platformName + "-" + androidId.substring(0, Math.min(6, androidId.length()));
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
