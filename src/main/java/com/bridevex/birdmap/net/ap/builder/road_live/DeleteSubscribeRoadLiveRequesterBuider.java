/*
 * Collects road ids and turns them into one comma-joined string for the requester made by build().
 * The ids live in a list owned by the builder: both setters replace its contents, while addRoadId
 * appends to it.
 */
package com.bridevex.birdmap.net.ap.builder.road_live;

import android.content.Context;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.road_live.DeleteSubscribeRoadLiveRequester;

import java.util.ArrayList;
import java.util.List;

public class DeleteSubscribeRoadLiveRequesterBuider extends BaseApRequesterBuilder<DeleteSubscribeRoadLiveRequester> {

    List<String> mRoadIds;

    public DeleteSubscribeRoadLiveRequesterBuider(Context context) {
        super(context);
        mRoadIds = new ArrayList<>();
    }

    public void addRoadId(String roadId) {
        this.mRoadIds.add(roadId);
    }

    /**
     * Copies the given ids as they are, nulls included; a null list just leaves the builder empty.
     */
    public void setRoadIds(List<String> roadids) {
        mRoadIds.clear();
        if (roadids == null) {
            return;
        }
        mRoadIds.addAll(roadids);
    }

    public void setRoadIds(String[] roadids) {
        mRoadIds.clear();
        if (roadids == null) {
            return;
        }

        // Unlike the list overload, null entries are dropped here.
        for (String roadid : roadids) {
            if (roadid != null) {
                mRoadIds.add(roadid);
            }
        }
    }

    @Override
    public DeleteSubscribeRoadLiveRequester build() {
        // For the ids "12" and "34" this gives "12,34".
        String rids = StringUtils.joinIterable(mRoadIds, ",");
        return new DeleteSubscribeRoadLiveRequester(mContext, rids);
    }
}
