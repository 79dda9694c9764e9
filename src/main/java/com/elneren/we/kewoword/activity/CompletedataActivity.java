/*
 * Lets a new user set a nickname and, optionally, an avatar picked from the gallery, then saves
 * both to the server. On submit the nickname and network are checked and a loading dialog opens.
 * With a picked image, ToUploadTask posts the file first and, on success, stores the returned url
 * and chains into ToPerfectTask; without one, ToPerfectTask runs at once with an empty picture
 * url. ToPerfectTask's success stores the picture url and nickname in SharedPreferences and moves
 * on to ChooseThesaurusActivity, and whichever task ends the chain closes the shared dialog.
 */
package com.elneren.we.kewoword.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.custom.LoadingDialog;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新用户完善资料：昵称和头像
 */
public class CompletedataActivity extends BaseActivity {
    private Context mContext;
    private ImageView mimgHead;
    private EditText meditNickName;
    private LoadingDialog dialog;
    /**
     * Filled from the trimmed input on each submit; ToPerfectTask sends and stores this value.
     */
    private String mstrNickname = "";
    /**
     * Empty until a gallery pick has been fully copied to Constants.SD_TEMPIMG; while empty,
     * submit skips the upload.
     */
    private String mstrPicPath = "";
    /**
     * Set only by a successful upload; otherwise it stays empty and is sent as picurl in that
     * form.
     */
    private String photoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completedata);
        mContext = this;
        initView();
    }

    private void initView() {
        mimgHead = (ImageView) findViewById(R.id.completedata_head);
        meditNickName = (EditText) findViewById(R.id.completedata_nickname);
        // Request code 1 is the one onActivityResult checks for.
        mimgHead.setOnClickListener(view -> startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1));
        findViewById(R.id.completedata_btn).setOnClickListener(view -> {
            mstrNickname = meditNickName.getText().toString().trim();
            // Trimming first means a nickname made only of spaces is refused too.
            if (TextUtils.isEmpty(mstrNickname)) {
                ToastUtils.showTextToast(mContext, "请输入昵称");
                return;
            }
            if (!Tools.isNetworkConnected(mContext)) {
                ToastUtils.showTextToast(mContext, R.string.noWeb);
                return;
            }
            // Kept in a field because the tasks close it later from onPostExecute.
            dialog = new LoadingDialog(mContext, "提交中...");
            dialog.show();
            if (TextUtils.isEmpty(mstrPicPath)) {
                new ToPerfectTask().execute();
            } else {
                new ToUploadTask().execute();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The picked content is copied through the content resolver into Constants.SD_TEMPIMG
            // in 8192-byte chunks; try-with-resources closes both streams even when a read or
            // write throws.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(Constants.SD_TEMPIMG)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                // The path is set only after the whole copy succeeded, so a failed copy leaves the
                // previous value, empty or not, in place.
                mstrPicPath = Constants.SD_TEMPIMG;
                mimgHead.setImageBitmap(BitmapFactory.decodeFile(mstrPicPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ToUploadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // The form carries a fixed salt, version 1, and the saved user and company ids; the
            // image goes in the part named "file".
            Map<String, String> stringMap = new ArrayMap<>();
            stringMap.put("salt", Constants.BASE_SALT);
            stringMap.put("version", String.valueOf(1));
            stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
            stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
            String strResult = OkhttpUtils.asyncPostFile(Constants.URL_FILEUPLOAD, stringMap, "file", new File(mstrPicPath));
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only a non-empty JSON reply with flag true counts as success, and return then
                // skips closing the dialog so it stays up while ToPerfectTask runs. An empty
                // reply, flag false or a parse error all fall through to closing the dialog and
                // the failure toast.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("flag")) {
                        photoUrl = object.getString("url");
                        new ToPerfectTask().execute();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.close();
            ToastUtils.showTextToast(mContext, "上传失败，请检查网络后重试");
        }
    }

    private class ToPerfectTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // Starts empty so that a failed request reaches onPostExecute as an empty result and
            // shows the network toast.
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            stringMap.put("salt", Constants.BASE_SALT);
            stringMap.put("version", String.valueOf(1));
            stringMap.put("id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
            // Empty when no avatar was chosen, since only ToUploadTask sets it.
            stringMap.put("picurl", photoUrl);
            stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
            stringMap.put("name", mstrNickname);
            try {
                strResult = OkhttpUtils.asyncPostString("http://vocab-app.example/Api/User/addMessage", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringMap.clear();
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // Closed first, so the dialog goes away whatever the reply.
            dialog.close();
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = new JSONObject(result);
                    // On flag true the picture url and nickname are saved and this screen
                    // finishes, so back does not return here; on flag false the server's message
                    // is shown instead.
                    if (object.getBoolean("flag")) {
                        SharedPreferencesUtil.setSaveUserPicurl(mContext, photoUrl);
                        SharedPreferencesUtil.setSaveNickName(mContext, mstrNickname);
                        startActivity(new Intent(mContext, ChooseThesaurusActivity.class));
                        finish();
                    } else {
                        ToastUtils.showTextToast(mContext, object.getString("message"));
                    }
                } else {
                    ToastUtils.showTextToast(mContext, "上传失败，请检查网络后重试");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
