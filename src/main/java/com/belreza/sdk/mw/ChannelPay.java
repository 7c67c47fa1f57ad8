package com.belreza.sdk.mw;

import android.app.Activity;

import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.inter.IPay;

/**
 * Pay plugin (type 2) of the channel: pays through the channel SDK's cashier.
 */
public class ChannelPay implements IPay {

    public ChannelPay(Activity activity) {
    }

    @Override
    public void pay(PayParams data) {
        ChannelSdk.getInstance().pay(data);
    }

    @Override
    public String getOrderExtension() {
        return ChannelSdk.getInstance().getOrderExtension();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return "pay".equals(methodName);
    }
}
