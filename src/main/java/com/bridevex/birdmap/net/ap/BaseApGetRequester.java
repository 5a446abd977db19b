/*
 * Base for GET requesters: serialize ignores its Void input and always returns null, so subclasses
 * only define the result side.
 */
package com.bridevex.birdmap.net.ap;

import android.content.Context;

import java.io.IOException;

public abstract class BaseApGetRequester<TInput> extends BaseApRequester<Void, TInput> {
    public BaseApGetRequester(Context context) {
        super(context);
    }

    @Override
    protected String serialize(Void input) throws IOException {
        return null;
    }
}
