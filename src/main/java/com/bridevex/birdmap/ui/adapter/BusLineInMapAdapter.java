/*
 * Lists alternative bus routes between a start and an end POI as a horizontal list, one row per
 * busPath. Names, descriptions, strategy types and real-time values are read from parallel arrays
 * at the same position. Each row shows a serial number, the route name rendered from HTML with
 * inline drawables, the description, an optional coloured real-time arrival line and a total
 * station count. notifyStationData sends one request per line name, and each response adds its
 * station count to mTotalSta and refreshes the list; a request id discards responses from an
 * earlier call. Row clicks hand the route arrays to OnBusRouteInterActListener, either for the
 * route detail or with a segment list built by getSegmentBusLineData.
 */
package com.bridevex.birdmap.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.realtime_bus.CalcBusStationRequesBuilder;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.ui.HorizontalAdapter;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.BusStation;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.data.busPathSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusLineInMapAdapter extends HorizontalAdapter<BusLineInMapAdapter.BusLineViewHolder> {

    private POI mFromPoi;
    private POI mToPoi;
    private busPath[] mBusPath = null;
    private int mIndex;
    private String[] mName;
    private String[] mDesc;
    private String[] mType;
    private String[] mFullname;
    private String[] mBusShowName;
    private List<String> mSendObjectList;
    private int mSectionNum = 0;
    private busPathSection[] mPathSectionn;
    private busPathSection[] mPathSection;
    private List<String> mDetailList;
    private String[] disStation;
    private String[] mBusRealNum;
    /**
     * Sum of station counts over the responses for the latest notifyStationData call; the same
     * value is shown on every row.
     */
    private int mTotalSta = 0;
    /**
     * Incremented by each notifyStationData call; a response is counted only while the id it
     * captured still matches.
     */
    private int mStationRequestId = 0;

    private OnBusRouteInterActListener mOnBusRouteResultListener = null;

    private Context mContext;

    public BusLineInMapAdapter() {

    }

    /**
     * The name, description, type and show-name arrays are read at each row's position, so they
     * need at least as many entries as busPath; mBusRealNum may be null, which hides the arrival
     * line on every row.
     */
    public BusLineInMapAdapter(POI frompoi, POI topoi, busPath busPath[],
                               int index, String[] linetype, String[] busname, String[] fullname, String[] desc, OnBusRouteInterActListener listener, Context context,String[] mBusShowName,String[] mBusRealNum) {
        mBusPath = busPath;
        mIndex = index;
        mName = busname;
        mFullname = fullname;
        mDesc = desc;
        mFromPoi = frompoi;
        mToPoi = topoi;
        mOnBusRouteResultListener = listener;
        mContext = context;
        mType = linetype;
        this.mBusShowName = mBusShowName;
        this.mBusRealNum = mBusRealNum;


    }

    /**
     * Replaces only the route array; the parallel name, description and type arrays are kept, so
     * they must still match the new routes by position.
     */
    public void notifyNavigationResultChanged(busPath[] busPath) {
        mBusPath = busPath;
        this.notifyDataSetChanged();
    }

    @Override
    public int getRealItemCount() {
        return mBusPath == null?0:mBusPath.length;
    }

    @Override
    public void onRealBindViewHolder(BusLineViewHolder viewHolder, final int position) {

        String busName = mName[position];
        String desc = mDesc[position];
        SpannableString busshowname = null;
        // A row with a real-time value shows the arrival line: the value 0 picks the wording for a
        // bus about to arrive, and any other value is shown as the number of stops still to go.
        if(mBusRealNum != null && mBusRealNum[position] != null){
            viewHolder.mTxt_BusLineSit.setVisibility(View.VISIBLE);
        if(mBusRealNum[position].equals("0")){
            String systring = mBusShowName[position] +" 即将 到达出发车站";
            busshowname = new SpannableString(systring);
            // The fixed suffix after the show name is ten characters long, so the span from length
            // minus 9 to length minus 7 colours the two characters right after its first space.
            ForegroundColorSpan redSpan=new ForegroundColorSpan(mContext.getResources().getColor(R.color.navi_start));
            //前景色的位置
            busshowname.setSpan(redSpan, busshowname.length() - 9, busshowname.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            String systring = mBusShowName[position] +" 还有"+mBusRealNum[position]+"站 到达出发车站";
            busshowname = new SpannableString(systring);
            // The suffix after the count is eight characters, so the span starts at length minus 8
            // minus the count's length and ends one character past the count; with count 3 it
            // colours the digit and the character after it.
            ForegroundColorSpan redSpan=new ForegroundColorSpan(mContext.getResources().getColor(R.color.navi_start));
            //前景色的位置
            busshowname.setSpan(redSpan, busshowname.length() - mBusRealNum[position].length() - 8, busshowname.length() - 7,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        }else {
            viewHolder.mTxt_BusLineSit.setVisibility(View.GONE);
        }
        // The icon uses the same value but is also hidden for an empty string, while the arrival
        // line checks only for null.
        viewHolder.setRealImageVisibility(mBusRealNum != null ? mBusRealNum[position] : null);

        String BustotalSta = null;
        // The total is written only once some response has made it non-zero.
        if (mTotalSta != 0) {
            BustotalSta = "(" + mTotalSta + "站)";
            viewHolder.mTxt_totalSta.setText(BustotalSta);
        }
        viewHolder.setData(busshowname,desc);
        // Image tags in the route name are resolved by their source name to a drawable of the same
        // name through getResourceId, then bounded to the drawable's intrinsic size so it draws
        // inline.
        viewHolder.setBusName(Html.fromHtml(busName, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = mContext.getResources().getDrawable(
                        getResourceId(source));
                d.setBounds(0, 0, d.getIntrinsicWidth(),
                        d.getIntrinsicHeight());
                return d;
            }
        }, null));
        viewHolder.setSerialNumber(position+1+".");

        // The type string is parsed as an int for setImage; a non-numeric value throws
        // NumberFormatException here.
        int j = Integer.parseInt(mType[position].toString());
        viewHolder.setImage(j);
        // Read after setData, so this holds the row's own arrival text, or an empty string when no
        // arrival line was built; both click handlers use this captured copy.
        final String realStr = viewHolder.mTxt_BusLineSit.getText().toString();
        viewHolder.descClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnBusRouteResultListener!=null){
                    mOnBusRouteResultListener.onBusRouteDetail(mFromPoi,mToPoi,mBusPath,position,mName,mDesc,mType,realStr,mTotalSta);
                }
            }
        });

        viewHolder.segmentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The segment list is built from the route at the clicked position, which the
                // callback also receives.
                mDetailList = getSegmentBusLineData(mBusPath[position]);
                if(mOnBusRouteResultListener!=null && mDetailList != null){
                    // The arrival text and the station total are stored with a synchronous commit
                    // before the listener is called.
                    SharedPreferences sp = mContext.getSharedPreferences("SharedPreferences", mContext.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("realdata", realStr);
                    editor.putInt("realnum", mTotalSta);
                    editor.commit();
                    mOnBusRouteResultListener.onBusRouteSegment(mFromPoi,mToPoi,mBusPath,position,mName,mDesc,mType,mDetailList);
                }
            }
        });
    }

    public busPath getItem(int position) {
        return mBusPath[position];
    }
    @Override
    public BusLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_route_inmap_item_layout,null);
        return new BusLineViewHolder(v);
    }

    /**
     * Emits a start line, then for each section an optional walk line and a ride line, then an
     * optional final walk and an arrival line. Walk times are seconds divided by 60 with integer
     * division, so 150 gives 2 minutes. Two sections with walks before both and at the end give 1
     * + 2 * 2 + 1 + 1 = 7 lines.
     */
    private List<String> getSegmentBusLineData(busPath bus) {
        mPathSectionn = bus.mPathSections;//分段信息
        mSectionNum = bus.mSectionNum;//总分段数
        //分段信息列表
        mSendObjectList = new ArrayList<>();
        mSendObjectList.add("从" + mFromPoi.getmName() + "出发");// 添加参数对象
        int time = 0;
        // The loop runs mSectionNum times, so mPathSections must hold at least that many entries.
        for (int i = 0; i < mSectionNum; i++) {
            if (mPathSectionn[i].mWalkLength != null && !mPathSectionn[i].mWalkLength.equals("")) {
                time = (Integer.parseInt(mPathSectionn[i].mWalkTime.toString())) / 60;// 获取步行时间
                mSendObjectList.add("步行" + mPathSectionn[i].mWalkLength + "米 约" + time + "分钟到达" + mPathSectionn[i].mStartName);
            }
            mSendObjectList.add(mPathSectionn[i].mStartName + "上车<乘坐" + mPathSectionn[i].mSectionName + "经过" + mPathSectionn[i].mStationNum + "站>" + mPathSectionn[i].mEndName + "下车");
        }
        if (bus.mWalkLength != null && !bus.mWalkLength.equals("")) {
            time = Integer.parseInt(bus.mWalktime) / 60;// 获取步行时间
            mSendObjectList.add("步行" + bus.mWalkLength + "米 约" + time + "分钟");
        }
        mSendObjectList.add("到达" + mToPoi.getmName());
        return mSendObjectList;
    }

    /**
     * Resets the total and bumps the request id first, so responses from an earlier call are
     * ignored. When getAPNType returns -1 no request is sent and the total stays 0. Only data
     * containing '>' is split: "A>B" sends two requests whose counts add up, while a single name
     * sends none.
     */
    public void notifyStationData(String stationdata) {
        mTotalSta = 0;
        mStationRequestId++;
        if(MapStatic.getAPNType() == -1) {
            return;
        }
        if (stationdata.contains(">")) {
            List<String> names = new ArrayList<String>(Arrays.asList(stationdata.split(">")));
            if(names == null){
                return;
            }
            // Fixed city code sent with every station request.
            String cityCode = "024";
            for (int i = 0; i < names.size(); i++) {
                getTotalStaNum(names.get(i), cityCode);
            }
        }
    }

    /**
     * Swaps the real-time array without notifying the list; rows change on their next bind.
     */
    public void notifyRealData(String[] realdata) {
        mBusRealNum = realdata;
    }

    /**
     * 根据线路名请求站点，累加站点总数
     */
    private void getTotalStaNum(String busline,String cityCode) {
        // Compared on the response, so only results from the latest notifyStationData call change
        // the total.
        final int requestId = mStationRequestId;
        new CalcBusStationRequesBuilder(mContext).setBusName(busline).setCityCode(cityCode).build().request(new ApHandlerListener<Context, BusStation>(mContext){
            @Override
            public void onUIFinished(HttpResponseAp<BusStation> httpResponseAp) {
                if(requestId != mStationRequestId) return;
                BusStation busStation = httpResponseAp.getInput();
                if(busStation == null) return;
                disStation = busStation.mBusStationName;
                // A missing name array counts as zero but still refreshes the list; errors and
                // null inputs add nothing.
                if(disStation == null){
                    disStation = new String[0];
                }
                // Each response adds its own count, so the sum does not depend on arrival order. A
                // response from an earlier call of notifyStationData is ignored above.
                mTotalSta = mTotalSta + disStation.length;
                notifyDataSetChanged();
            }
            @Override
            public void onUIStart() {}
            @Override
            public void onUIError(Exception e, int errorCode) {
            }
            @Override
            public void onUIEnd() {}
        });
    }

    /**
     * Looks up the static field of that name in R.drawable by reflection and parses its value as
     * the id; any failure, such as an unknown name, is printed and yields 0.
     */
    public int getResourceId(String name) {
        try {
            return Integer.parseInt(R.drawable.class.getField(name).get(null).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public HorizontalAdapter clearAllData() {
        // Nothing is cleared; the adapter returns itself for chaining.
        return this;
    }


    public static class BusLineViewHolder extends RecyclerView.ViewHolder {

        private View mLayoutDetail = null; // 线路详细详细图布局；实时显示图布局
        private TextView mTxt_BusName = null; // 换乘的公交名称
        private TextView mTxt_SerialNumber;//序列号
        private TextView mTxt_BusLineSit = null; // 实时公交到站描述
        private TextView mTxt_BusLineDesc = null; // 乘车路径说明
        private View mTxt_BusLineDetail = null; // 公交线路详情布局
        private View mLayout_BusLineSegment = null; // 查看详细信息
        private ImageView mImage_BusLineStg = null;
        private ImageView mImage_bus_route_strategy; // 公交策略图标
        private ImageView routinmapimage;
        private LinearLayout mBusAddViewLayout;
        private TextView mTxt_totalSta;

        public BusLineViewHolder(View itemView) {
            super(itemView);
            // 主布局、布局；实时布局图标布局
            mLayoutDetail = itemView.findViewById(R.id.layout_detail);
            // 公交名称
            mTxt_BusName = (TextView) itemView.findViewById(R.id.txt_bus_route_busid);
            // 线路序号
            mTxt_SerialNumber = (TextView) itemView.findViewById(R.id.serialnumber);
            //站点总数
            mTxt_totalSta = (TextView) itemView.findViewById(R.id.total_station);
            // 实时公交到站描述
            mTxt_BusLineSit = (TextView) itemView.findViewById(R.id.txt_bus_route_desc);
            // 分段描述
            mTxt_BusLineDesc = (TextView) itemView.findViewById(R.id.txt_bus_route_instan);
            // 公交线路详情布局
            mTxt_BusLineDetail = itemView.findViewById(R.id.layout_busroute_detail);
            // 分段线路详情布局
            mLayout_BusLineSegment = itemView.findViewById(R.id.llayout_bus_route_segment);
            //策略图标
            mImage_bus_route_strategy = (ImageView) itemView.findViewById(R.id.image_bus_route_strategy);
            //实时显示图标
            routinmapimage = (ImageView) itemView.findViewById(R.id.routinmapimage);
            //添加图标View布局
            mBusAddViewLayout = (LinearLayout) itemView.findViewById(R.id.addviewlayoutbus);


        }

        public void toggleViewVisible(int id, boolean visible) {
            itemView.findViewById(id).setVisibility(visible? View.VISIBLE : View.GONE);
        }

        public void setData(SpannableString busshowname,String desc){

            mTxt_BusLineSit.setText(busshowname);
            mTxt_BusLineDesc.setText("" + desc);
        }

        public void setBusName(CharSequence charSequence){
            this.mTxt_BusName.setText(charSequence);
        }

        public void setSerialNumber(String serialNumber){
            this.mTxt_SerialNumber.setText(serialNumber);
        }

        /**
         * The icon appears only for a non-null, non-empty real-time value.
         */
        public void setRealImageVisibility(String realdata){
            if(realdata!=null && !realdata.equals("")){
                routinmapimage.setVisibility(View.VISIBLE);
            }else {
                routinmapimage.setVisibility(View.GONE);
            }
        }

        /**
         * Every branch leaves the strategy icon hidden; types 1 to 4 also assign their drawable,
         * and any other type only hides it.
         */
        public void setImage(int j){
            switch (j) {
                case 1:
                    // 最少时间
                    mImage_bus_route_strategy.setVisibility(View.GONE);
                    mImage_bus_route_strategy.setImageResource(R.drawable.speedimage);
                    break;
                case 2:
                    // 最少换乘
                    mImage_bus_route_strategy.setVisibility(View.GONE);
                    mImage_bus_route_strategy.setImageResource(R.drawable.changeintolessimage);
                    break;
                case 3:
                    // 最少步行量
                    mImage_bus_route_strategy.setVisibility(View.GONE);
                    mImage_bus_route_strategy.setImageResource(R.drawable.walklessimage);
                    break;
                case 4:
                    mImage_bus_route_strategy.setVisibility(View.GONE);
                    mImage_bus_route_strategy.setImageResource(R.drawable.comfortable);
                    break;
                default:
                    mImage_bus_route_strategy.setVisibility(View.GONE);
                    break;
            }
        }


        public void setStrategy(int j){

        }


        /**
         * One detail listener goes on both the detail layout and the outer layout, so a tap on
         * either opens the route detail.
         */
        public void descClickListener(View.OnClickListener l){
            mTxt_BusLineDetail.setOnClickListener(l);
            mLayoutDetail.setOnClickListener(l);
        }

        public void segmentClickListener(View.OnClickListener l){
            mLayout_BusLineSegment.setOnClickListener(l);
        }

    }

    public interface OnBusRouteInterActListener {
        void onBusRouteDetail(POI frompoi,POI topoi,busPath bus[],int index,String[] busname,String[] desc,String[] linetype,String realdata,int totalstation);
        void onBusRouteSegment(POI frompoi, POI topoi, busPath bus[], int index,String[] busname,String[] desc,String[] linetype,List<String>result);
    }
}
