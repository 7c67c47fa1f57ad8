package com.belreza.sdk.inter;

/**
 * 提现结果监听。No withdraw plugin reports a result yet (the channel's withdraw is empty), so it
 * declares no callback.
 */
public interface IWithdrawListener {
}
