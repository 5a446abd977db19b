/*
 * Posts update_child with a relation id and a new nickname wrapped in an UpdateChildPostContent,
 * and expects no result body, since the result type is Void.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.UpdateChildPostContent;

public class UpdateChildRequester extends BaseRelationCareJsonRequester<UpdateChildPostContent, Void> {


    int mRelation;
    String mNickName;

    public UpdateChildRequester(Context context,int relationId,String nickName) {
        super(context);
        mRelation = relationId;
        mNickName = nickName;
    }

    @Override
    protected UpdateChildPostContent getPostContent() {
        // The nickname is passed through as given, so a null or empty value reaches the post
        // content unchanged.
        return new UpdateChildPostContent(mRelation,mNickName);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected String getFunction() {
        return "update_child";
    }


}
