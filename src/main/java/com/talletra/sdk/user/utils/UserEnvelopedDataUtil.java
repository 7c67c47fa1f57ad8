/*
 * Builds the signed JSON body for user-center requests. It adds the common parameters, a
 * 16-character random nonceStr, keywordId from the init params, the current session id when there
 * is one, and a timestamp in seconds. It then signs the map through SDKDataUtils.signMapData and
 * serializes the signed map.
 */
package com.talletra.sdk.user.utils;

import android.content.Context;

import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.utils.EnvelopedDataUtil;
import com.talletra.sdk.common.utils.SDKDataUtils;
import com.talletra.sdk.common.utils.SDKUtils;
import com.talletra.sdk.user.ChannelUserCenter;
import com.talletra.sdk.user.bean.ChannelUser;

import java.util.Map;

import org.json.JSONObject;

/**
 * @description: 用户中心接口用加密类
 */
public class UserEnvelopedDataUtil extends EnvelopedDataUtil {
    /**
     * 将一个map补充公共参数并签名后转为json
     *
     * @param  context 上下文
     * @return json
     */
    public static String toEnveloped(Map<String, String> jsondatas , Context context) {
        // Writes into the caller's map, so the caller sees the added keys; any of the caller's
        // keys with the same names are overwritten by these values.
        jsondatas.putAll(commonData(context));
        jsondatas.put("nonceStr", SDKUtils.getRandomString(16));
        jsondatas.put("keywordId", ChannelConstant.initParams.getAdCId());
        ChannelUser channelUser = ChannelUserCenter.getInstance().getChannelUser();
        if (channelUser != null && channelUser.getSessionId() != null) {
            jsondatas.put("sessionId",channelUser.getSessionId());
        }
        // Converts milliseconds to whole seconds; for example, 1234567 ms becomes "1234".
        jsondatas.put("time",String.valueOf(System.currentTimeMillis() / 1000));
        Map<String, String> map = SDKDataUtils.signMapData(jsondatas);
        JSONObject json = new JSONObject(map);

        return json.toString();
    }

}
