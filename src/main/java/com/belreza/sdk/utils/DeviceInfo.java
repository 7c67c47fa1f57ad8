/*
 * Lazily collected map of device facts, filled by init(activity) or on the first getExtraData call
 * using the application context. The getters return copies, so callers cannot change the cached
 * map. getInstance, init and getExtraData are synchronized, which guards the shared map. A later
 * init() collects again and overwrites the same keys.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 设备附加信息：getExtraData() 经 Gson 转成 device_info，getExtraData1() 并入渠道 SDK 的公共参数
 */
public class DeviceInfo {

    private static DeviceInfo instance;
    /**
     * LinkedHashMap keeps the order collect() puts keys in; getExtraData1's HashMap copy does not
     * keep it.
     */
    private final Map<String, String> extraData = new LinkedHashMap<>();

    protected DeviceInfo() {
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public synchronized void init(Activity activity) {
        collect(activity);
    }

    public synchronized Map<String, String> getExtraData() {
        // An empty map means nothing was collected yet, so collection runs only once unless init()
        // is called.
        if (extraData.isEmpty()) {
            collect(SDKUtils.getApp());
        }
        return new LinkedHashMap<>(extraData);
    }

    public Map<String, String> getExtraData1() {
        return new HashMap<>(getExtraData());
    }

    private void collect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        extraData.put("deviceBrand", Build.BRAND);
        extraData.put("deviceModel", Build.MODEL);
        extraData.put("osVersion", Build.VERSION.RELEASE);
        extraData.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        // SUPPORTED_ABIS exists from API 21, and its first entry is the preferred ABI; older
        // devices report CPU_ABI.
        extraData.put("cpuAbi", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI);
        // Raw pixels from the given context's display metrics, for example "1080x2340".
        extraData.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        extraData.put("density", String.valueOf(metrics.densityDpi));
        // Locale.toString form, for example "zh_CN".
        extraData.put("language", Locale.getDefault().toString());
        extraData.put("netType", getNetType(context));
    }

    private static String getNetType(Context context) {
        if (!NetworkUtils.isConnected(context)) {
            return "none";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Anything connected that is not Wi-Fi, such as Ethernet, is reported as "mobile".
        return manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
