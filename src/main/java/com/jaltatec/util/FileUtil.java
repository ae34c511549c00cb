package com.jaltatec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaltatec.chat.model.AppConstant;
import com.jaltatec.ospmobilelib.R;

import java.util.Locale;

/** Local file places and file-type icons. */
public class FileUtil {

    /** Root of the files the app downloads (meeting papers go to FILE_ROOT/meeting/...). */
    public static final String FILE_ROOT = AppConstant.APP_ROOT + "/files";

    /** The icon of a file by its extension (pdf, word, excel, powerpoint, picture, other). */
    public static Bitmap ImgFromStr(Context context, String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
        int res;
        if (ext.equals("pdf")) {
            res = R.drawable.file_pdf;
        } else if (ext.equals("doc") || ext.equals("docx") || ext.equals("txt")) {
            res = R.drawable.file_word;
        } else if (ext.equals("xls") || ext.equals("xlsx")) {
            res = R.drawable.file_excel;
        } else if (ext.equals("ppt") || ext.equals("pptx")) {
            res = R.drawable.file_ppt;
        } else if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")) {
            res = R.drawable.file_image;
        } else {
            res = R.drawable.file_other;
        }
        return BitmapFactory.decodeResource(context.getResources(), res);
    }
}
