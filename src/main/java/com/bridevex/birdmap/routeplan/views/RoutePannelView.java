/*
 * Runs a route-planning panel that slides vertically over a map and shows one or more planned
 * routes, their summary figures and an expandable turn-by-turn list. Route results arrive through
 * updateDrivePath or updateWalkPath, which rebuild the route row and call active(0). active
 * notifies the OnRouteControlListener and calls bindNaviData, which reads guides from the MapNavi
 * instance and builds or refreshes the list adapter. The panel's position is the view's own
 * scrollY; drag handling, nested scrolling from the list and Scroller animations all move it
 * through the overridden, clamping scrollTo. A list footer starts simulated navigation or toggles
 * a saved route, kept in a local store and, when the user is logged in, on the server.
 */
package com.bridevex.birdmap.routeplan.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineDeleteBean;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineDeleteNaviLines;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveContent;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveNaviLines;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveViaContent;
import com.bridevex.birdmap.net.ap.requester.routeplan.RoutePlanDeleteRequester;
import com.bridevex.birdmap.net.ap.requester.routeplan.RoutePlanSaveRequester;
import com.bridevex.birdmap.routeplan.interfaces.IRoutePlanController;
import com.bridevex.birdmap.routeplan.interfaces.OnRouteControlListener;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.routeplan.model.ROUTE_MODE;
import com.bridevex.birdmap.ui.NaviDescriptionHelper;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.birdmap.widget.NestedExpandableListView;
import com.bridevex.dataset.dao.routeline.RouteLineSaveBean;
import com.bridevex.dataset.dao.routeline.RouteLineSaveDataService;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.log.log.LogBody;
import com.bridevex.minimap.log.log.LogRecorder;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.route.walk.WalkRouteRequestLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RoutePannelView extends LinearLayout implements NestedScrollingParent, View.OnClickListener,
        IRoutePlanController {
    /**
     * Direction of the last non-zero drag step: true when the finger moved up. It decides which
     * way the release animation runs.
     */
    private boolean isUp;
    /**
     * Set by the clamp in scrollTo: true after a call is clamped at the top limit, false after one
     * is clamped at the bottom limit. It only changes when a scroll listener is registered. active
     * reads it to pick the toggle direction.
     */
    private boolean isShowMap;
    ViewGroup mWrapperPannel = null;
    View mWrapperRoutePanel;
    View mWrapperSingle;
    View mWrapperOverview;
    View mWrapperContrl;

    View mWrapperWatting;
    ProgressBar mWattingBar;

    TextView mTxtFee;
    TextView mTxtLight;
    private TextView mTxtCal;
    TextView mTxtInfo;
    TextView mTxtInfoSingle;

    View mBtnNavi;
    View mBtnDetail;
    View mGapLine;
    /**
     * While true, the next scrollTo skips clamping. Every scrollTo clears it, so it covers exactly
     * one call.
     */
    private boolean isWaiting;
    /**
     * While true, drags and releases in onTouchEvent do nothing. watting sets it and updatePath
     * clears it.
     */
    private boolean isError;
    private Scroller mScroller;
    boolean isDrag = false;

    private int mRoutePannelHeight;
    /**
     * Called by scrollTo each time a requested position is clamped to the top or bottom limit.
     * During an animation that can happen on every frame.
     */
    public interface onScrollChangedListener{
        void onScrollTop();
        void onScrollBottom();
    }
    private onScrollChangedListener mOnScrollChangedListener;
    private CustomWaitingDialog mWaitingDialog = null;
    private int mTouchSlop;
    private float mLastY;
    private float mDownY;
    OnRouteControlListener mRouteListener;
    /**
     * Copy of the latest paths. Its order gives the index used by active and the route id passed
     * to the listener.
     */
    private List<MapNaviPath> mCurrentPathMap = new ArrayList<>();
    /**
     * -1 means nothing is selected, which forces the next active call to do a full switch instead
     * of a toggle.
     */
    int mCurrentSelectedIndex = -1;
    int mCurrentRouteId = -1;
    /**
     * The pattern keeps at most two decimals and drops trailing zeros, so 3.50 prints as 3.5.
     */
    DecimalFormat mFormat= new DecimalFormat("#.##");
    float mLeftDimenRouteItem = 0;
    int mTipColor=0;
    ROUTE_MODE mRouteMode= ROUTE_MODE.CAR;

    private NestedExpandableListView mListRouteDetail;
    private IndicatorExpandableListAdapter mIndicatorExpandableListAdapter;
    /**
     * Groups built by getRoad from mGuides: the first is the start point, the last is the end
     * point, and the ones between are runs of guides on the same road.
     */
    private List<RouteItem> mRoads;
    /**
     * Merged guide list set by bindNaviData. getRoad, getDetail, getNaviIcons and gotoItemDetail
     * all read it, so they need a successful bind first.
     */
    private List<MapNaviGuide> mGuides;
    private MapNaviPath mPath;
    private ArrayList<NaviPoint> mWayPoints;
    private NaviPoint mStartPoint;
    private NaviPoint mEndPoint;
    private int mStrategy;
    private View mListFooterView;
    /**
     * Route id of the last bindNaviData call. It is passed on in subsection callbacks and used
     * when simulated navigation starts.
     */
    private int mRouteId;

    /**
     * Every constructor ends in init, so the layout is inflated and the panel parked off screen
     * whichever constructor the inflater picks.
     */
    public RoutePannelView(Context context) {
        super(context);
        init(context, null);
    }

    public RoutePannelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoutePannelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoutePannelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Animates scrollY down by a full screen height. The clamp in scrollTo stops the panel at its
     * lowest allowed position, so the animation never overshoots it.
     */
    public void showMap() {
        mScroller.startScroll(0, getScrollY(), 0, -ScreenUtil.getScreenHeight(this));
        invalidate();
    }

    /**
     * Animates scrollY up by a screen height. scrollTo turns any positive value into 0, which is
     * the fully raised position.
     */
    public void showRoute() {
        mScroller.startScroll(0, getScrollY(), 0, ScreenUtil.getScreenHeight(this));
        invalidate();
    }

    /**
     * Switches to the calculating state: spinner and message visible, overview hidden. The error
     * flag is set so dragging is ignored until updatePath clears it.
     */
    @Override
    public void watting() {
        isError=true;
        setVisibility(View.VISIBLE);
        mWattingBar.setVisibility(View.VISIBLE);
        mWrapperWatting.setVisibility(View.VISIBLE);

        mWrapperOverview.setVisibility(View.INVISIBLE);
        mTxtInfo.setText(R.string.calc_routing);
        isWaiting=true;
        // This position lies below the bottom clamp limit, which is why isWaiting is set just
        // before. With a 1920 px screen, a 72 px status bar and a 300 px route section it is
        // -1548. If 50 dp is 150 px, scrollTo would otherwise clamp it to -1398.
        scrollTo(0, -ScreenUtil.getScreenHeight(this) + ScreenUtil.getStatusHeight(getContext()) +
                mWrapperRoutePanel.getMeasuredHeight());
    }

    /**
     * Leaves the panel where it is and swaps the spinner for an error message. Codes 10 and 16 get
     * the out-of-range text; any other code gets the generic one.
     */
    @Override
    public void error(int errorcode) {
        mWattingBar.setVisibility(View.GONE);
        mWrapperWatting.setVisibility(View.VISIBLE);
        mWrapperOverview.setVisibility(View.INVISIBLE);
        if (10 == errorcode || 16 == errorcode) {
            mTxtInfo.setText(R.string.route_error_outrange);

        } else {
            mTxtInfo.setText(R.string.route_error);

        }

    }

    /**
     * With two or more paths, one weighted RouteItemView per path fills the row. With one path,
     * the single-route block is shown instead. An empty list only hides the waiting state and
     * clears the row, without calling active.
     */
    private void updatePath(List<MapNaviPath> maps) {
        isError=false;
        mWattingBar.setVisibility(View.GONE);
        mWrapperWatting.setVisibility(View.GONE);
        mWrapperOverview.setVisibility(View.VISIBLE);
        // Old items are dropped first, so child k of the row always holds path k, which active
        // relies on when it walks the children.
        mWrapperPannel.removeAllViews();

        int length = maps.size();
        if (length > 0) {
            mCurrentPathMap.clear();
            mCurrentPathMap.addAll(maps);
            if (length > 1) {
                mWrapperPannel.setVisibility(View.VISIBLE);
                mWrapperSingle.setVisibility(View.GONE);
                int drawIndex=0;
                for (int index = 0; index < mCurrentPathMap.size(); index++) {
                    MapNaviPath it = mCurrentPathMap.get(index);
                    // A width of 0 with weight 1 splits the row evenly. For example, three paths
                    // each get a third of the width left after the two left margins.
                    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout
                            .LayoutParams.WRAP_CONTENT);
                    itemLayoutParams.weight = 1;
                    if (drawIndex > 0)
                        itemLayoutParams.setMargins((int) mLeftDimenRouteItem, 0, 0, 0);
                    RouteItemView itemView = generateRouteItem(it, drawIndex);
                    // drawIndex and index advance together in this loop, so both tag values equal
                    // the path's position.
                    itemView.setTag(new RouteTag(drawIndex, index));
                    itemView.setOnClickListener(this);
                    // Only the last item hides its divider.
                    itemView.setDividerVisible(index==mCurrentPathMap.size()-1?View.INVISIBLE:View.VISIBLE);
                    mWrapperPannel.addView(itemView, itemLayoutParams);
                    drawIndex++;
                }
            } else if (length == 1) {
                mWrapperPannel.setVisibility(View.GONE);
                mWrapperSingle.setVisibility(View.VISIBLE);
                // The list has exactly one entry here, so the loop runs once and tags the single
                // block with position 0.
                for (int index = 0; index <  mCurrentPathMap.size(); index++) {
                    MapNaviPath it=mCurrentPathMap.get(index);
                    mWrapperSingle.setTag(new RouteTag(0, index));
                }
            }

            // Resetting the selection makes active(0) perform a full switch even if path 0 was
            // selected before, so the new paths are bound and their summary shown.
            mCurrentSelectedIndex = -1;
            active(0);
        }

        // Runs once after the next layout, when the route section has its new measured height,
        // then removes itself; platforms before Jelly Bean only have the older removal method. The
        // target -H + status + section + 50 dp is exactly the bottom clamp limit in scrollTo.
        mWrapperRoutePanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RoutePannelView.this.scrollTo(0, -ScreenUtil.getScreenHeight(RoutePannelView.this) + ScreenUtil.getStatusHeight
                        (RoutePannelView.this.getContext()) + RoutePannelView.this.mWrapperRoutePanel.getMeasuredHeight()+ ScreenUtil.dp2px(getContext(),50));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    RoutePannelView.this.mWrapperRoutePanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else
                    RoutePannelView.this.mWrapperRoutePanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void updateDrivePath(List<MapNaviPath> maps) {
        // The mode is set before updatePath because active and getSaveRequestContent both branch
        // on it.
        mRouteMode= ROUTE_MODE.CAR;
        updatePath(maps);
    }

    @Override
    public void updateWalkPath(MapNaviPath path) {
        mRouteMode= ROUTE_MODE.WALK;
        // Wrapping the single walk path in a one-item list sends it through updatePath's
        // single-route branch.
        List<MapNaviPath> maps=new ArrayList<>();
        maps.add(0,path);
        updatePath(maps);
    }

    @Override
    public void active(int index) {
        int pathLength = mCurrentPathMap.size();

        if(index>=pathLength||index<0)return ;

        // isShowMap is true after the top clamp, so tapping the active route lowers the panel with
        // showMap. Otherwise it raises the panel with showRoute.
        if (mCurrentSelectedIndex == index) {
            if (isShowMap) {
                showMap();
            } else {
                showRoute();
            }
            return;
        }

        View routeView = mWrapperPannel.getChildAt(index);
        // With one path the row is empty and getChildAt returns null, so the tag comes from the
        // single-route block instead.
        RouteTag tag = (RouteTag) (pathLength <= 1 ? mWrapperSingle.getTag() : routeView.getTag());

        // bindNaviData runs only when a listener is set; without one the detail list and footer
        // are not refreshed.
        if (mRouteListener != null){
            mRouteListener.onSwitched(index, tag.routeId);
            bindNaviData(tag.routeId,mStartPoint,mEndPoint,mWayPoints,mStrategy,mGuides);

        }
        mCurrentSelectedIndex = index;
        mCurrentRouteId = tag.routeId;

        // The lookup uses the tag's route id, which equals the path's position as set in
        // updatePath.
        MapNaviPath selectedPath = mCurrentPathMap.get(tag.routeId);

        if (selectedPath == null) return;
        if (pathLength == 1){
            if(ROUTE_MODE.CAR.equals(mRouteMode)){
                // A single car route shows time and distance in the single_navi_info format. A
                // single walk route uses navi_walk_info.
                mTxtInfoSingle.setText(getContext().getString(R.string.single_navi_info,
                        RouteHelper.formatTime(selectedPath.getAllTime()), RouteHelper.formatDistance(selectedPath
                                .getAllLength())));
                selectedPath.getTrafficLightCount();

            }else if(ROUTE_MODE.WALK.equals(mRouteMode)){
                mTxtInfoSingle.setText(getContext().getString(R.string.navi_walk_info, RouteHelper.formatTime
                        (selectedPath.getAllTime()), RouteHelper.formatDistance(selectedPath.getAllLength())));
            }

        } else {
            // Exactly one item, the one at mCurrentSelectedIndex, ends up activated.
            for (int idx = 0; idx < pathLength; idx++) {
                RouteItemView itemView = (RouteItemView) mWrapperPannel.getChildAt(idx);
                if (idx == mCurrentSelectedIndex) {
                    itemView.setActivated(true);
                    itemView.active(true);
                } else {
                    itemView.setActivated(false);
                    itemView.active(false);
                }
            }
        }
        if(ROUTE_MODE.CAR.equals(mRouteMode)){
            int lightCount = selectedPath.getTrafficLightCount();
            selectedPath.getTaxiCost();

            // With no traffic lights the figure line is hidden entirely.
            if (lightCount > 0) {
                mTxtCal.setVisibility(View.VISIBLE);
                SpannableString ss = new SpannableString(getResources().getString(R.string.navi_redlight, lightCount));
                // The fixed offsets colour from character 4 up to, but not including, the last
                // character, so they depend on the layout of the navi_redlight text.
                ss.setSpan(new ForegroundColorSpan(mTipColor), 4, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTxtCal.setText(ss);
            } else {
                mTxtCal.setVisibility(View.GONE);
            }

        }else{
            // Walk figures are built as up to three segments, calorie, carbon and taxi fee, each
            // added only when its value is above 0.
            SpannableStringBuilder stringBuilder=new SpannableStringBuilder("");
            SpannableString ss=null;
            int calorie = RouteHelper.convertToCalorie(selectedPath.getAllLength());
            if(calorie>0){
                ss=new SpannableString(getResources().getString(R.string.navi_calorie, calorie));
                // As with the red-light text, the offsets 3 and length-3 (and 6, length-2 and 4,
                // length-1 below) depend on the layout of each resource string.
                ss.setSpan(new ForegroundColorSpan(mTipColor), 3, ss.length() - 3, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(ss);
            }
            int carbon= RouteHelper.convertToCarbon(selectedPath.getAllLength());
            if(carbon>0){
                stringBuilder.append(" • ");
                ss = new SpannableString(getResources().getString(R.string.navi_carbon, carbon));
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_sky_blue)), 6, ss.length() -
                        2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(ss);
            }
            int fee=selectedPath.getTaxiCost();
            if(fee>0){
                stringBuilder.append(" • ");
                ss = new SpannableString(getResources().getString(R.string.navi_fee_taxi, fee));
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_sky_blue)), 4, ss.length() -
                        1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(ss);
            }
            // With calorie, carbon and fee all 0 the builder stays empty and the line is hidden. A
            // carbon or fee segment on its own still begins with the " • " separator.
            if(stringBuilder.length()>1){
                mTxtCal.setVisibility(View.VISIBLE);
                mTxtCal.setText(stringBuilder);
            }else{
                mTxtCal.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the save request body for the path the MapNavi instance currently holds, and returns
     * null when there is none. It reads mStartPoint, mEndPoint and mWayPoints, so bindNaviData
     * must have set them first.
     */
    private RouteLineSaveNaviLines getSaveRequestContent() {
        mPath = MapNavi.getInstance(getContext()).getNaviPath();
        if(mPath ==null)
            return null;
        RouteLineSaveNaviLines routePlanBean=new RouteLineSaveNaviLines();
        RouteLineSaveContent routePlan = new RouteLineSaveContent();
        if(mRouteMode== ROUTE_MODE.CAR) {
            routePlan.setTravelMode("1");

            // Car strategies 1, 60, 20 and 30 map to condition codes 10, 11, 12 and 13; any other
            // strategy falls back to 10. Walk routes always use travel mode 3 with condition 30.
            if (mPath.getStrategy() == 1) {
                routePlan.setCondition("10");
            } else if (mPath.getStrategy() == 60) {
                routePlan.setCondition("11");
            } else if (mPath.getStrategy() == 20) {
                routePlan.setCondition("12");

            } else if (mPath.getStrategy() == 30) {
                routePlan.setCondition("13");
            } else
                routePlan.setCondition("10");
        }else{
            routePlan.setTravelMode("3");
            routePlan.setCondition("30");
        }

        // A random UUID with its dashes removed and upper-cased gives a 32-character hex id,
        // different on every call.
        routePlan.setId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
        routePlan.setLineTime(""+RouteHelper.formatTime(mPath.getAllTime()));
        routePlan.setLineLength(""+RouteHelper.formatDistance(mPath.getAllLength()));
        routePlan.setLineDesc(mStartPoint.getName()+"-"+mEndPoint.getName());
        routePlan.setCustomname(mStartPoint.getName()+"-"+mEndPoint.getName());
        // Coordinates are sent as integer millionths of a degree, truncated toward zero: a
        // latitude of 39.9087654 becomes 39908765.
        routePlan.setStartPointLat(""+(int)(mStartPoint.getLatitude()*1000000));
        routePlan.setStartPointLon(""+(int)(mStartPoint.getLongitude()*1000000));
        routePlan.setStartPointName(mStartPoint.getName());
        routePlan.setEndPointLat(""+(int)(mEndPoint.getLatitude()*1000000));
        routePlan.setEndPointLon(""+(int)(mEndPoint.getLongitude()*1000000));
        routePlan.setEndPointName(mEndPoint.getName());
        ArrayList<RouteLineSaveViaContent> via=new ArrayList<>();
        // Via points keep the order of mWayPoints.
        for(int i=0;i<mWayPoints.size();i++){
            NaviPoint mNaviPoint=mWayPoints.get(i);
            RouteLineSaveViaContent viaContent=new RouteLineSaveViaContent();
            viaContent.setViaPointName(mNaviPoint.getName());
            viaContent.setViaPointLon(""+(int)(mNaviPoint.getLongitude()*1000000));
            viaContent.setViaPointLat(""+(int)(mNaviPoint.getLatitude()*1000000));
            via.add(viaContent);
        }
        routePlan.setVia(via);
        routePlan.setAvoid(new ArrayList<>());
        ArrayList<RouteLineSaveContent>result=new ArrayList<>();
        result.add(routePlan);
        routePlanBean.setNaviline(result);
        return routePlanBean;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof RouteItemView) {
            RouteTag tag = (RouteTag) v.getTag();
            active(tag.index);
        }else if(v.getId()==R.id.route_favor){
//            收藏
            RouteLineSaveNaviLines requestContentbean=getSaveRequestContent();
            if(requestContentbean==null)
                return ;
            // The local store is queried with the bean derived from the one naviline entry just
            // built.
            RouteLineSaveBean bean=requestContentbean.getNaviline().get(0).getRouteLineSaveBean();
            TextView textView=(TextView)mListFooterView.findViewById(R.id.favor_text_view);
            if(!RouteLineSaveDataService.newInstance().isSaveLine(bean)){
                // Only the server request depends on login. The local save, icon change and toast
                // below run either way. The request callbacks are empty, so the server outcome
                // does not affect the UI.
                if(CMLoginManager.instance().isLogin())
                    new RoutePlanSaveRequester(getContext(),requestContentbean).request(new
                            HttpTaskAp.ApListener<Void>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinished(HttpResponseAp<Void> httpResponse) {

                        }

                        @Override
                        public void onError(Exception excption, int errorCode) {

                        }

                        @Override
                        public void onEnd() {

                        }
                    });
                RouteLineSaveDataService.newInstance().save(bean);
                Drawable topDrawable = getContext().getResources().getDrawable(R.drawable.main_favor);
                textView.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
                textView.setCompoundDrawablePadding(4);
                Toast.makeText(getContext(),"收藏成功",Toast.LENGTH_SHORT).show();
            }else{
                String serviceid=null;
                // Removing a saved line: when logged in, the server copy is deleted by its stored
                // service id before the local copy.
                if (CMLoginManager.instance().isLogin()) {
                    serviceid = RouteLineSaveDataService.newInstance().getServiceid(bean);
                    // A logged-in user with no stored service id returns here before the local
                    // store is touched, so the line stays saved and its icon unchanged.
                    if(serviceid==null||serviceid.equals(""))
                        return ;
                    RouteLineDeleteNaviLines requestDeleteBean = new RouteLineDeleteNaviLines();
                    ArrayList<RouteLineDeleteBean> deleteBeanList = new ArrayList<>();
                    RouteLineDeleteBean deleteBean = new RouteLineDeleteBean();
                    deleteBean.setId(serviceid);
                    deleteBean.setCustomname(bean.getCustomName());
                    deleteBeanList.add(deleteBean);
                    requestDeleteBean.setNaviline(deleteBeanList);
                    new RoutePlanDeleteRequester(getContext(), requestDeleteBean).request(new
                            HttpTaskAp.ApListener<Void>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinished(HttpResponseAp<Void> httpResponse) {

                        }

                        @Override
                        public void onError(Exception excption, int errorCode) {

                        }

                        @Override
                        public void onEnd() {

                        }
                    });
                }
                // Reached when the user is not logged in, or after the delete request was sent.
                RouteLineSaveDataService.newInstance().deleteLine(bean);
                Drawable topDrawable = getContext().getResources().getDrawable(R.drawable.main_no_favor);
                textView.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
                textView.setCompoundDrawablePadding(4);
                Toast.makeText(getContext(),"删除收藏成功",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public ROUTE_MODE getRouteMode() {
        return mRouteMode;
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Inflates the panel layout into this view and caches its parts. Every other method
        // dereferences these fields, so this must finish first.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_scroll_route_pannel, this);
        mWrapperRoutePanel = root.findViewById(R.id.route_plan_layout);
        mWrapperPannel = (ViewGroup) root.findViewById(R.id.wrapper_route);
        mWrapperSingle = root.findViewById(R.id.wrapper_single);
        mWrapperOverview = root.findViewById(R.id.wrapper_overview);
        mTxtCal = (TextView) root.findViewById(R.id.txt_calorie);
        mTxtInfoSingle = (TextView) root.findViewById(R.id.txt_single);
        mTxtInfo = (TextView) root.findViewById(R.id.txt_info);
        mWrapperWatting = root.findViewById(R.id.wrapper_watting);
        mWattingBar = (ProgressBar) root.findViewById(R.id.waiting_bar);
        mLeftDimenRouteItem = context.getResources().getDimension(R.dimen.ctrl_margin_default);

        mTipColor=context.getResources().getColor(R.color.common_sky_blue);
        // Tints the indeterminate spinner with the same accent colour used for highlighted
        // figures.
        mWattingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color
                .common_sky_blue), PorterDuff.Mode.SRC_IN);
        mListRouteDetail = (NestedExpandableListView) root.findViewById(R.id.lroute_detail);

        // Start and end groups, and a group whose only step is the arrival text, have no children.
        // A click on them jumps straight to the detail and returns true so the list does not try
        // to expand them. Other groups fall through to normal expand and collapse.
        mListRouteDetail.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean isExpanded = parent.isGroupExpanded(groupPosition);
                // isExpanded is read before the list toggles the group. getGroupView sets the
                // arrow again from the list's own state on every redraw.
                mIndicatorExpandableListAdapter.setIndicatorState(groupPosition, isExpanded);
                if (groupPosition == 0 || groupPosition == mRoads.size() - 1) {
                    gotoItemDetail(groupPosition, 0);
                    return true;
                } else {
                    if (mRoads.get(groupPosition).detail.size() == 1 && mRoads.get(groupPosition).detail.get(0).desc
                            .equals("到达目的地")) {
                        gotoItemDetail(groupPosition, 0);
                        return true;
                    }
                }
                return false;
            }
        });

        mListRouteDetail.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long
                    id) {
                gotoItemDetail(groupPosition, childPosition);
                return true;
            }
        });
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // isWaiting lets this first scrollTo bypass the clamp, parking the panel a full screen
        // height down. The call then clears the flag.
        isWaiting = true;
        scrollTo(0, -ScreenUtil.getScreenHeight(this));
    }
    @Override
    public void setRouteControlListener(OnRouteControlListener listener) {
        mRouteListener = listener;
    }
    private void gotoItemDetail(int groupPosition, int childPosition) {
        // Maps the tapped row to a guide node. The start group gives 0, the end group the number
        // of navigation texts, and any other row its child's node, which is the guide index plus
        // 1. mRouteListener must be set.
        String[] naviTexts = mRouteMode== ROUTE_MODE.WALK? NaviDescriptionHelper.getWalkNaviTexts(mGuides):
        NaviDescriptionHelper.getNaviTexts(mGuides);
        if (groupPosition == 0) {
            mRouteListener.onSubsectionLine(mRouteId, mStartPoint, mEndPoint, mWayPoints, 0, naviTexts,mRouteMode);
        } else if (groupPosition == mRoads.size() - 1) {
            mRouteListener.onSubsectionLine(mRouteId, mStartPoint, mEndPoint, mWayPoints, naviTexts.length,
                    naviTexts,mRouteMode);
        } else {
            RouteDetailItem item =mRoads.get(groupPosition).detail.get(childPosition);
            mRouteListener.onSubsectionLine(mRouteId, mStartPoint, mEndPoint, mWayPoints, item.node, naviTexts,mRouteMode);

        }
    }

    @Override
    public void visible(int visible) {
        setVisibility(visible);
    }

    private RouteItemView generateRouteItem(MapNaviPath path, int index) {
        RouteItemView itemView = new RouteItemView(getContext());
        itemView.updatePath(path, index);
        return itemView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press inside the bottom 50 dp of the screen is always taken by the panel
                // rather than its children.
                if( y > ScreenUtil.getScreenHeight(this) - ScreenUtil.dp2px(getContext(), 50)){
                    return true;
                }
                    mLastY = y;
                    mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move is taken from the children only when it exceeds the touch slop and the
                // finger is inside the route section's on-screen band. That band starts at
                // -scrollY plus the status height: with scrollY -1398 and a 72 px status bar it
                // starts at 1470 px.
                if (Math.abs(y - mLastY) > mTouchSlop &&
                        y > -getScrollY() + ScreenUtil.getStatusHeight(getContext()) &&
                        y < -getScrollY() + ScreenUtil.getStatusHeight(getContext()) + mWrapperRoutePanel.getMeasuredHeight
                        ()) {
                    mLastY = y;
                    return true;
                }else{
                // The last position is updated even when the move is not intercepted, so the next
                // delta is measured from the latest event.
                mLastY = y;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mDownY = y;
                // The panel claims the gesture only when the press lands on the route section.
                // Returning true here delivers the later MOVE and UP events to this method.
                if (y > -getScrollY() + ScreenUtil.getStatusHeight(getContext()) &&
                        y < -getScrollY() + ScreenUtil.getStatusHeight(getContext()) + mWrapperRoutePanel.getMeasuredHeight
                                ()) return true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isError) {
                    // The panel follows the finger: a 40 px downward move gives scrollBy(0, 40) in
                    // reverse, lowering scrollY by 40.
                    int scrollY = (int) (y - mLastY);
                    scrollBy(0, -scrollY);
                    mLastY = y;
                    // Zero deltas leave isUp unchanged, so a final stationary move does not flip
                    // the release direction.
                    if (scrollY != 0 && scrollY < 0) {
                        isUp = true;
                    } else if (scrollY != 0 && scrollY >= 0) {
                        isUp = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isError) {
                    // Release animates a full screen height in the last drag direction. scrollTo
                    // clamps each frame, so the panel ends at 0 after an upward drag or at the
                    // bottom limit after a downward one.
                    if (isUp) {
                        mScroller.startScroll(0, getScrollY(), 0, ScreenUtil.getScreenHeight(this));
                    } else {
                        mScroller.startScroll(0, getScrollY(), 0, -ScreenUtil.getScreenHeight(this));
                    }
                    invalidate();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        if(!isWaiting) {
            if (y > 0) {
                if (mOnScrollChangedListener != null) {
                    mOnScrollChangedListener.onScrollTop();
                    isShowMap=true;
                }
                // Positive requests become 0 and report the top.
                y = 0;
            } else if (y <= -ScreenUtil.getScreenHeight(this) + mWrapperRoutePanel.getMeasuredHeight()+ ScreenUtil.dp2px(getContext(),50) +
                    ScreenUtil.getStatusHeight(getContext())) {
                // Requests at or below the lowest position are pinned to it and report the bottom.
                y = -ScreenUtil.getScreenHeight(this) + mWrapperRoutePanel.getMeasuredHeight()+ ScreenUtil.dp2px(getContext(),50)+
                        ScreenUtil.getStatusHeight(getContext
                        ());
                if (mOnScrollChangedListener != null) {
                    mOnScrollChangedListener.onScrollBottom();
                    isShowMap=false;
                }
            }
        }
        super.scrollTo(x, y);
        // Cleared after every call, clamped or not, so the bypass applies to one call only.
        isWaiting = false;
    }
    public void setonScrollChangedListener(onScrollChangedListener listener){
        mOnScrollChangedListener=listener;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Every nested scroll from a child is accepted, whatever its axes.
        return true;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // When the child list scrolls toward its top (dy < 0) and is already at its first row, the
        // panel takes the whole dy itself. A downward drag on the list then lowers the panel
        // instead of overscrolling the list.
        boolean hiddenTop = dy < 0 && !ViewCompat.canScrollVertically(target, -1);
        if (hiddenTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public void onStopNestedScroll(View child) {
        // After a nested scroll, a panel that is not fully raised animates down to the bottom
        // limit. At 0 it stays raised.
        if (getScrollY() < 0) {
            mScroller.startScroll(0, getScrollY(), 0, -ScreenUtil.getScreenHeight(this));
            invalidate();
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public void computeScroll() {
        // Each frame feeds the Scroller's position through the clamping scrollTo and asks for
        // another frame until the scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }
    private int[] getNaviIcons(){
        // Icons for start, each guide and end, so 3 guides give 5 entries. The first guide's turn
        // icon is always built from type 0.
        int size=mGuides.size();
        int[]icons=new int[size+2];
        icons[0]= R.drawable.icon_route_detail_start;
        for(int i=0;i<size;i++){
            icons[i+1]=RouteHelper.formatDriveTurnIcon(i==0?0:mGuides.get(i).getIconType());
        }
        icons[icons.length-1]=R.drawable.icon_route_detail_end;
        return icons;
    }
    /**
     * One group row: icon, display name, the previous road name used when merging, distance text
     * and its child steps.
     */
    class RouteItem {
        private int icon;
        private String roadName;
        private String preRoadName;
        private String distance;
        private List<RouteDetailItem> detail;

        private RouteItem() {}
    }
    /**
     * One child step. node is the guide index plus 1 and is passed on as the step position.
     */
    class RouteDetailItem {
        private int icon;
        private String desc;
        private int node;

        private RouteDetailItem() {}
    }
    private List<RouteItem> getRoad() {
        // Groups consecutive guides that share a road name, or share a non-empty previous road
        // name. Guides named A, A, B give start, group A with two steps, group B with one step,
        // and end.
        List<RouteItem> roads = new ArrayList<>();
        RouteItem routeItem = new RouteItem();
        routeItem.icon = R.drawable.icon_route_detail_start;
        routeItem.roadName = "起点" + '(' + mStartPoint.getName()+ ')';
        routeItem.distance = null;
        routeItem.detail = new ArrayList<>();
        roads.add(routeItem);
        int guideSize=mGuides.size();
        int length=0;
        for(int i=0;i<guideSize;i++) {
            MapNaviGuide guide=mGuides.get(i);
            String name="";
            // Guides without a name get one fixed placeholder, so consecutive unnamed guides merge
            // into one group.
            if (guide.getName() == null || guide.getName().length() == 0) {
                name = "内部道路";
            } else {
                name = guide.getName();
            }
            String preName = guide.getPreName();

            RouteItem oldItem=roads.get(roads.size()-1);
            if ((!TextUtils.isEmpty(oldItem.roadName) && name.equals(oldItem.roadName)) || (!TextUtils.isEmpty(oldItem.preRoadName) &&!TextUtils.isEmpty(preName)&& preName.equals(oldItem.preRoadName))) {
                RouteItem oldRouteItem = roads.get(roads.size() - 1);
                // When the match came only through the previous road name, the group is renamed to
                // that shared name.
                if(!name.equals(oldItem.roadName)&&preName.equals(oldItem.preRoadName)){
                    oldRouteItem.roadName=preName;
                }
                RouteDetailItem detailItem = new RouteDetailItem();
                detailItem.icon = mRouteMode== ROUTE_MODE.WALK?RouteHelper.formatWalkTurnIcon(guide.getIconType
                ()):RouteHelper
                        .formatDriveTurnIcon(guide.getIconType());
                detailItem.desc = getDetail(guide);
                detailItem.node=i+1;
                // The first merge adds both the new and the previous guide's length to a total that
                // resets when a group starts; later merges add only the new one. Lengths 100, 200
                // and 300 give 300 after the second guide and 600 after the third.
                if (i > 0) {
                    MapNaviGuide lastGuide = mGuides.get(i - 1);
                    length += guide.getLength() + (length == 0 ? lastGuide.getLength() : 0);
                }
                oldRouteItem.distance = RouteHelper.formatDistance(length);
                oldRouteItem.detail.add(detailItem);
            } else {
                RouteItem item = new RouteItem();
                item.icon = mRouteMode== ROUTE_MODE.WALK?RouteHelper.formatWalkTurnIcon(guide.getIconType()):RouteHelper
                        .formatDriveTurnIcon(guide.getIconType());
                // A zero-length guide shows empty distance text rather than a formatted 0.
                item.distance = guide.getLength() == 0 ? "" : RouteHelper.formatDistance(guide.getLength());
                item.roadName = name;
                item.preRoadName = preName;
                RouteDetailItem detailItem = new RouteDetailItem();
                detailItem.desc = getDetail(guide);
                detailItem.icon = mRouteMode== ROUTE_MODE.WALK?RouteHelper.formatWalkTurnIcon(guide.getIconType())
                        :RouteHelper.formatDriveTurnIcon(guide.getIconType());
                detailItem.node=i+1;
                List<RouteDetailItem> items = new ArrayList<>();
                items.add(detailItem);
                item.detail = items;
                roads.add(item);
                // A new group restarts the running length that merged guides add to.
                length = 0;
            }
        }
        // The end group has no distance and no steps, like the start group.
        RouteItem item = new RouteItem();
        item.icon =  R.drawable.icon_route_detail_end;
        item.roadName = "终点" + '(' + mEndPoint.getName() +')';
        item.distance = null;
        item.detail = new ArrayList<>();
        roads.add(item);
        return roads;
    }
    /**
     * Builds a step's text from the turn wording for the current mode. If that wording contains
     * the arrival text it is returned alone. Otherwise the result is turn, entering word, road
     * name, mode word and distance.
     */
    private String getDetail(MapNaviGuide naviGuide) {
        String tempname="";
        if(mRouteMode== ROUTE_MODE.WALK) {
            if (naviGuide == null)
                tempname = "";
            else
                tempname = RouteHelper.formatWalkTurn(naviGuide.getIconType());
        }else{
            if (naviGuide == null)
                tempname = "";
            else
                tempname = RouteHelper.formatDriveTurn(naviGuide.getIconType());
        }

        if (tempname.contains("到达目的地")) {
            return new String(tempname);
        }

        String roadName = naviGuide.getName();
        if (roadName == null || roadName.length() == 0) {
            roadName = "无名道路";
        }

        String throughField=mRouteMode== ROUTE_MODE.WALK?"步行":"行驶";
        // The mode word is dropped when the road name already ends with it, so it is not repeated.
        if (roadName.endsWith(throughField)) {
            throughField = "";
        }
        String distance = RouteHelper.formatDistance(naviGuide.getLength());
        return new String(tempname + "进入" + roadName + throughField + distance);
    }
    /**
     * Serves mRoads as groups and their detail items as children, and keeps each group's arrow
     * ImageView by position so clicks can flip it.
     */
    public class IndicatorExpandableListAdapter extends BaseExpandableListAdapter {
        private final static String TAG = "IndicatorExpandableList";
        private OnGroupExpandedListener mOnGroupExpandedListener;
        private Map<String, View> mViewCacher = new HashMap<>();
        private SparseArray<ImageView> mIndicators;
        private SparseArray<View> mLines;

        /**
         * Builds the groups at once through getRoad, so mGuides and the start and end points must
         * already be set; bindNaviData sets them before creating the adapter.
         */
        public IndicatorExpandableListAdapter() {
            mRoads=getRoad();
            mIndicators = new SparseArray<>();
            mLines = new SparseArray<>();
        }

        public void setOnGroupExpandedListener(OnGroupExpandedListener onGroupExpandedListener) {
            mOnGroupExpandedListener = onGroupExpandedListener;
        }

        /**
         * The arrow is only stored by getGroupView, so that must have run for this position first.
         */
        public void setIndicatorState(int groupPosition, boolean isExpanded) {
            if (isExpanded) {
                mIndicators.get(groupPosition).setImageResource(R.drawable.arrow_up);
            } else {
                mIndicators.get(groupPosition).setImageResource(R.drawable.arrow_down);
            }
        }

        @Override
        public int getGroupCount() {
            return mRoads.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Start, end and arrival-only groups report no children, which matches the group click
            // handler treating them as leaves.
            if (groupPosition == 0 || groupPosition == mRoads.size() - 1) {
                return 0;
            } else {
                if (mRoads.get(groupPosition).detail.size() == 1 && mRoads.get(groupPosition).detail.get(0).desc
                        .equals("到达目的地")) {
                    return 0;
                }
                return mRoads.get(groupPosition).detail.size();
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mRoads.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mRoads.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
                parent) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                // The context is cast to Activity to get its inflater, so this view must live in
                // an Activity.
                convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.from_to_listview_item,
                        null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.navigationImageView = (ImageView) convertView.findViewById(R.id.img);
                groupViewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
                groupViewHolder.distanceText = (TextView) convertView.findViewById(R.id.distance_text);
                groupViewHolder.arrowImageView = (ImageView) convertView.findViewById(R.id.img_arrow);
                groupViewHolder.line = convertView.findViewById(R.id.group_line);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            // Only the start row gets the start colour; every other row, including the end, uses
            // black.
            if (groupPosition == 0) {
                groupViewHolder.nameTextView.setTextColor(getContext().getResources().getColor(R.color
                        .navi_start));
            } else {
                groupViewHolder.nameTextView.setTextColor(getContext().getResources().getColor(R.color
                        .font_black));
            }

            if (groupPosition == 0 || groupPosition == mRoads.size() - 1) {
                groupViewHolder.distanceText.setVisibility(View.GONE);
                groupViewHolder.arrowImageView.setVisibility(View.GONE);
            } else {
                groupViewHolder.distanceText.setVisibility(View.VISIBLE);
                groupViewHolder.distanceText.setText(mRoads.get(groupPosition).distance);
                groupViewHolder.arrowImageView.setVisibility(View.VISIBLE);
            }

            // A collapsed group shows its own divider. An expanded group hides it, and its last
            // child draws one instead.
            if (isExpanded) {
                groupViewHolder.line.setVisibility(View.GONE);
            } else {
                groupViewHolder.line.setVisibility(View.VISIBLE);
            }

            groupViewHolder.nameTextView.setText(mRoads.get(groupPosition).roadName);
            groupViewHolder.navigationImageView.setImageResource(mRoads.get(groupPosition).icon);
            // Remembers the arrow so setIndicatorState can change it later.
            mIndicators.put(groupPosition, groupViewHolder.arrowImageView);

            // An arrival-only group shows the arrival text as its title, with no distance or
            // arrow.
            if (mRoads.get(groupPosition).detail.size() == 1 && mRoads.get(groupPosition).detail.get(0).desc
                    .equals("到达目的地")) {
                groupViewHolder.nameTextView.setText("到达目的地");
                groupViewHolder.distanceText.setVisibility(View.GONE);
                groupViewHolder.arrowImageView.setVisibility(View.GONE);
            }


            setIndicatorState(groupPosition, isExpanded);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChildViewHolder childViewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.from_to_listview_item_child,
                        parent, false);
                childViewHolder = new ChildViewHolder();
                childViewHolder.navigationImageView = (ImageView) convertView.findViewById(R.id.detail_img);
                childViewHolder.titleTxt = (TextView) convertView.findViewById(R.id.detail_name);
                childViewHolder.line = convertView.findViewById(R.id.child_line);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            childViewHolder.navigationImageView.setImageResource(mRoads.get(groupPosition)
                    .detail.get(childPosition).icon);

            childViewHolder.titleTxt.setText(mRoads.get(groupPosition)
                    .detail.get(childPosition).desc);

            // Only the last child of an expanded group shows a bottom line, standing in for the
            // group divider hidden in getGroupView.
            if (mListRouteDetail.isGroupExpanded(groupPosition) && childPosition == mRoads.get(groupPosition).detail.size() - 1) {
                childViewHolder.line.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.line.setVisibility(View.GONE);
            }
            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            // Expansion is logged and forwarded to the optional listener; collapse is only logged.
            Log.d(TAG, "onGroupExpanded() called with: groupPosition = [" + groupPosition + "]");
            if (mOnGroupExpandedListener != null) {
                mOnGroupExpandedListener.onGroupExpanded(groupPosition);
            }
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            Log.d(TAG, "onGroupCollapsed() called with: groupPosition = [" + groupPosition + "]");
        }

        @Override
        public void notifyDataSetChanged() {
            mRoads= getRoad();
            mIndicators = new SparseArray<>();
            mLines = new SparseArray<>();
            for(int i=0;i<mRoads.size();i++){
                mListRouteDetail.collapseGroup(i);
            }
            super.notifyDataSetChanged();
        }

        class GroupViewHolder {
            ImageView navigationImageView;
            TextView nameTextView;
            TextView distanceText;
            ImageView arrowImageView;
            View line;

            private GroupViewHolder() {}
        }

        class ChildViewHolder {
            ImageView navigationImageView;
            TextView titleTxt;
            View line;

            private ChildViewHolder() {}
        }
    }
    interface OnGroupExpandedListener {
        /**
         * Call when a group is expanded.
         *
         * @param groupPosition int: The group position that was expanded.
         */
        void onGroupExpanded(int groupPosition);
    }
    private void onSimNavi() {
        // Records a log entry with fixed page, button and action codes and the map centre, plus
        // two user-action ids. It then starts navigation for the current mode.
        LogBody log = new LogBody();
        log.setPage((byte) 12);
        log.setBtn((byte) 5);
        log.setAction((byte) 1);
        log.setX(MapStatic.centerPt.x);
        log.setY(MapStatic.centerPt.y);
        log.setParam("");
        LogRecorder.getInstance().addLog(log);
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION130);
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION131);
        if(mRouteMode== ROUTE_MODE.CAR) {
            // Car navigation selects mRouteId in the MapNavi instance and stores it before the
            // start layout runs.
            MapNavi.getInstance(getContext()).selectRoute(mRouteId);
            AutoNaviSettingConfig.instance().setCarNaviRouteId(mRouteId);
            new NaviStartLayout(getContext(), false).start(mRouteId, mEndPoint, true);
        }else if(mRouteMode== ROUTE_MODE.WALK){
            // Walking first requests a route. Navigation starts only in onRequested, and a failed
            // request only shows a toast.
            WalkRouteRequestLayout layout = new WalkRouteRequestLayout((Activity) getContext(), new WalkRouteRequestLayout
                    .Notifier() {
                @Override
        public void onRequested() {
            new NaviStartLayout(getContext()).startWalk(new LatLng(mEndPoint.getLatitude(),mEndPoint.getLongitude()
                    ), true);
        }

                @Override
                public void onRequestfailed() {
                    Toast.makeText(getContext(), R.string.navi_filed_tryagain,Toast.LENGTH_SHORT).show();
                }
            });
            // The request uses the start and end points stored by the last bindNaviData call.
            layout.request(mStartPoint.getName(), new LatLng(mStartPoint.getLatitude(),mStartPoint.getLongitude()),
                    mEndPoint.getName(), new LatLng(mEndPoint.getLatitude(),mEndPoint.getLongitude()));
        }
    }

    @Override
    public void bindNaviData(int routeId, NaviPoint startPoint, NaviPoint end, ArrayList<NaviPoint> wayPoints, int
            strategy, List<MapNaviGuide> guides) {
        // With only one path, route 0 is selected whatever routeId says.
        if(MapNavi.getInstance(getContext()).getNaviPaths().size()==1)  MapNavi.getInstance(getContext()).selectRoute
                (0);
        else
        MapNavi.getInstance(getContext()).selectRoute(routeId);
        AutoNaviSettingConfig.instance().setCarNaviRouteId(routeId);
        mRouteId=routeId;
        mStartPoint=startPoint;
        mEndPoint=end;
        mWayPoints=wayPoints;
        mStrategy=strategy;
        mGuides=NaviDescriptionHelper.mergeMapNaviGuide(MapNavi.getInstance(getContext()).getNaviGuideList());
        // Without guides the method stops here, before any adapter or footer work.
        if(mGuides==null)
            return;
        RouteLineSaveNaviLines listbean=getSaveRequestContent();
        if(listbean==null)
            return ;
        RouteLineSaveBean bean=listbean.getNaviline().get(0).getRouteLineSaveBean();
        // Only the first successful bind creates the adapter. The footer is added only then, and
        // only for car routes whose end point passes the coordinate converter's availability
        // check. Later binds just refresh the adapter.
        if (mIndicatorExpandableListAdapter == null) {
            mIndicatorExpandableListAdapter = new IndicatorExpandableListAdapter();
            mListRouteDetail.setAdapter(mIndicatorExpandableListAdapter);
            // Clear the default translucence background
            mListRouteDetail.setCacheColorHint(0);
            mListRouteDetail.setGroupIndicator(null);
            new CoordinateConverter(getContext());
            if(CoordinateConverter.isAMapDataAvailable(mEndPoint.getLatitude(),mEndPoint.getLongitude())&&ROUTE_MODE
                    .CAR.equals(mRouteMode)) {
                mListFooterView = LayoutInflater.from(getContext())
                        .inflate(R.layout.footview_route_list, null);
                mListRouteDetail.addFooterView(mListFooterView);
                mListFooterView.findViewById(R.id.btn_navi_sim).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSimNavi();
                    }
                });
                // this is the panel, so favourite taps reach the favourite branch of its onClick.
                mListFooterView.findViewById(R.id.route_favor).setOnClickListener(this);
            }
        }else{
            mIndicatorExpandableListAdapter.notifyDataSetChanged();
        }
        // The footer icon shows whether the local store already holds this line.
        if(mListFooterView!=null) {
            TextView textView = (TextView) mListFooterView.findViewById(R.id.favor_text_view);
            Drawable topDrawable;
            topDrawable= getContext().getResources().getDrawable(RouteLineSaveDataService.newInstance().isSaveLine(bean)?
                    R.drawable.main_favor:R.drawable.main_no_favor);


            textView.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
            textView.setCompoundDrawablePadding(4);
        }
    }
}
