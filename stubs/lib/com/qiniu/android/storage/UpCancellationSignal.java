// Stand-in for the Qiniu Android SDK (not served).
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
