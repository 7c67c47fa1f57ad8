/*
 * Reports a download's stages: prepare, then progress and finish with a DownloadStatus, or failure
 * with an error text.
 */
package com.belreza.sdk.download;

/**
 * FileDownloadManager 的下载回调
 */
public interface DownloadListener {
    void onPrepare();

    void onProgress(DownloadStatus status);

    void onFinish(DownloadStatus status);

    void onFail(String errorInfo);
}
