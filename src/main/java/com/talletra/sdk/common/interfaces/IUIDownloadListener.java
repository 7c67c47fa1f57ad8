/*
 * Completion signal with no arguments; it carries no path and no status.
 */
package com.talletra.sdk.common.interfaces;

/**
 * H5资源包下载并解压完成回调
 */
public interface IUIDownloadListener {
    void complete();
}
