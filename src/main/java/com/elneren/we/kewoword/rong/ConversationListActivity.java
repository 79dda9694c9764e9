/*
 * Hosts RongIM's conversation list fragment under a toolbar, plus a button that opens a customer
 * service chat. On create it registers itself with MyApplication under TAG, posts
 * MessageEvent(false) and saves TAG as the chat origin, which ConversationActivity reads. Leaving
 * by the arrow or the back key posts MessageEvent(true), calls MyApplication.destoryActivity with
 * TAG, clears the origin and finishes.
 */
package com.elneren.we.kewoword.rong;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.elneren.we.kewoword.MyApplication;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.event.MessageEvent;
import com.elneren.we.kewoword.util.ViewTools;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话列表
 */
public class ConversationListActivity extends BaseActivity {

	/**
	 * Also the key ConversationActivity passes to MyApplication.getActivityIshava to check whether
	 * this screen is alive.
	 */
	public static String TAG = "ConversationListActivity";

	Context mContext;

	ImageView toback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.elneren.we.kewoword.R.layout.activity_conversation_list);
		mContext = this;
		MyApplication.addDestoryActivity(this, TAG);
		EventBus.getDefault().post(new MessageEvent(false));

		ConversationListFragment listFragment = new ConversationListFragment();
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
				.build();
		listFragment.setUri(uri);
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
		// Adds the fragment into the conversationlist container; commit schedules the transaction
		// rather than running it at once.
		beginTransaction.add(com.elneren.we.kewoword.R.id.conversationlist, listFragment);
		beginTransaction.commit();
		SharedPreferencesUtil.setSaveToalkFrom(mContext, TAG);
		findViewById(R.id.ll_OnlineService).setOnClickListener((view) -> {
			CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
			// The visitor's nickname is the user name saved in preferences.
			CSCustomServiceInfo csInfo = csBuilder.nickName(SharedPreferencesUtil.getSaveUserName(mContext)).build();
			/**
			 * 启动客服聊天会话界面。
			 * context           应用上下文。
			 * customerServiceId 要与之聊天的客服 Id。
			 * title             聊天的标题，开发者可以在聊天界面通过 intent.getData().getQueryParameter("title") 获取该值。
			 * csInfo            访客信息
			 */
			RongIM.getInstance().startCustomerServiceChat(mContext, "YOUR_CUSTOMER_SERVICE_ID", "系统通知", csInfo);
		});
		toback = (ImageView) findViewById(com.elneren.we.kewoword.R.id.toBack_img);
		ViewTools.setPressImage(mContext, toback, com.elneren.we.kewoword.R.color.selector_color_gray_white);
		toback.setOnClickListener((v) -> {
			EventBus.getDefault().post(new MessageEvent(true));
			// Uses the same TAG this screen registered under in onCreate.
			MyApplication.destoryActivity(TAG);
			SharedPreferencesUtil.setSaveToalkFrom(mContext, "");
			finish();
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same steps as the toolbar arrow, consuming the key by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EventBus.getDefault().post(new MessageEvent(true));
			MyApplication.destoryActivity(TAG);
			SharedPreferencesUtil.setSaveToalkFrom(mContext, "");
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
