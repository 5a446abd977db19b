/*
 * Keeps road live shares as drafts in a local database so they can be sent later. A single shared
 * instance turns each request into calls on a fresh RoadLiveDraftDataService. addDraft stores a
 * draft in state 1, the getWattingSendDraft methods read drafts still in state 1, changeState
 * moves a draft to another state and removeFromDraft deletes it. A draft leaves the waiting lists
 * as soon as its state is not 1.
 */
package com.bridevex.birdmap.roadlive.cache;

import com.bridevex.dataset.dao.roadlivesharedraft.RoadLiveDraftBean;
import com.bridevex.dataset.dao.roadlivesharedraft.RoadLiveDraftBeanDao;

import java.util.List;

import org.greenrobot.greendao.Property;

/**
 * 路况反馈缓存
 */
public class RoadLiveDraft {

    /**
     * Created when the class loads; it holds no state, so every call works through a new data
     * service.
     */
    private static RoadLiveDraft _self = new RoadLiveDraft();

    public static RoadLiveDraft getInstance() {
        return _self;
    }


    /**
     * Returns the id assigned by the insert; the id and save time start as null, and the data
     * service's insert fills in the time.
     */
    public long addDraft(String placeId, String accountId, String message, String picPath1, String picPath2, String picPath3, String type) {

        // state 1: waiting to be sent
        RoadLiveDraftBean roadLiveDraftBean = new RoadLiveDraftBean(null,
                null, //保存路况分享的时间（毫秒）
                placeId,
                1,
                accountId,
                message,
                picPath1,
                picPath2,
                picPath3,
                type);

        return RoadLiveDraftDataService.newInstance().insert(roadLiveDraftBean);

    }

    public List<RoadLiveDraftBean> getWattingSendDraft(String placeId) {

        // Both conditions are passed in matching order: State equals 1 and Roadid equals placeId.
        return RoadLiveDraftDataService.newInstance().get(new
                        Property[]{RoadLiveDraftBeanDao.Properties.State, RoadLiveDraftBeanDao.Properties.Roadid},
                new
                        Object[]{1, placeId});
    }

    public List<RoadLiveDraftBean> getWattingSendDraft() {

        // Returns waiting drafts for every place.
        return RoadLiveDraftDataService.newInstance().get(RoadLiveDraftBeanDao.Properties.State,
                1);
    }


    public void changeState(RoadLiveDraftBean share, int newState) {
        // A null draft is ignored.
        if (share == null) {
            return;
        }

        share.setState(newState);

        RoadLiveDraftDataService.newInstance().update(share);

    }

    public void changeState(long id, int newState) {

        RoadLiveDraftDataService service = RoadLiveDraftDataService.newInstance();
        RoadLiveDraftBean planDraftBean = service.getUnique(
                RoadLiveDraftBeanDao.Properties.Id, id);

        // An id with no stored draft changes nothing.
        if (planDraftBean != null) {
            planDraftBean.setState(newState);
            service.update(planDraftBean);
        }
    }

    public void removeFromDraft(long id) {
        RoadLiveDraftDataService.newInstance().delete(RoadLiveDraftBeanDao.Properties.Id, id);
    }

    public void removeFromDraft(RoadLiveDraftBean share) {
        RoadLiveDraftDataService.newInstance().delete(share);
    }
}
