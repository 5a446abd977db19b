/*
 * Base for requesters that post a JSON body and read a JSON result, fixing the request type to
 * "violation" for every subclass.
 */
package com.bridevex.birdmap.net.ap.requester.violation_sec;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

public abstract class BaseViolationSecRequester<To,Ti> extends BasePostJsonResultJsonApRequester<To,Ti>
{
    public BaseViolationSecRequester(Context context)
    {
        super(context);
    }


    @Override
    protected String getType()
    {
        return "violation";
    }
}
