/*
 * Keeps TabLayout pages stacked in one FrameLayout and shows the page whose tag matches. Each
 * page's view is added to the parent when the page is registered. Showing a tag makes the matching
 * page visible and calls its showLayout, while the others are made INVISIBLE, which hides them but
 * keeps their layout space.
 */
package com.bridevex.birdmap.cross;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TabControlLayout {

    public static final String STARTDOWNLOADTAG = "start_download";
    public static final String DOWNLOADINGTAG = "downloading";
    public static final String DOWNLOADEDTAG = "downloaded";
    public static final String MANAGETAG = "manage";

    private final List<TabLayout> mLayoutList = new ArrayList<TabLayout>();
    private FrameLayout mParentView;

    public TabControlLayout(FrameLayout parent) {
        mParentView = parent;
    }

    public void addTabLayout(TabLayout layout) {
        mLayoutList.add(layout);
        mParentView.addView(layout.getContentView());
    }

    public void showLayoutByTag(String layoutTag) {
        showLayoutByTag(layoutTag, null);
    }

    public void showLayoutByTag(String layoutTag, Object args) {
        for (TabLayout tabLayout : mLayoutList) {
            // Tags are compared with ==, so a page matches only when this is the same String
            // instance that was given to setLayoutTag.
            if (tabLayout.getLayoutTag() == layoutTag) {
                tabLayout.getContentView().setVisibility(View.VISIBLE);
                if (args != null) {
                    tabLayout.showLayout(args);
                } else {
                    // Without args the no-arg showLayout runs, which in TabLayout passes null on.
                    tabLayout.showLayout();
                }
            } else {
                tabLayout.getContentView().setVisibility(View.INVISIBLE);
            }
        }
    }

    public void finishLayout(String layoutTag) {
        for (TabLayout tabLayout : mLayoutList) {
            if (tabLayout.getLayoutTag() == layoutTag) {
                tabLayout.finishLayout();
                break;
            }
        }
    }

    /**
     * Finishes every page and forgets them; their views stay in the parent FrameLayout.
     */
    public void finishLayout() {
        for (TabLayout tabLayout : mLayoutList) {
            tabLayout.finishLayout();
        }
        mLayoutList.clear();
    }
}
