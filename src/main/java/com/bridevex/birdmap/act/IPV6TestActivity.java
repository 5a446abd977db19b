/*
 * Test screen that fetches one of two URLs read from string resources and shows the raw response
 * body. Each click handler starts a new requester for its URL, shows that URL and clears the old
 * result. RequesterListener writes the body into textView when the request finishes. The requester
 * sends no body and returns the reply as plain text, so any response can be displayed.
 */
package com.bridevex.birdmap.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class IPV6TestActivity extends Activity {
    private TextView textView;
    private TextView urlTv;

    /**
     * Settings: the IPv6 address's host is a bracketed IPv6 literal, so this request can only be
     * served over IPv6.
     */
    private String URL_IPV6;
    private String URL_IPV4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipv6_test);
        textView = (TextView) findViewById(R.id.text_view);
        urlTv = (TextView) findViewById(R.id.url_text_view);
        URL_IPV6 = getString(R.string.ipv6_test_v6_url);
        URL_IPV4 = getString(R.string.ipv6_test_v4_url);
    }

    /**
     * Public and taking a View, the signature Android uses for click handlers declared in a
     * layout.
     */
    public void v6Click(View view) {
        new IpV6TestRequester(this, URL_IPV6).request(new RequesterListener());
        urlTv.setText(URL_IPV6);
        textView.setText("");
    }

    public void normalClick(View view) {
        new IpV6TestRequester(this, URL_IPV4).request(new RequesterListener());
        urlTv.setText(URL_IPV4);
        textView.setText("");
    }

    class RequesterListener implements HttpTaskAp.ApListener<String> {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinished(HttpResponseAp<String> result) {
            // result.getInput() is the string returned by deserialize, i.e. the unparsed body.
            textView.setText(result.getInput());
        }

        /**
         * Errors are not shown, so a failed request leaves the result view empty.
         */
        @Override
        public void onError(Exception e, int resultCode) {

        }

        @Override
        public void onEnd() {

        }
    }

    class IpV6TestRequester extends HttpTaskAp<Void, String> {

        public IpV6TestRequester(Context context, String url) {
            super(context, url, null, null);
        }

        @Override
        protected String serialize(Void input) throws IOException {
            // No request body is built, since the input type is Void.
            return null;
        }

        @Override
        protected String deserialize(JSONObject responseJOS, String responseBackup) throws
                IOException, JSONException {
            // Returns the raw response text instead of the parsed JSON, so bodies that are not
            // JSON still reach the screen.
            return responseBackup;
        }

        @Override
        protected String getFunction() {
            return null;
        }

        @Override
        protected String getType() {
            return null;
        }
    }
}
