/*
 * Covers init's update check, in which StubServer advertises a packet version and the SDK's
 * reading of the reply decides what comes before the init result: an update dialog, a download and
 * a signature check. The first test offers a newer packet whose download fails the signature
 * check, so no view intent may follow. The second feeds a reply straight to
 * parseCheckUpdateResult. The third drives FileDownloadManager alone and records on which looper
 * its listener hears each event.
 */
package com.belreza.sdk.updata;

import static com.belreza.sdk.SdkTestSupport.listener;
import static com.belreza.sdk.SdkTestSupport.text;
import static com.belreza.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.download.DownloadListener;
import com.belreza.sdk.download.DownloadStatus;
import com.belreza.sdk.download.FileDownload;
import com.belreza.sdk.download.FileDownloadManager;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.view.CommonDialog;
import com.belreza.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The update check of init (ApkUpdata): a newer packet, its dialog, the download and the signature check. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {

    @Test
    public void newerPacket_dialogThenDownload_foreignSignatureIsRefusedWithoutInstall_initGoesOn() {
        SdkTestSupport.start();
        // One above the running build's packet version, so the check sees a newer packet.
        StubServer.setPacketVersion(Integer.parseInt(DevelopInfoUtils.getInstance().getPacketVersion()) + 1, false);
        SdkTestSupport.agreeAndStartInit();
        assertEquals("版本更新", text(SdkTestSupport.waitForDialog(CommonDialog.class), "temp_dialog_title"));
        // No init result yet, because init waits on the update dialog.
        assertTrue(listener.inits.isEmpty());

        // Confirming starts the download, and the init result comes only after the download and
        // the failed signature check.
        SdkTestSupport.clickInLatestDialog("temp_dialog_confirm");
        waitUntil("onInitResult", () -> !listener.inits.isEmpty());
        assertEquals("安装包校验失败！", ShadowToast.getTextOfLatestToast()); // shown after the download's onFinish
        // Drains every started activity intent; none may be ACTION_VIEW, so the refused package is
        // never handed on.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertNotEquals(Intent.ACTION_VIEW, i.getAction());
    }

    /** A reply without forceStatus ends the update check like an empty reply: the init result follows. */
    @Test
    public void replyMissingAField_initResultStillFollows() {
        SdkTestSupport.startAndInit();
        int before = listener.inits.size();
        // Called through reflection with a reply that has no forceStatus field.
        ReflectionHelpers.callInstanceMethod(ApkUpdata.getInstance(), "parseCheckUpdateResult",
                ReflectionHelpers.ClassParameter.from(String.class, "{\"code\":0,\"data\":{\"packetVersion\":1,\"downloadUrl\":\"\"}}"));
        // Exactly one more init result: the missing field neither throws out of the check nor
        // leaves init waiting.
        assertEquals(before + 1, listener.inits.size());
    }

    /** The download's listener hears progress and finish on the main thread, finish last. */
    @Test
    public void download_finishIsHeardOnTheMainThreadAfterProgress() {
        SdkTestSupport.start();
        List<String> heard = new CopyOnWriteArrayList<>();
        // Each event is tagged with the looper it arrives on and its progress, so order and thread
        // can be checked at the end.
        FileDownloadManager.getInstance().registerListener(new DownloadListener() {
            @Override public void onPrepare() { }
            @Override public void onProgress(DownloadStatus s) { heard.add(thread() + " progress " + s.getProgress()); }
            @Override public void onFinish(DownloadStatus s) { heard.add(thread() + " finish " + s.getProgress()); }
            @Override public void onFail(String e) { heard.add("fail " + e); }
        });
        // The download's directory and .apk suffix decide where and under what name the file is
        // written.
        FileDownload d = new FileDownload(StubServer.baseUrl() + "/sdk/apk/game-2.apk");
        d.setDownloadDir(RuntimeEnvironment.getApplication().getCacheDir().getPath());
        d.setSuffix(".apk");
        FileDownloadManager.getInstance().start(d);
        // Stops at the first finish or fail entry; a fail would then be the last entry and fail
        // the next assertion.
        waitUntil("download end", () -> heard.stream().anyMatch(e -> e.contains("finish") || e.startsWith("fail")));
        // Idling the main looper lets any callbacks posted to it run before the list is read.
        SdkTestSupport.idle();
        assertEquals("main finish 100", heard.get(heard.size() - 1));
        // Every entry, progress included, must come from the main looper; a fail entry has no
        // thread tag, so it would also fail here.
        assertTrue(heard.toString(), heard.stream().allMatch(e -> e.startsWith("main ")));
    }

    /**
     * Compares Looper.myLooper with the main looper; a thread with no looper at all also counts as
     * worker.
     */
    private static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
    }
}
