/*
 * RecyclerView that decides, gesture by gesture, whether an enclosing container or the list itself
 * gets vertical drags, using the static FormViewContainer.setDisallowIntercept flag. A down event
 * records the touch point and lets the container intercept only when the content has nothing to
 * scroll. A vertical move past the touch slop is claimed by the list. The exception is a list at
 * its first item moving down, or at its last item moving up, which hands the drag back. Up, cancel
 * and other actions clear the flag. downY, set on down, is read by later move events.
 */
package com.jaltatec.form.comp.commodity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.jaltatec.form.application.FormViewContainer;

public class InterceptedRecyclerView extends RecyclerView {

    /**
     * Scaled touch slop for this context, set by every constructor; vertical moves no longer than
     * it are not treated as drags.
     */
    private int mTouchSlop;
    private int downX;
    private int downY;


    public InterceptedRecyclerView(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop(); // 获取TouchSlop值
    }

    public InterceptedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop(); // 获取TouchSlop值
    }

    public InterceptedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop(); // 获取TouchSlop值
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        boolean isIntercept = false;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getRawX();
                downY = (int) e.getRawY();

                int computeVerticalScrollRange = computeVerticalScrollRange();
                int computeVerticalScrollExtent = computeVerticalScrollExtent();
                //scrollView不能拦截touch，让RecyclerView自己处理；否则要交给ViewPager进行处理；
                FormViewContainer.setDisallowIntercept(true);
                // Equal range and extent mean all content fits, so the container may take the
                // gesture.
                if (computeVerticalScrollRange == computeVerticalScrollExtent) {
                    FormViewContainer.setDisallowIntercept(false);
                } else {
                    FormViewContainer.setDisallowIntercept(true);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) e.getRawY();
                if (Math.abs(moveY - downY) > mTouchSlop) { // 判定为滑动时拦截子控件的触摸事件

                    if (getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                        //如果RecyvlerView第一个是完全可见的，但是手指是向下滑动(moveY > downY)的，说明是要把ViewPager的内容滑动回来；
                        //同样，RecyclerView的最后一个view也是最后一个item,并且手指向上滑动，也是要把ViewPager的切换到其他页；
                        if (firstVisibleItemPosition == 0 && moveY > downY || lastVisibleItemPosition == getAdapter().getItemCount() - 1 && moveY < downY) {

                            FormViewContainer.setDisallowIntercept(false);
                            // Returns RecyclerView's own decision instead of forcing interception.
                            return super.onInterceptTouchEvent(e);
                        }
                    }
                    isIntercept = true;
                    Log.i("-----", "InterceptedRecyclerView-----onInterceptTouchEvent:true");

                }
                break;

            default:
                FormViewContainer.setDisallowIntercept(false);
                break;
        }
        // When the gesture is not claimed, RecyclerView's default decision applies.
        return isIntercept ? isIntercept : super.onInterceptTouchEvent(e);
    }
}
