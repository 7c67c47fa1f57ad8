package com.talletra.sdk.common.utils;

/**
 * Activity 工具类，实现见 com.belreza.sdk.utils.ActivityUtils
 */
public class ActivityUtils extends com.belreza.sdk.utils.ActivityUtils {
}
