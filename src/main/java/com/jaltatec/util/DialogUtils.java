/*
 * Keeps one shared spinner progress dialog for the app, shown on whatever activity is current.
 * Every access to the static field is synchronized on the class. Show creates the dialog only if
 * none exists, and both dismissal paths reset the field so the next show builds a fresh one. The
 * instance methods just forward to the static ones.
 */
package com.jaltatec.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/*
 模态对话框（等待框）
 */
public class DialogUtils {
    private static ProgressDialog progressDialog = null;

    public  static void showProgressDialog(){
        showProgressDialog("正在初始化数据...");
    }
    public static void showProgressDialog(String message){
        synchronized (DialogUtils.class){
            // If a dialog already exists, it is shown again as it is and the new message is not
            // applied.
            if (progressDialog == null){
                progressDialog = new ProgressDialog(AppContext.getCurrentActivity());
                progressDialog.setMessage(message);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setCancelable(true);
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        synchronized (DialogUtils.class) {
                            // Clears the field only while it still holds this dialog, so a newer
                            // dialog created after this one is not lost.
                            if (progressDialog == dialog) {
                                progressDialog = null;
                            }
                        }
                    }
                });
            }
            progressDialog.show();
        }
    }
    public void showProgress(String message){
        showProgressDialog(message);
    }
    public void showProgress(){
        showProgress("正在初始化数据...");
    }
    public static void dismissProgressDialog(){
        synchronized (DialogUtils.class){
            try{
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Runs even if dismiss throws, so the next show always builds a new dialog.
                progressDialog = null;
            }
        }
    }
    public void dismissProgress(){
        dismissProgressDialog();
    }
}
