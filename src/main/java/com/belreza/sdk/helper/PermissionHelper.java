/*
 * Requests runtime permissions through PermissionUtils and turns the outcome into one action. The
 * choices are the granted listener, the denied listener, an app-setting dialog whose buttons call
 * TempGameCenter.exit, or TempSDK.showWarningSystemDialogPermissionDialog. Permissions listed in
 * TempConstants.PERMISSION_NEED_SETTING are split out before deciding. removeSettingPermissions
 * does this by editing the given list, and getSettingPermissionsInApp by copying the matches.
 * request and requestAgain share the same decision steps, and both send rationale prompts to
 * PermissionDialogHelper.showRationaleDialog.
 */
package com.belreza.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 请求权限的辅助类
 */

public class PermissionHelper {

    /**
     * 通过PermissionUtils请求权限
     * 权限被永久拒绝时，显示对话框引导到应用设置中授权
     */
    public static void request(final Activity activity,
                               final OnPermissionGrantedListener grantedListener,
                               final OnPermissionDeniedListener deniedListener,
                               String... needRequestPermissions) {
        // Ordinary denials are checked before permanent ones, so when both lists have entries only
        // the ordinary ones are acted on. When both lists are empty, the request counts as
        // granted.
        LogUtils.d("当前申请的权限", needRequestPermissions);
        PermissionUtils.permission(needRequestPermissions)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(Context activity, ShouldRequest shouldRequest) {
                        Log.w("temp sdk ==> ", "PermissionHelper -> request OnRationaleListener.rationale");
                        PermissionDialogHelper.showRationaleDialog(activity, shouldRequest);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        LogUtils.i("onGranted:" + permissionsGranted); //权限通过

                        // The listener is called with no arguments, and the granted list is only
                        // logged.
                        grantedListener.onPermissionGranted();

                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        LogUtils.i("permissionsDeniedForever", permissionsDeniedForever);
                        LogUtils.i("permissionsDenied:", permissionsDenied);
                        if (permissionsDenied != null && permissionsDenied.size() > 0) {
                            // Entries from PERMISSION_NEED_SETTING are removed in place from
                            // permissionsDenied. If nothing else remains, the system-dialog
                            // permission warning is shown instead of calling the denied listener.
                            List<String> resDenieds = removeSettingPermissions(permissionsDenied);
                            LogUtils.w("移除需要手动设置的权限后：", resDenieds);
                            // Example: denied [A, S] with S in PERMISSION_NEED_SETTING leaves [A],
                            // and the denied listener gets [A]. Denied [S] leaves an empty list,
                            // so the warning dialog is shown instead.
                            if (resDenieds != null && resDenieds.size() > 0) {
                                // 还有被拒绝的权限，回调给调用方
                                deniedListener.onPermissionDenied(resDenieds);
                            } else {
                                // 剔除需要手动设置的权限之后，没有权限了，弹出一个另外的对话框提示
                                TempSDK.getInstance().showWarningSystemDialogPermissionDialog(activity);
                            }

                        } else if (!permissionsDeniedForever.isEmpty()) {
                            // This must run before removeSettingPermissions, which deletes the
                            // matching entries from this same list. In the other order the copy
                            // would always be empty.
                            List<String> overlayReadAndWritePermissions = getSettingPermissionsInApp(permissionsDeniedForever);

                            List<String> resDeniedForevers = removeSettingPermissions(permissionsDeniedForever);
                            // Any permanently denied permission outside the setting list leads to
                            // the app-setting dialog. The denied listener is not called, and
                            // confirming calls TempGameCenter.exit.
                            if (resDeniedForevers.size() > 0) {

                                // 权限未通过，显示另外一个对话框，来导向app的设置，
                                PermissionDialogHelper.showOpenAppSettingDialog(activity, new PermissionDialogHelper.DialogListener() {
                                    @Override
                                    public void onConfirmListener() {
                                        LogUtils.d("手动到设置界面设置权限");
                                        TempGameCenter.exit();
                                    }

                                    @Override
                                    public void onCancelListener() {
                                        LogUtils.d("手动到设置界面设置权限");
                                        TempGameCenter.exit();
                                    }
                                });

                            } else {
                                LogUtils.d("temp sdk ==> ", "permissionsDeniedForever: " + resDeniedForevers.size(), "systemDialogPermission:" + overlayReadAndWritePermissions.size());
                                // This branch runs when every permanently denied permission was in
                                // the setting list, so the warning dialog covers those.
                                if (overlayReadAndWritePermissions != null && overlayReadAndWritePermissions.size() > 0) {
                                    // 只剩需要到设置里授权的权限，弹出系统对话框权限的提示
                                    TempSDK.getInstance().showWarningSystemDialogPermissionDialog(activity);
                                } else {
                                    deniedListener.onPermissionDenied(permissionsDenied);
                                }
                            }
                        } else {
                            // Neither list has entries, so the request counts as granted.
                            grantedListener.onPermissionGranted();
                        }
                    }
                }).request();
    }

    /**
     * 请求权限的回调接口
     */
    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        /**
         * The list passed here has the setting-list permissions removed, so it can be shorter than
         * what PermissionUtils reported.
         */
        void onPermissionDenied(List<String> permissionsDenied);
    }

    /**
     * 再次申请权限
     */
    public static void requestAgain(final Activity activity,
                                    final OnPermissionGrantedListener grantedListener,
                                    final OnPermissionDeniedListener deniedListener,
                                    String... needRequestPermissions) {
        // Uses the same decision steps as request; only the rationale callback lacks the extra log
        // line.
        LogUtils.d("当前申请的权限", needRequestPermissions);
        PermissionUtils.permission(needRequestPermissions)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(Context activity, ShouldRequest shouldRequest) {
                        PermissionDialogHelper.showRationaleDialog(activity, shouldRequest);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        LogUtils.i("onGranted:" + permissionsGranted); //权限通过

                        grantedListener.onPermissionGranted();

                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        LogUtils.i("permissionsDeniedForever", permissionsDeniedForever);
                        LogUtils.i("permissionsDenied:", permissionsDenied);
                        if (permissionsDenied != null && permissionsDenied.size() > 0) {
                            // As in request, this removes setting-list entries from
                            // permissionsDenied itself.
                            List<String> resDenieds = removeSettingPermissions(permissionsDenied);
                            LogUtils.w("移除需要手动设置的权限后：", resDenieds);
                            if (resDenieds != null && resDenieds.size() > 0) {
                                // 还有被拒绝的权限，回调给调用方
                                deniedListener.onPermissionDenied(resDenieds);
                            } else {
                                // 剔除需要手动设置的权限之后，没有权限了，弹出一个另外的对话框提示
                                TempSDK.getInstance().showWarningSystemDialogPermissionDialog(activity);
                            }

                        } else if (!permissionsDeniedForever.isEmpty()) {
                            // The copy is taken before the in-place removal below, for the same
                            // reason as in request.
                            List<String> overlayReadAndWritePermissions = getSettingPermissionsInApp(permissionsDeniedForever);

                            List<String> resDeniedForevers = removeSettingPermissions(permissionsDeniedForever);
                            if (resDeniedForevers.size() > 0) {

                                // 权限未通过，显示另外一个对话框，来导向app的设置，
                                PermissionDialogHelper.showOpenAppSettingDialog(activity, new PermissionDialogHelper.DialogListener() {
                                    @Override
                                    public void onConfirmListener() {
                                        LogUtils.d("手动到设置界面设置权限");
                                        TempGameCenter.exit();
                                    }

                                    @Override
                                    public void onCancelListener() {
                                        LogUtils.d("手动到设置界面设置权限");
                                        TempGameCenter.exit();
                                    }
                                });

                            } else {
                                LogUtils.d("temp sdk ==> ", "permissionsDeniedForever: " + resDeniedForevers.size(), "systemDialogPermission:" + overlayReadAndWritePermissions.size());
                                if (overlayReadAndWritePermissions != null && overlayReadAndWritePermissions.size() > 0) {
                                    // 只剩需要到设置里授权的权限，弹出系统对话框权限的提示
                                    TempSDK.getInstance().showWarningSystemDialogPermissionDialog(activity);
                                } else {
                                    deniedListener.onPermissionDenied(permissionsDenied);
                                }
                            }
                        } else {
                            // There are no denials of either kind, so the granted listener runs.
                            grantedListener.onPermissionGranted();
                        }
                    }
                }).request();
    }

    // 移除需要手动到设置页面授权的权限
    private static List<String> removeSettingPermissions(List<String> permissions) {

        // For a non-empty list, the result is the same list that was passed in, edited through its
        // iterator, so that list must be mutable. Null or empty input gives a new empty list.
        // Example: [A, S, B] with S in the setting list becomes [A, B] in place.
        List<String> result;
        if (permissions != null && permissions.size() > 0) {
            result = permissions;
        } else {
            result = new ArrayList<>();
            return result;
        }
        Iterator<String> permissionIterator = result.iterator();
        while (permissionIterator.hasNext()) {
            String permission = permissionIterator.next();
            // Arrays.asList wraps the constant array on each pass, and contains compares with
            // equals, so only exact string matches are removed.
            if (Arrays.asList(TempConstants.PERMISSION_NEED_SETTING).contains(permission)) {
                permissionIterator.remove();
            }
        }

        return result;
    }

    /**
     * 返回只有需要到设置页面决定的权限的集合
     *
     * @param permissions
     * @return
     */
    private static List<String> getSettingPermissionsInApp(List<String> permissions) {

        // Returns a new list holding only the entries found in PERMISSION_NEED_SETTING, in input
        // order. The input list is not changed, and a null or empty input gives an empty list.
        List<String> result;
        if (permissions != null && permissions.size() > 0) {
            result = new ArrayList<>();
        } else {
            result = new ArrayList<>();
            return result;
        }

        // Input order is kept, and a duplicate is copied as many times as it appears.
        for (String permission : permissions) {
            if (Arrays.asList(TempConstants.PERMISSION_NEED_SETTING).contains(permission)) {
                result.add(permission);
            }
        }

        return result;
    }
}
