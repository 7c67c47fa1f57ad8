/*
 * Mutable result passed to PayCallBack.onPaySuccess. productType, productName and productId can be
 * set but have no getters; payChannel, buyNum and amount have both. Numeric fields stay 0 until
 * set.
 */
package com.talletra.sdk.pay.bean;

/**
 * 渠道支付结果，支付成功时回调给游戏（由游戏侧转为 JSON）
 */
public class ChannelPayResult {

    private String productType;
    private String productName;
    private String productId;
    private String payChannel;
    private int buyNum;
    private int amount;

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
