// Stand-in for the RongCloud chat kit: connect succeeds, chats open rong.ConversationActivity through a rong:// VIEW intent.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

public class RongIM {
	private static RongIM instance = new RongIM();
	private static Context appContext;
	private static UserInfoProvider userInfoProvider;
	private static boolean userInfoPersistent;
	private HashMap<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static RongIM getInstance() {
		return instance;
	}

	/**
	 * Succeeds at once without connecting and hands the token to onSuccess, which in RongCloud
	 * receives the connected user's id.
	 */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (callback != null) {
			callback.onSuccess(token);
		}
	}

	/**
	 * The provider is only stored here; RongCloud calls it to look up users.
	 */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		userInfoPersistent = isCacheUserInfo;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
	}

	public void startCustomerServiceChat(Context context, String customerServiceId, String title, CSCustomServiceInfo info) {
		startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
	}

	private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
				.appendPath(type.getName()).appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(context.getPackageName());
		context.startActivity(intent);
	}
}
