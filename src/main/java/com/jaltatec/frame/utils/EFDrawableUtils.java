/*
 * Loads an image file as a Drawable, either from the unzipped resources' Image folder or from a
 * given folder. Returns null when the file does not exist.
 */
package com.jaltatec.frame.utils;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Drawable操作的工具类
 */

public class EFDrawableUtils {

    /**
     * 从配置文件中读取Drawble,在配置文件路径下
     *
     * @param imageName 读取的Drawable对应的图片Icon名字
     * @return
     */
    public static Drawable getDrawableFromConfigurationFile(String imageName) {
        Drawable drawable = null;
        String normalIconPath = EFConstants.IMAGE_DIR + "/" + imageName;
        File normalFile = new File(normalIconPath);
        // The existence check avoids decoding a missing file. createFromPath can still return null
        // for an image it cannot decode.
        if (normalFile.exists()) {
            drawable = Drawable.createFromPath(normalIconPath);
        }
        return drawable;
    }

    /**
     * 从某一路径中读取文件
     *
     * @param path
     * @param imageName
     * @return
     */
    public static Drawable getDrawableFromConfigurationFile(String path, String imageName) {
        Drawable drawable = null;
        // With path "/a" and imageName "b.png", this reads "/a/b.png".
        String normalIconPath = path + "/" + imageName;
        File normalFile = new File(normalIconPath);
        if (normalFile.exists()) {
            drawable = Drawable.createFromPath(normalIconPath);
        }
        return drawable;
    }
}
