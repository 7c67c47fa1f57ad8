/*
 * Builds signed JSON request bodies for the payment server. setPayData copies a ChannelPayParam
 * into a map the caller supplies, for the addOrderInfo call. toEnveloped and toEnvelopedForPay
 * then add app ids, device identifiers and a Unix-seconds timestamp to the caller's own map, pass
 * it to SDKDataUtils.signMapData and return the signed result as JSON text. Every method reads the
 * shared ChannelConstant.initParams without a null check.
 */
package com.talletra.sdk.pay.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.utils.DeviceInfo;
import com.talletra.sdk.common.utils.EnvelopedDataUtil;
import com.talletra.sdk.common.utils.GsonCreator;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.PhoneUtils;
import com.talletra.sdk.common.utils.SDKDataUtils;
import com.talletra.sdk.common.utils.SDKUtils;
import com.talletra.sdk.pay.bean.ChannelPayParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayEnvelopedDataUtil extends EnvelopedDataUtil {

    //设置 下单 参数
    public static Map setPayData(ChannelPayParam param, Map<String,String> data)
    {
        data.put("productId",param.getProductId());
        data.put("productName",param.getProductName());
        // An empty or null description falls back to the product name, so productDesc then carries
        // the same text as productName.
        data.put("productDesc",TextUtils.isEmpty(param.getProductDesc())?param.getProductName():param.getProductDesc());
        // Concatenating with an empty string stores the amount's text form, whatever its numeric
        // type.
        data.put("amount",param.getAmount()+"");
        data.put("cpOrderNo",param.getCpOrderNo());
        data.put("roleId",param.getRoleId());
        data.put("roleName",param.getRoleName());
        data.put("uid",param.getUid());
        data.put("serverId",param.getServerId());
        data.put("platform","2");
        data.put("method","addOrderInfo");
        data.put("sdkVersion", ChannelConstant.initParams.getSdkVersionName());
        data.put("sessionId",param.getSessionId());
        return data;
    }

    //补充通用参数并签名，返回 JSON 字符串
    public static String toEnveloped(Map<String,String> jsondatas, Context context)
    {
        // A new 16-character random nonce is added on each call, so two otherwise identical
        // requests still differ before signing.
        jsondatas.put("nonceStr",SDKUtils.getRandomString(16));

        jsondatas.put("appId",ChannelConstant.initParams.getGameId());
        jsondatas.put("imei", PhoneUtils.getIMEI(context));
        jsondatas.put("mac", PhoneUtils.getMacAddress(context));
        jsondatas.put("androidid", PhoneUtils.getAndroidId(context));
        jsondatas.put("oaid", ChannelConstant.initParams.getOaid());
        jsondatas.put("keywordId", ChannelConstant.initParams.getAdCId());
        try {
            // The extra device data is turned into JSON by Gson and URL-encoded as UTF-8 so it
            // fits in one string value; if encoding throws, device_info is left out and signing
            // goes on.
            jsondatas.put("device_info", URLEncoder.encode(GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Whole seconds: a currentTimeMillis of 12345678 becomes "12345".
        jsondatas.put("time",String.valueOf(System.currentTimeMillis()/1000));
        // Signing runs after every field is set, so a key added to the map later would not be
        // covered by the signature.
        Map<String,String> data= SDKDataUtils.signMapData(jsondatas);
        JSONObject jsonObject=new JSONObject(data);
        return jsonObject.toString();
    }

    //补充支付参数并签名，返回 JSON 字符串（customInfo 作为 JSON 对象写入）
    public static String toEnvelopedForPay(Map<String,String> jsondatas, Context context)
    {
        jsondatas.put("appId",ChannelConstant.initParams.getGameId());
        jsondatas.put("time",String.valueOf(System.currentTimeMillis()/1000));
        jsondatas.put("channelId",ChannelConstant.initParams.getChannelId());
        jsondatas.put("keywordId",ChannelConstant.initParams.getAdCId());
        jsondatas.put("imei",PhoneUtils.getIMEI(context));
        jsondatas.put("androidid",PhoneUtils.getAndroidId(context));
        jsondatas.put("oaid",ChannelConstant.initParams.getOaid());
        jsondatas.put("mac", PhoneUtils.getMacAddress(context));
        jsondatas.put("appType","1");
        // 空值不发送，也不参与签名
        jsondatas.values().removeAll(Collections.singleton(null));

        Map<String,String> data=SDKDataUtils.signMapData(jsondatas);
        JSONObject jsonObject=new JSONObject();
        for(String key : data.keySet()){
            String value = data.get(key);
            if (null != value) {
                // customInfo is nested as a JSON object when its text holds both braces, e.g.
                // {"a":1} is written as an object rather than a quoted string. If parsing throws,
                // the error is only printed and customInfo is missing from the output, though it
                // was part of the signed data. All other values are written as strings.
                if (key.equals("customInfo") && value.contains("{") && value.contains("}")) {
                    try {
                        jsonObject.put(key,new JSONObject(value));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        jsonObject.put(key, data.get(key).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        LogUtils.d("pay ============ json="+jsonObject.toString());
        return jsonObject.toString();
    }
}
