/*
 * Generic holder pairing a map item with data attached to it; both fields can be set at
 * construction or later and may stay null.
 */
package com.bridevex.minimap.map;

public class MarkerObject<Titem, Tdata> {
    private Titem mItem;
    private Tdata mData;

    public MarkerObject() {
    }

    public MarkerObject(Titem item, Tdata data) {
        mItem = item;
        mData = data;
    }

    public Titem getItem() {
        return mItem;
    }

    public void setItem(Titem item) {
        mItem = item;
    }

    public Tdata getData() {
        return mData;
    }

    public void setData(Tdata data) {
        mData = data;
    }
}
