// Stand-in for the Easemob SDK's CloudOperationCallback (not served).
package com.easemob.cloud;

public interface CloudOperationCallback {

    void onSuccess(String result);

    void onError(String msg);

    void onProgress(int progress);
}
