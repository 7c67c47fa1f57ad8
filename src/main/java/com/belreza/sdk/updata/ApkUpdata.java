/*
 * Runs the app's self-update check during SDK init: init stores the activity, builds the progress
 * and prompt dialogs, and posts a signed version query on a background pool, and the reply is
 * parsed on the main thread. A newer server version either installs a matching APK already stored
 * under the external files directory or asks the user before downloading it through
 * FileDownloadManager. That manager's callbacks drive the progress dialog and save progress as
 * JSON in shared preferences. Non-forced paths that end without an install call goToLogin; forced
 * ones finish the activity or offer a retry. The singleton's fields hold the state these steps
 * share, so init must run first.
 */
package com.belreza.sdk.updata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.download.DownloadListener;
import com.belreza.sdk.download.DownloadStatus;
import com.belreza.sdk.download.FileDownload;
import com.belreza.sdk.download.FileDownloadManager;
import com.belreza.sdk.inter.IActivityCallback;
import com.belreza.sdk.plugin.TempUser;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.DeviceInfo;
import com.belreza.sdk.utils.GsonCreator;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;
import com.belreza.sdk.view.CommonDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 版本更新入口
 */
public class ApkUpdata {
    /**
     * 更新版本类
     */
    private static ApkUpdata instance;
    /**
     * 安装失败提示对话框
     */
    private AlertDialog.Builder builder;
    /**
     * 是否安装APK
     */
    private boolean isInstallAPK;
    /**
     * 进度条
     */
    private ProgressDialog mProgressDlg;
    /**
     * 提示
     */
    private CommonDialog mDialog;
    /**
     * Activity passed to the latest init; used for dialogs, toasts and finishing, and replaced on
     * each init call.
     */
    private Activity mContext;
    /**
     * Download job for the current update; setDownLoadPath creates it, and download creates one
     * only if none exists yet.
     */
    private FileDownload download;
    /**
     * Progress record of the running download, rewritten to shared preferences on each progress
     * and finish callback; init creates a fresh one.
     */
    private DownLoadInfor loadInfor;
    /**
     * 版本号
     */
    private int packetVersion;
    /**
     * 是否强制更新
     */
    public boolean forceStatus;
    /**
     * 下载地址
     */
    public String downloadUrl;
    /**
     * 最大下载速度
     */
    private int maxDowSpeed;

    public static final int HANDLE_DOWNLOAD=1;

    /**
     * Application context from TempSDK, used for the download directory and preferences so these
     * do not depend on which activity is current.
     */
    private Context appContext;

    /**
     * Registers a lifecycle callback with TempSDK when the singleton is first built.
     */
    private ApkUpdata(){
        appContext=TempSDK.getInstance().getApplication();
        TempSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {

            }

            // After installApk sets isInstallAPK, the next stop of the host activity shows an
            // install-failed dialog whose button finishes TempSDK's activity; the builder null
            // check shows it only once until init clears builder again.
            @Override
            public void onStop() {
                LogUtils.w("ApkUpdata", "ApkUpdata onStop");
                if (isInstallAPK&&builder==null) {
                    LogUtils.w("ApkUpdata", "ApkUpdata builder");
                    builder= new AlertDialog.Builder(mContext);
                    builder.setTitle("安装失败");
                    builder.setMessage("新版本安装失败");
                    builder.setCancelable(true);
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            TempSDK.getInstance().getContext().finish();
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public boolean onKeyDown(int keycode, KeyEvent event) {
                return false;
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        });

    }

    /**
     * 获取ApkUpdata实例
     *
     * @return
     */
    public static ApkUpdata getInstance() {
        // Lazy creation; the constructor and its callback registration run on the first call only.
        if (instance == null) {
            instance = new ApkUpdata();
        }
        return instance;
    }

    /**
     * Resets per-run state before a new check: speed estimate, install flag, cached failure
     * builder, a new progress record, and new dialogs bound to this activity. It must precede any
     * other call, since the dialogs and mContext come from here.
     */
    public void init(Activity context) {
        maxDowSpeed=0;
        mContext = context;
        isInstallAPK = false;
        builder = null;
        loadInfor=new DownLoadInfor();
        initDialog();
        checkUpdata();
    }

    /**
     * 检查更新的参数初始化
     */
    private void checkUpdata() {

        Map<String, String> params = new HashMap<String, String>();

        // Values are turned into strings with +"" so numeric ids fit the string map.
        params.put("appId", DevelopInfoUtils.getInstance().getAppID() +"");
        params.put("channelId", DevelopInfoUtils.getInstance().getCurrChannel() +"");
        params.put("subID", TempSDK.getInstance().getSubId() +"");
        params.put("logicChannelID", TempSDK.getLogicChannel(TempSDK.getInstance().getContext()) +"");
        params.put("packetVersion", DevelopInfoUtils.getInstance().getPacketVersion());
        params.put("imei", PhoneUtils.getPhoneIMEI(TempSDK.getInstance().getContext()));
        params.put("androidid", PhoneUtils.getAndroidID(TempSDK.getInstance().getContext()));
        params.put("oaid", PhoneUtils.getOAID());
        params.put("mac", PhoneUtils.getPhoneMAC(TempSDK.getInstance().getContext()));
        params.put("time", System.currentTimeMillis() + "");
        //添加SDK版本参数
        HttpParamsUtils.getSDKVersionParams(params);
        // If UTF-8 encoding throws, the request goes out without device_info.
        try {
            //设备信息转json字符串
            String deviceInfo = GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData());
            //设备信息URL编码后传递
            params.put("device_info", URLEncoder.encode(deviceInfo, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //参数根据key排序
        params = JsonUtils.sortMapByKey(params);
        //MD5加密生成新的字符串
        String sign = JsonUtils.reqDataMD5(params);
        //添加上sign
        params.put("sign", sign);

        //打印
        LogUtils.d("the params is:" + params.toString(),
                "update url："+TempSDK.getInstance().getURL(TempConstants.KEY_UPDATE_URL));

        // The request URL comes from TempSDK's configured update key. The sign is computed over
        // the key-sorted params before sign itself is added, so it is not part of its own digest.
        RequestParams reqParams=new RequestParams(params,TempSDK.getInstance().getURL(TempConstants.KEY_UPDATE_URL));
        RequestTask requestTask = new RequestTask(new ReqResult() {
            @Override
            public void requestResult(final String result) {
                LogUtils.d("请求检查游戏版本更新结果：",result);
                // The reply arrives on the request callback, so parsing and all the dialog and
                // toast work it triggers are posted to the main thread.
                TempSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        parseCheckUpdateResult(result);
                    }
                });
            }
        });
        //执行检查更新请求
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,reqParams);

    }

    /**
     * 解析后台返回的检查更新结果
     * @param authResult
     */
    private void parseCheckUpdateResult(String authResult){
        // An empty or null reply counts as a failed check: toast, then continue to login without
        // updating.
        if (TextUtils.isEmpty(authResult)) {
            Toast.makeText(mContext, "版本验证失败！", Toast.LENGTH_SHORT).show();
            goToLogin();
        } else {
            try {
                JSONObject jsonObj = new JSONObject(authResult);
                int state = jsonObj.getInt("code");
                // Any non-zero code skips the update without a message and continues to login.
                if (state != 0) {
                    LogUtils.w("auth failed. the state is " + state);
                    goToLogin();
                } else {
                    JSONObject jsonData = jsonObj.getJSONObject("data");
                    LogUtils.v("检查的信息："+jsonData.toString());
                    String sdkUserName;
                    // Checks the serialized data text, so sdkUserName appearing anywhere in it
                    // counts; the fallback name is only logged.
                    if (jsonData.toString().contains("sdkUserName")){
                        sdkUserName = jsonData.getString("sdkUserName");
                    } else {
                        sdkUserName = "test";
                    }
                    LogUtils.v("sdkUsername:" + sdkUserName);
                    // These three keys are required; a missing one throws JSONException into the
                    // catch below, which continues to login.
                    packetVersion = jsonData.getInt("packetVersion");
                    downloadUrl = jsonData.getString("downloadUrl");
                    forceStatus = jsonData.getInt("forceStatus") == 1;
                    // A local version that is not a plain integer throws here and lands in the
                    // catch below, which goes on to login.
                    int currentVersionCode = Integer.valueOf(DevelopInfoUtils.getInstance().getPacketVersion());
                    // Example: server packetVersion 12 with local 11 starts the update; local 12
                    // or higher deletes any stored package and its record, then logs in.
                    if (packetVersion > currentVersionCode) {
                        TempSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                //有新版本,则更新
                                setDownLoadPath(downloadUrl);
                            }
                        });
                    }else {
                        fileDelete();
                        goToLogin();
                    }
                }
            } catch (Exception e) {
                // A malformed reply skips the update like an empty one, so init still ends.
                e.printStackTrace();
                goToLogin();
            }
        }
    }

    private void initDialog(){
        // The progress dialog is non-cancelable and determinate, so the user cannot dismiss it
        // during download; download callbacks set its title, message and 0 to 100 progress.
        mProgressDlg = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_DARK);
        mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDlg.setIndeterminate(false);
        mProgressDlg.setCancelable(false);
        mProgressDlg.setCanceledOnTouchOutside(false);
        // Prompt dialog: cancel finishes the activity when the update is forced and otherwise logs
        // in; confirm starts download. setCancelable(false) below keeps back from closing it
        // without a choice.
        mDialog = new  CommonDialog(mContext).setTitleText("版本更新")
                .setContentText("当前版本过低，是否更新？")
                .setCancelText("暂不更新")
                .setCancelClickListener(new CommonDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(CommonDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        if(forceStatus){
                            mContext.finish();
                        }else{//如果不是强制更新，会走到正常的登录流程
                            goToLogin();
                        }
                    }
                })
                .setConfirmText("更新")
                .setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(CommonDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        download();
                    }
                });
        mDialog.setCancelable(false);
    }

    /**
     * Chooses between reusing a stored package and prompting for download. The file name is
     * whatever FileDownload derives from the URL, plus .apk. Reuse needs the file to exist and the
     * stored record to match this server version and URL with progress exactly 100. Example: a
     * record with version 12, the same URL and value 97 fails the check and prompts again.
     */
    private void setDownLoadPath(String downLoadUrl) {
        String path = appContext.getExternalFilesDir("TempSDK").getAbsolutePath();
        download = new FileDownload(downloadUrl);
        download.setDownloadDir(path);
        download.setSuffix(".apk");
        File file=new File(download.getDownloadDir(),download.getFileName()+download.getSuffix());
        DownLoadInfor downLoadInfor=getDownloadFlagValue();
        //判断本地是否有相同版本包
        if (!file.exists() || downLoadInfor==null || !downLoadInfor.same(packetVersion+"",downLoadUrl,100)) {
            //删除已下载的文件
            if (downLoadInfor!=null && downLoadInfor.value == 100){
                // Only a record that reached 100 triggers cleanup here; a partial download's file
                // and record are left in place.
                LogUtils.w("ApkUpdata","删掉已下载的上版本信息");
                fileDelete();
            }
            //本地没有适合更新的包,需要先下载
            //开始下载更新
            doNewVersionUpdate();
        } else {
            //本地包存在,直接安装
            installApk(appContext, Uri.fromFile(file.getAbsoluteFile()));
        }
    }

    /**
     * 通过SDK的下载方式下载新版本安装包
     */
    protected void download() {
        // Usually set by setDownLoadPath; rebuilt with the same directory and suffix when download
        // runs without it.
        if (download==null){
            download = new FileDownload(downloadUrl);
            download.setDownloadDir(appContext.getExternalFilesDir("TempSDK").getAbsolutePath());
            download.setSuffix(".apk");
        }
        // Progress starts at 0 so the first onProgress jump counts fully toward maxDowSpeed.
        loadInfor.downloadUrl=downloadUrl;
        loadInfor.path=download.getDownloadDir()+download.getSuffix();
        loadInfor.versionCode=packetVersion+"";
        loadInfor.value=0;


        // Listener for this download; its callbacks update the shared progress dialog and the
        // progress record.
        FileDownloadManager.getInstance().registerListener(new DownloadListener(){
            @Override
            public void onProgress(DownloadStatus status) {
                // maxDowSpeed keeps the largest progress jump seen between two callbacks. Example:
                // progress 0, 8, 20 gives jumps of 8 then 12, so maxDowSpeed is 12, and once
                // progress reaches 88 or more the dialog switches to the extracting text at 100.
                maxDowSpeed=(status.getProgress()-loadInfor.value)>maxDowSpeed?(status.getProgress()-loadInfor.value):maxDowSpeed;
                loadInfor.value=status.getProgress();
                // Saved on every callback so a later run can read how far this download got.
                setDownloadFlagValue(loadInfor);
                if(status.getProgress()>=100-maxDowSpeed){
                    mProgressDlg.setTitle("正在解压");
                    mProgressDlg.setMessage("请稍候...");
                    mProgressDlg.setProgress(100);
                }else {
                    // getFileSize is treated as bytes and divided by 1024 twice to give MB; the
                    // downloaded part is estimated from the percent, e.g. a 50 MB file at 30 shows
                    // 15.00M/50.00M.
                    float size= (float) (status.getFileSize() / 1024d / 1024d);
                    float downSize= (float) (size*(status.getProgress()/100.0));
                    String sizeStr=String.format("%.2f", size);
                    String downStr=String.format("%.2f", downSize);
                    mProgressDlg.setMessage("已经下载："+downStr+"M/"+sizeStr+"M");
                    mProgressDlg.setProgress(status.getProgress());
                }
            }

            @Override
            public void onPrepare() {
                DownLoadInfor downLoadInfor=getDownloadFlagValue();
                // A stored record of 98 or more from an earlier attempt opens straight into the
                // extracting state, and the bar is filled 250 ms after showing.
                if(downLoadInfor !=null && downLoadInfor.value>=98){
                    mProgressDlg.setTitle("正在解压");
                    mProgressDlg.setMessage("请稍候...");
                    mProgressDlg.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDlg.setProgress(100);
                        }
                    },250);
                }else {
                    mProgressDlg.setTitle("正在更新");
                    mProgressDlg.setMessage("请稍候...");
                    mProgressDlg.show();
                }
            }

            @Override
            public void onFinish(final DownloadStatus status) {
                LogUtils.d("ApkUpdata","下载完成");
                // The speed estimate resets so a later download starts its own.
                maxDowSpeed=0;
                loadInfor.value=status.getProgress();
                // Dismissing, saving the final progress and installing all happen on the main
                // thread; the install path comes from the download status, not from
                // setDownLoadPath's file.
                TempSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDlg.dismiss();
                        setDownloadFlagValue(loadInfor);
                        //安装新版本,替换老的版本并运行
                        installApk(mContext,  Uri.fromFile(new File(status.getSavePath())));
                    }
                });
            }

            @Override
            public void onFail(final String errorInfo) {
                maxDowSpeed=0;
                TempSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDlg.dismiss();
                        // Forced updates cannot be skipped: the user either retries, which calls
                        // download again with the same job, or exits TempSDK's activity; optional
                        // updates continue to login.
                        if(forceStatus){
                            AlertDialog.Builder builder= new AlertDialog.Builder(mContext);
                            builder.setTitle("下载失败");
                            builder.setMessage(errorInfo);
                            builder.setCancelable(true);
                            builder.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    download();
                                }
                            });
                            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    TempSDK.getInstance().getContext().finish();
                                }
                            });
                            builder.show();
                        }else {
                            goToLogin();
                        }
                    }
                });
            }
        });

        FileDownloadManager.getInstance().start(download);
    }

    /**
     * 做新版本的更新处理
     */
    private void doNewVersionUpdate() {
        LogUtils.d("ApkUpdata","进入更新界面");
        //弹出对话框中的是是否更新
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.show();
            }
        });
    }

    /**
     * Reads this app's installed versionCode, returning 0 when the package lookup fails; the
     * update check compares against DevelopInfoUtils' packet version instead.
     */
    public static int getAPPVersionCode(Context ctx) {
        int verCode = 0;
        PackageManager manager = ctx.getPackageManager();
        String appVersionName = null;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(ctx.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            verCode = packageInfo.versionCode;
            LogUtils.d("ApkUpdata",verCode + " " + appVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Checks that the APK is signed like the running app before handing it to the system
     * installer. On a mismatch it deletes the stored packages and record, then finishes the
     * activity on forced updates or continues to login.
     */
    private void installApk(Context context, Uri apkPath) {
        if (!isSignedLikeCurrentApp(context, new File(apkPath.getPath()))) {
            LogUtils.w("ApkUpdata", "安装包签名与当前应用不一致");
            Toast.makeText(mContext, "安装包校验失败！", Toast.LENGTH_SHORT).show();
            fileDelete();
            if (forceStatus) {
                mContext.finish();
            } else {
                goToLogin();
            }
            return;
        }
        // Arms the install-failed dialog in the onStop callback.
        isInstallAPK=true;
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // NEW_TASK lets this start from the application context that setDownLoadPath passes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setAction replaces the INSTALL_PACKAGE action given to the constructor, so the intent is
        // sent as ACTION_VIEW with the APK MIME type.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(apkPath, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private boolean isSignedLikeCurrentApp(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            // Signatures are read from the archive file and from the installed package.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo current = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A missing archive, an empty archive signature list, or unreadable current signatures
            // count as a mismatch.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || current == null || current.signatures == null) {
                return false;
            }
            Signature[] archiveSigs = archive.signatures;
            // Arrays.equals needs both arrays to have the same length and equal signatures in the
            // same order.
            return Arrays.equals(archiveSigs, current.signatures);
        } catch (Exception e) {
            // Any failure while reading either package counts as a mismatch.
            return false;
        }
    }

    /**
     * Loads the single record kept under this package's name in the downlaodFlag preferences;
     * malformed JSON or any other error returns null, which setDownLoadPath treats as no stored
     * package.
     */
    private DownLoadInfor getDownloadFlagValue(){
        SharedPreferences sp=appContext.getSharedPreferences("downlaodFlag",Context.MODE_PRIVATE);
        try {
            String dataStr = sp.getString(appContext.getPackageName(), "");
            if (dataStr==null){return null;}
            LogUtils.d("ApkUpdata","获取本地下载信息："+dataStr);
            return new Gson().fromJson(dataStr, DownLoadInfor.class);
        }catch (Exception e){return null;}
    }

    /**
     * Overwrites that record with the JSON of the given one; apply writes to disk asynchronously.
     */
    private void setDownloadFlagValue(DownLoadInfor downLoadInfor){
        SharedPreferences sp=appContext.getSharedPreferences("downlaodFlag",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        String dateStr=new Gson().toJson(downLoadInfor);
        editor.putString(appContext.getPackageName(),dateStr);
        editor.apply();
        LogUtils.d("ApkUpdata","进度："+downLoadInfor.value);
    }

    /**
     * Ends the update stage: reports an InitResult built with false to TempSDK, clears its
     * isUpdate flag, and starts login only when TempSDK's isLogin flag is set.
     */
    public void goToLogin() {
        //通知TempSDK初始化结果
        InitResult result = new InitResult(false);
        TempSDK.getInstance().onInitResult(result);
        LogUtils.d("onInitResult goToLogin");
        //初始化后自动登录
        TempSDK.getInstance().isUpdate=false;
        if(TempSDK.getInstance().isLogin) {
            TempUser.getInstance().login();
        }
    }

    /**
     * 删除文件，及目录下的所有文件
     */
    private void fileDelete(){
        // Removes the regular files directly inside the TempSDK download directory, then tries the
        // directory itself; File.delete fails on a directory that still holds subdirectories, so
        // those remain.
        File file=new File(appContext.getExternalFilesDir("TempSDK").getAbsolutePath());
        if(file.isDirectory()) {
            File[] files = file.listFiles();
            if (files==null || files.length==0){
                file.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                delete(files[i]);
            }
            file.delete();
        }

        // The whole preferences file is cleared in every case, synchronously through commit, so no
        // record points at a deleted file.
        SharedPreferences sp=appContext.getSharedPreferences("downlaodFlag",Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    private void delete(File file) {
        // Directories are skipped; only plain files are deleted.
        if (file.isFile()) {
            //删除单个文件
            file.delete();
        }
    }

}
