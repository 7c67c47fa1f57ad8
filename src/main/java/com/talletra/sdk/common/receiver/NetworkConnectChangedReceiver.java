package com.talletra.sdk.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && mHasNetListener != null) {
            mHasNetListener.hasNet();
        }
    }
}
