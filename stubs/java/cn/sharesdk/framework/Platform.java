// Stand-in for ShareSDK's Platform: sign-in, user info and sharing complete at once through the listener.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	private Context context;
	private String name;
	private PlatformDb db;
	private boolean authValid;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		if (db == null) {
			db = new PlatformDb(context, name);
		}
		return db;
	}

	public boolean isAuthValid() {
		return authValid;
	}

	public void removeAccount(boolean removeCookie) {
		authValid = false;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Marks the sign-in valid and reports completion at once, unlike ShareSDK, which runs the
	 * platform's own sign-in flow.
	 */
	public void authorize() {
		authValid = true;
		complete(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		authValid = true;
		complete(ACTION_USER_INFOR);
	}

	/**
	 * The params are ignored and nothing is shared; completion is still reported.
	 */
	public void share(ShareParams params) {
		complete(ACTION_SHARE);
	}

	private void complete(final int action) {
		final PlatformActionListener l = listener;
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", getDb().getUserId());
		res.put("nickname", getDb().getUserName());
		new Handler(Looper.getMainLooper()).post(() -> {
			if (l != null) {
				l.onComplete(this, action, res);
			}
		});
	}

	public static class ShareParams {
		private HashMap<String, Object> params = new HashMap<String, Object>();

		public void setText(String text) {
			params.put("text", text);
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}
	}
}
