/*
 * Asks the server whether a phone number is logging in from a different device and reports an
 * MspStatus. A true response gives ERROR_SWITCH_DEVICES, false gives SUCCESS, and a request error
 * gives ERROR_EXCEPTION. The single instance comes from a holder class.
 */
package com.bridevex.birdmap.login;

import android.content.Context;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.login.CheckLoginImeiRequester;

public class CheckLoginHelper {

    private CheckLoginHelper() {

    }

    private static final class CheckLoginHelperHolder {
        public static final CheckLoginHelper _INSTANCE = new CheckLoginHelper();
    }

    public static CheckLoginHelper instance() {
        return CheckLoginHelperHolder._INSTANCE;
    }

    public void checkManualLogin(Context context, String msisdn, final ILoginCheckListener listener) {

        // A null listener skips the request entirely.
        if (listener == null) {
            return;
        }

        CheckLoginImeiRequester requester = new CheckLoginImeiRequester(context, msisdn);
        requester.request(new ApHandlerListener<Context, Boolean>(context) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Boolean> ap) {
                Boolean state = ap.getInput();
                // A response with no Boolean produces no callback, so the caller's flow stops
                // there with no result.
                if (state != null) {
                    listener.onChecked(state ? MspStatus.ERROR_SWITCH_DEVICES : MspStatus.SUCCESS);
                }
            }

            @Override
            public void onUIError(Exception e, int i) {
                listener.onChecked(MspStatus.ERROR_EXCEPTION);
            }

            @Override
            public void onUIEnd() {

            }
        });
    }

    public interface ILoginCheckListener {
        void onChecked(MspStatus status);
    }
}
