package com.belreza.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.gz.sdk.channel.ChannelUtils;

public class SDKTools {

    /**
     * Returns the manifest meta-data value as a string. Returns null when the key is absent or the
     * lookup throws.
     */
    public static String getMetaData(Context ctx, String key) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null || !appInfo.metaData.containsKey(key)) {
                Log.e("U8SDK", "The meta-data key is not exists." + key);
                return null;
            } else {
                // Non-string values become text by concatenation; an integer 5 gives "5".
                return appInfo.metaData.get(key) + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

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
