/*
 * Downloads an attachment to local storage with a progress dialog, then opens it with another app
 * chosen by MIME type. The local file name is the only cache key, so a non-empty file with the
 * same name is opened without a new download.
 */
package com.jaltatec.util;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.zjl.http.AjaxCallBack;
import com.zjl.http.tools.HttpTools;

import java.io.File;
import java.util.Locale;

/**
 * 附件下载：把url下载到FileUtil.FILE_ROOT/attach/下（文件名取url的name参数，没有则取路径最后一段），
 * 下载时显示进度，完成后按扩展名用其他应用打开；已下载过的直接打开
 */
public class DownAttachUtil {
    private final Context context;
    private final String url;

    public DownAttachUtil(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void taskStart() {
        Uri uri = Uri.parse(url);
        String name = uri.getQueryParameter("name");
        if (name == null || name.length() == 0) {
            name = uri.getLastPathSegment();
        }
        if (name != null) {
            // getName drops directory parts, so "a/b/c.pdf" gives "c.pdf". Empty names, ".", ".."
            // and a missing name all fall back to "attach".
            name = new File(name).getName();
            if (name.length() == 0 || name.equals(".") || name.equals("..")) {
                name = null;
            }
        }
        File dir = new File(FileUtil.FILE_ROOT + File.separator + "attach");
        dir.mkdirs();
        final File file = new File(dir, name == null ? "attach" : name);
        // An empty file is downloaded again.
        if (file.exists() && file.length() > 0) {
            openFile(file);
            return;
        }
        // The dialog is created here but shown only in onStart.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在下载附件...");
        new HttpTools().download(url, file.getAbsolutePath(), new AjaxCallBack<File>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onLoading(long count, long current) {
                // Sizes are shown in KB so the int casts fit. For example, 5,242,880 bytes becomes
                // a maximum of 5120.
                dialog.setMax((int) (count / 1024));
                dialog.setProgress((int) (current / 1024));
            }

            @Override
            public void onSuccess(File t) {
                dialog.dismiss();
                openFile(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dialog.dismiss();
                ToastUtil.showToast(context, "附件下载失败！");
            }
        });
    }

    private void openFile(File file) {
        String name = file.getName();
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, "没有可以打开此附件的应用");
        }
    }
}
