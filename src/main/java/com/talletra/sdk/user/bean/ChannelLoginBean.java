/*
 * Holds the channel login result handed to the game: mobile, numeric uid, user name, session id
 * and login method, each read and written through its own accessor pair.
 */
package com.talletra.sdk.user.bean;

/**
 * What the game side (ILoginListener / ISwitchLoginListener) receives after a channel login.
 */
public class ChannelLoginBean {
    private String mobile;
    /**
     * A primitive int, so a uid that was never set reads as 0, not null.
     */
    private int uid;
    private String userName;
    private String sessionId;
    private String method;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String toString() {
        // String concatenation prints a field that was never set as the text null, inside the
        // quotes for the string fields.
        return "ChannelLoginBean{mobile='" + mobile + "', uid=" + uid + ", userName='" + userName
                + "', sessionId='" + sessionId + "', method='" + method + "'}";
    }
}
