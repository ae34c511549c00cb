/*
 * Finishes the given activity when the user swipes right across the view with id rootLayout. Every
 * event feeds a velocity tracker. The press point is stored on down, and on release the rightward
 * distance, the vertical drift and the horizontal speed decide whether to finish.
 */
package com.jaltatec.frame.listener;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.jaltatec.mobilemanager.R;

public class EFOnTouchBackListener implements View.OnTouchListener{

	protected final static int Y_DISTANCE=70;//Y方向距离70dp
	protected final static int X_DISTANCE=70;//X方向距离70dp
	protected final static int X_SPEED_MIN =200;//x方向速度
	//触发返回功能，X方向滑动距离
	protected int xTriggerRange;
	//触发返回功能，Y方向滑动距离
	protected int yTriggerRange;
	
	protected VelocityTracker mVelocityTracker;
	protected float downX;
	protected float downY;
	protected Activity activity;
	
	public EFOnTouchBackListener(Activity activity){
		this.activity=activity;
		// The 70 dp thresholds are multiplied by screen density to get pixels; at density 2 both
		// ranges become 140 px.
		this.xTriggerRange=(int) (X_DISTANCE*activity.getResources().getDisplayMetrics().density);
		this.yTriggerRange=(int) (Y_DISTANCE*activity.getResources().getDisplayMetrics().density);
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Log.i("EFActivity","EFActivity-----onTouch");
		createVelocityTracker(event);
		
		// Events from views with any other id only feed the tracker.
		if(view.getId()==R.id.rootLayout){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				int speed=getScrollVelocity();
				// Needs rightward travel over xTriggerRange (a leftward move gives a negative
				// difference), vertical drift under yTriggerRange, and speed over X_SPEED_MIN in
				// pixels per second with no density scaling; at density 2, down (10,300) and up
				// (200,320) at speed 900 pass with 190>140, 20<140 and 900>200.
				if(Math.abs(event.getY() - downY)<yTriggerRange&&
						event.getX() - downX>xTriggerRange&&speed>X_SPEED_MIN){
					activity.finish();
				}
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
		}
		// Returns true for every event, so this listener consumes the whole gesture.
		return true;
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
	protected int getScrollVelocity() {
		// Units of 1000 give pixels per second; the absolute value drops the direction, which the
		// distance test checks instead.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}
	
}
