/*
 * Receives search results to display: a POI array with the search key, parameters and result bean.
 * Overloads also carry a preselected index and bus results.
 */
package com.bridevex.birdmap.ui.interfaces;

import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.POI;

/**
 *
 * 统一展示POI查询结果接口
 */

public  interface IOnPoiShowListener
{
    public void onShowPoi(POI pois[], String key, SearchParams searchParams, PoiResultBean bean);

    public void onShowPoi(POI pois[], int selectIndex,String key, SearchParams searchParams, PoiResultBean bean);

    public void onShowPoi(POI pois[], int selectIndex, Bus buses[],String key,  SearchParams searchParams, PoiResultBean bean);
}
