/*
 * Single-method callback; the implementer decides what to do with the reported string.
 */
package com.talletra.sdk.common.interfaces;

/**
 * 模拟器检测回调，参数为检测到的模拟器特征
 */
public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
