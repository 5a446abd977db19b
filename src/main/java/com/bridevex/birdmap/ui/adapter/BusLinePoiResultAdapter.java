/*
 * Shows one horizontal card for a single bus line. The card holds the title and both terminals
 * parsed from the line name, the first and last departure times, the total length rounded up, and,
 * once a realtime query answers, how many stops away the next bus is. The constructor fills the
 * bus's per-station distance and bearing arrays from the latest GPS fix and records the nearest
 * station through getMin. Binding then starts a realtime request for that station while stNumber
 * is null. The response handler stores stNumber and stationName and calls notifyDataSetChanged, so
 * the card is bound again with them.
 */
package com.bridevex.birdmap.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.realtime_bus.BusSearchRealTimeRequestBuilder;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.ui.HorizontalAdapter;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.busline.BuslineDetailFragment;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.util.AngleUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusLinePoiResultAdapter extends HorizontalAdapter<BusLinePoiResultAdapter.BusLinePoiResultViewHolder>{
    private FragmentActivity mActivity;
    BusSearchRealTimeRequestBuilder builder;

    private static Bus mbus;
    /**
     * Stop count from the realtime response; it stays null until a response with RspCode "0"
     * arrives, and once set it stops onRealBindViewHolder from sending further requests.
     */
    private String stNumber = null;
    private String stationName = null;
    /**
     * Picks the direction of translateAnimation; being static, one value is shared by every
     * instance.
     */
    private static boolean mIsSwitch;

    /**
     * The bus must be non-null with stations and station coordinates filled, since
     * processDistanceAndDegree reads them at once; the static field is assigned first because
     * processDistanceAndDegree and getMin write through it rather than through the parameter.
     */
    public BusLinePoiResultAdapter(Bus mbus, FragmentActivity mActivity) {
        BusLinePoiResultAdapter.mbus = mbus;
        this.mActivity = mActivity;
        processDistanceAndDegree(mbus);
    }

    @Override
    public void onRealBindViewHolder(BusLinePoiResultViewHolder holder, int position) {
        // The static bus is shared by all instances, so after clearAllData, or before any
        // constructor has run, the card binds nothing.
        if (mbus != null) {
            String title = mbus.name;
            // Walks back from the first "--" to the opening bracket (ASCII or full-width) that
            // encloses it, counting closing brackets so nested pairs are skipped: for
            // "K1(A(B)--C)" the walk passes ')' at 6 and '(' at 4 and stops at index 2, giving
            // title "K1".
            int index = title.indexOf("--");
            int brackets = 0;
            while (index > 0) {
                char ch = title.charAt(index);
                if (ch == '(' || ch == '（') {
                    if (brackets == 0) {
                        break;
                    } else {
                        brackets--;
                    }
                } else if (ch == ')' || ch == '）') {
                    brackets++;
                }
                index--;
            }
            // With no "--" (indexOf gives -1), or with no enclosing bracket before it, the title
            // becomes empty and the terminal text starts at character 1.
            if (index <= 0) {
                index = 0;
            }
            holder.setmBustitle(title.substring(0, index));
            // Drops the opening bracket at index and the last character; "1路(火车站--动物园)" gives
            // "火车站--动物园".
            String startSite = title.substring(index + 1, title.length() - 1);

            // The limit of 2 keeps any later "--" inside the end terminal; the text must hold at
            // least one "--", or strings[1] does not exist.
            String[] strings = startSite.split("--", 2);
            holder.setmBusStartAndEndSide(strings[0], strings[1]);

            String endtime = "";
            if (mbus.start_time > 0 && mbus.end_time > 0) {
                //首末车
                int start_time=mbus.start_time;
                int end_time=mbus.end_time;
                // Times are stored as HHMM integers: 630 gives 6 and 30, shown as "6:30", and 2205
                // gives "22:05". Both must be positive for the line to be shown.
                int s_hour = start_time / 100;
                int s_minute = start_time % 100;
                String s_mini = getMinute(s_minute);
                int e_hour = end_time / 100;
                int e_minute = end_time % 100;
                String e_mini = getMinute(e_minute);
                endtime = "首末车时间 " + s_hour + ":" + s_mini + " - " + e_hour + ":" + e_mini;
                holder.setmBusStartAndEndtime(s_hour + ":" + s_mini, e_hour + ":" + e_mini);
            }
            // Each bind repeats the request until a successful response sets stNumber; the nearest
            // station name from processDistanceAndDegree is the start station of the query.
            if (stNumber == null && mbus.distance.length > 0 && mbus.distance != null) {
                try {
                    onRealTime(mbus.cityCode, mbus.name, mbus.getDistanceMin());
                } catch (IOException e) {
                }
            }
            // distance
            String distance = mbus.length > 0 ? "全程" + ((mbus.length + 999) / 1000) + "公里" : "";
            // The length above is rounded up to whole thousands before the 公里 label: 1001 gives 2,
            // 1000 gives 1, and a length of zero or less leaves the description empty.
            holder.setBusDescribtion(distance);
            // The runtime icon is only hidden here; this method never sets it visible again.
            if (! mbus.isSupportRuntime()) {
                holder.mBusruntimview.setVisibility(View.GONE);
            }
            // Opens the line's detail screen in R.id.container and adds it to the back stack, so
            // Back returns to this card.
            holder.onBusFragmentClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, BuslineDetailFragment.newInstance(mbus), "BuslineDetailFragment")
                            .addToBackStack("BuslineDetailFragment")
                            .
                                    commit();
                }
            });
            // The realtime block appears only when both values came from one successful response.
            if (stNumber != null && stationName != null) {
                holder.mBustext.setVisibility(View.VISIBLE);
                holder.mBusstationmin.setVisibility(View.VISIBLE);
                holder.mBusdisnum.setVisibility(View.VISIBLE);
                // "0" means the bus is about to arrive: the separate count line is hidden and the
                // four characters of "即将到站" are colored.
                if (stNumber.equals("0")) {
                    holder.mBusjudgment.setVisibility(View.GONE);
                    String address = "即将到站";
                    SpannableString spannableString = new SpannableString(address);
                    spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.navi_start)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mBusstationmin.setText(stationName);
                    holder.mBusdisnum.setText(spannableString);
                } else {
                    holder.mBusjudgment.setVisibility(View.VISIBLE);
                    // Any other count is shown with 站 appended, for example "3" becomes "3站",
                    // colored in full.
                    String address = stNumber + "站";
                    SpannableString spannableString = new SpannableString(address);
                    spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.navi_start)), 0, address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mBusstationmin.setText(stationName);
                    holder.mBusdisnum.setText(spannableString);
                }
            }
        }
    }

    /**
     * Slides the view horizontally for 500 ms, either from its place out to swithdata or back from
     * swithdata, depending on mIsSwitch.
     */
    private void translateAnimation(TextView mview, float swithdata) {
        TranslateAnimation animation;
        if (mIsSwitch) {
            animation = new TranslateAnimation(0, swithdata, 0, 0);
        } else {
            animation = new TranslateAnimation(swithdata, 0, 0, 0);
        }
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Keeps the view at its end offset after the animation instead of snapping back.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mview.startAnimation(animation);
    }

    @Override
    public BusLinePoiResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_poi_realtime_item_layout, null);
        return new BusLinePoiResultViewHolder(view);
    }

    @Override
    public int getRealItemCount() {
        // The adapter always shows exactly one card, the one for the shared bus.
        return 1;
    }

    @Override
    public HorizontalAdapter clearAllData() {
        // Clears the static bus, which empties every instance. getMin must not run afterwards,
        // because it reads the same field.
        mbus = null;
        return this;
    }

    /**
     * Looks up all child views once, when the holder is made, so that binding only sets text and
     * listeners.
     */
    public static class BusLinePoiResultViewHolder extends RecyclerView.ViewHolder{
        private TextView mBustitle;
        private TextView mBusStartTime;
        private TextView mBusEndTime;
        private TextView mBusStartSite;
        private TextView mBusEndSite;
        private TextView mBusdescribtion;
        private View mLayout_BusFragment;
        private ImageView mBusSwitchStation;
        private TextView mBusstationmin;
        private ImageView mBusruntimview;
        private TextView mBusdisnum;
        private TextView mBusjudgment;
        private TextView mBustext;

        public BusLinePoiResultViewHolder(View itemView) {
            super(itemView);
            mBustitle = (TextView) itemView.findViewById(R.id.bus_realtime_title);
            mBusStartTime = (TextView) itemView.findViewById(R.id.bus_realtime_starttime);
            mBusEndTime = (TextView) itemView.findViewById(R.id.bus_realtime_endtime);
            mBusStartSite = (TextView) itemView.findViewById(R.id.bus_realtime_start);
            mBusEndSite = (TextView) itemView.findViewById(R.id.bus_realtime_end);
            mBusdescribtion = (TextView) itemView.findViewById(R.id.bus_realtime_describtion);
            mLayout_BusFragment = itemView.findViewById(R.id.bus_busroute_detail);
            mBusSwitchStation = (ImageView) itemView.findViewById(R.id.bus_imageswitch);
            mBusruntimview = (ImageView) itemView.findViewById(R.id.busruntimview);
            mBusstationmin = (TextView) itemView.findViewById(R.id.bus_realtime_stationmin);
            mBusjudgment = (TextView) itemView.findViewById(R.id.bus_realtime_also);
            mBusdisnum = (TextView) itemView.findViewById(R.id.bus_realtime_num);
            mBustext = (TextView) itemView.findViewById(R.id.bus_realtime_text);

        }
        /**
         * Looks the view up by id on each call and toggles between VISIBLE and GONE, so a hidden
         * view takes no space.
         */
        public void toggleViewVisiable(int viewId, boolean visible) {
            View view = itemView.findViewById(viewId);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setmBustitle(String title) {
            mBustitle.setText(title);
        }

        public void setmBusStartAndEndtime(String start, String end) {
            mBusStartTime.setText(start);
            mBusEndTime.setText(end);
        }

        public void setmBusStartAndEndSide(String start, String end) {
            mBusStartSite.setText(start);
            mBusEndSite.setText(end);
        }

        public void setBusDescribtion(String describ) {
            mBusdescribtion.setText(describ);
        }

        public void onBusFragmentClickListener(View.OnClickListener listener) {
            mLayout_BusFragment.setOnClickListener(listener);
        }

        public void switchStationListener(View.OnClickListener listener) {
            mBusSwitchStation.setOnClickListener(listener);
        }

    }
    /**
     * Finds the first index of the smallest distance; ties keep the earlier index because the
     * compare is strict. For {300, 120, 120, 500} it stores index 1 on the bus and returns that
     * station's name. The array must be non-empty and as long as the bus's stations.
     */
    public static String getMin(int[] dis) {
        int index = 0;
        int m_min;
        for (int i = 0; i < dis.length; i++) {
            m_min = dis[i];
            int tempm = dis[index];
            if (m_min < tempm) {
                index = i;
            }
        }
        mbus.setDistanceMinIndex(index);
        return mbus.stations[index].toString();

    }
    /**
     * 将分钟数补足为两位
     * @param i 分钟数
     * @return 两位的分钟字符串
     */
    private static String getMinute(int i) {
        String s = i+"";
        if (i < 10) {
            s = "0" + i ;
        }
        return s;
    }

    /**
     * Sends the realtime query with the city code, the line name and the given station name, and a
     * transfer number of "1"; the callback runs asynchronously, so stNumber is still null when
     * this returns.
     */
    private void onRealTime(String number, String name, String index) throws IOException {
        builder = new BusSearchRealTimeRequestBuilder(mActivity);
        builder.setCityCode(number).setSectionName(name).setStartName(index).setTranNumber("1").build().request(new ApHandlerListener<Context, JSONArray>(mActivity) {
            @Override
            public void onUIFinished(HttpResponseAp<JSONArray> hresp) {
                JSONArray jsonArray = hresp.getInput();
                if (jsonArray == null) {
                    return;
                }
                try {
                    JSONObject time = jsonArray.getJSONObject(0);
                    // Only the first element of the array is read. A response with another
                    // RspCode, or one that fails to parse, leaves the fields as they were.
                    if (time.getString("RspCode").equals("0")) {
                        stNumber = time.getString("StNumber");
                        stationName = time.getString("StationName");
                        // Rebinding makes onRealBindViewHolder show the realtime block now that
                        // both fields are set.
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIError(Exception e, int hcode) {

            }
        });

    }

    /**
     * The GPS fix and the station coordinates are passed in the same x, y order to AngleUtil for
     * both distance and bearing, so station i of each array lines up with station i of stations.
     */
    public void processDistanceAndDegree(Bus bus) {
        GeoPoint geo = GpsController.instance().getLatestLocation();
        // 计算客户与该站的距离
        int[] disArray = new int[bus.stations.length];
        float[] degree = new float[bus.stations.length];
        // The arrays are sized to the station count before the location check, so without a fix
        // they stay zero-filled and no nearest station is recorded.
        mbus.distance = new int[bus.stations.length];
        mbus.degree = new float[bus.stations.length];
        if (geo != null) {
            for (int i = 0; i < bus.stations.length; i++) {
                // 距离
                mbus.distance[i] = AngleUtil.calcDist(geo.x, geo.y, mbus.stationX[i], mbus.stationY[i]);
                disArray[i] = mbus.distance[i];

                degree[i] = (float) AngleUtil.getAngleDegree(geo.x, geo.y, mbus.stationX[i], mbus.stationY[i]);
                mbus.degree[i] = degree[i];
            }
            // Picks the nearest station only after every distance is filled, so getMin compares a
            // complete array.
            if ((mbus.distance).length > 0 && mbus.distance != null) {
                String minmin = getMin(disArray);
                mbus.setDistanceMin(minmin);
            }
        }
    }

}
