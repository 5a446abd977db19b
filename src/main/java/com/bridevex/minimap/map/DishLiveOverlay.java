/*
 * Adapts food-list entries from the dish live result into LiveItem markers for the generic
 * LiveOverlay. isAllowAdd rejects an entry whose POI id already appears in a marker bundle.
 * createItem turns an accepted entry into an item built from its first picture id, its name and
 * its parsed position.
 */
package com.bridevex.minimap.map;

import android.content.Context;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetMapDishLiveResultBean;
import com.bridevex.birdmap.roadlive.util.ImageUrlGetter;
import com.bridevex.birdmap.util.LatLngParseException;
import com.bridevex.birdmap.util.LatLngParser;

import java.util.List;

public class DishLiveOverlay extends LiveOverlay<GetMapDishLiveResultBean.FoodListBean>{

    public DishLiveOverlay(Context context, MapView mapView, Map map){
        super(context,mapView,map);
    }

    @Override
    protected boolean isAllowAdd(GetMapDishLiveResultBean.FoodListBean bean, List<MarkerBundle<MarkerObject<LiveItem, GetMapDishLiveResultBean.FoodListBean>>> markerBundles) {
        for (MarkerBundle<MarkerObject<LiveItem, GetMapDishLiveResultBean.FoodListBean>> o:markerBundles){
            GetMapDishLiveResultBean.FoodListBean foodListBean = o.bundle.getData();
            // Duplicates are judged by POI id alone, and bundles with no data are skipped. The
            // existing entry's POI id must be non-null, because equals is called on it.
            if (foodListBean != null && foodListBean.getPoiId().equals(bean.getPoiId())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected LiveItem createItem(GetMapDishLiveResultBean.FoodListBean foodListBean, int id) {
        String picId = foodListBean.getPicId();
        if (!StringUtils.isBlank(picId)){
            // Only the first comma-separated id is used: "a,b" gives a 100 by 100 thumbnail for
            // "a". A picId made only of commas splits to an empty array, so the method returns
            // null.
            String[] split = picId.split("\\,");
            if (split.length > 0){
                try {
                    LatLng latLng = LatLngParser.strToLatLng(foodListBean.getPoiLngLat(), "\\,");
                    return new LiveItem(id,foodListBean.getPoiName(), ImageUrlGetter.getApThumbPicUrl(split[0], 100,100,true), latLng,false);
                } catch (LatLngParseException e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public void onMarkerVisibleChanged(boolean b, Marker marker,int id) {

    }
}
