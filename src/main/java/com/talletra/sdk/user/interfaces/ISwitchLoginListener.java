package com.talletra.sdk.user.interfaces;

import com.talletra.sdk.user.bean.ChannelLoginBean;

/**
 * Switch-account result: 1 with the new user, 0 with null on failure.
 */
public interface ISwitchLoginListener {
    void switchLogin(int code, ChannelLoginBean channelLoginBean);
}
