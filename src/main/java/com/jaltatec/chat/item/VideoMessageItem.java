/*
 * Shows a video message as a square thumbnail with a play label, and opens the video in an
 * external player on tap. setIMStruct002 resolves videoPath from the message and takes a thumbnail
 * from the static BitmapPool. The message is either a plain path or JSON, where a local path that
 * exists wins over the url. onClick turns videoPath into a web or file Uri for an ACTION_VIEW
 * intent.
 */
package com.jaltatec.chat.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.item.manager.IMessageItem;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.util.JSONUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频消息体：本地视频显示缩略图，点击用系统播放器播放（本地 path，否则 url）
 */
public class VideoMessageItem extends FrameLayout implements IMessageItem, View.OnClickListener {

    private final ImageView thumbView;
    private String videoPath;

    public VideoMessageItem(Context context) {
        super(context);
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(size, size));
        TextView play = new TextView(context);
        play.setText("▶ 视频");
        play.setTextColor(getResources().getColor(R.color.chat_white));
        play.setBackgroundColor(0x88000000);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    @Override
    public View messageView() {
        return this;
    }

    @Override
    public ViewSize messageViewSize() {
        return null;
    }

    @Override
    public void setIMStruct002(IMStruct002 message) {
        String text = message.getMessage();
        videoPath = text;
        // A body that contains url is read as JSON; any other body is used as the path itself.
        if (text.contains("url")) {
            JsonObject json = JSONUtil.parseJson(text);
            String path = json.has("path") ? json.get("path").getAsString() : "";
            // A missing path key becomes an empty string, whose File does not exist, so the url is
            // used instead.
            videoPath = new File(path).exists() ? path : json.get("url").getAsString();
        }
        thumbView.setImageBitmap(BitmapPool.get(videoPath));
        // BitmapPool gives null when there is no local file or no thumbnail could be made, and the
        // placeholder fills in.
        if (thumbView.getDrawable() == null) {
            thumbView.setImageResource(R.drawable.loading_image_background);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Any path starting with http, https included, becomes a web Uri; anything else is treated
        // as a local file.
        Uri uri = videoPath.startsWith("http") ? Uri.parse(videoPath) : Uri.fromFile(new File(videoPath));
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getIsInUse() {
        return isShown();
    }

    @Override
    public void setIsInUse(boolean isInUse) {

    }

    @Override
    public void prepareForReuse() {
        thumbView.setImageDrawable(null);
    }

    /**
     * 本地视频缩略图缓存
     */
    public static class BitmapPool {

        /**
         * Static and keyed by path, so thumbnails outlive the views until release clears them.
         */
        private static final Map<String, Bitmap> POOL = new HashMap<>();

        static Bitmap get(String path) {
            // Because of the existence check, remote urls are never stored. A null thumbnail for
            // an existing file is stored as well, so it is not built again.
            if (!POOL.containsKey(path) && new File(path).exists()) {
                POOL.put(path, ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
            }
            return POOL.get(path);
        }

        public static void release() {
            POOL.clear();
        }
    }
}
