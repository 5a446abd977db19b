// Stand-in for the CMCC SSO SDK's token callback (com.cmic.cmccssolibrary.auth.TokenListener), not served.
package com.cmic.cmccssolibrary.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject jsonObject);
}
