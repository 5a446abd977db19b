/*
 * Shows a walking route between two named points. It reads the start and end points from the
 * fragment arguments, takes the current route and its turn-by-turn guides from the MapNavi
 * instance, and fills a header with time and distance. Below that is a list with one row per
 * guide, framed by a start row and an end row. initData must run before initView, because the
 * header, the list adapter and the click handlers all read mStartPoint, mEndPoint, mPath and
 * mGuides. Tapping a row or the preview text opens a step detail fragment, and the two buttons
 * request a walking route and then start real or simulated walking guidance toward the end point.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.ui.fragment.MapWalkRouteDetailFragment;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.route.walk.WalkRouteRequestLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the preview text and both navigation buttons, and as the
 * title bar's back and right-button listener.
 */
public class WalkDetailFragment extends BaseFragment implements
        View.OnClickListener, MineTitleBarLayout.OnBackClickListener,
        MineTitleBarLayout.OnRightBtnClickedListener {
    /*bundle key*/
    private static final String BUNDLE_START_POINT = "BUNDLE_START_POINT";
    private static final String BUNDLE_END_POINT = "BUNDLE_END_POINT";
    private static final String BUNDLE_START_POI = "BUNDLE_START_POI";
    private static final String BUNDLE_END_POI = "BUNDLE_END_POI";
    private static final String BUNDLE_START_NAME = "BUNDLE_START_NAME";
    private static final String BUNDLE_END_NAME = "BUNDLE_END_NAME";

    public static final String TAG_FRAGMENT = "DriveDetailFragment";
    private RightImageBtnTitleBar mBtnTitleBar;
    private TextView mWalkdpreview, mWalklineddinstance, mWalklineddinstancetan,
            mWalklinestart, mWalklineend;
    private View mSimnavi;
    private Button mTxtNavistart;
    /**
     * Set from the arguments in initData, which may rewrite their names. Their coordinates feed
     * both the route request and the guidance target.
     */
    private NaviPoint mStartPoint, mEndPoint;
    private ListView walkListView;
    /**
     * Replaced with a new instance on each successful route request; it is what starts walking
     * guidance.
     */
    private NaviStartLayout mNaviStartLayout;


    /**
     * 步行路线item点击监听
     */
    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

        // The row tag is the adapter position set in getView. So the start row gives step 0 and
        // the end row gives mGuides.size() + 1, which onDetail clamps.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            int step = 0;
            try {
                String tag = view.getTag().toString();
                step = Integer.parseInt(tag);
            } catch (Exception e) {
                // A row without a tag, or with a non-numeric tag, throws above and the click is
                // then ignored.
                return;
            }
            onDetail(step);
        }
    };

    /**
     * 构造
     *
     * @param startPos 起点
     * @param endPos   终点
     * @return
     */
    public static WalkDetailFragment newInstance(NaviPoint startPos, NaviPoint endPos) {
        // Only the two points are stored here; their names are cleaned up later, in initData.
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_START_POINT, startPos);
        args.putParcelable(BUNDLE_END_POINT, endPos);

        WalkDetailFragment walkDetailFragment = new WalkDetailFragment();
        walkDetailFragment.setArguments(args);
        return walkDetailFragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.walkline_layout;
    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
        // Order matters: initView and the adapter read the points, the path and the guide list
        // that initData loads.
        initData();
        initView(rootView);
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
    }

    private void initData() {
        // getArguments and both points must be non-null, since their names are read right after.
        mStartPoint = (NaviPoint) getArguments().getParcelable(BUNDLE_START_POINT);
        mEndPoint = (NaviPoint) getArguments().getParcelable(BUNDLE_END_POINT);

        String endPos = mEndPoint.getName();
        // A name with "^" after its first character is shown with its first two segments joined by
        // a space. For example, "Park^Gate" becomes "Park Gate" and "A^B^C" becomes "A B". A name
        // starting with "^" is left as is.
        if (endPos.indexOf("^") > 0) {
            // The -1 limit keeps a trailing empty segment, so "A^" splits into two parts and
            // becomes "A " instead of failing on ends[1].
            String[] ends = mEndPoint.getName().split("\\^", -1);
            mEndPoint.setName(ends[0] + " " + ends[1]);
        }
        String startPos = mStartPoint.getName();
        if (startPos.indexOf("^") > 0) {
            String[] ends = mStartPoint.getName().split("\\^", -1);
            mStartPoint.setName(ends[0] + " " + ends[1]);
        }

        //获取MapNavi实例
        MapNavi mapNavi = MapNavi.getInstance(getContext());
        //通过MapNavi实例获得当前导航路线
        mPath = mapNavi.getNaviPath();
        mGuides = mapNavi.getNaviGuideList();
        // The raw guide list is replaced by its merged form. Every row count, step index and row
        // text below is based on this merged list.
        mGuides = NaviDescriptionHelper.mergeMapNaviGuide(mGuides);

    }

    private void initView(View v) {
        mWalklinestart = (TextView) v.findViewById(R.id.walklinestart);
        mWalklinestart.setText(mStartPoint.getName());
        mWalklineend = (TextView) v.findViewById(R.id.walklineend);
        mWalklineend.setText(mEndPoint.getName());
        mWalklineddinstance = (TextView) v.findViewById(R.id.walklinedinstance);
        // Fills the first header view with the total time text and the second with the total
        // length text.
        mWalklineddinstance.setText(getDistanceInfo());
        mWalklineddinstancetan = (TextView) v.findViewById(R.id.walklinedinstance_tan);
        mWalklineddinstancetan.setText(getDistanceInfotan());
        mWalkdpreview = (TextView) v.findViewById(R.id.dpreview);
        mWalkdpreview.setOnClickListener(this);
        mBtnTitleBar = (RightImageBtnTitleBar) v.findViewById(R.id.titlebar);
        mBtnTitleBar.setTitleName(getActivity().getResources().getString(R.string.title_walk));
        mBtnTitleBar.setOnBackClickListener(this);
        mBtnTitleBar.setImageBtnOnclickListenner(this);

        //为详情面板提供适配器及监听
        walkListView = (ListView) v.findViewById(R.id.walkroute_detail);
        // A transparent cache color hint stops the list from painting a solid background behind
        // its rows while scrolling.
        walkListView.setCacheColorHint(Color.TRANSPARENT);
        // The adapter reads mGuides as soon as the list asks for rows, so this must come after
        // initData.
        walkListView.setAdapter(new WalkPathListAdapter(getContext()));
        walkListView.setOnItemClickListener(mOnItemClick);

        //模拟导航与开始导航
        mSimnavi = v.findViewById(R.id.simnavistart);
        mSimnavi.setOnClickListener(this);
        mTxtNavistart = (Button) v.findViewById(R.id.dnavistart);
        mTxtNavistart.setOnClickListener(this);
    }

    private String getDistanceInfo() {
        StringBuilder sb = new StringBuilder();
        // Despite the method name, the text is the route time: "约" followed by
        // RouteHelper.formatTime of the path's total time.
        sb.append("约").append(RouteHelper.formatTime(mPath.getAllTime()));
        return sb.toString();
    }

    private String getDistanceInfotan() {
        StringBuilder sb = new StringBuilder();
        // Total route length, formatted by RouteHelper.formatDistance.
        sb.append(RouteHelper.formatDistance(mPath.getAllLength()));
        return sb.toString();
    }


    private void onDetail(int step) {
        if (null != mGuides) {
            // Steps above the guide count are clamped to it, so the end row (mGuides.size() + 1)
            // becomes mGuides.size(). The preview passes -1, which goes through unchanged. Nothing
            // opens when mGuides is null.
            if (step > mGuides.size()) {
                step = mGuides.size();
            }
            // The detail fragment gets both points, the step, and walking texts built from the
            // same merged guide list.
            goFragment(MapWalkRouteDetailFragment.newInstance(mStartPoint, mEndPoint, step,
                    NaviDescriptionHelper.getWalkNaviTexts(mGuides),null),
                    "MapWalkRouteDetailFragment", "MapWalkRouteDetailFragment");
        }
    }

    private List<MapNaviGuide> mGuides;
    private MapNaviPath mPath;

    /**
     * Builds one text per list row. Index 0 is the start, indices 1 to len are the guides, and len
     * + 1 is the end, matching getCount. With 3 guides the array has 5 entries.
     */
    private String[] getNaviTexts() {
        getResources().getColor(R.color.v2_list_font_color1);
        int len = mGuides.size();
        String[] naviInfos = new String[len + 2];
        naviInfos[0] = new String("起点(" + mStartPoint.getName() + ")");
        for (int i = 0; i < len; i++) {
            MapNaviGuide step = mGuides.get(i);
            String dir = step == null ? "" : RouteHelper.formatWalkTurn(step.getIconType());
            String name = step.getName();
            // A missing or empty road name is replaced by "无名道路".
            if (name == null || name.length() == 0) {
                name = "无名道路";
            }
            String type = "";
            // "步行" is appended only when the name does not already end with it, so it never
            // appears twice.
            if (!name.endsWith("步行")) {
                type = "步行";
            }
            String len1 = RouteHelper.formatDistance(step.getLength());
            naviInfos[i + 1] = new String(dir + "进入" + name + type + len1);
            // The last guide (entry 3 in the 3-guide example) keeps only its turn text, without
            // road name or distance.
            if (((i) == (len - 1))) {
                naviInfos[i + 1] = new String(dir);
            }
        }
        naviInfos[len + 1] = new String("终点(" + mEndPoint.getName() + ")");
        return naviInfos;
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.simnavistart:
                onSimNavi();
                break;
            case R.id.dnavistart:
                onRealNavi();
                break;
            case R.id.dpreview:
                // The preview text opens the detail with step -1 rather than a row's step.
                onDetail(-1);
                break;
            default:
                break;
        }
    }

    /**
     * 真实导航
     */
    private void onRealNavi() {
        // A walking route is requested first. Guidance starts only in the success callback, and a
        // failure shows a try-again toast.
        WalkRouteRequestLayout request = new WalkRouteRequestLayout(getActivity(),
                new WalkRouteRequestLayout.Notifier() {
                    @Override
                    public void onRequested() {
                        mNaviStartLayout = new NaviStartLayout(getActivity());
                        LatLng targetLocation = new LatLng(mEndPoint.getLatitude(),
                                mEndPoint.getLongitude());
                        // false here marks real guidance; onSimNavi makes the same call with true.
                        mNaviStartLayout.startWalk(targetLocation,
                                false);
                    }

                    @Override
                    public void onRequestfailed() {
                        Toast.makeText(getActivity(),
                                R.string.navi_filed_tryagain,
                                Toast.LENGTH_SHORT).show();
                    }
                });

        // The request runs from the start point's name and coordinates to the end point's name and
        // coordinates.
        request.request(mStartPoint.getName(), new LatLng(mStartPoint.getLatitude(),
                        mStartPoint.getLongitude()), mEndPoint.getName(),
                new LatLng(mEndPoint.getLatitude(), mEndPoint.getLongitude()));
    }

    /**
     * 模拟导航
     */
    private void onSimNavi() {
        // Same request flow as onRealNavi; only the flag passed to startWalk differs.
        WalkRouteRequestLayout request = new WalkRouteRequestLayout(getActivity(),
                new WalkRouteRequestLayout.Notifier() {
                    @Override
                    public void onRequested() {
                        mNaviStartLayout = new NaviStartLayout(getActivity());
                        LatLng targetLocation = new LatLng(mEndPoint.getLatitude(),
                                mEndPoint.getLongitude());
                        mNaviStartLayout.startWalk(targetLocation, true);
                    }

                    @Override
                    public void onRequestfailed() {
                        Toast.makeText(getActivity(),
                                R.string.navi_filed_tryagain,
                                Toast.LENGTH_SHORT).show();
                    }
                });

        request.request(mStartPoint.getName(), new LatLng(mStartPoint.getLatitude(),
                        mStartPoint.getLongitude()), mEndPoint.getName(),
                new LatLng(mEndPoint.getLatitude(), mEndPoint.getLongitude()));

    }

    /**
     * 返回
     */
    @Override
    public void onGoBack() {
        // The title bar's back button delegates to the base fragment's goBack.
        goBack();
    }


    /**
     * 右键返回路线规划
     *
     * @param button
     */
    @Override
    public void onRightBtnClicked(View button) {
        // Goes back through the back stack using the "RoutePlan" tag and the count 3, both handled
        // by the base class.
        backFragmentByBackStack("RoutePlan", 3);
    }

    /**
     * 适配器
     */
    class WalkPathListAdapter extends BaseAdapter {


        /**
         * Row views keyed by position as a string. Each row is inflated once and then returned for
         * that position every time; convertView is never used.
         */
        private Map<String, View> mViewCacher = new HashMap<String, View>();

        public WalkPathListAdapter(Context context) {

        }

        @Override
        public int getCount() {
            // Two rows beyond the guides: the start at 0 and the end at the last position.
            // Requires mGuides to be non-null.
            return mGuides.size() + 2; //+起点，终点
        }

        @Override
        public Object getItem(int position) {
            // Both item and id are just the position; the click listener reads the view tag
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = mViewCacher.get("" + position);
            if (v == null) {
                String direction = "";
                String distanceString;
                String startName = ("起点(" + mStartPoint.getName() + ")");
                String endName = ("终点 (" + mEndPoint.getName() + ")");
                int iconType = R.drawable.icon_route_detail_start;

                // Position decides the row type: 0 is the start, getCount() - 1 is the end, and
                // any other position shows guide position - 1.
                if (position == 0) {
                    //起点
                    distanceString = "";
                    iconType = R.drawable.icon_route_detail_start;//起点图标
                } else if (position == getCount() - 1) {
                    //终点
                    distanceString = "";
                    iconType = R.drawable.icon_route_detail_end;//终点图标
                } else {
                    // With 3 guides, positions 1 to 3 map to guides 0 to 2.
                    int step = position - 1;
                    MapNaviGuide st = mGuides.get(step);
                    String start = "从" + startName + "出发，";
                    String end = "到达" + endName;
                    direction = "";
                    String name = st.getName();
                    if (null != name && !name.equals("") && !name.equals("无名道路")) {
                        direction += "沿" + name;
                    }
                    String distance = "";
                    if (0 != st.getLength()) {
                        distance += "步行";
                        distance += RouteHelper.formatDistance(st.getLength());
                        distance += "后";
                    }

                    direction += distance;
                    direction += RouteHelper.formatWalkTurn(st.getIconType());
                    if (position == 1) {
                        direction = start + direction;
                    } else if (position == getCount() - 2) {
                        direction += end;
                    }
                    // Guide rows get a "预计 " line built from the guide's time and length. Start
                    // and end rows leave it empty, which hides that view below.
                    distanceString = "预计 "
                            + RouteHelper.formatWalkTime(st.getTime(), st.getLength());

                    // The guide's turn type picks the row icon, replacing the default start icon.
                    iconType = RouteHelper.formatWalkTurnIcon(st.getIconType());
                }


                View vv = getActivity().getLayoutInflater().inflate(
                        R.layout.walk_route_segment_item, null);
                TextView directionView = (TextView) vv.findViewById(R.id.walk_segment_derection);
                TextView distanceStringView = (TextView) vv.findViewById(R.id.walk_segment_distance);
                ImageView directionIconView = (ImageView) vv.findViewById(R.id.walk_segment_image);

                // Only the start row gets the navi_start text color.
                if (position == 0) {
                    directionView.setTextColor(getResources().getColor(
                            R.color.navi_start));
                }
                // The shown text is taken from getNaviTexts at the same position, so it and
                // getCount must agree on the start, guides, end layout.
                directionView.setText(getNaviTexts()[position]);
                if (null == distanceString || distanceString.equals("")) {
                    distanceStringView.setVisibility(View.GONE);
                } else {
                    distanceStringView.setText(distanceString);
                }
                directionIconView.setImageResource(iconType);

                // The click listener parses this position tag back into the step passed to
                // onDetail.
                vv.setTag(position);
                v = vv;
                mViewCacher.put("" + position, v);
            }
            return v;
        }
    }
}
