package com.talletra.sdk.user.interfaces;

/**
 * ChannelDialog result: true for OK, false for Cancel.
 */
public interface DialogBackListener {
    void back(boolean okOrCan);
}
