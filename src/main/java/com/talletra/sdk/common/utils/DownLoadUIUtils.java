/*
 * Runs the startup check for a downloadable HTML UI bundle. CheckUpData shows a progress dialog
 * and posts signed app and device data to the update URL. getUIData then compares the server's
 * version with the one saved under Dist_VER: it either reports success using the bundle already
 * unpacked in the dists directory, or it hands off to checkZip. checkZip downloads the archive
 * into the zip directory while driving a round progress bar, unpacks it into dists, and on success
 * saves the new version and sets the global DIST_NAME. Every outcome goes to IInitListener with 1
 * for success and 0 for failure.
 */
package com.talletra.sdk.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.constant.ChannelUrlConstant;
import com.talletra.sdk.common.http.DownloadDist;
import com.talletra.sdk.common.http.HttpManage;
import com.talletra.sdk.common.http.UrlManager;
import com.talletra.sdk.common.interfaces.IHttpListener;
import com.talletra.sdk.common.interfaces.IInitListener;
import com.talletra.sdk.common.interfaces.IUIDownloadListener;
import com.talletra.sdk.common.view.CommonAlertDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * description:UI更新工具类
 */
public class DownLoadUIUtils {
    private Activity mActivity = null;
    private IInitListener mInitListener;
    /**
     * Holds Dist_VER, the version of the last bundle that unpacked successfully.
     */
    private SharedPreferences sPreferences;
    /**
     * Shared by all stages and switched between progress and download types;
     * closeCommonAlertDialog sets it to null, so the next stage builds a new dialog.
     */
    private CommonAlertDialog mCommonAlertDialog;
    private DownloadDist downloadDist;
    private boolean isLocal = false;
    private IUIDownloadListener mUIDownloadListener;
    /**
     * Whether the unpacked bundle holds an HTML file; the value the version check uses comes from
     * UrlManager.existHtml.
     */
    private boolean isHtml = false;

    /**
     * Only stores references; nothing runs until CheckUpData is called. preferences must be
     * non-null because getUIData reads it and save writes it.
     */
    public DownLoadUIUtils(Activity context, IInitListener initListener, @NonNull SharedPreferences preferences, IUIDownloadListener uIDownloadListener) {
        this.mActivity = context;
        this.mInitListener = initListener;
        this.sPreferences = preferences;
        this.mUIDownloadListener = uIDownloadListener;

    }

    /**
     * 检查更新
     */
    public void CheckUpData() {
        // Without an Activity no dialog can be shown, so nothing is sent and no listener callback
        // fires.
        if (mActivity != null) {
            // Reuses an existing dialog by switching its type, so only one dialog is shown across
            // the check and download stages.
            if (mCommonAlertDialog==null) {
                mCommonAlertDialog = new CommonAlertDialog(mActivity, CommonAlertDialog.PROGRESS_TYPE);
            } else {
                mCommonAlertDialog.changeAlertType(CommonAlertDialog.PROGRESS_TYPE);
            }
            mCommonAlertDialog.getProgressHelper().setBarColor(mActivity.getResources().getColor(ResourcesUtils.colorId("progressbar_color")));
            mCommonAlertDialog.setTitleText("检索中..").show();
            LogUtils.w("CheckUpData,mCommonAlertDialog(检索中) show");
            // Starts from the shared envelope fields; the puts below add keys and rewrite some,
            // such as manufacturer and version, with values from the same sources.
            Map<String, String> datas = EnvelopedDataUtil.commonData(mActivity);
            datas.put("platform", "2");
            datas.put("AppVersionCode", SDKUtils.getAppVersionCode(mActivity, mActivity.getPackageName()) + "");
            datas.put("AppVersionName", SDKUtils.getAppVersionName(mActivity, mActivity.getPackageName()));
            datas.put("androidId", PhoneUtils.getAndroidId(mActivity));
            datas.put("manufacturer",PhoneUtils.getManufacturer(mActivity));
            datas.put("version", SDKUtils.getVersion(mActivity));
            datas.put("sdkVersion", ChannelConstant.initParams.getSdkVersionName());
            try {
                // The extra device data is serialized with GsonCreator and URL-encoded; if
                // encoding throws, device_info is left out and the request still goes ahead.
                datas.put("device_info", URLEncoder.encode(GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Signing comes after every put so that all keys above are part of the signed map.
            datas = SDKDataUtils.signMapData(datas);
            LogUtils.d("CheckUpData", UrlManager.getCheckH5UpdateUrl(), datas);
            HttpManage.getInstance().post(UrlManager.getCheckH5UpdateUrl(), datas, new IHttpListener() {
                @Override
                public void succeed(String response) {
                    LogUtils.d("CheckUpData success", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only code 0 moves on to getUIData, which then closes the dialog and
                        // notifies the listener itself; the return skips the failure path below.
                        if (jsonObject.getInt("code") == 0) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            getUIData(dataObject);
                            return;
                        } else {
                            // Any other code waits half a second and then falls through to close
                            // the dialog and report failure.
                            Thread.sleep(500);
                        }
                    } catch (Exception e) {
                        // A parse error, a missing code or data key, or an exception escaping
                        // getUIData also ends in the failure report below.
                        e.printStackTrace();
                    }
                    closeCommonAlertDialog();
                    if (mInitListener != null)
                        mInitListener.initListener(0, "初始化失败    参数错误");
                }
                /**
                 * 失败回调
                 */
                @Override
                public void fail(String message) {
                    LogUtils.e("CheckUpData", message);
                    closeCommonAlertDialog();
                    if (mInitListener != null) {
                        mInitListener.initListener(0, "初始化失败");
                    }
                }
            });
        }
    }

    /**
     * 获取更新信息后进行判断
     */
    private void getUIData(JSONObject dataObject) {
        // A null data object is handled like other failures: the dialog closes and code 0 is
        // reported.
        if (dataObject == null) {
            closeCommonAlertDialog();
            if (mInitListener != null)
                mInitListener.initListener(0, "返回信息为空");
        } else {

            // Empty until a bundle has unpacked successfully, so on a first run the version
            // comparison normally fails and a download starts.
            String oldVersion = sPreferences.getString("Dist_VER", "");
            String newVersion = null;
            String upUrlString;
            String kname;
            String knameLong;
            // The four required keys are read before the global pay URL is set. A missing key
            // aborts with code 0, and the query URL is changed only if payWayURL is present;
            // checkUrl itself is optional and defaults to an empty string.
            try {
                newVersion = dataObject.getString("new");
                upUrlString = dataObject.getString("updateURL");
                kname = dataObject.getString("kname");
                knameLong = dataObject.getString("knameLong");
                ChannelUrlConstant.PayUrl = dataObject.getString("payWayURL");
                ChannelUrlConstant.QueryOrderURL = (dataObject.has("checkUrl")) ? dataObject.getString("checkUrl") : "";
            } catch (Exception e) {
                e.printStackTrace();
                closeCommonAlertDialog();
                if (mInitListener != null)
                    mInitListener.initListener(0, "初始化失败    参数错误");
                return;
            }

            LogUtils.d("UI下载信息：" + dataObject.toString());
            // The dists directory is expected to hold one bundle folder; its first entry is
            // treated as the bundle.
            File distFile = DownloadDist.getDistDir(mActivity, "dists");
            // The bundle path is published globally whether or not a download follows.
            ChannelConstant.DIST_PATH = distFile.getAbsolutePath();
            /**
             * 本地数据为最新 不用更新
             */
            if (distFile.exists() && distFile.listFiles().length > 0) {
                File distDir = distFile.listFiles()[0];
                File[] distFiles = distDir.listFiles();
                for (File file : distFiles) {
                    if (file.getName().endsWith(".html")) {
                        isHtml = true;
                        LogUtils .d("本地是否有html文件存在" + isHtml);
                        break;
                    }
                }
            }
            // Replaces the result of the scan above; only this value reaches the check below.
            isHtml = UrlManager.existHtml(mActivity);
            // The local bundle is reused only when the versions match ignoring case, dists is
            // non-empty and HTML is present. For example, saved 1.2 and server 1.2 with a filled
            // folder skip the download, while server 1.3 or an emptied folder forces one.
            if (newVersion.equalsIgnoreCase(oldVersion) && distFile.exists() && distFile.listFiles().length > 0 && isHtml) {
                // Dismissed without clearing the field, so a later CheckUpData can reuse the
                // dialog.
                if (mCommonAlertDialog != null) {
                    mCommonAlertDialog.dismissWithAnimation();
                }
                if (mInitListener != null) {
                    mInitListener.initListener(1, "初始化成功");
                }
                LogUtils.d("显示本地已有UI");
                ChannelConstant.DIST_NAME = distFile.listFiles()[0].getName();
            } else {
                /**
                 * 如果本地数据不是最新版本 则进入下载
                 */
                LogUtils.d("进入UI更新+ishtml :" + isHtml);
                // The names are saved before the download starts, so they are kept even if the
                // download or unzip fails.
                AppSPreferencesUtils.setString(mActivity, "kname", kname);
                AppSPreferencesUtils.setString(mActivity, "knameLong", knameLong);

                checkZip(upUrlString, distFile, newVersion);
            }
        }
    }

    /**
     * 弹出下载框 并进行下载解压
     *
     * @param upUrl     下载地址
     * @param distFile  解压路径
     * @param newVersion 新版本号
     */
    @TargetApi(11)
    private void checkZip(final String upUrl, final File distFile, final String newVersion) {
        // Switches the dialog to download type, or builds a new one if closeCommonAlertDialog
        // cleared it after an earlier stage.
        if (mCommonAlertDialog==null) {
            mCommonAlertDialog = new CommonAlertDialog(mActivity, CommonAlertDialog.DOWNLOAD_TYPE);
        } else {
            mCommonAlertDialog.changeAlertType(CommonAlertDialog.DOWNLOAD_TYPE);
        }
        /**
         * 进行download 压缩包
         */
        mCommonAlertDialog.setTitleText("下载中..");
        mCommonAlertDialog.show();
        // The archive is written here; finish later receives the downloaded file to unpack.
        final File zipFile = DownloadDist.getDistDir(mActivity, "zip");
        LogUtils.d("h5压缩文件下载存放路径：" + zipFile.getAbsolutePath());
        downloadDist = new DownloadDist(mActivity);
        LogUtils.d("下载地址：" + upUrl);
        downloadDist.download(upUrl, zipFile.getAbsolutePath(), new DownloadDist.DownloadCallBack() {
            // Total size in KB, set by begin; progress relies on begin running first.
            private int mMaxLength;

            @Override
            public void progress(int length) {
                if (null != mCommonAlertDialog) {
                    // Downloaded KB divided by total KB through SDKDataUtils.div, scaled by 100
                    // and truncated to int. For example, 512 KB of 2048 KB gives 0.25 and a bar
                    // value of 25.
                    int progress = (int) (SDKDataUtils.div(SDKUtils.byteToKb(length), mMaxLength, 2) * 100);
                    mCommonAlertDialog.getRoundProgressBar().setProgress(progress);
                }
            }

            @Override
            public void finish(String filePath, File zipFile) {
                // The download dialog closes before unzipping, so no dialog is shown while the
                // bundle is unpacked.
                if (null != mCommonAlertDialog)
                    mCommonAlertDialog.dismissWithAnimation();
                File distFile = DownloadDist.getDistDir(mActivity, "dists");

                // On a first run dists may not exist yet, so it is created before unpacking into
                // it.
                if (!distFile.exists()) {
                    distFile.mkdirs();
                }
                LogUtils.i("解压后的文件路径：" + distFile.getAbsolutePath());
                LogUtils.d("h5压缩文件解压后的文件路径：" + zipFile.getAbsolutePath());
                AsyncUnzipUtils asyncUnzipUtils = new AsyncUnzipUtils(zipFile, distFile) {
                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        // On success the listener is told first, then the version is saved and
                        // DIST_NAME is set.
                        if (aBoolean) {
                            if (mInitListener != null) {
                                mInitListener.initListener(1, "初始化成功");
                            }

                            // Dist_VER is written only after a successful unzip, so a failed
                            // download or unpack keeps the old version and the next CheckUpData
                            // downloads again.
                            save("Dist_VER", newVersion);
                            // Uses the first entry of dists as the bundle name, the same rule
                            // getUIData uses for the local path.
                            ChannelConstant.DIST_NAME = distFile.listFiles()[0].getName();
                            if (isLocal)
                                ChannelUrlConstant.PayUrl = UrlManager.getTwolevelUrl(ChannelUrlConstant.PAYCENTER);
                            LogUtils.i("数据包解压成功");
                            if (mUIDownloadListener != null) {
                                mUIDownloadListener.complete();
                            }

                        } else {
                            // On failure only IInitListener hears about it; the UI download
                            // listener is not called.
                            if (mInitListener != null)
                                mInitListener.initListener(0, "初始化失败    参数错误");
                            LogUtils.e("数据包解压是失败");
                        }
                    }

                };
                asyncUnzipUtils.execute();
            }

            @Override
            public void error(String message) {
                // A download error closes the dialog, shows a toast and reports code 0; Dist_VER
                // is left unchanged.
                if (mCommonAlertDialog != null) {
                    mCommonAlertDialog.dismissWithAnimation();
                }
                SDKUtils.toast(mActivity.getApplicationContext(), "下载出错");
                if (mInitListener != null)
                    mInitListener.initListener(0, "初始化失败    下载出错");
            }

            @Override
            public void begin(int length) {
                // The byte count is converted to KB to match progress, and the bar maximum is
                // fixed at 100 because progress is a percentage.
                mMaxLength = SDKUtils.byteToKb(length);
                if (mCommonAlertDialog != null) {
                    mCommonAlertDialog.getRoundProgressBar().setMax(100);
                    mCommonAlertDialog.show();
                }
            }
        });
    }

    //数据本地化保存
    private void save(final String key, final String value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the version is stored before onPostExecute goes on.
        editor.commit();
    }

    //关闭对话框
    private void closeCommonAlertDialog() {
        LogUtils.w("closeCommonAlertDialog");
        if (mCommonAlertDialog != null) {
            mCommonAlertDialog.dismissWithAnimation();
            // Cleared so that the next stage creates a fresh dialog instead of reusing a dismissed
            // one.
            mCommonAlertDialog = null;
        }
    }
}
