/*
 * JSON-result requester for GET calls: the first type argument is Void and serialize always
 * returns null, leaving only result parsing to subclasses.
 */
package com.bridevex.birdmap.net.ap;

import android.content.Context;

import java.io.IOException;

/**
 * <p>description:json格式结果的get方式请求</p>
 */

public abstract class BaseJsonResultApGetRequester<Ti> extends BaseJsonResultApRequester<Void, Ti> {
    public BaseJsonResultApGetRequester(Context context) {
        super(context);
    }

    @Override
    protected String serialize(Void input) throws IOException {
        return null;
    }
}
