/*
 * Fetches the SDK's address map from a configured URL on a background thread. App, channel and
 * version query parameters are added to the URL, and the JSON response is merged through JsonUtils
 * into the address field. A non-empty result is passed to TempSDK, and an APK update check is then
 * started on the main thread. Two static methods return fixed endpoint strings.
 */
package com.belreza.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.updata.ApkUpdata;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UrlUtils {

    /**
     * The map is created once and reused, so entries from an earlier getAllUrls call remain and
     * keys in a new response overwrite them.
     */
    private Map<String, String> address;

    public void getAllUrls() {
        if (address == null)
            address = new HashMap<String, String>();
        // The base address is read on the caller's thread before the worker starts; the query
        // values are read later, on the worker thread.
        final String addr = TempSDK.getInstance().getURL(TempConstants.key_URL); // 读取地址
        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpUrl = addr;
                // 加入参数
                httpUrl += ("?appId=" + DevelopInfoUtils.getInstance().getAppID());
                httpUrl += ("&channelId=" + DevelopInfoUtils.getInstance().getCurrChannel());
                httpUrl += ("&logicChannelId=" + TempSDK.getInstance().getLogicChannel(TempSDK.getInstance().getContext()));
                httpUrl += ("&sdkVersionCode=" + DevelopInfoUtils.getInstance().getSDKVersionCode());
                httpUrl += ("&versionCode=" + TempSDK.getInstance().getVersionCode());
                httpUrl += ("&subId=" + TempSDK.getInstance().getSubId());
                httpUrl += ("&yqfm_version=" + DevelopInfoUtils.getInstance().getSDKVersion());
                String result = HttpUtils.httpGet(httpUrl);
                LogUtils.d("原始地址：" + addr
                        , "组装后的地址：" + httpUrl
                        , "返回结果：" + result);
                JSONObject jObject = JsonUtils.resultMessage(result);

                JsonUtils.jsonObjectInsertToMap(address, jObject);

                // address.size() also counts entries kept from earlier calls, so an empty result
                // here means both the response and the map are empty.
                if (TextUtils.isEmpty(result) || address.size() == 0) {
                    LogUtils.w("请求返回结果为空");
                } else {
                    TempSDK.getInstance().setAddress(address);
                    // ApkUpdata.init is posted to the main thread, and only after setAddress has
                    // stored the new map.
                    TempSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.w("temp sdk ==> ", "start checking the version of apk");
                            LogUtils.d("start checking the version of apk");

                            // 检查APK更新
                            ApkUpdata.getInstance().init(TempSDK.getInstance().getContext());
                        }
                    });
                }
            }
        }).start();
    }

    public static String getPostDeviceInfoUrl() {
        return "https://api.sdkhost.example/index.php/record/index";
    }

    /**
     * 获取消息通知页地址
     */
    public static String getMessageNotification() {
        return "https://static.sdkhost.example/html/douyin/message_notification.html";
    }
}
