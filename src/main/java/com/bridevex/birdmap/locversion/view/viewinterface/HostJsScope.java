/*
 * Forwards a string to the JavaScriptInterface kept in the WebView's tag, returning null when the
 * tag is null.
 */
package com.bridevex.birdmap.locversion.view.viewinterface;

import android.webkit.WebView;

public class HostJsScope {

    public static String ClientJalnoVio(WebView webView, String data) {
        JavaScriptInterface jsI = (JavaScriptInterface) webView.getTag();
        if (jsI != null) {
            return jsI.ClientJalnoVio(data);
        }
        return null;
    }
}
