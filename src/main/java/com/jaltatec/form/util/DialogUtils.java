/*
 * Shows and hides one shared spinner progress dialog on the current activity. The static dialog is
 * guarded by the class lock, so repeated show calls reuse it.
 */
package com.jaltatec.form.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.jaltatec.util.AppContext;

public class DialogUtils {

	private static ProgressDialog pd;

	public static void showProgressDialog() {
		showProgressDialog("正在初始化数据...");
	}

	public static void showProgressDialog(String str) {
		synchronized (DialogUtils.class) {
			// A dialog that already exists is shown again with its old message; str applies only
			// when a new dialog is created.
			if (pd == null) {
				pd = new ProgressDialog(AppContext.getCurrentActivity());
				pd.setMessage(str);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setCanceledOnTouchOutside(true);
				pd.setCancelable(true);
				pd.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {
						synchronized (DialogUtils.class) {
							// Clears the field only if it still refers to this dialog, so
							// dismissing an old dialog cannot null a newer one.
							if (pd == dialog) {
								pd = null;
							}
						}
					}
				});
			}
			pd.show();
		}
	}

	public void showProgress(String str) {
		showProgressDialog(str);
	}

	public void showProgress() {
		showProgress("正在初始化数据...");
	}

	public static void dismissProgressDialog() {
		synchronized (DialogUtils.class) {
			try {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared even when dismiss throws, so the next show builds a fresh dialog.
				pd = null;
			}
		}
	}

	public void dismissProgress() {
		dismissProgressDialog();
	}
}
