/*
 * Provides one shared helper that sends two asynchronous login requests: one asks the server to
 * send an SMS code to a mobile number, and the other checks a code the user entered. Each request
 * maps its result to an MspStatus for a listener the caller supplies. A Boolean body of true
 * becomes SUCCESS, false becomes ERROR_WRONG, and a request error becomes ERROR_EXCEPTION. A null
 * body produces no callback at all.
 */
package com.bridevex.birdmap.login;

import android.content.Context;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.login.CheckImeiSmsRequester;
import com.bridevex.birdmap.net.ap.requester.login.GetSmsCodeRequester;

public class FetchSmsCodeHelper {
    private FetchSmsCodeHelper() {}
    
    /**
     * Returns the instance held by the nested holder class. The JVM creates that instance when the
     * holder is first initialized, which happens on the first call here.
     */
    public final static FetchSmsCodeHelper instance () {
        return CheckSmsCodeHelperHolder._INSTANCE;
    }
    
    public interface ISmsCodeFetchListener {
        public void onFetched(MspStatus status);
    }
    
    /**
     * The result arrives through the onUI callbacks of ApHandlerListener. The listener may be
     * null; the request still runs, but then nobody learns the outcome.
     */
    public void fetchSmsCode(Context context, String mobile, final ISmsCodeFetchListener listener) {
        new GetSmsCodeRequester(context, mobile).request(new ApHandlerListener<Context, Boolean>(context) {

            @Override
            public void onUIFinished(HttpResponseAp<Boolean> response) {
                Boolean input = response.getInput();
                if ((input != null) && (listener != null)) {
                    if (input) {
                        listener.onFetched(MspStatus.SUCCESS);
                    } else {
                        listener.onFetched(MspStatus.ERROR_WRONG);
                    }
                }
            }

            @Override
            public void onUIStart() {
            }

            @Override
            public void onUIEnd() {
            }

            @Override
            public void onUIError(Exception exception, int responseCode) {
                if (listener != null) {
                    listener.onFetched(MspStatus.ERROR_EXCEPTION);
                }
            }
        });
    }
    
    public interface ISmsCodeCheckListener {
        public void onChecked(MspStatus status);
    }
    
    /**
     * Uses the same status mapping as fetchSmsCode, sending both the mobile number and the entered
     * code. The ternary here has the same effect as the if/else there.
     */
    public void checkSmsCode(Context context, String mobile, String smsCode, final ISmsCodeCheckListener listener) {
        new CheckImeiSmsRequester(context, mobile, smsCode).request(new ApHandlerListener<Context, Boolean>(context) {

            @Override
            public void onUIFinished(HttpResponseAp<Boolean> response) {
                Boolean input = response.getInput();
                if ((input != null) && (listener != null)) {
                    listener.onChecked(input ? MspStatus.SUCCESS : MspStatus.ERROR_WRONG);
                }
            }

            @Override
            public void onUIStart() {
            }

            @Override
            public void onUIEnd() {
            }

            @Override
            public void onUIError(Exception exception, int responseCode) {
                if (listener != null) {
                    listener.onChecked(MspStatus.ERROR_EXCEPTION);
                }
            }
        });
    }
    
    /**
     * The holder class exists only to delay building _INSTANCE until instance() first touches it.
     */
    static final class CheckSmsCodeHelperHolder {
        public final static FetchSmsCodeHelper _INSTANCE = new FetchSmsCodeHelper ();
        private CheckSmsCodeHelperHolder() {}
    }
}
