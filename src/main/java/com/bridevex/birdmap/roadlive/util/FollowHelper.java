/*
 * Follows or unfollows roads through server requests and shows a short toast with the result.
 * follow and the two-argument unFollow use ApHandlerListener callbacks, whose onUIFinished and
 * onUIError show a success or failure string. The array overload of unFollow uses a listener with
 * empty callbacks, so its outcome is silent. getHelper returns a new instance on each call, and no
 * state is kept between calls.
 */
package com.bridevex.birdmap.roadlive.util;

import android.content.Context;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.road_live.DeleteSubscribeRoadLiveRequesterBuider;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.road_live.AddFollowRoadLiveRequester;

public class FollowHelper {
    /**
     * A fresh helper on every call; since there are no fields, instances are interchangeable.
     */
    public static FollowHelper getHelper() {
        return new FollowHelper();
    }

	public void follow(final Context context, String roadId, final String roadName) {
        AddFollowRoadLiveRequester requester = new AddFollowRoadLiveRequester(context, roadId, roadName);
        requester.request(new ApHandlerListener<Context, Void>(context) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> resp) {
                // Any finished response shows the followed message with roadName filled in; unlike
                // unFollow, the status is not checked here.
                Toast.makeText(
                        context,
                        context.getResources().getString(R.string.rdlv_concern, roadName),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIError(Exception e, int errorCode) {
                Toast.makeText(context, context.getResources().getString(R.string.rdlv_noticfailed),
                        Toast.LENGTH_SHORT).show();
            }
        });
	}

	public void unFollow(final Context context, String roadId, final String roadName) {
        DeleteSubscribeRoadLiveRequesterBuider buider = new DeleteSubscribeRoadLiveRequesterBuider(context);
        buider.addRoadId(roadId);
        buider.build().request(new ApHandlerListener<Context, Void>(context) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> response) {
                // Success needs a non-null response whose status is exactly "success"; any other
                // status shows the same failure text as onUIError.
                if (response != null && response.getStatus().equals("success")) {
                    Toast.makeText(context, context.getResources().getString(R.string.rdlv_unconcern, roadName),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.rdlv_canclenoticfailed),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUIError(Exception e, int errorCode) {
                Toast.makeText(context, context.getResources().getString(R.string.rdlv_canclenoticfailed),
                        Toast.LENGTH_SHORT).show();
            }
        });
	}

    /**
     *
     * @param context
     * @param roadIDArray 需要取消关注的RoadID数组
     */
    public void unFollow(final Context context, String[] roadIDArray) {
        DeleteSubscribeRoadLiveRequesterBuider buider = new DeleteSubscribeRoadLiveRequesterBuider(context);
        // Sets the whole id list at once, whereas the single-road overload adds one id with
        // addRoadId.
        buider.setRoadIds(roadIDArray);
        // Every callback is empty, so the caller gets no signal of success or failure.
        buider.build().request(new HttpTaskAp.ApListener<Void>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onFinished(HttpResponseAp<Void> resp) {

            }

            @Override
            public void onError(Exception e, int errCode) {

            }
        });
    }
}
