/*
 * Defines the names of the SDK's reporting events and two helpers for that reporting:
 * getADBaseParams fills a caller's map with app, channel, device and version fields, and
 * readActivationRecord keeps one boolean per appID in SharedPreferences. reportFunInvoked uses
 * that flag for the activation event so that one device reports activation for an appID once.
 * Reading the flag also sets it, so the first call for an appID returns false and every later call
 * returns true.
 */
package com.belreza.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;

import java.util.Map;

public class TempAnalyticsUtils {

    /**
     * Each SDK event name is built when the class loads by uppercasing "yqfm" and appending a
     * suffix; the CHANNEL_ names below have no prefix.
     */
    public static final String ADDATA_TYPE_SDKAPPACTIV = "yqfm".toUpperCase() + "SDK_APPACTIV";    // 激活应用

    public static final String ADDATA_TYPE_SDKLOGINAPI = "yqfm".toUpperCase() + "SDK_LOGINAPI";    // 调用登录接口

    public static final String ADDATA_TYPE_SDKLOGINSUC = "yqfm".toUpperCase() + "SDK_LOGINSUC";    // 登录成功

    public static final String ADDATA_TYPE_SDKLOGINFAIL = "yqfm".toUpperCase() + "SDK_LOGINFAIL";    // 登录失败

    public static final String ADDATA_TYPE_SDKORDERAPI = "yqfm".toUpperCase() + "SDK_ORDERAPI";    // 调用支付接口

    public static final String ADDATA_TYPE_SDKORDERSUC = "yqfm".toUpperCase() + "SDK_ORDERSUC";    // 支付成功

    public static final String ADDATA_TYPE_SDKORDERFAIL = "yqfm".toUpperCase() + "SDK_ORDERFAIL";    // 支付失败

    public static final String ADDATA_TYPE_SDKSUBMIT = "yqfm".toUpperCase() + "SDK_SUBMIT";            // 角色上报

    public static final String ADDATA_TYPE_CHANNELPAYSUC = "CHANNEL_PAYSUC";    // 第三方渠道支付成功

    public static final String ADDATA_TYPE_CHANNELPAYFAIL = "CHANNEL_PAYFAIL";    // 第三方渠道支付失败

    public static final String ADDATA_TYPE_CHANNELLOGINFAIL = "CHANNEL_LOGINFAIL";    // 第三方渠道登录失败




    public static void reportFunInvoked(final String adData_type) {


        // equals is tested first, so the activation flag is read, and set, only for the activation
        // event; a null adData_type throws NullPointerException here.
        if (adData_type.equals(ADDATA_TYPE_SDKAPPACTIV) && readActivationRecord()) {

            // SDK激活数据，用户激活只上报一次
            return;
        }

    }

    // 填充上报所需的基础参数
    public static Map<String, String> getADBaseParams(Map<String, String> params) {

        // The "" + prefix turns numbers into strings and a null value into "null". If a getter
        // throws, filling stops there, the keys already put stay in the map, and the same map
        // object is still returned.
        try {

            params.put("appID", "" + DevelopInfoUtils.getInstance().getAppID());
            params.put("channelID", "" + DevelopInfoUtils.getInstance().getCurrChannel());
            params.put("logicChannelID", "" + TempSDK.getInstance().getLogicChannel(TempSDK.getInstance().getContext()));
            params.put("imei", PhoneUtils.getPhoneIMEI(TempSDK.getInstance().getApplication()));
            params.put("mac", PhoneUtils.getPhoneMAC(TempSDK.getInstance().getApplication()));
            params.put("sdkVersionCode", DevelopInfoUtils.getInstance().getSDKVersionCode());
            params.put("sdkVersionName", DevelopInfoUtils.getInstance().getSDKVersionName());
            params.put("versionCode", "" + TempSDK.getInstance().getVersionCode());
            params.put("subID", "" + TempSDK.getInstance().getSubId());
            params.put("from", "yqfm".toUpperCase() + "SDK_CLIENT");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }


    // 检查是否存在此ActivationRecord，用于控制一台设备一个appID只上报一次激活数据
    public static boolean readActivationRecord() {

        // The preferences file is named by TempConstants.SP_FILE_REPORT_FUNINVOKED, and each appID
        // gets its own key, "appid" followed by the ID.
        SharedPreferences sharedPreferences = TempSDK.getInstance().getApplication().getSharedPreferences(TempConstants.SP_FILE_REPORT_FUNINVOKED, Context.MODE_PRIVATE);

        boolean appActivR = sharedPreferences.getBoolean("appid" + DevelopInfoUtils.getInstance().getAppID(), false);

        // Check-and-set: on the first call for an appID the stored value is false, true is written
        // and false is returned, so the caller goes on to report. commit writes synchronously, so
        // a second call right after sees true.
        if (!appActivR) {
            Editor editor = sharedPreferences.edit();

            editor.putBoolean("appid" + DevelopInfoUtils.getInstance().getAppID(), true);
            editor.commit();
        }

        return appActivR;

    }


}
