/*
 * Holds the code and message of an anti-addiction report reply; it has no setters, so the values
 * come only from deserialization.
 */
package com.belreza.sdk.bean;

/**
 * 防沉迷上报应答的data（Gson）。code：0 继续计时，1 未成年已触发防沉迷，2 已实名且成年，3 游客，4 游客未超时
 */
public class AntiAddictionBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "AntiAddictionBean{code=" + code + ", msg='" + msg + "'}";
    }
}
