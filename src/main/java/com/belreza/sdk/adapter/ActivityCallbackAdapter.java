/*
 * A do-nothing IActivityCallback: each event method has an empty body, so a subclass overrides
 * only the events it handles.
 */
package com.belreza.sdk.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.belreza.sdk.inter.IActivityCallback;

/**
 * IActivityCallback with empty bodies; subclasses override only what they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {
    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, so by default a key press is reported as not handled.
        return false;
    }
}
