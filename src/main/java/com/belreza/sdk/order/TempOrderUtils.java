/*
 * Builds a signed order request from the pay parameters, the logged-in user's token and device
 * identifiers, posts it to the given URL and turns the JSON reply into an order bean. getOrder
 * does blocking network work, and OrderTask runs it off the main thread. Both methods return null
 * instead of throwing: when there is no token, when any step throws, or when the reply's code is
 * not 0.
 */
package com.belreza.sdk.order;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.TempOrderBean;
import com.belreza.sdk.bean.TempResponse;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.DeviceInfo;
import com.belreza.sdk.utils.GsonCreator;
import com.belreza.sdk.utils.HttpUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TempOrderUtils {
    public static TempOrderBean getOrder(String url, PayParams data, String orderExt) {
        TempOrderBean order = null;
        try {

            UToken tokenInfo = TempSDK.getInstance().getUToken();
            // Without a token no request is sent and null is returned.
            if (tokenInfo == null) {
                LogUtils.e("TempSDK", "The user now not logined. the token is null");
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appID", DevelopInfoUtils.getInstance().getAppID() + "");
                params.put("channelID", DevelopInfoUtils.getInstance().getCurrChannel() + "");
                params.put("logicChannelID", TempSDK.getLogicChannel(TempSDK.getInstance().getContext()) + "");
                params.put("userID", tokenInfo.getUid() + "");
                params.put("productID", data.getProductId());
                params.put("productName", data.getProductName());
                params.put("productDesc", data.getProductDesc());
                // The amount is the unit price times the quantity; for example, price 6 with
                // buyNum 3 sends 18.
                params.put("money", data.getPrice() * data.getBuyNum() + "");
                params.put("roleID", data.getRoleId() + "");
                params.put("roleName", data.getRoleName());
                params.put("serverID", data.getServerId());
                params.put("serverName", data.getServerName());
                params.put("extension", data.getExtension());
                params.put("uToken", tokenInfo.getuToken());
                params.put("versionCode", TempSDK.getInstance().getVersionCode() + "");
                params.put("sdkVersionName", DevelopInfoUtils.getInstance().getSDKVersionName());
                params.put("subID", TempSDK.getInstance().getSubId() + "");
                params.put("roleLevel", data.getRoleLevel() + "");
                params.put("vip", data.getVip());
                params.put("extension", data.getExtension());
                params.put("union", data.getUnion());
                params.put("imei", PhoneUtils.getPhoneIMEI(TempSDK.getInstance().getContext()));
                params.put("androidid", PhoneUtils.getAndroidID(TempSDK.getInstance().getContext()));
                params.put("oaid", PhoneUtils.getOAID());
                params.put("mac", PhoneUtils.getPhoneMAC(TempSDK.getInstance().getContext()));

                // Ratio is sent only when non-zero, so a zero ratio is left out instead of sent as
                // 0.
                if (data.getRatio() != 0) {
                    params.put("ratio", data.getRatio() + "");
                }
                params.put("yqfm_version", DevelopInfoUtils.getInstance().getSDKVersion());

                try {
                    // Device extra data is serialised to JSON and URL-encoded before it goes into
                    // the map; if UTF-8 were unsupported, the field would just be left out.
                    params.put("device_info",
                        URLEncoder.encode(GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (orderExt != null) {
                    params.put("orderExt", orderExt);
                }
                // The signature is computed over every field added so far, so a field put after
                // this line would not be covered; sign itself is added last.
                String sign = JsonUtils.reqDataMD5(params);
                params.put("sign", sign);
                // the user token is kept out of the log
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("uToken");
                LogUtils.d("Pay request params is " + logParams.toString(), "url:" + url);
                // A failing post or parse lands in the outer catch, which leaves order null.
                String result = HttpUtils.httpPost(url, params);
                LogUtils.d("The order result is " + result);
                order = parseOrderResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return order;
    }

    private static TempOrderBean parseOrderResult(String result) {
        TempOrderBean tempOrderBean = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic argument, so Gson can build a
            // TempResponse whose data is a TempOrderBean.
            Type type = new TypeToken<TempResponse<TempOrderBean>>() {
            }.getType();
            TempResponse<TempOrderBean> tempResponse = gson.fromJson(result, type);

            // A null response, as Gson returns for a null or empty reply, or a non-zero code is
            // logged and yields null.
            if (tempResponse != null && tempResponse.getCode() == 0) {
                tempOrderBean = tempResponse.getData();
            } else {
                LogUtils.e("TempOrderUtils -> parseOrderResult", "get order failed", (tempResponse != null ? ("code: " + tempResponse.getCode()) : "tempResponse is null"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempOrderBean;
    }
}
