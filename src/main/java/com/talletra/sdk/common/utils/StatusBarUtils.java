package com.talletra.sdk.common.utils;

/**
 * 状态栏工具类，实现见 com.belreza.sdk.utils.StatusBarUtils
 */
public class StatusBarUtils extends com.belreza.sdk.utils.StatusBarUtils {
}
