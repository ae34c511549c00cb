/*
 * Shows a description line in the chat list that the user can remove with a sideways fling.
 * Touches go to a GestureDetector first. A fling that is faster sideways than vertically asks the
 * callbacks whether it may dismiss, and if so hands them the whole row view rather than this text.
 * The text is set once in the constructor, and the binding and reuse hooks do nothing.
 */
package com.jaltatec.chat.item;

import android.content.Context;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltatec.chat.R;
import com.jaltatec.chat.interf.DismissCallbacks;
import com.jaltatec.chat.item.manager.IMessageItem;
import com.jaltatec.chat.widget.ChatListView;
import com.jaltatec.frame.ViewSize;
import com.jaltatec.message.struct.IMStruct002;

/**
 * 说明文字消息体：横向滑动可把这一行从列表中去掉
 */
public class TextMessageItemForDes extends TextView implements IMessageItem {

    private final View rowView;
    private final DismissCallbacks callbacks;
    private final GestureDetector gestureDetector;

    public TextMessageItemForDes(Context context, ChatListView listView, View rowView, Spannable text,
                                 DismissCallbacks callbacks) {
        super(context);
        this.rowView = rowView;
        this.callbacks = callbacks;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(getResources().getColor(R.color.chat_gray_dark));
        setText(text);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event claims the gesture; without it the later moves
                // would not reach the detector and onFling would never fire.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a sideways speed larger than the vertical one counts: velocityX 900 with
                // velocityY 300 dismisses, while 300 with 900 does not.
                if (Math.abs(velocityX) > Math.abs(velocityY) && TextMessageItemForDes.this.callbacks.canDismiss(null)) {
                    TextMessageItemForDes.this.callbacks.onDismiss(TextMessageItemForDes.this.rowView, null);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume still get normal TextView handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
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
}
