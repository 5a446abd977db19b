/*
 * Shows the alert records of one child under one alert plan, for a date range the user picks.
 * Either openMe overload packs the plan, the child and a sample flag into the intent, and onCreate
 * unpacks them, builds the views, sets a default range of today and the two days before it, and
 * loads records. The two date fields open a picker, and mDateTitle tells onDateSet which end of
 * the range to change. Each accepted change reloads the list from the network, or from fixed
 * sample data when the flag is set. Tapping a record's map button marks it read and opens the
 * region screen, and onStart redraws the list on return.
 */
package com.bridevex.birdmap.relation_care;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnPlanInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnRecordInfo;
import com.bridevex.birdmap.relation_care.constants.FakeData;
import com.bridevex.birdmap.relation_care.util.TimeInfoUtil;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.base.FragmentRouterActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WarningRecordActivity extends FragmentRouterActivity implements
        DatePickerDialog.OnDateSetListener, View.OnClickListener, MineTitleBarLayout.OnBackClickListener {
    /**
     * Intent extra keys, shared by both openMe overloads and handleData so that writer and reader
     * agree.
     */
    private static String BUNDLE_SAMPLE = "sample";
    private static String WARN_RECORD = "warn_record";
    private static String CHILDREN_DATA = "children";
    private ListView mListView;
    private TextView mStartTime;
    private TextView mEndTime;

    private ProgressBar mWaitingBar;
    /**
     * Holds a string resource id rather than a flag; onDateSet treats any value other than
     * R.string.start_date as the end date.
     */
    private int mDateTitle;//标题是哪个日期, 开始还是结束

    private TextView mUserName;
    private TextView mUserNum;
    private TextView mTxtRegionName;
    private TextView mTxtRegionAddress;
    private TextView mTxtRegionTime;
    private TextView mTxtRegionWeek;

    private Date mStartDate;
    private Date mEndDate;

    private WarnPlanInfo.PlansBean mPlansBean;// 上个页面传递过来的提醒计划
    private ChildListInfo.ChildrenBean mChidrenBean;// 上个页面传递过来的孩子
    private boolean mSample;

    /**
     * Starts the screen with full plan and child objects; the sample flag selects the fixed data
     * path in requestHistoryRecord.
     */
    public static final void openMe(Context context, WarnPlanInfo.PlansBean planInfo,
                                    ChildListInfo.ChildrenBean childData, boolean sample) {
        Intent intent = new Intent(context, WarningRecordActivity.class);
        intent.putExtra(WARN_RECORD, planInfo);
        intent.putExtra(CHILDREN_DATA, childData);
        intent.putExtra(BUNDLE_SAMPLE, sample);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_record);
        Bundle bundle = getIntent().getExtras();
        handleData(bundle);
        initView();
        // handleData must run first, because initView reads the beans and both ends of the range
        // are set inside initView before this request uses them.
        requestHistoryRecord(mStartDate, mEndDate);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On return from a record's region screen, redrawing picks up the read flag that
        // WarnRecordViewHolder.onClick set on the shared record object.
        BaseAdapter adapter = (BaseAdapter) mListView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        MineTitleBarLayout titleBarLayout = (MineTitleBarLayout) findViewById(R.id.titlebar);
        mListView = (ListView) findViewById(R.id.list_view);
        mStartTime = (TextView) findViewById(R.id.start_time);
        mEndTime = (TextView) findViewById(R.id.end_time);

        mUserName = (TextView) findViewById(R.id.user_name);
        mUserNum = (TextView) findViewById(R.id.user_num);
        mTxtRegionName = (TextView) findViewById(R.id.region_name);
        mTxtRegionAddress = (TextView) findViewById(R.id.region_address);
        mTxtRegionTime = (TextView) findViewById(R.id.warning_time);
        mTxtRegionWeek = (TextView) findViewById(R.id.warning_day);

        mWaitingBar = (ProgressBar) findViewById(R.id.watingBar);
        // Tints the indeterminate spinner with the app's sky blue.
        mWaitingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.common_sky_blue),
                PorterDuff.Mode.SRC_IN);

        titleBarLayout.setOnBackClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);

        // End is today at 23:59:59, and start is two days earlier at the same time of day; only
        // the day part is sent, so the default range covers three whole calendar days.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        mEndDate = calendar.getTime();
        calendar.add(Calendar.DATE, -2);
        mStartDate = calendar.getTime();

        // Child and plan headers are filled only when the beans exist.
        if (mChidrenBean != null) {
            mUserName.setText(mChidrenBean.getChildName());
            mUserNum.setText(getString(R.string.bracket_inner, mChidrenBean.getChildAlias()));
        }
        if (mPlansBean != null) {
            mTxtRegionName.setText(getString(R.string.regional_name, mPlansBean.getName()));
            mTxtRegionAddress.setText(getString(R.string.regional_position, mPlansBean.getPoiName()));
            mTxtRegionTime.setText(getString(R.string.regional_time_to_time,
                    TimeInfoUtil.generateMinuteInfo(mPlansBean.getStartTime()),
                    TimeInfoUtil.generateMinuteInfo(mPlansBean.getEndTime())));
            mTxtRegionWeek.setText(getString(R.string.every_week, TimeInfoUtil.generateWeekInfo(mPlansBean.getWeek())));
        }
        mStartTime.setText(getFormatShowDate(mStartDate));
        mEndTime.setText(getFormatShowDate(mEndDate));
    }

    private void handleData(Bundle bundle) {
        // Both beans are read as Parcelables under the same keys the openMe methods wrote.
        mPlansBean = bundle.getParcelable(WARN_RECORD);
        mChidrenBean = bundle.getParcelable(CHILDREN_DATA);
        mSample = bundle.getBoolean(BUNDLE_SAMPLE);
    }

    private void requestHistoryRecord(Date startDate, Date endDate) {
        // Sample mode skips the network and the spinner and shows the fixed records at once.
        if (mSample) {
            mWaitingBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setAdapter(new WarningRecordAdapter(Arrays.asList(FakeData.WARN_RECORD_INFOS)));
            return;
        }
        // The relation id is turned into a string by concatenation, and each day string is padded
        // so the query spans from midnight of the start day to 23:59:59 of the end day, whatever
        // time of day the Date objects hold.
        RelationCareService.queryWarnRecords(this, mChidrenBean.getRelationid() + "", mPlansBean.getPlanId(),
                getFormatReuqestDate(startDate) + "000000", getFormatReuqestDate(endDate) + "235959")
                .request(new RelationCareListener<Context, List<WarnRecordInfo>>(this) {
                    @Override
                    public void onUIStart() {
                        super.onUIStart();
                        // The list is hidden while loading and only shown again on a zero error
                        // code.
                        mWaitingBar.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void onUIFinished(HttpResponseAp<List<WarnRecordInfo>> response) {
                        // On a nonzero code, the list stays hidden as onUIStart left it.
                        if (response.getErrorCode() == 0) {
                            mListView.setVisibility(View.VISIBLE);
                            List<WarnRecordInfo> result = response.getInput();
                            // A null or empty result shows an empty list for the new range.
                            if (result == null) {
                                result = new ArrayList<WarnRecordInfo>();
                            }
                            // A fresh adapter per response replaces the old rows for the old
                            // range.
                            mListView.setAdapter(new WarningRecordAdapter(result));
                        }
                    }

                    @Override
                    public void onUIEnd() {
                        super.onUIEnd();
                        // The spinner is hidden here whatever the outcome.
                        mWaitingBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void errorOperation() {
                        showToast(R.string.net_device_error);
                    }
                });
    }

    private String getFormatReuqestDate(Date date) {
        // yyyyMMdd strings are also compared as text in onDateSet; being fixed-width with the year
        // first, text order matches calendar order.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleDateFormat.format(date);
    }

    private String getFormatShowDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    @Override
    public void onGoBack() {
        finish();
    }

    /**
     * Renders each record through a WarnRecordViewHolder kept in the row's tag.
     */
    class WarningRecordAdapter extends BaseAdapter {

        /**
         * The adapter holds its own list, but the record objects inside it are shared with the
         * caller, so marking one read changes the same object.
         */
        private List<WarnRecordInfo> mList = new ArrayList<WarnRecordInfo>();

        public WarningRecordAdapter(List<WarnRecordInfo> data) {
            mList.addAll(data);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public WarnRecordInfo getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, because records carry no id that is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WarnRecordViewHolder viewHolder = null;
            // Rows are inflated once and then reused: the holder's found views are stored in the
            // tag and rebound for each new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(WarningRecordActivity.this).inflate(R.layout.warning_record_item,
                        null, false);
                viewHolder = new WarnRecordViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (WarnRecordViewHolder) convertView.getTag();
            }
            viewHolder.bindData(position, getItem(position));
            return convertView;
        }

    }

    @Override
    public void onClick(View view) {
        // Records which bound is being edited before opening the picker, because onDateSet gets no
        // hint of which field was tapped.
        switch (view.getId()) {
            case R.id.start_time:
                mDateTitle = R.string.start_date;
                showDateDialog(mStartDate, mDateTitle);
                break;
            case R.id.end_time:
                mDateTitle = R.string.stop_date;
                showDateDialog(mEndDate, mDateTitle);
                break;
        }
    }

    private void showDateDialog(Date date, @StringRes int titleId) {
        // Seeds the picker from the current bound; Calendar.MONTH is 0-based, which is what
        // DatePickerDialog expects.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, year, month, day);
        datePickerDialog.setTitle(titleId);
        datePickerDialog.show();
    }

    /**
     * month 从0开始，0-11
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // A picked start keeps mStartDate's fields but is moved to 00:00:00 of the chosen day.
        if (mDateTitle == R.string.start_date) {
            calendar.setTime(mStartDate);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            Date tempDate = calendar.getTime();
            // A start after the end is refused with a tip. Picking the end's own day passes, since
            // midnight of that day is not after the end.
            if (tempDate.compareTo(mEndDate) > 0) {
                toaster(R.string.date_start_big_end_tip);
            } else {
                mStartDate = tempDate;
                mStartTime.setText(getFormatShowDate(mStartDate));
                requestHistoryRecord(mStartDate, mEndDate);
            }
        } else {
            // A picked end is also set to 00:00:00; the request still reaches 23:59:59 through the
            // padded day string.
            calendar.setTime(mEndDate);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            Date tempDate = calendar.getTime();
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date());
            // Compares whole days only, so an end on the same day as the start is accepted.
            if (getFormatReuqestDate(tempDate).compareTo(getFormatReuqestDate(mStartDate)) < 0) {
                toaster(R.string.date_end_small_start_tip);
            } else if (calendar.getTime().getTime() > new Date().getTime()) {
                toaster(R.string.date_beyond_tip);
            } else {
                mEndDate = tempDate;
                mEndTime.setText(getFormatShowDate(mEndDate));
                requestHistoryRecord(mStartDate, mEndDate);
            }
        }
    }

    private void toaster(@StringRes int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds one record row, and its map button opens the region screen for the bound record.
     */
    class WarnRecordViewHolder implements View.OnClickListener {
        View mapBtn;
        View unReadImg;
        TextView warningTime;
        TextView warningDes;
        WarnRecordInfo mData;

        public WarnRecordViewHolder(View itemView) {
            mapBtn = itemView.findViewById(R.id.btn_map);
            unReadImg = itemView.findViewById(R.id.unread_img);
            warningTime = (TextView) itemView.findViewById(R.id.warning_time);
            warningDes = (TextView) itemView.findViewById(R.id.warning_des);
            // Only the map button is clickable, not the whole row.
            mapBtn.setOnClickListener(this);
        }

        public void bindData(int position, WarnRecordInfo warnRecordInfo) {
            mData = warnRecordInfo;
            // The unread icon and the activated state of both texts follow the read flag, so
            // state-list colours can tell unread rows apart.
            if (mData.isRead()) {
                unReadImg.setVisibility(View.GONE);
                warningDes.setActivated(false);
                warningTime.setActivated(false);
            } else {
                unReadImg.setVisibility(View.VISIBLE);
                warningDes.setActivated(true);
                warningTime.setActivated(true);
            }
            // Only the time is bound here; warningDes gets no text.
            warningTime.setText(TimeInfoUtil.generateChinaTime(warnRecordInfo.getWarnTime()));
        }

        @Override
        public void onClick(View v) {
            // The read flag is set on the shared object before leaving, so onStart's redraw shows
            // the row as read.
            mData.setRead(true);//点过以后即认为已读
            CheckEmergencyRegionActivity.openMe(WarningRecordActivity.this, mChidrenBean, mPlansBean, mData, mSample);
        }
    }

    /**
     * Starts the screen from ids alone, building beans that carry only the plan id and child id.
     * The id string must parse as an int, or Integer.parseInt throws. NEW_TASK lets a non-activity
     * context start it, and CLEAR_TOP reuses an instance already in the task.
     */
    public static void openMe(Context context, String chidrenBeanId, String planId) {
        Intent intent = new Intent(context, WarningRecordActivity.class);
        WarnPlanInfo.PlansBean plansBean = new WarnPlanInfo.PlansBean(planId);
        ChildListInfo.ChildrenBean childrenBean = new ChildListInfo.ChildrenBean(Integer.parseInt(chidrenBeanId));
        intent.putExtra(WARN_RECORD, plansBean);
        intent.putExtra(CHILDREN_DATA, childrenBean);
        intent.putExtra(BUNDLE_SAMPLE, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
