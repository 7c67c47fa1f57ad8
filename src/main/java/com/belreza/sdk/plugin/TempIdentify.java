/*
 * Singleton around the real-name plugin (type 7), falling back to SimpleIdentify when the factory
 * returns none. getPlugin() runs init() on first use, so callers need not call init first.
 * getIdentifyInfo posts a signed request with the current login token on a thread pool.
 * parseIdentifyInfo then stores the reply in TempSDK, tells the channel plugin the real-name
 * state, and may start the anti-addiction timer. Replies that arrive after the token has changed
 * are dropped.
 */
package com.belreza.sdk.plugin;

import android.os.AsyncTask;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.antiaddiction.TempAntiAddiction;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.identify.IdentifyInfo;
import com.belreza.sdk.identify.SimpleIdentify;
import com.belreza.sdk.inter.IEventStringCallBack;
import com.belreza.sdk.inter.IIdentify;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证插件管理（类型7）；没有配置插件时使用 SimpleIdentify
 */
public class TempIdentify {
    /**
     * 20 * 60 = 1200 seconds, used when the reply's interval is missing, zero or negative.
     */
    private static final int DEFAULT_REPORT_TIME = 20 * 60;//秒

    private static TempIdentify instance;
    private IIdentify identifyPlugin;

    private TempIdentify() {
    }

    public static TempIdentify getInstance() {
        if (instance == null) {
            instance = new TempIdentify();
        }
        return instance;
    }

    public void init() {
        // The cast expects the type 7 object to implement IIdentify.
        identifyPlugin = (IIdentify) PluginFactory.getInstance().initPlugin(7);
        if (identifyPlugin == null) {
            identifyPlugin = new SimpleIdentify(TempSDK.getInstance().getContext());
        }
        LogUtils.w("temp identify plugin: " + identifyPlugin);
    }

    /**
     * Lazy init means identifyPlugin is never null after this returns, because init() always ends
     * with at least a SimpleIdentify.
     */
    private IIdentify getPlugin() {
        if (identifyPlugin == null) {
            init();
        }
        return identifyPlugin;
    }

    public boolean isSupport(String methodName) {
        return getPlugin().isSupportMethod(methodName);
    }

    /**
     * A plugin that does not declare isIdentify/isAudlt is answered from the SDK's own identify
     * info, as SimpleIdentify does.
     */
    public boolean isIdentify() {
        // A fresh SimpleIdentify is built on each call when the plugin lacks the method.
        return isSupport("isIdentify") ? getPlugin().isIdentify() : new SimpleIdentify(TempSDK.getInstance().getContext()).isIdentify();
    }

    public boolean isAudlt() {
        return isSupport("isAudlt") ? getPlugin().isAudlt() : new SimpleIdentify(TempSDK.getInstance().getContext()).isAudlt();
    }

    public void realNameAuthentication(IEventStringCallBack callBack) {
        getPlugin().realNameAuthentication(callBack);
    }

    /**
     * @param jsonData {"isRealName":boolean,"isAdult":boolean}
     */
    public void noticeChannelIdentifyInfo(String jsonData) {
        // Silently skipped when the plugin does not declare this method.
        if (isSupport("noticeChannelIdentifyInfo")) {
            getPlugin().noticeChannelIdentifyInfo(jsonData);
        }
    }

    /**
     * After login: POST identifyInfoURL (appId, channelId, logicChannelId, subId, userId, uToken,
     * time in s, yqfm_version, sign). Reply data: createTime (1 verified), isSwitch (1
     * anti-addiction on), isAuth (1 real-name asked before paying), isAdult, forceAuth (1 real-name
     * required), list (JSON array), date (yyyy-MM-dd, server day), interval (report seconds). The
     * info goes to TempSDK, the channel hears the real-name state, and the anti-addiction timer is
     * set up unless it is off or the user is a verified adult.
     */
    public void getIdentifyInfo() {
        UToken token = TempSDK.getInstance().getUToken();
        String url = TempSDK.getInstance().getURL(TempConstants.KEY_IDENTIFY_INFO_URL);
        // Without a login token or a configured URL, nothing is sent.
        if (token == null || url == null) {
            LogUtils.e("getIdentifyInfo", "token:" + token, "url:" + url);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Common params, user fields, time and version params go in first. sign is computed last
        // over every entry put so far, so a param added after it would not be signed.
        HttpParamsUtils.getCommonParamDatas(params);
        params.put("userId", "" + token.getUid());
        params.put("uToken", "" + token.getuToken());
        // Seconds, not milliseconds: 1,234,567 ms is sent as "1234".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        HttpParamsUtils.getSDKVersionParams(params);
        params.put("sign", JsonUtils.reqDataMD5(params));
        RequestTask requestTask = new RequestTask(new ReqResult() {
            @Override
            public void requestResult(String result) {
                LogUtils.w("getIdentifyInfo -> requestResult", result);
                // Compares by reference with the token captured at send time. If TempSDK now holds
                // a different object or null, the reply is dropped.
                if (token != TempSDK.getInstance().getUToken()) {
                    LogUtils.e("getIdentifyInfo", "reply for a login that is gone, uid:" + token.getUid());
                    return;
                }
                parseIdentifyInfo(result);
            }
        });
        // THREAD_POOL_EXECUTOR runs this alongside other AsyncTasks instead of queuing behind them
        // on the default serial executor.
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestParams(params, url));
    }

    private void parseIdentifyInfo(String result) {
        // With no data, nothing is stored, the channel is not told and no timer starts.
        JSONObject data = JsonUtils.resultMessage(result);
        if (data == null) {
            LogUtils.e("getIdentifyInfo", "no identify info");
            return;
        }
        // optInt gives 0 for a missing field; date becomes null when absent.
        IdentifyInfo identifyInfo = new IdentifyInfo(data.optInt("createTime"), data.optInt("isSwitch"),
                data.optInt("isAuth"), data.optInt("isAdult"), data.optInt("forceAuth"),
                data.optJSONArray("list"), data.optString("date", null));
        TempSDK.getInstance().setIdentifyInfo(identifyInfo);
        LogUtils.w("getIdentifyInfo", identifyInfo.toString());

        JSONObject notice = new JSONObject();
        try {
            // The verified flag taken from createTime is what the channel receives as isRealName.
            notice.put("isRealName", identifyInfo.getCreateTime());
            notice.put("isAdult", identifyInfo.getIsAdult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        noticeChannelIdentifyInfo(notice.toString());

        // Examples: switch on and verified minor, timer starts; switch on and verified adult,
        // skipped; switch on and unverified, starts; switch off, skipped.
        if (identifyInfo.isSwitch() && !(identifyInfo.getCreateTime() && identifyInfo.getIsAdult())) {
            int interval = data.optInt("interval");
            TempAntiAddiction.getInstance().initAntiAddiction(interval > 0 ? interval : DEFAULT_REPORT_TIME);
        }
    }
}
