/*
 * Base class for buttons that open a live view. It uses the given view as the button, sends its
 * clicks to onOpenLive, and ties setVisible and isVisible to that view's visibility.
 */
package com.bridevex.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public  abstract class LiveLayout extends BaseFragLayout implements View.OnClickListener {

    View mOpenRoadLive = null;

    public LiveLayout(FragmentActivity activity, View rootLayout) {
        super(activity);
        init(rootLayout);
    }

    private void init(View liveBtnView){
        mOpenRoadLive = liveBtnView;
        mOpenRoadLive.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setVisible(int visiable) {
        mOpenRoadLive.setVisibility(visiable);
    }

    @Override
    public boolean isVisible() {
        return mOpenRoadLive.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Only the bound button triggers onOpenLive, even if this listener is attached to other
        // views as well.
        if (v.equals(mOpenRoadLive)){
            onOpenLive(v);
        }
    }

    protected abstract void onOpenLive(View v);
}
