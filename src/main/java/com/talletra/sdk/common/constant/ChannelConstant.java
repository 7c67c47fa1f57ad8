/*
 * Process-wide static state and meta-data key names shared across the channel code. initParams and
 * appData read as null until SDKDataUtils.initSDKData assigns them. isOnline starts true and
 * IS_SWITCH starts false. Any code can reassign the non-final fields, so their values depend on
 * call order at runtime.
 */
package com.talletra.sdk.common.constant;

import android.Manifest;
import android.os.Bundle;

import com.talletra.sdk.common.bean.SdkParam;

/**
 * 渠道SDK的全局参数与常量
 */
public class ChannelConstant {

    /**
     * 初始化参数，由 SDKDataUtils.initSDKData 根据清单文件 meta-data 生成
     */
    public static SdkParam initParams;

    /**
     * 清单文件中 application 的 meta-data，由 SDKDataUtils.initSDKData 设置
     */
    public static Bundle appData;

    /**
     * 是否为线上环境
     */
    public static boolean isOnline = true;

    /**
     * H5资源包解压目录，以及目录下的资源文件夹名
     */
    public static String DIST_PATH;
    /**
     * Both DIST fields start null and have no default.
     */
    public static String DIST_NAME;

    /**
     * 是否为切换账号（注销后重新登录）
     */
    public static boolean IS_SWITCH = false;

    /**
     * meta-data：请求权限的方式，1 渠道SDK所需权限，2 清单中声明的全部权限，其他不请求
     */
    public static final String REQUEST_PERMISSION = "REQUEST_PERMISSION";

    /**
     * meta-data：是否启用微信插件（boolean）
     */
    public static final String KEY_USER_PLUGIN_WX = "MODULE_USER_PLUGIN_WX";

    /**
     * meta-data：广告渠道号（APK 尾部无广告信息时使用），同时是 APK 尾部广告信息的标记
     */
    public static final String LOGIN_ADCHANNEL_PREFIX = "LOGIN_ADCHANNEL";

    /**
     * 渠道SDK缓存的 SharedPreferences 文件名
     */
    public static final String SHAREDPREFERENCES_CACHE_NAME = "channel_sdk_cache";

    /**
     * 是否首次登录的缓存键
     */
    public static final String Channel_ISFIRSTLOGIN = "Channel_ISFIRSTLOGIN";

    /**
     * 只能在系统设置界面授予的权限
     */
    public static final String[] PERMISSION_NEED_SETTING = {
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.REQUEST_INSTALL_PACKAGES
    };
}
