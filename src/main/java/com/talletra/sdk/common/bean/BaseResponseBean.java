package com.talletra.sdk.common.bean;

/**
 * 服务端通用返回结构 {"code":0,"data":{...}}，code 为 0 表示成功
 */
public class BaseResponseBean<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponseBean{code=" + code + ", data=" + data + "}";
    }
}
