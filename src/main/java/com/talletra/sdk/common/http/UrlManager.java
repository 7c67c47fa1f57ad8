/*
 * Supplies the server endpoint addresses and the local file URLs of the downloaded HTML pages, and
 * checks whether those pages are on disk. Endpoint getters append fixed paths to getBaseUrl, which
 * prefers the base URL from ChannelConstant.initParams and otherwise uses a built-in one, so any
 * configured base must end with a slash. The media pay report endpoints use their own fixed host
 * and ignore the configured base. Page URLs point below ChannelConstant.DIST_PATH and DIST_NAME,
 * while existHtml inspects the folder that DownloadDist.getDistDir gives for "dists".
 */
package com.talletra.sdk.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.constant.ChannelUrlConstant;
import com.talletra.sdk.common.utils.LogUtils;

import java.io.File;

/**
 * 发起部分请求的url,一级html页面url，二级html页面url
 */
public class UrlManager {

    public static String getBaseUrl() {
        // The configured value wins only when initParams exists and its base URL is non-empty.
        if (ChannelConstant.initParams != null && !TextUtils.isEmpty(ChannelConstant.initParams.getBaseUrl())) {
            // 使用配置的网址
            return ChannelConstant.initParams.getBaseUrl();
        }

        String baseUrl = "";
        if (ChannelConstant.isOnline) {
            //线上正式的url
            baseUrl = "http://uc.example/";
        } else {
            //测试的url
            baseUrl = "http://uc.example/";
        }

        return baseUrl;
    }

    // 进入游戏请求网址
    public static String getEnterAppUrl() {
        // Plain concatenation: a base ending in "/" plus "Operation/enterApp" gives the full
        // endpoint, with no slash added.
        return getBaseUrl() + "Operation/enterApp";
    }

    //校验html资源版本url
    public static String getCheckH5UpdateUrl() {
        return getBaseUrl() + "Operation/config";
    }

    //函数开关请求网址
    public static String getFunctionSwitchUrl() {
        return getBaseUrl() + "Operation/sdkSwitch";
    }

    /**
     * 媒体、渠道买量计费上报检查接口
     */
    public static String getCheckMediaPayReportUrl() {
        // Does not consult getBaseUrl, so initParams has no effect here.
        if (ChannelConstant.isOnline) {
            return "http://pop.api.example/Event/checkMediaPayReport";
        } else {
            return "http://pop.api.example/Event/checkMediaPayReport";
        }
    }

    /**
     * 媒体、渠道买量计费上报更新接口
     */
    public static String getUpdateMediaPayReportUrl() {
        if (ChannelConstant.isOnline) {
            return "http://pop.api.example/Event/updateMediaPayReport";
        } else {
            return "http://pop.api.example/Event/updateMediaPayReport";
        }
    }



    /**
     * 一级部分的html 路径
     * @param name PAGE
     */
    public static String getOnelevelUrl(String name) {

        return "file:///"+ChannelConstant.DIST_PATH+ File.separator+ChannelConstant.DIST_NAME+File.separator+name;
    }

    /**
     * 二级部分的html 路径
     * @param name PAGE
     */
    public static String getTwolevelUrl(String name) {
        // Same root as getOnelevelUrl, with an extra "html" folder before the name.
        return "file:///"+ChannelConstant.DIST_PATH+ File.separator+ChannelConstant.DIST_NAME+File.separator+"html"+File.separator+name;
    }


    /**
     * sdk一级部分的html 是否已经下载文件
     */
    public static boolean existHtml(Context context) {
        // Stays false for a null context, a missing or empty folder, or any missing page.
        boolean isExist = false;
        if (context != null) {
            File sfile= DownloadDist.getDistDir(context,"dists");
            if (sfile.exists() && sfile.isDirectory()) {
                if (sfile.listFiles() != null && sfile.listFiles().length > 0) {
                    // Only the first entry that listFiles returns is used as the page root; every
                    // check below looks inside it.
                    File mfile = sfile.listFiles()[0];
                    // listFiles is null for a plain file, so this also requires the entry to be a
                    // non-empty folder.
                    if (mfile.exists() && mfile.listFiles() != null && mfile.listFiles().length > 0) {
                        String indexurl = mfile.getAbsolutePath();
                        String sIndexUrlHtml = new StringBuilder()
                                .append(indexurl).append(File.separator)
                                .append(ChannelUrlConstant.INDEX)
                                .toString();
                        String sIndex2UrlHtml = new StringBuilder()
                                .append(indexurl).append(File.separator)
                                .append(ChannelUrlConstant.INDEX2)
                                .toString();
                        String sFirstLoginHtml = new StringBuilder()
                                .append(indexurl).append(File.separator)
                                .append("html").append(File.separator)
                                .append(ChannelUrlConstant.first_login)
                                .toString();
                        // Pages are checked in the order INDEX, INDEX2, html/first_login and then
                        // html/BIG_USERCENTER; the first missing one is logged and the rest are
                        // skipped, so true needs all four.
                        if (!new File(sIndexUrlHtml).exists()) {
                            LogUtils.i("检查到本地的登录html文件不存在：" + sIndexUrlHtml);
                        } else if (!new File(sIndex2UrlHtml).exists()) {
                            LogUtils.i("检查到本地的登录html文件不存在：" + sIndex2UrlHtml);
                        } else if (!new File(sFirstLoginHtml).exists()) {
                            LogUtils.i("检查到本地的登录html文件不存在：" + sFirstLoginHtml);
                        } else {

                            String sBigUsercenterHtml = new StringBuilder()
                                    .append(indexurl).append(File.separator)
                                    .append("html").append(File.separator)
                                    .append(ChannelUrlConstant.BIG_USERCENTER)
                                    .toString();
                            if (!new File(sBigUsercenterHtml).exists()) {
                                LogUtils.i("检查到本地的个人中心html文件不存在：" + sBigUsercenterHtml);
                            } else {
                                LogUtils.i("检查到本地的html文件（登录、个人中心、客服）存在");
                                isExist = true;
                            }
                        }
                    } else {
                        LogUtils.i("检查到本地的html文件夹不存在：" + mfile.getAbsolutePath());
                    }
                } else {
                    LogUtils.i("检查到本地的html文件夹不存在：" + sfile.getAbsolutePath());
                }
            } else {
                LogUtils.i("检查到本地的html文件夹不存在：" + sfile.getAbsolutePath());
            }

        }
        return isExist;
    }

}
