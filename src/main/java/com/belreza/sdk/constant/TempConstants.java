/*
 * Holds the strings and fixed arrays the SDK shares: config keys, URL-list keys, SharedPreferences
 * file names, the permissions and activities to declare in the manifest, permissions that need the
 * settings screen, and a channel ID list. Every member is a static constant, so the class serves
 * only as a namespace.
 */
package com.belreza.sdk.constant;

import android.Manifest;

/**
 * Key names: developer config (assets/yqfm_developer_config.properties) keys and the keys of the
 * server's URL list (read through TempSDK.getURL) are the same strings.
 */
public class TempConstants {
    /* 开发者配置 */
    public static final String KEY_APPID = "AppID";
    /**
     * The config file must spell these keys exactly as written here, because SDKParams looks them
     * up in a HashMap, which matches case-sensitively.
     */
    public static final String KEY_APPKEY = "AppKey";
    public static final String KEY_CHANNEL = "Channel";
    public static final String KEY_LOGCAT = "Logcat";
    public static final String KEY_CHECK = "Check";
    public static final String KEY_REQ_PERMISSION = "ReqPermission";
    public static final String KEY_SPLASH = "Splash";
    public static final String KEY_PRIVACY_POPUP = "PrivacyPopup";
    /**
     * The stored string YqfmVersion differs from the constant's name, so search for the string
     * when tracing a config entry.
     */
    public static final String KEY_VERSION = "YqfmVersion";
    public static final String key_SDK_VERSION_CODE = "SDKVersionCode";
    public static final String key_SDK_VERSION_NAME = "SDKVersionName";
    public static final String key_ORIENTATION = "Orientation";
    public static final String key_URL = "urlListURL";

    /* 地址列表 */
    public static final String KEY_AUTH_URL = "authURL";
    /**
     * URL-list keys are matched by exact string, like the config keys above.
     */
    public static final String KEY_UPDATE_URL = "checkUpdateURL";
    public static final String KEY_SUBMIT_URL = "submitURL";
    public static final String KEY_ADV_URL = "advURL";
    public static final String KEY_ANTIADDICTION_URL = "antiAddictionURL";
    public static final String KEY_REALNAME_URL = "realNameURL";
    public static final String KEY_NAMEAUTH_URL = "nameAuthURL";
    public static final String KEY_ORDER_URL = "orderURL";
    public static final String KEY_IDENTIFY_INFO_URL = "identifyInfoURL";

    /* SharedPreferences 文件名 */
    public static final String SP_FILE_ACTIVATION = "sp_yqfm_activation";
    /**
     * This is a separate preferences file from the activation one, so clearing either file leaves
     * the other's entries intact.
     */
    public static final String SP_FILE_REPORT_FUNINVOKED = "sp_yqfm_report_funinvoked";

    /**
     * 需要在AndroidManifest.xml中声明的权限
     */
    public static final String[] SDK_PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * 需要在AndroidManifest.xml中声明的SDK Activity
     */
    public static final String[] SDK_ACTIVITIES = {
            "com.belreza.sdk.impl.HWGameActivity",
            "com.belreza.sdk.identify.HWGameIDActivity",
            "com.belreza.sdk.antiaddiction.TempAntiAddictionActivity",
            "com.belreza.sdk.pay.activity.PayContainerActivity",
    };

    /**
     * 只能到设置页面授权的权限（悬浮窗、修改系统设置）
     */
    public static final String[] PERMISSION_NEED_SETTING = {
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_SETTINGS,
    };

    /**
     * 需要检查游戏Activity配置的渠道号
     */
    public static final Integer[] IGNORE_CHANNELIDS = {1788};
}
