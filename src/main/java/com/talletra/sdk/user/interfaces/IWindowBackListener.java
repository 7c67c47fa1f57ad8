package com.talletra.sdk.user.interfaces;

/**
 * ChannelQuickGameWindow result: true for OK.
 */
public interface IWindowBackListener {
    void back(boolean okOrCan);
}
