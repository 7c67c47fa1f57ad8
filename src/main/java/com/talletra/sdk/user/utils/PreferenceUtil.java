package com.talletra.sdk.user.utils;

/**
 * 与聚合 SDK 共用的 SharedPreferences，见 com.belreza.sdk.utils.PreferenceUtil
 */
public class PreferenceUtil extends com.belreza.sdk.utils.PreferenceUtil {
}
