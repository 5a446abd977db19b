/*
 * Last guide page: loads its image like GuideFragment, but uses a layout with a go-map button
 * whose click reports this page's index to the host's OnGoMapListenner.
 */
package com.bridevex.minimap.lead;

import android.os.Bundle;
import android.view.View;

import com.bridevex.birdmap.R;

public class GuideGoMapFragment extends GuideFragment {
    /**
     * Static methods are not overridden, so this factory repeats the parent's bundle setup so that
     * the subclass is instantiated.
     */
    public static GuideGoMapFragment Instance(int index, int drawid,
            boolean bcangomap) {
        GuideGoMapFragment nfrag = new GuideGoMapFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putInt(BUNDLE_RESID, drawid);
        bundle.putBoolean(BUNDLE_GOMAP, bcangomap);
        nfrag.setArguments(bundle);
        return nfrag;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_guide_gomap;
    }

    @Override
    protected void initializeView(final View container, Bundle savedInstanceState) {
        super.initializeView(container, savedInstanceState);
        // The button gets a click handler only when go-map was requested; otherwise pressing it
        // does nothing.
        if (this.mCanGoMap) {
            container.findViewById(R.id.btn_gomap).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is null when the host activity does not implement
                    // OnGoMapListenner.
                    if (GuideGoMapFragment.this.mGoMapListener != null) {
                        GuideGoMapFragment.this.mGoMapListener
                                .onGoMap(GuideGoMapFragment.this.mIndex);
                    }
                }
            });
        }
    }
}
