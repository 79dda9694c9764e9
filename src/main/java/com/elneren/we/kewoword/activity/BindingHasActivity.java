package com.elneren.we.kewoword.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

public class BindingHasActivity extends BaseActivity {

	private String TAG = "BindingHasActivity";
	private ImageView mimgToBack;
	private Button mbtnBinding;
    private Context mContext;
    private String mstrPwd;
    private String mstrNum;
    private EditText meditNum;
    private EditText meditPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_has);
        mContext=this;
        initView();
	}

    private void initView() {
        mimgToBack=findViewById(R.id.toBack_img);
        // Gives the back image a gray and white pressed state.
        ViewTools.setPressImage(mContext,mimgToBack,R.color.selector_color_gray_white);
        mbtnBinding=findViewById(R.id.binding_Btn);
        meditNum=findViewById(R.id.bindingNumer_edit);
        meditPwd=findViewById(R.id.bindingPwd_edit);
        mimgToBack.setOnClickListener(view -> BindingHasActivity.this.finish());
        mbtnBinding.setOnClickListener(view -> {
            // Without a network only a toast appears, and the inputs are not read.
            if (Tools.isNetworkConnected(mContext)) {
                // Both inputs are trimmed and stored before the task starts.
                mstrNum=meditNum.getText().toString().trim();
                mstrPwd=meditPwd.getText().toString().trim();
                // A new task is created for each tap, because an AsyncTask can run only once.
                new ToAuthLoginask().execute();
            }
            else ToastUtils.showTextToast(mContext,R.string.noWeb);
        });
    }
     //验证登陆
    private class ToAuthLoginask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
