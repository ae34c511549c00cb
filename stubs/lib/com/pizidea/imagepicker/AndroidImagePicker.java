// Stand-in for AndroidImagePicker (pizidea, not served): picks several images through the system image chooser and hands them back with file paths.
package com.pizidea.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pizidea.imagepicker.bean.ImageItem;
import com.pizidea.imagepicker.ui.ImagesGridActivity;

import java.util.List;

public class AndroidImagePicker {

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    private static AndroidImagePicker instance;

    private int currentSelectedImageSetPosition;
    private OnImagePickCompleteListener onImagePickCompleteListener;

    public static synchronized AndroidImagePicker getInstance() {
        if (instance == null) {
            instance = new AndroidImagePicker();
        }
        return instance;
    }

    public int getCurrentSelectedImageSetPosition() {
        return currentSelectedImageSetPosition;
    }

    public void setCurrentSelectedImageSetPosition(int position) {
        currentSelectedImageSetPosition = position;
    }

    /**
     * 打开选图界面，选好后回调listener（取消时不回调）
     */
    public void pickMulti(Context context, boolean showCamera, OnImagePickCompleteListener listener) {
        // showCamera is ignored here, whereas in the library it adds a camera entry to the picking
        // grid.
        onImagePickCompleteListener = listener;
        Intent intent = new Intent(context, ImagesGridActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void notifyOnImagePickComplete(List<ImageItem> items) {
        OnImagePickCompleteListener listener = onImagePickCompleteListener;
        onImagePickCompleteListener = null;
        if (listener != null) {
            listener.onImagePickComplete(items);
        }
    }
}
