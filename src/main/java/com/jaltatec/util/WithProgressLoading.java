/*
 * Shows a cancellable dialog containing a numeric progress bar. show inflates the layout and
 * stores the dialog and the bar in static fields, which setProgress, dismiss and getDialog use
 * afterwards, so show must run first. A back-key cancel is forwarded to the static
 * CancelProgressListener if one is set. The window is sized to two-thirds of the screen width and
 * a fixed 150 pixels high.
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
import android.widget.LinearLayout;

import com.jaltatec.ospmobilelib.R;
import com.jaltatec.widget.NumberProgressBar;

public class WithProgressLoading {
	private static Dialog loadingDialog;
	/**
	 * The cancel handler reads this field at cancel time, so a listener set after show still
	 * receives the call.
	 */
	public  static CancelProgressListener cancelProgressListener ;
	/**
	 * Replaced on every show and null until the first one, so setProgress before show throws
	 * NullPointerException.
	 */
	static NumberProgressBar bar;
	public static void show(Context context) {
		Resources res = context.getResources();
		// The default message is the loadingtext string resource.
		String loading = res.getString(R.string.loadingtext);
		show(context, loading);
	}
	public static void show(Context context,String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.withwaiting, null);
		 bar = (NumberProgressBar) v.findViewById(R.id.numberbar1);
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

		loadingDialog = new Dialog(context,R.style.loadingData_dialog);
		// Being cancelable lets the back key cancel the dialog and reach the listener below, while
		// the next call stops outside taps from doing so.
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout);
		loadingDialog.setCanceledOnTouchOutside(false);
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
		// For example, a 1080-pixel-wide screen gives 1080 / 1.5 = 720 pixels; the height of 150
		// is in raw pixels, not dp.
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
	}
	
	public static void setProgress(int progress) {
		bar.setProgress((int) progress);
	}
	public static void setCancelProgressListener(CancelProgressListener cpl) {
		cancelProgressListener = cpl;;
	}
}
