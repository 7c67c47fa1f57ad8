package com.talletra.sdk.common.utils;

/**
 * 设备附加信息，实现见 com.belreza.sdk.utils.DeviceInfo
 */
public class DeviceInfo extends com.belreza.sdk.utils.DeviceInfo {
}
