/*
 * Single callback whose int code reports the exit choice back to the caller.
 */
package com.talletra.sdk.common.interfaces;

/**
 * 退出回调，code 1 确认退出
 */
public interface IExitListener {
    void ExitListener(int code);
}
