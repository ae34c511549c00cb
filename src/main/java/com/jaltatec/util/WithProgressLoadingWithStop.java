/*
 * Shows the same two-thirds-width progress dialog as WithProgressLoading, with an added button
 * that pauses and resumes. The static isloading flag is shared by the click handler, setPause and
 * show, and the button background follows it: a stop icon while loading and a start icon while
 * paused. The listener receives startProgress on resume, and cancelProgress on pause or on a
 * back-key cancel. show must run before setProgress or setPause, because both use views that show
 * stores in static fields.
 */
package com.jaltatec.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jaltatec.ospmobilelib.R;
import com.jaltatec.widget.NumberProgressBar;

public class WithProgressLoadingWithStop {
	private static Dialog loadingDialog;
	public  static CancelProgressListener cancelProgressListener ;
	static NumberProgressBar bar;
	/**
	 * Replaced on every show, so the click handler and setPause act on the button inflated last.
	 */
	static ImageButton imageButton;
	public static void show(Context context) {
		Resources res = context.getResources();
		String loading = res.getString(R.string.loadingtext);
		show(context, loading);
	}
	  /**
	   * show() resets this to true, so each new dialog starts in the loading state.
	   */
	  static boolean isloading = true;
	public static void show(Context context,String msg) {
		isloading = true;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.withwaitingstop, null);
		 imageButton = (ImageButton) v.findViewById(R.id.withwaitingstopbutton);
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is toggled before it is tested: the first tap after show turns true
				// into false, sets the start icon and calls cancelProgress, and the next tap turns
				// it back, sets the stop icon and calls startProgress.
				isloading = !isloading;
				if(isloading){
					imageButton.setBackgroundResource(R.drawable.stop_download);
					if(cancelProgressListener != null){
						cancelProgressListener.startProgress();
					}
				}else{
					imageButton.setBackgroundResource(R.drawable.start_download);
					if(cancelProgressListener != null){
						cancelProgressListener.cancelProgress();
					}
				}
			}
		});
		 // Null until the first show, so setProgress before show throws NullPointerException.
		 bar = (NumberProgressBar) v.findViewById(R.id.numberbar1);
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

		loadingDialog = new Dialog(context,R.style.loadingData_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout);
		loadingDialog.setCanceledOnTouchOutside(false);
		// A back-key cancel calls cancelProgress but leaves isloading and the icon unchanged.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				if(cancelProgressListener != null){
					cancelProgressListener.cancelProgress();
				}
			}
		});

		Window dialogWindow = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();

		// Screen size comes from the application-wide WindowManager, that is, the default display.
		WindowManager m = (WindowManager) AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE);
		m.getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;// 获取屏幕分辨率宽度
		int screenHeight = dm.heightPixels;
		// For example, a 1080-pixel-wide screen gives a 720-pixel width; the 150 height is in raw
		// pixels.
		lp.width = (int) (screenWidth / 1.5); // 宽度
		lp.height = 150;
		dialogWindow.setAttributes(lp);
		loadingDialog.show();
	}

	public static void dismiss() {
		// Closing does not clear the field, so getDialog still returns the dismissed dialog.
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
	 
	public static Dialog getDialog(){
		return loadingDialog;
	}
	
	
	public  interface CancelProgressListener{
		//通过该接口取消下载
		public void cancelProgress();
		/**
		 * Called when a button tap resumes from the paused state.
		 */
		public void startProgress();
	}
	
	public static void setProgress(int progress) {
		bar.setProgress( progress);
	}
	public static void setCancelProgressListener(CancelProgressListener cpl) {
		cancelProgressListener = cpl;;
	}
	/**
	 * Changes the icon and sets isloading to false; the listener is not touched. show() must be called
	 * first.
	 */
	public static void setPause() {
		isloading = false;
		imageButton.setBackgroundResource(R.drawable.start_download);
	}
}
