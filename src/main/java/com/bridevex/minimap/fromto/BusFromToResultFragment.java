/*
 * Shows the list of bus route plans between two POIs. The fragment arguments carry a BusPaths
 * result and both endpoints; null plans are dropped, and showBusList turns each remaining plan
 * into parallel string arrays indexed by plan position (HTML route names, summaries, suggestion
 * types, display names). BusListAdapter renders those arrays. A row click hands the same arrays
 * and the chosen index to the host activity when it implements OnBusRouteSelectedListener.
 * showRunTime asks a realtime-bus service about each plan's first section and writes the returned
 * stop count into that plan's slot, so every array must be rebuilt together to keep indices
 * aligned.
 */
package com.bridevex.minimap.fromto;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.realtime_bus.BusSearchRealTimeRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.realtime_bus.CalcBusRouteRequestBuilder;
import com.bridevex.birdmap.net.ap.requester.realtime_bus.CalcBusRouteRequester;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.util.QualityHelp;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.data.busPathSection;
import com.bridevex.minimap.util.MapUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交路线方案列表
 */
public class BusFromToResultFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,MineTitleBarLayout.OnBackClickListener
{

    public static final String TAG_FRAGMENT = "BusFromToResultFragment";
    private static final String BUNDLE_BUSPATH = TAG_FRAGMENT + ".buspath";
    private static final String BUNDLE_FROMPOI = TAG_FRAGMENT + ".frompoi";
    private static final String BUNDLE_TOPOI = TAG_FRAGMENT + ".topoi";

    /**
     * Static, so every instance shares it; initData replaces it with the argument each time a view
     * is built.
     */
    public static BusPaths mCurBusPath;
    /**
     * Non-null plans in server order, built by initCurBusPaths or replaced by
     * startBusSearchRequest; the adapter, the click listener and the realtime queries all index
     * the arrays below by positions in this array.
     */
    private busPath[] mCurBusPaths = null;

    /**
     * Parallel arrays of length mCurBusPaths.length, reallocated together by showBusList; entry k
     * describes plan k.
     */
    private String[] mBusname = null;
    private String[] mBusnameMark = null;
    private String[] mDesctxt = null;
    private String[] mBuslineDesctxt = null;
    private String[] mSugtype = null;
    /**
     * Stop count from the realtime reply for plan k's first section; stays null until a reply with
     * RspCode "0" arrives.
     */
    private String[] mBusrealtime = null;
    /**
     * Start stop and raw name of each plan's first section, used as the keys of the realtime
     * query.
     */
    String[] startname = null;
    String[] realsectionname = null;

    String[] mFullname = null;
    String[] mBusshowname = null;

    String mNumber = "";
    private int mModeListIndex = 0;

    private POI mFromPoi;
    private POI mToPoi;

    HashMap<Integer, busPath[]> mBusPaths_list = new HashMap<Integer, busPath[]>();

    private MineTitleBarLayout mTitleBar = null;

    public ListView mReslistview;
    public BusListAdapter mBuslistAdapter;

    /**
     * Set only when the attached activity implements the interface; otherwise row clicks do
     * nothing.
     */
    private OnBusRouteSelectedListener mBusRouteSelectedListener = null;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        if (activity instanceof OnBusRouteSelectedListener)
        {
            mBusRouteSelectedListener = (OnBusRouteSelectedListener) activity;
        }
    }

    @Override
    public void onGoBack() {
        goBack();
    }


    public interface OnBusRouteSelectedListener
    {
        void onBusRouteSelected(POI fromPoi, POI toPoi, busPath[] busPaths, int curBusidx, String[] mBusnameMark, String mFullname[], String[] mBuslineDesctxt, String[] mSugtype, String[] mBusshowname, String[] mBusrealtime);
    }

    /**
     * Stores the plans and both endpoints as serializable arguments, which initData reads back
     * under the same keys when the view is built.
     */
    public static BusFromToResultFragment newInstance(BusPaths busPath, POI fromPoi, POI toPoi)
    {
        BusFromToResultFragment fragment = new BusFromToResultFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_BUSPATH, busPath);
        bundle.putSerializable(BUNDLE_FROMPOI, fromPoi);
        bundle.putSerializable(BUNDLE_TOPOI, toPoi);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.from_to_result;
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState)
    {
        // Arguments are read and the list view is found before showDate, which needs both
        // mCurBusPath and mReslistview.
        InitModeButtons(rootView);

        initData(getArguments());
        initView(rootView);
        showDate();
    }

    private void initData(Bundle bundle)
    {
        mCurBusPath = (BusPaths) bundle.getSerializable(BUNDLE_BUSPATH);
        mFromPoi = (POI) bundle.getSerializable(BUNDLE_FROMPOI);
        mToPoi = (POI) bundle.getSerializable(BUNDLE_TOPOI);
    }

    private void initView(View rootview)
    {
        mReslistview = (ListView) rootview.findViewById(R.id.list_bus);
        mReslistview.setOnItemClickListener(new BusItemClickListener());

        mTitleBar = (MineTitleBarLayout) rootview.findViewById(R.id.title_bar);
        mTitleBar.setOnBackClickListener(this);

    }

    private void showDate()
    {
        // mCurBusPath and its mBusPaths array must be non-null here. If every plan is null,
        // mCurBusPaths keeps its earlier value and showBusList returns without building anything.
        initCurBusPaths(mCurBusPath.mBusPaths);

        showBusList(mCurBusPaths);

        // The arrays are filled before the adapter is attached, so getCount sees them on the first
        // layout.
        mBuslistAdapter = new BusListAdapter(getActivity());
        mReslistview.setAdapter(mBuslistAdapter);
    }

    /***
     * 填充 显示公交列表的Listview的数据
     */
    private void showBusList(busPath[] aCurBusPaths)
    {
        // Empty and null inputs both return before any array is reallocated, so the previous
        // arrays are kept and no realtime query starts.
        if (aCurBusPaths != null && aCurBusPaths.length <= 0) {
            return ;
        }

        if (aCurBusPaths == null) {
            return;
        }
        int len = aCurBusPaths.length;
        mBusname = new String[len];
        mBusnameMark = new String[len];
        mDesctxt = new String[len];
        mBuslineDesctxt = new String[len];
        mSugtype = new String[len];
        mBusrealtime = new String[len];
        startname = new String[len];
        realsectionname = new String[len];
        mFullname = new String[len];
        mBusshowname = new String[len];
        for (int k = 0; k < len; k++) {
            // sb joins the section names with bus_arrow tags for the list row, and sbf joins them
            // with bus_mark tags. sbfb holds only one bus_arrow tag per non-null section. For
            // sections "1路(5站)" and "2路(3站)", sb is "1路<img src='bus_arrow'/>2路" and sbfb is two
            // arrow tags.
            StringBuffer sb = new StringBuffer();
            StringBuffer sbf = new StringBuffer();
            StringBuffer sbfb = new StringBuffer();
            for (int j = 0; j < aCurBusPaths[k].mSectionNum; j++) {
                if (aCurBusPaths[k].mPathSections[j] != null)
                {
                    // dealName keeps only the text before "(", so a name with no "(" adds an empty
                    // string.
                    String name = dealName(aCurBusPaths[k].mPathSections[j].mSectionName);
                    // Reassigned on every non-null section but always read from section 0, so each
                    // ends up holding the first section's values.
                    realsectionname[k] = aCurBusPaths[k].mPathSections[0].mSectionName;

                    startname[k] = aCurBusPaths[k].mPathSections[0].mStartName;
                    //显示不带站点数的路线
                    int indexbus = realsectionname[k].indexOf("(");
                    // The display name is the text before the first "(", for example "1路(5站)"
                    // becomes "1路"; a name with no "(" is kept whole.
                    mBusshowname[k] = indexbus >= 0 ? realsectionname[k].substring(0, indexbus) : realsectionname[k];
                    sb.append(name);
                    sbf.append(name);//两种路线，一种带箭头的，一种不带箭头的。
                    sbfb.append("<img src='bus_arrow'/>");
                    if (aCurBusPaths[k].mSectionNum > 1) {
                        // A separator is added only before the last section, so the joined string
                        // never ends with a tag.
                        if (j < aCurBusPaths[k].mSectionNum - 1) {
                            sb.append("<img src='bus_arrow'/>");
                            sbf.append("<img src='bus_mark'/>");
                        }
                    }
                }

            }
            mFullname[k] = sbfb.toString();
            mBusname[k] = sb.toString();
            mBusnameMark[k] = sbf.toString();


            // Stored as text; the adapter parses it back with Integer.parseInt, so it must stay a
            // decimal integer.
            mSugtype[k] = String.valueOf(aCurBusPaths[k].mSugType);

            int pathLength = aCurBusPaths[k].mTotalLength;
            int walklen = 0;

            busPathSection[] sectArr = aCurBusPaths[k].mPathSections;
            if (sectArr != null && sectArr.length > 0) {
                // Sums the per-section walking lengths. Each is parsed as a double and truncated,
                // so "120.7" adds 120; null or empty values are skipped. These elements are not
                // null-checked, unlike the loop above.
                for (int i = 0; i < sectArr.length; i++) {
                    if (sectArr[i].mWalkLength != null
                            && !sectArr[i].mWalkLength.equals("")) {
                        double dindex = Double
                                .parseDouble(sectArr[i].mWalkLength);
                        int dind = (int) dindex;
                        walklen = walklen + dind;
                    }

                }
            }

            // The plan-level walking length is added on top of the section sum and truncated in
            // the same way.
            if (aCurBusPaths[k].mWalkLength != null
                    && !aCurBusPaths[k].mWalkLength.equals("")) {
                double dindexdan = Double
                        .parseDouble(aCurBusPaths[k].mWalkLength);
                int dinddan = (int) dindexdan;
                walklen += dinddan;
            }

            int time = aCurBusPaths[k].mTime;

            String path_desc = "";

            // When walklen is 0 the time part is skipped and the text starts with " | 全程".
            if (walklen != 0) {
                path_desc += "约" + NaviUtilTools.getRestTime(time);
            }
            path_desc += " | 全程" + MapUtil.getLengDesc(pathLength);
            if (walklen != 0) {
                path_desc += " | 步行" + MapUtil.getLengDesc(walklen);
            }

            String buspath_desc = path_desc;
            // A cost of 2 adds " | ￥2" to mDesctxt and " | 2元" to mBuslineDesctxt; a zero or
            // negative cost leaves both without a cost part.
            if (aCurBusPaths[k].mPathCost > 0) {
                buspath_desc += " | ￥" + aCurBusPaths[k].mPathCost;
                mBuslineDesctxt[k] = path_desc + " | " + aCurBusPaths[k].mPathCost + "元";
            } else {
                mBuslineDesctxt[k] = path_desc;
            }

            mDesctxt[k] = buspath_desc;
        }
        // Runs after the arrays are rebuilt, so the query keys and result slots match the new
        // plans.
        showRunTime();
    }


    /**
     * Clears the realtime count of any plan whose list name, cut at the first ">", differs from
     * its display name. A single-section plan has no tag, so it is compared whole.
     */
    private void correctData() {



        String[] mBusname2 = new String[mBusname.length];


        for (int i = 0; i < mBusname.length; i++) {
            if (mBusname[i].contains(">")) {

                String[] name = mBusname[i].split(">");
                mBusname2[i] = name[0];
            }
            else {
                mBusname2[i] = mBusname[i];
            }
        }


        for (int i = 0; i < mBusname2.length; i++) {
            if (!mBusname2[i].equals(mBusshowname[i])) {
                mBusrealtime[i] = null;
            }

        }



    }

    /***
     *
     * 查询各方案首段线路的实时公交信息
     *
     */

    public void showRunTime() {

        // Issues one request per plan and passes the plan index, so each reply writes only its own
        // slot. The null check covers the case where showBusList never built the arrays.
        for (int i = 0; realsectionname != null && i < realsectionname.length; i++) {
            try {
                // 调用公交实时
                onRealTime("024", realsectionname[i], startname[i], i);

            } catch (IOException e) {

                e.printStackTrace();
            }

        }

        // Refreshes the list once all requests are issued; each successful reply also refreshes it
        // on its own.
        postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
                mBuslistAdapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Replaced on every onRealTime call, so it holds only the most recent builder.
     */
    BusSearchRealTimeRequestBuilder builder;

    private void onRealTime(String curcode, String sectionname, String StartName, final int index) throws IOException
    {
        builder = new BusSearchRealTimeRequestBuilder(getActivity());
        builder.setCityCode(curcode)
                .setSectionName(sectionname)
                .setStartName(StartName)
                .setTranNumber("1").build().request(new HttpTaskAp.ApListener<JSONArray>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(HttpResponseAp<JSONArray> result) {

                // Only the first object of the reply is read. Its StNumber is stored when RspCode
                // is "0"; a null input or any other code leaves the slot unchanged, and JSON
                // errors are printed and ignored.
                if (result != null)
                {
                    JSONArray arrayjson = result.getInput();
                    if (arrayjson == null) {
                        return;
                    }
                    JSONObject jsonObjectmin;
                    String StationsName;
                    String StationsNumber;
                    try
                    {

                        jsonObjectmin = arrayjson.getJSONObject(0);

                        String rspcode = jsonObjectmin.getString("RspCode");
                        if (rspcode.equals("0")) {

                            StationsName = jsonObjectmin.getString("StationName");
                            StationsNumber = jsonObjectmin.getString("StNumber");

                            mBusrealtime[index] = StationsNumber;

                            if (mBuslistAdapter != null) {

                                mBuslistAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Exception e, int result) {

            }

            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * Copies the non-null plans in order. toArray reuses the one-element array when exactly one
     * plan remains and allocates a new array otherwise. If none remain, mCurBusPaths is not
     * touched.
     */
    private void initCurBusPaths(busPath[] aTmpBusPaths)
    {
        List<busPath> path_list = new ArrayList<busPath>();
        for (busPath path : aTmpBusPaths)
        {
            if (path != null)
            {
                path_list.add(path);
            }
        }

        if(path_list.size() == 0){
            return;
        }

        mCurBusPaths = path_list.toArray(new busPath[1]);
    }

    class BusItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if(mBusRouteSelectedListener != null){
                // The row position is passed as the plan index, which works because every array
                // shares the order of mCurBusPaths.
                mBusRouteSelectedListener.onBusRouteSelected(mFromPoi,mToPoi,mCurBusPaths,position,
                        mBusnameMark,mFullname,mBuslineDesctxt,mSugtype,mBusshowname,mBusrealtime);
            }
        }

    }

    class ViewHolder
    {
        TextView mBus_name;
        ImageView mBusSugType;
        TextView mTxtTextView;
    }

    class BusListAdapter extends BaseAdapter
    {
        Context mContext = null;

        public BusListAdapter(Context context)
        {
            mContext = context;
        }

        @Override
        public int getCount()
        {
            // Returns 0 until showBusList has built the arrays at least once.
            if (mBusname == null)
                return 0;
            return mBusname.length;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.from_to_buses_list_item, null);
                holder = new ViewHolder();
                holder.mBus_name = (TextView) convertView.findViewById(R.id.bus_name);
                holder.mBusSugType = (ImageView) convertView.findViewById(R.id.bussugtype);
                holder.mTxtTextView = (TextView) convertView.findViewById(R.id.txt);
                convertView.setTag(holder);
            }
            else
            {
                // 已经缓存了该view，通过getTag()迅速调出获取数据
                holder = (ViewHolder) convertView.getTag();
            }

            // Ignores the source name, so both bus_arrow and bus_mark tags would draw the
            // bus_arrow drawable. Bounds are set to the intrinsic size because a drawable with
            // empty bounds draws nothing inside the Spanned text.
            Html.ImageGetter getter = new Html.ImageGetter()
            { // ImageGetter获取本地的资源
                @Override
                public Drawable getDrawable(String source)
                {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.bus_arrow);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            };

            // The row shows the arrow-joined route names.
            Spanned sp = Html.fromHtml(mBusname[position], getter, null);
            holder.mBus_name.setText(sp);

            // Each suggestion type picks a matching icon, but every branch, including default,
            // hides the image view.
            switch (Integer.parseInt(mSugtype[position]))
            {
                case 1:
                    holder.mBusSugType.setVisibility(View.GONE);
                    holder.mBusSugType.setImageResource(R.drawable.speedimage);
                    break;
                case 2:
                    holder.mBusSugType.setVisibility(View.GONE);
                    holder.mBusSugType.setImageResource(R.drawable.changeintolessimage);
                    break;
                case 3:
                    holder.mBusSugType.setVisibility(View.GONE);
                    holder.mBusSugType.setImageResource(R.drawable.walklessimage);
                    break;
                case 4:
                    holder.mBusSugType.setVisibility(View.GONE);
                    holder.mBusSugType.setImageResource(R.drawable.comfortable);
                    break;
                default:
                    holder.mBusSugType.setVisibility(View.GONE);
                    break;
            }

            holder.mTxtTextView.setText(mDesctxt[position]);

            return convertView;
        }

    }

    class ByCountComparator implements Comparator<busPath>
    {
        public int compare(busPath helloItem, busPath helloItem1)
        {
            // Orders plans by ascending section count; a plan with 2 sections comes before one
            // with 3.
            return helloItem.mSectionNum - helloItem1.mSectionNum;
        }
    }

    class ByWalkLongComparator implements Comparator<busPath>
    {
        public int compare(busPath helloItem, busPath helloItem1)
        {
            // Total walking is start plus end plus the truncated plan-level walk. For example, 100
            // + 50 + "30.9" gives 180, which against 200 returns -1. Only the sign of the
            // difference is returned.
            int a = helloItem.mStartWalkLength + helloItem.mEndWalkLength;
            int b = helloItem1.mStartWalkLength + helloItem1.mEndWalkLength;
            if (helloItem.mWalkLength != null
                    && !helloItem.mWalkLength.equals("")) {
                double dindex = Double
                        .parseDouble(helloItem.mWalkLength);
                a = a + (int) dindex;
            }
            if (helloItem1.mWalkLength != null
                    && !helloItem1.mWalkLength.equals("")) {
                double dindex = Double
                        .parseDouble(helloItem1.mWalkLength);
                b = b + (int) dindex;
            }

            int walkl = a - b;
            if (walkl > 0)
            {
                return 1;
            }
            else
            {
                if (walkl < 0)
                    return -1;
                else
                    return 0;
            }
        }
    }

    /**
     * Requests new plans from the located city for the given method. Cancelling the dialog aborts
     * the request, and the callbacks run on the main looper.
     */
    private void startBusSearchRequest(final int method, final boolean needGauge)
    {

        final CustomWaitingDialog waitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), true, null);


        final CalcBusRouteRequester requester = new CalcBusRouteRequestBuilder(getActivity())
                .useLocCityCode()
                .setMethod(method)
                .setStartPoint(mFromPoi.getPoint())
                .setEndPoint(mToPoi.getPoint())
                .build();
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                requester.abort();
            }
        });

        requester.request(new HttpTaskAp.ApListener<BusPaths>()
        {
            @Override
            public void onStart()
            {
                if (needGauge) {
                    waitingDialog.show();
                }
                // Starts quality timer slot 2, which getQualityTime(2) reads back when the request
                // finishes.
                QualityHelp.instance().setStartQualityTime(2);
                ChaMaUtil.instance().monEventStart(getActivity(),"DRL","公交路线","","","","","", "");
            }

            @Override
            public void onFinished(HttpResponseAp<BusPaths> result)
            {
                if (result != null)
                {
                    BusPaths mPaths = result.getInput();
                    if (mPaths != null)
                    {
                        // These plans are not null-filtered the way initCurBusPaths filters them,
                        // and mBusPaths must be non-null for the length check.
                        mCurBusPaths = mPaths.mBusPaths;
                        // Only method 3 with two or more plans is re-sorted, by total walking with
                        // shortest first.
                        if (mCurBusPaths.length > 1 && method == 3)
                        {
                            Arrays.sort(mCurBusPaths, new ByWalkLongComparator());
                        }
                        // Rebuilds every parallel array, and showRunTime re-queries realtime
                        // counts for the new plans.
                        showBusList(mCurBusPaths);
                    }
                    else
                    {
                        Toast.makeText(getActivity(), R.string.route_request_null, Toast.LENGTH_SHORT).show();
                    }


                    // 质量监控
                    String sQyalityTime = QualityHelp.instance().getQualityTime(2) + "ms";
                    QualityMonitoringRecorder.instance().putQualityInfo(2, 0, sQyalityTime);
                    ChaMaUtil.instance().monEventEnd(getActivity(),"DRL","公交路线");
                }
                else
                {
                    Toast.makeText(getActivity(), R.string.route_request_null, Toast.LENGTH_SHORT).show();

                    // 质量监控
                    QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
                }

            }

            @Override
            public void onError(Exception e, int code)
            {
                Toast.makeText(getActivity(), R.string.search_bus_error, Toast.LENGTH_SHORT).show();
                // 质量监控
                QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
            }

            @Override
            public void onEnd()
            {
                // The dialog is dismissed only when onStart showed it.
                if (needGauge) {
                   waitingDialog.dismiss();
                }
                String sQyalityTime = QualityHelp.instance().getQualityTime(2) + "ms";
                QualityMonitoringRecorder.instance().putQualityInfo(2, 0, sQyalityTime);
                ChaMaUtil.instance().monEventEnd(getActivity(),"DRL","公交路线");
            }
        }, Looper.getMainLooper());

    }



    private void InitModeButtons(View v)
    {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {

    }

    @Override
    public void onStart()
    {
        super.onStart();
        SharedPreferences contextPre2 = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        int type = contextPre2.getInt("BusLineType", 99);

        // When getAPNType returns -1, a toast is shown instead of re-querying. Otherwise the
        // realtime counts are refreshed each time the fragment starts.
        if (MapStatic.getAPNType() == -1)
        {
            Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_SHORT).show();
        }
        else
        {
            showRunTime();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // 重置公交路线类型
        SharedPreferences contextPre = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = contextPre.edit();
        editor.putInt("BusLineType", 99);
        editor.commit();
    }



    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {

    }

    /**
     * Returns the text before the first "(" only when something follows that "(": "1路(5站)" gives
     * "1路", while "1路", "1路(" and "(5站)" all give "". The input must be non-null.
     */
    public String dealName(String strDeal) {//处理站数为null的情况
        if (strDeal.indexOf("(") >= 0) {
            String[] strings = strDeal.split("\\(");
            String strReturn = "";
            if (strings.length > 1) {
                strReturn = strings[0];
                return strReturn;
            }
        }
        return "";
    }
}
