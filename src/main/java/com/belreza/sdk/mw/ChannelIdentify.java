/*
 * Bridges real-name identification between the host SDK and the channel game center. identify
 * starts the channel's identification flow. noticeChannelIdentifyInfo takes a JSON result and
 * records the real-name status on the channel user object as a string flag. isIdentify and isAudlt
 * return false whatever JSON was received. The supported-method list is filled once in the
 * constructor with identify and noticeChannelIdentifyInfo.
 */
package com.belreza.sdk.mw;

import android.app.Activity;
import android.text.TextUtils;

import com.talletra.sdk.gamecenter.ChannelGameCenter;
import com.talletra.sdk.user.ChannelUserCenter;
import com.belreza.sdk.inter.IEventStringCallBack;
import com.belreza.sdk.inter.IIdentify;
import com.belreza.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelIdentify implements IIdentify {
    private List<String> identifyMethods = new ArrayList<>();

    public ChannelIdentify(Activity activity) {
        String[] methods = {
                "identify",
                "noticeChannelIdentifyInfo",
        };
        // isSupportMethod checks names against this list, so any newly supported method name has
        // to be added here as well.
        identifyMethods.addAll(Arrays.asList(methods));
    }

    @Override
    public void identify() {
        LogUtils.w("start Channel SDK identify");
        ChannelGameCenter.identify();
    }

    @Override
    public boolean isIdentify() {
        return false;
    }

    @Override
    public boolean isAudlt() {
        return false;
    }

    @Override
    public void noticeChannelIdentifyInfo(String jsonData) {
        // A null or empty string is logged and ignored, leaving the stored real-name flag
        // untouched.
        if (TextUtils.isEmpty(jsonData)) {
            LogUtils.e("jsonData is empty");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            boolean isRealName = false;
            boolean isAdult = false;
            // A missing key keeps the default false, so an empty object {} is recorded as not
            // real-named.
            if (jsonObject.has("isRealName")) {
                isRealName = jsonObject.getBoolean("isRealName");// 是否已经实名
            }
            if (jsonObject.has("isAdult")) {
                isAdult = jsonObject.getBoolean("isAdult");// 是否是成年
            }
            LogUtils.w("noticeChannelIdentifyInfo",
                    "isRealName(是否已经实名):" + isRealName,
                    "isAdult(是否是成年)：" + isAdult
            );
            // Only isRealName reaches the user object, and isAdult is just logged; for example
            // {"isRealName":true} stores "0", while false or a missing key stores "1".
            ChannelUserCenter.getInstance().getChannelUser().setOpenRealName(isRealName ? "0" : "1");// 0是已经实名，1是没有实名

        } catch (JSONException e) {
            // Malformed JSON or a non-boolean value throws JSONException; it is only printed, and
            // the previously stored flag stays as it was.
            e.printStackTrace();
        }

    }

    @Override
    public void realNameAuthentication(IEventStringCallBack callBack) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        if (identifyMethods != null && identifyMethods.size() > 0) {
            return identifyMethods.contains(methodName);
        }
        return false;
    }
}
