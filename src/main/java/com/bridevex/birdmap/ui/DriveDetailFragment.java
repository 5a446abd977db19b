/*
 * Shows the turn-by-turn detail of one planned driving route and lets the user start real or
 * simulated navigation from it. When the root view is laid out, the arguments from newInstance
 * give the endpoints, way points and a route id. The id selects the route in the shared MapNavi
 * instance, whose path and merged guide list feed the summary texts and the expandable list. The
 * list has one group per guide plus a start group and an end group, built from parallel arrays
 * that share that index layout. Tapping the start or end group, any child row or the preview
 * button opens MapDriveRouteDetailFragment. The two start buttons write a preference flag, log the
 * action and launch NaviStartLayout.
 */
package com.bridevex.birdmap.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.ui.fragment.MapDriveRouteDetailFragment;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.log.log.LogBody;
import com.bridevex.minimap.log.log.LogRecorder;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.route.RouteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route detail screen; it handles its own button clicks and the title bar's back and right-button
 * callbacks.
 */
public class DriveDetailFragment extends BaseFragment implements View.OnClickListener,
        MineTitleBarLayout.OnBackClickListener,
        MineTitleBarLayout.OnRightBtnClickedListener{
    /**
     * Argument keys written by newInstance and read back in initData; both sides must use these
     * same constants.
     */
    private static final String BUNDLE_ROUTE_ID = "ROUTE_ID";
    private static final String BUNDLE_STRATEGY = "STRATEGY";
    private static final String BUNDLE_START_POINT = "START_POINT";
    private static final String BUNDLE_WAY_POINT = "WAY_POINT";
    private static final String BUNDLE_END_POINT = "END_POINT";
    public static final String TAG_FRAGMENT = "DriveDetailFragment";

    /**
     * Set from the arguments in initData, which may rewrite the point's name before it is shown.
     */
    private NaviPoint mStartPoint;
    private NaviPoint mEndPoint;
    private ArrayList<NaviPoint> mWayPoints;
    private int mStrategy;
    private TextView mTxtFrompoi;
    private TextView mTxtTopoi;
    private TextView mTxtInstance_time;
    private TextView mTxtInstance_tan;

    private Button mTxtNavistart;
    private View mSimnavi;
    private Button mTxtPreview;

    private TextView mTxtStrategy;
    private ExpandableListView mListRouteDetail;

    private RightImageBtnTitleBar mTitleBar=null;
    /**
     * Loaded from the "mHasRuntime" preference when the view is laid out, and written back to the
     * same key before either kind of navigation starts.
     */
    private boolean mIsRuntimeParking = false;

    /**
     * Passed to MapNavi.selectRoute in initData and again just before navigation starts, so the
     * shared navigator acts on this screen's route.
     */
    private int mRouteId;
    /**
     * Source of the total time and total length shown in the summary line.
     */
    private MapNaviPath mPath;
    /**
     * Merged guide list; every row-array builder and click handler sizes itself from this list,
     * giving mGuides.size() + 2 rows.
     */
    private List<MapNaviGuide> mGuides;
    /**
     * Stays null until a navigation button is pressed; onResume forwards to it only after that.
     */
    private NaviStartLayout mNaviStartLayout;

    /**
     * Packs the route id, endpoints, way points and strategy into the arguments bundle so they
     * survive fragment recreation; initData unpacks them with the same keys.
     */
    public static DriveDetailFragment newInstance(int routeId, NaviPoint start, NaviPoint end,
                                                  ArrayList<NaviPoint> wayPoints, int strategy) {
        Bundle arguments = new Bundle();
        arguments.putInt(BUNDLE_ROUTE_ID, routeId);
        arguments.putParcelable(BUNDLE_START_POINT, start);
        arguments.putParcelable(BUNDLE_END_POINT, end);
        arguments.putParcelableArrayList(BUNDLE_WAY_POINT, wayPoints);
        arguments.putInt(BUNDLE_STRATEGY, strategy);

        DriveDetailFragment fragment = new DriveDetailFragment ();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    /**
     * Left empty; all setup waits for onRootViewLayoutDone.
     */
    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {

    }

    /**
     * initData must run before initView, because initView and the adapter it builds read
     * mStartPoint, mEndPoint, mPath and mGuides.
     */
    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        initData(bundle);
        initView(rootView);
        getmHasRuntime();


    }
    /**
     * Reads the flag from a private preferences file and falls back to false when the key was
     * never written.
     */
    private void  getmHasRuntime(){

        SharedPreferences sp = getActivity().getSharedPreferences("SharedPreferences",Activity.MODE_PRIVATE);
        mIsRuntimeParking = sp.getBoolean("mHasRuntime",false);
    }

    /**
     * commit() writes synchronously and blocks until the value is stored, unlike apply().
     */
    private void setmHasRuntime(boolean isRuntime){

        SharedPreferences sp = getActivity().getSharedPreferences("SharedPreferences",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("mHasRuntime",isRuntime);
        editor.commit();

    }

    /**
     * Restores the endpoints, way points, strategy and route id, then selects the route so that
     * the path and guide list read afterwards describe it.
     */
    private void initData(Bundle bundle) {
        mStartPoint = bundle.getParcelable(BUNDLE_START_POINT);
        // A caret at index 0 gives indexOf 0 and is left as is; only a caret after the first
        // character triggers the rewrite. Example: "A^B^C" splits into ["A","B","C"] and becomes
        // "A B", dropping the rest. The -1 limit keeps trailing empty strings, so "A^" still
        // yields ["A",""] and str[1] exists.
        if(mStartPoint.getName().indexOf("^")>0){
            String[] str = mStartPoint.getName().split("\\^", -1);
            mStartPoint.setName(str[0] + " " + str[1]);
        }
        mEndPoint = bundle.getParcelable(BUNDLE_END_POINT);
        if(mEndPoint.getName().indexOf("^")>0){
            String[] str = mEndPoint.getName().split("\\^", -1);
            mEndPoint.setName(str[0] + " " + str[1]);
        }
        mWayPoints = bundle.getParcelableArrayList(BUNDLE_WAY_POINT);
        mStrategy = bundle.getInt(BUNDLE_STRATEGY,0);
        mRouteId = bundle.getInt(BUNDLE_ROUTE_ID);
        MapNavi mapNavi = MapNavi.getInstance(getActivity());

        // selectRoute has to come before getNaviPath and getNaviGuideList, or they would report
        // whichever route was selected before.
        mapNavi.selectRoute(mRouteId);

        mPath = mapNavi.getNaviPath();
        //转向使用合并转向后拿到的数据
        mGuides = NaviDescriptionHelper.mergeMapNaviGuide(mapNavi.getNaviGuideList());
    }

    /**
     * Keeps the text before the first comma and returns an empty string when that text starts with
     * the fixed prefix. Example: "X,Y" gives "X". An empty input splits to [""] and returns "".
     */
    private String  processLabel(String lable){
        String[] str = lable.split(",");
        lable = str[0];

        if (lable.startsWith("备选方案")){
            lable = "";
        }

        return lable;
    }

    /**
     * Looks up the views, fills the endpoint and summary texts, wires the buttons and title bar,
     * and attaches the expandable route list.
     */
    private void initView(View rootView){

        mTxtFrompoi = (TextView) rootView.findViewById(R.id.dfrompoi);
        mTxtFrompoi.setText(mStartPoint.getName());
        mTxtTopoi = (TextView) rootView.findViewById(R.id.dtopoi);
        mTxtTopoi.setText(mEndPoint.getName());
        mTxtInstance_time = (TextView) rootView.findViewById(R.id.dinstance_time);
        mTxtInstance_time.setText(getDescInfo());
        mTxtInstance_tan = (TextView) rootView.findViewById(R.id.dinstance_tan);
        mTxtInstance_tan.setText(getDescTan());
        mTxtNavistart = (Button) rootView.findViewById(R.id.dnavistart);
        mTxtNavistart.setOnClickListener(this);
        mSimnavi = rootView.findViewById(R.id.simnavistart);
        mSimnavi.setOnClickListener(this);

        mTxtPreview = (Button) rootView.findViewById(R.id.dpreview);
        mTxtPreview.setOnClickListener(this);

        mTitleBar = (RightImageBtnTitleBar) rootView.findViewById(R.id.titlebar);
        mTitleBar.setTitleName(getString(R.string.title_drive));
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setImageBtnOnclickListenner(this);
        mTxtStrategy = (TextView) rootView.findViewById(R.id.dstrategy);

        mListRouteDetail = (ExpandableListView) rootView.findViewById(R.id.lroute_detail);
        // The adapter copies the row arrays in its constructor, so it reflects mGuides as it
        // stands at this point.
        IndicatorExpandableListAdapter adapter = new IndicatorExpandableListAdapter();
        mListRouteDetail.setAdapter(adapter);
        //设置cacheColorHint 就可以设置拖动时候的背景颜色,或者背景色透明也可以
        mListRouteDetail.setCacheColorHint(0);
        //设置分组指示器为null
        mListRouteDetail.setGroupIndicator(null);// 不设置则会有箭头
        //为ExpandableListView的分组点击事件添加监听器
        mListRouteDetail.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // The expansion state is read before the list toggles the group, so the indicator is
            // set from the pre-click state; getGroupView redraws it after the toggle. Groups 0 and
            // mGuides.size()+1 are the start and end rows. Returning true consumes the click and
            // opens the detail screen instead of expanding. Example: with 3 guides the groups are
            // 0 to 4, and 0 and 4 open the detail screen.
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                boolean groupExpanded = expandableListView.isGroupExpanded(i);
                adapter.setIndicatorState(i, groupExpanded);
                if (i == 0 || i == (mGuides.size()+1)){
                    gotoItemDetail(i);
                    return true;
                }
                return false;
            }
        });

        /**为ExpandableListView的子选项点击事件添加监听器**/
        mListRouteDetail.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Each middle group has one child, so a child tap opens the detail screen at its
                // group's index.
                gotoItemDetail(groupPosition);
                return true;
            }
        });

    }

    /**
     * 获取汽车方案选择里的出行时间
     * @return
     */
    private String getDescInfo() {
        // The summary text is a fixed prefix string followed by the path's total time formatted by
        // RouteHelper.
        return getString(R.string.act_fromto_len_des) + RouteHelper.formatTime(mPath.getAllTime());
    }

    private String getDescTan() {
        // Total route length from the path, formatted by RouteHelper.
        int tantotal = mPath.getAllLength();
        return RouteHelper.formatDistance(tantotal);
    }
    /**
     * 获取出行导航图标（路口）
     * @return
     */
    private int[] getNaviIcons(){
        int length = mGuides.size();
        int[] naviIcons = new int[length+2];

        naviIcons[0] = R.drawable.icon_route_detail_start;

        for(int i=0;i<length;i++){
            // Row i+1 takes the icon type of guide i-1, and the first guide row passes 0.
            naviIcons[i+1] = RouteHelper.formatDriveTurnIcon(i==0 ?
                    0 : mGuides.get(i-1).getIconType());
        }
        naviIcons[naviIcons.length - 1] = R.drawable.icon_route_detail_end;

        return naviIcons;
    }

    /**
     * Blank entries for the start and end rows, which hide their distance view; each middle row
     * holds its guide's formatted length.
     */
    private String[] getNaviDistances(){
        int length = mGuides.size();
        String[] naviTexts = new String[length+2];
        naviTexts[0] = "";
        for(int i=0;i<length;i++){
            MapNaviGuide guide = mGuides.get(i);
            String distance = RouteHelper.formatDistance(guide.getLength());
            naviTexts[i+1] = distance;
        }
        naviTexts[naviTexts.length - 1] = "";

        return naviTexts;

    }

    /**
     * Builds the group label array: the start label wrapping the start point's name, one road name
     * per guide, and the end label wrapping the end point's name.
     */
    private String[] getNaviTexts(){
        getResources().getColor(R.color.v2_list_font_color1);

        int length = mGuides.size();
        String[] naviTexts = new String[length+2];

        String startDesc = new String("起点("+mStartPoint.getName()+")");
        naviTexts[0] = startDesc;

        for(int i=0;i<length;i++){
            MapNaviGuide guide = mGuides.get(i);
            if (guide != null){
                RouteHelper.formatDriveTurn(guide.getIconType());
            }

            String road = guide.getName();
            // A null or empty road name is replaced by a fixed default name, so no row is blank.
            if (road == null || road.length() == 0){
                road = "无名道路";
            }
            road.endsWith("行驶");
            RouteHelper.formatDistance(guide.getLength());
            naviTexts[i+1] = road;
        }

        naviTexts[naviTexts.length - 1] = new String("终点("+mEndPoint.getName()+")");

        return naviTexts;
    }

    /**
     * Builds the child-row texts with the same start and end labels; each middle row joins the
     * turn text, a fixed connector, the road name with a driving suffix, and the distance.
     */
    private String[] getNaviTextsDetail(){
        getResources().getColor(R.color.v2_list_font_color1);

        int length = mGuides.size();
        String[] naviTexts = new String[length+2];

        String startDesc = new String("起点("+mStartPoint.getName()+")");
        naviTexts[0] = startDesc;

        for(int i=0;i<length;i++){
            MapNaviGuide guide = mGuides.get(i);
            String drivedir = "";
            if (guide != null){
                drivedir = RouteHelper.formatDriveTurn(guide.getIconType());
            }

            String road = guide.getName();
            if (road == null || road.length() == 0){
                road = "无名道路";
            }
            String roadinfo = "";
            // The suffix is appended only when the name does not already end with it, so it never
            // appears twice.
            if(!road.endsWith("行驶")){
                road += "行驶";
            }
            String distance = RouteHelper.formatDistance(guide.getLength());
            roadinfo = drivedir + "进入"+road + distance;
            naviTexts[i+1] = roadinfo;

        }

        naviTexts[naviTexts.length - 1] = new String("终点("+mEndPoint.getName()+")");

        return naviTexts;
    }

    /**
     * Clamps only from above. Example: with 3 guides the end group 4 becomes 3, while the -1 from
     * the preview button passes through unchanged. The texts come from NaviDescriptionHelper
     * rather than this class's own builders.
     */
    private void gotoItemDetail(int index){
        String[] naviTexts = NaviDescriptionHelper.getNaviTexts(mGuides);
        int indexTmp=index>mGuides.size()?mGuides.size():index;
        goFragment(MapDriveRouteDetailFragment.newInstance(mRouteId,mStartPoint, mEndPoint, mWayPoints,indexTmp, naviTexts),"MapDriveRouteFragment","MapDriveRouteFragment");
    }

    /**
     * Clamps the index like gotoItemDetail; for middle rows it looks up the row view tagged with
     * the index and returns without opening a screen.
     */
    private void onSummary(int index){
        String[] naviTexts = NaviDescriptionHelper.getNaviTexts(mGuides);
        int indexTmp=index>mGuides.size()?mGuides.size():index;
        if (indexTmp != 0 && indexTmp != (mGuides.size() + 1)) {
            mListRouteDetail.findViewWithTag(indexTmp);
            return;
        }
        goFragment(MapDriveRouteDetailFragment.newInstance(mRouteId,mStartPoint, mEndPoint, mWayPoints,indexTmp,naviTexts),"MapDriveRouteFragment","MapDriveRouteFragment");
    }

    /**
     * Takes the row index from the clicked view's tag; a missing tag or one that is not a number
     * throws, is caught, and the click is ignored.
     */
    private AdapterView.OnItemClickListener mResultListItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int tagPosition = -1;
            try {
                tagPosition = Integer.parseInt(view.getTag().toString());
            } catch (Exception e) {
                return;
            }
            onSummary(tagPosition);
        }
    };

    /**
     * Records a log entry and two user actions for the real-navigation button, reselects this
     * route, then starts navigation toward the end point with the simulation argument false.
     */
    private void onRealNavi(){
        LogBody logBody = new LogBody();     //日志使用
        logBody.setPage(12);//日志
        logBody.setBtn(4);       //日志
        logBody.setAction((byte) 1);//日志
        logBody.setX(MapStatic.centerPt.x);//日志
        logBody.setY(MapStatic.centerPt.y);//日志
        logBody.setParam("");//日志
        LogRecorder.getInstance().addLog(logBody);//日志

        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION145);
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION146);

        // The route is selected again because other screens share the MapNavi singleton and may
        // have changed its selection.
        MapNavi mapNavi = MapNavi.getInstance(getContext());
        mapNavi.selectRoute(mRouteId);

        // Each press creates a new layout and replaces the reference that onResume forwards to.
        mNaviStartLayout = new NaviStartLayout(getActivity(),false);
        mNaviStartLayout.start(mEndPoint,false);

    }

    /**
     * Same steps as onRealNavi but with the simulated button's log number and action ids, and
     * start called with true.
     */
    private void onSimNavi(){
        LogBody logBody = new LogBody();     //日志使用
        logBody.setPage(12);//日志
        logBody.setBtn(5);       //日志
        logBody.setAction((byte) 1);//日志
        logBody.setX(MapStatic.centerPt.x);//日志
        logBody.setY(MapStatic.centerPt.y);//日志
        logBody.setParam("");//日志
        LogRecorder.getInstance().addLog(logBody);//日志

        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION130);
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION131);

        MapNavi mapNavi = MapNavi.getInstance(getContext());
        mapNavi.selectRoute(mRouteId);

        mNaviStartLayout = new NaviStartLayout(getActivity(),false);
        mNaviStartLayout.start(mEndPoint,true);
    }

    /**
     * Both navigation buttons store the preference flag first; the preview button passes -1, which
     * gotoItemDetail leaves unclamped.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.dnavistart:
                setmHasRuntime(mIsRuntimeParking);
                onRealNavi();
                break;
            case R.id.simnavistart:
                setmHasRuntime(mIsRuntimeParking);
                onSimNavi();
                break;
            case R.id.dpreview:
                gotoItemDetail(-1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    /**
     * Returns to the back-stack entry named "RoutePlan" through BaseFragment, passing the flags
     * value as given.
     */
    @Override
    public void onRightBtnClicked(View view) {
        backFragmentByBackStack("RoutePlan", 0x03);
    }

    /**
     * Flat-list variant fed by the same four row arrays; it caches each built row by position and
     * returns the cached view instead of reusing convertView.
     */
    class DriveListAdapter extends BaseAdapter {
        private int[] mIcons;
        private String[] mTexts;
        private String[] mTextsDetail;
        private Map<String, View> mViewCacher = new HashMap<>();
        private String[] mTextsDistance;


        public DriveListAdapter() {
            mIcons = getNaviIcons();
            mTexts = getNaviTexts();
            mTextsDetail = getNaviTextsDetail();
            mTextsDistance = getNaviDistances();
        }
        @Override
        public int getCount() {
            return mIcons != null ? mIcons.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cache key is the position as a string, so each position is inflated once for this
            // adapter's lifetime.
            View view=mViewCacher.get(position+"");
            if(view!=null){
                return view;
            }

            view = getActivity().getLayoutInflater().inflate(R.layout.from_to_listview_item, null);
            view.setBackgroundResource(R.drawable.listview_background_white);
            ImageView navigationImageView = (ImageView) view.findViewById(R.id.img);
            navigationImageView.setImageResource(mIcons[position]);
            TextView nameTextView = (TextView) view.findViewById(R.id.name);
            if (position == 0){
                nameTextView.setTextColor(getContext().getResources().getColor(R.color.navi_start));
            }

            TextView distanceText = (TextView) view.findViewById(R.id.distance_text);
            ImageView arrowImageView = (ImageView) view.findViewById(R.id.img_arrow);
            // The first and last rows are the endpoints and hide the distance and arrow.
            if (position == 0 || position == mIcons.length-1){
                distanceText.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE);
            }else{
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(mTextsDistance[position]);
                arrowImageView.setVisibility(View.VISIBLE);
            }

            nameTextView.setText(mTexts[position]);
            ImageView detailimageview = (ImageView) view.findViewById(R.id.detail_img);
            detailimageview.setImageResource(mIcons[position]);
            TextView detailtextview = (TextView) view.findViewById(R.id.detail_name);
            if(position!=0||position!=mIcons.length-1)
                detailtextview.setText(mTextsDetail[position]);

            // Tags the row with its position, the value mResultListItemListener parses back.
            view.setTag(position);
            mViewCacher.put(position+"",view);
            return view;
        }
    }


    /**
     * 这个adapter 只缓存指示器可以正常显示,以及只用一种类型的控件进行显示的方式显示列表内容，
     * 其他不进行缓存，其可以伴随着分组展开收缩而进行
     */

    public class IndicatorExpandableListAdapter extends BaseExpandableListAdapter {

        private static final String TAG = "IndicatorExpandableList";
        private int[] mIcons;
        private String[] mTexts;
        private String[] mTextsDetail;
        private Map<String, View> mViewCacher = new HashMap<>();
        private String[] mTextsDistance;
        /**
         * 用于保存分组视图component对象中的指示器ImageView
         */
        private SparseArray<ImageView> mIndicators = new SparseArray<>();
        private SparseArray<View> mLines = new SparseArray<>();
        /**
         * Optional; null unless set, and onGroupExpanded checks for that.
         */
        private OnGroupExpandedListener mOnGroupExpandedListener;

        public void setOnGroupExpandedListener(OnGroupExpandedListener onGroupExpandedListener) {
            this.mOnGroupExpandedListener = onGroupExpandedListener;
        }

        /**
         * Copies the four row arrays at construction, so it must be created after initData has
         * filled mGuides.
         */
        public IndicatorExpandableListAdapter(){
            mIcons = getNaviIcons();
            mTexts = getNaviTexts();
            mTextsDetail = getNaviTextsDetail();
            mTextsDistance = getNaviDistances();
        }

        /**
         * 根据当前的分组的展开状态设置指示标志的显示状态
         *
         * @param isExpanded 目前的展开状态
         */
        public void setIndicatorState(int position, boolean isExpanded) {
            if (isExpanded) {
                mIndicators.get(position).setImageResource(R.drawable.arrow_up);
            } else {
                mIndicators.get(position).setImageResource(R.drawable.arrow_down);
            }

        }

        /**
         * Equals mGuides.size() + 2, counting the start and end rows.
         */
        @Override
        public int getGroupCount() {
            //得到 路线数目
            return mTexts.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            //起点和终点没有子项，点击时直接进入详情；其他分组正常展开收起
            if (groupPosition == 0 || groupPosition == mTexts.length - 1) {
                return 0;
            }
            return 1;
        }

        /**
         * Returns the row's icon resource id, boxed, for both group and child.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return mIcons[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mIcons[groupPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Always 0 in practice, since no group has more than one child.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are the positions themselves, which stay fixed because the arrays never change after
         * construction.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * 绑定分组视图，第一次创建分组时会调用此方法设置父分组视图内容
         *
         * @param position 分组位置
         * @param isExpanded 该分组是否处于展开状态
         * @param convertView 该组的视图，当视图回收利用时该参数表示被回收的视图
         * @param parent 父视图
         */
        @Override
        public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
            //设置分组component视图及其中的ImageView指示器视图

                if (convertView == null) {
                    // Inflating with a null parent drops the root's layout parameters; the holder
                    // caches lookups so recycled views skip findViewById.
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.from_to_listview_item, null);

                    GroupViewHolder viewHolder = new GroupViewHolder();
                    viewHolder.navigationImageView = (ImageView) convertView.findViewById(R.id.img);
                    viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.distanceText = (TextView) convertView.findViewById(R.id.distance_text);
                    viewHolder.arrowImageView = (ImageView) convertView.findViewById(R.id.img_arrow);
                    viewHolder.line = convertView.findViewById(R.id.group_line);
                    convertView.setTag(viewHolder);
                }
                GroupViewHolder viewHolder = (GroupViewHolder) convertView.getTag();
                // The color is set on every bind because a recycled view may come from another row
                // with a different color.
                if (position == 0) {
                    viewHolder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.navi_start));
                }else {
                    viewHolder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.font_black));
                }

                if (position == 0 || position == mIcons.length - 1) {
                    viewHolder.distanceText.setVisibility(View.GONE);
                    viewHolder.arrowImageView.setVisibility(View.GONE);
                } else {
                    viewHolder.distanceText.setVisibility(View.VISIBLE);
                    viewHolder.distanceText.setText(mTextsDistance[position]);
                    viewHolder.arrowImageView.setVisibility(View.VISIBLE);
                }
                // The group's divider hides while expanded; the child row shows its own divider in
                // that state instead.
                if (isExpanded){
                    viewHolder.line.setVisibility(View.GONE);
                } else {

                    viewHolder.line.setVisibility(View.VISIBLE);
                }
                viewHolder.nameTextView.setText(mTexts[position]);
                viewHolder.navigationImageView.setImageResource(mIcons[position]);
                // Records the arrow view so setIndicatorState can update it when the group is
                // clicked.
                mIndicators.put(position, viewHolder.arrowImageView);
                setIndicatorState(position, isExpanded);

                return convertView;
        }

        /**
         * 绑定子分组视图，当分组展开/关闭时会调用此方法设置子分组视图内容
         *
         * @param groupPosition 子分组所属父分组的位置
         * @param childPosition 当前子分组在某个父分组内部的位置
         * @param isLastChild 当前子分组是否是所属父分组中最后一个子分组
         * @param convertView 该分组中子分组视图，当视图回收利用时该参数表示被回收的视图
         * @param parent 父视图
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            //设置子分组component的内容视图及其中的TextView


            ChildViewHolder viewHolder;
            // Inflated with the parent but not attached, so the row keeps its layout parameters
            // and the list adds it itself.
            if (convertView == null) {
                // 通过从其他地方获取LayoutInflater实例创建
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                // 创建一个新的view
                convertView = inflater.inflate(R.layout.from_to_listview_item_child, parent, false);

                viewHolder = new ChildViewHolder();
                viewHolder.navigationImageView = (ImageView) convertView.findViewById(R.id.detail_img);
                viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.detail_name);
                viewHolder.line = convertView.findViewById(R.id.child_line);
                convertView.setTag(viewHolder);
            }

            viewHolder = (ChildViewHolder) convertView.getTag();
            // The child shows its group's icon and detail text, because each middle group has
            // exactly one child.
            viewHolder.navigationImageView.setImageResource(mIcons[groupPosition]);
            viewHolder.titleTxt.setText(mTextsDetail[groupPosition]);
            // Reads the live expansion state from the list instead of using a parameter.
            Boolean isgroupExpanded = mListRouteDetail.isGroupExpanded(groupPosition);
            if (isgroupExpanded) {
                viewHolder.line.setVisibility(View.VISIBLE);
            } else {
                viewHolder.line.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Logs the expansion and forwards it to the listener when one is set.
         */
        @Override
        public void onGroupExpanded(int groupPosition) {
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
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * Forwards resume to the navigation layout only after a navigation button has created one.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(mNaviStartLayout!=null)
            mNaviStartLayout.onResume();
    }

    /**
     * Callback that the expandable adapter calls with the position of an expanded group.
     */
    interface OnGroupExpandedListener {

        void onGroupExpanded(int groupPosition);
    }
    /**
     * Holds a group row's views after the first lookup so that recycled rows rebind without
     * searching again.
     */
    class GroupViewHolder {
        ImageView navigationImageView;
        TextView nameTextView;
        TextView distanceText;
        ImageView arrowImageView;
        View line;
    }

    /**
     * Holds a child row's icon, text and divider for rebinding.
     */
    class ChildViewHolder {

        ImageView navigationImageView;
        TextView titleTxt;
        View line;
    }

    /**
     * Layout that BaseFragment inflates for this screen.
     */
    @Override
    public int getLayoutResource() {
        return R.layout.frag_driving_detail;
    }
}
