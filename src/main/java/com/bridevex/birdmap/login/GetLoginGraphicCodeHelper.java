/*
 * Fetches an image verification code as a Bitmap, or checks a typed code, through two request
 * families (the ap requesters and the msp requesters), and reports back through two listener
 * interfaces. Each method builds one requester, hands it a callback, and turns the reply into a
 * start event followed by an end event carrying an MspStatus. The ap paths raise the start event
 * from the requester's onUIStart callback, while the msp paths raise it synchronously on the
 * caller's thread before the request is sent. Fetch results are decoded from the raw picVerCode
 * bytes, and check results carry a text description. The helper has no fields, so nothing is kept
 * between calls.
 */
package com.bridevex.birdmap.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.user_action.ImageCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.user_action.VerifyCodeBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.user_action.CheckLoginImageCodeRequester;
import com.bridevex.birdmap.net.ap.requester.user_action.GetRelationCareVerifyCodeRequester;
import com.bridevex.birdmap.net.ap.requester.user_action.GetVerifyCodeRequester;
import com.bridevex.birdmap.net.msp.CheckGraphicCodeRequester;
import com.bridevex.birdmap.net.msp.GetGraphicVerifyCodeRequester;
import com.bridevex.birdmap.net.msp.HttpResponseMsp;
import com.bridevex.birdmap.net.msp.HttpTaskMsp;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.net.msp.util.dataentry.GraphicCodeResult;

import java.io.IOException;

public class GetLoginGraphicCodeHelper {

    /**
     * Receives fetch progress: onGetStart comes first, then onGetEnd with a decoded image on
     * SUCCESS and null for every other status.
     */
    public static interface OnGetLoginGraphicCodeListenner {
        void onGetStart();

        void onGetEnd(Bitmap graphicCode, MspStatus status);
    }

    /**
     * Receives check progress; des is an empty string, server text, a literal marker or a
     * status-and-message string, depending on which method and which outcome produced it.
     */
    public static interface OnCheckGraphicCodeListenner {
        void onCheckStart();

        void onCheckEnd(MspStatus status, String des);
    }

    /**
     * Returns a fresh helper on every call rather than a shared one; since the helper has no
     * fields, this only costs an allocation.
     */
    public static GetLoginGraphicCodeHelper getInstance() {
        return new GetLoginGraphicCodeHelper();
    }

    /**
     * A null listener makes the call a no-op and no request is sent, since every outcome is
     * reported only through the listener.
     */
    public void requestRelationCareVerifyCode(Context context, final OnGetLoginGraphicCodeListenner listenner) {
        if (listenner == null) {
            return;
        }
        GetRelationCareVerifyCodeRequester req = new GetRelationCareVerifyCodeRequester(context);
        req.request(new ApHandlerListener<Context, VerifyCodeBean>(context) {
            @Override
            public void onUIStart() {
                listenner.onGetStart();
            }

            @Override
            public void onUIFinished(HttpResponseAp<VerifyCodeBean> response) {
                VerifyCodeBean verifyCodeBean = response.getInput();
                // A missing body and an empty image both map to ERROR_NORESULT, so the caller
                // cannot tell them apart by status.
                if(verifyCodeBean != null){
                    if(verifyCodeBean.picVerCode != null && verifyCodeBean.picVerCode.length >0) {
                        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode,
                        // and that null is still passed on with SUCCESS.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(verifyCodeBean.picVerCode, 0, verifyCodeBean.picVerCode.length);
                        listenner.onGetEnd(bitmap, MspStatus.SUCCESS);
                    }else{
                        listenner.onGetEnd(null, MspStatus.ERROR_NORESULT);
                    }
                }else{
                    listenner.onGetEnd(null, MspStatus.ERROR_NORESULT);
                }
            }

            @Override
            public void onUIError(Exception e, int status) {
                // Transport errors drop both the exception and the status code and report only
                // ERROR_EXCEPTION.
                listenner.onGetEnd(null, MspStatus.ERROR_EXCEPTION);
            }

            @Override
            public void onUIEnd() {

            }
        }, Looper.getMainLooper());
    }


    /**
     * Same flow and status mapping as requestRelationCareVerifyCode, but sent through
     * GetVerifyCodeRequester.
     */
    public void requestApVerifyCode(Context context, final OnGetLoginGraphicCodeListenner listenner) {
        if (listenner == null) {
            return;
        }
        GetVerifyCodeRequester req = new GetVerifyCodeRequester(context);
        req.request(new ApHandlerListener<Context, VerifyCodeBean>(context) {
            @Override
            public void onUIStart() {
                listenner.onGetStart();
            }

            @Override
            public void onUIFinished(HttpResponseAp<VerifyCodeBean> response) {
                VerifyCodeBean verifyCodeBean = response.getInput();
                if(verifyCodeBean != null){
                    if(verifyCodeBean.picVerCode != null && verifyCodeBean.picVerCode.length >0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(verifyCodeBean.picVerCode, 0, verifyCodeBean.picVerCode.length);
                        listenner.onGetEnd(bitmap, MspStatus.SUCCESS);
                    }else{
                        listenner.onGetEnd(null, MspStatus.ERROR_NORESULT);
                    }
                }else{
                    listenner.onGetEnd(null, MspStatus.ERROR_NORESULT);
                }
            }

            @Override
            public void onUIError(Exception e, int status) {
                listenner.onGetEnd(null, MspStatus.ERROR_EXCEPTION);
            }

            @Override
            public void onUIEnd() {

            }
        }, Looper.getMainLooper());
    }


    /**
     * Checks the typed code through the ap requester; unlike the fetch methods, no Looper is
     * passed to request here.
     */
    public void checkApGraphicCode(Context context, String graphicCode, final OnCheckGraphicCodeListenner listenner){
        if(listenner == null){
            return;
        }
        CheckLoginImageCodeRequester req = new CheckLoginImageCodeRequester(context, graphicCode);
        req.request(new ApHandlerListener<Context, ImageCodeBean>(context) {
            @Override
            public void onUIStart() {
                listenner.onCheckStart();
            }

            @Override
            public void onUIFinished(HttpResponseAp<ImageCodeBean> response) {
                ImageCodeBean verifyCodeBean = response.getInput();
                // Only a present reply whose isFlag() is true counts as a pass; a null reply and a
                // false flag both give ERROR_NORESULT with the literal text "null".
                if(verifyCodeBean != null && verifyCodeBean.isFlag()){
                    listenner.onCheckEnd(MspStatus.SUCCESS, "");
                }else{
                    listenner.onCheckEnd(MspStatus.ERROR_NORESULT, "null");
                }
            }

            @Override
            public void onUIError(Exception e, int status) {
                // The description joins status and message, so status 404 with message "Not Found"
                // yields "404:Not Found", and a null message gives "404:null" through string
                // concatenation.
                listenner.onCheckEnd(MspStatus.ERROR_EXCEPTION, status + ":" + e.getMessage());
            }

            @Override
            public void onUIEnd() {

            }
        });
    }

    /**
     * Msp variant of the check: onCheckStart fires immediately on the calling thread, before the
     * request is even built.
     */
    public void checkGraphicCode(Context context, String graphicCode, final OnCheckGraphicCodeListenner listenner) {
        if (listenner == null) {
            return;
        }
        listenner.onCheckStart();

        CheckGraphicCodeRequester requester = new CheckGraphicCodeRequester(context, graphicCode);
        requester.request(new HttpTaskMsp.MspListener<String>() {
            @Override
            public void onFinished(HttpResponseMsp<String> response) {
                ResultCode resultCode = response.getResultCode();
                // Success depends on the msp ResultCode alone, and both branches pass the server's
                // text reply through as the description, which may be null.
                if(ResultCode.ok.equals(resultCode)){
                    listenner.onCheckEnd(MspStatus.SUCCESS, response.getInput());
                }else{
                    listenner.onCheckEnd(MspStatus.ERROR_NORESULT, response.getInput());
                }
            }

            @Override
            public void onIOException(IOException e) {
                // IOException details are dropped, and the caller gets the fixed text "Catch
                // exception".
                listenner.onCheckEnd(MspStatus.ERROR_EXCEPTION, "Catch exception");

            }

        }, Looper.getMainLooper());
    }

    /**
     * Msp variant of the fetch: onGetStart fires synchronously before the request, then onGetEnd
     * comes from whichever of the finished or IOException callbacks runs.
     */
    public void requestGraphicCode(Context context, final OnGetLoginGraphicCodeListenner listenner) {
        if (listenner == null) {
            return;
        }
        listenner.onGetStart();


        GetGraphicVerifyCodeRequester requester = new GetGraphicVerifyCodeRequester(context);
        requester.request(new HttpTaskMsp.MspListener<GraphicCodeResult>() {
            @Override
            public void onFinished(HttpResponseMsp<GraphicCodeResult> response) {
                // Unlike the ap handlers, this one also guards against a null response object
                // before reading its input.
                if (response != null && response.getInput() != null) {
                    GraphicCodeResult graphicCodeResult = response.getInput();
                    if (graphicCodeResult.picVerCode != null && graphicCodeResult.picVerCode.length > 0) {
                        byte[] buffer = graphicCodeResult.picVerCode;

                        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                        listenner.onGetEnd(bitmap, MspStatus.SUCCESS);
                    } else {
                        listenner.onGetEnd(null, MspStatus.ERROR_NORESULT);
                    }
                } else {
                    listenner.onGetEnd(null, MspStatus.ERROR_NORESULT);
                }
            }

            @Override
            public void onIOException(IOException e) {
                listenner.onGetEnd(null, MspStatus.ERROR_EXCEPTION);
            }
        }, Looper.getMainLooper());
    }
}
