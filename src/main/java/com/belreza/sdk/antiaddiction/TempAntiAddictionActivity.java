package com.belreza.sdk.antiaddiction;

import android.content.Intent;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.identify.HWGameIDActivity;
import com.belreza.sdk.identify.IdentifyInfo;

/**
 * The real-name page (extras url, fcmType) started for a result by TempAntiAddiction. It works as
 * HWGameIDActivity; when it closes after a successful ID check it returns RESULT_OK with the
 * boolean extra isAdult, otherwise RESULT_CANCELED.
 */
public class TempAntiAddictionActivity extends HWGameIDActivity {

    @Override
    public void finish() {
        IdentifyInfo identifyInfo = TempSDK.getInstance().getIdentifyInfo();
        if (identifyInfo != null && identifyInfo.getCreateTime()) {
            Intent data = new Intent();
            data.putExtra("isAdult", identifyInfo.getIsAdult());
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
