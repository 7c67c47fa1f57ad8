/*
 * Runs a one-time consent chain: the agreement dialog, then a READ_PHONE_STATE request, then a
 * WRITE_EXTERNAL_STORAGE request, then onAgree on the caller's callback. showAgreement reads
 * manifest meta-data. When the dialog is switched off it reports agreement at once. Otherwise it
 * loads three "still needed" flags from preferences and enters showNextRequestDialog. Each step
 * clears its flag in memory and in preferences, so later launches skip steps already passed. A
 * permission prompt pauses the chain until the host forwards onRequestPermissionsResult with code
 * 200. The stored context must be an Activity, since it is cast.
 */
package com.talletra.sdk.user.privacy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.user.utils.PreferenceUtil;
import com.talletra.sdk.user.utils.XmlTools;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;

public class AgreementManager {
    private static AgreementManager singleInstance;
    public Context mContext;

    private boolean requestPermission;

    private ZWAgreementDialog mZwAgreementDialog;
    private ZwRequestDeviceInfoDialog mZwDeviceDialog;
    private ZwRequestStorageDialog mZwStorageDialog;

    public final String ZW_REQUEST_AGREEMENT = "zw_request_agreement";
    public final String ZW_REQUEST_LOG_INFO = "zw_request_log_info";
    public final String ZW_REQUEST_STORAGE = "zw_request_storage";
    public final String ZW_REQUEST_DEVICE_INFO = "zw_request_device_info";

    public ZwAgrementCallback mZwAgrementCallback;//新的回调
    public ZwAgrementCallback zwAgrementCallback;

    /**
     * Each flag is true while its step still has to run; showAgreement overwrites all three from
     * preferences before the chain starts.
     */
    boolean mNeedRequestAgreement = true;
    boolean mNeedRequestDevice = true;
    boolean mNeedRequestStorage = true;

    private AgreementManager() {
    }

    public static AgreementManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new AgreementManager();
        }
        return singleInstance;
    }

    /**
     *
     * @param context 上下文
     * @param zwAgrementCallback 政务协议通过回调
     * 协议政务
     */
    public void showAgreement(Context context, ZwAgrementCallback zwAgrementCallback) {

        // Stored first because both branches below, and the dialog callbacks later, report through
        // this field.
        mZwAgrementCallback = zwAgrementCallback;//新的回调

        mContext = context;
        boolean isShowAgreement = XmlTools.getBooleanMetaData(context, "ZW_SHOW_AGREEMENT");
        requestPermission = XmlTools.getBooleanMetaData(context, "ZW_AGREEMENT_PERMISSION");
        LogUtils.d("zw showUserAgrement ZW_SHOW_AGREEMENT=" + isShowAgreement);
        if (!isShowAgreement) {
            mZwAgrementCallback.onAgree();
        } else {

            // Missing keys default to true, so a fresh install runs all three steps; once the
            // agreement is accepted, ZW_REQUEST_AGREEMENT is false and the next launch starts at
            // the phone-state request.
            mNeedRequestAgreement = PreferenceUtil.getBoolean(mContext,ZW_REQUEST_AGREEMENT,true);
            mNeedRequestDevice = PreferenceUtil.getBoolean(mContext,ZW_REQUEST_DEVICE_INFO,true);
            mNeedRequestStorage = PreferenceUtil.getBoolean(mContext,ZW_REQUEST_STORAGE,true);

            showNextRequestDialog();



        }
    }

    /**
     * Checks the flags in fixed order and acts on the first that is still true. It is re-entered
     * from the dialog's onAgree, after an already-granted permission, or from
     * onRequestPermissionsResult, until all three flags are false and onAgree fires.
     */
    public void showNextRequestDialog(){
        if (mNeedRequestAgreement) {
            mZwAgreementDialog = new ZWAgreementDialog((Activity) mContext, new ZW2UserAgrementCallback() {
                @Override
                public void onAgree() {
                    // Cleared before recursing, so the next call moves past this step instead of
                    // showing the dialog again.
                    mNeedRequestAgreement = false;
                    PreferenceUtil.putBoolean(mContext,ZW_REQUEST_AGREEMENT,false);
                    showNextRequestDialog();
                }

                @Override
                public void onDisAgree() {
                    mZwAgrementCallback.onDisAgree();
                }
            }, false);
            mZwAgreementDialog.show();
        }else if (mNeedRequestDevice){
            boolean isPermission = SDKTools.checkPermission( (Activity) mContext, Manifest.permission.READ_PHONE_STATE, 200);
            // Cleared whether or not permission ends up granted, so a denied prompt is not shown
            // again on later launches.
            PreferenceUtil.putBoolean(mContext,ZW_REQUEST_DEVICE_INFO,false);
            mNeedRequestDevice = false;
            LogUtils.d("isPermission READ_PHONE_STATE= " + isPermission);
            // checkPermission returns true when the permission is already held or the API level is
            // 22 or lower, and the chain then continues at once; otherwise it waits for the
            // permission result.
            if (isPermission){
                showNextRequestDialog();
            }
        }else if (mNeedRequestStorage){
            boolean isPermission = SDKTools.checkPermission( (Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 200);
            LogUtils.d("isPermission WRITE_EXTERNAL_STORAGE= " + isPermission);
            PreferenceUtil.putBoolean(mContext,ZW_REQUEST_STORAGE,false);
            mNeedRequestStorage = false;
            if (isPermission){
                showNextRequestDialog();
            }

        }else {
            LogUtils.d("showUserAgrement onAgree");
            mZwAgrementCallback.onAgree();
        }
    }

    /**
     * The host activity must forward its results here. Any result for code 200, granted or denied,
     * advances the chain, because the step's flag is already cleared.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 200){
            showNextRequestDialog();
        }
    }

    /**
     * Adding 0.5 before truncating rounds positive values to nearest; density 1.5 and 3dp give 4.5
     * + 0.5 = 5.0, so 5.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

}
