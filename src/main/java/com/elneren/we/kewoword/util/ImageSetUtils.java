/*
 * Launches camera capture, album picking and square cropping for images, and turns picked album
 * URIs into media-store URIs that the crop step can open. gotoCam stores its output file in
 * camImgFile, and cropImg reads that same field when fromCam is true, so both calls must go to the
 * same instance in that order. Each request is started with its own request code
 * (CODE_SETHDIMG_CAM, CODE_SETHDIMG_ALNUM or CROP_IMG), and the result comes back to the fragment
 * or activity that started it. The cropped image is written to cropImgFile.
 */
package com.elneren.we.kewoword.util;

import a.does.not.Exists2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.ali.fixHelper;

import java.io.File;

/**
 * Camera, album and crop helper; it holds the camera and crop output files as public
 * state.
 */
public class ImageSetUtils {

    /**
     * Set by gotoCam to a new file under Constants.SD_TMP. Until then it is null, so a camera crop
     * relies on gotoCam having run first.
     */
    public File camImgFile = null;
    /**
     * Set by cropImg to the file the crop result is written to; it is read after the CROP_IMG
     * result arrives.
     */
    public File cropImgFile = null;

    // Binds the native method bodies at class load
    static {
        fixHelper.fixfunc(new int[]{563, 564, 565, 566, 567, 568});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    /**
     * A non-null fragment receives the result in its own onActivityResult. Otherwise context must
     * be an Activity, or the cast fails.
     */
    private void startForResult(Context context, Fragment fragment, Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    //调用自定义相机-start-//
    public void gotoCam(Context context, Fragment fragment) {
        // The millisecond timestamp gives each capture a new file name of the form
        // cam_<millis>.jpg.
        camImgFile = new File(Constants.SD_TMP, "cam_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this provider URI. The authority must match the
        // app's declared FileProvider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.hxh.fileprovider", camImgFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(context, fragment, intent, CODE_SETHDIMG_CAM);
    }
    //调用自定义相机-end-//

    //调用相册-start-//
    public void gotoAlbum(Context context, Fragment fragment) {
        // The picked image's URI comes back as the result intent's data, which cropImg reads from
        // imgReturnedIntent.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startForResult(context, fragment, intent, CODE_SETHDIMG_ALNUM);
    }
    //调用相册-end-//

    //裁剪图片-start-//
    public static final int CROP_IMG = 100; // 裁剪图片

    public void cropImg(Context context, Fragment fragment,
                               boolean fromCam, boolean isKitKat, Intent imgReturnedIntent,
                               String saveImgName) {
        Uri uri;
        if (fromCam) {
            uri = FileProvider.getUriForFile(context, "com.hxh.fileprovider", camImgFile);
        } else {
            uri = imgReturnedIntent.getData();
            // 4.4以上相册返回的是文档Uri，转成媒体库的Uri再裁剪
            String path = isKitKat ? getRealPathFromURI(context, uri) : null;
            if (path != null) {
                uri = getImageContentUri(context, new File(path));
            }
        }
        cropImgFile = new File(Constants.SD_TMP, saveImgName);
        Uri outUri = FileProvider.getUriForFile(context, "com.hxh.fileprovider", cropImgFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Together with the next three extras, this asks for a 1:1 crop scaled to 300 by 300
        // pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // The cropper writes to outUri instead of returning a bitmap in the result extras.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // Grant flags cover the data and clip-data URIs but not extras, so outUri is added as clip
        // data to receive write permission.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(context, fragment, intent, CROP_IMG);
    }
    //裁剪图片-end-//

    public static final int CODE_SETHDIMG_ALNUM = 1;
    public static final int CODE_SETHDIMG_CAM = 2;
    public String getRealPathFromURI(Context context, Uri contentUri) {
        if ("file".equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        String path = null;
        try {
            Uri uri = contentUri;
            String selection = null;
            String[] args = null;
            // A document id such as "image:42" is split at the colon, and "42" is queried as the
            // media _ID. An id without a colon throws, is caught below, and returns null.
            if (DocumentsContract.isDocumentUri(context, contentUri)) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Images.Media._ID + "=?";
                args = new String[]{DocumentsContract.getDocumentId(contentUri).split(":")[1]};
            }
            // A content URI that is not a document URI is queried directly for its DATA column.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public void refreshAlbum(Context context, String imgPath) {
        MediaScannerConnection.scanFile(context, new String[]{imgPath}, null, null);
    }

    public Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up an existing media row by the file's absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            cursor.close();
            // For example, id 42 gives the external images URI with "/42" appended.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        if (cursor != null) {
            cursor.close();
        }
        // If no row matches, a new row is inserted with this path, and the URI of that row is
        // returned.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

}
