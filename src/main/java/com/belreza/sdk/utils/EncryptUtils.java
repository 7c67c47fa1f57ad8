/*
 * A null input is hashed as an empty string, and text is encoded as UTF-8 before hashing.
 */
package com.belreza.sdk.utils;

import com.talletra.sdk.pay.utils.WxUtils;

import java.nio.charset.Charset;

/**
 * 加密工具类
 */
public class EncryptUtils {

    /**
     * UTF-8 字符串的 MD5，32 位小写十六进制
     */
    public static String md5(String data) {
        return WxUtils.md5Hex((data == null ? "" : data).getBytes(Charset.forName("UTF-8")));
    }
}
