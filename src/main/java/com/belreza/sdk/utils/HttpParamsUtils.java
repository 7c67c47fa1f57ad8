/*
 * Fills request parameter maps with common values taken from DevelopInfoUtils and TempSDK, and
 * never overwrites a key the caller already set.
 */
package com.belreza.sdk.utils;

import com.belreza.sdk.TempSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求参数工具类
 */
public class HttpParamsUtils {

    /**
     * 获取公共参数，yqfm_version
     * @param params
     */
    public static void getSDKVersionParams(Map<String,String> params)
    {
        // A null map is logged and skipped, because there is nowhere to write.
        if(params==null){
            LogUtils.e("getSDKVersionParams","params is null");
            return;
        }
        // A version the caller already supplied is kept.
        if(params.containsKey("yqfm_version")) {
            LogUtils.e("getSDKVersionParams","参数已经有yqfm_version了");
            return;
        }
        params.put("yqfm_version", DevelopInfoUtils.getInstance().getSDKVersion());
    }

    /**
     * 填入公共参数；传入null时填入新建的map，返回填好的map
     */
    public static Map<String,String> getCommonParamDatas(Map<String,String> mapDatas) {

        // A null argument gets a fresh map, so the caller always receives a usable map.
        if(mapDatas == null){
            mapDatas = new HashMap<>();
        }

        /*
         * 公共参数，不需要外部穿透
         */
        if(!mapDatas.containsKey("appId")) {
            // Values are stored as strings through concatenation, so an appId of 0 becomes "0".
            mapDatas.put("appId", "" + DevelopInfoUtils.getInstance().getAppID());
        }
        if(!mapDatas.containsKey("channelId")) {
            mapDatas.put("channelId", ""+DevelopInfoUtils.getInstance().getCurrChannel());
        }
        if(!mapDatas.containsKey("logicChannelId")) {
            mapDatas.put("logicChannelId", ""+ TempSDK.getLogicChannel(TempSDK.getInstance().getContext()));
        }
        if(!mapDatas.containsKey("subId")) {
            mapDatas.put("subId", ""+ TempSDK.getInstance().getSubId());
        }
        return mapDatas;
    }
}
