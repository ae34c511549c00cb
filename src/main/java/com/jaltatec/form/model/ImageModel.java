/*
 * Plain holder for one attachment thumbnail's image address and upload progress, read and written
 * through getters and setters.
 */
package com.jaltatec.form.model;

/**
 * 附件缩略图：图片地址及上传进度（0-100）
 */
public class ImageModel {

    private String url;
    private int progress;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
