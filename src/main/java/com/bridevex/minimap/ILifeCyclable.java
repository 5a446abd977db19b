/*
 * Declares lifecycle, key, permission, dialog, intent and configuration callbacks that activity
 * and fragment components implement alike; onKeyDown and onRequestPermissionsResult return a
 * boolean to the caller.
 */
package com.bridevex.minimap;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * Activity或Fragment统一的生命周期
 */
public interface ILifeCyclable {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();
    
    void onDestroy();

    void onStop();

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    Dialog onCreateDialog(int id);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration configuration);
}
