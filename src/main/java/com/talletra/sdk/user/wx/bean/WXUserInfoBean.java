package com.talletra.sdk.user.wx.bean;

/**
 * Answer of WeChat's sns/userinfo, read with Gson. errcode is 0 on success.
 */
public class WXUserInfoBean {
    private String openid;
    private String nickname;
    private String headimgurl;
    private int errcode;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getErrcode() {
        return errcode;
    }
}
