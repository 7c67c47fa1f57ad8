package com.belreza.sdk.plugin;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.identify.IdentifyInfo;
import com.belreza.sdk.identify.SimpleIdentify;
import com.belreza.sdk.impl.TempSDKDefaultSDK;
import com.belreza.sdk.inter.IPay;
import com.belreza.sdk.order.OrderTask;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.TempAnalyticsUtils;

/**
 * 支付插件管理（类型2）
 */
public class TempPay {
    private static TempPay instance;
    private IPay payPlugin;
    /**
     * The purchase waiting for the real-name page; HWGameIDActivity resumes or drops it.
     */
    public PayParams params = null;
    /**
     * Set when the optional real-name page was shown for the pending purchase, so resuming it does
     * not open the page again.
     */
    private boolean identifyOffered = false;

    private TempPay() {
    }

    public static TempPay getInstance() {
        if (instance == null) {
            instance = new TempPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
        LogUtils.w("temp pay plugin init " + (payPlugin == null ? "fail" : "success"));
    }

    /**
     * Real-name gate, then the order from the server (OrderTask), which then pays. When the
     * identify info asks for real-name (isAuth) and the user is not verified, the purchase is kept
     * in params and the SDK's real-name page opens. A forced check (forceAuth) opens the page on
     * every attempt until verified; an optional one opens it once and then lets the purchase go on.
     */
    public void orderAndPay(PayParams data) {
        TempAnalyticsUtils.reportFunInvoked(TempAnalyticsUtils.ADDATA_TYPE_SDKORDERAPI);
        IdentifyInfo identifyInfo = TempSDK.getInstance().getIdentifyInfo();
        if (identifyInfo != null && identifyInfo.getIsAuth() && !identifyInfo.getCreateTime()
                && (identifyInfo.getForceAuth() || !identifyOffered)) {
            LogUtils.w("orderAndPay", "real-name needed before paying, forceAuth:" + identifyInfo.getForceAuth());
            identifyOffered = true;
            params = data;
            new SimpleIdentify(TempSDK.getInstance().getContext()).identify();
            return;
        }
        identifyOffered = false;
        String orderExtension = payPlugin != null ? payPlugin.getOrderExtension() : null;
        new OrderTask(TempSDK.getInstance().getURL(TempConstants.KEY_ORDER_URL), orderExtension).execute(data);
    }

    /**
     * Pays an order through the pay plugin; without one, through the SDK's virtual channel.
     */
    public void pay(final PayParams data) {
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (payPlugin != null) {
                    payPlugin.pay(data);
                } else {
                    LogUtils.w("no pay plugin, use the virtual channel");
                    TempSDKDefaultSDK.getInstance().pay(data);
                }
            }
        });
    }
}
