/*
 * Indoor map of a mall that shows one floor at a time. kickOffDrawCurrentFloor builds a new
 * MbsMapRenderer for the current floor, styles it from the helper and requests its data.
 * onMapDataReady then replaces the FloorMapView, moves the pop-up views into it and selects any
 * pending store. Only callbacks from the latest renderer are acted on. The floor list comes from
 * SingletonFloorManager, and mFloorIndex is clamped into its range when read.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A mall's indoor map: shows one floor at a time (a FloorMapView over an MbsMapRenderer fed from
 * the server), the pop-up of a tapped store and the north arrow. The screen around it is its
 * MBSMapViewHelper.
 */
public class MBSIndoorMapView extends RelativeLayout implements MBSFloorSwitchHelper, MapListener {

	/**
	 * Set from outside; a non-null mPopView turns the callout on.
	 */
	public View mPopView;
	public FocusableImageView mPopAnchor;
	public TextView mPopTitle;
	public TextView mPopDetail;
	public FocusableImageView mPopFurtherDetailIndicator;
	/** No share button on this map. */
	View mBtnShareToWeChat;
	ImageView mNorthArrowView;

	private MBSMapViewHelper mHelper;
	private String mMallId;
	private String mMallName;
	/**
	 * 0 means no store is pending; it is cleared after each floor is shown.
	 */
	private long mNextUnitId;
	private int mFloorIndex;
	private boolean mUseForAutoNavi;
	private boolean mPopPressed;
	private MbsMapRenderer mRenderer;
	private FloorMapView mFloorMapView;

	/** Pressing the pop-up highlights it; releasing it opens the selected store. */
	public final View.OnTouchListener mPopViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for every event keeps the gesture here, so the UP that opens the
			// store arrives.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPopPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				setPopPressed(false);
				// Opens the detail screen only when a unit is selected.
				if (mHelper != null && mRenderer != null && mRenderer.selectedFeature != null) {
					mHelper.switchToDetailView(mRenderer.selectedFeature.id);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				setPopPressed(false);
				break;
			default:
				break;
			}
			return true;
		}
	};

	public MBSIndoorMapView(Context context) {
		super(context);
	}

	public MBSIndoorMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the pressed flag and the helper's pop-up picture in step.
	 */
	private void setPopPressed(boolean pressed) {
		mPopPressed = pressed;
		if (mHelper != null) {
			mHelper.switchPopUpImage(pressed);
		}
	}

	public void setViewHelper(MBSMapViewHelper helper) {
		mHelper = helper;
	}

	public void setMallId(String mallId) {
		mMallId = mallId;
	}

	public String getMallId() {
		return mMallId;
	}

	public void setMallName(String mallName) {
		mMallName = mallName;
	}

	public String getMallName() {
		return mMallName;
	}

	/** The unit (store) to select once the next floor is shown. */
	public void setNextUnitId(long unitId) {
		mNextUnitId = unitId;
	}

	public void setUseForAutoNavi(boolean useForAutoNavi) {
		mUseForAutoNavi = useForAutoNavi;
	}

	public void setNorthArrowBitmap(Bitmap bitmap) {
		if (mNorthArrowView == null) {
			mNorthArrowView = new ImageView(getContext());
			addView(mNorthArrowView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mNorthArrowView.setImageBitmap(bitmap);
		mNorthArrowView.bringToFront();
	}

	/** Takes over the mall, floor and pending store of the map this one replaces. */
	public void getStatusFromOldMap(MBSIndoorMapView old) {
		mMallId = old.mMallId;
		mMallName = old.mMallName;
		mFloorIndex = old.mFloorIndex;
		mNextUnitId = old.mNextUnitId;
		mUseForAutoNavi = old.mUseForAutoNavi;
	}

	public void onFinish() {
		// Once mRenderer is null, late callbacks from the released renderer fail the renderer
		// check.
		if (mRenderer != null) {
			mRenderer.release();
			mRenderer = null;
		}
		dropFloorMapView();
	}

	/** Releases the shown floor's view; locked first, its queued scroll and refresh work then does nothing. */
	private void dropFloorMapView() {
		if (mFloorMapView != null) {
			mFloorMapView.setTouchLocked(true);
			mFloorMapView.scrollHandler.removeMessages(123);
			mFloorMapView.release();
			removeView(mFloorMapView);
			mFloorMapView = null;
		}
	}

	public int getCurrentFloorIndex() {
		return mFloorIndex;
	}

	public void setCurrentFloorIndex(int index) {
		mFloorIndex = index;
	}

	/** Selects the floor numbered floorNo; an unknown number keeps the current floor. */
	public void setCurrentFloorNumber(String floorNo) {
		ArrayList<FloorInfo> floors = SingletonFloorManager.getInstance().getFloorList();
		for (int i = 0; floors != null && i < floors.size(); i++) {
			// The first floor with a matching number wins.
			if (floors.get(i).mNo.equals(floorNo)) {
				mFloorIndex = i;
				return;
			}
		}
	}

	/** Shows the floor numbered floorNumber with the store storeId selected. */
	public void setCurrentFloorAndDraw(String storeId, String floorNumber) {
		// storeId must be a decimal number, or parseLong throws.
		setNextUnitId(Long.parseLong(storeId));
		setCurrentFloorNumber(floorNumber);
		kickOffDrawCurrentFloor();
	}

	@Override
	public void switchToSpecialFloor(int index) {
		// A negative index is ignored, and the same floor is only redrawn when no floor view
		// exists yet.
		if (index < 0 || (index == mFloorIndex && mFloorMapView != null)) {
			return;
		}
		mFloorIndex = index;
		clearSelection();
		kickOffDrawCurrentFloor();
	}

	private FloorInfo currentFloor() {
		ArrayList<FloorInfo> floors = SingletonFloorManager.getInstance().getFloorList();
		if (floors == null || floors.isEmpty()) {
			return null;
		}
		// The index is clamped into the list: 7 with five floors gives floor 4, and -1 gives 0.
		return floors.get(Math.max(0, Math.min(mFloorIndex, floors.size() - 1)));
	}

	/** Asks the server for the current floor's map; it is shown when it arrives. */
	public void kickOffDrawCurrentFloor() {
		FloorInfo floor = currentFloor();
		// Nothing is requested until both the mall id and the floor list are known.
		if (floor == null || mMallId == null) {
			return;
		}
		if (mRenderer != null) {
			// The old renderer is released before being replaced; its late callbacks are ignored
			// by onMapDataReady.
			mRenderer.release();
		}
		float density = getResources().getDisplayMetrics().density;
		mRenderer = new MbsMapRenderer(mMallId, floor.mNo, density, -1, -1, -1);
		if (mHelper != null) {
			mRenderer.initPaints(mHelper.getSideLineStrokeColor(), mHelper.getSideLineFillColor(), mHelper.getEmptyStrokeColor(),
					mHelper.getEmptyFillColor(), mHelper.getUnusedFillColor(), mHelper.getStoreFillColor(),
					mHelper.getStoreStrokeColor(), mHelper.getIconFillColor(), mHelper.getIconStrokeColor(),
					mHelper.getNameStrokeColor(), mHelper.getMallHighlightColor());
			mRenderer.setStrokeScale(density, mHelper.getMaxStrokeWidth(), mHelper.getMinStrokeWidth());
			mHelper.setProgressVisible();
		}
		mRenderer.setCity(SingletonFloorManager.getInstance().getCityCode());
		mRenderer.addListener(this);
		mRenderer.requestData();
	}

	@Override
	public void onMapDataReady(MbsMapRenderer renderer, boolean success) {
		// Results from replaced renderers are dropped.
		if (renderer != mRenderer) {
			return;
		}
		if (mHelper != null) {
			// Progress is hidden on both success and failure; after a failure the previous floor
			// view stays on screen.
			mHelper.setProgressInvisible(success);
		}
		FloorInfo floor = currentFloor();
		if (!success || floor == null) {
			return;
		}
		dropFloorMapView();
		// Before layout the size is 0, so the screen size is used instead.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
		mFloorMapView = new FloorMapView(getContext(), renderer, floor, width, height);
		// attachPopUp takes the pop-up views out of the dropped floor view and hides them until
		// something is selected.
		if (mPopView != null) {
			attachPopUp(mPopView);
			attachPopUp(mPopAnchor);
			mFloorMapView.calloutView = mPopView;
			mFloorMapView.markerView = mPopAnchor;
		}
		// Index 0 puts the map beneath the other children, such as the north arrow.
		addView(mFloorMapView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (mHelper != null) {
			mHelper.onMapShow(floor.mNm);
		}
		// A non-zero selectByTag means the store was found; the pop-up is then filled and placed.
		// The pending id is cleared either way, so a store that is missing is not tried again on
		// the next floor.
		if (mNextUnitId != 0 && renderer.selectByTag(mNextUnitId) != 0) {
			onItemTapped(renderer.selectedFeature);
			mFloorMapView.updateCalloutPosition();
		}
		mNextUnitId = 0;
	}

	private void attachPopUp(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setVisibility(View.GONE);
		mFloorMapView.addView(view);
	}

	@Override
	public void onIconsUpdated(MbsMapRenderer renderer) {
		if (renderer == mRenderer && mFloorMapView != null) {
			mFloorMapView.refreshTiles();
		}
	}

	/** Fills the pop-up for a tapped unit; a unit without a store offers to report a new one. */
	void onItemTapped(MapItem item) {
		if (item == null || mPopTitle == null) {
			return;
		}
		// A flagged or nameless unit counts as empty: the title becomes the report prompt and the
		// indicator is not shown pressed.
		boolean empty = item.flag || item.name == null || item.name.length() == 0;
		mPopTitle.setText(empty && mHelper != null ? mHelper.getNewStoreReportTitle() : item.name);
		FloorInfo floor = currentFloor();
		if (mPopDetail != null) {
			// With floor name "3F" and room "A12" the text is "3F A12".
			mPopDetail.setText((floor == null ? "" : floor.mNm + " ") + (item.rno == null ? "" : item.rno));
		}
		if (mPopFurtherDetailIndicator != null) {
			mPopFurtherDetailIndicator.setPressed(!empty);
		}
	}

	/** Hides the pop-up. */
	void clearSelection() {
		if (mPopView != null) {
			mPopView.setVisibility(View.GONE);
		}
		if (mPopAnchor != null) {
			mPopAnchor.setVisibility(View.GONE);
		}
		// Hiding the pop-up also resets its pressed state.
		setPopPressed(false);
	}

	void onRegionSelected() {
		clearSelection();
	}

	void onMapTouched() {
		if (mHelper != null) {
			mHelper.takeBackFloorSwitcherIfNeeded();
		}
	}

	boolean isCalloutEnabled() {
		return mPopView != null;
	}

	boolean isCalloutTouched() {
		return mPopPressed;
	}

	void setZoomInEnabled(boolean enabled) {
		if (mHelper != null) {
			mHelper.updateZoomInBtn(enabled);
		}
	}

	void setZoomOutEnabled(boolean enabled) {
		if (mHelper != null) {
			mHelper.updateZoomOutBtn(enabled);
		}
	}

	public void ZoomIn() {
		if (mFloorMapView != null) {
			// The zoom-in button is enabled according to the result of zoomInStep.
			setZoomInEnabled(mFloorMapView.zoomInStep());
		}
	}

	public void ZoomOut() {
		if (mFloorMapView != null) {
			setZoomOutEnabled(mFloorMapView.zoomOutStep());
		}
	}
}
