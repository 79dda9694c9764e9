/*
 * Settings screen that shows the size of Glide's image disk cache and lets the user clear it.
 * GetSizeTask walks the image_manager_disk_cache folder under the app cache directory in the
 * background and writes the size into a label. Confirming the clear dialog runs clearGlideCache on
 * a new thread, which then posts message 1 to the main-thread handler so the size is measured
 * again.
 */
package com.elneren.we.kewoword.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elneren.we.kewoword.MyApplication;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.activity.BaseActivity;
import com.elneren.we.kewoword.util.ViewTools;

import java.io.File;
import java.text.DecimalFormat;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mimgToback;
    private TextView mtextGlideCache;
    private RelativeLayout mrlToSettingActivity, mrlClearExampleCache;

    private Context mContext;
    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * clearing thread are handled where the label and AsyncTask may be touched.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 comes from clearGlideCache once the wipe is done and starts a
                    // fresh size count.
                    new GetSizeTask().execute(new File(mContext.getCacheDir(), "image_manager_disk_cache"));
                    break;
                case 2:
                    mtextGlideCache.setText("error");
                    break;
            }
            return false;
        }
    });
    String activityName = "MySettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        mContext = this;
        initView();
    }

    private void initView() {
        MyApplication.addDestoryActivity(this, activityName);
        mimgToback = (ImageView) findViewById(R.id.toBack_img);
        mtextGlideCache = (TextView) findViewById(R.id.glid_text);
        mrlToSettingActivity = (RelativeLayout) findViewById(R.id.rl_ToSettingActivity);
        mrlClearExampleCache = (RelativeLayout) findViewById(R.id.rl_clearExampleCache);

        ViewTools.setPressImage(mContext, mimgToback, R.color.selector_color_gray_white);
        ViewTools.setPressBg(mContext, mrlToSettingActivity, R.color.selector_color_white_e1e1e1);
        ViewTools.setPressBg(mContext, mrlClearExampleCache, R.color.selector_color_white_e1e1e1);

        mimgToback.setOnClickListener(this);
        mrlToSettingActivity.setOnClickListener(this);
        mrlClearExampleCache.setOnClickListener(this);

        // First size count, run each time the activity is created.
        new GetSizeTask().execute(new File(mContext.getCacheDir(), "image_manager_disk_cache"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toBack_img:
                finish();
                break;
            case R.id.rl_ToSettingActivity:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.rl_clearExampleCache:

                dialog();

                break;
        }
    }

    /**
     * In the confirmation dialog, confirm clears the cache through ClearCacheConfirmListener and
     * cancel only dismisses it.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确认清除例句缓存?");
        builder.setCancelable(true);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", ClearCacheConfirmListener.create(this));
        builder.setNegativeButton("取消", ClearCacheCancelListener.create());
        builder.create().show();
    }

    void onConfirmClearCache(DialogInterface dialog, int which) {
        // Glide requires clearDiskCache to run off the main thread, so the wipe gets its own
        // thread. The dialog closes at once without waiting for it.
        new Thread(ClearCacheRunnable.create(this)).start();
        dialog.dismiss();
    }


    class GetSizeTask extends AsyncTask<File, Long, Long> {

        @Override
        protected void onPreExecute() {
            mtextGlideCache.setText("计算中");
        }

        @Override
        protected Long doInBackground(File... params) {
            return calculateSize(params[0]);
        }

        /**
         * Recursive walk: a file gives its length, a folder gives the sum of its children, and
         * null gives 0.
         */
        private long calculateSize(File file) {
            if (file == null) {
                return 0L;
            }
            if (file.isFile()) {
                return file.length();
            }
            // listFiles returns null for a missing or unreadable folder, so a cache folder that
            // does not exist yet counts as 0 bytes.
            File[] children = file.listFiles();
            long size = 0L;
            if (children != null) {
                for (File child : children) {
                    size += calculateSize(child);
                    // Progress is the running sum of the folder being walked, so inside a
                    // subfolder the label briefly shows that subfolder's partial total, not the
                    // grand total.
                    publishProgress(size);
                }
            }
            return size;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            long size = values[0];
            // Integer division drops the remainder, so 5000 bytes show as 4K.
            mtextGlideCache.setText(size / 1024 + "K");
        }

        @Override
        protected void onPostExecute(Long size) {
            // Converts bytes to megabytes with two decimals: 3,145,728 bytes becomes 3.00M, and 0
            // becomes 0.00M.
            mtextGlideCache.setText(new DecimalFormat("0.00M").format(size/(1024*1024f)));
        }
    }

    /**
     * Blocks its thread while Glide deletes the disk cache, then asks the handler for a recount.
     * If the sleep is interrupted, nothing is cleared and the label keeps its old value.
     */
    void clearGlideCache() {
        try {
            Thread.sleep(100);
            Glide.get(mContext).clearDiskCache();
            handler.sendEmptyMessage(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    static void onCancelClearCache(DialogInterface dialog, int which){
        dialog.dismiss();
    }
}
