/*
 * Collects device identifiers and hardware details into a parameter map, marks the report as a new
 * or repeat activation from a date kept in shared preferences, signs the map and posts it
 * asynchronously to the device-info URL. postToService does all of this on the caller's thread
 * until the request is queued, and the server's answer is only logged. countDay supplies the day
 * gap used for the activation choice.
 */
package com.belreza.sdk.deviceInfor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.utils.DeviceInfo;
import com.belreza.sdk.utils.GsonCreator;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;
import com.belreza.sdk.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上报设备信息
 */

public class TempPostDeviceInfo {

    private Context context;

    public TempPostDeviceInfo(Context context) {
        this.context = context;
    }

    public void postToService() {

        LogUtils.d("postToService===1");
        String imei = PhoneUtils.getPhoneIMEI(context);
        Map<String, String> params = new HashMap<>();
        // sdk公用
        HttpParamsUtils.getCommonParamDatas(params);

        params.put("imei", imei);
        params.put("oaid", PhoneUtils.getOAID());
        params.put("androidid", PhoneUtils.getAndroidID(context));
        params.put("imsi", "" + PhoneUtils.getPhoneIMSI(context));
        params.put("px", "" + PhoneUtils.getPhoneResolution());
        params.put("model", "" + PhoneUtils.getPhoneModelType());
        params.put("mac", "" + PhoneUtils.getPhoneMAC(context));
        LogUtils.d("mac=====" + PhoneUtils.getPhoneMAC(context));
        params.put("factory", "" + PhoneUtils.getPhoneBrand());
        try {
            // The extra device data is turned into JSON and then URL-encoded as UTF-8. If encoding
            // throws, device_info is left out of the map.
            params.put("device_info", URLEncoder.encode(GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SharedPreferences preferences = TempSDK.getInstance().getApplication().getSharedPreferences(TempConstants.SP_FILE_ACTIVATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        boolean isActivation = preferences.getBoolean("isActivation", false);
        // 初始化激活，存储时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String currentDate = sdf.format(curDate);
        // activation is "1" on the first run or when more than 30 whole days separate the stored
        // date from today, and "2" otherwise. Example: a stored date 31 days back gives 31 and
        // "1", while exactly 30 gives "2". A missing stored date fails to parse, so countDay
        // returns 0 and the value is "2".
        if (isActivation) {
            //已经激活过了
            String activationDate = preferences.getString("activationDate", "");
            long countDay = countDay(activationDate, currentDate);
            if (countDay > 30) {
                params.put("activation", "1");
                Log.e("TAG", "当大于30天，重新算激活");
            } else {
                Log.e("TAG", "已激活");
                params.put("activation", "2");
            }
        } else {
            Log.e("TAG", "初次激活");
            params.put("activation", "1");
            editor.putBoolean("isActivation", true);
            editor.commit();
        }
        // This runs on every call, so the stored date is the last report, not the first
        // activation.
        editor.putString("activationDate", currentDate);
        editor.commit();

        // 插入sdk的版本号
        HttpParamsUtils.getSDKVersionParams(params);

        // The signature covers every parameter added so far, including the SDK version fields. Any
        // parameter that must be signed has to be put before this line.
        String sign = JsonUtils.reqDataMD5(params);
        params.put("sign", sign);

        RequestParams requestParams = new RequestParams(params, UrlUtils.getPostDeviceInfoUrl());

        RequestTask requestTask = new RequestTask(new ReqResult() {
            @Override
            public void requestResult(String result) {
                LogUtils.d("上传的手机信息：" + String.valueOf(params), "url:" + UrlUtils.getPostDeviceInfoUrl(), " The TempPostDeviceInfo result is " + result);
            }
        });
        // The task runs on the shared AsyncTask pool, so postToService returns before the server
        // answers.
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams);

        LogUtils.d("postToService===2");
    }

    /**
     * 计算两个日期（yyyy-MM-dd）之间相差的天数
     */
    public static long countDay(String dateOne, String dateTwo) {
        // Both strings are parsed to local midnight, and the millisecond difference is divided by
        // 86,400,000 with truncation. Example: dates three days apart give 259,200,000 /
        // 86,400,000 = 3. A parse failure returns 0, and a later first date gives a negative
        // count.
        long dayNumber = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date aDate = sdf.parse(dateOne);
            Date bDate = sdf.parse(dateTwo);
            long l = bDate.getTime() - aDate.getTime();
            dayNumber = l / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayNumber;
    }
}
