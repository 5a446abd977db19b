/*
 * Shows an indoor map of one mall with a floor switcher, zoom buttons, a pop-up balloon for stores
 * and an optional store list overlay, and gives the map view its drawing colours through
 * MBSMapViewHelper. initLayout builds the whole screen both at creation and after each
 * configuration change. On a rebuild it hands state from the old map view to the new one instead
 * of rereading the intent. Floor data comes from the shared SingletonFloorManager: if initData
 * reports it ready, the switcher is built at once, otherwise onFloorDataUpdateSucess builds it
 * when data for the matching mall arrives. Progress and failure updates are posted to a
 * main-thread Handler.
 */
package com.melridex.amap;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import com.melridex.mbsmap.FloorDataUpdatedCallback;
import com.melridex.mbsmap.FocusableImageView;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSIndoorMapView;
import com.melridex.mbsmap.MBSMapViewHelper;
import com.melridex.mbsmap.SingletonFloorManager;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.fromto.FromToActivity;

public class IndoorMapActivity extends MBSActivity implements
		FloorDataUpdatedCallback, MBSMapViewHelper {

	RelativeLayout mView = null;
	StoreListView mStoreListView = null;
	MBSIndoorMapView mIndoorMapView = null;
	TextView mfloorTitle = null;

	private Button mZoomInButton = null;
	private Button mZoomOutButton = null;
	Button mSearchBtn = null;
	String kstr_newStoreReportTitle = "新店开张 我要上报！";

	/**
	 * Title bar height in pixels, computed only on first creation and kept across rebuilds to pad
	 * the store list below the title.
	 */
	int mSelfDefineTitleHeight = 0;

	private FloorGalleryAdapter mSwitcherAdapter;

	ProgressBar mProgressBar = null;

	/**
	 * Holds the store list's search text across a configuration change and is cleared once
	 * restored.
	 */
	String mSearchText = null;
	/**
	 * A vertical ListView in landscape or a HorizontialListView in portrait; its type decides
	 * whether floor rows are shown in reversed order.
	 */
	private AdapterView<ListAdapter> mFloorScroller;

	String mCityCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();

	}

	/**
	 * Rebuilds the content view from scratch; a non-null mIndoorMapView means the screen already
	 * existed, so this call is a configuration change rather than first creation.
	 */
	private void initLayout() {
		MBSIndoorMapView oldMap = null;
		boolean bOldMap = false;

		if (mIndoorMapView != null) {
			bOldMap = true;
			oldMap = mIndoorMapView;
			mIndoorMapView = null;

		}
		LayoutInflater inflater = LayoutInflater.from(this);
		mView = (RelativeLayout) inflater.inflate(
				R.layout.custom_map_layout, null);
		setContentView(mView);

		MBSIndoorMapView indoorMapView = (MBSIndoorMapView) findViewById(R.id.custom_map_layout_map_view);
		mfloorTitle = (TextView) findViewById(R.id.titlebar_floor);

		SingletonFloorManager floorManager = SingletonFloorManager.getInstance();
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

		if (bOldMap) {
			// for orientation configuration changes
			indoorMapView.getStatusFromOldMap(oldMap);

			// The old view is finished only after its status has been copied into the new one.
			oldMap.onFinish();
		} else {
			// Intent extras are read only on first creation; a missing cityCode leaves the
			// manager's city unchanged, and storeId must be numeric for Long.valueOf.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String cityCode = bundle.getString("cityCode");
				if (cityCode != null) {
					mCityCode = cityCode;
					floorManager.setCityCode(mCityCode);
				}
				indoorMapView.setMallId(bundle.getString("mallId"));
				floorManager.setMallid(indoorMapView.getMallId());

				String mallName = bundle.getString("mallName");
				if (mallName != null && !mallName.equals("")) {
					indoorMapView.setMallName(mallName);
				}
				String storeId = bundle.getString("storeId");
				if (storeId != null) {
					indoorMapView.setNextUnitId(Long.valueOf(storeId));
				}
			}
			// Registers for floor data callbacks; onDestroy removes this listener again.
			floorManager.addToFloorDataListeners(this);

			// Converts 44 dp to pixels: at 320 dpi this gives 320 * 44 / 160 = 88 px.
			int selfDefineTitleHeight = (int) (displayMetrics.densityDpi * 44 / 160F);
			mSelfDefineTitleHeight = selfDefineTitleHeight;
		}

		TextView textTitleView = (TextView) findViewById(R.id.titlebar_text);
		// The title may use the screen width minus 125 dp; a 720 px wide screen at 320 dpi leaves
		// 720 - 250 = 470 px.
		int textViewMaxWidth = (int) (this.getWindowManager().getDefaultDisplay()
				.getWidth()
				- (displayMetrics.densityDpi * 125) / 160F);
		textTitleView.setMaxWidth(textViewMaxWidth);
		textTitleView.setText(indoorMapView.getMallName());
		if (FromToActivity.getFontSize() >= 1.3F)
			textTitleView.setTextSize(18);		
		mIndoorMapView = indoorMapView;
		mIndoorMapView.setViewHelper(this);
		// Hides the scroller chosen for the previous orientation before picking the one for the
		// current orientation.
		if (mFloorScroller != null) {
			mFloorScroller.setVisibility(View.GONE);
		}
		// Landscape uses the vertical list and portrait the horizontal one; both branches make the
		// zoom container visible and clickable.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mFloorScroller = (ListView) findViewById(R.id.lv_floor_switch_control);
			LinearLayout zoomContainer = (LinearLayout) findViewById(R.id.custom_map_layout_zoom_container);
			zoomContainer.setClickable(true);
			zoomContainer.setVisibility(View.VISIBLE);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mFloorScroller = (HorizontialListView) findViewById(R.id.hlv_floor_switch_control);
			LinearLayout zoomContainer = (LinearLayout) findViewById(R.id.custom_map_layout_zoom_container);
			zoomContainer.setClickable(true);
			zoomContainer.setVisibility(View.VISIBLE);
		}
		mFloorScroller.setVisibility(View.VISIBLE);
		mProgressBar = (ProgressBar) findViewById(R.id.custom_map_layout_progress_bar);

		InputStream northArrowStream = getResources().openRawResource(R.drawable.north_arrow);
		Bitmap northArrorBmp;
		// The raw resource stream is closed even if decoding throws; an error while closing is
		// ignored.
		try {
			northArrorBmp = BitmapFactory.decodeStream(northArrowStream);
		} finally {
			try {
				northArrowStream.close();
			} catch (IOException e) {
			}
		}
		indoorMapView.setNorthArrowBitmap(northArrorBmp);

		mZoomInButton = (Button) findViewById(R.id.custom_map_layout_zoom_in);
		mZoomInButton.setOnClickListener(mZoomInListener);

		mZoomOutButton = (Button) findViewById(R.id.custom_map_layout_zoom_out);
		mZoomOutButton.setOnClickListener(mZoomOutListener);

		// The pop-up views are set up before the floor switcher starts the first draw.
		initPopUp();

		// On a rebuild the switcher is built straight away from the manager's current floor list.
		// On first creation it is built only if initData returns true; otherwise
		// onFloorDataUpdateSucess builds it later.
		if (bOldMap) {
			initSwitcherAdapter(); // will kick off draw
		} else {
			// for initial creation
			if (floorManager.initData(indoorMapView.getMallId()))
				initFloorAndAdapter(); // will kick off draw
		}

		Button backBtn = (Button) findViewById(R.id.custom_map_layout_navigation_back_button);
		backBtn.setOnClickListener(mBackListener);

		mSearchBtn = (Button) findViewById(R.id.button_store_list);
		mSearchBtn.setOnClickListener(mSearchListListener);
		mSearchBtn.setVisibility(View.VISIBLE);

		// The old store list belonged to the replaced content view, so the reference is dropped;
		// onConfigurationChanged recreates it when needed.
		if (mStoreListView != null) {
			mStoreListView = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Keeps the search text only while the store list is showing, because initLayout discards
		// the list view, which is then rebuilt and given its text back.
		if (mStoreListView != null
				&& mStoreListView.getVisibility() == View.VISIBLE) {
			mSearchText = mStoreListView.getCurrentSearchText();
		} else {
			mStoreListView = null;
		}

		super.onConfigurationChanged(newConfig);

		initLayout();

		if (mSearchText != null) {
			createStoreListView();

			mStoreListView.setSearchText(mSearchText);
			mSearchText = null;
		}

	}

	OnClickListener mBackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Adds the store list as an overlay on the root layout, padded down by the title height so the
	 * title bar stays visible, and switches the search button to the x drawable.
	 */
	private void createStoreListView() {
		mStoreListView = new StoreListView(this);
		mStoreListView.setParentActivity(this);
		mStoreListView.setPadding(0, mSelfDefineTitleHeight, 0, 0);
		mView.addView(mStoreListView);
		mStoreListView.initStoreList(mCityCode, mIndoorMapView.getMallId(),
				mIndoorMapView.getMallName());
		mStoreListView.setVisibility(View.VISIBLE);
		mSearchBtn.setBackgroundResource(R.drawable.x);
	}

	protected void initFloorAndAdapter() {

		// Expects the intent to carry extras. A floorIndex extra wins over floorNo and must parse
		// as an integer; with neither, the map keeps its current floor.
		Bundle bundle = getIntent().getExtras();
		String floorIndex = bundle.getString("floorIndex");
		if (floorIndex == null) {
			String floorNo = bundle.getString("floorNo");
			if (floorNo != null) {
				mIndoorMapView.setCurrentFloorNumber(floorNo);
			}
		} else {
			mIndoorMapView.setCurrentFloorIndex(Integer.valueOf(floorIndex));
		}

		initSwitcherAdapter();
	}

	private void initSwitcherAdapter() {
		// A vertical list shows floors in reverse order, so the map's floor index is mirrored:
		// with 5 floors, index 1 becomes row 5 - 1 - 1 = 3.
		boolean reverseMode = !(mFloorScroller instanceof HorizontialListView);
		SingletonFloorManager floorManager = SingletonFloorManager.getInstance();
		mSwitcherAdapter = new FloorGalleryAdapter(this,
				floorManager.getFloorList());
		mSwitcherAdapter.mfReverseMode = reverseMode;
		mSwitcherAdapter.mHelper = mIndoorMapView;
		mSwitcherAdapter.setOnItemSelectedListener(mFloorScroller);
		mSwitcherAdapter.setUnselectedBGColor(Color.DKGRAY);
		mSwitcherAdapter.setSelectedBGColor(Color.argb(255, 51, 181, 230));
		int index = mIndoorMapView.getCurrentFloorIndex();
		if (mSwitcherAdapter.mfReverseMode) {
			index = mSwitcherAdapter.getCount() - index - 1;
		}
		// The adapter is attached before the selected tab and the list selection are set; only
		// then is the current floor drawn.
		mFloorScroller.setAdapter(mSwitcherAdapter);
		mSwitcherAdapter.setSelectedTab(index);
		mFloorScroller.setSelection(index);

		mIndoorMapView.kickOffDrawCurrentFloor();
	}

	public void initPopUp() {
		// The balloon, its anchor, title, detail and indicator views are created only when the map
		// view has none yet, so repeated calls reuse them, while setUseForAutoNavi is applied on
		// every call.
		if (mIndoorMapView.mPopView == null) {
			LayoutInflater inflater = LayoutInflater.from(this);

			// /////////////////////////////
			// pop view:
			mIndoorMapView.mPopView = inflater.inflate(
					R.layout.indoor_balloon_overlay, null);
			mIndoorMapView.mPopView
					.setOnTouchListener(mIndoorMapView.mPopViewTouchListener);

			// /////////////////////////////
			// pop anchor
			mIndoorMapView.mPopAnchor = new FocusableImageView(this);
			Drawable focusedDrawable = getResources().getDrawable(
					R.drawable.pop_anchor_focused);
			Drawable unFocusedDrawable = getResources().getDrawable(
					R.drawable.pop_anchor_unfocused);
			mIndoorMapView.mPopAnchor.setFocusDrawable(focusedDrawable);
			mIndoorMapView.mPopAnchor.setUnfocusDrawable(unFocusedDrawable);

			// /////////////////////////////
			// pop Title & Detail
			mIndoorMapView.mPopTitle = (TextView) mIndoorMapView.mPopView
					.findViewById(R.id.cus_balloon_item_title);

			mIndoorMapView.mPopDetail = (TextView) mIndoorMapView.mPopView
					.findViewById(R.id.cus_balloon_item_detail);

			mIndoorMapView.mPopFurtherDetailIndicator = (FocusableImageView) mIndoorMapView.mPopView
					.findViewById(R.id.cus_balloon_disclose);

			Drawable disclosureDrawable = getResources().getDrawable(
					R.drawable.balloon_disclosure);
			Drawable addDrawable = getResources().getDrawable(
					R.drawable.balloon_add);

			mIndoorMapView.mPopFurtherDetailIndicator
					.setFocusDrawable(disclosureDrawable);
			mIndoorMapView.mPopFurtherDetailIndicator
					.setUnfocusDrawable(addDrawable);
		}
		mIndoorMapView.setUseForAutoNavi(true);
	}

	public void selectStore(String storeId, String floorNumber) {
		boolean useVerticalScroller = !(mFloorScroller instanceof HorizontialListView);
		// Draws the store's floor first and then reads the map's floor index, so the switcher
		// follows any floor change that call made; the index is mirrored for a vertical list as in
		// initSwitcherAdapter.
		mIndoorMapView.setCurrentFloorAndDraw(storeId, floorNumber);
		int index = mIndoorMapView.getCurrentFloorIndex();
		if (useVerticalScroller) {
			index = mSwitcherAdapter.getCount() - index - 1;
		}
		mSwitcherAdapter.setSelectedTab(index); // index is for
		// mSwitcherAdapter
		mFloorScroller.setSelection(index);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the singleton so it stops calling back into this destroyed activity,
		// then releases the map view.
		SingletonFloorManager mFloorManager = SingletonFloorManager
				.getInstance();
		if (mFloorManager != null) {
			mFloorManager.removeFromDataListeners(this);
		}
		if (mIndoorMapView != null) {
			mIndoorMapView.onFinish();
		}
		super.onDestroy();
	}

	// switches the search button icon
	public void updateSearchBtnResource(boolean bShowRefresh) {
		// True shows the search icon; false shows the x drawable that createStoreListView also
		// sets.
		if (bShowRefresh) {
			mSearchBtn.setBackgroundResource(R.drawable.widget_icon_search);
		} else {
			mSearchBtn.setBackgroundResource(R.drawable.x);
		}
	}

	OnClickListener mSearchListListener = new OnClickListener() {
		public void onClick(View v) {
			// Opens the store list screen with this mall's city code, id and name under the keys
			// cityCode, id and nm, then finishes this activity.
			Intent intent = new Intent();
			intent.putExtra("cityCode", mCityCode);
			intent.putExtra("id", mIndoorMapView.getMallId());
			intent.putExtra("nm", mIndoorMapView.getMallName());
			intent.setClass(IndoorMapActivity.this, StoreListActivity.class);
			startActivity(intent);
			finish();
		}
	};

	OnClickListener mZoomInListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// After zooming in, zoom out is re-enabled unconditionally; mZoomOutListener does the
			// mirror image for zoom in.
			mIndoorMapView.ZoomIn();
			mZoomOutButton.setClickable(true);
			mZoomOutButton.setBackgroundResource(R.drawable.zoom_out_enable);
		}
	};

	OnClickListener mZoomOutListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mIndoorMapView.ZoomOut();
			mZoomInButton.setClickable(true);
			mZoomInButton.setBackgroundResource(R.drawable.zoom_in_enable);
		}
	};

	@Override
	public void updateZoomInBtn(boolean bEnable) {
		// Returns quietly if called before initLayout has found the button.
		if (mZoomInButton == null)
			return;

		if (bEnable) {
			mZoomInButton.setClickable(true);
			mZoomInButton.setBackgroundResource(R.drawable.zoom_in_enable);
		} else {
			mZoomInButton.setClickable(false);
			mZoomInButton.setBackgroundResource(R.drawable.zoom_in_disable);
		}
	}

	@Override
	public void updateZoomOutBtn(boolean bEnable) {
		if (mZoomOutButton == null)
			return;

		if (bEnable) {
			mZoomOutButton.setClickable(true);
			mZoomOutButton.setBackgroundResource(R.drawable.zoom_out_enable);
		} else {
			mZoomOutButton.setClickable(false);
			mZoomOutButton.setBackgroundResource(R.drawable.zoom_out_disable);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here touch
	 * views on that thread whatever thread reports progress or data results.
	 */
	final Handler mHandler = new Handler();

	@Override
	public void setProgressVisible() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void setProgressInvisible(boolean isSucess) {
		// Hides the progress bar through the handler; on failure it also shows a short toast.
		if (!isSucess) {
			mHandler.post(mUpdateFail);
		} else {
			mHandler.post(mUpdateSuccess);
		}
	}

	// Updating fail
	final Runnable mUpdateFail = new Runnable() {
		public void run() {
			mProgressBar.setVisibility(View.GONE);
			Toast.makeText(IndoorMapActivity.this, "获取数据失败！",
					Toast.LENGTH_SHORT).show();
		}
	};

	// Updating success
	final Runnable mUpdateSuccess = new Runnable() {
		public void run() {
			mProgressBar.setVisibility(View.GONE);
		}
	};

	// ///////////////////////////////////////MapViewHelper

	@Override
	public int getSideLineStrokeColor() {
		// The helper colours are fixed and fully opaque; they are used for side lines, empty,
		// unused and store areas, icons and names.
		return Color.argb(255, 227, 215, 174);
	}

	@Override
	public int getSideLineFillColor() {
		return Color.argb(255, 245, 245, 233);
	}

	@Override
	public int getEmptyStrokeColor() {
		return Color.argb(255, 217, 217, 217);
	}

	@Override
	public int getEmptyFillColor() {
		return Color.argb(255, 255, 255, 255);
	}

	@Override
	public int getUnusedFillColor() {
		return Color.argb(255, 217, 217, 217);
	}

	@Override
	public int getStoreFillColor() {
		return Color.argb(255, 191, 223, 247);
	}

	@Override
	public int getStoreStrokeColor() {
		return Color.argb(255, 89, 161, 215);
	}

	@Override
	public int getIconFillColor() {
		return Color.argb(255, 128, 128, 128);
	}

	@Override
	public int getIconStrokeColor() {
		return Color.WHITE;
	}

	@Override
	public float getMaxStrokeWidth() {
		// Together with getMinStrokeWidth this bounds stroke widths between 0.5 and 1.5.
		return 1.5F;
	}

	@Override
	public float getMinStrokeWidth() {
		return 0.5F;
	}

	@Override
	public int getNameStrokeColor() {
		return Color.argb(255, 16, 80, 129);
	}

	public void popUpFloorSwitcherIfNeeded() {
	}

	@Override
	public void takeBackFloorSwitcherIfNeeded() {
	}

	@Override
	public void onFloorDataUpdateFailure(String message) {
		mHandler.post(mUpdateFail);
	}

	@Override
	public void onFloorDataUpdateSucess(String mallId) {
		// The callback may arrive after the map view is gone or for another mall; only a match
		// with this screen's mall id builds the switcher.
		if (mIndoorMapView == null) {
			return;
		}
		if (mallId.equals(mIndoorMapView.getMallId())) {
			initFloorAndAdapter();
		}
	}

	@Override
	public void switchPopUpImage(boolean newState) {
		if (mIndoorMapView == null || mIndoorMapView.mPopView == null)
			return;
		// Swaps the balloon background between focused and unfocused drawables, and does nothing
		// before the pop-up view exists.
		if (newState) {
			mIndoorMapView.mPopView.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.balloon_indoor_focused));
		} else {
			mIndoorMapView.mPopView.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.balloon_indoor_unfocused));
		}
	}

	@Override
	public void onMapShow(String floorTitle) {
		// Guarded because the title view is only found inside initLayout.
		if (mfloorTitle != null)
			mfloorTitle.setText(floorTitle);
	}

	@Override
	public String getNewStoreReportTitle() {
		return kstr_newStoreReportTitle;
	}

	@Override
	public int getMallHighlightColor() {
		// Alpha 128 makes the highlight half transparent over the map.
		return Color.argb(128, 255, 127, 0);
	}

	// /////////////////////////////////////////////////
	// pop view

	@Override
	public void switchToDetailView(long storeId) {
		// A zero store id is ignored. When the balloon shows the new-store report title, a report
		// dialog opens instead of the detail screen.
		if (storeId == 0) {
			return;
		}
		String storeid = String.valueOf(storeId);
		String title = mIndoorMapView.mPopTitle.getText().toString();

		if (title == null) {
			return;
		}

		if (title.equals(kstr_newStoreReportTitle)) {
			CorrectionErrorTools.createDialog(this,
					1, storeid, "name",
					true, getString(R.string.correction_error_item_hint_shop_name),
					"新店上报");

		} else {
			Bundle bundle = new Bundle();
			bundle.putString("StoreId", storeid);
			bundle.putString("mallId", mIndoorMapView.getMallId());
			bundle.putString("StoreName", title);
			bundle.putString("CityCode", mCityCode);

			Intent intent = new Intent(IndoorMapActivity.this,
					StoreDetailActivity.class);
			// SINGLE_TOP reuses the detail screen if it is already on top instead of stacking a
			// second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
