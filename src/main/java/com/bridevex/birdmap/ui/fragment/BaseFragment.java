package com.bridevex.birdmap.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.birdmap.ui.interfaces.IFragmentRouter;

/**
 * Base of the app's page fragments. A subclass names its layout in getLayoutResource and fills it in
 * initializeView; onRootViewLayoutDone follows once the root view has been laid out. Page changes go
 * through the host's IFragmentRouter (or straight into R.id.container), and Back reaches the top
 * fragment through onKeyDown when it returns true from isInterceptKeyEvent.
 */
public abstract class BaseFragment extends Fragment implements IFragmentRouter {

    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());

    protected View mRootView;

    public abstract int getLayoutResource();

    protected abstract void initializeView(View rootView, Bundle savedInstanceState);

    protected void initializeViewDone(View rootView, Bundle savedInstanceState) {
    }

    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
    }

    /**
     * True builds a new root view each time the view is created; false keeps the first one.
     */
    protected boolean isRecreateView() {
        return true;
    }

    /**
     * True lets touches that no view of this page takes fall through to what lies below it (the map).
     */
    protected boolean isPopUpTouchOutside() {
        return false;
    }

    protected int getSoftMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    public boolean isInterceptKeyEvent() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // at the last entry back is the activity's own (goBack would send this key again)
        if (keyCode == KeyEvent.KEYCODE_BACK && getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
            goBack();
            return true;
        }
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
        goBack();
    }

    /**
     * The app is about to exit while this page is on top.
     */
    public void onAppExit() {
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        if (mRootView != null && !isRecreateView()) {
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }
        mRootView = inflater.inflate(getLayoutResource(), container, false);
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !isPopUpTouchOutside();
            }
        });
        initializeView(mRootView, savedInstanceState);
        initializeViewDone(mRootView, savedInstanceState);
        final View root = mRootView;
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (isAdded()) {
                    onRootViewLayoutDone(root, savedInstanceState);
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(getSoftMode());
        }
    }

    public void postUIThreadRunnable(Runnable runnable) {
        sUIHandler.post(runnable);
    }

    public void postUIThreadRunnable(Runnable runnable, long delayMillis) {
        sUIHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Hides the soft keyboard and leaves this page.
     */
    public void goBack() {
        if (getActivity() != null && mRootView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
        goBackFragment();
    }

    /**
     * Returns to the map's main page, keeping it.
     */
    public void goBackHome() {
        backFragmentByBackStack("MapMainFragment", GOTAG_CLEARTOP_SAVECURENT);
    }

    private IFragmentRouter getRouter() {
        return getActivity() instanceof IFragmentRouter ? (IFragmentRouter) getActivity() : null;
    }

    @Override
    public void goFragment(Fragment f, String tag, String fragmentTag) {
        if (getRouter() != null) {
            getRouter().goFragment(f, tag, fragmentTag);
        } else {
            GoFragmentHelper.goFragment(getFragmentManager(), R.id.container, f, tag, fragmentTag);
        }
    }

    @Override
    public void goFragment(Fragment f, String tag, String fragmentTag, int gotag) {
        if (getRouter() != null) {
            getRouter().goFragment(f, tag, fragmentTag, gotag);
        } else {
            GoFragmentHelper.goFragment(getFragmentManager(), R.id.container, f, tag, fragmentTag, gotag);
        }
    }

    @Override
    public void addFragment(Fragment f, String tag, String fragmentTag) {
        if (getRouter() != null) {
            getRouter().addFragment(f, tag, fragmentTag);
        } else {
            GoFragmentHelper.addFragment(getFragmentManager(), R.id.container, f, tag, fragmentTag);
        }
    }

    @Override
    public void backFragmentByBackStack(String fragmentTag, int gotag) {
        if (getRouter() != null) {
            getRouter().backFragmentByBackStack(fragmentTag, gotag);
        } else {
            GoFragmentHelper.backFragmentByBackStack(getFragmentManager(), fragmentTag, gotag);
        }
    }

    @Override
    public void goBackFragment() {
        if (getRouter() != null) {
            getRouter().goBackFragment();
        } else if (isAdded()) { // a page already removed has nothing to go back from
            GoFragmentHelper.goBackFragment(getFragmentManager());
        }
    }
}
