/*
 * A title bar whose right button background is always set to the white title color in both
 * constructors; attributes are passed to the superclass, but init does not use them.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.bridevex.birdmap.R;

public class CommonWhiteTitleBarLayout extends RightBtnTitleBar {
    public CommonWhiteTitleBarLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CommonWhiteTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        super.setRightBtnBackground(R.color.mine_title_white);
    }
}
