/*
 * Resolves generic type arguments by reflection.
 */
package com.talletra.sdk.pay.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * 网络请求的类型工具
 */
public class HttpUtils {

    /**
     * 取泛型类型第 index 个类型参数；通配符取其上界（如 List<? extends Foo> 的第 0 个为 Foo）
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        // For example, Map<K, V> accepts only index 0 and index 1.
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type paramType = types[index];
        // Only the first upper bound is used. For "? super Foo" that bound is Object, so Object is
        // returned.
        if (paramType instanceof WildcardType) {
            return ((WildcardType) paramType).getUpperBounds()[0];
        }
        return paramType;
    }
}
