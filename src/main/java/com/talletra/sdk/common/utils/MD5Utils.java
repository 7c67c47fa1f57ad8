/*
 * Thin wrapper that delegates to EncryptUtils.md5; signMapData uses it for request signing.
 */
package com.talletra.sdk.common.utils;

import com.belreza.sdk.utils.EncryptUtils;

public class MD5Utils {

    /**
     * 32 位小写 MD5
     */
    public static String getMD5(String data) {
        return EncryptUtils.md5(data);
    }
}
