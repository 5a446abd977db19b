package com.autonavi.framecommon.holder;

import android.content.Context;
import android.view.View;

/**
 * Keeps the state of a dialog part until its view exists; apply() pushes the state into the view.
 */
public class ViewHolder {

    private final Context mContext;
    private String mName;
    private View mView;

    public ViewHolder(Context context) {
        this(context, null);
    }

    public ViewHolder(Context context, String name) {
        mContext = context;
        mName = name;
    }

    public Context getContext() {
        return mContext;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        mView = view;
    }

    public void apply() {
    }
}
