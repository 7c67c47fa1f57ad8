package com.talletra.sdk.user.interfaces;

/**
 * Float menu events: 0 user center, 1 community, 2 customer service, 3 hide, 4 real-name.
 */
public interface FloatEventListener {
    void eventCode(int code);
}
