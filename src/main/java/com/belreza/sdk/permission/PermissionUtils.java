/*
 * Filters the asked-for permissions against the manifest when built, then request() splits them
 * into already granted and still to ask. If nothing is left to ask, or the device is below Android
 * M, it reports at once. Otherwise it stores itself in the static sInstance and opens
 * PermissionActivity, which runs the system dialog through rationale(), requestPermissions() and
 * onRequestPermissionsResult(). requestCallback clears sInstance when it is the pending request,
 * so only one request is pending at a time. A newer request() overwrites an older one, and the
 * older one's later result is then ignored.
 */
package com.belreza.sdk.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.SDKUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限申请：permission(...).rationale(...).callback(...).request()。
 * 申请在透明的 PermissionActivity 中进行，结果回调到 FullCallback：全部通过 onGranted，
 * 否则 onDenied(永久拒绝的, 可再次申请的)，两个列表互不重叠。清单中没有声明的权限不申请。
 */
public class PermissionUtils {

    /**
     * 正在进行的申请，PermissionActivity 读取
     */
    private static PermissionUtils sInstance;

    /**
     * LinkedHashSet keeps the caller's order and drops duplicates, so each permission is asked
     * once.
     */
    private final Set<String> mPermissions = new LinkedHashSet<>();
    private OnRationaleListener mOnRationaleListener;
    private FullCallback mFullCallback;
    /**
     * These lists are rebuilt on every request(). After a result, each requested permission sits
     * in exactly one of granted, denied or deniedForever.
     */
    private List<String> mPermissionsRequest;
    private List<String> mPermissionsGranted;
    private List<String> mPermissionsDenied;
    private List<String> mPermissionsDeniedForever;

    protected PermissionUtils(String... permissions) {
        // Read once per construction. If the package info cannot be read, declared is empty and
        // every permission is dropped, so request() ends in onGranted with an empty list.
        List<String> declared = getManifestPermissions();
        for (String permission : permissions) {
            if (declared.contains(permission)) {
                mPermissions.add(permission);
            } else {
                LogUtils.w("PermissionUtils", "清单文件没有声明，不申请：" + permission);
            }
        }
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mOnRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mFullCallback = callback;
        return this;
    }

    /**
     * Example: two declared permissions, one already granted. Granted holds one,
     * mPermissionsRequest holds the other, and the activity opens.
     */
    public void request() {
        mPermissionsRequest = new ArrayList<>();
        mPermissionsGranted = new ArrayList<>();
        mPermissionsDenied = new ArrayList<>();
        mPermissionsDeniedForever = new ArrayList<>();
        for (String permission : mPermissions) {
            if (isGranted(permission)) {
                mPermissionsGranted.add(permission);
            } else {
                mPermissionsRequest.add(permission);
            }
        }
        // Below M, isGranted is always true, so this branch is taken there. It also keeps the
        // M-only Activity calls from running.
        if (mPermissionsRequest.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requestCallback();
            return;
        }
        // Set before the activity starts, so the activity can find the pending request.
        sInstance = this;
        startPermissionActivity();
    }

    /**
     * 有未完成的申请时（如申请页被关闭后回到游戏）重新打开申请页
     */
    public static void startPermissionActivity() {
        // Does nothing without a pending request, or while the permission page is already showing,
        // so a second page is not stacked.
        if (sInstance == null || PermissionActivity.sShowing) {
            return;
        }
        Intent intent = new Intent(SDKUtils.getApp(), PermissionActivity.class);
        // Needed because the Intent is started from the application context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SDKUtils.getApp().startActivity(intent);
    }

    public static boolean isGranted(String permission) {
        // On M and above, checks the grant for this process's pid and uid.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || SDKUtils.getApp().checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * TempConstants.SDK_PERMISSIONS 中未授权的权限（可修改的新列表）
     */
    public static List<String> getTempDeniedPermissions() {
        return getDeniedPermissions(TempConstants.SDK_PERMISSIONS);
    }

    /**
     * 清单文件声明的所有权限中未授权的权限（可修改的新列表）
     */
    public static List<String> getDeniedPermissions() {
        List<String> declared = getManifestPermissions();
        return getDeniedPermissions(declared.toArray(new String[declared.size()]));
    }

    /**
     * Keeps only permissions that are declared and not granted, skips repeats, and follows the
     * input order.
     */
    protected static List<String> getDeniedPermissions(String[] permissions) {
        List<String> declared = getManifestPermissions();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (declared.contains(permission) && !isGranted(permission) && !denied.contains(permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Arrays.asList gives a fixed-size list. The fallback is an empty list when the package is not
     * found or requests no permissions.
     */
    private static List<String> getManifestPermissions() {
        try {
            String[] permissions = SDKUtils.getApp().getPackageManager()
                    .getPackageInfo(SDKUtils.getApp().getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;
            if (permissions != null) {
                return Arrays.asList(permissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Null once the callback has run or before any request reached the activity.
     */
    static PermissionUtils getPendingRequest() {
        return sInstance;
    }

    /**
     * 有需要说明的权限时交给 OnRationaleListener，返回 true；说明只显示一次
     */
    @TargetApi(Build.VERSION_CODES.M)
    boolean rationale(final Activity activity) {
        // The listener is cleared before use, so the rationale is offered at most once per
        // request, even if it is asked again.
        if (mOnRationaleListener == null) {
            return false;
        }
        OnRationaleListener listener = mOnRationaleListener;
        mOnRationaleListener = null;
        // Only the first permission that needs a rationale reaches the listener. Returning false
        // tells the caller no rationale was shown.
        for (String permission : mPermissionsRequest) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                listener.rationale(activity, new OnRationaleListener.ShouldRequest() {
                    @Override
                    public void again(boolean again) {
                        // again(true) shows the system dialog. again(false) records the current
                        // states as the result without asking, then closes the activity.
                        if (again) {
                            requestPermissions(activity);
                        } else {
                            onRequestPermissionsResult(activity);
                            activity.finish();
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissions(Activity activity) {
        // Request code 1 is fixed. The dialog's result arrays are not used, because
        // onRequestPermissionsResult re-checks each permission with isGranted.
        activity.requestPermissions(mPermissionsRequest.toArray(new String[mPermissionsRequest.size()]), 1);
    }

    /**
     * 读取各权限的结果并回调
     */
    @TargetApi(Build.VERSION_CODES.M)
    void onRequestPermissionsResult(Activity activity) {
        // A request replaced by a newer one, or one that already reported, stops here, so its
        // callback fires only once.
        if (sInstance != this) {
            return;
        }
        for (String permission : mPermissionsRequest) {
            if (isGranted(permission)) {
                mPermissionsGranted.add(permission);
            } else if (activity.shouldShowRequestPermissionRationale(permission)) {
                mPermissionsDenied.add(permission);
            } else {
                mPermissionsDeniedForever.add(permission);
            }
        }
        requestCallback();
    }

    private void requestCallback() {
        // Clears the slot only if it still holds this request, so a newer pending request is kept.
        if (sInstance == this) {
            sInstance = null;
        }
        // onRequestFinished gets this flag before the callback, and even when no callback is set.
        boolean allGranted = mPermissionsDenied.isEmpty() && mPermissionsDeniedForever.isEmpty();
        LogUtils.i("PermissionUtils", "granted:" + mPermissionsGranted, "denied:" + mPermissionsDenied,
                "deniedForever:" + mPermissionsDeniedForever);
        onRequestFinished(allGranted);
        if (mFullCallback == null) {
            return;
        }
        if (allGranted) {
            mFullCallback.onGranted(mPermissionsGranted);
        } else {
            // Note the argument order: the forever-denied list comes first, then the ones that may
            // be asked again.
            mFullCallback.onDenied(mPermissionsDeniedForever, mPermissionsDenied);
        }
    }

    /**
     * 申请结束、回调 FullCallback 之前调用，供子类扩展
     */
    protected void onRequestFinished(boolean allGranted) {
    }

    /**
     * The listener gets the hosting activity as the Context, and must call ShouldRequest.again to
     * continue or end the request.
     */
    public interface OnRationaleListener {

        void rationale(Context context, ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    /**
     * The lists passed are this request's own lists, not copies.
     */
    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
