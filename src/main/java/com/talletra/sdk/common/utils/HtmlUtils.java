/*
 * Subclasses map a page-type code, plus the caller's activity, intent and preferences, to an H5
 * page path.
 */
package com.talletra.sdk.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * 按页面类型给出 H5 页面地址
 */
public abstract class HtmlUtils {

    public abstract String getH5Path(Activity activity, int methodType, Intent intent, SharedPreferences sp);
}
