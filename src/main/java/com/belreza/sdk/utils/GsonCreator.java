/*
 * Each call builds a new Gson that writes null fields and leaves characters such as = and &
 * unescaped.
 */
package com.belreza.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 创建Gson
 */
public class GsonCreator {

    public static Gson create() {
        return new GsonBuilder()
                .serializeNulls()//输出null值
                .disableHtmlEscaping()//防止特殊字符出现乱码，如 = %等
                .create();
    }
}
