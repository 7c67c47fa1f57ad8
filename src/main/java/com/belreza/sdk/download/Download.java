/*
 * An abstract download task holding a URL, a target directory, a file name and a suffix. Only
 * getters are public, so subclasses set the fields; suffix starts as empty rather than null.
 */
package com.belreza.sdk.download;

/**
 * 一个下载任务：地址、保存目录、文件名和后缀。Used as a map key by identity.
 */
public abstract class Download {
    protected String url;
    protected String downloadDir;
    protected String fileName;
    protected String suffix = "";

    public String getUrl() {
        return url;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSuffix() {
        return suffix;
    }
}
