package com.talletra.sdk.common.utils;

/**
 * 按名称取资源 id，实现见 com.belreza.sdk.utils.ResourcesUtils
 */
public class ResourcesUtils extends com.belreza.sdk.utils.ResourcesUtils {
}
