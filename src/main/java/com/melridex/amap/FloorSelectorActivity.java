/*
 * Screen listing a mall's floors from the shared SingletonFloorManager, with a title bar, back
 * button and store search button. initLayout reads the mall and city from the intent extras,
 * points the manager at them and registers this activity for data updates. It fills the list at
 * once if initData reports the data ready; otherwise the progress bar stays up until a success or
 * failure callback. Tapping a floor opens IndoorMapActivity, and the search button opens
 * StoreListActivity. On a configuration change the layout is rebuilt through initLayout, and any
 * visible store search text is carried over.
 */
package com.melridex.amap;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melridex.mbsmap.FloorDataUpdatedCallback;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.SingletonFloorManager;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.fromto.FromToActivity;

public class FloorSelectorActivity extends MBSActivity implements
		FloorDataUpdatedCallback {

	FloorSelectorAdapter mAdapter = null;
	String mMallId = null;
	String mMallName = null;
	String mCityCode = null;
	ListView mList = null;
	StoreListView mStoreListView = null;
	Button mSearchBtn = null;
	RelativeLayout mView = null;
	int mTitleBarHeight = 0;
	ProgressBar mProgressBar = null;
	String mSearchText = null;

	View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FloorSelectorActivity.this.finish();
		}
	};

	View.OnClickListener mSearchBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();

			intent.putExtra("cityCode", mCityCode);
			intent.putExtra("id", mMallId);
			intent.putExtra("nm", mMallName);

			intent.setClass(FloorSelectorActivity.this, StoreListActivity.class);
			startActivity(intent);
		}
	};

	AdapterView.OnItemClickListener mLvListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Ignores taps beyond the adapter's floor list.
			if (mAdapter == null || mAdapter.mFloorInfoList.size() <= position)
				return;

			Intent intent = new Intent();
			// Reuses the extras this screen was opened with, so mallId, mallName and cityCode pass
			// through. floorIndex is added as a string, so tapping the third row sends "2".
			Bundle b = getIntent().getExtras();
			b.putString("floorIndex", String.valueOf(position));
			intent.setClass(FloorSelectorActivity.this, IndoorMapActivity.class);
			intent.putExtras(b);
			startActivity(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initLayout();
	}

	private void initLayout() {
		mView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_floor_selector, null);
		setContentView(mView);
		// Converts 44 dp to pixels against the 160 dpi baseline; at densityDpi 320 this gives 88.
		// The result is used as top padding for the store list view.
		mTitleBarHeight = (int) (getResources().getDisplayMetrics().densityDpi
				* 44 / 160.0f);

		mList = (ListView) findViewById(R.id.floor_list);
		mList.setOnItemClickListener(mLvListener);

		Bundle bundleData = this.getIntent().getExtras();

		if (bundleData != null) {
			mMallId = bundleData.getString("mallId");
			mMallName = bundleData.getString("mallName");
			mCityCode = bundleData.getString("cityCode");
		}

		TextView titleTextView = (TextView) findViewById(R.id.titlebar_text);
		titleTextView.setText(mMallName);

		// A font scale of 1.3 or more gets a fixed title size of 18.
		if (FromToActivity.getFontSize() >= 1.3f) {
			titleTextView.setTextSize(18);
		}

		Button backBtn = (Button) findViewById(R.id.custom_map_layout_navigation_back_button);
		backBtn.setOnClickListener(mBackListener);

		mProgressBar = (ProgressBar) findViewById(R.id.floor_selector_layout_progress_bar);
		SingletonFloorManager fStore = SingletonFloorManager.getInstance();
		// The manager is set to this mall before initData so the load targets it. The listener is
		// registered before loading, so an update arriving later still reaches this screen.
		fStore.setCityCode(mCityCode);
		fStore.setMallid(mMallId);
		fStore.addToFloorDataListeners(this);

		// A true result means floor data is already available, so the list is filled now;
		// otherwise filling waits for the success callback.
		if (fStore.initData(mMallId)) {
			mProgressBar.setVisibility(View.GONE);
			initFloorAdapter();
			if (mAdapter != null) {
				mList.setAdapter(mAdapter);
			}
		}
		mSearchBtn = (Button) findViewById(R.id.button_search);
		mSearchBtn.setOnClickListener(mSearchBtnListener);
		mSearchBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// The manager outlives this page, so the page stops listening when it goes.
		SingletonFloorManager.getInstance().removeFromDataListeners(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Search text is kept only when the store list is showing. Otherwise the reference is
		// dropped, because initLayout replaces the whole view tree.
		if (mStoreListView != null
				&& mStoreListView.getVisibility() == View.VISIBLE) {
			mSearchText = mStoreListView.getCurrentSearchText();
		} else {
			mStoreListView = null;
		}

		super.onConfigurationChanged(newConfig);
		initLayout();

		// The store list view is recreated in the new layout and its text restored. The saved text
		// is then cleared so it is not applied again on the next change.
		if (mSearchText != null) {
			this.createStoreListView();
			mStoreListView.setSearchText(mSearchText);
			mSearchText = null;
		}
	}

	protected void initFloorAdapter() {
		mAdapter = new FloorSelectorAdapter(this, SingletonFloorManager
				.getInstance().getFloorList());
	}

	private void createStoreListView() {
		mStoreListView = new StoreListView(this);
		mStoreListView.setParentActivity(this);
		// Top padding equal to the title bar height keeps the overlaid store list below the title
		// bar.
		mStoreListView.setPadding(0, mTitleBarHeight, 0, 0);
		mView.addView(mStoreListView);

		mStoreListView.initStoreList(mCityCode, mMallId, mMallName);
		mStoreListView.setVisibility(View.VISIBLE);
		mSearchBtn.setBackgroundResource(R.drawable.x);
	}

	public void updateSearchBtnResource(boolean vis) {
		if (vis) {
			mSearchBtn.setBackgroundResource(R.drawable.widget_icon_search);
		} else {
			mSearchBtn.setBackgroundResource(R.drawable.x);
		}
	}

	/**
	 * The handler is created with the activity, and the callbacks post their progress bar and
	 * toast updates through it.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateFail = new Runnable() {
		@Override
		public void run() {
			mProgressBar.setVisibility(View.GONE);
			Toast.makeText(FloorSelectorActivity.this, "获取数据失败！",
					Toast.LENGTH_SHORT).show();
		}
	};

	final Runnable mUpdateSuccess = new Runnable() {
		@Override
		public void run() {
			mProgressBar.setVisibility(View.GONE);
		}
	};

	@Override
	public void onFloorDataUpdateSucess(String id) {
		// Updates for other malls are ignored. A matching one rebuilds the adapter from the
		// manager's current floor list.
		if (id.equals(mMallId)) {
			initFloorAdapter();
			if (mAdapter != null) {
				mList.setAdapter(mAdapter);
			}
			mHandler.post(mUpdateSuccess);
		}
	}

	@Override
	public void onFloorDataUpdateFailure(String id) {
		// Hides the progress bar and shows the toast for whatever id is reported.
		mHandler.post(mUpdateFail);
	}

}
