package com.talletra.sdk.user.wx.bean;

/**
 * The data object of the channel server's User/wxBind and User/otherLogin answers (read with
 * Gson); msg is the server's message.
 */
public class RespStrBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
