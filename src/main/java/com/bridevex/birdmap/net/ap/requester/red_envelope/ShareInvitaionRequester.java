/*
 * Posts share_invitation with the invite code wrapped in InviteFriendPostContent. It uses the
 * activity_reward_invitation type instead of the base's activity_reward, and the result type
 * parameter is Void.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.InviteFriendPostContent;

public class ShareInvitaionRequester extends RedEnvelopePostRequester<InviteFriendPostContent,Void>{

    /**
     * The constructor always overwrites this field, so a null code passed in is sent as null.
     */
    private String inviteCode = null;


    public ShareInvitaionRequester(Context context, String code) {
        super(context);
        this.inviteCode = code;
    }


    /**
     * 子类只需要返回上送请求体即可
     *
     * @return 上送请求体
     */
    @Override
    protected InviteFriendPostContent getPostContent() {
        return new InviteFriendPostContent(inviteCode);
    }

    /**
     * 确定返回数据解析类型
     *
     * @return 返回数据的映射类型
     */
    @NonNull
    @Override
    public Class getResultType() {
        return null;
    }


    @Override
    protected String getFunction() {
        return "share_invitation";
    }

    /**
     * This is the same type string SendInvitationRequester uses, unlike the other red-envelope
     * posts.
     */
    @Override
    protected String getType() {
        return "activity_reward_invitation";
    }
}
