/*
 * Callback that receives bytes read, total length and completion during a download.
 */
package com.jaltatec.chat.http;

public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
