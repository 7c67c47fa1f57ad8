/*
 * Full-screen dialog with links to the service agreement and the privacy policy, plus agree and
 * disagree buttons. onCreate resolves the layout and views by resource name and reads both link
 * URLs from manifest meta-data. Link taps open a browser. Agree records acceptance in preferences,
 * dismisses, and notifies the callback unless isInited is true. Disagree notifies the callback and
 * then ends the app. getXmlTagWithKey reads one meta-data entry as text.
 */
package com.talletra.sdk.user.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.user.utils.PreferenceUtil;
import com.talletra.sdk.user.utils.ResourceUtil;
import com.talletra.sdk.user.utils.XmlTools;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;

public class ZWAgreementDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private boolean mIsInited;

    private TextView mTvAgreement;
    private TextView mTvPrivacy;
    private TextView mTvAgree;
    private TextView mTvDisagree;

    private ZW2UserAgrementCallback mZw2UserAgrementCallback;

    private String mFuwuXieyi;
    private String mYinsiXieyi;


    /**
     * The theme is looked up by name at runtime; passing true for isInited stops the agree button
     * from calling onAgree.
     */
    public ZWAgreementDialog(Context context, ZW2UserAgrementCallback zw2UserAgrementCallback, boolean isInited) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
        this.mZw2UserAgrementCallback = zw2UserAgrementCallback;
        this.mIsInited = isInited;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views with these four id names, because each one gets a click
        // listener right away.
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "zw_dialog_layout_privacy_tips"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mTvAgreement = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_user_agreement"));
        mTvPrivacy = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_user_privacy"));
        mTvAgree = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_agree"));
        mTvDisagree = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_disagree"));
        mTvAgreement.setOnClickListener(this);
        mTvPrivacy.setOnClickListener(this);
        mTvAgree.setOnClickListener(this);
        mTvDisagree.setOnClickListener(this);
        // With the empty onBackPressed below, only the agree and disagree buttons can close the
        // dialog.
        setCanceledOnTouchOutside(false);

        XmlTools.getXmlTagWithKey(mContext,"");

        // Read once at creation. A missing key gives an empty string, so tapping that link shows a
        // toast instead of opening a browser.
        mFuwuXieyi = getXmlTagWithKey(mContext, "FUWU_XIEYI_URL");
        mYinsiXieyi = getXmlTagWithKey(mContext, "YINSI_XIEYI_URL");


    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view's id with the ids of the four stored views.
        if (v.getId() == mTvAgreement.getId()) {
            jumpToBrowser(mFuwuXieyi);
        } else if (v.getId() == mTvPrivacy.getId()) {
            Log.e("xieyi", "mTvPrivacy");
            jumpToBrowser(mYinsiXieyi);
        } else if (v.getId() == mTvAgree.getId()) {
            // Writes two acceptance keys in preferences; the ZW_REQUEST_AGREEMENT flag is written
            // separately by AgreementManager's callback.
            PreferenceUtil.putBoolean(mContext, "userAgreementResult", true);
            PreferenceUtil.putBoolean(mContext, "user_agrement_agree", true);
            // Dismissed before the callback runs, so the next step of the consent chain starts
            // with this dialog already closed.
            dismiss();
            if (!mIsInited) {
                mZw2UserAgrementCallback.onAgree();
            }

        } else if (v.getId() == mTvDisagree.getId()) {
            // Disagree tells the caller, then finishes the host activity and ends the process with
            // System.exit(0).
            mZw2UserAgrementCallback.onDisAgree();
            dismiss();
            Activity activity = (Activity) mContext;
            activity.finish();
            System.exit(0);
        }
    }

    /**
     * Left empty so back presses are swallowed.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * A null or empty URL shows a toast and returns; otherwise an ACTION_VIEW intent is started
     * with the dialog's context.
     */
    private void jumpToBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, "链接为空，请配置", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }

    /**
     * 从配置文件中读取 key 对应的 配置
     *
     * @param context 上下文
     * @param tag     标签
     * @return 相应标签下的配置
     */
    public static String getXmlTagWithKey(Context context, String tag) {
        // Starts as "" so that a missing bundle, a missing key or a failed package lookup returns
        // empty text rather than null; other values are converted with toString.
        String tagValue = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null && applicationInfo.metaData.get(tag) != null) {
                tagValue = applicationInfo.metaData.get(tag).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.d("getXmlTagWithKey " + tagValue);
        return tagValue;
    }
}
