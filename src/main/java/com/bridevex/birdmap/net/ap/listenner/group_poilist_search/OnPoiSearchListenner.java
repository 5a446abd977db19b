/*
 * Routes a finished grouped POI search to one of four outcomes, checked in a fixed order: city
 * suggestions, then word suggestions, then POI or bus results, and otherwise empty. The first
 * category with a non-empty array wins and the method returns, so only one callback fires per
 * response even if the bean carries several kinds. It reaches onUIFinished through
 * ApHandlerListener's handler, and leaves the start, end and error callbacks to subclasses.
 */
package com.bridevex.birdmap.net.ap.listenner.group_poilist_search;

import android.content.Context;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;

public abstract class OnPoiSearchListenner extends ApHandlerListener<Context, GroupPoiResultBean> {

    /**
     * Same Context given to the superclass; subclasses use it to build toasts and dialogs.
     */
    protected Context mContext = null;

    public OnPoiSearchListenner(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onUIFinished(HttpResponseAp<GroupPoiResultBean> response) {
        // The parsed result bean; every check below dereferences it, so it must be non-null.
        GroupPoiResultBean groupPoiResultBean = response.getInput();
        // Null and zero-length arrays both count as absent; for example, an empty CitySuggestion
        // array falls through to the word-suggestion check.
        if (groupPoiResultBean.getCitySuggestion() != null && groupPoiResultBean.getCitySuggestion().length > 0) {
            //有城市建议
            onCitySuggesstion(groupPoiResultBean.getCitySuggestion());
            return;
        }
        if (groupPoiResultBean.getWordSuggest() != null && groupPoiResultBean.getWordSuggest().length > 0) {
            //有关键字建议
            onWordSuggesstion(groupPoiResultBean.getWordSuggest());
            return;
        }
        // Either array being non-empty is enough, so onPoiReceived can get null or empty for the
        // other one, for example POIs present with bus results null.
        if ((groupPoiResultBean.getPoiResults() != null && groupPoiResultBean.getPoiResults().length > 0) || (groupPoiResultBean.getBusResults() != null && groupPoiResultBean.getBusResults().length > 0)) {
            onPoiReceived(groupPoiResultBean.getPoiResults(), groupPoiResultBean.getBusResults(), groupPoiResultBean);
        } else {
            onEmptyResult();
        }
    }

    /**
     * 请求结果为空（无poi，无关键字建议，无城市建议）,包含服务器报错。
     */
    public abstract void onEmptyResult();

    /**
     * 有城市建议返回值。（与其他结果互斥）
     *
     * @param citysuggest 城市建议。
     */
    public abstract void onCitySuggesstion(CitySuggestion[] citysuggest);

    /**
     * 有关键字建议返回值。（与其他结果互斥）
     *
     * @param suggests 关键字建议。
     */
    public abstract void onWordSuggesstion(String[] suggests);

    /**
     * 有POI结果。（与其他结果互斥）
     *
     * @param results  poi。
     * @param busLines 公交信息。
     * @param object   原始结果。
     */
    public abstract void onPoiReceived(POI[] results, Bus[] busLines, GroupPoiResultBean object);
}
