/*
 * Looks up resource ids by name and type through Resources.getIdentifier, which returns 0 when
 * nothing matches. The short helpers resolve against the application from SDKUtils.getApp(), while
 * the get-prefixed ones use the Context the caller passes in.
 */
package com.belreza.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourcesUtils {

    public static int stringId(String sid) {
        // For example, stringId("x") equals getIdentifier("x", "string", the app's package name).
        return getResourcesIdByName(sid,"string");
    }

    public static int viewId(String sid) {
        return getResourcesIdByName(sid,"id");
    }

    /**
     * 通过资源名称获取 id
     *
     * @param context
     * @param resName
     * @return
     */
    public static int getId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "id",
                context.getPackageName());
    }

    public static int getStringId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "string",
                context.getPackageName());
    }

    public static int layoutId(String sid) {
        return getResourcesIdByName(sid,"layout");
    }

    public static int styleId(String sid) {
        return getResourcesIdByName(sid,"style");
    }

    public static int animId(String sid) {
        return getResourcesIdByName(sid,"anim");
    }

    public static int drawableId(String sid) {
        return getResourcesIdByName(sid,"drawable");
    }

    public static int colorId(String sid) {
        return getResourcesIdByName(sid,"color");
    }

    public static int getDrawableId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "drawable",
                context.getPackageName());
    }

    public static int getLayoutId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "layout",
                context.getPackageName());
    }

    public static int getStyleId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "style",
                context.getPackageName());
    }

    private static int getResourcesIdByName(String resourcesName,String resourcesType) {
        // Depends on SDKUtils already holding the application; names resolve against that
        // application's package.
        Resources resources = SDKUtils.getApp().getResources();
        return resources.getIdentifier(resourcesName, resourcesType,
                SDKUtils.getApp().getPackageName());
    }
}
