/*
 * Holds the local folders for chat images and voice files, the shared image-loading options, and
 * helpers that save a bitmap and take a file name from a path. Both folders are created when the
 * class is first loaded.
 */
package com.jaltatec.chat.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天图片工具：图片与语音的本地目录、头像/图片的显示参数、图片保存
 */
public class ImageUtil {

    /** 聊天图片目录，以"/"结尾 */
    public static String chatpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/im/image/";
    /** 语音目录，以"/"结尾 */
    public static String amrpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/im/voice/";

    static {
        // The results of mkdirs are ignored; saveFile creates the parent folder again before
        // writing.
        new File(chatpath).mkdirs();
        new File(amrpath).mkdirs();
    }

    /**
     * 图片显示参数，加载中、地址为空和失败时都显示给定的图片
     */
    public static DisplayImageOptions getImageLoaderOptions(int drawableRes) {
        // One drawable covers loading, an empty address and failure; images are cached in memory
        // and on disk and downscaled by powers of two.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    /**
     * 把图片压缩保存为 chatpath + name + ".pic"
     */
    public static void saveFile(Bitmap bitmap, String name) throws IOException {
        // The name gets a .pic extension even though the data are JPEG at quality 80.
        File file = new File(chatpath + name + ".pic");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 路径中最后一个"/"之后的文件名
     */
    public static String getFileName(String path) {
        // With no slash, lastIndexOf returns -1, so the whole path comes back; a/b/c.png gives
        // c.png, and a path ending in a slash gives an empty string.
        return path.substring(path.lastIndexOf("/") + 1);
    }
}
