/*
 * Callback pair for the start and the end of a download.
 */
package com.jaltatec.activity;

public interface DownloadState {
    // 当下载任务开始时的回调
    public void onDownloadStart(Object transactionObject);

    // 当下载任务结束时的回调
    public void onDownloadOver(int updateStatus);
}
