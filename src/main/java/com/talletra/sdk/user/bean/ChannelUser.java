package com.talletra.sdk.user.bean;

/**
 * The channel user held by ChannelUserCenter after a login, parsed from the H5 loginSuccess payload
 * (JsonHolderUtils.parseUser). openRealName: "0" verified, "1" must verify.
 */
public class ChannelUser {
    private int uid;
    private boolean isTourists;
    private String mobile;
    private String userName;
    private String sessionId;
    private String method;
    private String openRealName;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isIsTourists() {
        return isTourists;
    }

    public void setIsTourists(boolean isTourists) {
        this.isTourists = isTourists;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getOpenRealName() {
        return openRealName;
    }

    public void setOpenRealName(String openRealName) {
        this.openRealName = openRealName;
    }

    @Override
    public String toString() {
        return "ChannelUser{uid=" + uid + ", isTourists=" + isTourists + ", mobile='" + mobile
                + "', userName='" + userName + "', sessionId='" + sessionId + "', method='" + method
                + "', openRealName='" + openRealName + "'}";
    }
}
