/*
 * Single callback carrying whether the requested permission was granted.
 */
package com.talletra.sdk.common.interfaces;

/**
 * 权限申请结果回调
 */
public interface IIPermissionListener {
    void permissionListener(boolean granted);
}
