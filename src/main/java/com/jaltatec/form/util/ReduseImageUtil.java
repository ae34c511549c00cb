/*
 * Shrinks an image file for upload in two steps. A bounds-only decode picks a power-of-two sample
 * size, so the decoded bitmap is not far above the limits. An exact scale then brings it within
 * maxWidth by maxHeight and keeps the aspect ratio. The result is written as JPEG at quality 80
 * under chatpath.
 */
package com.jaltatec.form.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：按最大宽高缩小后另存为 chatpath + 文件名 + ".pic"
 */
public class ReduseImageUtil {

    private static final String TAG = "ReduseImageUtil";

    /** 压缩后图片的目录，以"/"结尾 */
    public static String chatpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/im/image/";

    /**
     * 把srcPath的图片缩小到不超过maxWidth×maxHeight（不放大），存为 chatpath + 文件名 + ".pic"
     */
    public static void saveNewImage(String srcPath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Doubles the sample size while halving once more would still reach the limit. For a
        // source 4000 wide with maxWidth 800: 4000/2=2000 and 4000/4=1000 qualify, but 4000/8=500
        // does not, so sampleSize is 4 and the decode is about 1000 wide.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            Log.e(TAG, "cannot decode " + srcPath);
            return;
        }
        // Capped at 1 so small images are never enlarged; in the example above, 800/1000 gives 0.8
        // and a final width of 800.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File file = new File(chatpath + getFileName(srcPath) + ".pic");
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot save " + file, e);
        }
    }

    /**
     * 路径中最后一个"/"之后的文件名
     */
    public static String getFileName(String path) {
        // When the path has no slash, lastIndexOf returns -1 and the whole path is returned.
        return path.substring(path.lastIndexOf("/") + 1);
    }
}
