package com.talletra.sdk.user.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Soft keyboard state of an activity, worked out from how much of its decor view the keyboard
 * covers. Needs windowSoftInputMode adjustResize (or adjustPan) so the visible frame changes.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return getSoftInputHeight(activity) > 0;
    }

    /**
     * Calls the listener with the keyboard height (0 when hidden) each time it changes.
     */
    public static void registerSoftInputChangedListener(Activity activity, final OnSoftInputChangedListener listener) {
        final Activity host = activity;
        final int[] lastHeight = {getSoftInputHeight(host)};
        host.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = getSoftInputHeight(host);
                        if (height != lastHeight[0]) {
                            lastHeight[0] = height;
                            listener.onSoftInputChanged(height);
                        }
                    }
                });
    }

    /**
     * The part of the screen below the visible frame. Less than a fifth of the screen is taken to
     * be system bars, not a keyboard.
     */
    private static int getSoftInputHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = decorView.getRootView().getHeight();
        int covered = screenHeight - visible.bottom;
        return covered > screenHeight / 5 ? covered : 0;
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }
}
