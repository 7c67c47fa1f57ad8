/*
 * Checks whether an array holds an object by calling each element's equals with the target in
 * turn; a null or empty array returns false.
 */
package com.belreza.sdk.utils;

/**
 * 提供扩展数组相关处理
 */
public class Arrays {
    /**
     * 检查是否包含某对象
     * @param array
     * @param checkObj
     * @return
     */
    public static boolean contain(Object[] array, Object checkObj){
        if(array == null || array.length == 0)
            return false;

        for(Object obj : array){
            if(obj.equals(checkObj))
                return true;
        }

        return false;
    }
}
