/*
 * Shows a card of linked articles from the message body. bodyToMap gives a "content" list, and
 * each entry's image, title and url are read as JsonPrimitive values. The first entry fills the
 * highlighted top area, and every later entry becomes a row in the container below. Any tap starts
 * TransformFragmentActivity with Public_Number_MessageContent_Fragment and that entry's url. It
 * then passes the entry's index in content (0 for the top) to onPublicNumberItemClickListener when
 * one is set.
 */
package com.jaltatec.chat.item;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.activity.TransformFragmentActivity;
import com.jaltatec.chat.fragment.Public_Number_MessageContent_Fragment;
import com.jaltatec.chat.item.manager.IMessageItem;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.message.struct.IMStruct002;
import com.google.gson.JsonPrimitive;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Map;

/**
 * description：聊天信息的公众号
 */
public class PublicNumberMessageItem extends LinearLayout implements
        IMessageItem {
    private Context mContext;
    // 公众号总布局
    private ViewGroup chat_item_publicnumber_frame;

    public PublicNumberMessageItem(Context context) {
        super(context);
        mContext = context;
        setBackgroundResource(R.drawable.radius_bg);
        LinearLayout.LayoutParams mLineaLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        setLayoutParams(mLineaLayoutParams);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The frame is attached to this view, so the lookups in setCard all search this item's own
        // children.
        chat_item_publicnumber_frame = (ViewGroup) inflater.inflate(
                R.layout.chat_item_publicnumber_frame, this);

    }

    /**
     * 初始化图片
     */
    public void setCard(IMStruct002 iMStruct002) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // These options show the placeholder for an empty uri or a failed load. They delay each
        // load by 1000 ms, cache in memory and on disk, and downsample by powers of two.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_image_background)
                .showImageOnFail(R.drawable.loading_image_background) // 在加载失败的时候显示
                .resetViewBeforeLoading(false) // default
                .delayBeforeLoading(1000).cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

        Map<String, Object> bodyMap = iMStruct002.bodyToMap();
        // content must hold at least one entry: get(0) throws IndexOutOfBoundsException on an
        // empty list. Each entry must map image, title and url to JsonPrimitive values, or the
        // casts and getAsString calls fail.
        List<Map> content = (List<Map>) bodyMap.get("content");

        // 第一个是高亮部分
        Map<String, Object> topMap = content.get(0);
        String topimage = ((JsonPrimitive) topMap.get("image")).getAsString();
        String toptitle = ((JsonPrimitive) topMap.get("title")).getAsString();

        // Declared final so the click listener below can capture it. Each setCard replaces the
        // listener, so the top area always opens the latest url.
        final String topurl = ((JsonPrimitive) topMap.get("url")).getAsString();
        RelativeLayout chat_item_publicnumber_top = (RelativeLayout) chat_item_publicnumber_frame
                .findViewById(R.id.chat_item_publicnumber_top);
        chat_item_publicnumber_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        TransformFragmentActivity.class);
                intent.putExtra("fragmentName",
                        Public_Number_MessageContent_Fragment.class.getName());
                intent.putExtra("url", topurl);
                mContext.startActivity(intent);
                if (onPublicNumberItemClickListener != null) {
                    onPublicNumberItemClickListener.onClick(0);
                }
            }
        });
        ImageView chat_item_publicnumber_top_image = (ImageView) chat_item_publicnumber_frame
                .findViewById(R.id.chat_item_publicnumber_top_image);

        imageLoader.displayImage(topimage, chat_item_publicnumber_top_image,
                options);

        TextView chat_item_publicnumber_top_title = (TextView) chat_item_publicnumber_frame
                .findViewById(R.id.chat_item_publicnumber_top_title);
        chat_item_publicnumber_top_title.setText(toptitle);

        // 下面的图文
        LinearLayout chat_item_publicnumber_below = (LinearLayout) chat_item_publicnumber_frame
                .findViewById(R.id.chat_item_publicnumber_below);
        // Clearing first stops a reused item from stacking rows from earlier messages. A list of 4
        // entries gives the top area plus 3 rows.
        chat_item_publicnumber_below.removeAllViews();
        for (int i = 1; i < content.size(); i++) {
            // A final copy of i is captured by the row's listener, so row k reports index k of
            // content.
            final int position = i;
            Map<String, Object> submap = content.get(i);

            String subimage = ((JsonPrimitive) submap.get("image")).getAsString();
            String subtitle = ((JsonPrimitive) submap.get("title")).getAsString();
            final String suburl = ((JsonPrimitive) submap.get("url"))
                    .getAsString();

            // Each row is inflated with no parent, so its XML layout params are not applied; it
            // takes default params when added below.
            RelativeLayout chat_item_publicnumber_below_item = (RelativeLayout) LayoutInflater
                    .from(mContext).inflate(
                            R.layout.chat_item_publicnumber_below_item, null);

            ImageView chat_item_publicnumber_below_image = (ImageView) chat_item_publicnumber_below_item
                    .findViewById(R.id.chat_item_publicnumber_below_image);
            // Wraps the row image for the loader. The false flag stops the loader from reading the
            // view's actual size, which a freshly inflated row does not have yet.
            ImageAware chat_item_publicnumber_below_imageaware = new ImageViewAware(
                    chat_item_publicnumber_below_image, false);

            imageLoader.displayImage(subimage,
                    chat_item_publicnumber_below_imageaware, options);

            TextView chat_item_publicnumber_below_textview = (TextView) chat_item_publicnumber_below_item
                    .findViewById(R.id.chat_item_publicnumber_below_textview);
            chat_item_publicnumber_below_textview.setText(subtitle);

            chat_item_publicnumber_below.addView(chat_item_publicnumber_below_item);
            chat_item_publicnumber_below_item
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext,
                                    TransformFragmentActivity.class);
                            intent.putExtra(
                                    "fragmentName",
                                    Public_Number_MessageContent_Fragment.class
                                            .getName());
                            intent.putExtra("url", suburl);
                            mContext.startActivity(intent);
                            if (onPublicNumberItemClickListener != null) {
                                onPublicNumberItemClickListener
                                        .onClick(position);
                            }
                        }
                    });
        }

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
    public void setIMStruct002(IMStruct002 iMStruct002) {
        // Each bind rebuilds the whole card from the new message.
        setCard(iMStruct002);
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

    }

    public interface OnPublicNumberItemClickListener {
        public void onClick(int postion);

    }

    /**
     * Checked for null before every call, so clicks still open the article when no listener is
     * set.
     */
    private OnPublicNumberItemClickListener onPublicNumberItemClickListener;

}
