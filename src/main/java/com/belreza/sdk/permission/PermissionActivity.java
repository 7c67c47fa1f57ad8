package com.belreza.sdk.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * PermissionUtils 申请权限用的透明 Activity（清单中使用 Theme.Translucent.NoTitleBar）
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionActivity extends Activity {

    static boolean sShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtils request = PermissionUtils.getPendingRequest();
        if (request == null) {
            finish();
            return;
        }
        sShowing = true;
        if (request.rationale(this)) {
            return;
        }
        request.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils request = PermissionUtils.getPendingRequest();
        if (request != null) {
            request.onRequestPermissionsResult(this);
        }
        finish();
    }

    /**
     * 申请页没有得到结果就被关闭（如返回键取消了说明对话框）时，按当前状态回调
     */
    @Override
    protected void onDestroy() {
        sShowing = false;
        PermissionUtils request = PermissionUtils.getPendingRequest();
        if (request != null && isFinishing()) {
            request.onRequestPermissionsResult(this);
        }
        super.onDestroy();
    }
}
