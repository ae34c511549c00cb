/*
 * Wraps an OkHttp client so that each response body reports download progress to a listener as it
 * is read. The method adds a network interceptor that swaps every response body for a
 * ProgressResponseBody. That body passes type and length through to the real body, and wraps its
 * source so that each read adds to a running byte count and calls the listener.
 */
package com.jaltatec.chat.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Download progress for OkHttp: a client whose response bodies tell a listener how many bytes
 * have been read.
 */
public class ProgressHelper {

    /** A client like the given one that reports the download progress of each response. */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client,
                                                           final ProgressResponseListener listener) {
        // newBuilder leaves the given client as it was; the returned client shares its settings
        // and adds only this interceptor.
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
            }
        }).build();
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressResponseListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressResponseListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is built once and cached, so repeated source() calls share one
            // byte count; building a new one would restart the count at zero.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long bytesRead;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // At end of stream read is -1 and adds nothing, so the listener gets the
                        // final total with done set. Example: reads of 8192, then 1808, then -1
                        // report 8192, 10000 and 10000, the last marked done.
                        bytesRead += read == -1 ? 0 : read;
                        // contentLength is -1 when the length is unknown, so the listener must
                        // handle that total.
                        listener.onResponseProgress(bytesRead, body.contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
