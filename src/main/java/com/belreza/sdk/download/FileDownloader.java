/*
 * Runs a whole download in one blocking call. download first probes the length and range support
 * with getFileSize, pre-sizes the target file, then splits it into contiguous ranges handled by
 * RangeThread workers that write in place. Workers share the downloadedSize counter and the
 * volatile errorCode; once an error is recorded, each worker leaves its read loop at its next
 * check. The calling thread polls the counter for progress, joins all workers, then reports either
 * the full size or a failure code.
 */
package com.belreza.sdk.download;

import com.belreza.sdk.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads one file over HTTP with several threads, each fetching its own byte range into the
 * same file. A server without range support (answers 200 to a range request) gets one thread.
 * download() blocks until the file is complete or has failed.
 */
public class FileDownloader {
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    /**
     * The progress poll period in milliseconds, which gives at most about five size reports per
     * second.
     */
    private static final long PROGRESS_INTERVAL = 200;

    private String downloadUrl;
    private File saveFile;
    private int threadNum;
    private FileDownloadListener listener;

    private int fileSize = -1;
    private boolean rangeSupported;
    /**
     * Volatile because workers write it while the polling thread and other workers read it; 0
     * means no error.
     */
    private volatile int errorCode;
    private AtomicInteger downloadedSize = new AtomicInteger();

    public FileDownloader(String dir, String url, String fileName, int threadNum, String suffix, FileDownloadListener listener) {
        this.downloadUrl = url;
        // A null suffix adds nothing; otherwise the suffix is appended as given and no dot is
        // added, so game plus .apk gives game.apk.
        this.saveFile = new File(dir, fileName + (suffix == null ? "" : suffix));
        // Thread counts below 1, including 0 and negatives, become 1.
        this.threadNum = threadNum < 1 ? 1 : threadNum;
        this.listener = listener;
    }

    /**
     * Asks the server for the length (a "Range: bytes=0-" request). 0 or less when unknown; the
     * reason is kept for download() to report.
     */
    public int getFileSize() {
        // Returns the cached result after a successful probe and after a failed one alike, so a
        // failed probe is never retried on this instance.
        if (fileSize >= 0 || errorCode != 0) {
            return fileSize;
        }
        HttpURLConnection conn = null;
        try {
            conn = openConnection();
            // One open-ended range request reveals both the length and whether ranges work: a 206
            // answer means ranges work, and a 200 means the server ignored the header.
            conn.setRequestProperty("Range", "bytes=0-");
            conn.connect();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                rangeSupported = true;
                String contentRange = conn.getHeaderField("Content-Range");// bytes 0-999/1000
                // Takes the total after the slash, so bytes 0-999/1000 gives 1000. Without a
                // Content-Range containing a slash it falls back to Content-Length. A non-numeric
                // total such as * throws and is reported as CONNECT_ERROR.
                fileSize = contentRange != null && contentRange.contains("/")
                        ? Integer.parseInt(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim())
                        : conn.getContentLength();
            } else if (code == HttpURLConnection.HTTP_OK) {
                rangeSupported = false;
                fileSize = conn.getContentLength();
            } else {
                errorCode = FileDownloadManager.RESPONSE_ERROR;
                fileSize = 0;
            }
            // The length error is set only when no other error was recorded, so RESPONSE_ERROR
            // keeps priority over it.
            if (errorCode == 0 && fileSize <= 0) {
                errorCode = FileDownloadManager.FILE_LENGTH_ERROR;
            }
        } catch (Exception e) {
            LogUtils.e("FileDownloader", "get file size failed: " + e);
            errorCode = FileDownloadManager.CONNECT_ERROR;
            fileSize = 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        LogUtils.d("FileDownloader", "url:" + downloadUrl, "fileSize:" + fileSize, "range:" + rangeSupported);
        return fileSize;
    }

    public void download() {
        listener.onPrepare();
        if (getFileSize() <= 0) {
            listener.onDownloadFail(errorCode != 0 ? errorCode : FileDownloadManager.FILE_LENGTH_ERROR);
            return;
        }
        RandomAccessFile file = null;
        try {
            File dir = saveFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            file = new RandomAccessFile(saveFile, "rw");
            // Pre-sizing to the full length lets each worker seek to its own offset and write
            // independently; an existing larger file is truncated to this size.
            file.setLength(fileSize);
        } catch (IOException e) {
            LogUtils.e("FileDownloader", "create file failed: " + e);
            listener.onDownloadFail(FileDownloadManager.DOWNLOAD_ERROR);
            return;
        } finally {
            closeQuietly(file);
        }

        // Without range support only one thread can run, since every request returns the whole
        // body. Capping by fileSize keeps each block at least one byte, so a 3-byte file with 5
        // threads uses 3.
        int threads = rangeSupported ? Math.min(threadNum, fileSize) : 1;
        int block = fileSize / threads;
        List<Thread> workers = new ArrayList<Thread>();
        for (int i = 0; i < threads; i++) {
            int start = i * block;
            // The last block takes the remainder: 1000 bytes over 3 threads gives 0-332, 333-665
            // and 666-999.
            int end = i == threads - 1 ? fileSize - 1 : start + block - 1;
            Thread worker = new RangeThread(start, end, rangeSupported);
            workers.add(worker);
            worker.start();
        }

        int reported = -1;
        while (isAlive(workers) && errorCode == 0) {
            int size = downloadedSize.get();
            // Skips unchanged values and the full size, so the full-size report is sent only once,
            // after the joins confirm success.
            if (size != reported && size < fileSize) {
                reported = size;
                listener.onDownloadSize(size);
            }
            try {
                Thread.sleep(PROGRESS_INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt becomes DOWNLOAD_ERROR, which also makes the workers leave their
                // loops.
                errorCode = FileDownloadManager.DOWNLOAD_ERROR;
            }
        }
        for (Thread worker : workers) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                errorCode = FileDownloadManager.DOWNLOAD_ERROR;
            }
        }
        // Success needs both no recorded error and a byte total equal to the file size; a
        // shortfall with no error still fails as DOWNLOAD_ERROR.
        if (errorCode == 0 && downloadedSize.get() == fileSize) {
            listener.onDownloadSize(fileSize);
        } else {
            listener.onDownloadFail(errorCode != 0 ? errorCode : FileDownloadManager.DOWNLOAD_ERROR);
        }
    }

    private HttpURLConnection openConnection() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        // Asks for an unencoded body, so byte counts and ranges refer to the stored file bytes
        // rather than to a compressed stream.
        conn.setRequestProperty("Accept-Encoding", "identity");
        return conn;
    }

    private static boolean isAlive(List<Thread> workers) {
        for (Thread worker : workers) {
            if (worker.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches bytes start..end (inclusive) into the file at the same offset.
     */
    private class RangeThread extends Thread {
        private final int start;
        private final int end;
        private final boolean ranged;

        RangeThread(int start, int end, boolean ranged) {
            this.start = start;
            this.end = end;
            this.ranged = ranged;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream in = null;
            RandomAccessFile file = null;
            try {
                conn = openConnection();
                if (ranged) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                }
                int code = conn.getResponseCode();
                // A ranged worker must get 206 and an unranged one 200. A 200 answer to a range
                // request would carry the file from byte 0 but be written at this worker's offset,
                // so it is rejected.
                if (code != (ranged ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK)) {
                    fail(FileDownloadManager.RESPONSE_ERROR, "response " + code);
                    return;
                }
                in = conn.getInputStream();
                file = new RandomAccessFile(saveFile, "rw");
                file.seek(start);
                byte[] buffer = new byte[8192];
                int remaining = end - start + 1;
                int len;
                // Each read is limited to the bytes still owed, so extra data from the server
                // cannot spill into the next range. The errorCode check lets a failure elsewhere
                // stop this worker between reads.
                while (remaining > 0 && errorCode == 0
                        && (len = in.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
                    file.write(buffer, 0, len);
                    remaining -= len;
                    downloadedSize.addAndGet(len);
                }
                // A stream that ends short while no other error is set counts as this worker's own
                // failure.
                if (remaining > 0 && errorCode == 0) {
                    fail(FileDownloadManager.DOWNLOAD_ERROR, "stream ended early, " + remaining + " bytes left");
                }
            } catch (Exception e) {
                fail(FileDownloadManager.DOWNLOAD_ERROR, e.toString());
            } finally {
                closeQuietly(in);
                closeQuietly(file);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void fail(int code, String reason) {
            LogUtils.e("FileDownloader", "range " + start + "-" + end + " failed: " + reason);
            if (errorCode == 0) {
                errorCode = code;
            }
        }
    }

    /**
     * Every callback runs on the thread that called download(), never on a worker thread.
     */
    public interface FileDownloadListener {
        /**
         * @param totalBytes bytes downloaded so far; equals the file size once complete
         */
        void onDownloadSize(int totalBytes);

        /**
         * @param code FileDownloadManager RESPONSE_ERROR, DOWNLOAD_ERROR, FILE_LENGTH_ERROR or
         *             CONNECT_ERROR
         */
        void onDownloadFail(int code);

        void onPrepare();
    }
}
