/*
 * Requester that posts a payment identifier to the "complete_payment_service" function of the
 * "violation" type and expects no result body, since the result type is Void. The identifier is
 * fixed when the requester is built and read again whenever the post body is made.
 */
package com.bridevex.birdmap.net.ap.requester.violation_sec;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.violation_sec.ComplatePayViolationPostContent;

public class CompletePayViolationSecRequester  extends BaseViolationSecRequester<ComplatePayViolationPostContent,Void>
{
    /**
     * Starts as an empty string but is always overwritten by the constructor argument, which may
     * be null.
     */
    String mPayId = "";

    public CompletePayViolationSecRequester(Context context,String payId)
    {
        super(context);
        mPayId = payId;
    }

    @Override
    protected ComplatePayViolationPostContent getPostContent()
    {
        return new ComplatePayViolationPostContent(mPayId);
    }

    @NonNull
    @Override
    public Class getResultType()
    {
        return Void.class;
    }

    @Override
    protected String getFunction()
    {
        return "complete_payment_service";
    }
}
