/*
 * Mirrors the game Activity's lifecycle, intent, result, permission and key callbacks with
 * matching signatures, so each can be passed straight through to a plugin; only onKeyDown returns
 * a value.
 */
package com.belreza.sdk.inter;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * 游戏Activity生命周期回调，由TempSDK转发给各插件
 */
public interface IActivityCallback {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
