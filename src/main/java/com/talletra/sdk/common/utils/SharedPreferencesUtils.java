package com.talletra.sdk.common.utils;

/**
 * 服务端开关等的键值存储，与 AppSPreferencesUtils 为同一存储
 */
public class SharedPreferencesUtils extends AppSPreferencesUtils {
}
