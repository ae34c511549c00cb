/*
 * Picks the storage root once, when the class loads, and builds the app's fixed folder paths from
 * it. Static initializers run in source order: sdDir is chosen first, then EXTERNAL_ROOT and
 * APP_ROOT are set, then the APP_ROOT folder is created, and then the remaining path constants are
 * built from APP_ROOT.
 */
package com.jaltatec.frame.utils;

import android.os.Environment;

import com.jaltatec.constant.EnvironmentVariable;

import java.io.File;

/**
 * 本地路径相关的常量
 */

public class EFConstants {
    static String sdDir = null;
    static {
        // Mounted external storage is used when available. Otherwise the system root directory
        // becomes the base.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().toString();//获取跟目录
        } else {
            sdDir = Environment.getRootDirectory().toString();
        }
    }

    /**
     * sdDir根目录路径
     */
    public static final String EXTERNAL_ROOT = sdDir;

    /**
     * 当前程序跟目录
     */
    public static final String APP_ROOT = EXTERNAL_ROOT + "/" + EnvironmentVariable.getProperty("APPID", "");

    /**
     * 程序根目录不存在时创建
     */
    static {
        // APP_ROOT has read "APPID" from EnvironmentVariable just once. That value must be set
        // before this class is first used, and later changes to it are not seen. Only APP_ROOT
        // itself is created here, not the download or res subfolders.
        File file = new File(APP_ROOT);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 保存下载下来文件的文件夹的路径
     */
    public static final String DOWN_LOAD = APP_ROOT + "/download";
    /**
     * 资源目录
     */
    public static final String RES_DIR = APP_ROOT + "/res";
    /**
     * 解压后的资源目录
     */
    public static final String UNZIP_DIR = RES_DIR + "/unzip_res";
    /**
     * 解压后资源下的Image目录
     */
    public static final String IMAGE_DIR = UNZIP_DIR + "/Image";
    /**
     * 解压后资源下的Form目录
     */
    public static final String FORM_DIR = UNZIP_DIR + "/Form";
    /**
     * 解压后资源下的Package目录
     */
    public static final String PACKAGE_DIR = UNZIP_DIR + "/Package";
    /**
     * 解压后资源下的Apps目录
     */
    public static final String APPS_DIR = UNZIP_DIR + "/Apps";


    /**
     * 临时解压目录
     */
    public static final String UNZIP_TEMP_DIR = RES_DIR + "/unzip_temp";
    /**
     * 解压后资源下的Image目录
     */
    public static final String TEMP_IMAGE_DIR = UNZIP_TEMP_DIR + "/Image";
    /**
     * 解压后资源下的Package目录
     */
    public static final String TEMP_PACKAGE_DIR = UNZIP_TEMP_DIR + "/Package";
    /**
     * 解压后资源下的Form目录
     */
    public static final String TEMP_FORM_DIR = UNZIP_TEMP_DIR + "/Form";

}
