/*
 * Base for GET requesters of the "walkout" type whose JSON reply keeps its payload under the
 * "result" key; subclasses supply the function and how to parse it.
 */
package com.bridevex.birdmap.net.ap.requester.walkout;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;

public abstract class BaseWalkOutRequester<TInput> extends BaseJsonResultApGetRequester<TInput>
{
    public BaseWalkOutRequester(Context context)
    {
        super(context);
    }

    @Override
    public String getResultKey()
    {
        return "result";
    }

    @Override
    protected String getType()
    {
        return "walkout";
    }
}
