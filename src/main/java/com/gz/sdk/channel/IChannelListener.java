/*
 * Single callback that returns the channel data string for a given Context.
 */
package com.gz.sdk.channel;

import android.content.Context;

/**
 * 提供渠道数据（ChannelManager.setChannelData）
 */
public interface IChannelListener {
    String getChannelData(Context context);
}
