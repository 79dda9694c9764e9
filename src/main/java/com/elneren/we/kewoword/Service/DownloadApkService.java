package com.elneren.we.kewoword.Service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.util.Constants;

import java.io.File;

/** Downloads the APK at extra "url" to Constants.SD_APK on its worker thread, then opens the installer; IntentService stops itself afterwards. */
public class DownloadApkService extends IntentService {

    public DownloadApkService() {
        super("DownloadApkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // checkVersion answers a path under the server root, as MainActivity's notice does
            String url = intent.getStringExtra("url");
            File apkfile = new File(OkhttpUtils.DownLoadUrlFile(url.startsWith("http") ? url : Constants.URL_ROOT + url, Constants.SD_APK));
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(this, "com.elneren.we.kewoword.FileProviderapk", apkfile);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
