/*
 * A generic reply envelope that Gson fills: code and the typed data payload have getters, while
 * msg is only visible through toString.
 */
package com.belreza.sdk.bean;

/**
 * 服务器通用应答 {"code":0,"msg":"","data":{...}}（Gson）
 */
public class TempResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TempResponse{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
