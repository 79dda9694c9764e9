/*
 * Runs the login screen: phone-and-password login, third-party login through ShareSDK, and a
 * server notice that may offer an app download. Password login validates input in loginBtn, then
 * ToCheckNumTask asks the server about the number and, when the reply's flag is false, LoginTask
 * posts the number with the MD5 of the password, saves the account on success and opens
 * MainActivity through the handler. Third-party login authorizes through WelcomeAuthListener,
 * which stores the platform user id in mstrUserId and then runs ToAuthLoginask. On every start
 * GetNoticTask fetches the notice, stores it through DBUtil, and dbGetNotice shows a dialog,
 * starts a download or opens registration. The tasks read mstrPhoneNum, mstrKeyWords, mstrUserId
 * and mContext from the activity, so these must be set before each task runs.
 */
package com.elneren.we.kewoword.activity;

import a.does.not.Exists2;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ali.fixHelper;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.mine.AboutUsActivity;
import com.elneren.we.kewoword.custom.FullScreenDialog;
import com.elneren.we.kewoword.custom.LoadingDialog;
import com.elneren.we.kewoword.custom.SlowScrollView;
import com.elneren.we.kewoword.db.DBUtil;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.AnimUtil;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.MD5Util;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

public class WelcomeActivity extends BaseActivity implements TextView.OnEditorActionListener
{
	private String TAG = "WelcomeActivity";
	RelativeLayout mrlTop;
	ImageView mimgTop;
	private RelativeLayout mrls;
	RelativeLayout mrllogin;
	RelativeLayout mrlPhoneLine;
	RelativeLayout mrlPwdLine;
	EditText meditPhone;
	EditText meditpwd;
	private Button mbtnLogin;
	private TextView mtextForget;
	private TextView mtextToRegister;

	/**
	 * Created in LoginTask.onPreExecute and closed at the start of LoginTask.onPostExecute.
	 */
	private LoadingDialog mLoadingDialog;

	private int screenHeight = 0;//屏幕高度
	private int keyHeight = 0;//软件盘弹起后所占高度


	/**
	 * Set to this in onCreate; the tasks, dialogs and helpers all use it, so none of them may run
	 * before onCreate.
	 */
	Context mContext;

	/**
	 * Trimmed inputs captured by loginBtn; the check and login tasks read them on background
	 * threads, and a successful login saves both.
	 */
	private String mstrPhoneNum;
	private String mstrKeyWords;
	/**
	 * Cached measured height of the top image, used as the scroll target; -1 means not yet
	 * measured, and it is filled on the first focus gain in OnFocusChange.
	 */
	int height = -1;
	boolean isFirst = false;



	private ToCheckNumTask mCheckNum = null;
	/**
	 * Platform user id set by WelcomeAuthListener after authorization and sent as auth_str by
	 * ToAuthLoginask.
	 */
	String mstrUserId;

	/**
	 * Created once by WelcomeAuthListener.showProgressDialog and reused; ToAuthLoginask cancels it
	 * when its reply arrives.
	 */
	ProgressDialog mProgressDialog;


	private SlowScrollView mscroll;
	private ImageView mimgWechat;
	private ImageView mimgSina;

	Animation animation ;
	TranslateAnimation transAnimation ;
	TranslateAnimation mShowAction ;
	ObjectAnimator	animator;

	// the native methods are bound at class load time
	static
	{
		fixHelper.fixfunc(new int[]{469, 470, 471, 472, 473, 474, 475, 476, 477, 478, 479, 480, 481, 482, 483, 484, 485,
				486, 487, 488, 489, 490, 491, 492, 493, 494, 495, 496, 497});
		if (Build.VERSION.SDK_INT <= 0)
		{
			Exists2.class.toString();
		}
	}




	/**
	 * Looks up the views and wires the listeners; each WelcomeActivityLambdaN forwards to one
	 * click or focus method at the end of this class, and both edit fields also send keyboard
	 * actions to onEditorAction.
	 */
	private void initView()
	{
		mscroll = (SlowScrollView) findViewById(R.id.welcome_scroll);
		mrls = (RelativeLayout) findViewById(R.id.rl_s);
		mrlTop = (RelativeLayout) findViewById(R.id.rl_top);
		mimgTop = (ImageView) findViewById(R.id.top_img);
		mrllogin = (RelativeLayout) findViewById(R.id.rl_login);
		mrlPhoneLine = (RelativeLayout) findViewById(R.id.phone_line);
		mrlPwdLine = (RelativeLayout) findViewById(R.id.pwd_line);
		meditPhone = (EditText) findViewById(R.id.phone_edit);
		meditpwd = (EditText) findViewById(R.id.pwd_edit);
		mbtnLogin = (Button) findViewById(R.id.login_btn);
		mtextForget = (TextView) findViewById(R.id.forget_text);
		mtextToRegister = (TextView) findViewById(R.id.toRegister_text);
		mimgWechat = (ImageView) findViewById(R.id.wechat_img);
		mimgSina = (ImageView) findViewById(R.id.sina_img);
		mrlTop.setOnClickListener(WelcomeActivityLambda1.create(this));
		// This listener returns true for every touch, so the scroll view's own touch handling
		// never runs and it moves only through smoothScrollTo and fullScroll in this class.
		mscroll.setOnTouchListener(WelcomeActivityLambda2.create());
		mbtnLogin.setOnClickListener(WelcomeActivityLambda3.create(this));
		mtextForget.setOnClickListener(WelcomeActivityLambda4.create(this));
		mtextToRegister.setOnClickListener(WelcomeActivityLambda5.create(this));
		mimgWechat.setOnClickListener(WelcomeActivityLambda6.create(this));
		mimgSina.setOnClickListener(WelcomeActivityLambda7.create(this));
		meditPhone.setOnClickListener(WelcomeActivityLambda8.create(this));
		meditpwd.setOnClickListener(WelcomeActivityLambda9.create(this));
		mrllogin.setOnClickListener(WelcomeActivityLambda10.create(this));
		meditPhone.setOnFocusChangeListener(WelcomeActivityLambda11.create(this));
		meditpwd.setOnFocusChangeListener(WelcomeActivityLambda12.create(this));
		meditPhone.setOnEditorActionListener(this);
		meditpwd.setOnEditorActionListener(this);
	}
	/**
	 * Type 0 picks Sina Weibo and any other value WeChat; with no network it shows the noWeb toast
	 * and does not start authorization.
	 */
	private void loginThird(int type)
	{
		if (!Tools.isNetworkConnected(mContext))
		{
			ToastUtils.showTextToast(mContext, R.string.noWeb);
			return;
		}
		login(type == 0 ? SinaWeibo.NAME : Wechat.NAME);
	}

	/**
	 * mContext is set before initView because the listeners and tasks wired there read it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		mContext = this;
		initView();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	/**
	 * Starts a notice fetch every time the activity becomes visible, not only on first creation.
	 */
	@Override protected void onStart() {
		super.onStart();
		new GetNoticTask().execute(new String[0]);
	}

	/**
	 * Field 0 selects the phone underline and any other value the password underline. On focus
	 * gain it scrolls down by the top image's height, darkens the underline, scales its scaleY
	 * from 1 to 2 and shows the keyboard; on focus loss it scales back from 2 to 1 and restores
	 * the hint color.
	 */
	public void OnFocusChange(int field, View v, boolean hasFocus)
	{
		RelativeLayout line = field == 0 ? mrlPhoneLine : mrlPwdLine;
		if (hasFocus)
		{
			// Measured once with an UNSPECIFIED spec, which gives the image's natural height
			// regardless of layout; later focus changes reuse the cached value.
			if (height < 0)
			{
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				mimgTop.measure(w, w);
				height = mimgTop.getMeasuredHeight();
			}
			mscroll.smoothScrollTo(0, height);
			line.setBackgroundResource(R.color.colorDarkBule_false);
			AnimUtil.ObjectAnimatorScale(line, "scaleY", 1.0f, 2.0f, 100);
			Tools.ShowInput(v);
		} else
		{
			AnimUtil.ObjectAnimatorScale(line, "scaleY", 2.0f, 1.0f, 100);
			line.setBackgroundResource(R.color.hint);
		}
	}

	/**
	 * Checks network, then phone format, then password length, and the first failure shows its
	 * toast and stops. An empty phone gets pleaseInputPhone instead of errorPhoneNum; a password
	 * of 0 characters gets pwdNo while 1 to 5 get pwdNoless6, so "123" yields pwdNoless6. Only
	 * when all checks pass is a new ToCheckNumTask started.
	 */
	private void loginBtn(View view)
	{
		Tools.HideInput(view);
		// Both inputs are trimmed, so spaces around the password do not count towards the six
		// characters.
		mstrPhoneNum = meditPhone.getText().toString().trim();
		mstrKeyWords = meditpwd.getText().toString().trim();
		if (!Tools.isNetworkConnected(mContext))
			ToastUtils.showTextToast(mContext, R.string.noWeb);
		else if (!Tools.isMobile(mstrPhoneNum))
			ToastUtils.showTextToast(mContext, mstrPhoneNum.length() == 0 ? R.string.pleaseInputPhone : R.string.errorPhoneNum);
		else if (mstrKeyWords.length() < 6)
			ToastUtils.showTextToast(mContext, mstrKeyWords.length() == 0 ? R.string.pwdNo : R.string.pwdNoless6);
		else
		{
			mCheckNum = new ToCheckNumTask();
			mCheckNum.execute(new String[0]);
		}
	}

	/**
	 * Next moves focus to the password field, and Done hides the keyboard and scrolls back to the
	 * top; any other action returns false so the default handling runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_NEXT)
			getRequest(meditpwd);
		else if (actionId == EditorInfo.IME_ACTION_DONE)
			hideInput(v);
		else
			return false;
		return true;
	}

	/**
	 * Makes the view focusable again before requesting focus, because hideInput turns focusability
	 * off on both fields; without this a tap after Done could not focus the field.
	 */
	private void getRequest(View view)
	{
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.findFocus();
	}

	/**
	 * Reads the stored notice JSON and marks its id as shown before acting on it. With dialog true
	 * it shows the notice dialog, except that a button1 with flag set and type 3 shows it only
	 * when SharedPreferencesUtil.getNewVersion is true. Without a dialog, action type 0 downloads
	 * from URL_ROOT plus the versions value, and type 1 with value 0 opens registration. A missing
	 * or mistyped key throws and is only logged, leaving the remaining steps undone.
	 */
	public void dbGetNotice()
	{
		DBUtil dbUtil = DBUtil.getInstance(mContext);
		String notice = dbUtil.GetNotice();
		if (notice.length() == 0)
			return;
		try
		{
			JSONObject jsonWindow = new JSONObject(notice);
			// The id is marked shown before the other keys are read, so even a notice that later
			// fails to parse is marked.
			dbUtil.showedNotice(jsonWindow.getString("id"));
			JSONObject action = jsonWindow.getJSONObject("action");
			if (jsonWindow.getBoolean("dialog"))
			{
				JSONObject button1 = jsonWindow.getJSONObject("button1");
				if (!button1.getBoolean("flag") || button1.getInt("type") != 3 || SharedPreferencesUtil.getNewVersion(mContext))
					showDownloadDialog(jsonWindow);
			} else if (action.getInt("type") == 0)
				new DownloadTask().execute(Constants.URL_ROOT + action.getString("versions"));
			else if (action.getInt("type") == 1 && action.getInt("value") == 0)
				startActivity(new Intent(mContext, RegisterActivity.class));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Turning focusability off on both fields clears their focus, which fires the focus-loss
	 * branch of OnFocusChange, and the scroll then returns to the top.
	 */
	private void hideInput(View view)
	{
		Tools.HideInput(view);
		meditPhone.setFocusable(false);
		meditpwd.setFocusable(false);
		mscroll.fullScroll(ScrollView.FOCUS_UP);
	}

	/**
	 * Builds a non-cancelable notice dialog from title, content, button1 and button2; a button
	 * whose flag is false or whose name is empty is hidden. If a key is missing the exception is
	 * logged, the fields not yet set keep their layout defaults, and the dialog still shows with
	 * its listeners attached.
	 */
	public void showDownloadDialog(JSONObject jsonObject)
	{
		FullScreenDialog dialog = new FullScreenDialog(mContext, R.style.DialogStyle);
		dialog.setContentView(R.layout.dia_notice);
		dialog.setCancelable(false);
		Button sure = (Button) dialog.findViewById(R.id.dialog_notice_sure);
		Button cancle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		try
		{
			((TextView) dialog.findViewById(R.id.dialog_notice_title)).setText(jsonObject.getString("title"));
			((TextView) dialog.findViewById(R.id.dialog_notice_content)).setText(jsonObject.getString("content"));
			JSONObject button1 = jsonObject.getJSONObject("button1");
			JSONObject button2 = jsonObject.getJSONObject("button2");
			if (button1.getBoolean("flag") && button1.getString("name").length() != 0)
				sure.setText(button1.getString("name"));
			else
				sure.setVisibility(View.GONE);
			if (button2.getBoolean("flag") && button2.getString("name").length() != 0)
				cancle.setText(button2.getString("name"));
			else
				cancle.setVisibility(View.GONE);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		sure.setOnClickListener(WelcomeActivityLambda13.create(this, jsonObject, dialog));
		cancle.setOnClickListener(WelcomeActivityLambda14.create(this, jsonObject, dialog));
		// The background gets a listener that does nothing, which makes it clickable so its taps
		// are consumed by it.
		dialog.findViewById(R.id.dialog_notice_rl).setOnClickListener(WelcomeActivityLambda15.create());
		dialog.show();
	}

	/**
	 * From Android N a file URI cannot be handed to another app, so the file is passed as a
	 * FileProvider content URI with read permission granted, and the authority must match a
	 * provider declared for the app; earlier versions use the plain file URI with a new-task flag.
	 */
	protected void installAPK(File file)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(FileProvider.getUriForFile(mContext, "com.hxh.fileprovider", file), "application/vnd.android.package-archive");
		} else
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		startActivity(intent);
	}

	public void showMustInstall()
	{
		FullScreenDialog dialog = new FullScreenDialog(mContext, R.style.DialogStyle);
		dialog.setContentView(R.layout.dia_notice);
		dialog.setCancelable(false);
		dialog.findViewById(R.id.dialog_notice_cancle).setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.dialog_notice_content)).setText(R.string.mustInstall);
		((TextView) dialog.findViewById(R.id.dialog_notice_title)).setText(R.string.mustInstallTitle);
		Button sure = (Button) dialog.findViewById(R.id.dialog_notice_sure);
		sure.setText("安装");
		sure.setOnClickListener(WelcomeActivityLambda16.create(this));
		dialog.show();
	}

	/**
	 * Any saved authorization is removed first, so the user goes through the platform's
	 * authorization again; results arrive at WelcomeAuthListener.
	 */
	public void login(String platformName)
	{
		Platform platform = ShareSDK.getPlatform(mContext, platformName);
		if (platform.isAuthValid())
			platform.removeAccount(true);
		platform.setPlatformActionListener(new WelcomeAuthListener(this));
		// showUser authorizes first when needed and completes once
		platform.showUser(null);
	}


	/**
	 * Posts the client version code and a not-logged-in flag to the notice endpoint off the main
	 * thread; an exception leaves the result empty.
	 */
	private class GetNoticTask extends AsyncTask
	{
		static
		{
			fixHelper.fixfunc(new int[]{2176, 2177, 2178, 2179});
			if (Build.VERSION.SDK_INT <= 0)
			{
				Exists2.class.toString();
			}
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			// The raw AsyncTask overrides cast and delegate to the typed methods; the cast holds
			// because every execute call in this class passes a String array.
			return doInBackground((String[]) params);
		}

		protected String doInBackground(String... params)
		{
			String strResult = "";
			Map<String, String> stringMap = new ArrayMap<>();
			try
			{
				stringMap.put("salt", Constants.BASE_SALT);
				stringMap.put("version", "1");
				stringMap.put("app_version", String.valueOf(Tools.getVersionCode(mContext)));
				stringMap.put("source", "android");
				stringMap.put("is_login", "0");
				strResult = OkhttpUtils.asyncPostString(Constants.URL_windows, stringMap);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(Object s)
		{
			onPostExecute((String) s);
		}

		/**
		 * Only a non-empty reply whose flag is true is stored and acted on; a reply that is not
		 * JSON or lacks flag is logged and ignored.
		 */
		protected void onPostExecute(String s)
		{
			try
			{
				if (!TextUtils.isEmpty(s) && new JSONObject(s).getBoolean("flag"))
				{
					DBUtil.getInstance(mContext).AddNotice(s);
					dbGetNotice();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	boolean mbIsShow = true;//将软件盘弹起隐藏


	/**
	 * Asks the server about the entered number before the actual login is attempted.
	 */
	private class ToCheckNumTask extends AsyncTask
	{
		static
		{
			fixHelper.fixfunc(new int[]{2391, 2392, 2393, 2394});
			if (Build.VERSION.SDK_INT <= 0)
			{
				Exists2.class.toString();
			}
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			return doInBackground((String[]) params);
		}

		protected String doInBackground(String... params)
		{
			String strResult = "";
			Map<String, String> stringMap = new ArrayMap<>();
			try
			{
				stringMap.put("salt", Constants.BASE_SALT);
				stringMap.put("version", "1");
				stringMap.put("username", mstrPhoneNum);
				strResult = OkhttpUtils.asyncPostString(Constants.URL_CheckOnly, stringMap);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(Object s)
		{
			onPostExecute((String) s);
		}

		/**
		 * A flag of true means the number is not registered, so a toast asks the user to register;
		 * false starts LoginTask. A cancelled task or an empty reply does nothing and shows no
		 * message.
		 */
		protected void onPostExecute(String s)
		{
			if (isCancelled() || TextUtils.isEmpty(s))
				return;
			try
			{
				if (new JSONObject(s).getBoolean("flag"))
					ToastUtils.showTextToast(mContext, "该手机号未注册,请先注册");
				else
					new LoginTask().execute(new String[0]);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * Logs in with the phone number and password; onPreExecute shows the loading dialog, and
	 * onPostExecute closes it first, on every path.
	 */
	class LoginTask extends AsyncTask
	{
		static
		{
			fixHelper.fixfunc(new int[]{47, 48, 49, 50, 51, 52});
			if (Build.VERSION.SDK_INT <= 0)
			{
				Exists2.class.toString();
			}
		}

		private LoginTask()
		{
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			return doInBackground((String[]) params);
		}

		protected String doInBackground(String... params)
		{
			String strResult = "";
			Map<String, String> stringMap = new ArrayMap<>();
			try
			{
				stringMap.put("salt", Constants.BASE_SALT);
				stringMap.put("version", "1");
				stringMap.put("username", mstrPhoneNum);
				// Only the MD5 digest is sent, while on success the plain trimmed password is
				// stored through setSaveUserPass.
				stringMap.put("password", MD5Util.encrypt(mstrKeyWords));
				strResult = OkhttpUtils.asyncPostString(Constants.URL_LOGIN, stringMap);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return strResult;
		}

		/**
		 * Starts MainActivity and finishes this activity so it leaves the back stack;
		 * LoginTaskLambda1 calls it through the handler.
		 */
		void openMain()
		{
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
		}

		@Override
		protected void onPostExecute(Object s)
		{
			onPostExecute((String) s);
		}

		/**
		 * An empty reply shows NoUseNet. Flag true saves the phone, password and account ids and
		 * then opens the main screen; otherwise an empty message sends what 0 for the fixed
		 * wrong-account toast, and a non-empty one sends what 1 carrying the server's text.
		 */
		protected void onPostExecute(String s)
		{
			mLoadingDialog.close();
			if (TextUtils.isEmpty(s))
			{
				ToastUtils.showTextToast(mContext, R.string.NoUseNet);
				return;
			}
			try
			{
				JSONObject object = new JSONObject(s);
				if (object.getBoolean("flag"))
				{
					SharedPreferencesUtil.setSaveUserName(mContext, mstrPhoneNum);
					SharedPreferencesUtil.setSaveUserPass(mContext, mstrKeyWords);
					saveLogin(object);
					// Posted to the main-thread handler, so the activity switch runs after this
					// callback has returned.
					handler.post(LoginTaskLambda1.create(this));
				} else if (TextUtils.isEmpty(object.optString("message")))
					handler.sendEmptyMessage(0);
				else
					handler.sendMessage(handler.obtainMessage(1, object.getString("message")));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute()
		{
			mLoadingDialog = new LoadingDialog(mContext, getString(R.string.loading));
			mLoadingDialog.show();
		}
	}

	/**
	 * Stores user_id and company_id, both required ints, and deadline only when present. A missing
	 * or non-numeric id throws to the caller, and because user_id is saved before company_id is
	 * read, a missing company_id still leaves the new user id saved.
	 */
	void saveLogin(JSONObject object) throws Exception
	{
		SharedPreferencesUtil.setSaveUserId(mContext, object.getInt("user_id"));
		SharedPreferencesUtil.setSaveCompanyId(mContext, object.getInt("company_id"));
		if (object.has("deadline"))
			SharedPreferencesUtil.setSaveDeadline(mContext, object.getLong("deadline"));
	}


	/**
	 * Created with no looper argument, so it runs on the thread that builds the activity, the main
	 * thread; what 0 shows the fixed wrong-account toast, what 1 shows msg.obj as the text, and
	 * other codes are ignored.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case 0:
					ToastUtils.showTextToast(getApplicationContext(), "账号或密码错误");
					break;
				case 1:
					ToastUtils.showTextToast(getApplicationContext(), (String) msg.obj);
					break;
				default:
					break;
			}
		}
	};


	/**
	 * Downloads the file at params[0] to Constants.SD_APK; any exception gives false and a
	 * NoUseNet toast, and success shows the install dialog.
	 */
	public class DownloadTask extends AsyncTask<String, Double, Boolean>
	{
		private long totalSize;
		private long currentSize;


		@Override
		protected Boolean doInBackground(String... params)
		{

			try
			{
				OkhttpUtils.DownLoadUrlFile(params[0], Constants.SD_APK);
			} catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
			return true;
		}



		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			if (result)
			{
				//下载完成后提示安装
				showMustInstall();
			} else
			{
				ToastUtils.showTextToast(mContext, R.string.NoUseNet);
			}
		}
	}


	/**
	 * A button1 of type 1 with value 0 opens registration, type 3 opens the about page, and other
	 * types only close. The dialog is cancelled even when reading button1 throws.
	 */
	void onNoticeSureClick(JSONObject jsonObject, FullScreenDialog downloadDialog, View v)
	{
		try
		{
			JSONObject button1 = jsonObject.getJSONObject("button1");
			if (button1.getInt("type") == 1 && button1.getInt("value") == 0)
				startActivity(new Intent(mContext, RegisterActivity.class));
			else if (button1.getInt("type") == 3)
				startActivity(new Intent(mContext, AboutUsActivity.class));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		downloadDialog.cancel();
	}
	/**
	 * Type 3 on button2 opens the about page; optInt reads a missing type as 0, which only closes
	 * the dialog.
	 */
	void onNoticeCancelClick(JSONObject jsonObject, FullScreenDialog downloadDialog, View view)
	{
		if (jsonObject.optJSONObject("button2").optInt("type") == 3)
			startActivity(new Intent(mContext, AboutUsActivity.class));
		downloadDialog.cancel();
	}
	/**
	 * Does nothing; it only gives the notice dialog's background a click target.
	 */
	static void onNoticeBackgroundClick(View view)
	{
	}
	/**
	 * Installs from the same path DownloadTask writes to.
	 */
	void onInstallClick(View view)
	{
		installAPK(new File(Constants.SD_APK));
	}
	/**
	 * Sends mstrUserId as auth_str to the auth-login endpoint; an exception leaves the result
	 * empty.
	 */
	class ToAuthLoginask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String strResult = "";
			Map<String, String> stringMap = new ArrayMap<>();
			try
			{
				stringMap.put("salt", Constants.BASE_SALT);
				stringMap.put("version", String.valueOf(1));
				stringMap.put("auth_str", mstrUserId);
				strResult = OkhttpUtils.asyncPostString("https://api.example/Api/Login/authLogin", stringMap);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			stringMap.clear();
			return strResult;
		}

		/**
		 * Cancels the progress dialog first. An empty reply toasts a failure; flag false shows the
		 * server message and opens BindingActivity; flag true saves the account, opens the main
		 * screen and finishes this activity. Parse errors also toast a failure.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				mProgressDialog.cancel();
				if (TextUtils.isEmpty(result))
				{
					ToastUtils.showTextToast(mContext, "登录失败");
				} else
				{
					JSONObject object = new JSONObject(result);
					if (!object.getBoolean("flag"))
					{
						ToastUtils.showTextToast(mContext, object.getString("message"));
						startActivity(new Intent(mContext, BindingActivity.class));
					} else
					{
						// optString falls back to the stored name, so a reply without username
						// leaves it unchanged.
						SharedPreferencesUtil.setSaveUserName(mContext, object.optString("username", SharedPreferencesUtil.getSaveUserName(mContext)));
						saveLogin(object);
						startActivity(new Intent(mContext, MainActivity.class));
						finish();
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				ToastUtils.showTextToast(mContext, "登录失败");
			}
		}
	}


	void onTopClick(View view)
	{
		hideInput(view);
	}

	// consumes every touch event
	static boolean onScrollTouch(View view, MotionEvent event)
	{
		return true;
	}

	void onLoginClick(View view)
	{
		loginBtn(view);
	}

	void onForgetClick(View view)
	{
		startActivity(new Intent(mContext, FindPasswordActivity.class));
	}

	void onToRegisterClick(View view)
	{
		startActivity(new Intent(mContext, RegisterActivity.class));
	}

	void onWechatClick(View view)
	{
		// Passing 1 selects WeChat in loginThird.
		loginThird(1);
	}

	void onSinaClick(View view)
	{
		// Passing 0 selects Sina Weibo in loginThird.
		loginThird(0);
	}

	void onPhoneEditClick(View view)
	{
		getRequest(view);
	}

	void onPwdEditClick(View view)
	{
		getRequest(view);
	}

	void onLoginAreaClick(View view)
	{
		hideInput(view);
	}

	void onPhoneFocusChange(View view, boolean hasFocus)
	{
		// Field 0 selects the phone underline in OnFocusChange.
		OnFocusChange(0, view, hasFocus);
	}

	void onPwdFocusChange(View view, boolean hasFocus)
	{
		// Field 1 selects the password underline in OnFocusChange.
		OnFocusChange(1, view, hasFocus);
	}

}
