/*
 * Turns login JSON into a ChannelUser in two steps. parseChannelLoginBean reshapes the server's
 * nested "data" object into a flat JSON string, renaming uname to userName and id to uid.
 * parseUser then reads those keys into a ChannelUser. Both methods return null when
 * EnvelopedDataUtil.isJson rejects the input or when parsing throws JSONException.
 */
package com.talletra.sdk.user.utils;

import com.talletra.sdk.common.utils.EnvelopedDataUtil;
import com.talletra.sdk.user.bean.ChannelUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: JSON转换类
 */
public class JsonHolderUtils {

    /**
     * 解析sdk登录返回的data
     *
     * @param data 登录data
     */
    public static ChannelUser parseUser(String data) {
        if (EnvelopedDataUtil.isJson(data)) {
            ChannelUser channelUser = new ChannelUser();
            try {
                JSONObject jsonObject = new JSONObject(data);
                // The opt getters never throw for a missing key; they fall back to false, an empty
                // string or 0.
                channelUser.setIsTourists(jsonObject.optBoolean("isTourists"));
                channelUser.setMethod(jsonObject.optString("method"));
                channelUser.setMobile(jsonObject.optString("mobile"));
                channelUser.setSessionId(jsonObject.optString("sessionId"));
                channelUser.setUid(jsonObject.optInt("uid"));
                channelUser.setUserName(jsonObject.optString("userName"));
                channelUser.setOpenRealName(jsonObject.optString("openRealName"));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return channelUser;
        }
        return null;
    }

    /**
     * 解析接口返回的user登录后返回字段
     *
     * @param dataStr 待转化的json串
     * @return json串
     */
    public static String parseChannelLoginBean(String dataStr) {
        if (EnvelopedDataUtil.isJson(dataStr)) {
            //转换
            try {
                JSONObject jsonObject = new JSONObject(dataStr);

                // Unlike the opt getters, this throws JSONException when "data" is missing or is
                // not an object, and the method then returns null.
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                JSONObject object = new JSONObject();
                object.put("userName", jsonObjectData.optString("uname"));
                object.put("uid", jsonObjectData.optInt("id"));
                object.put("mobile", jsonObjectData.optString("mobile"));
                object.put("sessionId", jsonObjectData.optString("sessionId"));
                object.put("isTourists", 1);
                object.put("openRealName", hasRealName(jsonObjectData.optString("isRealName")));
                object.put("method", "");

                return object.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    //isRealName为"1"时返回"0"，否则返回"1"
    private static String hasRealName(String isRealName) {
        // optString yields an empty string when isRealName is missing, so a missing value maps to
        // "1".
        return isRealName.equals("1") ? "0" : "1";
    }


}
