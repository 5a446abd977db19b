package com.bridevex.birdmap.ui.bean;

import com.bridevex.birdmap.net.ap.dataentry.walkout.DynamicLayerInfo;

/**
 * One entry of the map layer menu: its title, layer id, kind, and for a layer served by the
 * server its DynamicLayerInfo (null for the fixed layers).
 */
public class LayerInfoBean {

    public enum LAYER_TYPE {
        common_layer
    }

    private String name;
    private int layerID;
    private LAYER_TYPE layoutType;
    private DynamicLayerInfo dynamicLayerInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLayerID() {
        return layerID;
    }

    public void setLayerID(int layerID) {
        this.layerID = layerID;
    }

    public void setLayoutType(LAYER_TYPE layoutType) {
        this.layoutType = layoutType;
    }

    public DynamicLayerInfo getDynamicLayerInfo() {
        return dynamicLayerInfo;
    }

    public void setDynamicLayerInfo(DynamicLayerInfo dynamicLayerInfo) {
        this.dynamicLayerInfo = dynamicLayerInfo;
    }
}
