/*
 * Keeps dish-live drafts in a local database through one static shared instance, which gets a new
 * DishLiveDraftDataService on each call. addDraft passes 1 to the bean constructor, and both
 * getWattingSendDraft queries match drafts whose State is 1; one of them narrows the match to a
 * single POI id. changeState writes a new state to a draft, and removeFromDraft deletes it by id
 * or by bean.
 */
package com.bridevex.birdmap.dish_live.cache;

import com.bridevex.dataset.dao.dishlive.DishLiveDraftBean;
import com.bridevex.dataset.dao.dishlive.DishLiveDraftBeanDao;

import java.util.List;

import org.greenrobot.greendao.Property;

public class DishLiveDraft {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static DishLiveDraft _self = new DishLiveDraft();

    public static DishLiveDraft getInstance() {
        return _self;
    }

    public long addDraft(
                         String poiId,
                         String poiName,
                         String poiAddress,
                         String description,
                         String picids, String lat, String lng) {

        DishLiveDraftBean draft = new DishLiveDraftBean(
                null,
                null,
                1,
                poiId,
                poiName,
                poiAddress,
                description,
                picids,
                lat,
                lng);
        // Returns the service's insert result; that insert also stamps the draft's date.
        return DishLiveDraftDataService.newInstance().insert(draft);
    }

    public List<DishLiveDraftBean> getWattingSendDraft(String poiId) {
        // Both conditions must hold, State equal to 1 and Poiid equal to poiId, paired by array
        // position.
        return DishLiveDraftDataService.newInstance()
                .get(
                new Property[]{DishLiveDraftBeanDao.Properties.State,DishLiveDraftBeanDao.Properties.Poiid},
                        new Object[]{1,poiId});
    }

    public List<DishLiveDraftBean> getWattingSendDraft() {
        return DishLiveDraftDataService.newInstance()
                .get(
                DishLiveDraftBeanDao.Properties.State,
                        1);
    }

    /**
     * Null beans are ignored; otherwise the new state is written back with update.
     */
    public void changeState(DishLiveDraftBean bean, int state) {
        if (bean == null) {
            return;
        }

        bean.setState(state);
        DishLiveDraftDataService.newInstance().update(bean);
    }

    public void changeState(long id, int state) {
        DishLiveDraftDataService service = DishLiveDraftDataService.newInstance();
        // Looks the draft up by Id and does nothing when no row matches.
        DishLiveDraftBean draft =
                service.getUnique(DishLiveDraftBeanDao.Properties.Id, id);
        if (draft != null) {
            draft.setState(state);
            service.update(draft);
        }
    }

    public void removeFromDraft(long id) {
        DishLiveDraftDataService.newInstance().delete(DishLiveDraftBeanDao.Properties.Id,id);
    }

    public void removeFromDraft(DishLiveDraftBean bean) {
        DishLiveDraftDataService.newInstance().delete(bean);
    }
}
