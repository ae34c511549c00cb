package com.jaltatec.util;

import com.jaltatec.chat.model.AppConstant;

import java.io.File;

/** Where the camera puts its pictures and videos: folders under the app's root, made on demand. */
public class MediaEnvironment {
    public static File getPhotoDir() {
        return dir("photo");
    }

    public static File getVideoDir() {
        return dir("video");
    }

    private static File dir(String name) {
        File dir = new File(AppConstant.APP_ROOT, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
