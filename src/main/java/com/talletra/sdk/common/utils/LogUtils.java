package com.talletra.sdk.common.utils;

/**
 * 日志工具类，实现见 com.belreza.sdk.utils.LogUtils
 */
public class LogUtils extends com.belreza.sdk.utils.LogUtils {
}
