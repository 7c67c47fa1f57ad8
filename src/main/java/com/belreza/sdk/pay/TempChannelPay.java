package com.belreza.sdk.pay;

import android.app.Activity;

import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.inter.IPay;
import com.belreza.sdk.pay.bean.TempPayParam;

/**
 * Adapts the IPay interface to TempPayCenter: constructing it registers the activity, and each pay
 * call converts PayParams into a TempPayParam and hands it over.
 */
public class  TempChannelPay implements IPay {
    public TempChannelPay(Activity activity) {
        TempPayCenter.getInstance().initPayCenter(activity);
    }

    @Override
    public void pay(PayParams data) {
        TempPayCenter.getInstance().pay(getYQPayParam(data));
    }

    @Override
    public String getOrderExtension() {
        return null;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Claims support for every method name.
        return true;
    }

    private TempPayParam getYQPayParam(PayParams payParams) {
        TempPayParam yqPayParam = new TempPayParam();

        // Identity fields are set to empty strings rather than null, so they survive the
        // null-value removal and are still signed and sent.
        yqPayParam.setUid("");
        yqPayParam.setAccount("");
        yqPayParam.setSessionId("");
        // The amount is the unit price times the quantity, e.g. price 6 with buyNum 2 gives 12.
        yqPayParam.setAmount(payParams.getPrice() * payParams.getBuyNum());       // 售价
        yqPayParam.setProductId(payParams.getProductId());              // 商品id
        yqPayParam.setProductName(payParams.getProductName());          // 商品名称
        yqPayParam.setProductDesc(payParams.getProductDesc());          // 商品描述
        yqPayParam.setCpOrderNo(payParams.getOrderID());                // 透传参数
        yqPayParam.setRoleId(payParams.getRoleId());
        yqPayParam.setRoleName(payParams.getRoleName());
        yqPayParam.setServerId(payParams.getServerId());
        return yqPayParam;
    }

}
