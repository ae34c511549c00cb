/*
 * Shows a grid of image thumbnails from a list, and can add one extra cell at the end that shows
 * an "add picture" icon. Each list element is cast to ImageModel when bound. Its URL is loaded
 * through the shared Universal Image Loader instance. A progress overlay stays visible until the
 * model reports 100. Cell size comes from imageWidth and imageHeight, which are read when a view
 * holder is created, so they must be set before the RecyclerView creates its holders. Clicks and
 * long clicks are passed to the listener with the item's current layout position.
 */
package com.jaltatec.form.comp.multiple_images_selector;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltatec.form.model.ImageModel;
import com.jaltatec.mobilecomps.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pizidea.imagepicker.widget.ProgressView;

import java.util.List;

public class ViewAdapter<T> extends RecyclerView.Adapter<ViewAdapter<T>.CustomViewHolder> {

    List<T> listDatas;
    private int imageWidth;  //单张图片的宽度
    private int imageHeight;  //单张图片的高度
    private OnItemClickListener onItemClickListener;
    private boolean isShowAddButton = true;//是否显示 添加按钮
    Context mContext;

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public ViewAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.listDatas = datas;

        // Sets up the shared ImageLoader singleton with default settings from this context before
        // any displayImage call runs.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // Loading, empty-URL and failure states all show default_img. Images are cached in memory
        // only, never on disk. Power-of-two subsampling and RGB_565 (2 bytes per pixel instead of
        // 4 for ARGB_8888) cut bitmap memory. A fade duration of 0 shows the image at once.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(0))
                .build();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CustomViewHolder holder = new CustomViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {

        // In add-button mode, positions 0 to size-1 are images and position size is the add cell;
        // for example, with 3 images the count is 4 and position 3 is the add cell.
        if (isShowAddButton) {
            //最后一个位置显示添加按钮
            if (position == listDatas.size()) {
                holder.imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.imgView.setImageResource(R.drawable.icon_addpic_unfocused);
                // The progress bar is hidden here because a recycled holder may still show it from
                // an image it bound earlier.
                holder.progressView.setVisibility(View.GONE);
            } else {
                holder.imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageModel imageModel = (ImageModel) listDatas.get(position);
                String url = imageModel.getUrl();
                // A null or empty URL shows the error icon instead of starting a load.
                if (url != null && !url.equals("")) {
                    imageLoader.displayImage(url, holder.imgView, options);
                } else {
                    holder.imgView.setImageResource(R.drawable.icon_addpic_error);
                }
                //显示进度条
                int proregress = imageModel.getProgress();
                // Only exactly 100 hides the bar, and any other value shows it; for example, 40
                // shows the bar at 40, and 120 also shows it.
                if (proregress == 100) {
                    holder.progressView.setVisibility(View.GONE);
                } else {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(proregress);
                }

            }
        } else
        {
            holder.imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageModel imageModel = (ImageModel) listDatas.get(position);
            if (imageModel.getUrl() != null && !imageModel.getUrl().equals("")) {
                imageLoader.displayImage(imageModel.getUrl(), holder.imgView, options);
            } else {
                holder.imgView.setImageResource(R.drawable.icon_addpic_error);
            }
            // Without the add button, upload progress is never shown.
            holder.progressView.setVisibility(View.GONE);

        }


        //设置Item增加点击监听
        if (null != onItemClickListener) {
            // New listeners are set on every bind and replace those left on a recycled view. A
            // listener registered after items are bound only reaches them once they are bound
            // again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows later moves; the add cell
                    // reports listDatas.size().
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning true consumes the long press, so the normal click does not
                    // fire when the finger lifts.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell is counted for the add button.
        return isShowAddButton ? listDatas.size() + 1 : listDatas.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView imgView;  // 显示图片的 ImageView
        ProgressView progressView;

        public CustomViewHolder(final View itemView) {
            super(itemView);

            imgView = (ImageView) itemView.findViewById(R.id.item_grida_image);
            progressView = (ProgressView) itemView.findViewById(R.id.progressView);

            // 设置每个条目的宽和高
            FrameLayout uploadImageContainer = (FrameLayout) itemView.findViewById(R.id.uploadimage_container);
            ViewGroup.LayoutParams layoutParams = uploadImageContainer.getLayoutParams();
            // Sizes are read once per holder, so later setter calls only affect holders created
            // afterwards; if the setters are never called, both stay 0 and the container is 0
            // pixels.
            layoutParams.height = ViewAdapter.this.getImageHeight();
            layoutParams.width = ViewAdapter.this.getImageWidth();
            uploadImageContainer.setLayoutParams(layoutParams);

        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public boolean isShowAddButton() {
        return isShowAddButton;
    }

    /**
     * This changes getItemCount, but the adapter does not notify itself, so the caller must call a
     * notify method after changing it.
     */
    public void setShowAddButton(boolean isShowAddButton) {
        this.isShowAddButton = isShowAddButton;
    }


}
