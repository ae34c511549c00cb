// Stand-in for the zhuiji7 file downloader: the state of one download task.
package com.zhuiji7.filedownloader.download.dbcontrol.bean;

public class SQLDownLoadInfo {
    private final String taskID;
    private final String url;
    private final String fileName;
    private long downloadSize;
    private long fileSize;

    public SQLDownLoadInfo(String taskID, String url, String fileName) {
        this.taskID = taskID;
        this.url = url;
        this.fileName = fileName;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
