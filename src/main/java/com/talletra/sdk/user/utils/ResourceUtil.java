/*
 * Looks up style, layout and view id resource numbers by name. Each method passes the name
 * straight to ResourcesUtils of the com.belreza.sdk utils package.
 */
package com.talletra.sdk.user.utils;

import android.content.Context;

import com.belreza.sdk.utils.ResourcesUtils;

/**
 * 按名称取资源 id
 */
public class ResourceUtil {

    public static int getStyleResIDByName(Context context, String name) {
        return ResourcesUtils.getStyleId(context, name);
    }

    public static int getLayoutResIDByName(Context context, String name) {
        return ResourcesUtils.getLayoutId(context, name);
    }

    public static int getIdResIDByName(Context context, String name) {
        return ResourcesUtils.getId(context, name);
    }
}
