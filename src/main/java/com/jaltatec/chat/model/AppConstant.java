/*
 * Resolves, once at class load, a storage root and an app root beneath it named by the APPID
 * property, creating the app root directory if it is absent. The root is external storage when it
 * is mounted, otherwise the system root directory.
 */
package com.jaltatec.chat.model;

import android.os.Environment;

import com.jaltatec.constant.EnvironmentVariable;

import java.io.File;

public class AppConstant {

    /**
     * Holds the chosen root and remains readable within the package after class loading.
     */
    static String sdDir = null;
    /**
     * SD卡根目录地址
     */
    public static final String EXTERNAL_ROOT;
    /**
     * 应用根目录绝对地址
     */
    public static final String APP_ROOT;

    static {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            // SD卡根目录路径
            sdDir = Environment.getExternalStorageDirectory().toString();
        } else {
           //不存在SD卡时
            sdDir = Environment.getRootDirectory().toString();
        }
        // 获取SD卡地址
        EXTERNAL_ROOT = sdDir;
        // APP_ROOT应用根目录地址：SD卡根目录/APPID
        APP_ROOT = EXTERNAL_ROOT + "/" + EnvironmentVariable.getProperty("APPID");
        File root = new File(APP_ROOT);
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    private AppConstant() {
    }

}
