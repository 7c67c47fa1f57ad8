package com.belreza.sdk.updata;

import static com.belreza.sdk.SdkTestSupport.listener;
import static com.belreza.sdk.SdkTestSupport.text;
import static com.belreza.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.view.CommonDialog;
import com.belreza.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update check of init (ApkUpdata): a newer packet, its dialog, the download and the signature check. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {

    @Test
    public void newerPacket_dialogThenDownload_foreignSignatureIsRefusedWithoutInstall_initGoesOn() {
        SdkTestSupport.start();
        StubServer.setPacketVersion(Integer.parseInt(DevelopInfoUtils.getInstance().getPacketVersion()) + 1, false);
        SdkTestSupport.agreeAndStartInit();
        assertEquals("版本更新", text(SdkTestSupport.waitForDialog(CommonDialog.class), "temp_dialog_title"));
        assertTrue(listener.inits.isEmpty());

        SdkTestSupport.clickInLatestDialog("temp_dialog_confirm");
        waitUntil("onInitResult", () -> !listener.inits.isEmpty());
        assertEquals("安装包校验失败！", ShadowToast.getTextOfLatestToast()); // shown after the download's onFinish
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertNotEquals(Intent.ACTION_VIEW, i.getAction());
    }
}
