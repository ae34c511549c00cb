// Stand-in for the com.zjl.http library: HttpTools.download handed on to okhttp.
package com.zjl.http.tools;

import android.os.Handler;
import android.os.Looper;

import com.zjl.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into a file on a worker thread. The callback hears onStart, onLoading,
 * then onSuccess with the file, or onFailure with the HTTP status (0 when none) and the message;
 * a failed download leaves no file behind.
 */
public class HttpTools {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        final Request request = new Request.Builder().url(url).build();
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                int status = 0;
                try (Response response = CLIENT.newCall(request).execute()) {
                    status = response.code();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + status);
                    }
                    final long count = response.body().contentLength();
                    long current = 0;
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            current += n;
                            final long now = current;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(count < 0 ? now : count, now);
                                }
                            });
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (final IOException e) {
                    file.delete();
                    final int errorNo = status;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, errorNo, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
