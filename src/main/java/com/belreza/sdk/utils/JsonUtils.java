/*
 * Handles server JSON and request signing. resultMessage uses isJson, then returns the "data"
 * object only when "code" is 0. jsonObjectInsertToMap flattens a JSONObject into a string map.
 * reqDataMD5 sorts the map with sortMapByKey, joins it as key=value pairs, appends the app key
 * from DevelopInfoUtils and hashes the result with EncryptUtils.md5.
 */
package com.belreza.sdk.utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belreza.sdk.TempSDK;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*******
 *
 *返回JSON数据规范：
 * {"code":错误吗，"data":返回数据，null 或 JSOBObject
 *
 *正常返回：code为0,且data为JSOBObject，
 *
 *错误返回：  code非0，
 *         data只有一个字段：msg:错误信息。
 ******/

public class JsonUtils {

    /**
     * 判断是否是JSON
     *
     * @param json
     * @return
     */
    public static boolean isJson(String json) {
        // "{}" is rejected as not JSON. For any other text, parsing decides, and a top-level JSON
        // array also fails here because JSONObject needs an object.
        if (json == null || json.equals("{}")) {
            return false;
        }
        try {
            new JSONObject(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /*
     * json object数据插入到map中
     */
    public static void jsonObjectInsertToMap(Map<String, String> map, JSONObject reqJSObj) {
        if (reqJSObj != null) {
            try {
                Object objParam;
                String strTemp;
                // Any exception stops the copy silently, and the keys copied before it stay in the
                // map.
                Iterator<?> it = reqJSObj.keys();
                while (it.hasNext()) {
                    strTemp = String.valueOf(it.next());
                    objParam = reqJSObj.get(strTemp);
                    //int 转为字符串，其余按字符串读取
                    if (objParam instanceof Integer) {
                        map.put(strTemp, "" + reqJSObj.getInt(strTemp));
                    } else {
                        map.put(strTemp, reqJSObj.getString(strTemp));
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * 使用Map按key进行排序
     *
     * @param map
     * @return
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null) {
            return null;
        }

        // The comparator matches String natural order, which puts uppercase keys before lowercase
        // ones, so "Z" sorts before "a".
        Map<String, String> sortMap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });

        sortMap.putAll(map);

        return sortMap;
    }

    /*
    请求数据MD5加密
     */
    public static String reqDataMD5(Map<String, String> reqData) {
        if (reqData == null) {
            return "";
        }
        //map按照key排好序
        Map<String, String> rdKeySortV = sortMapByKey(reqData);

        // For {b=2, a=1} the pairs build to "a=1&b=2".
        StringBuffer rdKeyValue = new StringBuffer();
        Set<String> keySet = rdKeySortV.keySet();
        // The counter starts at 1 so that the last pair gets no trailing "&".
        int reqKeySetIndex = 1;
        for (String key : keySet) {
            rdKeyValue.append(key).append("=").append(rdKeySortV.get(key)).
                    append(reqKeySetIndex == keySet.size() ? "" : "&");
            reqKeySetIndex++;
        }

        //日志中不输出 appKey
        String rdPlain = rdKeyValue.toString();
        String appKey = DevelopInfoUtils.getInstance().getAppKey();
        // The app key is appended directly after the last pair with no separator, for example
        // "a=1&b=2" followed by the key.
        rdKeyValue.append(appKey);

        // The digest is lower-cased before it is returned.
        String rdGetKey = EncryptUtils.md5(rdKeyValue.toString()).toLowerCase();

        // Logs the plain string captured before the app key was appended.
        LogUtils.w("加密前：" + rdPlain, "加密后：" + rdGetKey);
        return rdGetKey;
    }

    /*
     * 解析数据
     * 返回的 JOSNObject：为代码错误时，只解析错误消息
     *                  为code==0，则为 data解析对象
     * */
    public static JSONObject resultMessage(String result) {
        if (TextUtils.isEmpty(result)) {
            LogUtils.w("传入的参数为空");
            return null;
        }

        int state;

        JSONObject msgData = null;
        if (!isJson(result)) {
            return null;
        }
        try {
            JSONObject dataInfo = new JSONObject(result);
            state = dataInfo.getInt("code");
            // Tokenizes the "data" text to learn whether it is an array or an object. A missing
            // "code" or "data" throws and ends in null.
            Object jsonType = new JSONTokener(dataInfo.getString("data")).nextValue();
            if (jsonType instanceof JSONArray) {
                //数组
                Log.v("temp sdk ==> ", "data type is JSONArray");
                // In the array branch the data is only logged, so msgData stays null and the
                // method returns null.
                JSONArray jsonArray = dataInfo.getJSONArray("data");
                String jsArryDebug = jsonArray != null ? jsonArray.toString() : "null";
                LogUtils.e("详情", "state：" + state + " >>> msg:" + jsArryDebug);
            } else if (jsonType instanceof JSONObject) {
                //对象
                Log.v("temp sdk ==> ", "data type is JSONObject");
                msgData = dataInfo.getJSONObject("data");
                // A nonzero code shows a toast with data.msg and returns null.
                if (state != 0)    //请求码，0为成功，非0为失败
                {
                    Toast.makeText(TempSDK.getInstance().getContext(), "错误码：" + state + ", "
                            + "错误信息：" + msgData.getString("msg"), Toast.LENGTH_SHORT).show();
                    return null;
                }
                if (msgData == null) {
                    Toast.makeText(TempSDK.getInstance().getContext(), "返回数据为空！",
                            Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or lookup failure returns null.
            return null;
        }
        // Non-null only when code is 0 and data is a JSON object. Data that is an array, a string
        // or a number gives null.
        return msgData;
    }
}
