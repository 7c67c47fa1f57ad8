package com.belreza.sdk.bean;

/**
 * 分享参数：the SDK only logs it and hands it to the share plugin (type 3).
 */
public class ShareParams {
}
