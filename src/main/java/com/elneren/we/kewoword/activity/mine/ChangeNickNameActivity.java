/*
 * Lets the user edit their nickname and send it to the server. The edit box starts with the
 * locally stored name. NickNameLengthWatcher keeps miNickNameLength equal to the trimmed length of
 * the text. saveChange rejects an unchanged name, a missing network connection, an empty name or
 * one shorter than 4 characters before ToSaveNameTask posts it. The local name is stored and the
 * screen closed only after the server reports success.
 */
package com.elneren.we.kewoword.activity.mine;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNickNameActivity extends BaseActivity {
    private Context mContext;
    private Button mbtnSaveChange;                                       //保存修改
    private EditText meditSettingNickName;                          // 设置昵称
    private ImageView mimgToBack;                                       //返回上一页
    private ImageView mimgDeleteOldName;                             //清空昵称
    /**
     * Updated by NickNameLengthWatcher on every edit; saveChange reads it instead of measuring the
     * text again.
     */
    int miNickNameLength = 0;
    private String mstrName;                                                   //  保存要修改的昵称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nick_name);
        mContext = this;
        initView();
        // initView must run first so the watcher is already attached when initData sets the text,
        // giving miNickNameLength the stored name's length.
        initData();
    }

    private void initView() {
        mbtnSaveChange = (Button) findViewById(R.id.saveChange_btn);
        meditSettingNickName = (EditText) findViewById(R.id.settingNickName_edit);
        mimgToBack = (ImageView) findViewById(R.id.toBack_img);
        ViewTools.setPressImage(mContext, mimgToBack, R.color.selector_color_gray_white);
        mimgDeleteOldName = (ImageView) findViewById(R.id.deleteOldName_img);

        mbtnSaveChange.setOnClickListener((View v) -> {
            saveChange();
        });

        mimgToBack.setOnClickListener((View v) -> {
                    finish();
                }
        );

        mimgDeleteOldName.setOnClickListener(
                (View v) -> meditSettingNickName.getText().clear()
        );

        meditSettingNickName.addTextChangedListener(new NickNameLengthWatcher());
    }

    private void initData() {
        meditSettingNickName.setText(SharedPreferencesUtil.getSaveNickName(mContext));
    }

    private void saveChange() {
        mstrName = meditSettingNickName.getText().toString().trim();
        // Checked before the network test, so an unchanged name is rejected even when offline.
        if (TextUtils.equals(mstrName, SharedPreferencesUtil.getSaveNickName(mContext))) {
            ToastUtils.showTextToast(mContext, "昵称未修改");
            return;
        }
        if (Tools.isNetworkConnected(mContext)) {
            int iNicknameLength = TextUtils.getTrimmedLength(mstrName);
            if (iNicknameLength != 0) {
                // Uses the watcher's count, the trimmed length of the current text. "  ab " gives
                // 2, which is below 4, so the length toast shows and no request is sent.
                if (miNickNameLength < 4) {
                    ToastUtils.showTextToast(mContext, "字符长度请在4-24之间");
                } else {
                    new ToSaveNameTask().execute();
                }
            } else {
                ToastUtils.showTextToast(mContext, "请输入昵称");
            }
        } else {
            ToastUtils.showTextToast(mContext, R.string.noNet);
        }
    }

    private class ToSaveNameTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            //                    id，name，picurl，company_id
            String strResult = "";
            // Sends the user id, stored picture URL and company id along with the new name,
            // alongside the salt and version 1.
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(1));
                stringMap.put("id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                stringMap.put("picurl", String.valueOf(SharedPreferencesUtil.getSaveUserPicurl(mContext)));
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                // mstrName was set and trimmed by saveChange before the task started.
                stringMap.put("name", mstrName);
                strResult = OkhttpUtils.asyncPostString("http://words.example/Api/User/addMessage", stringMap);

            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty result from a failed request makes this constructor throw
                // JSONException, which ends in the failure toast below.
                JSONObject object = new JSONObject(result);
                if (!TextUtils.isEmpty(result) && object.getBoolean("flag")) {
                    Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                    // The local name is changed only after the server confirms, so a failed
                    // request leaves the stored name as it was.
                    SharedPreferencesUtil.setSaveNickName(mContext, mstrName);
                    finish();
                }else {
                    Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Also reached when the response lacks a boolean flag field, because getBoolean
                // then throws.
                Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class NickNameLengthWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // getTrimmedLength ignores leading and trailing whitespace, so spaces around the name
            // do not count toward the minimum length.
            miNickNameLength = TextUtils.getTrimmedLength(s);
        }

    }
}
