/*
 * Extends the shared permission requester so channel code can use its own rationale and result
 * interfaces. A request is built with permission and set up through rationale, which stores the
 * result listener and wraps the local rationale listener into the base one, dropping the Context.
 * When the base flow finishes, onRequestFinished passes the all-granted flag on. A static helper
 * lists which of the two channel permissions are still denied.
 */
package com.talletra.sdk.common.utils;

import android.Manifest;
import android.content.Context;

import com.talletra.sdk.common.interfaces.IIPermissionListener;

import java.util.List;

/**
 * 渠道 SDK 的权限申请，申请流程见 com.belreza.sdk.permission.PermissionUtils。
 * 说明回调不带 Context，申请结束时把是否全部授权告诉 IIPermissionListener。
 */
public class PermissionUtils extends com.belreza.sdk.permission.PermissionUtils {

    /**
     * 渠道 SDK 需要申请的权限：设备标识（IMEI）与保存截图
     */
    private static final String[] CHANNEL_SDK_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set only in rationale. If rationale is never called, a finished request reports nothing.
     */
    private IIPermissionListener mPermissionListener;

    private PermissionUtils(String... permissions) {
        super(permissions);
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils rationale(final OnRationaleListener listener, IIPermissionListener permissionListener) {
        mPermissionListener = permissionListener;
        rationale(new com.belreza.sdk.permission.PermissionUtils.OnRationaleListener() {
            @Override
            public void rationale(Context context, final ShouldRequest shouldRequest) {
                // listener is called without a null check, so it must be non-null by the time the
                // base flow asks for a rationale.
                listener.rationale(new OnRationaleListener.ShouldRequest() {
                    @Override
                    public void again(boolean again) {
                        shouldRequest.again(again);
                    }
                });
            }
        });
        return this;
    }

    @Override
    protected void onRequestFinished(boolean allGranted) {
        if (mPermissionListener != null) {
            mPermissionListener.permissionListener(allGranted);
        }
    }

    /**
     * 渠道 SDK 需要的权限中未授权的权限
     */
    public static List<String> getChannelSDKDeniedPermissions() {
        return getDeniedPermissions(CHANNEL_SDK_PERMISSIONS);
    }

    public interface OnRationaleListener {

        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }
}
