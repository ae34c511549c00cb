package com.jaltatec.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步HTTP GET请求，结果在主线程回调给监听（监听可在发出请求之后设置）
 */
public class EFHttpRequest {
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HttpRequestListener httpRequestListener;

    public EFHttpRequest(Context context) {
    }

    public void setHttpRequestListener(HttpRequestListener httpRequestListener) {
        this.httpRequestListener = httpRequestListener;
    }

    /**
     * 发出GET请求；成功（HTTP 2xx）时回调 onRequestSuccess(状态码, 内容)，否则 onRequestFail(状态码或-1, 信息)
     */
    public void httpGet(String url) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            deliver(false, -1, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(false, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        deliver(true, response.code(), body);
                    } else {
                        deliver(false, response.code(), response.message());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final boolean success, final int code, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (httpRequestListener == null) {
                    return;
                }
                if (success) {
                    httpRequestListener.onRequestSuccess(code, text);
                } else {
                    httpRequestListener.onRequestFail(code, text);
                }
            }
        });
    }

    public interface HttpRequestListener {
        void onRequestSuccess(int requestCode, String response);

        void onRequestFail(int requestCode, String message);
    }
}
