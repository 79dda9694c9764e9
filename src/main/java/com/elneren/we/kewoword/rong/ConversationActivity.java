/*
 * Shows one chat conversation, reading its target id, title and conversation type from the launch
 * intent's data URI. On open it posts MessageEvent(false). Leaving by the toolbar arrow or the
 * back key posts MessageEvent(true) unless ConversationListActivity is registered as alive, starts
 * MainActivity when no origin was saved, clears the saved origin and finishes.
 */
package com.elneren.we.kewoword.rong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.we.kewoword.MyApplication;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.MainActivity;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.event.MessageEvent;
import com.elneren.we.kewoword.util.ScreenUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ConversationActivity extends AppCompatActivity {
	private String mTargetId;
	/**
	 * 会话类型
	 */
	private Conversation.ConversationType mConversationType;
	Context mContext;
	private String TAG = "ConversationActivity";

	ImageView toback;

	TextView title;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.getInstance().setWindowStatusBarColor(this, com.elneren.we.kewoword.R.color.statusBar);
		setContentView(com.elneren.we.kewoword.R.layout.activity_conversation);
		mContext = this;

		toback = (ImageView) findViewById(com.elneren.we.kewoword.R.id.toBack_img);
		ViewTools.setPressImage(mContext, toback, com.elneren.we.kewoword.R.color.selector_color_gray_white);
		// Pairs with the MessageEvent(true) posted on leaving, so subscribers see the chat open
		// and close.
		EventBus.getDefault().post(new MessageEvent(false));

		toback.setOnClickListener((v) -> {
			Tools.HideInput(v);
			// When the list screen is still alive it posts its own MessageEvent(true) on exit, so
			// the event is skipped here.
			if (!MyApplication.getActivityIshava(ConversationListActivity.TAG))
				EventBus.getDefault().post(new MessageEvent(true));
			// ConversationListActivity saves its TAG here on create. An empty value means no such
			// origin, so MainActivity is started to leave a screen underneath.
			if (SharedPreferencesUtil.getSaveToalkFrom(mContext).length() == 0)
				startActivity(new Intent(mContext, MainActivity.class));
			SharedPreferencesUtil.setSaveToalkFrom(mContext, "");
			finish();
		});

		title = (TextView) findViewById(com.elneren.we.kewoword.R.id.title);
		Intent intent = getIntent();
		getIntentData(intent);
	}

	private void getIntentData(Intent intent) {

		// Requires a data URI. The type is its last path segment upper-cased with Locale.ROOT,
		// e.g. private becomes PRIVATE, and valueOf throws IllegalArgumentException for a name
		// with no matching constant.
		mTargetId = intent.getData().getQueryParameter("targetId");
		title.setText(intent.getData().getQueryParameter("title"));
		mConversationType = Conversation.ConversationType.valueOf(intent.getData()
				.getLastPathSegment().toUpperCase(Locale.ROOT));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the toolbar arrow's steps except hiding the keyboard, and returns true to
		// consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!MyApplication.getActivityIshava(ConversationListActivity.TAG))
				EventBus.getDefault().post(new MessageEvent(true));
			if (SharedPreferencesUtil.getSaveToalkFrom(mContext).length() == 0)
				startActivity(new Intent(mContext, MainActivity.class));
			SharedPreferencesUtil.setSaveToalkFrom(mContext, "");
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
