/*
 * Downloads a file over HTTP on a new thread into dist.zip inside a caller-given folder, and
 * reports begin, progress, finish and error to a DownloadCallBack. The worker thread posts
 * messages with codes 0 to 3 to a Handler, and MyHandler turns each code into the matching
 * callback on the handler's thread. The callback and the target file are fields shared by download
 * and MyHandler, so a second download on the same instance redirects the later messages of the
 * first one. getDistDir separately picks a storage folder for cached bundles.
 */
package com.talletra.sdk.common.http;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadDist {
    /**
     * Built at construction without an explicit Looper, so the object must be created on a thread
     * that has one, and every callback runs on that thread.
     */
    private Handler handler = new Handler(new MyHandler());
    private String fileUrl;
    DownloadCallBack downloadCallBack;
    private File sdFile;

    public DownloadDist(Context context) {
    }
    //string url文件的地址
    public void download(String fileUrl, String zipPath, DownloadCallBack downloadCallBack) {
        this.downloadCallBack = downloadCallBack;
        // With an empty URL or folder, the error is reported synchronously on the calling thread
        // and no worker thread starts.
        if (!TextUtils.isEmpty(fileUrl)&&!TextUtils.isEmpty(zipPath)){
            this.fileUrl=fileUrl;
            File zipDir=new File(zipPath);
            if (!zipDir.exists()){
                zipDir.mkdirs();
            }
            // The name is fixed, so each download overwrites the previous dist.zip in that folder.
            sdFile =new File(zipDir,"dist.zip");
        }else {
            downloadCallBack.error("地址为空");
            return;
        }
        //开启下载线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    URL url = new URL(fileUrl);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // Only connecting is bounded, at 30 000 ms; no read timeout is set here.
                    httpURLConnection.setConnectTimeout(30*1000);
                    httpURLConnection.connect();
                    // Is -1 when the server sends no length, and begin then receives -1.
                    int fileLength = httpURLConnection.getContentLength();
                    //将文件大小返回
                    Message message = handler.obtainMessage(0, fileLength,fileLength);
                    handler.sendMessage(message);
                    
                    inputStream = httpURLConnection.getInputStream();
                    outputStream = new FileOutputStream(sdFile);
                    // Each read writes its bytes and posts the running total; a 2500-byte body
                    // read as 1024, 1024 and 452 bytes yields progress 1024, 2048 and 2500.
                    byte[] buf = new byte[1024];
                    int len = 0, count = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        count += len;
                        outputStream.write(buf, 0, len);
                        //更新进度
                        handler.sendMessage(handler.obtainMessage(1, count, count));
                    }
                    inputStream.close();
                    outputStream.close();
                    //下载文件完成
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                } finally {
                    // The finally block closes again for the paths where an exception skipped the
                    // closes above; close errors here are ignored.
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (IOException ignored) {
                    }
                    try {
                        if (outputStream != null) outputStream.close();
                    } catch (IOException ignored) {
                    }
                    if (httpURLConnection != null) httpURLConnection.disconnect();
                }
            }
        }).start();
    }

    private class MyHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (downloadCallBack!=null){
                        downloadCallBack.begin(msg.arg1);
                    }
                    break;
                case 1:
                    if (downloadCallBack!=null){
                        downloadCallBack.progress(msg.arg1);
                    }
                    break;
                case 2:
                    if (downloadCallBack!=null){
                        downloadCallBack.finish(sdFile.getAbsolutePath(),sdFile);
                    }
                    break;
                case 3:
                    if (downloadCallBack!=null){
                        downloadCallBack.error("下载错误");
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    //回调
    public interface DownloadCallBack{
        public void begin(int length);
        public void progress(int length);
        public void finish(String path,File file);
        public void error(String msg);
    }
    
    /**
     * Uses the app's external files folder channelCacheDir when external storage is mounted or not
     * removable, and otherwise the internal cache folder, then appends cacheDir; the folder is not
     * created here.
     */
    public static File getDistDir(Context context,String cacheDir){
        final String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {   
            cachePath = context.getExternalFilesDir("channelCacheDir").getPath(); //sd卡/Android/data/packagename/files/channelCacheDir
        } else { 
            cachePath = context.getCacheDir().getPath(); //data/data/packagename/cache。 
       }
        return new File(cachePath + File.separator + cacheDir);//sd卡/Android/data/packagename/files/channelCacheDir/CacheDir
    }
}
