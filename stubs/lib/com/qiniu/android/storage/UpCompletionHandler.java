// Stand-in for the Qiniu Android SDK (not served).
package com.qiniu.android.storage;

public interface UpCompletionHandler {
    void complete(String key, com.qiniu.android.http.ResponseInfo info, org.json.JSONObject response);
}
