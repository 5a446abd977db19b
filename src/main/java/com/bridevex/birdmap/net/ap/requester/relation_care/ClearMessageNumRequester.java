/*
 * Posts clear_unread_warn with an opcode, a relation id and a warn id wrapped in ClearMsgNumBean,
 * expecting no result payload.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.ClearMsgNumBean;

public class ClearMessageNumRequester extends BaseRelationCareJsonRequester<ClearMsgNumBean,Void> {

    private String opcode;
    private String relationId;
    private String warnId;

    public ClearMessageNumRequester(Context context,String opcode,String relationId,String warnId) {
        super(context);
        this.opcode = opcode;
        this.relationId = relationId;
        this.warnId = warnId;
    }

    @NonNull
    @Override
    public Class getResultType() {
        // Void.class matches the Void result parameter, so there is nothing to map.
        return Void.class;
    }

    @Override
    protected ClearMsgNumBean getPostContent() {
        // All three strings are sent as given, in the constructor's order, and none is checked for
        // null.
        return new ClearMsgNumBean(opcode,relationId,warnId);
    }

    @Override
    protected String getFunction() {
        return "clear_unread_warn";
    }
}
