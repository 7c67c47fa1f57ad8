/*
 * Uploads one local file to a URL as a multipart/form-data POST on a background thread, and
 * reports begin, progress, finish or error to a callback the caller supplies. uploadFile checks
 * its inputs on the calling thread and calls error there at once when a check fails. Otherwise it
 * starts a MyThread that streams the file and posts numbered Messages to handler. MyHandler then
 * maps codes 0 to 3 onto the four callback methods, on the thread whose Looper the handler is
 * bound to. The callback sits in one shared field, so a later uploadFile call redirects any
 * reports still pending from an earlier upload to the newer callback.
 */
package com.talletra.sdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadFileUtils {

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * object, so that thread must have a Looper; every worker message is delivered there.
     */
    private Handler handler = new Handler(new MyHandler());
    /**
     * Read by MyHandler when each message arrives rather than captured per upload, so it always
     * refers to the most recent uploadFile argument.
     */
    UploadFileCallBack CallBack;

    /**
     * The context is neither stored nor used.
     */
    public UploadFileUtils(Context context) {

    }

    /**
     * Checks run in order: a missing file at filePath is reported first, then an empty file name
     * or URL. In both cases error is called synchronously and no thread starts, so begin is never
     * reported.
     */
    public void uploadFile(String fileName, String filePath, String urlpath, UploadFileCallBack CallBack) {
        this.CallBack = CallBack;
        if (!new File(filePath).exists()) {
            if (CallBack != null)
                CallBack.error("文件不存在");
        } else if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(urlpath)) {
            if (CallBack != null)
                CallBack.error("文件或地址为空");
        } else {
            // Each call starts its own thread; nothing limits how many uploads run at once.
            new MyThread(fileName, filePath, urlpath).start();
        }
    }

    /**
     * Worker for one upload; it keeps its own copies of the three arguments, so later uploadFile
     * calls do not change them.
     */
    private class MyThread extends Thread {
        String mfileName;
        String mfilePath;
        String murlpath;

        public MyThread(String fileName, String filePath, String urlpath) {
            mfileName = fileName;
            mfilePath = filePath;
            murlpath = urlpath;
        }

        /**
         * Writes the body strictly in order: opening boundary and part headers, raw file bytes, a
         * closing CRLF, then the end boundary. Only after the output stream is closed does it read
         * the response. Any exception at any step becomes a code 3 message carrying the exception
         * message, which may be null.
         */
        public void run() {
            HttpURLConnection conn = null;
            FileInputStream fileInputStream = null;
            // Must match the boundary declared in the Content-Type header below; body lines prefix
            // it with -- and the end marker also appends --.
            String BOUNDARY = "7da2e536604c8"; //数据分隔线
            String preFix = "--" + BOUNDARY + "\r\n";
            try {
                URL url = new URL(murlpath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(30 * 1000); //超时为30秒
                conn.setReadTimeout(30 * 1000);
                // Output must be enabled before getOutputStream is called, or the request body
                // cannot be written.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false); //不能使用缓存
                conn.setRequestMethod("POST"); //Post方式
                conn.setRequestProperty("Charset", "utf-8"); //设置编码集
                conn.setRequestProperty("Connection", "keep-alive"); //长连接
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                //参数
                File file = new File(mfilePath);
                StringBuffer strBuf = new StringBuffer();
                strBuf.append(preFix);
                // The part name is fixed as file, and the sent filename is the given name with
                // .txt appended, e.g. fileName log becomes log.txt whatever the real file is.
                strBuf.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + mfileName + ".txt\"").append("\r\n");
                strBuf.append("Content-Type: text/plain").append("\r\n");
                strBuf.append("\r\n");
                //写入到输出流中
                out.write(strBuf.toString().getBytes());

                //写日志文件
                fileInputStream = new FileInputStream(file);
                DataInputStream inputStream = new DataInputStream(fileInputStream);
                float count = 0;
                // available() on a local FileInputStream is taken as the total size; it is sent in
                // both arg1 and arg2 of code 0, and begin reads arg1.
                int fileSize = fileInputStream.available();

                //通知开始上传，附带文件大小
                Message message = handler.obtainMessage(0, fileSize, fileSize);
                handler.sendMessage(message);

                byte[] bufferOut = new byte[1024]; //读取日志的缓存区
                int bytes = 0;
                // Reads in 1024-byte chunks and sends the running total as code 1 after each one,
                // so a 2500-byte file reports progress 1024, 2048, then 2500.
                while ((bytes = inputStream.read(bufferOut)) != -1) { //循环读取文件
                    out.write(bufferOut, 0, bytes);
                    count = count + bytes; //进度累加
                    Message message1 = handler.obtainMessage(1, (int) count, (int) count);
                    handler.sendMessage(message1);
                }
                out.write("\r\n".getBytes()); //文件内容结束后加换行
                //上传结束数据写入
                byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
                out.write(end_data);
                inputStream.close(); //关闭输入流
                out.flush();
                // Closing the output stream completes the request; getInputStream below then waits
                // for the server's reply.
                out.close();

                //读取服务器返回值
                StringBuffer strBuf1 = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                // Every line, including the last, gets a trailing newline, so a non-empty reply
                // reaches finish ending in a newline.
                while ((line = reader.readLine()) != null) {
                    strBuf1.append(line).append("\n");
                }
                reader.close();

                //返回服务器传回来的结果
                Message message2 = handler.obtainMessage(2, strBuf1.toString());
                handler.sendMessage(message2);
            } catch (Exception e) {
                // Also covers HTTP error statuses, because getInputStream throws an IOException
                // for them.
                Message message3 = handler.obtainMessage(3, e.getMessage());
                handler.sendMessage(message3);
            } finally {
                // Closes the file stream again, so it is released even when an exception skipped
                // the close above; the connection is disconnected on every path.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Asynchronous reports arrive on handler's thread, but validation errors from uploadFile
     * arrive on the caller's thread.
     */
    public interface UploadFileCallBack {
        void begin(int size);

        void progress(int progress);

        void finish(String str);

        void error(String str);
    }

    private class MyHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes map as: 0 begin with the file size, 1 progress with bytes sent, 2 finish with
            // the reply text, 3 error with the exception message; other codes are ignored.
            switch (msg.what) {
                case 0: //开始上传
                    if (CallBack != null)
                        CallBack.begin(msg.arg1);
                    break;

                case 1: //上传进度
                    if (CallBack != null)
                        CallBack.progress(msg.arg1);
                    break;

                case 2: //上传完成
                    if (CallBack != null)
                        CallBack.finish((String) msg.obj);
                    break;

                case 3: //上传出错
                    if (CallBack != null)
                        CallBack.error((String) msg.obj);
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which is empty
            // because the Handler is not subclassed.
            return false;
        }
    }
}
