/*
 * A FrameLayout whose three constructors chain into the three-argument one, which then calls init
 * with the context. Because init has an empty body, the view adds no children or behaviour of its
 * own.
 */
package com.bridevex.birdmap.ui.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MainRightButtonsView extends FrameLayout
{

    public MainRightButtonsView(@NonNull Context context)
    {
        this(context, null);
    }

    public MainRightButtonsView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MainRightButtonsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context)
    {
    }

}
