/*
 * Supplies what its JSON get-requester base class asks for: the get_config function name, the
 * andmap_app_config type, and ServerConfigEntry as the class the JSON reply is turned into.
 */
package com.bridevex.birdmap.net.ap.requester.getconfig;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;
import com.bridevex.dataset.dao.serverconfig.ServerConfigEntry;

import java.io.IOException;

import org.json.JSONException;

public class GetConfigRequester extends BaseJsonResultApGetRequester<ServerConfigEntry> {
    public GetConfigRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return ServerConfigEntry.class;
    }

    /**
     * Adds nothing of its own, so parsing the reply into a ServerConfigEntry is left entirely to
     * the base class.
     */
    @Override
    protected ServerConfigEntry deserializeResult(String result) throws IOException, JSONException {
        return super.deserializeResult(result);
    }

    @Override
    protected String getFunction() {
        return "get_config";
    }

    @Override
    protected String getType() {
        return "andmap_app_config";
    }
}
