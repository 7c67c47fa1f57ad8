/*
 * Read-only view of a queried order. There are no setters and no constructor with arguments, so
 * the fields keep 0 or null unless something writes them by field access. toString lists all four
 * fields.
 */
package com.talletra.sdk.pay.bean;

/**
 * Pay/checkCpOrderNo 返回的订单状态，status 1 为已支付
 */
public class QueryOrderResultBean {

    private int status;
    private int amount;
    private String productId;
    private String productName;

    public int getStatus() {
        return status;
    }

    public int getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public String toString() {
        return "QueryOrderResultBean{status=" + status + ", amount=" + amount + ", productId=" + productId
                + ", productName=" + productName + "}";
    }
}
