/*
 * A mutable snapshot of one download's state, progress, size and save path, plus a link to its
 * Download set through setDownload. The link has no getter, so readers see only the other fields.
 */
package com.belreza.sdk.download;

/**
 * 下载状态。status：10 准备，11 下载中，12 完成，13 失败；progress 0-100；fileSize 字节
 */
public class DownloadStatus {
    private int status;
    private int progress;
    /**
     * Held as an int, so it cannot represent sizes above Integer.MAX_VALUE bytes, about 2 GiB.
     */
    private int fileSize;
    private String savePath;
    private Download download;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setDownload(Download download) {
        this.download = download;
    }
}
