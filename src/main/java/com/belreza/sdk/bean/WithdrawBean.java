package com.belreza.sdk.bean;

/**
 * 提现参数：the SDK only logs it and hands it to the withdraw plugin (type 9).
 */
public class WithdrawBean {
}
