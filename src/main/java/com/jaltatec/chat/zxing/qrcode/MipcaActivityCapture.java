/*
 * Scan screen that reads a QR code from a gallery photo. A button opens the image picker, and the
 * chosen image is resolved to a file path and decoded as a downscaled bitmap. The bitmap is then
 * run through the zxing reader. Any text found goes to QRManager; otherwise a toast reports that
 * no code was found.
 */
package com.jaltatec.chat.zxing.qrcode;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.BaseActivity;
import com.jaltatec.util.ToastUtil;

/**
 * 扫一扫：把一帧图像（相册中的二维码图片）交给 zxing 解码，结果由 QRManager 处理
 */
public class MipcaActivityCapture extends BaseActivity {

    private static final int REQUEST_PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQUEST_PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and empty results are ignored.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            String path = getPath(data.getData());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            options.inSampleSize = 1;
            // Doubles the sample size until the longer image side fits the longer screen side. A
            // 4000x3000 photo on a 1080x1920 screen goes 4000, 2000, then 1000, ending at
            // inSampleSize 4.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap frame = BitmapFactory.decodeFile(path, options);
            // An unreadable file leaves frame null and shows the same toast as an image with no
            // code.
            String text = frame == null ? null : decode(frame);
            if (text == null) {
                ToastUtil.showToast(this, "未发现二维码");
            } else {
                handleDecode(text);
            }
        }
    }

    private String getPath(Uri uri) {
        // A file URI already holds the path; any other URI is looked up in the media store's DATA
        // column.
        if (uri == null || "file".equals(uri.getScheme())) {
            return uri == null ? null : uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Only the first row is read, and the finally block closes the cursor even when the query
        // returns no rows.
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 解码一帧图像中的二维码，没有时为 null
     */
    public static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // Holds one ARGB int per pixel, so a 1000x750 frame needs 750000 ints, about 3 MB; this is
        // why the picture is downscaled first.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * 扫描结果
     */
    public void handleDecode(String result) {
        QRManager.handleresult(this, result);
    }
}
