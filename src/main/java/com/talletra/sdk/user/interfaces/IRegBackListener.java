package com.talletra.sdk.user.interfaces;

/**
 * ChannelQuickRegWindow result: 0 cancelled (back home), 1 use another phone, 2 continue.
 */
public interface IRegBackListener {
    void back(int type);
}
