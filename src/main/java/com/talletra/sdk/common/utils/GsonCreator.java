/*
 * Supplies a new Gson that writes null fields and leaves HTML characters unescaped.
 */
package com.talletra.sdk.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonCreator {

    public static Gson create() {
        return new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping() //防止特殊字符自动转义
                .create();
    }
}
