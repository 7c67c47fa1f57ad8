/*
 * A response payload with getters only, filled by Gson from the order reply. The code field
 * chooses among the three outcomes in the class comment, and the other fields carry the order
 * number, extension, pay way and notify URL.
 */
package com.belreza.sdk.bean;

/**
 * 下单应答的data（Gson）。code：0 去支付，1 需要实名认证，2 超出未成年人消费限额
 */
public class TempOrderBean {
    private int code;
    private String msg;
    private String cpOrderNo;
    private String extension;
    private int payWay;
    private String notifyUrl;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getExtension() {
        return extension;
    }

    public int getPayWay() {
        return payWay;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    @Override
    public String toString() {
        return "TempOrderBean{code=" + code + ", msg='" + msg + "', cpOrderNo='" + cpOrderNo + "', extension='"
                + extension + "', payWay=" + payWay + ", notifyUrl='" + notifyUrl + "'}";
    }
}
