/*
 * Offers static factory methods, one per red envelope request. Each builds a new requester from
 * the context and its arguments and returns it with no other step. The class keeps no instance
 * state, so calls are independent of each other. Location checks take a LatLng, most flow and
 * share calls take the city as an int, and invitation calls take a code or phone string. Only
 * searchFlow has an overload that fills in defaults.
 */
package com.bridevex.birdmap.net.ap.builder.red_envelope;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.net.ap.requester.red_envelope.CheckCityInvitationPostRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.CheckCityPostRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.CheckInvitationRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.CheckUserFlowCityRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.CheckUserNumberFlowRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.EnvelopeDetailRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.FlowHistoryRequeter;
import com.bridevex.birdmap.net.ap.requester.red_envelope.InvitationHistoryRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.InvitationRewardHistoryRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.InvitationShareContentRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.LimitFlowRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.NewUserRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.OpenFlowRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.SearchFlowRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.SendInvitationRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.ShareContentRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.ShareFlowRequester;
import com.bridevex.birdmap.net.ap.requester.red_envelope.ShareInvitaionRequester;

public class RedEnvelopeService {

    /**
     * Default flowCount used by the short searchFlow overload.
     */
    public static final int DEFAULT_FLOW_COUNT = 20;
    /**
     * Default passed as flowRane by the short searchFlow overload; it reaches the requester
     * unchanged.
     */
    public static final int DEFAULT_FLOW_RANE = 200;

    public static final CheckCityPostRequester checkCity(Context context, LatLng loc) {
        return new CheckCityPostRequester(context, loc);
    }

    /**
     * Takes the same location argument as checkCity but builds a CheckCityInvitationPostRequester
     * instead.
     */
    public static final CheckCityInvitationPostRequester checkCityInvitation(Context context, LatLng loc) {
        return new CheckCityInvitationPostRequester(context, loc);
    }

    public static final NewUserRequester checkNewUser(Context context) {
        return new NewUserRequester(context);
    }

    public static final SearchFlowRequester searchFlow(Context context, int city,
                                                       LatLng loc, int flowCount, int flowRane) {
        return new SearchFlowRequester(context, city, loc, flowCount, flowRane);
    }
    /**
     * Shorthand for the five-argument form: searchFlow(ctx, city, loc) gives the same as
     * searchFlow(ctx, city, loc, 20, 200).
     */
    public static final SearchFlowRequester searchFlow(Context context, int city,
                                                       LatLng loc) {
        return searchFlow(context, city, loc, DEFAULT_FLOW_COUNT, DEFAULT_FLOW_RANE);
    }
    /**
     * openFlow and limitFlow take the same city and name code arguments but build different
     * requester types.
     */
    public static final OpenFlowRequester openFlow(Context context, int city, String firstOpenFlowNamecode) {
        return new OpenFlowRequester(context, city, firstOpenFlowNamecode);
    }
    public static final LimitFlowRequester limitFlow(Context context, int city, String firstOpenFlowNamecode) {
        return new LimitFlowRequester(context, city, firstOpenFlowNamecode);
    }
    public static final ShareFlowRequester shareFlow(Context context, int city) {
        return new ShareFlowRequester(context, city);
    }
    public static final FlowHistoryRequeter flowHistory(Context context){
        return new FlowHistoryRequeter(context);
    }

    /**
     * Builds an InvitationRewardHistoryRequester; the InvitationHistoryRequester comes from
     * inviteHistory below.
     */
    public static final InvitationRewardHistoryRequester invitationHistory(Context context){
        return new InvitationRewardHistoryRequester(context);
    }
    /**
     * Returns an EnvelopeDetailRequester built from the given invitation code.
     */
    public static final EnvelopeDetailRequester invitationDetail(Context context, String invitationcode) {
        return new EnvelopeDetailRequester(context, invitationcode);
    }
    public static final SendInvitationRequester inviteFriend(Context context) {
        return new SendInvitationRequester(context);
    }
    /**
     * The phone string goes to the requester as given, with no check here.
     */
    public static final CheckInvitationRequester checkInvitation(Context context, String phone) {
        return new CheckInvitationRequester(context, phone);
    }
    public static final ShareInvitaionRequester shareInvitation(Context context, String code) {
        return new ShareInvitaionRequester(context, code);
    }
    public static final InvitationHistoryRequester inviteHistory(Context context) {
        return new InvitationHistoryRequester(context);
    }
    /**
     * shareContent and invitationShareContent take the same city and code but build different
     * requester types.
     */
    public static final ShareContentRequester shareContent(Context context, int city, String code) {
        return new ShareContentRequester(context, city, code);
    }
    public static final InvitationShareContentRequester invitationShareContent(Context context, int city, String code) {
        return new InvitationShareContentRequester(context, city, code);
    }
    /**
     * checkUserCity and checkUserNumberCity both take only the city and differ only in the
     * requester type they build.
     */
    public static final CheckUserFlowCityRequester checkUserCity(Context context, int city) {
        return new CheckUserFlowCityRequester(context, city);
    }
    public static final CheckUserNumberFlowRequester checkUserNumberCity(Context context, int city) {
        return new CheckUserNumberFlowRequester(context, city);
    }

}
