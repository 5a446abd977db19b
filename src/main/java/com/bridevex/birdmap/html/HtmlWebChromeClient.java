/*
 * Answers a page's geolocation prompts with a grant, and shows its alert() and confirm() calls as
 * native AlertDialogs that pass the user's button choice back through the JsResult.
 */
package com.bridevex.birdmap.html;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the app's HTML pages: the page may ask for the location (granted, as the map
 * pages need it), and its alert() and confirm() show as the app's dialogs.
 */
public class HtmlWebChromeClient extends WebChromeClient {

    /**
     * Protected so subclasses can reach the web view passed in at construction.
     */
    protected final WebView mWebView;

    public HtmlWebChromeClient(WebView webView) {
        mWebView = webView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants location to the asking origin; retain false means the grant is not remembered
        // beyond the current page, so a new page prompts again and is granted again.
        callback.invoke(origin, true, false);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true tells WebView that this client shows the dialog, and the page's script
        // waits until result is confirmed; setCancelable(false) means only the OK button closes
        // it, so result is always answered.
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // OK confirms, so confirm() returns true in the page, and Cancel cancels, so it returns
        // false; the dialog can't be dismissed without one of them.
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).show();
        return true;
    }
}
