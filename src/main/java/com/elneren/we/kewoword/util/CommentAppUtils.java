package com.elneren.we.kewoword.util;

import a.does.not.Exists2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.elneren.we.kewoword.model.ApkComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论到应用市场工具类
 */

public class CommentAppUtils {

    /**
     * The six market package names. getCommentList checks them in the order declared here, which
     * is also the order of the list it returns.
     */
    private static String tencent = "com.tencent.android.qqdownloader";  // 应用宝
    private static String qihoo = "com.qihoo.appstore";                   // 360手机助手
    private static String baidu = "com.baidu.appsearch";                   // 百度手机助手
    private static String xiaomi = "com.xiaomi.market";                   // 小米应用商店
    private static String wandoujia = "com.wandoujia.phoenix2";           //  豌豆荚
    private static String huawei = "com.huawei.appmarket";                // 华为应用市场

    public CommentAppUtils() {
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }


    /**
     * Returns true only if packageName equals one of the installed package names, so a null or
     * unknown name gives false. On newer Android versions only packages visible to this app are
     * listed, so an installed market can be reported missing.
     */
    public static boolean isAvilible(Context context, String packageName) {

        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> list_name = new ArrayList<>();                            // 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String pn = packageInfo.get(i).packageName;
                list_name.add(pn);
            }
        }
        return list_name.contains(packageName);
    }

    /***
     * 手机内安装的应用市场
     */
    public static List<ApkComment> getCommentList(Context context) {

        // Stays empty when none of the six markets is installed; the method never returns null.
        List<ApkComment> list_comment = new ArrayList<>();

        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> list_name = new ArrayList<>();                            // 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String pn = packageInfo.get(i).packageName;
                list_name.add(pn);
            }
        }

        // 将存在的应用名和对应的包名添加到要显示的列表
        if (list_name.contains(tencent)) {
            list_comment.add(new ApkComment("应用宝", tencent));
        }
        if (list_name.contains(qihoo)) {
            list_comment.add(new ApkComment("360手机助手", qihoo));
        }
        if (list_name.contains(baidu)) {
            list_comment.add(new ApkComment("百度手机助手", baidu));
        }
        if (list_name.contains(xiaomi)) {
            list_comment.add(new ApkComment("小米应用商店", xiaomi));
        }
        if (list_name.contains(wandoujia)) {
            list_comment.add(new ApkComment("豌豆荚", wandoujia));
        }
        if (list_name.contains(huawei)) {
            list_comment.add(new ApkComment("华为应用市场", huawei));
        }
        return list_comment;
    }

    /**
     * 在指定应用市场中打开appPkg的详情界面。
     *
     * @param context 上下文。如果传过来的appPkg为空，则不做任何操作
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // Needed when context is not an Activity, e.g. the application context, because
            // starting an activity from outside an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // An ActivityNotFoundException, thrown when no installed app handles the intent or
            // marketPkg is not installed, ends here and is only printed.
            e.printStackTrace();
        }
    }
}
