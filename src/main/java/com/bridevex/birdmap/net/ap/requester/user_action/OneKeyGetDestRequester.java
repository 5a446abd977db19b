/*
 * Asks the one-key service for a destination, taking no input, using its own service type in place
 * of the inherited login type, and naming OneKeyCallBean as the result class.
 */
package com.bridevex.birdmap.net.ap.requester.user_action;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.user_action.OneKeyCallBean;

import java.io.IOException;

public class OneKeyGetDestRequester extends BaseUserActionRequester<Void,OneKeyCallBean>{
    public OneKeyGetDestRequester(Context context) {
        super(context);
    }

    @Override
    protected String getFunction() {
        return "get_dest";
    }

    @Override
    protected String getType() {
        return "andmap_one_key";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return OneKeyCallBean.class;
    }

    @Override
    protected String serialize(Void body) throws IOException {
        // The Void input has nothing to encode, so no body is produced and null is returned.
        return null;
    }
}
