/*
 * Resolves a PHONE_INFO directory under a YQFM folder in one of three places: the external storage
 * root, the app's own external files directory, or internal storage. Each method builds the path,
 * makes the folders through createDirs, and returns the path, or null when storage is unmounted or
 * the folders cannot be made.
 */
package com.belreza.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {
    private static final String PHONE_INFO_NAME = "PHONE_INFO";
    /**
     * This evaluates to "YQFM".
     */
    private static final String FILE_NAME = "yqfm".toUpperCase();

    /**
     * 获取phoneInfo在 SDCard 根目录下的路径
     *      此目录下的内容，不会随着app的卸载/重装而被删除,即，重新安装app时，可以拿到卸载app前写留下的文件
     *      如果sdcard因为某种原因，找不到了，会返回 null ，此时，需要再考虑写入app内部存储空间
     *
     * @return 返回目录的路径，保证目录存在，如果未能创建失败，或当前sdcard的存储不可用，返回 null
     */
    public String getPhoneInfoPathInSDCardRootDir() {
        // Only the fully mounted state counts as usable; any other state returns null.
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return null;

        // The path takes the form <external root>/YQFM/PHONE_INFO.
        String tmpPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + FILE_NAME
                + File.separator + PHONE_INFO_NAME;
        if(createDirs(tmpPath))
            return tmpPath;

        return null;
    }

    /**
     * 获取phoneInfo在 SDCard 默认app下的路径
     *      路径规则是固定的，为：
     *          sdcard/android/data/包名/files/PathUtils.FILE_NAME/phoneInfo
     *      它的重要特性是，app每次重新安装，都会被擦除一遍
     *      如果sdcard因为某种原因，找不到了，会返回 null ，此时，需要再考虑写入app内部存储空间
     *
     * @param context
     * @return 返回目录的路径，保证目录存在，如果未能创建失败，或当前sdcard的存储不可用，返回 null
     */
    public String getPhoneInfoPathInSDCardAppSpace(Context context) {
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return null;

        // Built on the app-specific external files directory, with the same YQFM/PHONE_INFO
        // suffix.
        String tmpPath = context.getExternalFilesDir("").getAbsolutePath()
                + File.separator + FILE_NAME
                + File.separator + PHONE_INFO_NAME;
        if(createDirs(tmpPath))
            return tmpPath;
        return null;
    }

    /*
     * 获取phoneInfo在 app内部存储空间 的路径
     * @context
     * 路径规则暂时固定，为：
     *      data/data/包名/files/PathUtils.FILE_NAME/phoneInfo
     *
     * @return 文作不存在时，创建失败，或文件夹创建失败）返回 null,表示app内部存储空间也不可用，已经不能继续再想办法写入文件了
     */
    public String getPhoneInfoPathInInternalSpace(Context context) {
        // There is no mount check here, because internal storage does not depend on external
        // media.
        String internalPath = context.getFilesDir().getAbsolutePath() + File.separator
                + FILE_NAME + File.separator + PHONE_INFO_NAME;
        if(createDirs(internalPath))
            return internalPath;
        return null;
    }

    /*
     * @parentDirPath
     * 目录已存在或创建成功，返回true，否则，返回false
     */
    private boolean createDirs(String parentDirPath){
        boolean res = false;

        File parentFile = new File(parentDirPath);
        // A path that already exists counts as success, and mkdirs also creates any missing parent
        // folders.
        if(!parentFile.exists())
            res = parentFile.mkdirs();
        else
            res = true;

        return res;
    }
}
