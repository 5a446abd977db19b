/*
 * Base for map-screen layouts: it sends fragment navigation through GoFragmentHelper to the
 * activity's support fragment manager, placing fragments in R.id.container. It gives empty
 * defaults for the lifecycle, camera, touch, map-load, intent and permission callbacks, so
 * subclasses override only what they use. A main-looper Handler lets postUIThread run work on the
 * UI thread from any thread. Subclasses must supply setVisible and isVisible.
 */
package com.bridevex.minimap.map;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.birdmap.ui.interfaces.IFragmentRouter;

public abstract class BaseFragLayout implements IFragmentRouter,IMapLayout{

	/**
	 * Bound to the main looper, so runnables posted from any thread run on the UI thread in the
	 * order they were posted.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	protected FragmentActivity mActivity;
	
	/**
	 * Every navigation method reads the fragment manager from this activity, so it must be
	 * non-null before any of them is called.
	 */
	public BaseFragLayout(FragmentActivity activity){
		mActivity = activity;
	}
	public FragmentActivity getActivity(){
		return mActivity;
	}
	@Override
	public void goFragment(Fragment fragment, String tag, String backStackName) {
		GoFragmentHelper.goFragment(mActivity.getSupportFragmentManager(), R.id.container, fragment, tag, backStackName);
	}

	@Override
	public void goFragment(Fragment fragment, String tag, String backStackName,int inAnimation) {
		GoFragmentHelper.goFragment(mActivity.getSupportFragmentManager(), R.id.container, fragment, tag, backStackName, inAnimation);
	}
	
	@Override
	public void addFragment(Fragment fragment, String tag, String backStackName) {
		GoFragmentHelper.addFragment(mActivity.getSupportFragmentManager(), R.id.container, fragment, tag, backStackName);
	}
	
	@Override
	public void backFragmentByBackStack(String backStackName, int flag) {
		GoFragmentHelper.backFragmentByBackStack(mActivity.getSupportFragmentManager(), backStackName, flag);
	}
	
	@Override
	public void goBackFragment() {
		GoFragmentHelper.goBackFragment(mActivity.getSupportFragmentManager());
	}
	
	@Override
	public void onCreate() {
		
	}

	@Override
	public void onCreateView() {
		
	}


	@Override
	public void onDestroyView() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}
	
	@Override
	public void onAppExit() {

	}

	@Override
	public void onCameraChange(final CameraPosition next) {
		
	}

	@Override
	public void onCameraChangeFinish(final CameraPosition next) {

	}

	@Override
	public void onTouch(MotionEvent event){
		
	}
	
	@Override
	public void onMapLoaded() {
		
	}

	@Override
	public void onMapLoadFailure() {
		
	}
	public abstract void setVisible(int visibility);
	public abstract boolean isVisible();
	
	@Override
	public void onNewIntent(Intent intent) {
		
	}
	
	/**
	 * Queues the runnable instead of running it now, even when already on the UI thread.
	 */
	public void postUIThread(Runnable runnable){
		mMainHandler.post(runnable);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// False leaves the key event unconsumed, so it keeps its normal handling.
		return false;
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// False reports the permission result as not handled here.
		return false;
	}
    @Override
    public Dialog onCreateDialog(int id) {
        // Null means this layout supplies no dialog for any id.
        return null;
    }

}
