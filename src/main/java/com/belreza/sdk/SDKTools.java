package com.belreza.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.gz.sdk.channel.ChannelUtils;

/** The channel SDK's SDKTools (getMetaData, permission checks) with the aggregation layer's own helpers. */
public class SDKTools extends com.talletra.sdk.user.privacy.SDKTools {

    /**
     * The ad channel is the text after "_" of the APK entry META-INF/&lt;prefix&gt;&lt;n&gt;,
     * "0" when there is none.
     */
    public static String getAdChannel(Context context, String prefix) {
        return ChannelUtils.getDataFromMetaInf(context, prefix);
    }

    public static boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }
}
