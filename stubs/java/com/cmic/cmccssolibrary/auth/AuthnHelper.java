// Stand-in for the CMCC SSO SDK's sign-in helper (com.cmic.cmccssolibrary.auth.AuthnHelper), not served.
// It signs no one in by itself: SMS code requests and SMS code sign-in are asked of the sign-in service at
// R.string.sso_base_url (the stub server); a token asked for a number (getTokenImp) is the one the service issued
// to that number's SMS sign-in on this device, kept until clearChache; every other way of signing in reports a
// failure to its listener.
package com.cmic.cmccssolibrary.auth;

import android.content.Context;

import com.bridevex.birdmap.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthnHelper {
    private static AuthnHelper sInstance;
    private final String mBaseUrl;
    private int mTimeOut = 8000;
    /** Phone number -> the token the sign-in service issued to its SMS sign-in. */
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();

    private AuthnHelper(Context context) {
        mBaseUrl = context.getString(R.string.sso_base_url);
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AuthnHelper(context);
        }
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void init(String appId, String appKey) {
    }

    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    public void sendSMS(String phone, TokenListener listener) {
        ask("sendsms?phone=" + enc(phone), listener);
    }

    public void getTokenSms(final String phone, String smsCode, final TokenListener listener) {
        ask("smslogin?phone=" + enc(phone) + "&code=" + enc(smsCode), new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                if (phone != null && result.has("token")) {
                    mTokens.put(phone, result.optString("token"));
                }
                listener.onGetTokenComplete(result);
            }
        });
    }

    /**
     * The token of the number's SMS sign-in; sign-in without user input (no number, or one not signed in by SMS
     * here) needs the device's SIM and network: not available here.
     */
    public void getTokenImp(String phone, TokenListener listener) {
        String token = phone == null ? null : mTokens.get(phone);
        if (token == null) {
            fail(listener, 102201, "auto sign-in is not available");
            return;
        }
        try {
            listener.onGetTokenComplete(new JSONObject().put("resultCode", "103000").put("resultDesc", "ok").put("token", token));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void getSimInfo(TokenListener listener) {
        fail(listener, 102206, "no SIM information");
    }

    public void umcLoginPre(int version, TokenListener listener) {
        fail(listener, 102201, "one-key sign-in is not available");
    }

    public void clearChache() {
        mTokens.clear();
    }

    private void fail(TokenListener listener, int code, String desc) {
        try {
            listener.onGetTokenComplete(new JSONObject().put("resultCode", String.valueOf(code)).put("resultDesc", desc));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void ask(final String path, final TokenListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(mBaseUrl + path).openConnection();
                    c.setConnectTimeout(mTimeOut);
                    c.setReadTimeout(mTimeOut);
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    listener.onGetTokenComplete(new JSONObject(out.toString("UTF-8")));
                } catch (Exception e) {
                    fail(listener, 102102, "network error");
                }
            }
        }, "AuthnHelper").start();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
