package launch;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The device's WebView (registered in robolectric.properties): a page loaded with postUrl is at that address, as
 * after loadUrl; Robolectric's WebView records only loadUrl's.
 */
@Implements(WebView.class)
public class ShadowPostWebView extends ShadowWebView {
    @Implementation
    protected void postUrl(String url, byte[] postData) {
        loadUrl(url);
    }
}
