/*
 * Shows one bus line. It reads a Bus from the fragment arguments, fills the title, the two parts
 * of the bracketed text in the line name, the service hours and the length, and lists the stations
 * in a swipe list backed by BusListDetailAdapter. Reminder rows come from BusRuntimeListTask, and
 * getBusListTask reruns it after every reminder change and on the "BusTipDialog.nomoretip"
 * broadcast. For lines with runtime support, onStart registers with BusLineRemindManager for live
 * bus positions drawn on BusDraw, and onStop unregisters that task. Row taps, swipes and the title
 * bar's right button reach the hosting activity through OnBusLineDetailListener.
 */
package com.bridevex.minimap.busline;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.realtimebus.RealTimeBusTimerSettedConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.task.RequestTaskListenner;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.RightImageBtnTitleBar;
import com.bridevex.birdmap.ui.WholeSwipeListView;
import com.bridevex.birdmap.ui.adapter.BusListDetailAdapter;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.tasks.BusRuntimeListTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuslineDetailFragment extends BaseFragment implements View.OnClickListener,
        MineTitleBarLayout.OnBackClickListener, MineTitleBarLayout.OnRightBtnClickedListener, BusListDetailAdapter.OnBusToSetClickedListener {

    /**
     * Argument key under which newInstance stores the Bus and initializeView reads it back.
     */
    private final static String BUNDLE_BUS = "BuslineDetailFragment.bus";
    public static final String TAG_FRAGMENT = "BuslineDetailFragment";
    private static final int SWIPE_FRONT_ID = R.id.back;
    private static final int SWIPE_BACK_ID = R.id.front;
    private static final String LOG_TAG = "busline";
    /**
     * Each instance keeps the Bus and station list it read in initializeView. The
     * listeners and tasks below read these.
     */
    private Bus bus = null;
    /**
     * Same order as bus.stations, so a station name from a live-position response maps to its
     * index here.
     */
    private List<String> busStationList;
    /**
     * Draws the stations and bus dots; sized to the station count in initializeView.
     */
    private BusDraw mBusDot = null;
    private TextView mName_textview, mStart_end_textview,
            mDescription_textview;

    private TextView mFirstBus, mLastBus, mStarttime, mEndtime;
    private TextView mRemindset;
    private WholeSwipeListView mSwipeListView;
    private ImageView mBusruntimview;
    private View alertset;
    private RightImageBtnTitleBar mTitleBar = null;
    /**
     * Set in onAttach only when the activity implements the interface; otherwise it stays null.
     */
    private OnBusLineDetailListener mOnBuslineListenner = null;
    private String mBusline_name, mBusline_len = "";
    /**
     * Whether the two labels are currently swapped. It is flipped after each swap animation is
     * created and read by translateAnimation to pick the direction.
     */
    private boolean mIsSwitch = false;
    private AnimationDrawable rocketAnimation;
    private BusListDetailAdapter mAdapter;

    /**
     * Latest reminder rows from BusRuntimeListTask; each result replaces the whole list before it
     * goes to the adapter.
     */
    List<Map<String, String>> mBusList = new ArrayList<Map<String, String>>();
    List<String> stationNames = new ArrayList<String>();
    private LinearLayout mViewlayout;


    /**
     * 实时交通
     */
    private IHttpTask buslineTask;


    /**
     * Implemented by the host activity. index is a station row position, or -1 when the title
     * bar's right button is pressed.
     */
    public interface OnBusLineDetailListener {
        void onBusLineListener(Bus bus, int index);
    }

    /**
     * The Bus travels as a Serializable argument and is read back in initializeView.
     */
    public static BuslineDetailFragment newInstance(Bus bus) {
        BuslineDetailFragment instance = new BuslineDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_BUS, bus);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Order matters here. Views must be found before alertset gets its listener and before reload
     * and setData use them, and bus must be read before mBusDot is sized. The receiver registered
     * on the activity is removed in onDestroy.
     */
    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        initView(rootView);

        alertset.setOnClickListener(this);

        bus = (Bus) getArguments().getSerializable(BUNDLE_BUS);
        // One slot per station; bus.stations is dereferenced here, so it must be non-null.
        mBusDot.setSize(bus.stations.length);
        busStationList = Arrays.asList(bus.stations);
        reload();
        setData();
        // activity作为acition的注册者
        getActivity().registerReceiver(nomoreBroadCast,
                new IntentFilter("BusTipDialog.nomoretip"));

        ChaMaUtil.instance().monEvent(getActivity(), "RTBC",
                "", "", "", "", "", "", "");
        Log.d(LOG_TAG, "done create");
    }

    /**
     * Refreshes the reminder rows on every start and marks the nearest station when the located
     * city is the one being browsed. Only for lines with runtime support does it then register for
     * live bus positions.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(LOG_TAG, "onStart");
        Log.d(LOG_TAG, "getBuslist");

        getBusListTask();

        Log.d(LOG_TAG, "setText");

        Log.d(LOG_TAG, "add dot min index");
        if (isSameLocation()) {
            bus.setIsLocation(true);
            mBusDot.addBusDistanceMinIndex(bus.distanceMinIndex);
        }
        if (!bus.isSupportRuntime()) {
            return;
        }

        Log.d(LOG_TAG, "register task");
        // The returned task is kept so onStop can unregister it; lines without runtime support
        // return above and do not register.
        buslineTask = BusLineRemindManager.instance().registerBusLineRuntimeInfo(bus.cityCode, bus.name,
                new RequestTaskListenner() {
                    @Override
                    public void onTaskDone(IHttpTask task, IHttpResponse response) {
                        if (response instanceof HttpResponseAp) {
                            // The input is read as a JSONArray of objects that each carry
                            // StationName and LineLength.
                            JSONArray input = (JSONArray) ((HttpResponseAp<?>) response).getInput();

                            if (input == null) {
                                return;
                            }

                            try {
                                // Old dots are cleared first, so each response replaces every bus
                                // position instead of adding to them.
                                mBusDot.clearBus();
                                for (int i = 0; i < input.length(); i++) {
                                    JSONObject jsonObject = input.getJSONObject(i);
                                    String stationName = jsonObject.getString("StationName");
                                    int lineLength = jsonObject.getInt("LineLength");
                                    // indexOf gives -1 for a name not in the list, so such a bus
                                    // is skipped.
                                    float stationIndex = busStationList.indexOf(stationName);
                                    if (stationIndex < 0) {
                                        continue;
                                    }
                                    // A bus with LineLength over 100 is drawn half a station
                                    // earlier. A bus at station index 4 with LineLength 250 is
                                    // drawn at 3.5; with LineLength 80 it is drawn at 4.
                                    if (lineLength > 100) {
                                        stationIndex = (float) (stationIndex - 0.5);
                                    }
                                    mBusDot.addBusPos(stationIndex);
                                }
                                // The redraw is posted through postUIThreadRunnable once all
                                // positions have been added.
                                postUIThreadRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBusDot.invalidate();
                                    }
                                });
                            } catch (JSONException e) {
                            }

                            // Runs even when a JSONException ended the loop early.
                            Log.d(LOG_TAG, input.toString());
                        }
                    }

                    @Override
                    public void onException(IHttpTask task, Exception e, String message) {
                    }

                    @Override
                    public void onTaskQuit(IHttpTask task) {
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnBusLineDetailListener) {
            mOnBuslineListenner = (OnBusLineDetailListener) activity;
        }
    }

    /**
     * Looks up every view by id and registers this fragment as the title bar's back and
     * image-button listener.
     */
    private void initView(View view) {
        mBusDot = (BusDraw) view.findViewById(R.id.drawrect);
        mName_textview = (TextView) view.findViewById(R.id.bulline_detail_name);
        mDescription_textview = (TextView) view.findViewById(R.id.bulline_detail_describtion);
        mStart_end_textview = (TextView) view.findViewById(R.id.bulline_detail_start_end);

        mStarttime = (TextView) view.findViewById(R.id.starttime);
        mEndtime = (TextView) view.findViewById(R.id.endtime);
        mFirstBus = (TextView) view.findViewById(R.id.firstbus);
        mLastBus = (TextView) view.findViewById(R.id.lastbus);

        mSwipeListView = (WholeSwipeListView) view.findViewById(R.id.detail_detail_list);
        alertset = view.findViewById(R.id.alertset);
        mRemindset = (TextView) view.findViewById(R.id.remindset);

        mTitleBar = (RightImageBtnTitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setImageBtnOnclickListenner(this);

        mViewlayout = (LinearLayout) view.findViewById(R.id.viewlayout);
        mBusruntimview = (ImageView) view.findViewById(R.id.busruntimview);
    }

    /**
     * The list is set up by runtime support. Runtime lines get swipe mode 1 with
     * TestBaseSwipeListViewListener. Other lines have swiping off and the reminder and
     * live-position views hidden, and a row tap goes straight to the listener.
     */
    private void reload() {
        if (bus.isSupportRuntime()) {
            mSwipeListView.setSwipeMode(1);
            mSwipeListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
        } else {
            mSwipeListView.setSwipeActionLeft(0);
            mSwipeListView.setSwipeActionRight(0);
            mSwipeListView.setSwipeMode(0);
            alertset.setVisibility(View.GONE);
            mViewlayout.setVisibility(View.GONE);
            mBusruntimview.setVisibility(View.GONE);
            mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    mOnBuslineListenner.onBusLineListener(bus, i);
                }
            });
        }
        // These settings apply in both cases, after the branch.
        mSwipeListView.setAnimationTime(100);
        mSwipeListView.setSwipeActionLeft(0);
        mSwipeListView.setSwipeOpenOnLongPress(false);
    }

    /**
     * Returns early when there is no bus or no name, leaving the text views as the layout set
     * them.
     */
    private void setData() {
        if (bus == null) {
            return;
        }

        if (bus.name == null || bus.name.length() <= 0) {
            return;
        }
        mBusline_name = bus.name;

        // Walk back from the first "--" to the matching opening bracket
        int headlen = 0;
        int index = mBusline_name.indexOf("--");
        // bracket counts the closing brackets passed while walking back, so a nested pair is
        // skipped and only an unmatched opening bracket ends the walk. ASCII and full-width
        // brackets both count.
        int bracket = 0;
        while (index > 0) {
            if (mBusline_name.charAt(index) == '(' || mBusline_name.charAt(index) == '（') {
                if (bracket == 0) {
                    headlen = index;
                    break;
                } else {
                    bracket--;
                }
            } else if (mBusline_name.charAt(index) == ')' || mBusline_name.charAt(index) == '）') {
                bracket++;
            }
            index--;
        }

        // Example: for "1路(06:00--22:00)", "--" starts at 8 and the walk stops at "(" at 2, so the
        // title is "1路" and busTime is "06:00--22:00". When no "--" or no such bracket is found,
        // headlen stays 0, the title is empty, and busTime is the name without its first and last
        // character.
        String title = mBusline_name.substring(0, headlen);
        mName_textview.setText(title);

        // Skips the opening bracket at headlen and drops the name's last character.
        String busTime = mBusline_name.substring(headlen + 1, mBusline_name.length() - 1);
        if (busTime != null && busTime.length() > 0) {
            // Both parts are set only when busTime contains "--".
            if (busTime.contains("--")) {
                mFirstBus.setText(busTime.split("--", 2)[0]);
                mLastBus.setText(busTime.split("--", 2)[1]);
            }
        } else {
            // Hidden only when busTime is empty.
            mStart_end_textview.setVisibility(View.GONE);
        }

        // Times are hhmm integers, so 630 shows "6:30" and 2205 shows "22:05". When either value
        // is 0 or below, both labels keep their layout text.
        if (bus.start_time > 0 && bus.end_time > 0) {
            int startTime = bus.start_time;
            int endTime = bus.end_time;
            mStarttime.setText(startTime / 100 + ":" + getMinute(startTime % 100));
            mEndtime.setText(endTime / 100 + ":" + getMinute(endTime % 100));
        }
        if (bus.length > 0) {
            mBusline_len = "全程 ";
            // Rounded up to whole kilometres: 12300 shows 13km, and an exact 12000 shows 12km.
            mBusline_len += ((bus.length + 999) / 1000) + "km";
        }
        // When bus.length is 0 or below, mBusline_len keeps its initial value and the description
        // stays blank.
        String description = mBusline_len;
        mDescription_textview.setText(description);

        getBusListTask();

        if (bus.stations != null) {
            stationNames = Arrays.asList(bus.stations);
            // The adapter gets this fragment as its listener and mBusList as its first set of
            // reminder rows.
            mAdapter = new BusListDetailAdapter(stationNames, mSwipeListView, bus, this, mBusList);
            mSwipeListView.setAdapter(mAdapter);
        }
    }


    /**
     * Pairs with the registration in onStart. For lines without runtime support buslineTask is
     * still null, so nothing is unregistered.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != buslineTask) {
            BusLineRemindManager.instance().unRegisterTask(buslineTask);
        }
    }

    /**
     * Zero-pads to two digits, so 5 gives "05" and 30 gives "30".
     */
    private String getMinute(int minute) {
        String minut = minute + "";
        if (minute < 10) {
            minut = "0" + minut;
        }
        return minut;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alertset:
                break;
            case R.id.frag_imageswitch:
                // sx is the horizontal distance between the two labels. Positions 40 and 300 give
                // 260, so the first label moves by 260 and the last by -260.
                int[] from = new int[2];
                int[] to = new int[2];
                mFirstBus.getLocationInWindow(from);
                mLastBus.getLocationOnScreen(to);
                int sx = to[0] - from[0];

                translateAnimation(mFirstBus, sx);
                translateAnimation(mLastBus, -sx);

                // Flipped after both animations are created, so the next click animates the other
                // way.
                mIsSwitch = !mIsSwitch;
                break;
        }
    }

    @Override
    public void onRightBtnClicked(View v) {
        // -1 marks the title bar button rather than a station row.
        mOnBuslineListenner.onBusLineListener(bus, -1);
    }

    /**
     * With mIsSwitch false the view slides from delta back to its place; with it true it slides
     * from its place to delta. setFillAfter keeps the end offset drawn after the 500 ms run.
     */
    private void translateAnimation(TextView view, float delta) {
        TranslateAnimation mTranslateAnimation1;

        if (mIsSwitch) {
            mTranslateAnimation1 = new TranslateAnimation(0, delta, 0, 0);
        } else {
            mTranslateAnimation1 = new TranslateAnimation(delta, 0, 0, 0);
        }
        mTranslateAnimation1.setDuration(500);
        mTranslateAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        mTranslateAnimation1.setFillAfter(true);
        mTranslateAnimation1.setAnimationListener(new TranslateAnimation.AnimationListener() {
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
        view.startAnimation(mTranslateAnimation1);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.busline_detailreuslt_layout;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    /**
     * Keeps at most one row open and turns a right swipe into deleting that station's reminder.
     * onPreOpen colours the row red, onOpened closes it again at once, and onClosed restores the
     * colour and calls deleteReminder.
     */
    class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
        /**
         * -1 until a row has been opened.
         */
        int mLastOpenPos = -1;

        @Override
        public void onOpened(int position, boolean toRight) {
            super.onOpened(position, toRight);

            // Opening a different row closes the one opened before it.
            if (-1 != mLastOpenPos && mLastOpenPos != position) {
                mSwipeListView.closeAnimate(mLastOpenPos);
            }

            mLastOpenPos = position;

            if (toRight) {
                mSwipeListView.closeAnimate(position);
            }
        }

        @Override
        public void onClosed(int position, boolean fromRight) {
            super.onClosed(position, fromRight);
            if (fromRight) {
                // getChildAt counts only visible children, so the adapter position is shifted by
                // the first visible one. A row scrolled off screen gives null and keeps its
                // colour.
                int firstVisiblePos = mSwipeListView.getFirstVisiblePosition();
                View itemView = mSwipeListView.getChildAt(position
                        - firstVisiblePos);
                if (itemView != null) {
                    View textView = itemView.findViewById(SWIPE_FRONT_ID).findViewById(R.id.setdelete);
                    textView.setBackgroundColor(getActivity().getResources().getColor(R.color.allbackground));
                }

                // Runs whether or not the row was visible. The station is taken by position from
                // bus.stations, so the list rows must follow that array's order.
                deleteReminder(bus.name, bus.cityCode, bus.stations, bus.stations[position]);
            }
        }

        @Override
        public void onStartOpen(int position, int action, boolean right) {
            super.onStartOpen(position, action, right);
        }

        @Override
        public void onPreOpen(int position, boolean toRight) {
            super.onPreOpen(position, toRight);
            if (toRight) {
                int firstVisiblePos = mSwipeListView.getFirstVisiblePosition();
                View itemView = mSwipeListView.getChildAt(position
                        - firstVisiblePos);
                if (itemView != null) {
                    View textView = itemView.findViewById(SWIPE_FRONT_ID).findViewById(R.id.setdelete);
                    textView.setBackgroundColor(getActivity().getResources().getColor(R.color.delete_red));
                }
            }
        }

        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
            mOnBuslineListenner.onBusLineListener(bus, position);
        }

    }

    @Override
    public void onSaveRemindMark(String name, String cityCode, String id, String[] stations, String station, String intervalTime) {

        // The dialog appears only while the setting read from RealTimeBusTimerSettedConfig is
        // false.
        if (!RealTimeBusTimerSettedConfig.getInstance().getConfig()) {
            showDialog();
        }
    }

    @Override
    public void onTemporaryReminder(String name, String cityCode, String[] stations, String checkDestStation) {
        // Registers a tip for the chosen station with BusLineRemindManager, then refreshes the
        // rows so the new reminder shows.
        BusLineRemindManager.instance().registerBusLineStationTip(cityCode, checkDestStation, name, 0, checkDestStation, false);
        getBusListTask();

    }

    @Override
    public void onDeleteReminder(String name, String cityCode, String[] stations, String checkDestStation) {
        deleteReminder(name, cityCode, stations, checkDestStation);
    }


    /**
     * Registered on the activity in initializeView; each broadcast refreshes the rows from a
     * posted runnable.
     */
    private BroadcastReceiver nomoreBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            postUIThreadRunnable(new Runnable() {

                @Override
                public void run() {
                    getBusListTask();
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that initializeView registered on the same activity.
        getActivity().unregisterReceiver(nomoreBroadCast);
    }


    /**
     * Unregisters the station tip, then reloads the rows. Called from the adapter callback and
     * from a right swipe in the list.
     */
    public void deleteReminder(String name, String cityCode, String[] stations, String checkDestStation) {
        BusLineRemindManager.instance().unRegisterBusLineStationTipTask(cityCode, name, checkDestStation);
        getBusListTask();
    }

    public void showDialog() {

        CmccDialogBuilder.buildCommonDialog(getActivity(),
                R.string.alert_tip, R.string.settime_dialog,
                R.string.cancel, R.string.setalert_dialog, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                }).show();
    }

    /**
     * Starts a BusRuntimeListTask for this line's name, stations and city. Its result replaces
     * mBusList and is pushed to mAdapter through notifyOnstart. Called from setData, onStart, the
     * broadcast receiver and after each reminder is added or removed.
     */
    public void getBusListTask() {
        String busName = bus.name;
        String[] busStations = bus.stations;

        BusRuntimeListTask runtimeList = new BusRuntimeListTask(
                new BusRuntimeListTask.OnBusRunTimeListListener() {
                    @Override
                    public void showBusResult(List<Map<String, String>> msg) {
                        mBusList = msg;
                        mAdapter.notifyOnstart(mBusList);
                    }

                }, busName, busStations, bus.cityCode);
        runtimeList.execute();
    }

    /**
     * True only when both the located city and the switched city are known and their city codes
     * are equal.
     */
    public boolean isSameLocation() {
        City location = SwitchedCurrentCityHelp.getInstance().getLocationCity();
        City swith = SwitchedCurrentCityHelp.getInstance().getSwitchCity();

        if (location != null && swith != null) {
            if (location.getCitycode().equals(swith.getCitycode())) {
                return true;
            }
        }

        return false;
    }

}
