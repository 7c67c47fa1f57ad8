/*
 * Builds the parameter maps sent to the server. commonData gathers app ids from
 * ChannelConstant.initParams and device values from PhoneUtils and DeviceInfo. The other builders
 * add request-specific keys and pass the result to SDKDataUtils.signMapData. Two JSON helpers test
 * whether a string parses as an object and flatten an object's top-level values into strings.
 */
package com.talletra.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talletra.sdk.common.constant.ChannelConstant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EnvelopedDataUtil {

    /**
     * 判断字符串是否是json格式
     */
    public static boolean isJson(String content) {
        // Null and the literal "{}" both count as not JSON; "{\"a\":1}" returns true, and a
        // malformed string returns false.
        if (content != null && !content.equals("{}")) {
            try {
                new JSONObject(content);
                return true;
            } catch (JSONException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * json转成普通map类型
     *
     * @param source sourceJson
     * @return Map对象
     */
    public static HashMap<String, String> toHashMap(String source) {
        // Malformed input yields an empty map and nothing is thrown.
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(source);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {// 遍历JSONObject
                String key = it.next();
                Object object = jsonObject.get(key);
                // Integer values are read with getInt; every other value, including nested
                // objects, arrays and longs, is stored in its string form.
                if (object instanceof Integer) {
                    int value = jsonObject.getInt(key);
                    data.put(key, value + "");
                } else {
                    String value = jsonObject.getString(key);
                    data.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 进行数据的签名
     *
     * @param jsondatas 请求时的键值
     * @param context   上下文
     * @return 签名好的数据
     */
    public static Map<String, String> toEnvelopedForReg(Map<String, String> jsondatas, Context context) {
        // Changes the caller's map in place. Common fields are merged after the nonce, so they
        // replace caller keys with the same name; time is in seconds and the nonce has 16
        // characters.
        jsondatas.put("nonceStr", SDKUtils.getRandomString(16));
        jsondatas.putAll(EnvelopedDataUtil.commonData(context));
        jsondatas.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return SDKDataUtils.signMapData(jsondatas);
    }

    /**
     * 应用配置请求数据
     *
     * @param context 上下文
     * @return 签名数据
     */
    public static Map<String, String> appConfigData(Context context, String method) {
        // Starts from commonData and adds config keys, some of them read from XML tags; the map is
        // signed last so that every key is covered.
        Map<String, String> datas = commonData(context);
        datas.put("nonceStr", SDKUtils.getRandomString(16));
        datas.put("keywordId", ChannelConstant.initParams.getAdCId());
        datas.put("method", method);
        datas.put("androidid", PhoneUtils.getAndroidId(context));
        datas.put("manufacturer", PhoneUtils.getManufacturer(context));
        datas.put("version", SDKUtils.getVersion(context));
        datas.put("appId", ChannelConstant.initParams.getGameId());
        datas.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        datas.put("adAppId", getAdappid(context));
        datas.put("subId", XmlTools.getXmlTagWithKey(context, "SubId"));
        datas.put("pId", XmlTools.getXmlTagWithKey(context, "NMG_PID"));
        datas.put("adAppId", getAdappid(context));
        return SDKDataUtils.signMapData(datas);
    }

    /**
     * Signs only the order number and app id, without the common device fields.
     */
    public static Map<String, String> checkMediaPayReportData(String orderId) {
        Map<String, String> datas = new HashMap<>();
        datas.put("order_no", orderId);
        datas.put("appId", ChannelConstant.initParams.getGameId());
        return SDKDataUtils.signMapData(datas);
    }

    /**
     * The same two keys as the check report plus report_status set to 1.
     */
    public static Map<String, String> updateMediaPayReportData(String orderId) {
        Map<String, String> datas = new HashMap<>();
        datas.put("order_no", orderId);
        datas.put("appId", ChannelConstant.initParams.getGameId());
        datas.put("report_status", "1");
        return SDKDataUtils.signMapData(datas);
    }

    /**
     * 公共的数据 imei 等
     */
    public static Map<String, String> commonData(Context activity) {
        // Returns a new mutable HashMap on each call, so callers can add keys to it.
        Map<String, String> datas = new HashMap<>();
        datas.put("appId", ChannelConstant.initParams.getGameId());
        datas.put("cpId", ChannelConstant.initParams.getCpId());
        datas.put("channelId", ChannelConstant.initParams.getChannelId());
        datas.put("imei", PhoneUtils.getIMEI(activity));
        datas.put("mac", PhoneUtils.getMacAddress(activity));
        datas.put("appName", SDKUtils.getAppName(activity));
        datas.put("appType", "1");
        datas.put("manufacturer", PhoneUtils.getManufacturer(activity));
        datas.put("version", SDKUtils.getVersion(activity));
        datas.put("sdkVersion", ChannelConstant.initParams.getSdkVersionName());
        datas.put("oaid", ChannelConstant.initParams.getOaid());
        datas.put("androidid", PhoneUtils.getAndroidId(activity));
        LogUtils.d(" oaid ==== " + ChannelConstant.initParams.getOaid() + " android id = " + PhoneUtils.getAndroidId(activity));
        //附加设备扩展信息
        datas.putAll(DeviceInfo.getInstance().getExtraData1());
        return datas;

    }

    /**
     * The first non-empty tag wins, in the order KUAISHOU_APPID, JL_APPID, AD_TX_ACTION_SET_ID; if
     * all are empty the result is an empty string.
     */
    private static String getAdappid(Context context) {
        String adAppid = "";
        String ks_app_id = XmlTools.getXmlTagWithKey(context, "KUAISHOU_APPID");
        String jl_app_id = XmlTools.getXmlTagWithKey(context, "JL_APPID");
        String gdt_app_id = XmlTools.getXmlTagWithKey(context, "AD_TX_ACTION_SET_ID");
        if (!TextUtils.isEmpty(ks_app_id)) {
            LogUtils.d("adAppid = " + ks_app_id);
            adAppid = ks_app_id;
        } else if (!TextUtils.isEmpty(jl_app_id)) {
            LogUtils.d("adAppid = " + jl_app_id);
            adAppid = jl_app_id;
        } else if (!TextUtils.isEmpty(gdt_app_id)) {
            LogUtils.d("adAppid = " + gdt_app_id);
            adAppid = gdt_app_id;
        }
        return adAppid;
    }

}
