/*
 * A CustomAlertDialog whose setupView, after the base setup, sets fixed landscape and portrait min
 * and max size weights on the parent panel; the equal portrait width bounds pin that width at 0.9.
 */
package com.bridevex.birdmap.dialog;

import android.content.Context;

import com.bridevex.birdmap.widget.WeightedLinearLayout;

public class LargeCustomAlertDialog extends CustomAlertDialog {

    public LargeCustomAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupView() {
        super.setupView();

        // The cast requires getParentPanel to return a WeightedLinearLayout, otherwise a
        // ClassCastException is thrown.
        WeightedLinearLayout wll = (WeightedLinearLayout) getParentPanel();
        wll.setLandscapeHeightMaxWeight(0.9f);
        wll.setLandscapeHeightMinWeight(0.0f);
        wll.setLandscapeWidthMaxWeight(0.75f);
        wll.setLandscapeWidthMinWeight(0.6f);
        wll.setPortraitHeightMaxWeight(0.85f);
        wll.setPortraitHeightMinWeight(0.3f);
        wll.setPortraitWidthMaxWeight(0.9f);
        wll.setPortraitWidthMinWeight(0.9f);
    }
}
