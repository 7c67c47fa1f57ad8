/*
 * Requests Android runtime permissions through PermissionUtils and turns the granted and denied
 * lists into one of three outcomes: the caller's granted listener, the caller's denied listener,
 * or an SDK dialog. Each request builds a PermissionUtils chain whose rationale step always asks
 * again and whose FullCallback sorts the denials. Two private helpers match entries against
 * ChannelConstant.PERMISSION_NEED_SETTING to do that sorting. Ordinary denials are handled before
 * forever denials, and a forever denial of a permission outside that constant ends in a settings
 * dialog whose buttons both call ISdk exit.
 */
package com.talletra.sdk.gamecenter.helper;

import android.app.Activity;

import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.helper.DialogHelper;
import com.talletra.sdk.common.interfaces.IIPermissionListener;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.PermissionUtils;
import com.talletra.sdk.gamecenter.ISdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps PermissionUtils requests and routes each outcome to the granted listener, the denied
 * listener or an SDK dialog. Entries found in ChannelConstant.PERMISSION_NEED_SETTING are never
 * handed to the denied listener.
 */
public class PermissionHelper {

    /**
     * Called with no arguments, either on a full grant or when onDenied finds that neither denied
     * list has entries.
     */
    public interface  OnPermissionGrantedListener{
        void onPermissionGranted();
    }


    /**
     * Receives denied permission names; on the ordinary-denial path every PERMISSION_NEED_SETTING
     * entry has already been stripped, so a non-empty list there names only permissions outside
     * that constant.
     */
    public interface  OnPermissionDeniedListener{
        void onPermissionDenied(List<String> permissions);
    }

    /**
     * Nothing is asked until the final request call at the end of the chain; the three listeners
     * are captured here and used later from the callback, so grantedListener and deniedListener
     * must be non-null whenever their branch is reached.
     */
    public static void request(final Activity activity, final OnPermissionGrantedListener grantedListener,
                               final OnPermissionDeniedListener deniedListener, final IIPermissionListener permissionListener, String ...permissions){

        LogUtils.d("当前申请的权限",permissions);
        PermissionUtils.permission(permissions)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(ShouldRequest shouldRequest) {
                        // Answers every rationale callback with again(true) and shows nothing
                        // itself; permissionListener is handed to PermissionUtils together with
                        // this listener.
                        shouldRequest.again(true);
                    }
                },permissionListener)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        LogUtils.i("onGranted:" + permissionsGranted);
                        grantedListener.onPermissionGranted();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        LogUtils.i("permissionsDeniedForever", permissionsDeniedForever);
                        LogUtils.i("permissionsDenied:", permissionsDenied);
                        // Ordinary denials win, and the forever list is not read when this list
                        // has entries. Example: a denied list [A, S], where only S is in
                        // PERMISSION_NEED_SETTING, shrinks to [A] and goes to deniedListener; a
                        // denied list [S] alone shrinks to empty and shows the system-dialog
                        // warning instead.
                        if (permissionsDenied != null && permissionsDenied.size() > 0) {
                            // removeSettingPermissions edits permissionsDenied in place and
                            // returns that same list, so after this line both names refer to the
                            // stripped list.
                            List<String> finalPermissionDenied = removeSettingPermissions(permissionsDenied);
                            LogUtils.w("移除需要手动设置的权限后：",finalPermissionDenied);
                            if(finalPermissionDenied != null && finalPermissionDenied.size() > 0){
                                deniedListener.onPermissionDenied(finalPermissionDenied);
                            }else{
                                // 表示需要授予系统弹窗权限
                                ISdk.getInstance().showWarningSystemDialogPermissionDialog(activity);
                            }

                        } else if (!permissionsDeniedForever.isEmpty()) {
                            // Must run before removeSettingPermissions on the same list, because
                            // that call deletes the matching entries from permissionsDeniedForever
                            // in place; swapping the two lines would always leave
                            // systemDialogPermission empty.
                            List<String> systemDialogPermission =
                                    getSettingPermissionsInApp(permissionsDeniedForever);

                            List<String> finalPermissionDenied = removeSettingPermissions(permissionsDeniedForever);
                            // The forever list had entries, so an empty result means each of them
                            // matched PERMISSION_NEED_SETTING, and the user is sent to the
                            // system-dialog warning rather than the settings dialog.
                            if(finalPermissionDenied.size() <= 0){
                                LogUtils.d("channel sdk ==>","permissionsDeniedForever: " + finalPermissionDenied.size(),"systemDialogPermission:"+systemDialogPermission.size());
                                if(systemDialogPermission.size() > 0){
                                    // 表示需要授予系统弹窗权限
                                    ISdk.getInstance().showWarningSystemDialogPermissionDialog(activity);
                                }else{
                                    deniedListener.onPermissionDenied(permissionsDenied);
                                }
                            }else{
                                // At least one permission outside PERMISSION_NEED_SETTING was
                                // denied forever; the dialog offers no way back into the game,
                                // since cancel and confirm both log and call ISdk exit.
                                DialogHelper.showOpenAppSettingDialog(activity,new DialogHelper.DialogListener() {
                                    @Override
                                    public void onCancelListener() {
                                        LogUtils.d("手动到设置界面设置权限");
                                        ISdk.getInstance().exit();
                                    }

                                    @Override
                                    public void onConfirmListener() {
                                        LogUtils.d("手动到设置界面设置权限");
                                        ISdk.getInstance().exit();
                                    }
                                });
                            }
                        } else {
                            // 剩余全部权限授权通过
                            grantedListener.onPermissionGranted();
                        }
                    }
                })
                .request();
    }




    /**
     * Identical to request, callback for callback.
     */
    public static void requestAgain( final Activity activity,final OnPermissionGrantedListener grantedListener,
                                    final OnPermissionDeniedListener deniedListener, final IIPermissionListener permissionListener, String... permissions) {

        LogUtils.d("当前申请的权限",permissions);
        PermissionUtils.permission(permissions)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                },permissionListener)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        LogUtils.i("onGranted:" + permissionsGranted);
                        grantedListener.onPermissionGranted();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        LogUtils.i("permissionsDeniedForever", permissionsDeniedForever);
                        LogUtils.i("permissionsDenied:", permissionsDenied);
                        if (permissionsDenied != null && permissionsDenied.size() > 0) {
                            List<String> finalPermissionDenied = removeSettingPermissions(permissionsDenied);
                            LogUtils.w("移除需要手动设置的权限后：",finalPermissionDenied);
                            if(finalPermissionDenied != null && finalPermissionDenied.size() > 0){
                                deniedListener.onPermissionDenied(finalPermissionDenied);
                            }else{
                                // 表示需要授予系统弹窗权限
                                ISdk.getInstance().showWarningSystemDialogPermissionDialog(activity);
                            }

                        } else if (!permissionsDeniedForever.isEmpty()) {
                            List<String> systemDialogPermission =
                                    getSettingPermissionsInApp(permissionsDeniedForever);

                            // This call shrinks permissionsDeniedForever in place, which is why
                            // getSettingPermissionsInApp reads the list first.
                            List<String> finalPermissionDenied = removeSettingPermissions(permissionsDeniedForever);
                            if(finalPermissionDenied.size() <= 0){
                                LogUtils.d("channel sdk ==>","permissionsDeniedForever: " + finalPermissionDenied.size(),"systemDialogPermission:"+systemDialogPermission.size());
                                if(systemDialogPermission.size() > 0){
                                    // 表示需要授予系统弹窗权限
                                    ISdk.getInstance().showWarningSystemDialogPermissionDialog(activity);
                                }else{
                                    deniedListener.onPermissionDenied(permissionsDenied);
                                }
                            }else{
                                DialogHelper.showOpenAppSettingDialog(activity,new DialogHelper.DialogListener() {
                                    @Override
                                    public void onCancelListener() {
                                        LogUtils.d("手动到设置界面设置权限");
                                        ISdk.getInstance().exit();
                                    }

                                    @Override
                                    public void onConfirmListener() {
                                        LogUtils.d("手动到设置界面设置权限");
                                        ISdk.getInstance().exit();
                                    }
                                });
                            }
                        } else {
                            // 剩余全部权限授权通过
                            grantedListener.onPermissionGranted();
                        }
                    }
                }).request();
    }


    /**
     * 移除 系统弹窗权限和系统设置的权限
     */
    private static List<String> removeSettingPermissions(List<String> permissionDenied) {
        // Null or empty input returns this fresh empty list; any other input returns the caller's
        // own list after removal, not a copy, so the caller sees the entries disappear too.
        List<String> finalPermission = new ArrayList<>();
        if (permissionDenied != null && permissionDenied.size() > 0) {
            Iterator<String> it = permissionDenied.iterator();
            while (it.hasNext()) {
                String permission = it.next();
                // A new fixed-size list view of PERMISSION_NEED_SETTING is built for every
                // element, and contains uses String equals, so names must match exactly.
                if (Arrays.asList(ChannelConstant.PERMISSION_NEED_SETTING).contains(permission)) {   //如果是系统弹窗权限或系统设置权限，则移除
                    // Removing through the iterator keeps the loop valid while the list shrinks;
                    // the passed list must support removal, otherwise this throws
                    // UnsupportedOperationException.
                    it.remove();
                }
            }

            finalPermission = permissionDenied;
        }
        return finalPermission;
    }


    /**
     * 获取需要在系统设置中手动设置的权限
     */
    private static List<String> getSettingPermissionsInApp(List<String> deniedForeverPermission) {
        // Copies, in input order, the entries found in PERMISSION_NEED_SETTING into a new list and
        // leaves the input unchanged; duplicates stay duplicated. Example: [A, S] with only S
        // listed yields [S].
        List<String> finalPermission = new ArrayList<>();
        if (deniedForeverPermission != null && deniedForeverPermission.size() > 0) {
            for (String permission : deniedForeverPermission){
                if (Arrays.asList(ChannelConstant.PERMISSION_NEED_SETTING).contains(permission)) {   //如果是系统设置权限，则加入
                    finalPermission.add(permission);
                }
            }
        }
        return finalPermission;
    }


}
