/*
 * Reads a channel value carried in the name of a file under META-INF in the installed APK. It
 * scans the APK's zip entries for the first name starting with "META-INF/" plus the given name. It
 * then returns the piece after the first underscore of that file name, up to the next underscore.
 * Any failure or missing match gives "0".
 */
package com.gz.sdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    /**
     * 获取渠道号
     */
    public static String getDataFromMetaInf(Context context, String fileName){
        ZipFile zipfile = null;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            // sourceDir is the path of the installed APK, which is opened as a zip archive.
            String sourcedir = appinfo.sourceDir;
            String key = "META-INF/" + fileName;
            String ret = null;
            ZipEntry entry = null;
            //------------------这个是主要的读取文件的方式--------------开始------
            zipfile = new ZipFile(sourcedir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                // Runs of one or more backslashes become a single "/" so that the prefix and "../"
                // checks see one separator style.
                String entryName = entry.getName().replaceAll("\\\\+","/");
                // One entry containing "../" ends the whole scan; the IOException is caught below
                // and the method returns "0".
                if (entryName.contains("../")) {
                    throw new IOException("invalid path ../");
                }
                // This is a prefix match and the first hit wins, so with fileName "ch" an entry
                // "META-INF/chx_5" would also match.
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    System.out.println("ret值："+ret);
                    break;
                }
            }
            //------------------这个是主要的读取文件的方式--------------结束------
            //以下是对获取到的渠道号作处理
            if(!TextUtils.isEmpty(ret)){
                String[] strArr =  ret.split("/");
                // For "META-INF/ch_123", strArr[1] is "ch_123" and nameParts is ["ch", "123"], so
                // "123" is returned; "ch_1_2" would give only "1".
                String[] nameParts = strArr[1].split("_");
                Log.d("channel utils","值为："+strArr[1]+"--"+strArr.toString()+"--"+strArr.length);
                // A name without an underscore yields one part and falls through to "0".
                if(nameParts != null && nameParts.length >= 2) {
                    Log.d("channel utils","拆分的值："+nameParts[1]);
                    return nameParts[1];
                }
            }
            return "0";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the archive on the value return, on the "0" return and
            // after an exception alike.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "0";
    }

}
