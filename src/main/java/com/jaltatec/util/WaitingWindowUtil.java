/*
 * Shows one modal loading dialog with an animated image and a message, and hides it on request.
 * Each show call inflates a fresh view and builds a new Dialog, which it stores in the static
 * loadingDialog for dismiss to close later. The view is inflated from the application context, but
 * the dialog is attached to AppContext.getCurrentActivity(), so a current activity must exist when
 * show runs.
 */
package com.jaltatec.util;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatec.ospmobilelib.R;

/**
 * 加载等待窗口
 * 
 */
public class WaitingWindowUtil {
    public static String stringShow;
    public static AppContext appContext = AppContext.getInstance();
    /**
     * Holds only the most recent dialog, so calling show twice without dismiss replaces the
     * reference and dismiss then closes only the second one.
     */
    public static Dialog loadingDialog;

    /**
     * 使用默认提示文字显示等待窗口
     */
    public static void show() {
        show("\u9537\u72ba\u6d47\u6d93?..");
    }

    /**
     * 使用指定提示文字显示等待窗口
     */
    public static void show(String msg) {
        LayoutInflater inflater = LayoutInflater.from(appContext);
        View v = inflater.inflate(R.layout.login_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView imageView = (ImageView) v.findViewById(R.id.loading_img);
        TextView textView = (TextView) v.findViewById(R.id.loading_textView);
        // Six dots are appended to any message, so "Wait" is shown as "Wait......".
        textView.setText(msg + "......");
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                appContext, R.anim.loading_animation);

        // 使用ImageView显示动画
        imageView.startAnimation(hyperspaceJumpAnimation);
        // The dialog is built on the current activity rather than appContext, because a dialog
        // window needs an activity to attach to.
        loadingDialog = new Dialog(AppContext.getCurrentActivity(), R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout);// 设置布局

        loadingDialog.show();
    }

    public static void dismiss() {
        // Does nothing if show has not run yet.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

}
