/*
 * Writes a Bitmap to a file named by the current time in milliseconds, then asks the media scanner
 * to index whichever file was written. It tries a folder named after the package under the public
 * DCIM directory first and the app's own external Pictures directory second. The private save
 * helper returns null on any failure, which is what triggers the fallback.
 */
package com.belreza.sdk.utils;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片工具类
 */
public class ImageUtils {

    /**
     * 保存到相册（DCIM/包名），不可写时存到应用的 Pictures 目录；失败返回 null
     */
    public static File save2Album(Bitmap src, Bitmap.CompressFormat format) {
        if (src == null) {
            return null;
        }
        // JPEG maps to "jpg"; every other format uses its lowercased enum name, e.g. PNG gives
        // "png".
        String suffix = format == Bitmap.CompressFormat.JPEG ? "jpg" : format.name().toLowerCase();
        String fileName = System.currentTimeMillis() + "." + suffix;
        File file = save(src, format, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                SDKUtils.getApp().getPackageName()), fileName);
        if (file == null) {
            file = save(src, format, SDKUtils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        }
        if (file != null) {
            MediaScannerConnection.scanFile(SDKUtils.getApp(), new String[]{file.getAbsolutePath()}, null, null);
        }
        return file;
    }

    private static File save(Bitmap src, Bitmap.CompressFormat format, File dir, String fileName) {
        // A null directory, or one that is missing and cannot be created, returns null before any
        // file is opened.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        File file = new File(dir, fileName);
        try {
            OutputStream out = new FileOutputStream(file);
            // Quality 100 is passed to compress; a false result is reported as null just like an
            // exception.
            boolean ok = src.compress(format, 100, out);
            out.close();
            return ok ? file : null;
        } catch (Exception e) {
            LogUtils.w("save2Album", file.getAbsolutePath(), e);
            return null;
        }
    }
}
