/*
 * Decodes a local image at the given width and height on a background thread and puts it into a
 * PhotoView, showing a progress bar while it works. onPreExecute and onPostExecute run on the main
 * thread, so the bar and the view are touched only there.
 */
package com.jaltatec.chat.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.util.ImageUtils;
import com.jaltatec.chat.R;
import com.jaltatec.imageselector.photoview.PhotoView;

/**
 * 在后台把本地大图按给定宽高缩小解码后显示
 */
public class LoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {

    private final String path;
    private final PhotoView photoView;
    private final ProgressBar progressBar;
    private final int width;
    private final int height;

    public LoadLocalBigImgTask(Context context, String path, PhotoView photoView, ProgressBar progressBar,
                               int width, int height) {
        this.path = path;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Decoding happens off the main thread; a null result is handled in onPostExecute.
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
        } else {
            // A failed decode shows the placeholder drawable instead of leaving the view empty.
            photoView.setImageResource(R.drawable.loading_image_background);
        }
    }
}
