/*
 * Ignores the contents of the intent and rechecks connectivity itself on every broadcast, so
 * repeated broadcasts while connected call hasNet repeatedly. The listener is a single replaceable
 * field, and while it is unset, broadcasts have no effect.
 */
package com.talletra.sdk.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belreza.sdk.utils.NetworkUtils;

/**
 * 网络变化广播：每次收到变化且当前网络已连接时，通知 HasNetListener
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public interface HasNetListener {
        void hasNet();
    }

    private HasNetListener mHasNetListener;

    public void setHasNetListener(HasNetListener hasNetListener) {
        mHasNetListener = hasNetListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isConnected(context) && mHasNetListener != null) {
            mHasNetListener.hasNet();
        }
    }
}
