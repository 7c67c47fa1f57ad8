/*
 * Extracts a zip archive into a directory on an AsyncTask worker thread. doInBackground empties
 * the destination first, then unzip walks the entries in order, creating directories and streaming
 * each file through copy with one shared 8 KB buffer. The Boolean result is true only when no
 * IOException occurred and at least one entry was handled. As with any AsyncTask, execute is
 * called once per instance.
 */
package com.talletra.sdk.common.utils;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 后台解压 zip 到目标目录（先清空目标目录），结果在 onPostExecute(Boolean) 中返回
 */
public class AsyncUnzipUtils extends AsyncTask<Void, Void, Boolean> {

    private final File mZipFile;
    private final File mDestDir;

    public AsyncUnzipUtils(File zipFile, File destDir) {
        mZipFile = zipFile;
        mDestDir = destDir;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // Clearing runs before extraction, so files from an earlier run are gone even if this
            // extraction then fails. The destination directory itself is kept.
            deleteChildren(mDestDir);
            // 空包或非 zip 文件视为失败
            return unzip(mZipFile, mDestDir) > 0;
        } catch (IOException e) {
            LogUtils.e("unzip", e.toString());
            return false;
        }
    }

    private static int unzip(File zipFile, File destDir) throws IOException {
        // Counts directory entries as well as files, so an archive holding only one directory
        // entry still yields 1 and succeeds.
        int count = 0;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    count++;
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(zis, os, buf);
                } finally {
                    os.close();
                }
                count++;
            }
        } finally {
            zis.close();
        }
        return count;
    }

    private static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }

    /**
     * Works depth first, emptying each child before deleting it. listFiles returns null for a
     * plain file or a missing path, which ends the recursion.
     */
    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteChildren(file);
            file.delete();
        }
    }
}
