/*
 * Hosts one pending PermissionUtils request. onCreate takes the request, lets it show a rationale
 * first, and otherwise asks the system for the permissions. answer() delivers the result exactly
 * once, whether it is triggered by the system result or by the page finishing.
 */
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

    /**
     * A package-visible flag set while a request is on screen and cleared in answer().
     */
    static boolean sShowing = false;

    /**
     * 本页打开时的申请，只回调一次（回调中发起的新申请会打开新的申请页）
     */
    private PermissionUtils mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = PermissionUtils.getPendingRequest();
        if (mRequest == null) {
            finish();
            return;
        }
        sShowing = true;
        if (mRequest.rationale(this)) {
            return;
        }
        mRequest.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        answer();
        finish();
    }

    /**
     * 申请页没有得到结果就被关闭（如返回键取消了说明对话框）时，按当前状态回调
     */
    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            answer();
        }
        super.onDestroy();
    }

    private void answer() {
        PermissionUtils request = mRequest;
        if (request == null) {
            return;
        }
        // Cleared before the callback, so when onDestroy calls answer() after finish() has already
        // answered, it returns early.
        mRequest = null;
        sShowing = false;
        request.onRequestPermissionsResult(this);
    }
}
