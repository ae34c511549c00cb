/*
 * Callback for a long press on a message body; it receives both the row and the body view.
 */
package com.jaltatec.chat.view;

import android.view.View;

/**
 * 长按消息体
 */
public interface OnMessageLongClickListener {

    void onMessageLongClick(MessageBaseView messageBaseView, View messageView);
}
