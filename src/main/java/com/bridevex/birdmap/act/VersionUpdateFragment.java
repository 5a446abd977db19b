/*
 * Shows a small screen with two entries: one checks for a newer app version and the other opens
 * AboutSoftFragment. A shared click listener dispatches by view id. softUpdate first confirms that
 * mobile or Wi-Fi is connected, then gives an UpgradeChecker a Handler whose messages decide
 * whether to carry on or to send the user back to MapActivity with an exit request.
 */
package com.bridevex.birdmap.act;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.birdmap.upgrade.UpgradeChecker;
import com.bridevex.minimap.MapActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionUpdateFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener {
	private final static String LOG_TAG = VersionUpdateFragment.class.getSimpleName();
	private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);

	public static final String TAG_FRAGMENT = "";

	public static VersionUpdateFragment newIntance() {
		return new VersionUpdateFragment();
	}

	private MineTitleBarLayout mTitleBar;
	private View mSoftUpdate;
	private View mAboutSoft;

	/**
	 * One listener serves both entries and chooses the action by view id; clicks from any other id
	 * are ignored.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch(viewId) {
			case R.id.softupdate:
				softUpdate();
				break;
			case R.id.aboutsoft:
				aboutSoft();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public int getLayoutResource() {
		return R.layout.versionupdate;
	}

	@Override
	protected void initializeView(View rootView, Bundle savedInstanceState) {
		initView(rootView);
		initListener();
	}

	private void initView(View parent) {
		mTitleBar = (MineTitleBarLayout) parent
				.findViewById(R.id.mine_title_bar_layout);
		mSoftUpdate = parent.findViewById(R.id.softupdate);
		mAboutSoft = parent.findViewById(R.id.aboutsoft);
	}

	private void initListener() {
		mTitleBar.setOnBackClickListener(this);
		mSoftUpdate.setOnClickListener(mClickListener);
		mAboutSoft.setOnClickListener(mClickListener);
	}

	@Override
	public void onGoBack() {
		goBack();
	}
	
	protected void softUpdate() {
		// Created with no explicit Looper, so it is bound to the calling thread; for a click that
		// is the main thread, and UpgradeChecker's messages are handled there.
		Handler finalMsg = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// UpgradeLayout_Continue needs no action, UpgradeLayout_Exit_App leads to
				// toActivityForExit, and any other value is only logged.
				if(msg.obj.equals("UpgradeLayout_Continue")) {
					return;
				}else if(msg.obj.equals("UpgradeLayout_Exit_App")) {	
					toActivityForExit();	
				}else {
					logger.debug("UnKnown message msg.obj=" + msg.obj);
				}
			}
		};
		
		ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		// The update check needs mobile or Wi-Fi in the CONNECTED state. A missing NetworkInfo
		// counts as not connected, so with both missing the error toast is shown and no checker is
		// created.
		if (mobile != NetworkInfo.State.CONNECTED && wifi != NetworkInfo.State.CONNECTED) {
			Toast.makeText(getActivity(), R.string.data_error,Toast.LENGTH_LONG).show();
			return;
		} else {
			new UpgradeChecker(getActivity(),finalMsg,false).showLayout();
		}	
	}
	
	private void toActivityForExit() {
		Intent intent = new Intent(getActivity(),MapActivity.class);
		intent.putExtra("toHome", true);
		intent.putExtra("RegisterActivity", "RegisterActivity_Exit_App");
		// CLEAR_TOP together with SINGLE_TOP reuses a MapActivity already in the task, removes the
		// activities above it and hands it these extras as a new intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	protected void aboutSoft() {
		GoFragmentHelper.addFragment(getFragmentManager(), R.id.container,
				AboutSoftFragment.newIntance(), "AboutSoftFragment",
				"AboutSoftFragment");
	}
	
}
