package com.elneren.we.kewoword.activity;

import a.does.not.Exists2;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.fixHelper;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.custom.FullScreenDialog;
import com.elneren.we.kewoword.custom.LoadingDialog;
import com.elneren.we.kewoword.custom.SlowScrollView;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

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

	private LoadingDialog mLoadingDialog;

	private int screenHeight = 0;//屏幕高度
	private int keyHeight = 0;//软件盘弹起后所占高度


	Context mContext;

	private String mstrPhoneNum;
	private String mstrKeyWords;
	int height = -1;
	boolean isFirst = false;



	private ToCheckNumTask mCheckNum = null;
	String mstrUserId;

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
	private native void loginThird(int type);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		mContext = this;
		initView();
	}

	@Override
	protected native void onRestart();

	@Override protected void onStart() {
		super.onStart();
	}

	public native void OnFocusChange(int direction, View v, boolean hasFocus);

	private native void loginBtn(View view);

	@Override
	public native boolean onEditorAction(TextView v, int actionId, KeyEvent event);

	private native void getRequest(View view);

	public native void dbGetNotice();

	private native void hideInput(View view);

	public native void showDownloadDialog(JSONObject jsonObject);

	protected native void installAPK(File file);

	public native void showMustInstall();

	public native void login(String p);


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
		protected native Object doInBackground(Object[] params);

		protected native String doInBackground(String... params);

		@Override
		protected native void onPostExecute(Object s);

		protected native void onPostExecute(String s);
	}
	boolean mbIsShow = true;//将软件盘弹起隐藏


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
		protected native Object doInBackground(Object[] params);

		protected native String doInBackground(String... params);

		@Override
		protected native void onPostExecute(Object s);

		protected native void onPostExecute(String s);
	}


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
		protected native Object doInBackground(Object[] params);

		protected native String doInBackground(String... params);

		native void _lambda$onPostExecute$0();

		@Override
		protected native void onPostExecute(Object s);

		protected native void onPostExecute(String s);

		@Override
		protected native void onPreExecute();
	}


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
			}
		}
	}


	native void _lambda$showDownloadDialog$12(JSONObject jsonObject, FullScreenDialog downloadDialog, View v);
	native void _lambda$showDownloadDialog$13(JSONObject jsonObject, FullScreenDialog downloadDialog, View view);
	static void showDownloadDialogLambda14(View view)
	{
	}
	native void _lambda$showMustInstall$15(View view);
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
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	native void _lambda$initView$0(View view);

	// consumes every touch event
	static boolean initViewTouchLambda(View view, MotionEvent event)
	{
		return true;
	}

	native void _lambda$initView$2(View view);

	native void _lambda$initView$3(View view);

	native void _lambda$initView$4(View view);

	native void _lambda$initView$5(View view);

	native void _lambda$initView$6(View view);

	native void _lambda$initView$7(View view);

	native void _lambda$initView$8(View view);

	native void _lambda$initView$9(View view);

	native void _lambda$initView$10(View view, boolean hasFocus);

	native void _lambda$initView$11(View view, boolean hasFocus);

}
