/*
 * Declares a single callback, onTouchListView, taking no arguments.
 */
package com.jaltatec.chat.listener;

/**
 * 描述：触摸listview的监听
 */
public interface OnTouchListViewListener {

    void onTouchListView();
}
