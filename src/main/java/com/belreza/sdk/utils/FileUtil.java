/*
 * True only for a non-empty path that names an existing file or directory.
 */
package com.belreza.sdk.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static boolean checkFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
