/*
 * Touch listener on a RecyclerView that decides, gesture by gesture, whether to take over a
 * horizontal swipe of one row. onInterceptTouchEvent records the down point, finds the row through
 * the Callback, and claims the gesture once the finger moves sideways past the slop. onTouchEvent
 * then scrolls that row and snaps it open or shut on release. targetView survives between
 * gestures, so the next touch elsewhere can close the open row.
 */
package com.jaltatec.form.comp.shoppingcar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 列表行左滑露出右侧的删除按钮：横向拖动行内容（scrollX），松手时过半则展开，否则收回。
 * 展开的行被点到别处时先收回。
 */
public class ItemSlideHelper implements RecyclerView.OnItemTouchListener {

    public interface Callback {
        /**
         * 该行可以滑开的距离（删除按钮的宽度），0表示不能滑动
         */
        int getHorizontalRange(RecyclerView.ViewHolder holder);

        RecyclerView.ViewHolder getChildViewHolder(View childView);

        View findTargetView(float x, float y);
    }

    private final Callback callback;
    /**
     * Movements up to this many pixels count as taps, not drags.
     */
    private final int touchSlop;
    private View targetView;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public ItemSlideHelper(Context context, Callback callback) {
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                dragging = false;
                View touched = callback.findTargetView(x, y);
                if (targetView != null && targetView != touched && targetView.getScrollX() != 0) {
                    // 点到其他地方：收回已展开的行，这次触摸不再往下传
                    targetView.scrollTo(0, 0);
                    targetView = null;
                    // Returning true routes the rest of this gesture to onTouchEvent, which then
                    // does nothing because targetView is now null.
                    return true;
                }
                targetView = touched;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Claims the gesture only when the row can slide and the sideways distance both
                // exceeds the slop and beats the vertical distance, so vertical scrolling of the
                // list is left alone.
                if (targetView != null && getRange() > 0 && Math.abs(x - downX) > touchSlop
                        && Math.abs(x - downX) > Math.abs(y - downY)) {
                    dragging = true;
                    // Resetting lastX here makes the row start moving from the finger's current
                    // position instead of jumping by the slop distance.
                    lastX = x;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (targetView == null) {
            return;
        }
        int range = getRange();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Example: with scrollX 0, lastX 100 and the finger now at 70, this gives 30,
                    // and the result is clamped to the range 0 to range.
                    int scrollX = (int) (targetView.getScrollX() + lastX - e.getX());
                    targetView.scrollTo(Math.max(0, Math.min(range, scrollX)), 0);
                    lastX = e.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer end: with range 200, a scrollX of 120 opens fully to 200,
                // and a scrollX of 90 closes to 0.
                targetView.scrollTo(targetView.getScrollX() > range / 2 ? range : 0, 0);
                dragging = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private int getRange() {
        RecyclerView.ViewHolder holder = callback.getChildViewHolder(targetView);
        // A missing holder counts as range 0, which blocks dragging.
        return holder == null ? 0 : callback.getHorizontalRange(holder);
    }
}
