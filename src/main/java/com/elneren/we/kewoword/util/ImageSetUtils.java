package com.elneren.we.kewoword.util;

import a.does.not.Exists2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.ali.fixHelper;

import java.io.File;

/**
 * Image helper whose methods are all native; it holds the camera and crop output files as public
 * state.
 */
public class ImageSetUtils {

    /**
     * Both files start null, so check for null before using them.
     */
    public File camImgFile = null;
    public File cropImgFile = null;

    // Binds the native method bodies at class load
    static {
        fixHelper.fixfunc(new int[]{563, 564, 565, 566, 567, 568});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    //调用自定义相机-start-//
    public native void gotoCam(Context context, Fragment fragment);
    //调用自定义相机-end-//

    //调用相册-start-//
    public native void gotoAlbum(Context context, Fragment fragment);
    //调用相册-end-//

    //裁剪图片-start-//
    public static final int CROP_IMG = 100; // 裁剪图片

    public native void cropImg(Context context, Fragment fragment,
                               boolean fromCam, boolean isKitKat, Intent imgReturnedIntent,
                               String saveImgName);
    //裁剪图片-end-//

    public static final int CODE_SETHDIMG_ALNUM = 1;
    /**
     * The album and camera codes must stay distinct, or a result could not tell the two sources
     * apart.
     */
    public static final int CODE_SETHDIMG_CAM = 2;
    public native String getRealPathFromURI(Context context, Uri contentUri);
    public native void refreshAlbum(Context context, String imgPath);
    public native Uri getImageContentUri(Context context, File imageFile);

}
