package com.talletra.sdk.user.interfaces;

import com.talletra.sdk.user.bean.ChannelLoginBean;

/**
 * Login result: 1 with the logged-in user, 0 with null on failure or cancel.
 */
public interface ILoginListener {
    void loginListener(int code, ChannelLoginBean channelLoginBean);
}
