/*
 * Channel configuration helpers built on the static ChannelConstant state. initSDKData must run
 * first: it fills ChannelConstant.appData, which getMetaData reads, and signMapData uses
 * getMetaData for the signing key. The remaining helpers stand alone: a per-prefix device id kept
 * in shared preferences, a rounded division, and phone-number masking.
 */
package com.talletra.sdk.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.belreza.sdk.PluginFactory;
import com.talletra.sdk.common.bean.SdkParam;
import com.talletra.sdk.common.constant.ChannelConstant;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 渠道SDK数据：清单参数读取、请求签名等
 */
public class SDKDataUtils {

    /**
     * 读取清单文件 application 的 meta-data，设置 ChannelConstant.appData 与 ChannelConstant.initParams
     */
    public static void initSDKData(Application application) {
        ChannelConstant.appData = PluginFactory.getInstance().getMetaData(application);
        ChannelConstant.initParams = new SdkParam(AdcIdUtils.getAdcId(application));
        LogUtils.d("initSDKData", "gameId:" + ChannelConstant.initParams.getGameId(),
                "channelId:" + ChannelConstant.initParams.getChannelId(), "baseUrl:" + ChannelConstant.initParams.getBaseUrl());
    }

    /**
     * 读取 meta-data 的文本值（数字、布尔值转为文本），未配置时返回 defValue
     */
    public static String getMetaData(String key, String defValue) {
        Bundle appData = ChannelConstant.appData;
        // Before initSDKData runs, appData is null and every lookup returns defValue. An integer
        // 123 stored in meta-data comes back as "123".
        if (appData == null || key == null || appData.get(key) == null) {
            return defValue;
        }
        return String.valueOf(appData.get(key));
    }

    /**
     * 请求签名：去掉 sign，按 key 排序，以 key=value&key=value 拼接（null 值为 "null"），
     * 末尾接 meta-data Channel_APPKEY，MD5 小写十六进制放入 sign
     *
     * @return 按 key 排序并带有 sign 的数据
     */
    public static Map<String, String> signMapData(Map<String, String> mapData) {
        // TreeMap keeps keys in natural String order, so a null key in the input makes putAll
        // throw NullPointerException.
        Map<String, String> result = new TreeMap<>();
        if (mapData != null) {
            result.putAll(mapData);
        }
        result.remove("sign");
        StringBuilder buf = new StringBuilder();
        for (Map.Entry<String, String> entry : result.entrySet()) {
            if (buf.length() > 0) {
                buf.append('&');
            }
            buf.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The key is appended straight after the last pair with no separator: {b=2, a=1, sign=x}
        // hashes "a=1&b=2" followed by the key.
        buf.append(getMetaData("Channel_APPKEY", ""));
        result.put("sign", MD5Utils.getMD5(buf.toString()).toLowerCase());
        return result;
    }

    /**
     * 无法读取 IMEI 时使用的设备标识：prefix + 随机串，首次生成后保存，之后保持不变
     */
    public static String getCustomIMEI(Context context, String prefix) {
        SharedPreferences sp = context.getSharedPreferences(ChannelConstant.SHAREDPREFERENCES_CACHE_NAME, Context.MODE_PRIVATE);
        // Each prefix has its own stored id, made of the prefix plus 32 hex characters. apply
        // writes it asynchronously.
        String key = "custom_imei_" + prefix;
        String imei = sp.getString(key, "");
        if (TextUtils.isEmpty(imei)) {
            imei = prefix + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, imei).apply();
        }
        return imei;
    }

    /**
     * v1 / v2，保留 scale 位小数（四舍五入）；v2 为 0 时返回 0
     */
    public static double div(int v1, int v2, int scale) {
        if (v2 == 0) {
            return 0;
        }
        // Examples: div(2, 3, 2) = 0.67, div(1, 8, 2) = 0.13 (0.125 rounds half up), div(5, 0, 2)
        // = 0.
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 手机号脱敏显示：13812345678 -> 138****5678
     */
    public static String formatPhone(String phone) {
        // Input shorter than 11 characters is returned unmasked. Longer input keeps the first
        // three and last four characters, so "+8613812345678" becomes "+86****5678".
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
