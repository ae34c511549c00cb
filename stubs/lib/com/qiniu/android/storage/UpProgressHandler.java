// Stand-in for the Qiniu Android SDK (not served).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
