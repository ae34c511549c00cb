/*
 * Holds one update dialog with a progress bar in static fields, so every caller shares it. show
 * inflates the layout, builds the styled dialog at a fraction of screen width, shows it, and then
 * caches the bar and five text views for the static getters; setProgress and the getters depend on
 * show having run. A back-key cancel calls the registered CancelProgressListener, and dismiss or
 * the dismiss listener clears the dialog reference.
 */
package com.jaltatec.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltatec.mobilemanager.R;
import com.jaltatec.util.AppContext;

/**
 * 带进度条的更新提示对话框
 * 
 */
public class WithProgressLoadingWithUpdate {
	/**
	 * Null before the first show and after any dismiss.
	 */
	private static Dialog loadingDialog;
	static ProgressBar bar;
	static ImageButton imageButton;
	static boolean isloading = true;
	public static CancelProgressListener cancelProgressListener;
	private static  TextView down,cancle,progresstext,title,content;
	public static ProgressBar getBar() {
		return bar;
	}

	public static void setBar(ProgressBar bar) {
		WithProgressLoadingWithUpdate.bar = bar;
	}

	public static void show(Context context) {
		context.getResources();
		String loadingWaitingStr = "加载中。。。";
		show(context, loadingWaitingStr);

	}

	public static void show(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// The view is inflated without a parent, and its dialog_view layout becomes the dialog's
		// content.
		View v = inflater.inflate(R.layout.withwaitingupdate, null);// 得到加载view
		bar = ((ProgressBar) v
				.findViewById(R.id.withwaitingupdate_progressbar));
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		// 创建自定义样式dialog
		loadingDialog = new Dialog(context,
				R.style.withwaitingupdate_loadingData_dialog);
		// The back key cancels the dialog and so fires the cancel listener below; touches outside
		// the dialog do nothing.
		loadingDialog.setCancelable(true);// 可以用返回键取消
		loadingDialog.setContentView(layout);

		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clears the field only if the dismissed dialog is still the current one, so a
				// later show's dialog is not lost when an older one closes.
				if (loadingDialog == dialog) {
					loadingDialog = null;
				}
			}
		});
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// With no listener registered, a cancel only closes the dialog.
				if(cancelProgressListener!=null){
					cancelProgressListener.cancelProgress();
				}
			}
		});
		// 调整dialog背景大小
		Window dialogWindow = loadingDialog.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = new DisplayMetrics();
		WindowManager m = (WindowManager) AppContext.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		m.getDefaultDisplay().getMetrics(d);
		int width = d.widthPixels;
		int height = d.heightPixels;
		// Width is screen width divided by 1.2, e.g. 1080 px gives 900 px; height follows the
		// content.
		lp.width = (int) (width / 1.2);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialogWindow.setAttributes(lp);

		loadingDialog.show();

		// The views are looked up after showing, from the content layout, and each show replaces
		// the cached ones.
		down = ((TextView) layout.findViewById(R.id.withwaitingupdate_down));
		cancle=((TextView) layout.findViewById(R.id.withwaitingupdate_cancel));
		progresstext=((TextView) layout.findViewById(R.id.progresstext));
		title=((TextView) layout.findViewById(R.id.withwaitingupdat_title));
		content=((TextView) layout.findViewById(R.id.withwaitingupdat_content));
	}

	public static void dismiss() {
		// Does nothing when no dialog is held, so repeated calls are harmless.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static Dialog getDialog() {
		return loadingDialog;
	}

	public static void setProgress(int i) {
		// Uses the bar from the latest show; bar is null until show or setBar runs.
		bar.setProgress(i);
	}

	/**
	 * 设置取消加载监听
	 * @param cpl
	 */
	public static void setCancelProgressListener(CancelProgressListener cpl) {
		cancelProgressListener = cpl;
	}

	/**
	 * cancelProgress is called from the dialog's cancel listener set up in show.
	 */
	public static interface CancelProgressListener {
		/**
		 * 点击取消按钮
		 */
		void cancelProgress();

		/**
		 * 开启Progress动画
		 */
		void startProgress();
		
		
	}

	/**
	 * Each getter returns the view cached by the latest show, or whatever the matching setter
	 * stored after it.
	 */
	public static TextView getDown() {
		return down;
	}

	public static void setDown(TextView down) {
		WithProgressLoadingWithUpdate.down = down;
	}

	public static TextView getCancle() {
		return cancle;
	}

	public static void setCancle(TextView cancle) {
		WithProgressLoadingWithUpdate.cancle = cancle;
	}

	public static TextView getProgresstext() {
		return progresstext;
	}

	public static void setProgresstext(TextView progresstext) {
		WithProgressLoadingWithUpdate.progresstext = progresstext;
	}

	public static TextView getTitle() {
		return title;
	}

	public static void setTitle(TextView title) {
		WithProgressLoadingWithUpdate.title = title;
	}

	public static TextView getContent() {
		return content;
	}

	public static void setContent(TextView content) {
		WithProgressLoadingWithUpdate.content = content;
	}
	

}
