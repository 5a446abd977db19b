/*
 * Turns a RelativeLayout into a bottom sheet for search results that slides over a map. The
 * sheet's position is its own negative scrollY. Touch drags, nested scrolls from the RecyclerView,
 * title clicks and public calls all start a Scroller, and computeScroll feeds each frame to the
 * overridden scrollTo. scrollTo clamps the position, shows or hides the two title views, fades and
 * resizes the toggle strip, shifts the map widget and fires the scroll listener callbacks. The
 * host must call setSearchParams, setTitleBar and setPOITitle before setAdapter. Paging and the
 * classify and sort dialogs issue network searches whose results are merged into the shared
 * adapter.
 */
package com.bridevex.birdmap.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.busroute.GetStationByNameRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusStationBean;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.busroute.GetAroundStationRequester;
import com.bridevex.birdmap.net.ap.requester.busroute.GetStationByNameRequester;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.net.utils.ArrayUtils;
import com.bridevex.birdmap.ui.PoiResultTitleBar;
import com.bridevex.birdmap.ui.adapter.ScrollRecyclerViewAdapter;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.birdmap.util.BusTransUtil;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.ClassifyWordHelper;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.minimap.widget.GeoDescriptionView;
import com.nineoldandroids.view.ViewHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Resting positions, with H the screen height and S the status bar height: full map is -H + toggle
 * + S (only the toggle strip shows), half is -H/2, one item is -H + selectedHeight + S + toggle,
 * and full list is -mTitleBarHeight. With H 1920, S 72, toggle 90 and a 240-pixel row, these are
 * -1758, -960, -1518 and -168.
 */
public class DragRelativeLayout extends RelativeLayout implements NestedScrollingParent, View.OnClickListener {

    enum Direction {up2down, down2up}

    /**
     * The index of a label in this array is the sort value passed to SearchParams.setSortFiels by
     * parseOption, so entries must keep their order.
     */
    private static final String[] SORT_OPTIONS = new String[]{"默认排序", "团购排序", "优惠排序", "好评优先", "人均消费由低到高", "人均消费由高到低", "有订票服务优先", "有预订服务优先", "有导游服务优先", "星级排序"};
    private PtrFrameLayout mPtrFrame;
    /**
     * Holds the last resting position seen by getMapStatus: 3 for full map, 0 for half, 1 for full
     * list and 2 for one item. It is returned unchanged between resting positions.
     */
    private int mListShowStatus = 0;
    /**
     * Set in scrollTo to H - S + y whenever the scroll listener is told about a new position.
     */
    private int mPOIsListHeight;

    /**
     * Must run before setAdapter, because setAdapter reads mPoiResultBean directly. It also
     * refreshes the location description under the toggle.
     */
    public void setSearchParams(SearchParams params, PoiResultBean poiResultBean) {
        mPoiResultBean = poiResultBean;
        mSearchParams = params;
        initGeoDesc();
    }

    public interface OnMarkerChangedListenr {
        void onMarkerChanged(POI[] old, int index);
    }

    /**
     * The pos argument of each callback is H - S + y for the new scroll position y. For the half
     * position with H 1920 and S 72, that is 888.
     */
    public interface OnPOIListScrollListener {
        void onScrollTop(int pos, View view);

        void onScrollMiddle(int pos, View view);

        void onScrolling(int pos, View view);

        void onScrollBottom(int pos, View view);
    }

    public interface OnPoiNotifyChangedListener {
        void onPoiNotifyChanged(POI[] pois, int index, PoiResultBean poiResultBean);
    }

    /**
     * The list height used for the opening half-screen view. It is the measured list height when
     * that is shorter than half the screen and the adapter does not show a total count, and
     * otherwise half the screen minus S and the toggle.
     */
    private int mRecyclerViewHeight;
    /**
     * Starts at 30 dp and is rewritten by setToggleHeight. Some position checks use dp2px(30)
     * directly, so they match only while this stays at 30 dp. Field initializers run after the
     * super constructor, so getContext() is already available to dp2px here.
     */
    private int mToggleHeight = dp2px(30);
    private int mClassifyLayouHeight;
    private float mDownY;
    /**
     * The hidden and shown y values of the title bar and the POI title, captured in setTitleBar
     * and setPOITitle. scrollTo starts a show or hide animation only when the view sits exactly at
     * one of these, so a view that is still moving is not animated again.
     */
    private float mMinTitleY;
    private float mMaxTitleY;
    private float mMinPoiTtileY;
    private float mMaxPoiTitleY;
    private float mLastY;
    private RelativeLayout mMapWidget;
    /**
     * The last y for which scroll listener callbacks were fired, so each resting position is
     * reported once and not on every frame.
     */
    private int tempY;
    private LoadMoreRecyclerView mRecyclerView;
    /**
     * Taken from the title bar's measured height, then reduced in initClassfyWord by the classify
     * row and a 1 dp divider when that row stays hidden. It is both the top clamp in scrollTo and
     * part of the full-list height.
     */
    private int mTitleBarHeight;
    /**
     * The measured height of the selected row, as the one-item height. It is refreshed after each
     * layout in setAdapter, switchAt, goAt and adjustPosition.
     */
    private int selectedHeight;
    private ImageView mToggle;
    private View mDivider;
    private View mToggleDivider;
    private TextView mDragTitleText;
    private View mGeoLayout;
    private GeoDescriptionView mGeoDescriptionView;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private RelativeLayout mParent;
    private OnPoiResultSearchListener mOnPoiResultSearchListener;

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView only touches inflated children, so running it before the Scroller and touch
        // slop are set does no harm.
        initView();
        mScroller = new Scroller(context);
        // Movements shorter than this pixel distance are not taken over from children in
        // onInterceptTouchEvent.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mOnPoiResultSearchListener = new OnPoiResultSearchListener(getContext());
    }

    private void initView() {
        // The layout is inflated with this view as its root, so the returned view is this layout
        // itself and every lookup below searches the inflated children.
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.scroll_poi_result_list_layout, this);
        mToggle = (ImageView) v.findViewById(R.id.btn_toggle);
        mRecyclerView = (LoadMoreRecyclerView) v.findViewById(R.id.recycler_view);
        mTitle = (RelativeLayout) v.findViewById(R.id.title);
        mGeoDescriptionView = (GeoDescriptionView) v.findViewById(R.id.geo_desc);
        mGeoDescriptionView.setViewVisiblity(VISIBLE);
        mGeoLayout = v.findViewById(R.id.geo_layout);
        mToggleDivider = findViewById(R.id.divider);
        mDragTitleText = (TextView) findViewById(R.id.drag_title_text);
        // Load-more starts on and is re-evaluated in setAdapter. Pull-to-refresh on the
        // PtrFrameLayout starts off.
        mRecyclerView.setPullLoadEnable(true);
        mTitle.setOnClickListener(this);
        mPtrFrame = (PtrFrameLayout) v.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabled(false);
    }

    /**
     * Jumps the list to its first row with no offset and sets stack-from-end on the layout
     * manager. It does nothing unless the layout manager is a LinearLayoutManager.
     */
    public void scrollRecyclerViewToTop() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            llm.scrollToPositionWithOffset(0, 0);
            llm.setStackFromEnd(true);
        }
    }

    /**
     * Created on the thread that constructs the view, normally the UI thread, so posted runnables
     * can touch views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts collapsed at the full-map position, where only the toggle strip shows (-1758 with
        // H 1920, S 72 and a 90-pixel toggle). At this point mTitleBar may still be null; scrollTo
        // reaches it only on branches that short-circuit first.
        scrollTo(0, -getScreenHeight() + mToggleHeight + getStatusHeight(getContext()));
    }

    /**
     * Accepts every nested scroll from any descendant on any axis, so onNestedPreScroll sees every
     * pre-scroll.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {

    }

    /**
     * If a nested scroll stops exactly on a resting position, nothing happens. Otherwise the sheet
     * settles using the same rules as a downward finger release, and adjustPosition runs 250 ms
     * later, after the settle has started.
     */
    @Override
    public void onStopNestedScroll(View target) {
        // Records the resting-position code before deciding whether to settle.
        getMapStatus();
        if (getScrollY() == -mTitleBarHeight) {

        } else if (getScrollY() == -getScreenHeight() / 2) {

        } else if (getScrollY() == -getScreenHeight() + selectedHeight + getStatusHeight(getContext()) + mToggleHeight + 1) {

        } else if (getScrollY() == -getScreenHeight() + selectedHeight + getStatusHeight(getContext()) + mToggleHeight) {

        } else {
            // The sheet top is above the half line, so it settles to half. For example, at scrollY
            // -700 with H 1920, it moves by -260 to reach -960.
            if (-getScrollY() < getScreenHeight() / 2) {
                mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() / 2 - getScrollY());
                showHalfScr();
            } else if (-getScrollY() > getScreenHeight() / 2 && -getScrollY() < getScreenHeight() / 2 + selectedHeight + mToggleHeight) {
                mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() + selectedHeight + getStatusHeight(getContext()) + mToggleHeight - getScrollY());
                showOneItem(selectedHeight);
            } else {
                // A move of -H always goes past the bottom. scrollTo clamps it to the full-map
                // position.
                mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight());
            }
            isDrag = false;
            invalidate();
            // Runs after the settle has started, so the selected row is realigned against the list
            // height the settle set.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustPosition();
                }
            }, 250);
        }
    }

    /**
     * Lets the sheet follow a downward pull on the list only once the list cannot scroll further
     * up. Until then the list scrolls itself. When mIsOnlyBus is set, all dragging is turned off.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (mIsOnlyBus) return;
        boolean consume = false;
        if (dy < 0 && getScrollY() <= -mTitleBarHeight) {
            // canScrollVertically(target, -1) is false when the list is at its first row. Only
            // then is dy taken by the sheet and reported as consumed in consumed[1].
            consume = !ViewCompat.canScrollVertically(target, -1);
        }
        if (consume) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    /**
     * Reports no nested scroll axes. onStartNestedScroll still accepts every nested scroll, so
     * dispatching does not depend on this value.
     */
    @Override
    public int getNestedScrollAxes() {
        return 0;
    }


    /**
     * Decides whether a drag belongs to the sheet or to its children. On ACTION_DOWN, dragging is
     * allowed when the title bar is not visible, or when the sheet rests at the half or one-item
     * position. A later ACTION_MOVE is taken over once it exceeds the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean res = false;
        float y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                y = ev.getRawY();
                mLastY = y;
                mDownY = y;
                // With the title bar visible, the sheet is at or near the full-list position, so
                // the list keeps the gesture unless a later check re-enables it.
                if (mTitleBar.getVisibility() == VISIBLE) {
                    isDrag = false;
                } else {
                    isDrag = true;
                }
                if (getScrollY() == -getScreenHeight() / 2)
                    isDrag = true;
                if (getScrollY() == -getScreenHeight() + getStatusHeight(getContext()) + dp2px(30) + selectedHeight
                        || getScrollY() == -getScreenHeight() + getStatusHeight(getContext()) + dp2px(30) + selectedHeight + 1)
                    isDrag = true;
                break;
            // Resets to true so the next gesture starts permissive until ACTION_DOWN recomputes
            // it.
            case MotionEvent.ACTION_UP:
                isDrag = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float raw = ev.getRawY();
                if (Math.abs(raw - mLastY) > mTouchSlop && isDrag) {
                    res = true;
                }
                break;

        }
        // When not taking over, the RelativeLayout default still applies.
        return res || super.onInterceptTouchEvent(ev);

    }

    private boolean isDrag;
    private View mTitleBar;
    private View mPoiTitleView;
    private Direction direction;

    /**
     * Moves the sheet one-to-one with the finger. On release, it picks a target resting position
     * from the direction of the whole gesture (release Y minus down Y) and from where the sheet
     * top is.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch to other views while only bus results are shown.
        if (mIsOnlyBus) return false;
        float y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                y = event.getRawY();
                mLastY = y;
                mDownY = y;
                // Raw Y is in screen coordinates. The sheet top on screen is -scrollY + S, so a
                // touch below it (on the sheet) is claimed with true, and a touch above it (over
                // the map) falls through.
                if (y > -getScrollY() + getStatusHeight(getContext()))
                    return true;
                break;
            case MotionEvent.ACTION_MOVE:
                float raw = event.getRawY();
                // A finger moving down gives a positive delta, which lowers scrollY and moves the
                // sheet content down. scrollTo then applies the clamps.
                scrollBy(0, -(int) (raw - mLastY));
                mLastY = raw;
                // While dragging, the list takes the full-list height above the half line and the
                // half height below it, so the visible area has no gap.
                if (getScrollY() > -getScreenHeight() / 2) {
                    showFullScr();
                } else {
                    showHalfScr();
                }
                break;

            case MotionEvent.ACTION_UP:
                // A positive value means the gesture went down overall. The three branches below
                // match onStopNestedScroll.
                if ((int) (event.getRawY() - mDownY) > 0) {
                    //向下滑动
                    if (-getScrollY() < getScreenHeight() / 2) {
                        mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() / 2 - getScrollY());
                        showHalfScr();
                    } else if (-getScrollY() > getScreenHeight() / 2 && -getScrollY() < getScreenHeight() / 2 + selectedHeight + mToggleHeight) {
                        mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() + selectedHeight + getStatusHeight(getContext()) + mToggleHeight - getScrollY());
                        showOneItem(selectedHeight);
                    } else {
                        mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight());
                    }
                } else {
                    // Upward release near the bottom: when the sheet top is lower than H minus row
                    // minus toggle (1590 with H 1920, a 240 row and a 90 toggle), it rises only to
                    // the one-item position.
                    if (-getScrollY() > getScreenHeight() - selectedHeight - mToggleHeight) {
                        mScroller.startScroll(0, getScrollY(), 0, -getScrollY() - getScreenHeight() + selectedHeight
                                + mToggleHeight + getStatusHeight(getContext()));
                        showOneItem(selectedHeight);
                    } else if (-getScrollY() < getScreenHeight() - selectedHeight - mToggleHeight
                            && -getScrollY() > getScreenHeight() / 2 + getStatusHeight(getContext())) {
                        // Upward release from the middle band, between H/2 + S and H - row -
                        // toggle, settles at half.
                        mScroller.startScroll(0, getScrollY(), 0, -getScrollY() - getScreenHeight() / 2);
                        showHalfScr();
                    } else {
                        // Upward release from near the top: a move of +H over 1000 ms is clamped
                        // by scrollTo to -mTitleBarHeight, which gives the full list.
                        showFullScr();
                        mScroller.startScroll(0, getScrollY(), 0, getScreenHeight(), 1000);
                    }
                }
                // Realigns the selected row right after the settle starts, without the 250 ms
                // delay used for nested scrolls.
                adjustPosition();
                isDrag = false;
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * A click on the title strip cycles through positions: full map goes to half, half goes to
     * full map, one item goes to full map, and any other position, such as full list, goes to full
     * map over 1000 ms.
     */
    @Override
    public void onClick(View v) {
        if (mIsOnlyBus) return;
        if (v.getId() == R.id.title) {
            // Uses mToggleHeight for the full-map test, while the later targets use dp2px(30). The
            // two agree only while the toggle is at 30 dp.
            if (getScrollY() == -getScreenHeight() + mToggleHeight + getStatusHeight(getContext())) {
                showHalfScr();
                mScroller.startScroll(0, getScrollY(), 0, -getScrollY() - getScreenHeight() / 2, 500);
            } else if (getScrollY() == -getScreenHeight() / 2) {
                //向下滑动
                mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() + getStatusHeight(getContext()) + dp2px(30) - getScrollY(), 500);
            } else if (getScrollY() == -getScreenHeight() + getStatusHeight(getContext()) + dp2px(30) + selectedHeight
                    || getScrollY() == -getScreenHeight() + getStatusHeight(getContext()) + dp2px(30) + selectedHeight + 1) {
                mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() + mToggleHeight + getStatusHeight(getContext()) - getScrollY());
            } else {
                mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() + getStatusHeight(getContext()) + dp2px(30) - getScrollY(), 1000);
            }
            isDrag = false;
            invalidate();
        }
    }

    private RelativeLayout mTitle;

    /**
     * Writes the height into the RecyclerView's layout params and re-applies them so a relayout
     * picks up the change.
     */
    private void setListHeight(int height) {
        ViewGroup.LayoutParams lps = mRecyclerView.getLayoutParams();
        lps.height = height;
        mRecyclerView.setLayoutParams(lps);
    }

    /**
     * Called for every frame. It updates the resting-position code, then moves to the Scroller's
     * current point through scrollTo so every clamp and side effect also runs during animations.
     * invalidate keeps frames coming until the Scroller finishes.
     */
    @Override
    public void computeScroll() {
        getMapStatus();
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Reads the platform's internal status-bar dimension by reflection and resolves it to pixels.
     * If any step throws, the stack trace is printed and -1 is returned, which shifts every
     * position that adds S by one pixel.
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
     * Screen height in pixels as given by ScreenUtil for this view. Every resting position is
     * derived from it.
     */
    private int getScreenHeight() {
        return ScreenUtil.getScreenHeight(this);
    }

    /**
     * On API 17 and above, a navigation bar counts as shown when the real display height differs
     * from the usable height. Below API 17, one is assumed exactly when the device has neither a
     * permanent menu key nor a back key.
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

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Central handler for every position change, from drags, the Scroller or scrollBy. It clamps y
     * between the full-map bottom and -mTitleBarHeight, toggles the titles, reports resting
     * positions to the listener, sets the toggle fade and height, then scrolls itself and the map
     * widget.
     */
    @Override
    public void scrollTo(int x, int y) {
        // Reaching the top clamps y to -mTitleBarHeight. The list title bar slides in only if it
        // is at its hidden y, and the list switches to full-screen height.
        if (y >= -mTitleBarHeight) {
            y = -mTitleBarHeight;
            if (!mIsShowListTitle && mMinTitleY == mTitleBar.getY()) {
                if (mTitleBar.getVisibility() != VISIBLE)
                    mTitleBar.setVisibility(View.VISIBLE);
                showView(mTitleBar, mTitleAnimatorListener);
                // The bus row appears only while the first result page is loaded and the sheet is
                // at the top. Any lower position hides it again.
                if (mSearchParams != null && mSearchParams.getPage() == 1)
                    mAdapter.setIsShowBus(true);
                showFullScr();
                mIsShowListTitle = true;
            }
        } else {
            // Leaving the top slides the title bar out, but only once it sits exactly at its shown
            // y.
            if (mIsShowListTitle && mMaxTitleY == mTitleBar.getY()) {
                hideView(mTitleBar, mTitleAnimatorListener);
                mIsShowListTitle = false;
            }
            if (mSearchParams != null && mSearchParams.getPage() == 1)
                mAdapter.setIsShowBus(false);
        }


        // The POI title over the map is hidden above the half line and shown at or below it. The
        // y-equality checks keep an animation that is still running from being restarted.
        if (y > -getScreenHeight() / 2) {
            if (mIsShowMapTitle && mPoiTitleView != null && mMaxPoiTitleY == mPoiTitleView.getY()) {
                hideView(mPoiTitleView, mPOITitleAnimatorListener);
                mIsShowMapTitle = false;
            }
        } else if (y <= -getScreenHeight() / 2) {
            if (!mIsShowMapTitle && mPoiTitleView != null && mMinPoiTtileY == mPoiTitleView.getY()) {
                showView(mPoiTitleView, mPOITitleAnimatorListener);
                mIsShowMapTitle = true;
            }
        }

        // Arriving exactly at half reports onScrollTop once (pos 888 with H 1920 and S 72) and
        // resets the list to half height.
        if (y == -getScreenHeight() / 2 && mScrollListener != null && y != tempY) {
            mScrollListener.onScrollTop(getScreenHeight() - getStatusHeight(getContext()) + y, this);
            showHalfScr();
            tempY = y;
        }

        // Both the one-item position and the position one list height above the full-map bottom
        // report onScrollMiddle. tempY stops repeats.
        if (y == -getScreenHeight() + mToggleHeight + getStatusHeight(getContext()) + selectedHeight && mScrollListener != null && y != tempY) {
            mScrollListener.onScrollMiddle(getScreenHeight() - getStatusHeight(getContext()) + y, this);
            tempY = y;
        }

        if (y == -getScreenHeight() + mToggleHeight + getStatusHeight(getContext()) + mRecyclerViewHeight
                && mScrollListener != null && y != tempY) {
            mScrollListener.onScrollMiddle(getScreenHeight() - getStatusHeight(getContext()) + y, this);
            tempY = y;
        }

        // Bottom clamp. The first time the sheet rests here, it reports onScrollBottom, resets the
        // toggle to full height, shows the drag title text instead of the toggle icon and hides
        // the location layout. At any higher position, the icon returns.
        if (y <= -getScreenHeight() + dp2px(30) + getStatusHeight(getContext())) {
            y = -getScreenHeight() + dp2px(30) + getStatusHeight(getContext());
            if (mScrollListener != null && y != tempY) {
                mScrollListener.onScrollBottom(getScreenHeight() - getStatusHeight(getContext()) + y, this);
                tempY = y;
                setToggleHeight(1);
                mDragTitleText.setVisibility(VISIBLE);
                mToggle.setVisibility(GONE);
                ViewHelper.setAlpha(mGeoLayout, 0.0f);
            }
        } else {
            mDragTitleText.setVisibility(GONE);
            mToggle.setVisibility(VISIBLE);
        }

        // Every new y, resting or not, reaches onScrolling and updates the value returned by
        // getPOIsListLayoutHeight. When this fires together with a resting-position callback,
        // tempY was already set and this is skipped.
        if (mScrollListener != null && y != tempY) {
            mScrollListener.onScrolling(getScreenHeight() - getStatusHeight(getContext()) + y, this);
            mPOIsListHeight = getScreenHeight() - getStatusHeight(getContext()) + y;
        }
        // Fade factor f: 1 at half (-960) and 0 at the top (-168) with H 1920 and a 168 title bar.
        // The toggle fades out and the location layout fades in as the sheet rises. Below half, f
        // goes above 1.
        float f = 1.0f - (float) (getScreenHeight() / 2 + y) / (getScreenHeight() / 2 - mTitleBarHeight);
        ViewHelper.setAlpha(mToggle, f);
        ViewHelper.setAlpha(mToggleDivider, f);
        ViewHelper.setAlpha(mGeoLayout, 1.0f - f);
        // The toggle height follows f only at or above half, from 30 dp at half down to 6 dp at
        // the top.
        if (y >= -getScreenHeight() / 2)
            setToggleHeight(f);
        super.scrollTo(x, y);
        // The map widget scrolls by H - S - toggle + y, so it sits unshifted at full map and moves
        // up with the sheet. At half with H 1920, S 72 and a 90 toggle, it scrolls by 798.
        if (mMapWidget != null)
            mMapWidget.scrollTo(0, -getStatusHeight(getContext()) - mToggleHeight + y + getScreenHeight());
    }

    /**
     * Resizes the toggle strip to 30 dp minus 24 dp times (1 - f) and stores the result in
     * mToggleHeight. At a density of 3, f 0.5 gives 90 - 72 × 0.5 = 54 pixels.
     */
    private void setToggleHeight(float f) {
        // Once search params are set, the toggle keeps its height and position math uses the
        // stored value.
        if (mSearchParams != null) return;
        int height = (int) (dp2px(30) - (dp2px(30) - dp2px(6)) * (1.0f - f));
        ViewGroup.LayoutParams lps = mTitle.getLayoutParams();
        lps.height = height;
        mTitle.setLayoutParams(lps);
        mToggleHeight = height;
    }

    /**
     * Installs the adapter, wires load-more to the next page, decides whether load-more is
     * enabled, and after the next layout measures the list and opens at full list for bus results
     * or at half for other results. Requires setSearchParams and setTitleBar first; the layout
     * pass also needs setPOITitle, because hideView reads the POI title.
     */
    public void setAdapter(final ScrollRecyclerViewAdapter adapter, final int selected) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(mAdapter);
        final int poisSize = mAdapter.getPOICount();

        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for another page when at least 10 results exist in total, or when results
                // come from source 7 or 8, which onPageNext sends to the station requests.
                if (mPoiResultBean.getPoiTotalSize() >= 10
                        || mPoiResultBean.getFrom() == 8
                        || mPoiResultBean.getFrom() == 7) {
                    onPageNext(mPoiResultBean.getCurPage() + 1);
                }
            }
        });
        mAdapter.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
        // With fewer than 10 rows, no search params, all results already present or page 0,
        // load-more stays on only when the adapter shows a total count. Otherwise more pages may
        // exist and it stays on.
        if (poisSize < 10 || mSearchParams == null
                || mPoiResultBean.getPoiTotalSize() == poisSize || mPoiResultBean.getCurPage() == 0) {
            if (mAdapter.isShowTotalNum()) {
                mRecyclerView.setPullLoadEnable(true);
            } else {
                mRecyclerView.setPullLoadEnable(false);
            }

        } else {
            mRecyclerView.setPullLoadEnable(true);
        }

        // Runs once after the next layout, when row and list heights are known, and then removes
        // itself.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                // The parent must be a RelativeLayout holding the group_wrapper view that scrollTo
                // shifts.
                mParent = (RelativeLayout) getParent();
                mMapWidget = (RelativeLayout) mParent.findViewById(R.id.group_wrapper);
                int recyclerViewHeight = mLayoutManager.getHeight();
                // Half the screen minus S and the toggle, for example 960 - 72 - 90 = 798. This is
                // the list height at the half position.
                int needHeight = getScreenHeight() / 2 - getStatusHeight(getContext()) - mToggleHeight;
                if (mAdapter != null && mLayoutManager != null && mLayoutManager.findViewByPosition(mAdapter.getSelectedIndex()) != null) {
                    selectedHeight = mLayoutManager.findViewByPosition(mAdapter.getSelectedIndex()).getMeasuredHeight();
                }
                if (recyclerViewHeight < needHeight && !adapter.isShowTotalNum()) {
                    mRecyclerViewHeight = recyclerViewHeight;
                } else {
                    mRecyclerViewHeight = needHeight;
                }
                // Bus results open the full list. scrollBy(0, H) overshoots and scrollTo clamps it
                // to the top. If only bus results exist, dragging is turned off and the map button
                // is hidden.
                if (adapter.isBusEnable()) {
                    //显示整屏列表
                    showFullScr();
                    scrollBy(0, getScreenHeight());
                    hideView(mPoiTitleView, mPOITitleAnimatorListener);
                    mIsShowMapTitle = false;
                    mIsShowListTitle = true;
                    mIsOnlyBus = false;
                    if (adapter.isOnlyBus()) {
                        mIsOnlyBus = true;
                        mPoiResultTitleBar.setMapBtnVisible(false);
                    }
                } else {
                    //显示地图标题
                    mTitleBar.setVisibility(View.INVISIBLE);
                    // Non-bus results hide the list title bar and open at half: from the initial
                    // -1758, scrollBy(798) lands on -960. A list shorter than 798 lands lower by
                    // the difference.
                    hideView(mTitleBar, mTitleAnimatorListener);
                    mIsShowMapTitle = true;
                    setListHeight(mRecyclerViewHeight);
                    scrollBy(0, mRecyclerViewHeight);
                    ViewHelper.setAlpha(mGeoLayout, 0.0f);
                }
                // A selected index is applied after sizing. A single POI that is also selected
                // goes straight to the one-item view through goAt.
                if (selected >= 0) {
                    mAdapter.switchItem(selected);
                    if (poisSize == 1 && selected == 0) {
                        goAt(selected);
                    }
                }
                // The listener removal method was renamed in API 16, so the old name is used below
                // that level.
                if (Build.VERSION.SDK_INT < 16) {
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
    }

    /**
     * Must be called after the title bar has been laid out, because its measured height and y set
     * the title limits and mTitleBarHeight. It then builds the classify and sort controls, which
     * may shrink mTitleBarHeight, and refreshes the location text.
     */
    public void setTitleBar(View titleBar) {
        mTitleBar = titleBar;
        mPoiResultTitleBar = (PoiResultTitleBar) mTitleBar.findViewById(R.id.titlebar);
        mClassifyLayout = (ViewGroup) titleBar.findViewById(R.id.layout_classify);
        mBtnClassify = (Button) titleBar.findViewById(R.id.btn_classify);
        mBtnSort = (Button) titleBar.findViewById(R.id.btn_sort);
        mDivider = titleBar.findViewById(R.id.divider);
        mTitleBarHeight = mTitleBar.getMeasuredHeight();
        mClassifyLayouHeight = mClassifyLayout.getMeasuredHeight();
        // The current y is the shown position. The hidden position is one height above it, where
        // hideView moves the bar.
        mMaxTitleY = mTitleBar.getY();
        mMinTitleY = mTitleBar.getY() - mTitleBar.getHeight();
        mTitleAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }


            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        initClassfyWord();
        initGeoDesc();
    }

    /**
     * Animates from any position to half over 1000 ms and switches the list to half height first.
     */
    public void showHalfMap() {
        showHalfScr();
        mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() / 2 - getScrollY(), 1000);
        invalidate();
    }

    /**
     * Drops to the full map over 2000 ms, but only from the half or one-item positions. From any
     * other position it does nothing.
     */
    public void showFullMap() {
        if (getScrollY() == -getScreenHeight() / 2
                || getScrollY() == -getScreenHeight() + getStatusHeight(getContext()) + dp2px(30) + selectedHeight
                || getScrollY() == -getScreenHeight() + getStatusHeight(getContext()) + dp2px(30) + selectedHeight + 1) {
            mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight(), 2000);
            invalidate();
        }
    }

    /**
     * Animates to the one-item position for the current selectedHeight without resizing the list.
     */
    public void onPoiClickShowFullMap() {
        mScroller.startScroll(0, getScrollY(), 0, -getScrollY() - getScreenHeight() + selectedHeight
                + mToggleHeight + getStatusHeight(getContext()));
        invalidate();
    }

    /**
     * True only when the sheet rests exactly at the bottom clamp.
     */
    public boolean isShowFullMap() {
        return getScrollY() == -getScreenHeight() + dp2px(30) + getStatusHeight(getContext());
    }

    /**
     * Maps the exact current scrollY to a status code. Positions between resting points leave the
     * previous code in place.
     */
    private void getMapStatus() {
        if (getScrollY() == -getScreenHeight() + dp2px(30) + getStatusHeight(getContext())) {
            mListShowStatus = 3;
        }
        if (getScrollY() == -getScreenHeight() / 2) {
            mListShowStatus = 0;
        }
        if (getScrollY() == -mTitleBarHeight) {
            mListShowStatus = 1;
        }
        if (getScrollY() == -getScreenHeight() + selectedHeight + getStatusHeight(getContext()) + mToggleHeight) {
            mListShowStatus = 2;
        }
    }

    public int showMapStatus() {
        return mListShowStatus;
    }

    /**
     * Switches to full-list height and moves by +H, which scrollTo clamps to the top.
     */
    public void showList() {
        showFullScr();
        mScroller.startScroll(0, getScrollY(), 0, getScreenHeight());
        invalidate();
    }

    /**
     * Must be called after layout, because the POI title's current y and height give its shown and
     * hidden positions.
     */
    public void setPOITitle(View view) {
        mPoiTitleView = view;
        mMaxPoiTitleY = mPoiTitleView.getY();
        mMinPoiTtileY = mPoiTitleView.getY() - mPoiTitleView.getHeight();
        mPOITitleAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    /**
     * Returns whatever adapter the RecyclerView holds, cast to this adapter type.
     */
    public ScrollRecyclerViewAdapter getAdapter() {
        return (ScrollRecyclerViewAdapter) mRecyclerView.getAdapter();
    }
    private OnPoiNotifyChangedListener mOnPoiNotifyChangedListener;
    private LinearLayoutManager mLayoutManager;
    private boolean mIsShowMapTitle;
    private Animator.AnimatorListener mPOITitleAnimatorListener;
    private boolean mIsShowListTitle;
    private Animator.AnimatorListener mTitleAnimatorListener;
    private PoiResultTitleBar mPoiResultTitleBar;
    private ViewGroup mClassifyLayout;
    private Button mBtnClassify;
    private Button mBtnSort;
    /**
     * Top-level category found for the keyword. A classify dialog pick at index 0 searches this.
     */
    private String mTopClassifyStr = "";
    /**
     * Index of the keyword in the second-level category list, or -1 when absent. Dialog picks
     * overwrite it.
     */
    private int mLastSelectedClassifyIndex = -1;
    private Dialog mClassifyDialog = null;
    private Dialog mSortDialog = null;
    /**
     * Index of the sort button's label in the current option array, used as the checked item when
     * the sort dialog is rebuilt.
     */
    private int mSortIndex = 0;
    private String mSortOption = "离我最近";
    private ScrollRecyclerViewAdapter mAdapter;

    public void setAdapter(ScrollRecyclerViewAdapter adapter) {
        setAdapter(adapter, -1);
    }

    /**
     * Converts dp to pixels with the display density. For example, 30 dp at density 3 gives 90.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private SearchParams mSearchParams;
    private PoiResultBean mPoiResultBean;


    private void onPageLast(int page) {// 上一页
        direction = Direction.up2down;
        if (mSearchParams.getPage() == page) {
            return;
        }

        mSearchParams.setPage(page);
        if (mPoiResultBean.getFrom() == 7) {
            requestAroundStation(page, 10, mSearchParams);
        } else if (mPoiResultBean.getFrom() == 8) {
            requestBusStation(page, 10, mSearchParams);
        } else {
            mSearchNetWork = new GroupPoiSearchBuilder(getContext()).useParams(mSearchParams).build();
            mSearchNetWork.request(mOnPoiResultSearchListener.setIsShowDialog(false));
            ChaMaUtil.instance().monEvent(getContext(), "SBC", "一框搜", "", "", "", "", "", "");
        }
    }

    /**
     * Loads a page for load-more. It returns early when there are no search params or the page is
     * already current, so repeated triggers do not repeat a request. Otherwise it sends source 7
     * to the around-station request, source 8 to the station-name request, and all others to a
     * group POI search.
     */
    private void onPageNext(int page) {
        // 下一页
        if (mSearchParams == null || mSearchParams.getPage() == page) {
            return;
        }
        // The page is advanced before the request. Error handlers step it back by one so the same
        // page can be retried.
        direction = Direction.down2up;
        mSearchParams.setPage(page);
        if (mPoiResultBean.getFrom() == 7) {
            requestAroundStation(page, 10, mSearchParams);
        } else if (mPoiResultBean.getFrom() == 8) {
            requestBusStation(page, 10, mSearchParams);
        } else {
            mSearchNetWork = new GroupPoiSearchBuilder(getContext()).useParams(mSearchParams).build();
            // With no around-name and no usable round point (null, or x or y not positive), the
            // keyword function is used. Otherwise the coordinate-based function is used.
            if (TextUtils.isEmpty(mPoiResultBean.getAroundName())
                    && (mPoiResultBean.getRoundPoint() == null || mPoiResultBean.getRoundPoint().x <= 0 || mPoiResultBean.getRoundPoint().y <= 0)) {
                mSearchNetWork.setRequesterFunction("get_bird_smart");
            } else {
                mSearchNetWork.setRequesterFunction("search_poi_by_latlng");
            }
            mSearchNetWork.request(mOnPoiResultSearchListener.setIsShowDialog(false));
            ChaMaUtil.instance().monEvent(getContext(), "SBC", "一框搜", "", "", "", "", "", "");
        }
    }

    /**
     * Smooth-scrolls to the adapter's selected row and re-measures it after layout. The position
     * argument plays no part.
     */
    public void switchAt(final int position) {
        mRecyclerView.smoothScrollToPosition(mAdapter.getSelectedIndex(), true);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View selectedView = mLayoutManager.findViewByPosition(mAdapter.getSelectedIndex());
                if (selectedView != null) {
                    selectedHeight = selectedView.getMeasuredHeight();
                }
                if (Build.VERSION.SDK_INT < 16) {
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Selects the row, shows the list at the stored row height, and pins the row to the top. After
     * layout, it measures the row and animates to the one-item position for that height. The 250
     * ms re-pin covers a layout that has not settled yet.
     */
    public void goAt(final int position) {
        mAdapter.switchItem(position);
        showOneItem(selectedHeight);
        mLayoutManager.scrollToPositionWithOffset(mAdapter.getSelectedIndex(), 0);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View selectedView = mLayoutManager.findViewByPosition(mAdapter.getSelectedIndex());
                if (selectedView != null) {
                    selectedHeight = selectedView.getMeasuredHeight();
                    showOneItem(selectedHeight);
                    mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() + selectedHeight + getStatusHeight(getContext()) + mToggleHeight - getScrollY());
                    invalidate();
                }
                if (Build.VERSION.SDK_INT < 16) {
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLayoutManager.scrollToPositionWithOffset(mAdapter.getSelectedIndex(), 0);
            }
        }, 250);

    }

    /**
     * Realigns the list on the selected POI and refreshes selectedHeight after layout. Selected
     * positions of 10 or more are not re-selected; the list goes back to the first row and
     * measures that row.
     */
    private void adjustPosition() {
        if (mAdapter.getSelectedPOIPos() < 10) {
            mAdapter.switchItem(mAdapter.getSelectedPOIPos());
            if (mLayoutManager != null) {
                mLayoutManager.scrollToPositionWithOffset(mAdapter.getSelectedIndex(), 0);
            }
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View selectedView = null;
                    if (mLayoutManager != null) {
                        selectedView = mLayoutManager.findViewByPosition(mAdapter.getSelectedIndex());
                    }
                    if (selectedView != null) {
                        selectedHeight = selectedView.getMeasuredHeight();
                    }
                    if (Build.VERSION.SDK_INT < 16) {
                        mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            // Here selectedHeight comes from row 0, so the one-item position then fits the first
            // row.
            if (mLayoutManager != null) {
                mLayoutManager.scrollToPositionWithOffset(0, 0);
            }
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View selectedView = null;
                    if (mLayoutManager != null) {
                        selectedView = mLayoutManager.findViewByPosition(0);
                    }
                    if (selectedView != null) {
                        selectedHeight = selectedView.getMeasuredHeight();
                    }
                    if (Build.VERSION.SDK_INT < 16) {
                        mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

    }

    /**
     * Full-list height is H - S - title bar - toggle, for example 1920 - 72 - 168 - 90 = 1590.
     */
    private void showFullScr() {
        setListHeight(getScreenHeight() - getStatusHeight(getContext()) - mTitleBarHeight - mToggleHeight);
    }

    /**
     * Half height is H/2 - S - 30 dp, for example 960 - 72 - 90 = 798. It uses the fixed 30 dp,
     * not mToggleHeight.
     */
    private void showHalfScr() {
        setListHeight(getScreenHeight() / 2 - getStatusHeight(getContext()) - dp2px(30));
    }

    /**
     * Animates to the one-item position, sizes the list to one row and realigns the selected row.
     */
    public void showOneItem() {
        mScroller.startScroll(0, getScrollY(), 0, -getScrollY() - getScreenHeight() + selectedHeight + mToggleHeight + getStatusHeight(getContext()));
        showOneItem(selectedHeight);
        adjustPosition();
    }

    public void showOneItem(int height) {
        setListHeight(height);
    }

    /**
     * All POIs loaded so far across pages. It is null until the first page result comes back, and
     * then it is the base for each append.
     */
    POI[] totalPois = null;

    /**
     * Applies a group POI search result. A classify or sort search replaces the list, and a page
     * load appends to the rows already loaded. Page numbers and load-more are updated from the
     * response.
     */
    private void validateResult(POI[] pois, Bus[] buss, GroupPoiResultBean bean) {
        if (bean.getCurPage() == 1) {
            mAdapter.setIsShowBus(true);
        } else {
            mAdapter.setIsShowBus(false);
        }
        // The flag is set by startSearchByParams and cleared here, so only the first result after
        // a classify or sort search replaces the list.
        if (mIsClassfySortSearch) {
            mIsClassfySortSearch = false;
        } else {
            // On the first append, the adapter's current rows are the base. After that, totalPois
            // is. For example, 10 shown rows plus 10 new ones gives 20.
            if (totalPois == null && mAdapter.getPOIs() != null) {
                pois = ArrayUtils.concat(mAdapter.getPOIs(), pois);
            } else {
                pois = ArrayUtils.concat(totalPois, pois);
            }
        }

        totalPois = pois;
        mPoiResultBean.setCurPage(bean.getCurPage());
        mPoiResultBean.setTotalPage(bean.getTotalPage());
        mAdapter.setmPois(pois);
        mAdapter.setPageNum(bean.getCurPage(), bean.getTotalPage());
        mAdapter.notifyDataSetChanged();
        // Load-more stays on until the current page equals the total page count.
        if (bean.getCurPage() == bean.getTotalPage()) {
            mRecyclerView.setPullLoadEnable(false);
        } else {
            mRecyclerView.setPullLoadEnable(true);
        }
    }

    public void setOnPoiNotifyChangedListener(OnPoiNotifyChangedListener onPoiNotifyChangedListener) {
        mOnPoiNotifyChangedListener = onPoiNotifyChangedListener;
    }

    private GetStationByNameRequester mGetStationByNameRequester;

    /**
     * Requests stations matching the keyword, with the page from params and number as the page
     * size. Page counts are rounded up in tens, and the new stations are appended the same way
     * validateResult appends POIs.
     */
    private void requestBusStation(int page, final int number, SearchParams params) {
        mGetStationByNameRequester = (GetStationByNameRequester) new GetStationByNameRequestBuilder(getContext())
                .setStationName(mSearchParams.getKeyword())
                .setMc(params.getGeoL())
                .setBatch(params.getPage())
                .setNumber(number)
                .setCityCode(mSearchParams.getCityCode())
                .build();
        mGetStationByNameRequester.request(new ApHandlerListener<Context, BusStationBean>(getContext()) {
            @Override
            public void onUIFinished(HttpResponseAp<BusStationBean> ctx) {
                BusStationBean v = ctx.getInput();
                // A count of 0 or less goes to the error path instead of updating the list.
                if (v.count > 0) {
                    POI[] pois = BusTransUtil.station2POI(DragRelativeLayout.this.getContext(), v.stations);

                    mPtrFrame.refreshComplete();
                    mRecyclerView.stopLoadMore();
                    mRecyclerView.setPullLoadEnable(true);
                    int totalPage;
                    // Total pages is count / 10 rounded up: 25 gives 3, and 30 gives 3.
                    if (v.count % 10 == 0) {
                        totalPage = v.count / 10;
                    } else {
                        totalPage = v.count / 10 + 1;
                    }
                    mPoiResultBean.setCurPage(mSearchParams.getPage());
                    mPoiResultBean.setTotalPage(totalPage);
                    if (mSearchParams.getPage() == 1) {
                        mAdapter.setIsShowBus(true);
                    } else {
                        mAdapter.setIsShowBus(false);
                    }
                    // Load-more was turned on just above and is turned off here on the last page.
                    if (mSearchParams.getPage() == totalPage) {
                        mRecyclerView.setPullLoadEnable(false);
                    }

                    POI[] mergedPois;
                    if (totalPois == null && mAdapter.getPOIs() != null) {
                        mergedPois = ArrayUtils.concat(mAdapter.getPOIs(), pois);
                    } else {
                        mergedPois = ArrayUtils.concat(totalPois, pois);
                    }
                    totalPois = mergedPois;
                    mAdapter.setmPois(mergedPois);
                    mAdapter.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Reported with status 1 through the listener's error path.
                    onError(new RuntimeException("bean is null"), 1);
                }
            }

            @Override
            public void onUIEnd() {
                if (null != mWaitDialog) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onUIStart() {

            }

            // The toast depends on the network type from MapStatic. The page is then stepped back
            // so a retry asks for the same page, and the list shows its load error state.
            @Override
            public void onUIError(Exception e, int status) {
                if (MapStatic.getAPNType() == -1)
                    Toast.makeText(DragRelativeLayout.this.getContext(), R.string.data_error, Toast.LENGTH_SHORT).show();
                else Toast.makeText(DragRelativeLayout.this.getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                if (mSearchParams != null)
                    mSearchParams.setPage(mSearchParams.getPage() - 1);
                if (mRecyclerView != null)
                    mRecyclerView.loadError();
            }
        });
    }

    /**
     * Aborts every search or station request that exists and is not already aborted.
     */
    public void stopLoad() {
        if (mSearchNetWork != null && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }
        if (mGetStationByNameRequester != null && !mGetStationByNameRequester.isAborted()) {
            mGetStationByNameRequester.abort();
        }
        if (mGetAroundStationRequester != null && !mGetAroundStationRequester.isAborted()) {
            mGetAroundStationRequester.abort();
        }
    }

    private GetAroundStationRequester mGetAroundStationRequester;

    /**
     * Requests stations within range 1000 of the search point. The station type is 1 or 2 when the
     * keyword matches one of the two station words, and 0 otherwise. Results are appended page by
     * page.
     */
    private void requestAroundStation(int page, final int number, SearchParams params) {
        int mStype = 0;
        if (mSearchParams.getKeyword().equals("公交站"))
            mStype = 1;
        else if (mSearchParams.getKeyword().equals("地铁站"))
            mStype = 2;
        mGetAroundStationRequester = (GetAroundStationRequester) new GetAroundStationRequestBuilder(getContext())
                .setmStype(mStype)
                .setMc(mSearchParams.getGeoObj())
                .setRange(1000)
                .setBatch(params.getPage())
                .setNumber(number)
                .setCityCode(mSearchParams.getCityCode())
                .build();
        mGetAroundStationRequester.request(new ApHandlerListener<Context, BusStationBean>(getContext()) {
            @Override
            public void onUIFinished(HttpResponseAp<BusStationBean> ctx) {
                BusStationBean v = ctx.getInput();
                if (v.count > 0) {
                    POI[] pois = BusTransUtil.station2POI(DragRelativeLayout.this.getContext(), v.stations);
                    int totalPage;
                    if (v.count % 10 == 0) {
                        totalPage = v.count / 10;
                    } else {
                        totalPage = v.count / 10 + 1;
                    }
                    mPoiResultBean.setCurPage(mSearchParams.getPage());
                    mPoiResultBean.setTotalPage(totalPage);
                    POI[] mergedPois;
                    if (totalPois == null && mAdapter.getPOIs() != null) {
                        mergedPois = ArrayUtils.concat(mAdapter.getPOIs(), pois);
                    } else {
                        mergedPois = ArrayUtils.concat(totalPois, pois);
                    }
                    totalPois = mergedPois;
                    mAdapter.setmPois(mergedPois);
                    mAdapter.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
                    mAdapter.notifyDataSetChanged();
                    // Load-more stays on until the requested page reaches the computed page count.
                    if (mSearchParams.getPage() == totalPage) {
                        mRecyclerView.setPullLoadEnable(false);
                    } else {
                        mRecyclerView.setPullLoadEnable(true);
                    }
                } else {
                    // An empty result goes through this listener's own onUIError, which shows the
                    // toast and steps back the page.
                    onUIError(new RuntimeException("bean is null"), 1);
                }
            }

            @Override
            public void onUIEnd() {
                if (null != mWaitDialog) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(Exception e, int status) {
                if (MapStatic.getAPNType() == -1)
                    Toast.makeText(DragRelativeLayout.this.getContext(), R.string.data_error, Toast.LENGTH_SHORT).show();
                else Toast.makeText(DragRelativeLayout.this.getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                if (mSearchParams != null)
                    mSearchParams.setPage(mSearchParams.getPage() - 1);
                if (mRecyclerView != null)
                    mRecyclerView.loadError();
            }
        });
    }

    public void setOnPOIListScrollListener(OnPOIListScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    private OnPOIListScrollListener mScrollListener;

    /**
     * Shows the my-place description when the result is for the user's place. Otherwise, when
     * search params exist, it describes the search point next to the last GPS fix, and the fix may
     * be absent. Without params, it only shows the toggle.
     */
    private void initGeoDesc() {
        if (mPoiResultBean != null && mPoiResultBean.isMyPlace()) {
            mGeoDescriptionView.setGeoMyPlaceDescription();
        } else if (mSearchParams != null) {
            Location myLocation = GpsController.instance().getLastLocation();
            LatLng mLatlng = null;
            if (null != myLocation) {
                mLatlng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            }
            mGeoDescriptionView.setGeoDescription(mPoiResultBean.getAroundName(), mLatlng, mSearchParams.getGeoObj(), mPoiResultBean.isAutoMixPlace());
        } else
            mToggle.setVisibility(VISIBLE);
    }

    /**
     * Shows the classify and sort row only when the keyword maps to known categories or the custom
     * tag is the attend tag. Otherwise mTitleBarHeight loses that row and its 1 dp divider (168 -
     * 48 - 3 = 117 with a 48-pixel row at density 3). Without search params, the height is reduced
     * the same way.
     */
    private void initClassfyWord() {
        if (mSearchParams != null) {
            boolean isAttend = "ATTEND:1".equals(mSearchParams.getCustom());
            boolean isShowClassify = isAttend;
            String word = mSearchParams.getKeyword();
            if (!isAttend)
                isShowClassify = classifyWord(word);
            // For the attend tag, classifyWord builds a two-option sort dialog, and the classify
            // button shows a fixed keyword with no dialog behind it.
            if (isAttend) {
                classifyWord(mSearchParams.getCustom());
                word = "洗车场";
            }
            if (isShowClassify) {
                mClassifyLayout.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
                mBtnClassify.setText(word);
            } else {
                mTitleBarHeight = mTitleBarHeight - mClassifyLayouHeight - dp2px(1);
            }

            if (isShowClassify) {
                if (!isAttend) {
                    mBtnClassify.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mClassifyDialog.show();

                        }
                    });
                }
                // 排序
                mBtnSort.setOnClickListener(new OnClickListener() {

                    // The option array is re-read on each click, so the dialog marks the option
                    // that matches the button's current text.
                    @Override
                    public void onClick(View v) {
                        setSortType(mOptionArray);
                        mSortDialog = buildSortDialog(mOptionArray, mSortIndex);
                        mSortDialog.show();
                    }
                });
            }

        } else {
            mTitleBarHeight = mTitleBarHeight - mClassifyLayouHeight - dp2px(1);
        }

    }

    /**
     * Prepares the category and sort dialogs for the keyword and returns whether the classify row
     * should show. The custom tag EX003:1 always returns false.
     */
    private boolean classifyWord(String searchWord) {
        if (mSearchParams.getCustom() != null && mSearchParams.getCustom().equals("EX003:1"))
            return false;
        if ("ATTEND:1".equals(searchWord)) {
            mOptionArray = getSortOptions(searchWord, 0, null, null);
            setSortType(mOptionArray);
            mSortDialog = buildSortDialog(mOptionArray, mSortIndex);
            return true;
        }
        // Finds the keyword's top-level category. If that category has second-level types, it
        // builds the classify dialog, finds the keyword's index among them and builds matching
        // sort options.
        String topTypeClass = getTypeFromTypeLists(searchWord);
        if (topTypeClass != null && !topTypeClass.equals("")) {
            mTopClassifyStr = topTypeClass;
            String[] optionArray = getTypeLists(topTypeClass);
            if (optionArray != null && optionArray.length > 0) {
                mClassifyDialog = buildClassifyDialog(optionArray);
                mLastSelectedClassifyIndex = getIndexForArray(searchWord, optionArray);
                mOptionArray = getSortOptions(searchWord, mLastSelectedClassifyIndex, optionArray, mTopClassifyStr);

                setSortType(mOptionArray);
                mSortDialog = buildSortDialog(mOptionArray, mSortIndex);
                return true;
            }
        }
        return false;
    }

    /**
     * Sets mSortIndex to the position of the sort button's text in the given options. If the text
     * is not among them, the previous index stays, except that the default label resets it to 0.
     */
    private void setSortType(String[] mOptionArray) {
        String txt = mBtnSort.getText().toString();
        if (txt.equals("默认排序")) {
            mSortIndex = 0;
        }
        for (int i = 0; i < mOptionArray.length; i++) {
            if (txt.equals(mOptionArray[i])) {
                mSortIndex = i;
            }
        }
    }

    /**
     * Builds sort options for a category. An index above 0 uses that second-level type, and 0 or
     * -1 keeps the top-level category. The attend tag gets two fixed options.
     */
    private String[] getSortOptions(String searchWord, int lastIndex, String[] optionArray, String topTypeClass) {
        if ("ATTEND:1".equals(searchWord))
            return new String[]{"默认排序", "好评优先"};
        if (lastIndex > 0) {
            topTypeClass = optionArray[lastIndex];
        }

        List<String> sortOptions = new ArrayList<String>();
        sortOptions.add("默认排序");
        sortOptions.add("好评优先");
        sortOptions.add("人均消费由低到高");
        sortOptions.add("人均消费由高到低");
        // A hotel keyword adds a fifth option at index 1, after the default.
        if ("宾馆酒店".equals(searchWord))
            sortOptions.add(1, "有预订服务优先");

        int[] resid_group0 = new int[]{R.string.food, R.string.hotel, R.string.entertainment, R.string.shopping,
                R.string.micro_living, R.string.beauty_salon, R.string.photography, R.string.medical_care,
                R.string.pet_hospital, R.string.tour, R.string.holiday_village, R.string.driving, R.string.car_wash,
                R.string.garage, R.string.four_s_shop, R.string.auto_part_city, R.string.driving_school,
                R.string.car_rental};
        // Categories in this resource group get the base list. The view-spot category gets its own
        // four options. Any other category gets only the default option.
        for (int resId : resid_group0) {
            if (topTypeClass.equals(getResources().getString(resId)))
                return sortOptions.toArray(new String[sortOptions.size()]);
        }

        String[] group3 = new String[]{"默认排序", "有导游服务优先", "有订票服务优先", "好评优先"};
        int[] resid_group3 = new int[]{R.string.view_spot};
        for (int resId : resid_group3) {
            if (topTypeClass.equals(getResources().getString(resId)))
                return group3;
        }
        return new String[]{"默认排序"};
    }

    /**
     * Builds the sort dialog with the given options and checked index. A pick updates the button
     * text and starts a page-1 search ordered by that label's index in SORT_OPTIONS.
     */
    private Dialog buildSortDialog(final String[] sortOptions, int checked) {
        return CmccListDialogBuilder.buildeSortSimpleListDialog(getContext(), R.string.choose_sort_option, sortOptions, checked,
                new CustomSimpleListDialog.OnDialogListItemClicked() {

                    @Override
                    public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int pos, long id) {
                        int optValue = parseOption(sortOptions[pos]);
                        mBtnSort.setText(sortOptions[pos]);
                        mSortOption = sortOptions[pos];
                        startSortSearch(optValue, sortOptions[pos]);
                        return false;
                    }
                });
    }

    /**
     * Searches the chosen category as the new keyword from page 1 and shows it on the classify
     * button.
     */
    private void startClassfySearch(String searchword) {
        mBtnClassify.setText(searchword);
        mSearchParams.setKeyword(searchword);
        mSearchParams.setPage(1);
        startSearchByParams(mSearchParams);
    }

    /**
     * Sets the sort value, restarts at page 1 and records the search with UserTrack.
     */
    private void startSortSearch(int sortType, String sortString) {
        mSearchParams.setSortFiels(sortType);
        mSearchParams.setPage(1);
        startSearchByParams(mSearchParams);
        UserTrack.getInstance().searchTrack(mSearchParams.getKeyword(), 3, mSearchParams.getKeyword(), 1, mSearchParams.getCustom(),
                sortString, "");
    }

    /**
     * Sends a group POI search that replaces the list when its result arrives, and this one shows
     * the waiting dialog.
     */
    private void startSearchByParams(SearchParams searchParams) {
        ChaMaUtil.instance().monEvent(getContext(), "SBC", "一框搜", "", "", "", "", "", "");

        mIsClassfySortSearch = true;
        mSearchNetWork = new GroupPoiSearchBuilder(getContext()).useParams(mSearchParams).build();
        mSearchNetWork.request(mOnPoiResultSearchListener.setIsShowDialog(true));
    }

    private boolean mIsClassfySortSearch = false;

    /**
     * Returns the label's index in SORT_OPTIONS, for example 3 for 好评优先, or 0 when the label is
     * not found.
     */
    private int parseOption(String sortOption) {
        for (int i = 0; i < SORT_OPTIONS.length; i++) {
            if (sortOption.equals(SORT_OPTIONS[i]))
                return i;
        }
        return 0;
    }

    /**
     * 根据关键字获取对应的顶级分类
     *
     * @param searchWord 要搜索的词
     */
    private String getTypeFromTypeLists(String searchWord) {
        return ClassifyWordHelper.getTopTypeClass(getContext(), searchWord);

    }

    /**
     * Linear search for an exact match. It returns -1 when the word is absent.
     */
    private int getIndexForArray(String searchWord, String[] searchWords) {
        String[] arr = searchWords;
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            if (searchWord.equals(arr[i]))
                return i;
        }
        return -1;
    }

    private String[] getTypeLists(String topTypeClass) {
        return ClassifyWordHelper.getSecondTypeClass(getContext(), topTypeClass);
    }

    /**
     * A pick at index 0 searches the top-level category. Any other pick searches that second-level
     * type.
     */
    private Dialog buildClassifyDialog(final String[] optionArray) {
        return CmccListDialogBuilder.buildeSimpleListDialog(getContext(), R.string.choose_catagories, optionArray,
                new CustomSimpleListDialog.OnDialogListItemClicked() {

                    @Override
                    public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int pos, long id) {
                        mLastSelectedClassifyIndex = pos;
                        String searchword = pos == 0 ? mTopClassifyStr : optionArray[pos];
                        startClassfySearch(searchword);
                        return false;
                    }
                });
    }

    /**
     * Slides a view down by its own height over 300 ms. hideView is its reverse, so a pair returns
     * the view to its start only if no other animation moves it in between.
     */
    private void showView(View view, Animator.AnimatorListener listener) {
        ObjectAnimator pop = ObjectAnimator.ofFloat(view, "y", view.getY(), view.getY() + view.getHeight());
        pop.setDuration(300);
        pop.addListener(listener);
        pop.start();
    }

    private void hideView(View view, Animator.AnimatorListener listener) {
        ObjectAnimator pop = ObjectAnimator.ofFloat(view, "y", view.getY(), view.getY() - view.getHeight());
        pop.setDuration(300);
        pop.addListener(listener);
        pop.start();
    }

    /**
     * Target width is endHeight / H × 2 × screen width. With endHeight 480, H 1920 and width 1080,
     * that gives 540. The view scales only if this is wider than the view's current width; the
     * height then scales to endHeight.
     */
    public void scaleView(View v, float endHeight, Animator.AnimatorListener listener) {
        float scaleX = endHeight / (float) getScreenHeight() * 2 * getScreenWidth();
        if (scaleX > v.getWidth()) {
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), scaleX / v.getWidth());
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), endHeight / v.getHeight());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            if (listener != null)
                animatorSet.addListener(listener);
            animatorSet.start();
        }
    }

    /**
     * Last H - S + y value reported to onScrolling.
     */
    public int getPOIsListLayoutHeight() {
        return mPOIsListHeight;
    }

    private GroupPoiSearchRequester mSearchNetWork;

    /**
     * Feeds group POI search results into validateResult. On error, it steps the page back and
     * shows the list's load error, and cancelling aborts the running search.
     */
    class OnPoiResultSearchListener extends OnPoiSearchResultWithUiListenner {
        public OnPoiResultSearchListener(Context context) {
            super(context);
        }

        @Override
        public void onPoiReceived(POI[] pois, Bus[] busStation, GroupPoiResultBean bean) {
            validateResult(pois, busStation, bean);
        }

        @Override
        public void onCitySelected(CitySuggestion suggestion) {
        }

        @Override
        public void onSuggestWordSelected(String sug) {
        }


        @Override
        public void onUIEnd() {
            super.onUIEnd();
        }

        @Override
        public void onCancelSearch() {
            if (mSearchNetWork != null && !mSearchNetWork.isAborted())
                mSearchNetWork.abort();
        }

        /**
         * The superclass handles its own error display first. The page is then stepped back so the
         * next load-more asks for the same page again.
         */
        @Override
        public void onUIError(Exception e, int status) {
            super.onUIError(e, status);
            if (mSearchParams != null)
                mSearchParams.setPage(mSearchParams.getPage() - 1);
            if (mRecyclerView != null)
                mRecyclerView.loadError();
        }

        @Override
        public boolean isCancelAble() {
            return true;
        }

        @Override
        public boolean isCancelOutSide() {
            return false;
        }
    }

    private void down2Up() {

    }

    private void up2Down() {

    }

    private String[] mOptionArray;
    private CustomWaitingDialog mWaitDialog;
    private boolean mIsOnlyBus;

    /**
     * Keywords longer than 6 characters are cut to 6 plus three dots, so ABCDEFGHIJ becomes
     * ABCDEF... with length 9.
     */
    public void setTitleContent(String name, int size) {
        if (name.length() > 6) {
            name = name.substring(0, 6) + "...";
        }
        String poiName_size = getResources().getString(R.string.total_search_result_num, name, String.valueOf(size));
        SpannableStringBuilder style = new SpannableStringBuilder(poiName_size);
        // Color and size spans cover offsets 4 to 4 plus the name length, so they line up with the
        // name only when the formatted string places the name at offset 4.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.common_sky_blue)),
                4, 4 + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(ResUtil.spToPixel(getContext(), 18)), 4, 4 + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mDragTitleText.setText(style);
    }

}
