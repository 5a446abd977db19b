/*
 * Stores list content and an item click listener for a list view that may not exist yet; it keeps
 * the base apply(), which does nothing, so nothing here reaches a view on its own.
 */
package com.autonavi.framecommon.holder;

import android.content.Context;
import android.widget.AdapterView;

/**
 * Holds the items and item click listener of a list; subclasses build the adapter in apply().
 */
public class ListViewHolder extends ViewHolder {

    private String[] mItems;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public ListViewHolder(Context context) {
        super(context);
    }

    public ListViewHolder(Context context, String name) {
        super(context, name);
    }

    /** The items as strings. */
    public CharSequence[] getItems() {
        // Returns the held array itself, so a caller's edits change the holder's items.
        return mItems;
    }

    public void setItems(CharSequence[] items) {
        if (items == null) {
            mItems = null;
            return;
        }
        // Copies into a new array, turning each item into a String with toString() and keeping
        // null entries; later edits to the caller's array do not reach the holder.
        mItems = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            mItems[i] = items[i] == null ? null : items[i].toString();
        }
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
