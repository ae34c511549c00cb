/*
 * Wraps CustomDialog.Builder in a two-button dialog that can show progress. The constructor only
 * stores the texts; showDialog builds and shows the dialog, and it must run before dismiss,
 * getDialog, getPositiveView, getNegativeView or updateProgress, which all go through dialogBuild.
 * Button clicks and cancel are forwarded to the OnDialogListener set by setOnDiaLogListener, which
 * returns this so calls can be chained. isShowing is a flag this class keeps, not a query of the
 * dialog.
 */
package com.jaltatec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.jaltatec.view.CustomDialog;

public class ProgressDialogForUpdate {
	private CustomDialog.Builder dialogBuild;
	private OnDialogListener listener;
	/**
	 * showDialog sets this to true; it goes back to false only when the negative button or cancel
	 * fires while a listener is set, and dismiss and the positive button leave it unchanged.
	 */
	private boolean isShowing = false;

	private String positiveText;

	private String negativeText;
	private Context context;
	private String dialogTitle;
	private String dialogMessage;

	/**
	 * context must be an Activity, because showDialog and dismiss cast it.
	 */
	public ProgressDialogForUpdate(Context context,
                           String dialogMessage,
                           String dialogTitle,
                           String positiveText,
                           String negativeText) {
		this.context = context;
		this.dialogTitle = dialogTitle;
		this.dialogMessage = dialogMessage;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
	}
	public void showDialog(){
		// Casting null succeeds, so a null context returns here, and no dialog is built for an
		// activity that is finishing.
		if(((Activity)context) == null || ((Activity)context).isFinishing())
			return;
		
		dialogBuild = new CustomDialog.Builder(context);
		dialogBuild.setCancelable(true);
		dialogBuild.setCanceledOnTouchOutside(false);
		dialogBuild.setTitle(dialogTitle);
		// A null message leaves the builder's message unset.
		if (dialogMessage != null)
			dialogBuild.setMessage(dialogMessage);
		dialogBuild.setPositiveButton(positiveText,
		        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.dialogPositiveListener(dialogInterface, i);
                        }
                    }
                }).setNegativeButton(negativeText,
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    // The flag is cleared only when a listener exists.
                    isShowing = false;
                    listener.dialogNegativeListener(dialogInterface, i);
                }
            }
        }).create();
		// Shown through the builder's dialog, the same object getDialog returns later.
		dialogBuild.getDialog().show();
		isShowing = true;
		// The cancel listener is attached after show and forwards to dialogCancelListener.
		dialogBuild.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					isShowing = false;
					listener.dialogCancelListener();
				}
			}
		});
	}
	
	public void dismiss(){
		// Uses the same activity check as showDialog, so nothing is dismissed once the activity is
		// finishing.
		if(((Activity)context) == null || ((Activity)context).isFinishing())
			return;
		getDialog().dismiss();
	}

	public boolean isShowing(){
		return isShowing;
	}

public CustomDialog getDialog() {
		// Throws NullPointerException if showDialog has not built dialogBuild, including when it
		// returned early at the activity check.
		return dialogBuild.getDialog();
	}
	
	public TextView getPositiveView(){
		return dialogBuild.getPositiveButton();
	}
	
	public TextView getNegativeView(){
		return dialogBuild.getNegativeButton();
	}

	public void updateProgress(int progress) {
		dialogBuild.setProgress(progress);
	}

	/**
	 * Returns this so it can be chained with showDialog.
	 */
	public ProgressDialogForUpdate setOnDiaLogListener(OnDialogListener listener) {
		this.listener = listener;
		return this;
	}

	public interface OnDialogListener {

		/**
		 * 肯定按钮点击监听
		 */
		public void dialogPositiveListener(DialogInterface dialogInterface, int i);

		/**
		 * 否定按钮点击监听
		 */
		public void dialogNegativeListener(DialogInterface dialogInterface, int i);

		/**
		 * Called from the dialog's cancel listener.
		 */
		public void dialogCancelListener();
	}
}
