/*
 * Chat row container built in code: a vertical stack of a centred time label, a sender name label
 * and a RelativeLayout middle row. The avatar area, the message body frame, the sign view
 * (progress spinner and error icon) and the supplement text are created here but not attached to
 * any parent. They appear only once they are placed into middleView. The body frame holds whatever
 * view the current IMessageItem supplies, and long presses on it go to the registered listener
 * together with that view.
 */
package com.jaltatec.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.item.manager.IMessageItem;

/**
 * 聊天消息行的基类：上方时间、发送者名称，中间一行由子类摆放头像区、消息体、标记视图（发送中/失败）和补充说明（消息状态）
 */
public class MessageBaseView extends LinearLayout {

    protected RelativeLayout middleView;
    protected LinearLayout chat_item_avatar_area;
    protected FrameLayout chat_item_layout_content;
    protected LinearLayout signView;
    protected TextView chat_item_layout_contentbottom_supplement;

    private TextView topTextView;
    private TextView userNameTextView;
    private ImageView avatarImageView;
    private ProgressBar mprogressbar;
    private ImageView loadingErrorImage;
    private IMessageItem messageItem;
    /**
     * Stays -1 until setItemType is called; this class only stores the value and hands it back
     * through getItemType.
     */
    private int itemType = -1;
    private OnMessageLongClickListener onMessageLongClickListener;

    public MessageBaseView(Context context) {
        super(context);
        init(context);
    }

    public MessageBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // This padding and every size below are in dp, converted through dip, so the row scales
        // with screen density.
        int pad = dip(context, 6);
        setPadding(pad, pad, pad, pad);

        topTextView = new TextView(context);
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        topTextView.setTextColor(Color.GRAY);
        // The time and name labels start hidden; callers reach them through the getters and show
        // them when needed.
        topTextView.setVisibility(View.GONE);
        LayoutParams topParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(topTextView, topParams);

        userNameTextView = new TextView(context);
        userNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        userNameTextView.setTextColor(Color.DKGRAY);
        userNameTextView.setPadding(dip(context, 50), 0, 0, 0);
        userNameTextView.setVisibility(View.GONE);
        addView(userNameTextView);

        middleView = new RelativeLayout(context);
        addView(middleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        chat_item_avatar_area = new LinearLayout(context);
        avatarImageView = new ImageView(context);
        avatarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        chat_item_avatar_area.addView(avatarImageView, new LayoutParams(dip(context, 40), dip(context, 40)));

        chat_item_layout_content = new FrameLayout(context);

        signView = new LinearLayout(context);
        signView.setGravity(Gravity.CENTER_VERTICAL);
        // The spinner and the error icon share the 20dp sign slot and both start hidden, so a
        // fresh row shows no send state.
        mprogressbar = new ProgressBar(context);
        mprogressbar.setVisibility(View.GONE);
        signView.addView(mprogressbar, new LayoutParams(dip(context, 20), dip(context, 20)));
        loadingErrorImage = new ImageView(context);
        loadingErrorImage.setImageResource(R.drawable.icon_btn_deleteperson);
        loadingErrorImage.setContentDescription("重发");
        loadingErrorImage.setVisibility(View.GONE);
        signView.addView(loadingErrorImage, new LayoutParams(dip(context, 20), dip(context, 20)));

        chat_item_layout_contentbottom_supplement = new TextView(context);
        chat_item_layout_contentbottom_supplement.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        chat_item_layout_contentbottom_supplement.setTextColor(Color.GRAY);

        // The long press is handled on the body frame, not on the whole row.
        chat_item_layout_content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the event unconsumed when no listener is set, so normal
                // long-press handling still runs.
                if (onMessageLongClickListener == null) {
                    return false;
                }
                // The item's own view is passed when an item is set; with no item, the frame
                // itself is passed.
                onMessageLongClickListener.onMessageLongClick(MessageBaseView.this,
                        messageItem == null ? v : messageItem.messageView());
                return true;
            }
        });
    }

    private static int dip(Context context, float value) {
        // Rounds to the nearest pixel: 6dp at density 2.625 gives 15.75 + 0.5 = 16.25, which
        // truncates to 16.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 消息体中换上给定的消息内容 */
    public void setMessageItem(IMessageItem item) {
        messageItem = item;
        // Clearing first keeps at most one child in the frame; a null item leaves the frame empty.
        chat_item_layout_content.removeAllViews();
        if (item == null) {
            return;
        }
        View view = item.messageView();
        // A view can have only one parent, and addView throws if it still has one. The item's view
        // is therefore detached from any earlier row first, which lets recycled rows swap item
        // views.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        chat_item_layout_content.addView(view);
    }

    public IMessageItem getMessageItem() {
        return messageItem;
    }

    public void setSupplementVisible(boolean visible) {
        // GONE is used rather than INVISIBLE, so a hidden supplement takes no space.
        chat_item_layout_contentbottom_supplement.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public TextView getTopTextView() {
        return topTextView;
    }

    public TextView getUserNameTextView() {
        return userNameTextView;
    }

    public TextView getChatStateView() {
        return chat_item_layout_contentbottom_supplement;
    }

    public ImageView getAvatarImageView() {
        return avatarImageView;
    }

    public View getMprogressbar() {
        return mprogressbar;
    }

    public View getLoadingErrorImage() {
        return loadingErrorImage;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener listener) {
        this.onMessageLongClickListener = listener;
    }
}
