/*
 * Base for fragments that host a WebView together with a JavaScriptInterfaceBaseImp supplied by
 * the subclass. Lifecycle callbacks, activity results, permission results and key presses are
 * forwarded to that interface, which may consume them before the default handling runs. Both
 * abstract getters are checked for null on each use, so a subclass may return null from either.
 */
package com.bridevex.birdmap.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceBaseImp;

public abstract class WebBaseFragment extends BaseFragment {

    @Override
    public boolean isInterceptKeyEvent() {
        return true;
    }

    @Override
    protected int getSoftMode() {
        // The window resizes when the soft keyboard opens, so focused page inputs stay visible
        // above it.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is handled here rather than by the JS interface. An OK result with data
        // goes to onWebResult and stops; a cancel or missing data falls through to super. Any
        // other code is offered to the JS interface first, and only a false return reaches super.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                onWebResult(data.getExtras());
                return;
            }
        } else {
            if (getJSInterface() != null) {
                if (getJSInterface().onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onWebResult(Bundle extras) {
        if (getJSInterface() != null) {
            getJSInterface().onWebResultJs(extras);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A true return means the interface handled the request, so super is skipped.
        if (getJSInterface() != null && getJSInterface().onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public abstract JavaScriptInterfaceBaseImp getJSInterface();

    public abstract WebView getWebView();

    @Override
    public void onStart() {
        super.onStart();
        if (getJSInterface() != null) {
            getJSInterface().onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getJSInterface() != null) {
            getJSInterface().onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getWebView() != null) {
            // Resuming and pausing the WebView alongside the fragment lets it pause its processing
            // while the fragment is not resumed.
            getWebView().onResume();
        }
        if (getJSInterface() != null) {
            getJSInterface().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getWebView() != null) {
            getWebView().onPause();;
        }
        if (getJSInterface() != null) {
            getJSInterface().onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        JavaScriptInterfaceBaseImp baseImp = getJSInterface();
        if (baseImp!=null){
            // The interface sees the key first, and a true return keeps it from the base handling.
            if (baseImp.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is destroyed before the interface's onDestroy runs.
        if (getWebView() != null) {
            getWebView().destroy();
        }

        if (getJSInterface() != null) {
            getJSInterface().onDestroy();
        }
    }
}
