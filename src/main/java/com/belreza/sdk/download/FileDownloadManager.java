/*
 * Runs file downloads on background threads and reports them to one registered listener through a
 * Handler. start creates a DownloadThread for a Download, records its DownloadStatus in a
 * concurrent map and starts the thread. The thread builds the target path, hands the work to
 * FileDownloader and receives its callbacks. Each callback becomes a Message with code 10
 * (prepare), 11 (progress), 12 (finished) or 13 (failed), which the handler passes to the listener
 * on the handler's thread. A Download stays in the map from start until it finishes or fails,
 * which blocks duplicate starts and lets getDownloadStatus report it.
 */
package com.belreza.sdk.download;

import android.os.Handler;
import android.os.Message;

import com.belreza.sdk.utils.LogUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloadManager {

    private static FileDownloadManager instance;
    /**
     * The map is keyed by Download, so duplicate detection depends on Download's equals and
     * hashCode.
     */
    private ConcurrentHashMap<Download, DownloadStatus> downloadMap = new ConcurrentHashMap<>(); // 存放多个文件下载信息
    private DownloadListener downloadListener;

    public static final int DOWNLOAD_ERROR = 91;
    public static final int FILE_LENGTH_ERROR = 92;
    public static final int CONNECT_ERROR = 93;
    public static final int RESPONSE_ERROR = 90;

    private FileDownloadManager() {
    }

    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    /**
     * The handler takes the Looper of the thread that first builds the singleton, so listener
     * callbacks run on that thread. Its codes match the values DownloadThread stores in
     * DownloadStatus.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            switch (what) {
                case 10: // 准备
                    downloadListener.onPrepare();
                    break;
                case 11: // 下载中
                    downloadListener.onProgress((DownloadStatus) obj);
                    break;
                case 12: // 下载完成
                    downloadListener.onFinish((DownloadStatus) obj);
                    break;
                case 13: // 下载失败
                    downloadListener.onFail((String) obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private class DownloadThread extends Thread implements FileDownloader.FileDownloadListener {
        private DownloadStatus status;
        private Download info;
        /**
         * This holds the size from FileDownloader and is the denominator for every progress
         * percentage.
         */
        private int fileLength;
        private String filePath;

        public DownloadThread(Download info) {
            this.info = info;
            this.status = new DownloadStatus();
        }

        @Override
        public void run() {
            // start() has already added this status to the map, so a second start() of the same
            // Download does nothing.
            status.setStatus(10);
            downloadMap.put(info, status);

            String suffix = info.getSuffix();
            String targetFileName = info.getFileName();
            String localDownloadedPath = info.getDownloadDir() + File.separator;
            // The saved file is downloadDir/fileName+suffix, and the directory is created if it is
            // missing before FileDownloader writes into it.
            filePath = new File(localDownloadedPath, info.getFileName() + suffix).getAbsolutePath();

            File fstDir = new File(localDownloadedPath);
            if (!fstDir.exists()) {
                fstDir.mkdirs();
            }

            FileDownloader fileDownloader = new FileDownloader(localDownloadedPath, info.getUrl(), targetFileName, 2, suffix,this);
            // This value is stored before download() is called, so fileLength is already set when
            // size callbacks compute percentages.
            fileLength = fileDownloader.getFileSize();
            fileDownloader.download();
        }

        @Override
        public void onDownloadSize(int size) {
            float result;
            int progress;
            // A status above 11 means finished or failed, so size callbacks that arrive after
            // either are dropped.
            if (status.getStatus() <= 11) {
                status.setStatus(11);
                result = (float) size / fileLength;
                // Progress is a truncated integer percent: 512 of 2048 bytes gives 0.25 and then
                // 25.
                progress = (int) (result * 100);
                status.setProgress(progress);
                status.setDownload(info);
                status.setFileSize(fileLength);
                status.setSavePath(filePath);

                Message msg = new Message();
                // Each message carries its own copy, so the listener sees the values of this call
                // while this thread goes on changing status.
                DownloadStatus copy = new DownloadStatus();
                copy.setStatus(11);
                copy.setProgress(progress);
                copy.setDownload(info);
                copy.setFileSize(fileLength);
                copy.setSavePath(filePath);
                msg.obj = copy;
                // Completion is detected only when the reported size equals the file length
                // exactly. The map entry is removed first so that start can run the same Download
                // again.
                if (size == fileLength) { // 下载完成
                    downloadMap.remove(info);
                    status.setStatus(12);
                    copy.setStatus(12);
                    msg.what = 12;
                    // Queued like the progress updates, so the listener hears onFinish on the
                    // handler's thread after every earlier onProgress.
                    handler.sendMessage(msg);
                } else {
                    msg.what = 11;
                    handler.sendMessage(msg); //更新进度
                }
            }
        }

        @Override
        public void onDownloadFail(int code) {
            // Codes 91 and 93 give the timeout text, and codes 90 and 92 give the resource-error
            // text. Any other code leaves the text empty.
            String content = "";
            switch (code) {
                case DOWNLOAD_ERROR:
                    content = "连接超时，请重试下载";
                    break;
                case FILE_LENGTH_ERROR:
                    content = "资源错误";
                    break;
                case CONNECT_ERROR:
                    content = "连接超时，请重试下载";
                    break;
                case RESPONSE_ERROR:
                    content = "资源错误";
                    break;
            }

            status.setStatus(13);
            // Removing the entry lets a later start retry the same Download.
            downloadMap.remove(info);

            Message msg = new Message();
            msg.obj = content;
            msg.what = 13;
            LogUtils.e("TempSDK", "FileDownLoadManager: 下载失败");
            handler.sendMessage(msg);
        }

        @Override
        public void onPrepare() {
            // This message carries no object, so the listener's onPrepare gets no status.
            Message msg = new Message();
            msg.what = 10;
            handler.sendMessage(msg);
        }
    }

    // 开始下载
    public void start(Download info) {
        // Does nothing while the same Download still has an entry in the map. The entry is added
        // here, before the thread runs, so two quick calls start one thread.
        DownloadThread fileDownloaderThread = new DownloadThread(info);
        if (downloadMap.putIfAbsent(info, fileDownloaderThread.status) == null) {
            fileDownloaderThread.start();
        }
    }

    // 返回当前下载信息
    public DownloadStatus getDownloadStatus(Download info) {
        // Returns null before start and after a download finishes or fails, because the entry
        // exists only while the thread works.
        return downloadMap.get(info);
    }

    // 注册监听器
    public void registerListener(DownloadListener downloadListener) {
        // Only one listener is kept, and a new registration replaces the old one for every
        // download.
        this.downloadListener = downloadListener;
    }
}
