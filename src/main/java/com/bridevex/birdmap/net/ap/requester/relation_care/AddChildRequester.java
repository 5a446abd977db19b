/*
 * Posts add_child under the relation_care type. The child value, display name and verification
 * code given at construction become an AddChildPostContent, and the reply is mapped to
 * RelationBean.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.AddChildPostContent;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.RelationBean;

/**
 * 验证码验证_上送请求类_发送post
 */

public class AddChildRequester extends BaseRelationCareJsonRequester<AddChildPostContent, RelationBean> {

    String mChild;
    String mChildName;
    String mVerCode;

    public AddChildRequester(Context context,
                             String child,
                             String childName,
                             String verCode) {
        super(context);
        mChild = child;
        mChildName = childName;
        mVerCode = verCode;
    }

    @Override
    protected AddChildPostContent getPostContent() {
        // The arguments keep the constructor's order: child, then name, then verification code.
        // All three are passed unchecked, so nulls reach the body.
        return new AddChildPostContent(
                mChild,
                mChildName,
                mVerCode
        );
    }

    @NonNull
    @Override
    public Class getResultType() {
        return RelationBean.class;
    }

    @Override
    protected String getFunction() {
        return "add_child";
    }
}
