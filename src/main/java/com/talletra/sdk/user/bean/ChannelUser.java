package com.talletra.sdk.user.bean;

/**
 * The channel user held by ChannelUserCenter after a login, parsed from the H5 loginSuccess payload
 * (JsonHolderUtils.parseUser). openRealName: "0" verified, "1" must verify.
 */
public class ChannelUser extends ChannelLoginBean {
    private boolean isTourists;
    private String openRealName;

    public boolean isIsTourists() {
        return isTourists;
    }

    public void setIsTourists(boolean isTourists) {
        this.isTourists = isTourists;
    }

    public String getOpenRealName() {
        return openRealName;
    }

    public void setOpenRealName(String openRealName) {
        this.openRealName = openRealName;
    }

    @Override
    public String toString() {
        return "ChannelUser{isTourists=" + isTourists + ", openRealName='" + openRealName + "', " + super.toString() + "}";
    }
}
