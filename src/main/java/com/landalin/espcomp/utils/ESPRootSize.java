/*
 * Caches the usable root-view size per orientation: width is the screen width, and height is the
 * screen height minus the status bar. getInstance reads the activity's current orientation and
 * lazily builds the portrait or landscape instance under a class lock. Later calls return that
 * same object. Sizes are measured from ScreenUtils only on first creation and change afterwards
 * only through the setters.
 */
package com.landalin.espcomp.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

/**
 * 根节点宽度和高度
 * 
 */
public class ESPRootSize {
	private static final String TAG = "ScreenSize";

	/**
	 * One shared instance per orientation, kept for the life of the process once created.
	 */
	private static ESPRootSize verticalRootSize = null; 
	private static ESPRootSize horizontalRootSize = null; 
	
	private int width;
	private int heigth;

	private ESPRootSize() {
	}
	
	public static ESPRootSize getInstance(Activity activity) {
		Configuration conf = activity.getResources().getConfiguration(); 
		ESPRootSize rootSize = null;
		if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) { // 当前为竖屏

			// The outer check skips locking once the instance exists. The inner check ensures two
			// threads racing past the first check create only one instance.
			if (verticalRootSize == null) {
				synchronized (ESPRootSize.class) {
					if (verticalRootSize == null) {
						verticalRootSize = new ESPRootSize();
						verticalRootSize.width = ScreenUtils
								.getScreenWidth(activity);
						// For example, a 1920-pixel screen with a 75-pixel status bar gives 1845.
						verticalRootSize.heigth = ScreenUtils
								.getScreenHeight(activity)
								- ScreenUtils.getStatusHeight(activity);
						Log.i(TAG, " size.width="
								+ verticalRootSize.width
								+ ", size.height=" + verticalRootSize.heigth); 
					}
				}
			}
			rootSize = verticalRootSize;
		} else if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 当前为横屏
			if (horizontalRootSize == null) {
				synchronized (ESPRootSize.class) {
					if (horizontalRootSize == null) {
						horizontalRootSize = new ESPRootSize();
						horizontalRootSize.width = ScreenUtils
								.getScreenWidth(activity);
						horizontalRootSize.heigth = ScreenUtils
								.getScreenHeight(activity)
								- ScreenUtils.getStatusHeight(activity);
						Log.i(TAG, " size.width="
								+ horizontalRootSize.width + ", size.height="
								+ horizontalRootSize.heigth);
					}
				}
			}
			rootSize = horizontalRootSize;
		}

		// Null when the orientation is neither portrait nor landscape, for example
		// ORIENTATION_UNDEFINED.
		return rootSize;
	}

	

	public int getWidth() {
		return width;
	}

	/**
	 * Setters change the shared cached instance, so every later caller in that orientation sees
	 * the new value.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeigth() {
		return heigth;
	}

	public void setHeigth(int heigth) {
		this.heigth = heigth;
	}

}
