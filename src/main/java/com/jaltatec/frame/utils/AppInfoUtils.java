package com.jaltatec.frame.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Wraps PackageManager lookups by package name. Each getter stores its last successful result in a
 * field and returns that field. A lookup that throws NameNotFoundException resets that field and
 * returns its initial default.
 */
public class AppInfoUtils {

    //上下文
    Context context;
    //包管理器
    PackageManager pm;
    //应用图标
    Drawable appIcon = null;
    //应用版本号
    String appVersion = "";
    //应用名称
    String appName = "";
    //应用签名
    String appSignature = "";
    //应用权限
    String[] appPremission = null;


    /**
     * The PackageManager is taken once from the given context and reused by every lookup.
     */
    public AppInfoUtils(Context context) {
        this.context = context;
        this.pm = context.getPackageManager();
    }

    /**
     * 获取相应包名的应用图标
     *
     * @param packname
     * @return
     */
    public Drawable getAppIcon(String packname) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packname, 0);
            appIcon = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            appIcon = null;
            e.printStackTrace();
        }
        return appIcon;
    }

    /**
     * 获取相应包名的应用版本号
     *
     * @param packname
     * @return
     */
    public String getAppVersion(String packname) {
        try {
            PackageInfo packinfo = pm.getPackageInfo(packname, 0);
            appVersion = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * 获取相应包名的应用名称
     *
     * @param packname
     * @return
     */
    public String getAppName(String packname) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packname, 0);
            appName = info.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            appName = "";
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取相应包名的应用权限
     *
     * @param packname
     * @return 权限列表字符串数组
     */
    public String[] getAppPremission(String packname) {
        try {
            // Without GET_PERMISSIONS, requestedPermissions is not filled in. It is also null when
            // the package requests no permissions.
            PackageInfo packinfo = pm.getPackageInfo(packname, PackageManager.GET_PERMISSIONS);
            appPremission = packinfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            appPremission = null;
            e.printStackTrace();
        }
        return appPremission;
    }

    /**
     * 获取相应包名的应用签名
     *
     * @param packname
     * @return
     */
    public String getAppSignature(String packname) {
        try {
            PackageInfo packinfo = pm.getPackageInfo(packname, PackageManager.GET_SIGNATURES);    //GET_SIGNATURES：包括证书
            // Only the first signature is kept, in its character-string form.
            appSignature = packinfo.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            appSignature = "";
            e.printStackTrace();
        }
        return appSignature;
    }


}
