// Stand-in for the Easemob SDK's HttpFileManager (not served): a plain HTTP GET of a file.
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpFileManager {

    private final String storageUrl;

    public HttpFileManager(Context context, String storageUrl) {
        this.storageUrl = storageUrl;
    }

    public void downloadFile(String remote, String local, Map<String, String> headers, CloudOperationCallback callback) {
        try {
            String url = remote.startsWith("http") ? remote : storageUrl + remote;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callback.onError("HTTP " + connection.getResponseCode());
                return;
            }
            long total = connection.getContentLength();
            File file = new File(local);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    callback.onProgress((int) (done * 100 / total));
                }
            }
            out.close();
            in.close();
            callback.onSuccess(local);
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }
}
