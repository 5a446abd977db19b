/*
 * Serves as the base for layouts drawn over the map screen. It keeps the activity, map view and
 * map given to the constructor, supplies empty defaults for most lifecycle, map and input
 * callbacks, and leaves only visibility to subclasses. Fragment navigation goes through
 * GoFragmentHelper, using the activity's support fragment manager and the R.id.container host. A
 * destroyed flag follows the lifecycle calls, and postUIThread hands work to the main thread.
 * setFullScreen fades a given view out or back in and flips isFullScreen when each fade ends.
 */
package com.bridevex.minimap.map;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.birdmap.ui.interfaces.IFragmentRouter;

public abstract class MapLayout implements IFragmentRouter, IMapLayout {

    protected FragmentActivity mActivity;
    protected MapView mMapView;
    protected Map mMap;
    /**
     * Bound to the main looper when the layout is built, so runnables passed to postUIThread run
     * on the main thread whichever thread posts them.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Changes only at the end of a setFullScreen animation. While a fade is running it still holds
     * the previous state.
     */
    boolean isFullScreen;//是否全屏

    /**
     * Set by onDestroy and cleared again by onCreate, onStart and onResume. Subclasses read it
     * through isDestroyed to tell whether the layout has been torn down.
     */
    private boolean mDestroyed = false;

    public abstract boolean isVisible();

    /**
     * Takes an int rather than a boolean, and each subclass decides what the value means.
     */
    public abstract void setVisible(int isVisible);

    public MapLayout(FragmentActivity activity, MapView mapView, Map map) {
        mActivity = activity;
        mMapView = mapView;
        mMap = map;
    }

    public FragmentActivity getActivity() {
        return this.mActivity;
    }

    @Override
    public void onCreate() {
        mDestroyed = false;
    }

    @Override
    public void onStart() {
        mDestroyed = false;
    }

    @Override
    public void onResume() {
        mDestroyed = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
    }

    protected boolean isDestroyed() {
        return mDestroyed;
    }

    public void postUIThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    @Override
    public void onCameraChange(CameraPosition one) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition one) {
    }

    @Override
    public void onAppExit() {
    }

    /**
     * This overload has no type argument. Both overloads route through GoFragmentHelper into
     * R.id.container.
     */
    public void goFragment(Fragment fragment, String fragmentTag, String backStackName) {
        GoFragmentHelper.goFragment(mActivity.getSupportFragmentManager(), R.id.container, fragment, fragmentTag, backStackName);
    }

    @Override
    public void goFragment(Fragment fragment, String fragmentTag, String backStackName, int type) {
        GoFragmentHelper.goFragment(mActivity.getSupportFragmentManager(), R.id.container, fragment, fragmentTag, backStackName, type);
    }

    @Override
    public void addFragment(Fragment fragment, String fragmentTag, String backStackName) {
        GoFragmentHelper.addFragment(mActivity.getSupportFragmentManager(), R.id.container, fragment, fragmentTag, backStackName);
    }

    @Override
    public void backFragmentByBackStack(String backStackName, int flags) {
        GoFragmentHelper.backFragmentByBackStack(mActivity.getSupportFragmentManager(), backStackName, flags);
    }

    /**
     * Delegates to goBackFragment, which goes back through the activity's support fragment
     * manager.
     */
    public void goBack() {
        goBackFragment();
    }

    @Override
    public void goBackFragment() {
        GoFragmentHelper.goBackFragment(mActivity.getSupportFragmentManager());
    }

    @Override
    public void onCreateView() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onTouch(MotionEvent event) {

    }

    /**
     * By default keys are reported as unhandled, no dialog is created and permission results
     * return false. Subclasses override these to act on them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions,
                                              int[] grantResults) {
        return false;
    }

    /**
     * Reads isFullScreen once to pick a direction. Example: from false, the view fades from 1 to 0
     * over 500 ms, becomes GONE, and the flag turns true. The next call makes the view VISIBLE,
     * fades it from 0 to 1 and clears the flag. A second call made before the first fade ends
     * still sees the old flag, so it animates in the same direction again.
     */
    public void setFullScreen(final View view) {
        //执行动画 渐渐显示/消失
        ObjectAnimator animator;
        final boolean toFullScreen = !isFullScreen;
        if (!isFullScreen) {
            animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f);
        } else {
            // Made visible first, because a GONE view would not show the fade-in.
            view.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f);
        }
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is applied only after the fade-out finishes, so the fade stays visible. A
                // cancelled animation also reaches onAnimationEnd, so the flag is set then too.
                if (toFullScreen) {
                    view.setVisibility(View.GONE);
                }
                isFullScreen = toFullScreen;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
