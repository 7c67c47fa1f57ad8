package com.talletra.sdk.user.wx.bean;

/**
 * Answer of WeChat's sns/oauth2/access_token (and refresh_token), read with Gson. errcode is 0 on
 * success; time is when the token was received (ms), set by the caller.
 */
public class WXTokenBean {
    private String access_token;
    private String refresh_token;
    private String openid;
    private int errcode;
    private long time;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
