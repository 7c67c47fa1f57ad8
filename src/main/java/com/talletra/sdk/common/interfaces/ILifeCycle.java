/*
 * Mirrors the Activity lifecycle, result and new-intent callbacks, so a component can receive them
 * forwarded from the host Activity with the same arguments.
 */
package com.talletra.sdk.common.interfaces;

import android.content.Intent;

/**
 * 游戏 Activity 生命周期转发
 */
public interface ILifeCycle {
    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);
}
