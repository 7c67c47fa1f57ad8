/*
 * Turns page-supplied JSON into string maps, adds order, app, device and time fields, and signs
 * the result for the payment server. toHashMap and setPayData build the map; toEnveloped or
 * toEnvelopedForPay add their own fields and pass it to signMapData, which sorts the keys, hashes
 * the joined pairs plus the app key with MD5 and stores the hex digest under sign. The maps passed
 * in are changed in place.
 */
package com.belreza.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.pay.bean.TempPayParam;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PayEnvelopedDataUtil
 * @Description: 打包数据 生成签名
 */
public class PayEnvelopedDataUtil {

    /**
     * Returns a new map of the top-level keys; Integer values become decimal text and all others
     * go through getString. If the JSON cannot be parsed or read, the exception is printed and the
     * entries gathered so far, possibly none, are returned.
     */
    public static HashMap<String, String> toHashMap(String json) {
        HashMap<String, String> data = new HashMap<String, String>();
        // 将json字符串转换成jsonObject
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            Iterator it = jsonObject.keys();

            // 遍历jsonObject数据，添加到Map对象
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                Object object = jsonObject.get(key);
                if (object instanceof Integer) {
                    int value = jsonObject.getInt(key);
                    data.put(key, "" + value);
                } else {
                    data.put(key, jsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Writes the order fields into the given map, replacing any same-named keys, and returns that
     * same map.
     */
    public static Map setPayData(TempPayParam param, Map<String, String> map) {
        map.put("productId", param.getProductId());
        map.put("productName", param.getProductName());

        String productDesc = param.getProductDesc();
        // An empty or null description falls back to the product name.
        if (TextUtils.isEmpty(productDesc)) {
            productDesc = param.getProductName();
        }
        map.put("productDesc", productDesc);

        map.put("amount", "" + param.getAmount());
        map.put("cpOrderNo", param.getCpOrderNo());

        map.put("roleId", param.getRoleId());
        map.put("roleName", param.getRoleName());
        map.put("uid", param.getUid());

        map.put("serverId", param.getServerId());

        map.put("platform", "2");
        map.put("method", "addOrderInfo");

        map.put("sdkVersion", DevelopInfoUtils.getInstance().getSDKVersion());
        map.put("sessionId", param.getSessionId());

        return map;
    }


    public static String toEnveloped(Map<String, String> jsondatas, Context context) {
        // 添加结尾 nonce
        jsondatas.put("nonceStr", getRandomString(16));      // 随机数
        jsondatas.put("appId", "" + DevelopInfoUtils.getInstance().getAppID());
        jsondatas.put("imei", PhoneUtils.getPhoneIMEI(context));
        jsondatas.put("mac", PhoneUtils.getPhoneMAC(context));
        jsondatas.put("time", String.valueOf(System.currentTimeMillis() / 1000));       //秒

        Map<String, String> map = PayEnvelopedDataUtil.signMapData(jsondatas);
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    public static String toEnvelopedForPay(Map<String, String> jsondatas, Context context) {
        LogUtils.d("channel======" + TempSDK.getLogicChannel(TempSDK.getInstance().getContext()));
        jsondatas.put("appId", "" + DevelopInfoUtils.getInstance().getAppID());
        jsondatas.put("time", String.valueOf(System.currentTimeMillis() / 1000));       //秒
        jsondatas.put("channelId", "" + TempSDK.getLogicChannel(TempSDK.getInstance().getContext()));

        jsondatas.put("imei", PhoneUtils.getPhoneIMEI(context));
        jsondatas.put("appType", "1");
        // 空值不发送，也不参与签名
        jsondatas.values().removeAll(Collections.singleton(null));

        Map<String, String> map = PayEnvelopedDataUtil.signMapData(jsondatas);

        JSONObject json = new JSONObject();

        for (String s : map.keySet()) {
            String value = map.get(s);
            if (value != null) {
                // A customInfo value that looks like JSON is embedded as a nested object, though
                // its sign was computed over the plain string; if it does not parse, the key is
                // left out of the output.
                if (s.equals("customInfo") && value.contains("{") && value.contains("}")) {
                    try {
                        json.put(s, new JSONObject(value));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        json.put(s, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return json.toString();
    }

    /**MD5签名数据处理，要求如下：<br/>
     * 1、按照key名称排序，key=value&key=value的格式拼接成字符串<br/>
     * 2、上述字符串+appKey 进行MD5计算，结果放入签名字段sign。<br/>
     *
     * @param mapData 要做签名处理的Map数据
     * @return 排序并带有sign字段的Map数据
     */
    public static Map<String, String> signMapData(Map<String, String> mapData) {
        Map<String, String> result = null;
        if (mapData == null) {
            return new HashMap<String, String>();
        }
        //按照key名称排序
        result = sortMapByKey(mapData);
        //获取所有key键，组成key=value&key=value的格式拼接成字符串
        Set<String> keySet = result.keySet();
        // count tracks the position so no separator follows the last pair: for {b=2, a=1} the
        // sorted text is a=1&b=2, and the app key is appended to that before hashing.
        int count = 1;
        StringBuffer buf = new StringBuffer();
        for (String key : keySet) {
            buf.append(key + "=" + result.get(key) + (count == keySet.size() ? "" : "&"));
            count++;
        }
        // Kept only for the log; the hashed text is this plus the app key.
        String unsigned = buf.toString();
        //Md5加密
        buf.append(DevelopInfoUtils.getInstance().getAppKey());
        String sign = getMD5(new String(buf));
        LogUtils.i("加密前：" + unsigned, "加密后：" + sign);
        // sign is added after hashing, so it is not part of its own input; since the map is a
        // TreeMap it lands in sorted key order.
        result.put("sign", sign);
        return result;
    }


    /**
     * Md5加密算法
     *
     * @param val 参数字符串
     * @return 十六进制小写的MD5值
     */
    private static String getMD5(String val) {
        //十六进制下数字到字符的映射数组
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes());
            byte[] md = md5.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is widened with sign extension, but shifting and masking with 0xf keep
                // just the high nibble: byte 0xAB gives 'a' then 'b', and 16 digest bytes give 32
                // characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            // If hashing throws, the exception is dropped and null is returned.
            result = new String(str);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 按照key名称排序
     *
     * @param map 要进行排序的Map数据
     * @return 按照key名称排序之后的Map数据
     */
    private static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        // A TreeMap ordered by String.compareTo sorts keys by UTF-16 code unit, so uppercase
        // letters come before lowercase.
        Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {

            return str1.compareTo(str2);
        }
    }


    /**
     * 生成随机数（字母数字）
     *
     * @param length 生成字符串的长度
     * @return 随机字符串
     */
    private static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 62 letters and digits.
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
}
