// Stand-in for the Qiniu Android SDK (not served): uploads the bytes by HTTP POST to the upload host
// (see Configuration) on a background thread; the host answers {"key": ...}.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class UploadManager {

    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler,
                    final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(data, key, token, handler, options);
            }
        }).start();
    }

    public void put(final String filePath, final String key, final String token, final UpCompletionHandler handler,
                    final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(read(new File(filePath)), key, token, handler, options);
                } catch (Exception e) {
                    handler.complete(key, new ResponseInfo(-1, String.valueOf(e)), null);
                }
            }
        }).start();
    }

    private void upload(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        try {
            if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                handler.complete(key, new ResponseInfo(-2, "cancelled"), null);
                return;
            }
            StringBuilder url = new StringBuilder(config.upHost()).append("/?token=").append(URLEncoder.encode(token, "UTF-8"));
            if (key != null) {
                url.append("&key=").append(URLEncoder.encode(key, "UTF-8"));
            }
            if (options != null && options.params != null) {
                for (Map.Entry<String, String> param : options.params.entrySet()) {
                    url.append('&').append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            int chunk = Math.max(1, config.chunkSize);
            for (int done = 0; done < data.length; done += chunk) {
                out.write(data, done, Math.min(chunk, data.length - done));
                if (options != null && options.progressHandler != null) {
                    options.progressHandler.progress(key, Math.min(1.0, (done + chunk) / (double) data.length));
                }
            }
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            if (status == 200) {
                handler.complete(key, new ResponseInfo(200, null), new JSONObject(body));
            } else {
                handler.complete(key, new ResponseInfo(status, body), null);
            }
        } catch (Exception e) {
            handler.complete(key, new ResponseInfo(-1, String.valueOf(e)), null);
        }
    }

    private static byte[] read(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
