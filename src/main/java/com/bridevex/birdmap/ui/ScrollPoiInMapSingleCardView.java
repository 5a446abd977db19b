package com.bridevex.birdmap.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.baselib.os.qualcomm.QualcommSystem;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteAddOneBuilder;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteDelBuilder;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeDetailBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.fragment.BirdPoiDetailFragment;
import com.bridevex.birdmap.ui.fragment.PoiDetailFragment;
import com.bridevex.birdmap.ui.interfaces.IOnPoiShowListener;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.birdmap.widget.NestedListView;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.LatLngPoint;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.favorite.FavoriteBeanGenerator;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.util.AngleUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScrollPoiInMapSingleCardView extends LinearLayout implements
        OnClickListener, AdapterView.OnItemClickListener, NestedScrollingParent {

    private TextView mTxtName = null;
    private TextView mTxtAddress = null;
    private TextView mTxtDistance;
    private View mBtnNearby = null;
    private View mBtnRoutePlan = null;
    private View mBtnFeedBack = null;
    private View mBtnPoiShare = null;
    private View mViewDetail = null;
    private View mBtnPoiPunction = null;
    private View mBtnNavi = null;
    private View mCardLayout;
    /**
     * Number of nearby rows the adapter reports: at most MAX_COUNT while collapsed, or every entry
     * in nearLists once the footer is toggled open.
     */
    private int count;
    private POI mPoiObj = null;
    private NestedListView mNearedPoiList;
    private NearPOIsAdapter mNearPOIsAdapter;
    private View mFooterView;
    private View mDivider;
    private CheckBox mCheckBox;
    private TextView mStatusText;
    private View mFavor;
    private TextView mFavorTV;
    private ImageView mImageView;
    private IOnPoiShowListener mShowPoiListener;
    /**
     * Collapsed row limit; the expand footer is attached only when more than this many nearby
     * places are held.
     */
    private static final int MAX_COUNT = 5;
    private ArrayList<RGeoCodeDetailBean> nearList;
    private FavoriteDataBaseHelper favoriteHelper;
    private View mPoiDetail;
    private BirdPoiDetailFragment mBirdPoiDetailFragment;
    private PoiDetailFragment mPoiDetailFragment;
    /**
     * Supplies the detail fragments and receives every button action; onClick ignores all clicks
     * while it is null, and clearInfo sets it back to null.
     */
    OnPoiItemSinageInteractionListener mOnPoiInteractionListener = null;
    /**
     * POI objects built from nearLists in the same order, so a list position minus the header row
     * gives the same index in both lists.
     */
    private List<POI> mNearPois = new ArrayList<>();
    private SaveOverlay saveOverlay;
    private Scroller mScroller;
    /**
     * Direction of the last released drag: SCROLL_UP_BOTTOM (1) when the finger ended above its
     * start, SCROLL_UP_bottom (2) when it ended lower; computeScroll reads it to pick the settling
     * rule.
     */
    int scrollMode = 0;
    /**
     * Set to 1 when the card returns to peek, 2 when the detail opens at the middle and 3 when it
     * fills the screen; setMapPointToCenter treats 2 and 3 alike.
     */
    int showMode = 0;
    private float mDownY, mLastY;
    /**
     * Card top in raw screen pixels, captured at touch-down as -scrollY plus the status height.
     * The value 100000 marks that the card was pushed to the hidden limit, and it stops the
     * upward-settle branch in computeScroll.
     */
    float mDetailY;
    private Map amap;
    private int mTouchSlop;
    /**
     * True only between setVisibility(int, boolean) with true and the next plain setVisibility
     * call; while it is set, dragging the card up adds the detail fragment instead of only
     * requesting it.
     */
    private boolean mIsMapClick;
    private View mMapWidget;
    private View mMapZoomWidget;
    private View mMapCover;
    private View mMapCoverBack;
    private View mParent;
    /**
     * Set by onDetailShow so that the next animation frame opens the detail through
     * showDetailByList; any new touch, or reaching the hidden limit, clears it.
     */
    private boolean mIsTouchDetailByList = false;
    /**
     * Set once a nearby row is picked. It keeps the nearby list hidden when the detail closes
     * again, and it makes computeScroll and the detail button add the fragment once more.
     */
    private boolean mIsTouchNearList = false;
    /**
     * DownX and DownY hold the previous pointer position, moveX and moveY the summed absolute
     * movement of the current gesture, and currentMS its start time; ACTION_UP uses them to tell a
     * tap from a drag.
     */
    float DownX = 0;
    float DownY = 0;
    float moveX = 0;
    float moveY = 0;
    long currentMS = 0;

    public void setAmap(Map amap) {
        this.amap = amap;
    }

    /**
     * Told false on every scrollTo call and true only when the card reaches the hidden limit.
     */
    public interface OnScrollBottomCallback {
        public void onShowMenu(boolean isShow);
    }

    private OnScrollBottomCallback mOnScrollBottomCallback;

    public ScrollPoiInMapSingleCardView(Context context) {
        super(context);
        init(context, null);
    }

    public ScrollPoiInMapSingleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Picks a nearby place. The list header takes position 0, so position 1 maps to mNearPois
     * index 0, and the size check rejects positions past the built POIs. The picked place replaces
     * the card's POI, the camera pans to it, the listener is notified, and the detail opens at
     * once through showDetailByList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        mIsTouchNearList = true;
        if (mNearPois.size() > position - 1) {
            mPoiObj = mNearPois.get(position - 1);
            setPoiName(mPoiObj.getmName());
            setPoiAddress(mPoiObj.getmAddr());
            setFavorImage(favoriteHelper.isHaveSave(mPoiObj));
            mNearedPoiList.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            if (amap != null) {
                amap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                        mPoiObj.getLatitude(), mPoiObj.getLongitude())));
            }
            if (mOnPoiInteractionListener != null) {
                mOnPoiInteractionListener.onNearListClick(mPoiObj);
            }
            showDetailByList();
        }
    }

    public void setSaveOverlay(SaveOverlay thisOverlay) {
        saveOverlay = thisOverlay;
    }

    /**
     * Raw reverse-geocode nearby entries that the adapter shows; setNearList appends to it, while
     * startRequest and clearInfo empty it.
     */
    ArrayList<RGeoCodeDetailBean> nearLists = new ArrayList<RGeoCodeDetailBean>();

    /**
     * Fills the nearby list. A null or empty argument starts a reverse-geocode request at the
     * current POI's coordinates instead, and does nothing when no POI is set. A non-empty list is
     * appended to the entries already held. With 7 entries count becomes 5 and the expand footer
     * is attached; with 3 entries count is 3 and the footer is removed. mNearPois is then rebuilt,
     * and the adapter is created on first use or refreshed.
     */
    public void setNearList(ArrayList<RGeoCodeDetailBean> list) {

        if (null == list || list.size() <= 0) {
            if (mPoiObj != null) {
                // The provider name stays empty; only the coordinates set below go into the
                // request.
                Location location = new Location("");
                location.setLatitude(mPoiObj.getLatitude());
                location.setLongitude(mPoiObj.getLongitude());
                startRequest(location);
            }
            return;
        }
        nearLists.addAll(list);
        if (nearLists.size() > MAX_COUNT) {
            count = MAX_COUNT;
            if (mNearedPoiList.getFooterViewsCount() == 0) {
                mNearedPoiList.addFooterView(mFooterView);
            }
        } else {
            count = nearLists.size();
            if (mNearedPoiList.getFooterViewsCount() >= 1) {
                mNearedPoiList.removeFooterView(mFooterView);
            }
        }
        transRGeoCodeBean2POIList(nearLists);
        if (mNearPOIsAdapter == null) {
            mNearPOIsAdapter = new NearPOIsAdapter();
            mNearedPoiList.setAdapter(mNearPOIsAdapter);
        } else {
            mNearPOIsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes a downward nested scroll (negative dy) only once the list is at its top, that is when
     * canScrollVertically(-1) is false. The whole delta then moves the card and is reported as
     * consumed, so the list does not scroll as well. Upward deltas, and deltas while the list can
     * still scroll, are left to the list.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hiddenTop = dy < 0 && !ViewCompat.canScrollVertically(target, -1);
        if (hiddenTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    /**
     * Accepts every nested scroll on any axis, so onNestedPreScroll sees every list drag.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {


    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {

    }

    /**
     * When a nested drag ends anywhere except the middle position, the card animates to peek, and
     * startScroll gets the target minus the current scrollY. Example with H=1920, S=60, I=100 and
     * dp(130)=390: peek is -1370, so from scrollY -900 the scroller runs dy = -470.
     */
    @Override
    public void onStopNestedScroll(View target) {

        if (getScrollY() != -ScreenUtil.getScreenHeight(this) / 3
                + getStatusHeight(getContext())) {
            int imageTop = (int) (mImageView.getMeasuredHeight() / 2.4);
            mScroller.startScroll(0, getScrollY(), 0,
                    -ScreenUtil.getScreenHeight(this)
                            + getStatusHeight(getContext()) + imageTop + dp(130) - getScrollY());
            invalidate();
        }
    }

    /**
     * Stores the POI and marks a detail open as pending. computeScroll calls showDetailByList on
     * its next frame while the Scroller is still running, and a later touch cancels the request.
     */
    public void onDetailShow(POI mPoiObj) {
        mIsTouchDetailByList = true;
        this.mPoiObj = mPoiObj;
    }

    /**
     * Opens the detail directly, without a drag. When getEX110() is "1", the bird detail fragment
     * is requested with isAdd true and the card jumps to the top. Otherwise the normal fragment is
     * requested with isAdd false and the card jumps to the middle. Card, divider, image and nearby
     * list are hidden, the detail container and map covers are shown, and showMode becomes 2 in
     * both cases.
     */
    private void showDetailByList() {
        if ("1".equals(mPoiObj.getEX110())) {
            mBirdPoiDetailFragment = mOnPoiInteractionListener.onBirdPoiDetailShow(mPoiObj, mBirdPoiDetailFragment, true);
            if (mBirdPoiDetailFragment != null) {
                mBirdPoiDetailFragment.setOnPoiInteractionListener(mOnPoiInteractionListener);
                mBirdPoiDetailFragment.setSaveOverlay(saveOverlay);
                // Wires the fragment back into this view. Its motion events drive this view's drag
                // handling, and its back action resets the map widget and back cover before
                // calling the back callback. Hiding the bird fragment drops the card to peek.
                mBirdPoiDetailFragment.onPoiDetailCallback = new BirdPoiDetailFragment.OnPoiDetailCallback() {
                    @Override
                    public void onScrollEvent(MotionEvent motion) {
                        onTouchEvent(motion);
                    }

                    @Override
                    public void onWebViewLoadFinished() {

                    }

                    @Override
                    public void goBack() {
                        if (mMapWidget != null) {
                            mMapWidget.scrollTo(0, 0);
                        }
                        if (mMapCoverBack != null) {
                            mMapCoverBack.setVisibility(GONE);
                        }
                        // Requires setOnDetailBackClickCallback to have been called before the
                        // fragment's back action fires.
                        mOnDetailBackClickCallback.goBack();
                    }

                    @Override
                    public void hideBirdPoiFragment() {
                        birdFragmentDisappear();
                        invalidate();
                    }
                };
            }
            scrollTo(0, 0);
        }
        else {
            mPoiDetailFragment = mOnPoiInteractionListener.onPoiDetailShow(mPoiObj, mPoiDetailFragment, false);
            if (mPoiDetailFragment != null) {
                mPoiDetailFragment.setOnPoiInteractionListener(mOnPoiInteractionListener);
                mPoiDetailFragment.setSaveOverlay(saveOverlay);
                mPoiDetailFragment.onPoiDetailCallback = new PoiDetailFragment.OnPoiDetailCallback() {
                    @Override
                    public void onScrollEvent(MotionEvent motion) {
                        onTouchEvent(motion);
                    }

                    @Override
                    public void onWebViewLoadFinished() {

                    }

                    @Override
                    public void goBack() {
                        mOnDetailBackClickCallback.goBack();
                    }
                };
            }
            // Middle position; with H=1920 and S=60 it is -640 + 60 = -580.
            scrollTo(0, -ScreenUtil.getScreenHeight(this) / 3
                    + getStatusHeight(getContext()));
        }
        mCardLayout.setVisibility(GONE);
        mDivider.setVisibility(View.GONE);
        mImageView.setVisibility(GONE);
        mNearedPoiList.setVisibility(View.GONE);
        mPoiDetail.setVisibility(View.VISIBLE);
        if (mMapCover != null) {
            mMapCover.setVisibility(View.VISIBLE);
        }
        if (mMapCoverBack != null) {
            mMapCoverBack.setVisibility(View.VISIBLE);
        }
        if (mMapWidget != null) {
            // A positive offset moves the map widget's content up by a full screen height while
            // the detail covers the map.
            mMapWidget.scrollTo(0, ScreenUtil.getScreenHeight(this));
        }
        showMode = 2;
        // Gives the map a center ratio of (0.5, 0.166) while the detail is open; the peek path in
        // birdFragmentDisappear uses 0.16, and the hidden limit uses 0.5.
        if (amap != null && mPoiObj != null) {
            amap.setPointToCenter(0.5f, 0.166f);
        }
        invalidate();
    }

    /**
     * Drops a bird POI from its detail back to the peek position with showMode 1, and restores the
     * card views through hidePoiDetailFragment. The bird fragment is then allowed to show its
     * image again, the back cover is hidden, and the map widget returns to offset 0.
     */
    private void birdFragmentDisappear() {
        isBirdPoi = true;
        showMode = 1;
        hidePoiDetailFragment();
        int imageTop = (int) (mImageView.getMeasuredHeight() / 2.4);
        Log.e("PoiCard", "birdFragmentDisappear  "+ (-ScreenUtil.getScreenHeight(this)
                + imageTop + dp(130) + getStatusHeight(getContext())));
        scrollTo(0, -ScreenUtil.getScreenHeight(this)
                + imageTop + dp(130) + getStatusHeight(getContext()));
        if (mBirdPoiDetailFragment != null) {
            mBirdPoiDetailFragment.setmImageViewVisibility(true);
        }
        if (mMapCoverBack != null) {
            mMapCoverBack.setVisibility(GONE);
        }
        if (amap != null && mPoiObj != null) {
            amap.setPointToCenter(0.5f, 0.16f);
        }
        if (mMapWidget != null) {
            mMapWidget.scrollTo(0, 0);
        }
    }

    boolean isBirdPoi = false;

    /**
     * Every scroll of the card passes through here, Scroller frames included. It clamps y to at
     * most 0 so the card never rises above the top, and snaps any y from the hidden limit up to
     * peek onto peek. Anything lower is clamped to the hidden limit, which also closes the detail
     * and restores the map. Example with H=1920, S=60, I=100 and dp(130)=390: y=-1500 becomes
     * -1370, y=-1900 becomes -1860, and y=-580 is kept.
     */
    @Override
    public void scrollTo(int x, int y) {
        if(mOnScrollBottomCallback != null){
            mOnScrollBottomCallback.onShowMenu(false);
        }
        if(y>0){
            y=0;
        }

        // Half-image offset used by layout and by every position; an image 240 px tall gives 100.
        int imageTop = (int) (mImageView.getMeasuredHeight() / 2.4);
        // Both bounds are inclusive, so the hidden limit itself also snaps to peek, and only a y
        // strictly below it reaches the next block.
        if (y <= -ScreenUtil.getScreenHeight(this)+imageTop
                + dp(130) + getStatusHeight(getContext()) && y >= -ScreenUtil.getScreenHeight(this)+ getStatusHeight(getContext())){
            y=-ScreenUtil.getScreenHeight(this)+imageTop
                    + dp(130) + getStatusHeight(getContext());
        }
        if (y <= -ScreenUtil.getScreenHeight(this)
                + getStatusHeight(getContext())) {
            y = -ScreenUtil.getScreenHeight(this) +  getStatusHeight(getContext());
            if (amap != null) {
                amap.setPointToCenter(0.5f, 0.5f);
            }
            mIsTouchNearList = false;
            mIsTouchDetailByList = false;
            // Sentinel read by computeScroll, so that a gesture which reached the hidden limit
            // does not trigger the upward-settle branch.
            mDetailY = 100000;
            hidePoiDetailFragment();
            if (mMapCover != null) {
                mMapCover.setVisibility(View.GONE);
            }
            if (mMapCoverBack != null) {
                mMapCoverBack.setVisibility(View.GONE);
            }
            if (mMapWidget != null) {
                mMapWidget.scrollTo(0, 0);
            }
            if(mOnScrollBottomCallback != null){
                mOnScrollBottomCallback.onShowMenu(true);
            }
        }

        // Pans the camera to the POI only when y newly arrives at the middle or the peek position.
        // The comparison with tempY stops repeated frames at the same offset from restarting the
        // animation.
        if(amap!=null&&mPoiObj!=null&&y!=tempY&&( y==-ScreenUtil.getScreenHeight(this)/3+getStatusHeight(getContext())||y==-ScreenUtil.getScreenHeight(this)+imageTop+dp(130)+getStatusHeight(getContext()))) {
            amap.animateCamera(CameraUpdateFactory
                    .changeLatLng(new LatLng(mPoiObj.getLatitude(), mPoiObj
                            .getLongitude())));
        }
        super.scrollTo(x, y);
        // Moves the zoom controls with the card by offsetting them by H - S + y. With H=1920 and
        // S=60 the offset is 0 at the hidden limit (-1860) and 490 at peek (-1370), which lifts
        // them above the card.
        if (mMapZoomWidget != null) {
            mMapZoomWidget
                    .scrollTo(
                            0,
                            -getStatusHeight(getContext()) + y
                                    + ScreenUtil.getScreenHeight(this));
        }
        // Recorded only after the move, so the next call can detect an arrival.
        tempY = y;
    }

    /**
     * Last y passed to super.scrollTo, compared in scrollTo.
     */
    int tempY;

    /**
     * Used for finger drags and nested pre-scrolls. After moving, a map-click card dragged upward
     * (positive dy) with the detail closed gets the detail fragment added. Outside map-click mode,
     * while the detail is closed, the fragment for the current POI is requested with isAdd false
     * and its callbacks wired, so the drag already has a fragment. Once the detail is visible,
     * nothing more is done.
     */
    @Override
    public void scrollBy(int dx, int dy) {
        super.scrollBy(dx, dy);

        if (mPoiDetail.getVisibility() == View.GONE && mIsMapClick && dy > 0) {
            addPoiDetailFragment();
        }

        if (mParent != null) {
            // Shown on every drag; computeScroll hides it again when the card settles at the top
            // or closes the detail.
            mParent.findViewById(R.id.long_press_backView).setVisibility(View.VISIBLE);
        }
        if (mIsMapClick || mPoiDetail.getVisibility() != View.GONE) {
            return;
        }
        // Reads mPoiObj without a null check, so a drag that gets this far needs a POI set.
        if ("1".equals(mPoiObj.getEX110())) {
            mBirdPoiDetailFragment = mOnPoiInteractionListener.onBirdPoiDetailShow(mPoiObj, mBirdPoiDetailFragment, false);
            if (mBirdPoiDetailFragment != null) {
                mBirdPoiDetailFragment.setOnPoiInteractionListener(mOnPoiInteractionListener);
                mBirdPoiDetailFragment.setSaveOverlay(saveOverlay);
                mBirdPoiDetailFragment.onPoiDetailCallback = new BirdPoiDetailFragment.OnPoiDetailCallback() {
                    @Override
                    public void onScrollEvent(MotionEvent motion) {
                        onTouchEvent(motion);
                    }

                    @Override
                    public void onWebViewLoadFinished() {

                    }

                    @Override
                    public void goBack() {
                        if (mMapWidget != null) {
                            mMapWidget.scrollTo(0, 0);
                        }
                        if (mMapCoverBack != null) {
                            mMapCoverBack.setVisibility(GONE);
                        }
                        mOnDetailBackClickCallback.goBack();
                    }

                    @Override
                    public void hideBirdPoiFragment() {
                        birdFragmentDisappear();
                        invalidate();
                    }
                };
            }

        } else {
            mPoiDetailFragment = mOnPoiInteractionListener.onPoiDetailShow(mPoiObj, mPoiDetailFragment, false);
            if (mPoiDetailFragment != null) {
                mPoiDetailFragment.setOnPoiInteractionListener(mOnPoiInteractionListener);
                mPoiDetailFragment.setSaveOverlay(saveOverlay);
                mPoiDetailFragment.onPoiDetailCallback = new PoiDetailFragment.OnPoiDetailCallback() {
                    @Override
                    public void onScrollEvent(MotionEvent motion) {
                        onTouchEvent(motion);
                    }

                    @Override
                    public void onWebViewLoadFinished() {

                    }

                    @Override
                    public void goBack() {
                        mOnDetailBackClickCallback.goBack();
                    }
                };
            }
        }
    }

    /**
     * Requests the detail fragment, with isAdd true when getEX110() is "1" and false otherwise,
     * then shows its container and hides the nearby list. Unlike showDetailByList, the card,
     * divider and image are hidden only when the fragment reports that its web view has finished
     * loading.
     */
    private void addPoiDetailFragment() {
        if ("1".equals(mPoiObj.getEX110())) {
            mBirdPoiDetailFragment = mOnPoiInteractionListener.onBirdPoiDetailShow(mPoiObj, mBirdPoiDetailFragment, true);
            if (mBirdPoiDetailFragment != null) {
                mBirdPoiDetailFragment.setOnPoiInteractionListener(mOnPoiInteractionListener);
                mBirdPoiDetailFragment.setSaveOverlay(saveOverlay);
                mBirdPoiDetailFragment.onPoiDetailCallback = new BirdPoiDetailFragment.OnPoiDetailCallback() {
                    @Override
                    public void onScrollEvent(MotionEvent motion) {
                        onTouchEvent(motion);
                    }

                    @Override
                    public void onWebViewLoadFinished() {
                        mCardLayout.setVisibility(GONE);
                        mDivider.setVisibility(View.GONE);
                        mImageView.setVisibility(GONE);
                    }

                    @Override
                    public void goBack() {
                        if (mMapWidget != null) {
                            mMapWidget.scrollTo(0, 0);
                        }
                        if (mMapCoverBack != null) {
                            mMapCoverBack.setVisibility(GONE);
                        }
                        mOnDetailBackClickCallback.goBack();
                    }

                    @Override
                    public void hideBirdPoiFragment() {
                        birdFragmentDisappear();
                        invalidate();
                    }
                };
            }

        } else {
            mPoiDetailFragment = mOnPoiInteractionListener.onPoiDetailShow(mPoiObj, mPoiDetailFragment, false);
            if (mPoiDetailFragment != null) {
                mPoiDetailFragment.setOnPoiInteractionListener(mOnPoiInteractionListener);
                mPoiDetailFragment.setSaveOverlay(saveOverlay);
                mPoiDetailFragment.onPoiDetailCallback = new PoiDetailFragment.OnPoiDetailCallback() {
                    @Override
                    public void onScrollEvent(MotionEvent motion) {
                        onTouchEvent(motion);
                    }

                    @Override
                    public void onWebViewLoadFinished() {
                        mCardLayout.setVisibility(GONE);
                        mDivider.setVisibility(View.GONE);
                        mImageView.setVisibility(GONE);
                    }

                    @Override
                    public void goBack() {
                        mOnDetailBackClickCallback.goBack();
                    }
                };
            }
        }

        mNearedPoiList.setVisibility(View.GONE);
        mPoiDetail.setVisibility(View.VISIBLE);
    }


    /**
     * Closes the detail container and brings the card back. The nearby list returns only if the
     * card was not opened from it, and the favorite icon is refreshed from the database when a POI
     * is set.
     */
    private void hidePoiDetailFragment() {
        mPoiDetail.setVisibility(View.GONE);
        mCardLayout.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
        if (!mIsTouchNearList) {
            mNearedPoiList.setVisibility(View.VISIBLE);
        }
        mImageView.setVisibility(View.VISIBLE);

        if (mPoiObj == null) {
            return;
        } else {
            setFavorImage(favoriteHelper.isHaveSave(mPoiObj));
        }
    }

    /**
     * Drags the card by raw screen Y, so motion events forwarded from the detail fragments work in
     * the same coordinates. It returns true only for a down event below the card top, which claims
     * the gesture so that the following moves and the release arrive here. Every other event
     * returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mIsTouchDetailByList = false;
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mDownY = y;
                // Card top at touch-down in raw pixels; scrollY -1370 with S=60 gives 1430.
                // computeScroll compares this value with its thresholds.
                mDetailY = -getScrollY() + getStatusHeight(QualcommSystem.mContext);
                DownX = event.getX();
                DownY = event.getY();
                moveX = 0;
                moveY = 0;
                currentMS = System.currentTimeMillis();
                if (y > -getScrollY()
                        + getStatusHeight(getContext())) {// 强制消耗掉Touch事件
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Sums the absolute movement of each event, so a back-and-forth wiggle still adds
                // to moveY.
                moveX = moveX + Math.abs(event.getX() - DownX);
                moveY = moveY + Math.abs(event.getY() - DownY);
                DownX = event.getX();
                DownY = event.getY();

                // A finger moving down 30 px gives scrollBy(0, -30), which lowers the card by the
                // same amount.
                float diff = y - mLastY;
                int finalDiff = (int) diff;
                scrollBy(0, -finalDiff);
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // A release within 200 ms with under 5 px of vertical travel counts as a tap and
                // leaves the card where it is. This holds only while the card top at touch-down
                // was above H - dp(130); a tap on a lower card still animates.
                long diffms = System.currentTimeMillis() - currentMS;
                int deltaY = (int) (y - mDownY);
                if ((diffms < 200 && moveY < 5) && mDetailY < ScreenUtil.getScreenHeight(this) - 0
                        - dp(130) ) {
                    break;
                }
                // Finger ended lower: a card moved down less than H - I - dp(130) animates to
                // peek, otherwise it animates one screen down, which scrollTo clamps to the hidden
                // limit. Example with H=1920, I=100 and 390: from -580, 580 < 1430 gives peek.
                // Finger ended higher: the card animates one screen up, which scrollTo clamps to
                // 0.
                if (deltaY > 0) {
                    scrollMode = SCROLL_UP_bottom;
                    int imageTop = (int) (mImageView.getMeasuredHeight() / 2.4);
                    if (-getScrollY() < ScreenUtil.getScreenHeight(this) - imageTop - dp(130) )
                        mScroller.startScroll(0, getScrollY(), 0,
                                -ScreenUtil.getScreenHeight(this)
                                        + getStatusHeight(getContext())+imageTop+dp(130)-getScrollY());
                    else {
                        mScroller.startScroll(0, getScrollY(), 0,
                                -ScreenUtil.getScreenHeight(this));
                    }
                } else {
                    scrollMode = SCROLL_UP_BOTTOM;
                    mScroller.startScroll(0, getScrollY(), 0,
                            ScreenUtil.getScreenHeight(this));
                }
                invalidate();
                break;
        }
        return false;
    }

    private static final int SCROLL_UP_BOTTOM = 1;
    private static final int SCROLL_UP_bottom = 2;

    /**
     * Drives the Scroller animation and applies, on each of its frames, a settling rule chosen
     * from mDetailY and scrollMode. Because the rules run every frame, a rule that calls scrollTo
     * overrides the Scroller's position for that frame. The branches cover: rising from below the
     * middle, a normal POI rising from above it, falling from near the top, falling from the
     * middle or lower, and a bird POI rising from above the middle.
     */
    @Override
    public void computeScroll() {

        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());

            // Rising from below the middle: bird POIs keep travelling to the top with showMode 3,
            // others are held at the middle with showMode 2, the covers are shown and the map
            // widget is moved out.
            if (mDetailY > ScreenUtil.getScreenHeight(this) / 3
                    + getStatusHeight(getContext())
                    && scrollMode == SCROLL_UP_BOTTOM
                    && mDetailY != 100000) {
                if (mMapCover != null) {
                    mMapCover.setVisibility(View.VISIBLE);
                }
                if (mMapCoverBack != null) {
                    mMapCoverBack.setVisibility(View.VISIBLE);
                }
                if ("1".equals(mPoiObj.getEX110())) {
                    isBirdPoi = true;
                    Log.e("PoiCard", "从底部向上滑");
                    showMode = 3;
                    if(mBirdPoiDetailFragment != null){
                        mBirdPoiDetailFragment.setmImageViewVisibility(false);
                    }
                    if(mParent != null){
                        mParent.findViewById(R.id.long_press_backView).setVisibility(GONE);
                    }
                } else {
                    isBirdPoi = false;
                    showMode = 2;
                    scrollTo(0, -ScreenUtil.getScreenHeight(this) / 3
                            + getStatusHeight(getContext()));
                }
                if (mMapWidget != null) {
                    mMapWidget.scrollTo(0, ScreenUtil.getScreenHeight(this));
                }
                if (amap != null && mPoiObj != null) {
                    amap.setPointToCenter(0.5f, 0.166f);
                }

                // A card opened from the nearby list gets the fragment added explicitly here.
                if (mIsTouchNearList) {
                    addPoiDetailFragment();
                }
            } else if (mDetailY < ScreenUtil.getScreenHeight(this) / 3
                    + getStatusHeight(getContext())
                    && scrollMode == SCROLL_UP_BOTTOM
                    && !"1".equals(mPoiObj.getEX110())){
                Log.e("PoiCard", "// 从中间向顶部滑");
                // Normal POI rising from above the middle: the detail container is shown only when
                // a normal fragment already exists, otherwise the fragment just hides its image,
                // and the card is then pinned to the top with showMode 3.
                if (mPoiDetail.getVisibility() == View.GONE) {
                    if (mPoiDetailFragment != null) {
                        mPoiDetail.setVisibility(View.VISIBLE);
                        mCardLayout.setVisibility(View.GONE);
                        mDivider.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        mNearedPoiList.setVisibility(View.GONE);
                        if (mParent != null) {
                            mParent.findViewById(R.id.long_press_backView).setVisibility(GONE);
                        }
                    }
                } else {
                    if (mPoiDetailFragment != null) {
                        mPoiDetailFragment.setmImageViewVisibility(false);
                    }
                }
                scrollTo(0, 0);
                showMode = 3;
            } else if (mDetailY < ScreenUtil.getScreenHeight(this) / 3
                    && scrollMode == SCROLL_UP_bottom) {
                // Falling from above H/3: bird POIs return to the card with showMode 1, others
                // stop at the middle with showMode 2, and the normal fragment may show its image
                // again.
                Log.e("PoiCard", "// // 从顶部向下滑");
                if ("1".equals(mPoiObj.getEX110())) {
                    isBirdPoi = true;
                    showMode = 1;
                    hidePoiDetailFragment();
                    if (mMapWidget != null) {
                        mMapWidget.scrollTo(0, 0);
                    }
                } else {
                    isBirdPoi = false;
                    scrollTo(0, -ScreenUtil.getScreenHeight(this) / 3
                            + getStatusHeight(getContext()));
                    showMode = 2;
                }

                if (mPoiDetailFragment != null) {
                    mPoiDetailFragment.setmImageViewVisibility(true);
                }
                if (amap != null && mPoiObj != null) {
                    amap.setPointToCenter(0.5f, 0.16f);
                }
            } else if (scrollMode == SCROLL_UP_bottom
                    && mDetailY >= ScreenUtil.getScreenHeight(this) / 3) {
                // Falling from H/3 or lower: the detail closes, the map center returns to (0.5,
                // 0.5), and the covers and map widget are reset while the Scroller carries the
                // card on to peek or to the hidden limit.
                Log.e("PoiCard", "// // // 从中间向下滑");


                if (amap != null  &&mPoiObj != null) {
                    amap.setPointToCenter(0.5f, 0.5f);
                }

                if (mParent != null) {
                    mParent.findViewById(R.id.long_press_backView).setVisibility(GONE);
                }
                showMode = 1;
                hidePoiDetailFragment();

                if (mMapCover != null) {
                    mMapCover.setVisibility(GONE);
                }
                if (mMapCoverBack != null) {
                    mMapCoverBack.setVisibility(GONE);
                }
                if (mMapWidget != null) {
                    mMapWidget.scrollTo(0, 0);
                }
            } else if (mDetailY < ScreenUtil.getScreenHeight(this) / 3
                    + getStatusHeight(getContext()) && scrollMode == SCROLL_UP_BOTTOM
                    && "1".equals(mPoiObj.getEX110())) {
                // Bird POI whose upward gesture started above the middle: handled like a close,
                // returning to the card with showMode 1 and resetting the covers.
                Log.e("PoiCard", "// // // // 鸟点从顶部向下滑");
                if (amap != null && mPoiObj != null) {
                    amap.setPointToCenter(0.5f, 0.5f);
                }
                if (mParent != null) {
                    mParent.findViewById(R.id.long_press_backView).setVisibility(GONE);
                }
                showMode = 1;
                hidePoiDetailFragment();

                if (mMapCover != null) {
                    mMapCover.setVisibility(GONE);
                }
                if (mMapCoverBack != null) {
                    mMapCoverBack.setVisibility(GONE);
                }
                if (mMapWidget != null) {
                    mMapWidget.scrollTo(0, 0);
                }
            }
            invalidate();
            // A pending open from onDetailShow runs after this frame's rule, so its layout
            // replaces the one just applied.
            if (mIsTouchDetailByList) {
                showDetailByList();
            }
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates; dp(130) is 390 at density 3.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Reads the status bar height through reflection on the platform's internal dimension class.
     * Any failure is caught and -1 is returned, which shifts every position that adds it by one
     * pixel.
     */
    private int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Uses Display.getHeight; the scroll arithmetic elsewhere uses ScreenUtil.getScreenHeight
     * instead.
     */
    public int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Supplies the right edge used when onLayout places the card pieces.
     */
    @SuppressWarnings("deprecation")
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Inflates the card layout into this view, takes the context as IOnPoiShowListener when it
     * implements that, binds the views and routes every button to onClick. The nearby list gets a
     * header, which onItemClick accounts for with position - 1, and a footer that switches between
     * MAX_COUNT rows and all rows. The navi button is hidden when mapInChina() is false.
     */
    private void init(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.scroll_view_poi_card_inmap, this);
        if (context instanceof IOnPoiShowListener) {
            mShowPoiListener = (IOnPoiShowListener) context;
        }
        mTxtName = (TextView) view.findViewById(R.id.txt_poi_name);
        mTxtAddress = (TextView) view.findViewById(R.id.txt_poi_address);
        mTxtDistance = (TextView) view.findViewById(R.id.txt_poi_distance);
        mBtnNearby = view.findViewById(R.id.btn_nearby);
        mBtnFeedBack = view.findViewById(R.id.btn_feedback);
        mBtnRoutePlan = view.findViewById(R.id.poinavigetion);
        mViewDetail = view.findViewById(R.id.poi_detail);
        mBtnPoiShare = view.findViewById(R.id.poishare);
        mBtnPoiPunction = view.findViewById(R.id.btn_punction);
        mBtnNavi = view.findViewById(R.id.btn_navi);
        if (!AutoNaviSettingConfig.instance().mapInChina()) {
            mBtnNavi.setVisibility(View.GONE);
        }
        mNearedPoiList = (NestedListView) view.findViewById(R.id.near_poi_list);
        mImageView = (ImageView) view.findViewById(R.id.image_view);
        mCardLayout = view.findViewById(R.id.card_layout);
        mDivider = view.findViewById(R.id.divider);
        mFavor = view.findViewById(R.id.poisfavor);
        mFavorTV = (TextView) view.findViewById(R.id.favor_text_view);
        mPoiDetail = view.findViewById(R.id.poi_detail_fragment);
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.near_list_head_view, null);
        mNearedPoiList.addHeaderView(headView);
        headView.setOnClickListener(this);
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.near_list_foot_view, null);
        mStatusText = (TextView) mFooterView.findViewById(R.id.status_txt);
        mCheckBox = (CheckBox) mFooterView.findViewById(R.id.logo);
        mNearedPoiList.addFooterView(mFooterView);
        // Checked means expanded: a click flips between showing all nearLists entries with the
        // label 收起 and MAX_COUNT rows with 查看全部. It requires the adapter to exist, which
        // setNearList or a geocode result creates.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckBox.isChecked()) {
                    mCheckBox.setChecked(false);
                    count = MAX_COUNT;
                    mStatusText.setText("查看全部");
                } else {
                    mCheckBox.setChecked(true);
                    count = nearLists.size();
                    mStatusText.setText("收起");
                }
                mNearPOIsAdapter.notifyDataSetChanged();
            }
        });
        mNearedPoiList.setOnItemClickListener(this);
        favoriteHelper = FavoriteDataBaseHelper.newInstance();
        /**
         * 设置监听器
         */
        mBtnNearby.setOnClickListener(this);
        mBtnFeedBack.setOnClickListener(this);
        mBtnRoutePlan.setOnClickListener(this);
        mViewDetail.setOnClickListener(this);
        mBtnPoiShare.setOnClickListener(this);
        mBtnPoiPunction.setOnClickListener(this);
        mBtnNavi.setOnClickListener(this);
        view.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mFavor.setOnClickListener(this);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        int imageTop = (int) (mImageView.getMeasuredHeight() / 2.4);
        mCardLayout.layout(0, imageTop, getScreenWidth(), imageTop + dp(130));

        mDivider.layout(0, imageTop + dp(130), getScreenWidth(), imageTop + dp(165));
        mNearedPoiList.layout(0, imageTop + dp(145), getScreenWidth(), imageTop + dp(165) + ScreenUtil.getScreenHeight(this) / 3 * 2 - 0 - dp(165));
    }

    /**
     * Sets the nearby list's layout height; setVisibility computes the value.
     */
    private void setListHeight(int height) {
        ViewGroup.LayoutParams lp = mNearedPoiList.getLayoutParams();
        lp.height = height;
        mNearedPoiList.setLayoutParams(lp);
    }

    public void setFeedBackVisibity(int state) {
        mBtnFeedBack.setVisibility(state);
    }

    /**
     * Most actions first require a POI and show the route_error_tip toast otherwise. The
     * location-based ones also need AboardOrderManager.checkIsOrder to pass for the POI's
     * coordinates before the listener is called.
     */
    @Override
    public void onClick(View v) {
        if (mOnPoiInteractionListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.poi_detail:
                if (mPoiObj == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AboardOrderManager.instance().checkIsOrder(getContext(), mPoiObj.getLatitude(), mPoiObj.getLongitude())) {
                    return;
                }
                // Detail button: adds the fragment and shows the covers; bird POIs then jump to
                // the top with showMode 3, others to the middle.
                addPoiDetailFragment();

                if (mMapCover != null) {
                    mMapCover.setVisibility(View.VISIBLE);
                }
                if (mMapCoverBack != null) {
                    mMapCoverBack.setVisibility(View.VISIBLE);
                }
                if ("1".equals(mPoiObj.getEX110())) {
                    isBirdPoi = true;
                    scrollTo(0, 0);
                    showMode = 3;
                    if(mBirdPoiDetailFragment != null){
                        mBirdPoiDetailFragment.setmImageViewVisibility(false);
                    }
                } else {
                    scrollTo(0, -ScreenUtil.getScreenHeight(this) / 3
                            + getStatusHeight(getContext()));
                }
                if (mMapWidget != null) {
                    mMapWidget.scrollTo(0, ScreenUtil.getScreenHeight(this));
                }
                if (amap != null && mPoiObj != null) {
                    amap.setPointToCenter(0.5f, 0.166f);
                }

                if (mIsTouchNearList) {
                    addPoiDetailFragment();
                }
                invalidate();
                break;
            case R.id.btn_nearby:
                if (mPoiObj == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AboardOrderManager.instance().checkIsOrder(getContext(), mPoiObj.getLatitude(), mPoiObj.getLongitude())) {
                    return;
                }
                mOnPoiInteractionListener.onNearby(mPoiObj);
                break;
            case R.id.container:
                if (mPoiObj == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AboardOrderManager.instance().checkIsOrder(getContext(), mPoiObj.getLatitude(), mPoiObj.getLongitude())) {
                    return;
                }
                mOnPoiInteractionListener.onPoiClicked(mPoiObj);
                break;
            case R.id.btn_feedback:
                if (mPoiObj == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                mOnPoiInteractionListener.onFeedBack(mPoiObj);
                break;
            case R.id.poinavigetion:
                if (mPoiObj == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AboardOrderManager.instance().checkIsOrder(getContext(), mPoiObj.getLatitude(), mPoiObj.getLongitude())) {
                    return;
                }
                mOnPoiInteractionListener.onLines(mPoiObj);
                break;
            // The image acts as the route button. A POI equal to a NaviPoint built from the last
            // GPS fix and labelled 我的位置 is rejected with a same-position toast; equality follows
            // NaviPoint.equals. The second argument to onRoute is true when the navi button is
            // hidden.
            case R.id.image_view:
                if (mPoiObj != null) {
                    if (!AboardOrderManager.instance().checkIsOrder(getContext(), mPoiObj.getLatitude(), mPoiObj.getLongitude())) {
                        return;
                    }
                    //检测 poi 是否是我的位置
                    Location location = GpsController.instance().getLastLocation();
                    if (location != null) {
                        NaviPoint mMyLoc = new NaviPoint("我的位置", location.getLatitude(), location.getLongitude());
                        NaviPoint poi = new NaviPoint(mPoiObj.getmName(), mPoiObj.getLatitude(), mPoiObj.getLongitude());
                        if (poi != null && mMyLoc != null && mMyLoc.equals(poi)) {
                            Toast.makeText(getContext(), R.string.act_frposconfirm_error_sampleposition, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    mOnPoiInteractionListener.onRoute(mPoiObj, mBtnNavi.getVisibility() == View.VISIBLE?false:true);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.btn_navi:
                if (mPoiObj == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AboardOrderManager.instance().checkIsOrder(getContext(), mPoiObj.getLatitude(), mPoiObj.getLongitude())) {
                    return;
                }
                mOnPoiInteractionListener.onPoiNavi(mPoiObj);
                break;
            case R.id.btn_punction:
                if (mPoiObj == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                mOnPoiInteractionListener.onPoiPunction(mPoiObj);
                break;
            case R.id.poisfavor:
                if (mPoiObj == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Needs setSaveOverlay to have been called; the overlay reloads its items only
                // when it is already visible.
                togglePoiFavor(mPoiObj, true);
                if(saveOverlay.isVisible()){
                    saveOverlay.loadAllItems();
                    saveOverlay.setVisible(true);
                }
                break;
            case R.id.poishare:
                if (mPoiObj == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                mOnPoiInteractionListener.onPoiShare(mPoiObj);
                break;
            default:
                return;
        }
    }

    /**
     * Toggles the POI's favorite state in the local database and updates the icon and the POI's
     * save flag. For a logged-in user the change is also sent to the server: additions upload on a
     * new thread, and deletions use the builder's asynchronous request, which resets its one-POI
     * flag when finished. Adding is refused when beyondCount reports the store full; a failed
     * order check stops both directions.
     */
    protected void togglePoiFavor(final POI poi, boolean isSave) {
        if ( null == poi ) {
            return;
        }
        if (!AboardOrderManager.instance().checkIsOrder(getContext(), poi.getLatitude(), poi.getLongitude())) {
            return;
        }
        if (!favoriteHelper.isHaveSave(poi)) {
            if(beyondCount()){
                return;
            }
            favoriteHelper.saveFavoriteBean(poi);
            poi.save = true;
            setFavorImage(true);
            if (CMLoginManager.instance().isLogin()) {
                // The blocking upload request runs off the UI thread; an IOException is only
                // printed, and the local save stays.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<FavoriteBean> mFavoriteBeanList;
                            mFavoriteBeanList = new ArrayList<>();
                            mFavoriteBeanList.clear();
                            mFavoriteBeanList.add(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi));
                            FavoriteAddOneBuilder mFavoriteAddOneBuilder = new FavoriteAddOneBuilder(getContext());
                            mFavoriteAddOneBuilder
                                    .setFavoribeanList(mFavoriteBeanList)
                                    .build().request();

                        } catch (IOException e) {
                            e.printStackTrace();

                        }
                    }
                }).start();
            }
        } else {
            favoriteHelper.deleteFavoriteBean(poi);
            poi.save = false;
            setFavorImage(false);
            if(CMLoginManager.instance().isLogin()) {
                final FavoriteDelBuilder mFavoriteDelBuilder = new FavoriteDelBuilder(getContext());
                FavoriteDelBuilder onePoiBuilder = mFavoriteDelBuilder.setOnePoi(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi));
                onePoiBuilder.onData();
                onePoiBuilder.build()
                        .request(new HttpTaskAp.ApListener<String>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(Exception e, int code) {

                            }

                            @Override
                            public void onFinished(HttpResponseAp<String> response) {
                                mFavoriteDelBuilder.setIsOneFalse();
                            }

                            @Override
                            public void onEnd() {

                            }
                        });
            }
        }
    }

    /**
     * Blocks saving with a dialog once the record count exceeds Short.MAX_VALUE (32767); a store
     * of exactly 32767 records still accepts one more.
     */
    private boolean beyondCount() {
        if(FavoriteDataBaseHelper.newInstance().getRecordCount()>Short.MAX_VALUE){
            new CustomAlertDialog(getContext()).setMsg(R.string.menu_save_needDel).setPositiveButton(R.string.sure).show();
            return true;
        }
        return false;
    }


    /**
     * Splits a name that contains ^ after its first character onto two lines: "A^B" becomes "A\nB"
     * at text size 18, and parts after a second ^ are dropped. A name that starts with ^ is shown
     * unchanged, because indexOf returns 0.
     */
    public void setPoiName(CharSequence poiName) {
        String poiName_text = poiName.toString();
        if(poiName_text.indexOf("^")>0){
            String[] str = poiName_text.split("\\^", -1);
            poiName_text = str[0] + "\n" + str[1];
            mTxtName.setTextSize(18);
        }
        mTxtName.setText(poiName_text);
    }

    /**
     * Also writes the address back into the current POI; the value is cast to String, so any other
     * CharSequence type throws ClassCastException.
     */
    public void setPoiAddress(CharSequence poiAddress) {
        if (mPoiObj != null) {
            mPoiObj.setmAddr((String) poiAddress, true);
        }
        mTxtAddress.setText(poiAddress);
    }

    public void setOnPoiInteractionListener(
            OnPoiItemSinageInteractionListener listener) {
        this.mOnPoiInteractionListener = listener;
    }

    public OnPoiItemSinageInteractionListener getOnPoiInteractionListener() {
        return mOnPoiInteractionListener;
    }

    public POI getPoiObj() {
        return mPoiObj;
    }

    /**
     * Resets the expand checkbox and the favorite icon for the new POI, and updates the distance
     * only when both coordinates are nonzero.
     */
    public void setPoiObj(POI poiObj) {
        this.mPoiObj = poiObj;
        mCheckBox.setChecked(false);
        setFavorImage(favoriteHelper.isHaveSave(mPoiObj));
        if (poiObj != null && poiObj.getLatitude() != 0 && poiObj.getLongitude() != 0) {
            setDistance(poiObj);
        }
    }

    /**
     * Shows the straight-line distance from the last GPS fix to the POI.
     * NaviUtilTools.switchStrFromMeter returns a value and a unit, which are joined. The label is
     * hidden when mapInChina() is false, for the 我的位置 entry, and when the value is "0"; with no
     * GPS fix it is left as it was.
     */
    private void setDistance(POI poiObj) {
        if (poiObj == null || poiObj.getLatitude() == 0 || poiObj.getLongitude() == 0) {
            return;
        }
        // Checks the name on mPoiObj rather than on the argument, and getCustomName must not
        // return null.
        if (!AutoNaviSettingConfig.instance().mapInChina() || mPoiObj.getCustomName().equals("我的位置")) {
            mTxtDistance.setVisibility(View.GONE);
            return;
        }
        Location location = GpsController.instance().getLastLocation();
        if (location != null) {
            LatLng mylocation = new LatLng(location.getLatitude(),
                    location.getLongitude());
            LatLng dest = new LatLng(poiObj.getLatitude(), poiObj.getLongitude());
            double calculateLineDistance = MapUtils.calculateLineDistance(mylocation, dest);
            String[] distance = NaviUtilTools.switchStrFromMeter((int) (calculateLineDistance));
            if (distance[0].equals("0")) {
                mTxtDistance.setVisibility(View.GONE);
            } else {
                mTxtDistance.setText(distance[0] + distance[1]);
                mTxtDistance.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Bounds have to be set because setCompoundDrawables draws the drawable with the bounds it
     * has. A saved POI gets main_favor with text color (255, 148, 0), an unsaved one main_no_favor
     * with black text.
     */
    private void setFavorImage(boolean isFavor) {
        if (isFavor) {
            Drawable draw = getResources().getDrawable(R.drawable.main_favor);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            mFavorTV.setCompoundDrawables(draw, null, null, null);
            mFavorTV.setTextColor(Color.rgb(255, 148, 0));
        } else {
            Drawable draw = getResources().getDrawable(R.drawable.main_no_favor);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            mFavorTV.setCompoundDrawables(draw, null, null, null);
            mFavorTV.setTextColor(Color.BLACK);
        }

    }

    /**
     * Starts hidden: scrollTo(0, -H) is clamped to the hidden limit, which also closes any detail.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollTo(0, -ScreenUtil.getScreenHeight(this));
    }

    /**
     * The plain setVisibility clears mIsMapClick, so the flag is set after that call to keep it.
     */
    public void setVisibility(int visibility, boolean isMapClick) {
        setVisibility(visibility);
        mIsMapClick = isMapClick;
    }

    /**
     * Resets the card for a new show: the nearby list height becomes 2H/3 - I - dp(115), bird POIs
     * go to the top and others to the hidden limit, and the footer returns to its collapsed state.
     * Button visibility depends on whether the POI is named 我的位置. Sibling map views are looked up
     * in the parent once, on the first call while all four are null. A one-shot layout listener
     * then animates the card once the image has its size.
     */
    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        mIsMapClick = false;
        int imageTop = (int) (mImageView.getMeasuredHeight() / 2.4);
        int listHeight = ScreenUtil.getScreenHeight(this) / 3 * 2 - imageTop - dp(115);
        setListHeight(listHeight);
        if (mPoiObj != null && "1".equals(mPoiObj.getEX110())) {
            scrollTo(0, 0);
        } else {
            scrollTo(0, -ScreenUtil.getScreenHeight(this));
        }
        if ((mParent == null) && mMapWidget == null && mMapCover == null && mMapCoverBack == null) {
            mParent = (View) getParent();
            mMapWidget = mParent.findViewById(R.id.padding_wrapper);
            mMapZoomWidget = mParent.findViewById(R.id.right_bottom_layout);
            mMapCover = mParent.findViewById(R.id.map_cover);
            mMapCoverBack = mParent.findViewById(R.id.map_cover_back);
        }
        if (mPoiObj != null && mPoiObj.getCustomName().equals("我的位置")) {
            setNaviVisible(false).setRouteVisble(false).setFeedBackVisibity(View.VISIBLE);
        } else {
            setRouteVisble(false).setNaviVisible(true).setFeedBackVisibity(View.GONE);
        }
        mCheckBox.setChecked(false);
        count = Math.min(MAX_COUNT, nearLists.size());
        mStatusText.setText("查看全部");
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                int imageTop = (int)(mImageView.getMeasuredHeight() / 2.4);
                // The target -H+S+I+dp(105) falls inside scrollTo's snap band, so the animation
                // settles on peek: with H=1920, S=60, I=100 and density 3 it is -1445, snapped to
                // -1370. When hidden, the card animates one screen down to the hidden limit.
                if (visibility == View.VISIBLE && getScrollY() != -ScreenUtil.getScreenHeight(ScrollPoiInMapSingleCardView.this)
                        + getStatusHeight(getContext())
                        + imageTop + dp(105)) {
                    mScroller.startScroll(0, getScrollY(), 0,
                            -getScrollY() - ScreenUtil.getScreenHeight(ScrollPoiInMapSingleCardView.this)
                                    + getStatusHeight(getContext())
                                    + imageTop + dp(105));
                } else {
                    mScroller.startScroll(0, getScrollY(), 0,
                            -ScreenUtil.getScreenHeight(ScrollPoiInMapSingleCardView.this));
                }
                // The listener removes itself after the first layout pass, using the older method
                // name below API 16.
                if (Build.VERSION.SDK_INT < 16) {
                    mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }


    /**
     * Empties the card for reuse: text, listener, POI, nearby entries and tag; the expand footer
     * stays detached until setNearList or a geocode result adds it again.
     */
    public void clearInfo() {
        mTxtName.setText("");
        mTxtAddress.setText("");
        mOnPoiInteractionListener = null;
        mPoiObj = null;
        nearLists.clear();
        if (mNearPOIsAdapter != null) {
            mNearPOIsAdapter.notifyDataSetChanged();
        }
        setTag(null);
        if (mNearedPoiList.getFooterViewsCount() >= 1) {
            mNearedPoiList.removeFooterView(mFooterView);
        }
    }

    /**
     * Default button set: nearby shown, share and punction hidden; it returns this so calls can
     * chain.
     */
    public ScrollPoiInMapSingleCardView resetUI() {
        mBtnNearby.setVisibility(View.VISIBLE);
        mBtnPoiShare.setVisibility(View.GONE);
        mBtnPoiPunction.setVisibility(View.GONE);
        return this;
    }

    public ScrollPoiInMapSingleCardView setShareVisble(boolean visble) {
        mBtnPoiShare.setVisibility(visble ? View.VISIBLE : View.GONE);
        return this;
    }

    public ScrollPoiInMapSingleCardView setNearByVisble(boolean visble) {
        mBtnNearby.setVisibility(visble ? View.VISIBLE : View.GONE);
        return this;
    }

    public ScrollPoiInMapSingleCardView setRouteVisble(boolean visble) {
        mBtnRoutePlan.setVisibility(visble ? View.VISIBLE : View.GONE);
        return this;
    }

    public ScrollPoiInMapSingleCardView setPunctionVisiable(boolean visble) {
        mBtnPoiPunction.setVisibility(visble ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * When mapInChina() is false, the navi button is hidden even if showing it was requested.
     */
    public ScrollPoiInMapSingleCardView setNaviVisible(boolean visble) {
        mBtnNavi.setVisibility(visble ? View.VISIBLE : View.GONE);
        if (!AutoNaviSettingConfig.instance().mapInChina()) {
            mBtnNavi.setVisibility(View.GONE);
        }
        return this;
    }

    public ScrollPoiInMapSingleCardView setNearVisible(boolean visble) {
        mBtnNearby.setVisibility(visble ? View.VISIBLE : View.GONE);
        return this;
    }
    public interface OnDetailBackClickCallback {
        public void goBack();
    }
    private OnDetailBackClickCallback mOnDetailBackClickCallback;

    public void setOnScrollBottomCallback(OnScrollBottomCallback onScrollBottomCallback) {
        mOnScrollBottomCallback = onScrollBottomCallback;
    }

    public void setOnDetailBackClickCallback(OnDetailBackClickCallback onDetailBackClickCallback){
        mOnDetailBackClickCallback = onDetailBackClickCallback;
    }

    /**
     * Shows count rows of nearLists by name, or none while the list is empty; converted views are
     * reused through a ViewHolder stored as the view tag.
     */
    class NearPOIsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return nearLists.size() == 0 ? 0 : count;
        }

        @Override
        public Object getItem(int position) {
            return nearLists.size() > 0 ? nearLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.near_poi_item, null);
                holder = new ViewHolder();
                holder.poiName = (TextView) convertView
                        .findViewById(R.id.poi_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (nearLists.size() > 0) {
                holder.poiName.setText(nearLists.get(position)
                        .getName());
            }
            return convertView;
        }

    }


    class ViewHolder {
        public TextView poiName;
    }

    /**
     * Requires a POI to be set; shows its name and address with the default buttons for a normal
     * place.
     */
    public void showPoi() {
        setPoiName(mPoiObj.getmName());
        setPoiAddress(mPoiObj.getmAddr());
        resetUI().setRouteVisble(false).setNaviVisible(true).setFeedBackVisibity(View.GONE);
    }

    public void setShowMode(int mode) {
        showMode = mode;
    }

    /**
     * Acts only while the detail is open (showMode 2 or 3): a long-press state restores the
     * centered map point, otherwise the detail ratio 0.166 is used. Requires setAmap to have been
     * called first.
     */
    public void setMapPointToCenter(boolean longPressMapState) {
        if (showMode >= 2 && longPressMapState) {
            amap.setPointToCenter(0.5f, 0.5f);
        } else if (!longPressMapState && showMode >= 2) {
            amap.setPointToCenter(0.5f, 0.166f);
        }
    }

    /**
     * Replaces nearLists with the nearby entries of the first reverse-geocode result for the
     * location, then updates count, footer and adapter the same way setNearList does. An empty
     * result notifies the adapter only when it already exists; a null bean or an error does not
     * notify it.
     */
    private void startRequest(Location location) {
        nearLists.clear();
        RgeocodeHelper.newInstance().request(QualcommSystem.mContext, location, new RgeocodeHelper.OnRgeocodeListenner() {

            @Override
            public void onReqStart() {

            }

            @Override
            public void onReqRecived(RGeoCodeResultBean mBean) {
                if (mBean != null) {
                    ArrayList<RGeoCodeBean> mArrayList = mBean
                            .getResult();
                    if (mArrayList != null && mArrayList.size() > 0) {
                        RGeoCodeBean first = mArrayList.get(0);
                        nearLists.addAll(first.getNearlist());
                        if (nearLists.size() > MAX_COUNT) {
                            count = MAX_COUNT;
                            if (mNearedPoiList.getFooterViewsCount() == 0) {
                                mNearedPoiList.addFooterView(mFooterView);
                            }
                        } else {
                            count = nearLists.size();
                            if (mNearedPoiList.getFooterViewsCount() >= 1) {
                                mNearedPoiList.removeFooterView(mFooterView);
                            }
                        }
                        transRGeoCodeBean2POIList(nearLists);
                        if (mNearPOIsAdapter == null) {
                            mNearPOIsAdapter = new NearPOIsAdapter();
                            mNearedPoiList.setAdapter(mNearPOIsAdapter);
                        } else {
                            mNearPOIsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (mNearPOIsAdapter != null) {
                            nearLists.clear();
                            mNearPOIsAdapter
                                    .notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onReqError() {

            }

            @Override
            public void onReqEnd() {

            }
        });
    }

    /**
     * Rebuilds mNearPois from the geocode entries in order, so adapter positions and POIs line up.
     * Optional text fields are copied only when non-empty. Coordinates go through
     * Double.parseDouble, so a missing or non-numeric value throws out of this method. The bearing
     * to the current GPS location is stored when a fix exists, and the distance is truncated to
     * whole meters, so "153.7" becomes 153.
     */
    private void transRGeoCodeBean2POIList(ArrayList<RGeoCodeDetailBean> mArrayList) {
        mNearPois.clear();
        for (RGeoCodeDetailBean bean : mArrayList) {
            POI mMyNaviPoint = new POI();
            mMyNaviPoint.setmName(bean.getName(), false);
            if (!TextUtils.isEmpty(bean.getAddress())) {
                mMyNaviPoint.setmAddr(bean.getAddress(), false);
            }
            if (!TextUtils.isEmpty(bean.getAdcode())) {
                mMyNaviPoint.setmAdcode(bean.getAdcode());
            }
            if (!TextUtils.isEmpty(bean.getType())) {
                mMyNaviPoint.setmType(bean.getType());
            }
            mMyNaviPoint.setAmapTypeCode(bean.getPoiAmapType());
            double lat = Double.parseDouble(bean.getPoiLatitude());
            double lon = Double.parseDouble(bean.getPoiLongitude());
            mMyNaviPoint.setmLatLngPoint(new LatLngPoint(lat, lon));
            Location myLocation = GpsController.instance().getLocation();
            if (myLocation != null) {
                double angleRadius = AngleUtil.calcAngleRadius(lat, lon, myLocation.getLatitude(), myLocation.getLongitude());
                mMyNaviPoint.setDegree((float) angleRadius);
            }
            if (!TextUtils.isEmpty(bean.getDistance())) {
                mMyNaviPoint.setDistance((int) Double.parseDouble(bean.getDistance()));
            }
            mNearPois.add(mMyNaviPoint);
        }

    }

    /**
     * From API 17, compares the display's real height with its usable height; 1920 against 1794
     * means a bar takes up space. Older devices count as having an on-screen bar only when they
     * have neither a permanent menu key nor a back key.
     */
    public static boolean isNavigationBarShow(Activity activity) {
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(menu || back);
        }
    }

    /**
     * Returns the platform's navigation_bar_height in pixels whenever the config_showNavigationBar
     * resource identifier resolves to a nonzero id, and 0 otherwise.
     */
    public static int getBottomNavigatorHeight(Context context){
        int height=0;
        int resourceIdSymbol = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceIdSymbol != 0) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;

    }

    /**
     * Actions the card forwards to its host. The two detail methods receive the fragment currently
     * held, possibly null, and return the one the card keeps, so a null return leaves the card
     * without a detail fragment.
     */
    public static interface OnPoiItemSinageInteractionListener {

        void onPoiClicked(POI poi);

        void onRoute(POI poi, boolean startPos);

        void onLines(POI poi);

        void onFeedBack(POI poi);

        void onPoiPunction(POI poiObj);

        void onPoiShare(POI poiObj);

        void onPoiNavi(POI poiObj);

        void onNearby(POI poiObj);

        PoiDetailFragment onPoiDetailShow(POI mPoiObj, PoiDetailFragment mPoiDetailFragment, boolean isAdd);

        BirdPoiDetailFragment onBirdPoiDetailShow(POI mPoiObj, BirdPoiDetailFragment mBirdPoiDetailFragment, boolean isAdd);

        /**
         * 进入详情
         *
         * @param poi
         */
        void onDetail(POI poi);

        void onNearListClick(POI poiObj);



    }

    /**
     * No-op implementation for hosts that override only some actions; both detail methods return
     * null, so no detail fragment gets attached.
     */
    public static class BaseOnPoiItemSinageInteractionListener implements
            OnPoiItemSinageInteractionListener {

        @Override
        public void onPoiClicked(POI poi) {
        }

        @Override
        public void onLines(POI poi) {

        }

        @Override
        public void onPoiPunction(POI poiObj) {
        }

        @Override
        public void onPoiShare(POI poiObj) {

        }

        @Override
        public void onPoiNavi(POI poiObj) {

        }

        @Override
        public void onNearby(POI poiObj) {

        }

        @Override
        public void onDetail(POI poi) {

        }

        @Override
        public void onRoute(POI poi, boolean startPos) {
        }

        @Override
        public void onFeedBack(POI poi) {
        }

        @Override
        public PoiDetailFragment onPoiDetailShow(POI mPoiObj, PoiDetailFragment mPoiDetailFragment, boolean isAdd) {
            return null;
        }

        @Override
        public BirdPoiDetailFragment onBirdPoiDetailShow(POI mPoiObj, BirdPoiDetailFragment mBirdPoiDetailFragment, boolean isAdd) {
            return null;
        }

        @Override
        public void onNearListClick(POI poiObj) {

        }
    }

    /**
     * Forwards an activity result to whichever detail fragments are currently held.
     */
    public void handlerScreenBitmap(int requestCode, int resultCode, Intent data) {
        if(mPoiDetailFragment!=null){
            mPoiDetailFragment.onActivityResult(requestCode, resultCode, data);
        }
        if(mBirdPoiDetailFragment!=null){
            mBirdPoiDetailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
