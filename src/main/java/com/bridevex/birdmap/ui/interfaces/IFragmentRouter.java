/*
 * Contract for fragment navigation: replacing or adding fragments under a back-stack name, popping
 * back to a named entry, or stepping back once.
 */
package com.bridevex.birdmap.ui.interfaces;

import android.support.v4.app.Fragment;

/**
 *
 * 统一应用Fragment跳转方式接口
 */

public interface IFragmentRouter {
    /**
     * GoFragmentHelper treats CLEARTOP as popping the named entry too, and CLEARTOP_SAVECURENT as
     * keeping it.
     */
    public static final int GOTAG_DEFAULT = 1;
    public static final int GOTAG_CLEARTOP = 2;
    public static final int GOTAG_CLEARTOP_SAVECURENT = 3;

    public void goFragment(Fragment f, String tag, String fragmentTag);

    public void goFragment(Fragment f, String tag, String fragmentTag, int gotag);

    public void addFragment(Fragment f, String tag, String fragmentTag);

    public void backFragmentByBackStack(String fragmentTag, int gotag);

    public void goBackFragment();
}
