package com.belreza.sdk.download;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 文件下载任务。The file name is the last path segment of the URL without its extension, e.g.
 * "http://host/pkg/game_2.apk?x=1" gives "game_2"; the suffix is set separately.
 */
public class FileDownload extends Download {

    public FileDownload(String url) {
        this.url = url;
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(url.hashCode());
        } else if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        this.fileName = name;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
