/*
 * Base for one page of the tab container: the constructor inflates the subclass's layout resource
 * into mContentView. Subclasses override showLayout(Object) and finishLayout, which do nothing
 * here. The tag and change listener are only stored, for callers and subclasses to use.
 */
package com.bridevex.birdmap.cross;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class TabLayout {
    protected Context mContext;
    protected View mContentView;
    protected OnTabLayoutChangeListener mListener;
    private String mLayoutTag;

    public interface OnTabLayoutChangeListener {
        void onTabLayoutChangeListener(String layoutTag, Object args);

        void onLayoutViewShow(String layoutTag);
    }

    public TabLayout(Context context) {
        this.mContext = context;
        setUpView();
    }

    protected void setUpView() {
        // Runs from the constructor, so getContentViewId is called before subclass fields are
        // initialized and must not rely on them.
        mContentView = LayoutInflater.from(mContext).inflate(getContentViewId(), null);
    }

    protected abstract int getContentViewId();

    public View getContentView() {
        return mContentView;
    }

    public void showLayout() {
        showLayout(null);
    }

    public void showLayout(Object data) {
    }

    public void setOnTabLayoutChangeListener(OnTabLayoutChangeListener l) {
        this.mListener = l;
    }

    public void setLayoutTag(String tag) {
        mLayoutTag = tag;
    }

    public String getLayoutTag() {
        return mLayoutTag;
    }

    public void finishLayout() {
    }
}
