/*
 * Returns the Picture and Video folders under the app root, creating a missing folder and its
 * parents before returning it.
 */
package com.jaltatec.dm.vedio.utils;

import com.jaltatec.chat.model.AppConstant;

import java.io.File;

/**
 * 抓拍图片与录像文件的存放目录
 */
public class UtilFilePath {

    public static File getPictureDirPath() {
        return dir("Picture");
    }

    public static File getVideoDirPath() {
        return dir("Video");
    }

    private static File dir(String name) {
        File dir = new File(AppConstant.APP_ROOT, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
