/*
 * Sorts a finished touch gesture into a fling up, down, left or right, or no fling, and calls the
 * listener the caller set for that direction. Each event goes first to the optional delegate and
 * then into a velocity tracker. The press point is kept in screen coordinates, and on release
 * getFlingOrientation weighs travel, cross-axis drift and speed against thresholds. Distance and
 * speed thresholds are given in dp and stored as pixels after multiplying by display density, both
 * in the constructor and in every setter. A release that is no fling triggers the view's click.
 */
package com.jaltatec.frame.listener;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 暂时只设置了当向一个方向滑动时的情况，当同时发生向两个方向滑动时暂时不做处理
 * 如向下，向左,向右 既是向下滑动也是向左滑动，
 */
public class EFOnTouchUDLRFlingListener implements View.OnTouchListener {
    /**
     * Codes returned by getFlingOrientation and switched on in onTouch; FLING_NO is -1, so it
     * cannot clash with a direction.
     */
    public static final int FLING_UP = 0;
    public static final int FLING_DOWN = 1;
    public static final int FLING_LEFT = 2;
    public static final int FLING_RIGHT = 3;
    public static final int FLING_NO = -1;

    //Y方向距离触发拦截范围 的dp
    protected int yTriggerRange = 60;
    //X方向距离触发拦截范围 的dp
    protected int xTriggerRange = 60;
    /*
     * 滑动速度
     */
    private int upMinFlingSpeed = 50;
    /**
     * The minimum speeds are compared with tracker velocities in pixels per second, after the same
     * density scaling as the distances.
     */
    private int downMinFlingSpeed = 50;
    private int leftMinFlingSpeed = 50;
    private int rightMinFlingSpeed = 50;

    protected VelocityTracker mVelocityTracker;

    /**
     * -1 means no press point yet; onTouch resets both to -1 after a release or cancel, and a move
     * seen while they are still -1 takes its own position as the start.
     */
    protected float downX = -1;
    protected float downY = -1;
    /*
     * 向上滑动事件监听器
     */
    private OnFlingUpListener onFlingUpListener;
    private OnFlingDownListener onFlingDownListener;
    private OnFlingLeftListener onFlingLeftListener;
    private OnFlingRightListener onFlingRightListener;

    private OnTouchDelegate onTouchDelegate;

    private int mTouchSlop;

    /**
     * Returned by onTouch for every event; true by default.
     */
    protected boolean isConsumeTouchEvent = true;
    private Context context;

    public EFOnTouchUDLRFlingListener(Context context) {
        this.context = context;

        // Each default is multiplied by display density, e.g. at density 3 the 60 dp ranges become
        // 180 px and the 50 speeds become 150.
        this.xTriggerRange = convertToDP(xTriggerRange);
        this.yTriggerRange = convertToDP(yTriggerRange);

        this.upMinFlingSpeed = convertToDP(upMinFlingSpeed);
        this.downMinFlingSpeed = convertToDP(downMinFlingSpeed);
        this.leftMinFlingSpeed = convertToDP(leftMinFlingSpeed);
        this.rightMinFlingSpeed = convertToDP(rightMinFlingSpeed);
        //getScaledTouchSlop是一个距离，表示滑动的时候，手的移动要大于这个距离才开始移动控件。
        // 如果小于这个距离就不触发移动控件，如viewpager就是用这个距离来判断用户是否翻页
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    private int convertToDP(int dpValue) {
        // The int cast truncates toward zero, e.g. 45 at density 1.5 gives 67.5, stored as 67.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("EFActivity", "EFOnTouchUDLRFlingListener-----onTouch");
        // The delegate sees every event before this class handles it; its returned boolean is
        // ignored, so it cannot stop fling detection.
        if (onTouchDelegate != null) {
            onTouchDelegate.onTouch(v, event);
        }

        createVelocityTracker(event);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                Log.i("EFActivity", "EFOnTouchUDLRFlingListener-----ACTION_DOWN");

                // Raw coordinates are relative to the screen, so the measured travel does not
                // depend on where the view sits.
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:

                Log.i("EFActivity", "EFOnTouchUDLRFlingListener-----ACTION_MOVE");

                if (downX == -1) {
                    downX = event.getRawX();
                }
                if (downY == -1) {
                    downY = event.getRawY();
                }
                // Only logs a horizontal intent; moves change no state beyond filling a missing
                // start point.
                if (Math.abs(event.getRawX() - downX) > xTriggerRange) {
                    //左右滑动
                    Log.i("EFActivity", "EFOnTouchUDLRFlingListener-----onTouch---有左右滑动意向");
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.i("EFActivity", "EFOnTouchUDLRFlingListener-----ACTION_UP");
                // Both speeds are read before the tracker is recycled below, which sets the field
                // to null.
                int x_speed = getFlingXVelocity();
                int y_speed = getFlingYVelocity();
                // Example at density 2 (ranges 120 px, speeds 100): down (100,500), up (400,540)
                // and x speed 800 give horizontal travel 300 over 40, rightward, and 300>120,
                // 40<120, 800>100, so FLING_RIGHT.
                int flingOrientation = getFlingOrientation(event.getRawX(), event.getRawY(), x_speed, y_speed);
                switch (flingOrientation) {

                    case FLING_DOWN:

                        Log.i("-----", "EFOnTouchUDLRFlingListener-----FLING_DOWN");
                        if (onFlingDownListener != null) {
                            onFlingDownListener.onFlingDown(v, event);
                        }

                        break;
                    case FLING_UP:
                        Log.i("-----", "EFOnTouchUDLRFlingListener-----FLING_UP");
                        if (onFlingUpListener != null) {
                            onFlingUpListener.onFlingUp(v, event);
                        }
                        break;
                    case FLING_LEFT:
                        Log.i("-----", "EFOnTouchUDLRFlingListener-----FLING_LEFT");
                        if (onFlingLeftListener != null) {
                            onFlingLeftListener.onFlingLeft(v, event);
                        }
                        break;
                    case FLING_RIGHT:
                        Log.i("-----", "EFOnTouchUDLRFlingListener-----FLING_RIGHT");
                        if (onFlingRightListener != null) {
                            onFlingRightListener.onFlingRight(v, event);
                        }
                        break;
                    case FLING_NO:
                        Log.i("-----", "EFOnTouchUDLRFlingListener-----FLING_NO");
                        // Consuming the touch stops the view's own click handling, so the click is
                        // fired here by hand, on a release that is no fling.
                        v.performClick();
                        break;
                }

                // Recycling the tracker and clearing the start point prepare for the next gesture;
                // createVelocityTracker obtains a fresh tracker on the next event.
                recycleVelocityTracker();

                downX = -1;
                downY = -1;
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel clears only the press point; the tracker keeps its movements until the
                // next release recycles it.
                downX = -1;
                downY = -1;
                break;
            // getAction() is not masked, so secondary-pointer events land here and keep the
            // start point. The tracker is kept until the next release.
            default:
                break;
        }
        return isConsumeTouchEvent;
    }

    /**
     * 获取上下左右滑动的方向，若不是上下左右滑动，返回FLING_NO
     *
     * @param upX
     * @param upY
     * @return
     */
    protected int getFlingOrientation(float upX, float upY, int x_speed, int y_speed) {
        //判断上下左右，取绝对值大的
        if (Math.abs(upX - downX) > Math.abs(upY - downY)) {
            //水平方向的滑动
            //滑动方向判断为向左滑动时
            if (upX < downX) {
                // Reached when horizontal travel exceeds vertical travel; equal travel goes to the
                // vertical branch. A left fling also needs travel over xTriggerRange, vertical
                // drift under yTriggerRange and horizontal speed over leftMinFlingSpeed.
                if (Math.abs(upX - downX) > xTriggerRange && Math.abs(upY - downY) < yTriggerRange && x_speed > leftMinFlingSpeed) {
                    return EFOnTouchUDLRFlingListener.FLING_LEFT;
                }
            } else {
                // Same three tests for a rightward move, with rightMinFlingSpeed as the speed
                // floor.
                if (Math.abs(upX - downX) > xTriggerRange && Math.abs(upY - downY) < yTriggerRange && x_speed > rightMinFlingSpeed) {
                    return EFOnTouchUDLRFlingListener.FLING_RIGHT;
                }
            }


        } else {
            //垂直方向的滑动
            //滑动方向判断为向上滑动时
            if (upY < downY) {
                //判断移动速度、距离
                if (Math.abs(upY - downY) > yTriggerRange && Math.abs(upX - downX) < xTriggerRange && y_speed > upMinFlingSpeed) {
                    // Vertical branch: needs travel over yTriggerRange, horizontal drift under
                    // xTriggerRange and vertical speed over the minimum for that direction.
                    return EFOnTouchUDLRFlingListener.FLING_UP;
                }
            } else {
                //判断移动速度、距离
                if (Math.abs(upY - downY) > yTriggerRange && Math.abs(upX - downX) < xTriggerRange && y_speed > downMinFlingSpeed) {
                    return EFOnTouchUDLRFlingListener.FLING_DOWN;
                }
            }

        }
        // Reached when the dominant move is too short, too slow or drifts too far sideways, e.g. a
        // 50 px tap-like move against a 120 px range.
        return EFOnTouchUDLRFlingListener.FLING_NO;
    }


    /**
     * 创建VelocityTracker对象并将触摸content界面的滑动事件
     * VelocityTracker来记录用户的滑动速度
     *
     * @param event
     */
    protected void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker对象。
     */
    protected void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    protected int getFlingXVelocity() {
        // computeCurrentVelocity(1000) yields pixels per second; each getter recomputes it, and
        // the absolute value leaves direction to the position test.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }

    protected int getFlingYVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getYVelocity();
        return Math.abs(velocity);
    }


    /* --------------------------------------------------------------get---------------------------------------------------------------------------------------------------*/

    public int getUpMinFlingSpeed() {
        // Getters return the stored pixel values, not the dp given to setters; passing a getter's
        // result back to a setter scales it again, e.g. at density 2, 50 becomes 100 and then 200.
        return upMinFlingSpeed;
    }

    public void setUpMinFlingSpeed(int upMinFlingSpeed) {
        // Each threshold setter takes dp and stores pixels through convertToDP.
        this.upMinFlingSpeed = convertToDP(upMinFlingSpeed);
    }

    public int getDownMinFlingSpeed() {
        return downMinFlingSpeed;
    }

    public void setDownMinFlingSpeed(int downMinFlingSpeed) {
        this.downMinFlingSpeed = convertToDP(downMinFlingSpeed);
    }

    public int getLeftMinFlingSpeed() {
        return leftMinFlingSpeed;
    }

    public void setLeftMinFlingSpeed(int leftMinFlingSpeed) {
        this.leftMinFlingSpeed = convertToDP(leftMinFlingSpeed);
    }

    public int getRightMinFlingSpeed() {
        return rightMinFlingSpeed;
    }

    public void setRightMinFlingSpeed(int rightMinFlingSpeed) {
        this.rightMinFlingSpeed = convertToDP(rightMinFlingSpeed);
    }

    public int getXTriggerRange() {
        return xTriggerRange;
    }

    public void setXTriggerRange(int xTriggerRange) {
        this.xTriggerRange = convertToDP(xTriggerRange);
    }

    public int getYTriggerRange() {
        return yTriggerRange;
    }

    public void setYTriggerRange(int yTriggerRange) {
        this.yTriggerRange = convertToDP(yTriggerRange);
    }

    public OnFlingUpListener getOnFlingUpListener() {
        return onFlingUpListener;
    }

    public void setOnFlingUpListener(OnFlingUpListener onFlingUpListener) {
        // One listener per direction; setting again replaces it, and null turns that direction
        // off.
        this.onFlingUpListener = onFlingUpListener;
    }

    public OnFlingDownListener getOnFlingDownListener() {
        return onFlingDownListener;
    }

    public void setOnFlingDownListener(OnFlingDownListener onFlingDownListener) {
        this.onFlingDownListener = onFlingDownListener;
    }

    public OnFlingLeftListener getOnFlingLeftListener() {
        return onFlingLeftListener;
    }

    public void setOnFlingLeftListener(OnFlingLeftListener onFlingLeftListener) {
        this.onFlingLeftListener = onFlingLeftListener;
    }

    public OnFlingRightListener getOnFlingRightListener() {
        return onFlingRightListener;
    }

    public void setOnFlingRightListener(OnFlingRightListener onFlingRightListener) {
        this.onFlingRightListener = onFlingRightListener;
    }

    public OnTouchDelegate getOnTouchDelegate() {
        return onTouchDelegate;
    }

    public void setOnTouchDelegate(OnTouchDelegate onTouchDelegate) {
        // The delegate is called first for every event, whatever the consume flag is.
        this.onTouchDelegate = onTouchDelegate;
    }

    public boolean isConsumeTouchEvent() {
        return isConsumeTouchEvent;
    }

    public void setConsumeTouchEvent(boolean consumeTouchEvent) {
        // When false, onTouch returns false for every event, so the view's own touch handling runs
        // as well; the fling callbacks and performClick still fire.
        isConsumeTouchEvent = consumeTouchEvent;
    }

    /* --------------------------------------------------------------interface---------------------------------------------------------------------------------------------------*/


    /**
     * 左右滑动的interface
     */
    public interface OnFlingLeftListener {
        /**
         * Each fling callback receives the view and the ACTION_UP event that ended the gesture.
         */
        void onFlingLeft(View v, MotionEvent event);
    }

    public interface OnFlingRightListener {
        void onFlingRight(View v, MotionEvent event);
    }

    public interface OnFlingDownListener {
        void onFlingDown(View v, MotionEvent event);
    }

    public interface OnFlingUpListener {
        void onFlingUp(View v, MotionEvent event);
    }

    public interface OnTouchDelegate {
        /**
         * The returned value is not used by EFOnTouchUDLRFlingListener.onTouch.
         */
        boolean onTouch(View v, MotionEvent event);
    }


}
