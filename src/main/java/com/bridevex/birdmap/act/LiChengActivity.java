/*
 * Screen built on FragmentRouterActivity that shows the activity_licheng layout and finishes when
 * the title bar's back control is tapped.
 */
package com.bridevex.birdmap.act;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.base.FragmentRouterActivity;

public class LiChengActivity extends FragmentRouterActivity implements MineTitleBarLayout.OnBackClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licheng);
        MineTitleBarLayout titleBarLayout = (MineTitleBarLayout) findViewById(R.id.titlebar);
        // The activity is its own listener, so onGoBack below runs on back taps.
        titleBarLayout.setOnBackClickListener(this);
    }

    @Override
    public void onGoBack() {
        finish();
    }
}
