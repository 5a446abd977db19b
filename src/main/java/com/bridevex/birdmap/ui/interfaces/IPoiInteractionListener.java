/*
 * Callbacks for actions on one entry of a result array. Each method receives the whole array of
 * type T plus the index of the chosen entry.
 */
package com.bridevex.birdmap.ui.interfaces;

/**
 *
 * POI选择后与POI自身交互的统一接口
 */

public interface IPoiInteractionListener<T> {
    public void onPoiClicked(int selectIndex, T pois[]);

    public void onPoiImage(int selectIndex, T pois[]);

    public void onPoiRoadVedio(int selectIndex, T pois[]);

    public void onNearby(int selectIndex, T pois[]);

    public void onLines(int selectIndex, T pois[]);

    public void onNavi (int selectIndex, T pois[]);

    public void onPunc(int selectIndex, T pois[]);

    public void onDetail(int selectIndex, T pois[]);

    public void onPoiViewGuide(int selectIndex, T pois[]);
}
