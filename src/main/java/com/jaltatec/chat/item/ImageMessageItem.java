/*
 * Shows an image chat message and opens a full-size viewer when tapped. setIMStruct002 stores the
 * message and calls dataChanged, which picks the display path. A body without "url" is treated as
 * a raw path. For the current user's own messages, the JSON "path" is used while that file still
 * exists, and the JSON "url" is used otherwise. Everyone else's messages use the JSON "url".
 * showRevImg loads the chosen path through the shared ImageLoader and drives a progress bar from
 * the load callbacks. The path field is shared state: onClick opens whatever dataChanged last
 * stored.
 */
package com.jaltatec.chat.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.ShowBigImageActivity;
import com.jaltatec.chat.item.manager.IMessageItem;
import com.jaltatec.chat.utils.ImageUtil;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.message.struct.IMStruct002;
import com.jaltatec.util.JSONUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pizidea.imagepicker.widget.ProgressView;

import java.io.File;

/**
 * 图片显示，点击后分两种情况

 * 第一种：由接收方产生，使用url；
 * 第二种 由发送方产生（有可能是自己，有可能是别人），使用path
 */
public class ImageMessageItem extends LinearLayout implements IMessageItem,
        View.OnClickListener {

    private Context mContext;
    /**
     * 背景
     */
    private LinearLayout messageItemLayout;
    /**
     * 图片
     */
    private ImageView imageMessageView;

    private String path;// 显示的路径，为URL或者本地path

    /**
     * 显示百分比
     */
    private TextView percentView;
    /**
     * 进度
     */
    private ProgressBar imageProgressBar;
    private ProgressView progressView;
    private IMStruct002 iMStruct002;

    private boolean isInUse;

    public ImageMessageItem(Context context) {
        super(context);
        mContext = context;
        initView(context);

    }

    private void initView(Context context) {
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because the layout is attached to this view, inflate returns this view itself, so
        // messageItemLayout and the item are the same LinearLayout.
        messageItemLayout = (LinearLayout) inflate.inflate(
                R.layout.chat_item_message_image, this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        imageMessageView = (ImageView) messageItemLayout
                .findViewById(R.id.iv_sendPicture);
        imageProgressBar = (ProgressBar) messageItemLayout
                .findViewById(R.id.progressBar);
        percentView = (TextView) messageItemLayout
                .findViewById(R.id.percentage);
        progressView= (ProgressView) messageItemLayout.findViewById(R.id.progressView);

        // The whole item is the click target, so a tap anywhere on the bubble reaches onClick.
        this.setOnClickListener(this);
    }

    @Override
    public void setIMStruct002(IMStruct002 message) {

        this.iMStruct002 = message;
        dataChanged(message);
    }

    /**
     * description：显示图片
     */
    private void dataChanged(IMStruct002 iMStruct002) {
        if (!iMStruct002.getMessage().contains("url")) {
            path = iMStruct002.getMessage().trim();//本地地址
            if (!path.contains("://")) {
                path = "file://" + path;
            }
            showRevImg();
        } else if (iMStruct002.getFromUserId() == Integer.valueOf(EnvironmentVariable.getProperty("chatUserId"))) {
            //发送方
            path = JSONUtil.parseJson(iMStruct002.getMessage()).get("path")
                    .getAsString();
            // This is the sender's own message, so the local file named in the JSON "path" is
            // preferred over the remote copy.
            File file = new File(path);
            if (file.exists()) {
                path = "file://" + path;
                // When a "progress" extra is present, the image is shown without the loading
                // listener and the older bar and percentage are hidden. In the ring, -1 hides it,
                // 100 hides it after setting the value, and any other value such as 42 shows the
                // ring at 42.
                if (iMStruct002.getExtra("progress") != null) {
                    //这是原来的进度条
                    imageProgressBar.setVisibility(View.GONE);
                    percentView.setVisibility(View.GONE);
                    //显示本地图片
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    DisplayImageOptions options = ImageUtil.getImageLoaderOptions(R.drawable.loading_image_background);
                    imageLoader.displayImage(path, imageMessageView, options);

                    int progress = (int) iMStruct002.getExtra("progress");
                    if (progress == -1) {
                        progressView.setVisibility(View.GONE);
                    } else {
                        //上圆下直的进度条
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setProgress((int) iMStruct002.getExtra("progress"));
                        if ((int) iMStruct002.getExtra("progress") == 100) {
                            progressView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showRevImg();
                }
            } else {//本地文件不存在时使用url
                // The local file is gone, so this falls back to the "url" of the same JSON and
                // hides the ring a recycled view may still show.
                path = JSONUtil.parseJson(iMStruct002.getMessage()).get("url")
                        .getAsString();
                progressView.setVisibility(View.GONE);
                showRevImg();
            }

        } else {
            //接收方
            path = JSONUtil.parseJson(iMStruct002.getMessage()).get("url")
                    .getAsString();
            // The ring is hidden here because a reused item may still show it from an earlier
            // sender message.
            progressView.setVisibility(View.GONE);
            showRevImg();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, ShowBigImageActivity.class);
        // If path names an existing file, the viewer gets a file Uri under "uri". Otherwise it
        // gets the raw path string under "path".
        File file = new File(path);
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            intent.putExtra("uri", uri);
            mContext.startActivity(intent);
        } else {
            intent.putExtra("path", path);
            mContext.startActivity(intent);
        }
    }

    /**
     * 下载图片并且显示
     */
    private void showRevImg() {
        // The progress bar starts at 0 when loading begins and is hidden on failure or completion.
        // The percentage text is hidden only on completion.
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = ImageUtil
                .getImageLoaderOptions(R.drawable.loading_image_background);
        imageLoader.displayImage(path, imageMessageView, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageProgressBar.setProgress(0);
                        imageProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        imageProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        imageProgressBar.setVisibility(View.GONE);
                        percentView.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view,
                                                 int current, int total) {
                        // This converts bytes to a percent. For example, current 512 of total 2048
                        // gives round(25.0f) = 25. A total of 0 gives a NaN or infinite float,
                        // which Math.round turns into 0 or Integer.MAX_VALUE.
                        imageProgressBar.setProgress(Math
                                .round(100.0f * current / total));
                    }

                });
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
    public boolean getIsInUse() {
        // Visibility is taken from isShown(), which needs this view and every ancestor to be
        // visible. The isInUse field is not read here.
        return isShown();
    }

    @Override
    public void setIsInUse(boolean isInUse) {
        this.isInUse = isInUse;
    }


    @Override
    public void prepareForReuse() {
        //在ListView滑动的时候需要重新加载图片
        progressView.setVisibility(GONE);
        // Resetting to the placeholder keeps a recycled row from briefly showing the previous
        // message's image before the new load finishes.
        imageMessageView.setImageResource(R.drawable.loading_image_background);
    }
}
