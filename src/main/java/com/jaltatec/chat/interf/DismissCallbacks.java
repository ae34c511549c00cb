package com.jaltatec.chat.interf;

import android.view.View;

/**
 * canDismiss filters per item; onDismiss reports the removed view and item.
 */
public interface DismissCallbacks {
    boolean canDismiss(Object item);

    /**
     * 当消失的时候回调
     * 返回哪个View和在数据组中哪个数据消失
     * @param view
     * @param item
     */
    void onDismiss(View view, Object item);
}
