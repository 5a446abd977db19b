/*
 * Shows the frag_revocation layout under a title bar, whose back button returns through
 * BaseFragment.goBack.
 */
package com.bridevex.birdmap.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

public class RevocationFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener {

    private MineTitleBarLayout mTitle;

    public static String TAG_FRAGMENT = "RevocationFragment";

    public static RevocationFragment newInstance(){
        return new RevocationFragment();
    }

    /**
     * Left empty on purpose: the title bar is looked up in onRootViewLayoutDone, once BaseFragment
     * reports that the root layout is done.
     */
    @Override
    protected void initializeView(View rootViewContainer, Bundle savedInstanceState) {

    }

    @Override
    public void onRootViewLayoutDone(View rootViewContainer, Bundle savedInstanceState) {
        initView(rootViewContainer);
    }

    private void initView(View rootViewContainer){
        // The id must exist in frag_revocation; otherwise mTitle is null and registering the
        // listener fails.
        mTitle = (MineTitleBarLayout) rootViewContainer.findViewById(R.id.revocation_title_bar_layout);
        mTitle.setOnBackClickListener(this);
    }

    /**
     * Both this override and onKeyDown only delegate, so back and key handling stay with
     * BaseFragment.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGoBack() {
        // The title bar's back click follows the same goBack path that BaseFragment provides for
        // leaving this fragment.
        goBack();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_revocation;
    }
}
