/*
 * Shows one relation's recorded location points for a single day and lets the user move between
 * days or pick a date, reloading the list from the trace service each time. The launching screen
 * supplies the first day's points, the relation id and the date through intent extras. Three
 * pieces of state work together: mCurrentQueryDate (the day shown), mHistoryBeans (the points
 * behind item clicks) and the adapter's own copy of the points. Every reload writes the new result
 * into both lists so that click positions match the rows. A tapped row opens the location screen
 * for that point.
 */
package com.bridevex.birdmap.relation_care;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.TraceInfo;
import com.bridevex.birdmap.net.ap.requester.relation_care.TraceRequester;
import com.bridevex.birdmap.relation_care.util.TimeInfoUtil;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.base.FragmentRouterActivity;
import com.bridevex.minimap.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * History list activity
 */

public class TrackRecordListActivity extends FragmentRouterActivity
        implements DatePickerDialog.OnDateSetListener, View.OnClickListener, MineTitleBarLayout.OnBackClickListener {

    //intent key
    private static final String BUNDLE_DATA = "TrackRecordListActivity.data";
    /**
     * Extra keys written by openMe and read back by handleDate; both sides must use the same
     * constants.
     */
    private static final String BUNDLE_RELATIONID = "TrackRecordListActivity.relationid";
    private static final String BUNDLE_DATE = "TrackRecordListActivity.date";

    /**
     * Points used to resolve item clicks by position; each reload clears and refills this list
     * alongside the adapter's copy.
     */
    List<TraceInfo.HistoryBean> mHistoryBeans = null;
    private TrackRecordListAdapter trackRecordListAdapter;
    private int mRelationId;

    private TextView mTxtTime;
    /**
     * Day currently shown and queried. setTimePicket overwrites it, so after initView it holds the
     * launch date rather than the construction time.
     */
    private Date mCurrentQueryDate = new Date();
    private View mBtnNextDay;
    private View mBtnPreDay;

    private int mCurrentDayOffset;
    /**
     * Date passed in by the caller; used only once, to set the first shown day.
     */
    private Date mSelectDate;

    /**
     * Copies the points into an ArrayList because putParcelableArrayList takes only that type. The
     * date goes in as a Serializable.
     */
    public static final void openMe(Context context, int relationId, List<TraceInfo.HistoryBean> historyBeans, Date date) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(BUNDLE_DATA, new ArrayList<>(historyBeans));
        bundle.putInt(BUNDLE_RELATIONID, relationId);
        bundle.putSerializable(BUNDLE_DATE, date);

        Intent intent = new Intent(context, TrackRecordListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_record_list);
        // Extras must be read before initView, because the adapter and the date label are built
        // from them.
        handleDate(getIntent().getExtras());
        initView();
    }

    @Override
    public void onGoBack() {
        finish();
    }

    private void handleDate(Bundle data) {
        mHistoryBeans = data.getParcelableArrayList(BUNDLE_DATA);
        mRelationId = data.getInt(BUNDLE_RELATIONID);
        mSelectDate = (Date) data.getSerializable(BUNDLE_DATE);
    }

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.list_view);
        MineTitleBarLayout titleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        titleBar.setOnBackClickListener(this);
        trackRecordListAdapter = new TrackRecordListAdapter(mHistoryBeans);
        listView.setAdapter(trackRecordListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes mHistoryBeans rather than the adapter, which is correct only while both
                // lists hold the same points in the same order.
                TraceInfo.HistoryBean bean = mHistoryBeans.get(position);
                RelationCareLocationActivity.openMe(view.getContext(), bean, true, true);
            }
        });
        mTxtTime = (TextView) findViewById(R.id.time_picker);
        mBtnNextDay = findViewById(R.id.after_day_btn);
        mBtnPreDay = findViewById(R.id.pre_day_btn);

        mTxtTime.setOnClickListener(this);
        mBtnNextDay.setOnClickListener(this);
        mBtnPreDay.setOnClickListener(this);
        // Shows the launch date and stores it as mCurrentQueryDate, so the day buttons and picker
        // start from it.
        setTimePicket(mSelectDate);
        // Must run after setTimePicket so the "next day" check sees the launch date, not the
        // construction time.
        refreshBtnState();
    }

    @Override
    public void onClick(View v) {
        // The next-day and previous-day buttons shift the shown date by one day and reload;
        // tapping the date label opens the picker.
        switch (v.getId()) {
            case R.id.time_picker:
                showDateDialog();
                break;
            case R.id.after_day_btn:
                requestTrackRecord(1);
                break;
            case R.id.pre_day_btn:
                requestTrackRecord(-1);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the picker preset to the shown day; Calendar.MONTH is zero-based, matching what
     * DatePickerDialog expects.
     */
    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentQueryDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, this, year, month, day);
        dialog.setTitle(R.string.relation_choose_query_date);
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // check time range
        Calendar currentCalendar = Calendar.getInstance();
        Date currentDate = new Date();
        currentCalendar.setTime(currentDate);
        // Rejects any day after today by comparing year, then month, then day. Choosing today
        // itself passes. Both sides use zero-based months, so they compare directly.
        if (year > currentCalendar.get(Calendar.YEAR)
                || (year == currentCalendar.get(Calendar.YEAR) && month > currentCalendar.get(Calendar.MONTH))
                || (year == currentCalendar.get(Calendar.YEAR) && month == currentCalendar.get(Calendar.MONTH) &&
                dayOfMonth > currentCalendar.get(Calendar.DAY_OF_MONTH))
                ) {
            Toast.makeText(this, R.string.relation_query_date_outrange, Toast.LENGTH_SHORT).show();
            return;
        }
        // Starts from the current time and replaces only year, month and day, so the time of day
        // is kept; the label and isToday depend only on the date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mCurrentQueryDate = calendar.getTime();

        setTimePicket(mCurrentQueryDate);
        // Builds a yyyyMMdd string. month + 1 turns the zero-based month into a calendar month, so
        // month 0 with day 5 gives year + "01" + "05".
        requestTrackRecord(year + formateTime(month + 1) + formateTime(dayOfMonth));
    }

    /**
     * Left-pads single-digit values with a zero, so 7 becomes "07" while 12 stays "12".
     */
    private String formateTime(int data){
        String result = String.valueOf(data);
        if(result.length() == 1){
            result = "0"+result;
        }
        return result;
    }

    /**
     * Reloads for a day given as yyyyMMdd. The previous/next-day path repeats the same response
     * handling, so any change here should be made in both places.
     */
    private void requestTrackRecord(String date) {
        refreshBtnState();
        // Appends "000000" and "235959" to cover the whole day from midnight to one second before
        // the next. Paging arguments 1 and Integer.MAX_VALUE ask for all points in a single page.
        final TraceRequester requester = RelationCareService.getTrace(this, mRelationId, date + "000000", date + "235959", 1, Integer.MAX_VALUE, false);
        requester.request(new RelationCareListener<Context, TraceInfo>(TrackRecordListActivity.this) {

            @Override
            public void cancel() {
                requester.abort();
            }

            @Override
            public void errorOperation() {
                showToast(R.string.net_device_error);
                // On failure, empties both the adapter and mHistoryBeans so that rows and click
                // targets stay consistent.
                trackRecordListAdapter.notifyDataSetChanged(null);
                if (mHistoryBeans != null) {
                    mHistoryBeans.clear();
                }
            }

            @Override
            public void onUIFinished(HttpResponseAp<TraceInfo> result) {
                // A nonzero error code or a null body leaves the list unchanged. An empty or
                // absent history clears it and shows a "no track" toast.
                if (result.getErrorCode() == 0) {
                    TraceInfo traceInfo = result.getInput();
                    if (traceInfo != null) {
                        if (traceInfo.getHistory() != null && traceInfo.getHistory().size() > 0) {
                            trackRecordListAdapter.notifyDataSetChanged(traceInfo.getHistory());
                            if (mHistoryBeans != null) {
                                mHistoryBeans.clear();
                                mHistoryBeans.addAll(traceInfo.getHistory());
                            }
                        } else {
                            ToastUtil.showShortToast(TrackRecordListActivity.this, R.string.relation_current_no_track);
                            trackRecordListAdapter.notifyDataSetChanged(null);
                            if (mHistoryBeans != null) {
                                mHistoryBeans.clear();
                            }
                        }
                    }
                }
            }
        }.setmIsCancelable(true).setmIsShowDiag(true));
    }

    /**
     * Moves the shown day by dayOffset (+1 or -1 from the buttons), then reloads. Calendar.add
     * rolls across month and year ends, so going back from the first of a month lands on the last
     * day of the previous month.
     */
    private void requestTrackRecord(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentQueryDate);
        calendar.add(Calendar.DATE, dayOffset);
        mCurrentQueryDate = calendar.getTime();
        setTimePicket(mCurrentQueryDate);
        String date = getFormateDate(mCurrentQueryDate);
        // Recomputed after the shift so the next-day button is disabled once the shown day becomes
        // today.
        refreshBtnState();
        // Uses the same whole-day window and single-page arguments as the string overload.
        final TraceRequester requester = RelationCareService.getTrace(this, mRelationId, date + "000000", date + "235959", 1, Integer.MAX_VALUE, false);
        requester.request(new RelationCareListener<Context, TraceInfo>(TrackRecordListActivity.this) {

            @Override
            public void cancel() {
                requester.abort();
            }

            @Override
            public void errorOperation() {
                showToast(R.string.net_device_error);
                trackRecordListAdapter.notifyDataSetChanged(null);
                if (mHistoryBeans != null) {
                    mHistoryBeans.clear();
                }
            }

            @Override
            public void onUIFinished(HttpResponseAp<TraceInfo> result) {
                if (result.getErrorCode() == 0) {
                    TraceInfo traceInfo = result.getInput();
                    if (traceInfo != null) {
                        if (traceInfo.getHistory() != null && traceInfo.getHistory().size() > 0) {
                            trackRecordListAdapter.notifyDataSetChanged(traceInfo.getHistory());
                            if (mHistoryBeans != null) {
                                mHistoryBeans.clear();
                                mHistoryBeans.addAll(traceInfo.getHistory());
                            }
                        } else {
                            ToastUtil.showShortToast(TrackRecordListActivity.this, R.string.relation_current_no_track);
                            trackRecordListAdapter.notifyDataSetChanged(null);
                            if (mHistoryBeans != null) {
                                mHistoryBeans.clear();
                            }
                        }
                    }
                }
            }
        }.setmIsCancelable(true).setmIsShowDiag(true));
    }

    /**
     * Sets the label and also stores the date as the current query day; callers rely on this side
     * effect.
     */
    private void setTimePicket(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mTxtTime.setText(dateFormat.format(date));
        mCurrentQueryDate = date;
    }

    /**
     * Formats as yyyyMMdd, the prefix the request windows expect.
     */
    private String getFormateDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleDateFormat.format(date);
    }

    /**
     * Only the next-day button is toggled: it is off when the shown day is today and on otherwise.
     * The previous-day button is never disabled.
     */
    private void refreshBtnState() {
        if (DateUtils.isToday(mCurrentQueryDate.getTime())) {
            mBtnNextDay.setEnabled(false);
        } else {
            mBtnNextDay.setEnabled(true);
        }
    }

    /**
     * Holds the row's two text views so they are looked up once per inflated row, not on every
     * bind.
     */
    static class TrackRecordViewHolder {
        private TextView mHistoryName;
        private TextView mHistoryDesc;

        public TrackRecordViewHolder(View view) {
            mHistoryName = (TextView) view.findViewById(R.id.historyName);
            mHistoryDesc = (TextView) view.findViewById(R.id.historyDesc);
        }

        public void bindData(TraceInfo.HistoryBean bean) {
            mHistoryName.setText(bean.getAddress());
            // The description shows the point's location time formatted by TimeInfoUtil; the name
            // shows its address.
            mHistoryDesc.setText(TimeInfoUtil.generateChinaSecondTime(bean.getLocdate()));
        }
    }

    /**
     * Keeps its own list, separate from mHistoryBeans, and exposes it to the ListView.
     */
    static class TrackRecordListAdapter extends BaseAdapter {

        /**
         * Starts empty and is only filled by copying, so the caller's lists are never changed
         * through the adapter.
         */
        List<TraceInfo.HistoryBean> historyBeans = new ArrayList<>();

        public TrackRecordListAdapter(List<TraceInfo.HistoryBean> historys) {
            historyBeans.addAll(historys);
        }

        /**
         * Replaces the contents and then refreshes; passing null or an empty list leaves the
         * adapter with zero rows.
         */
        public void notifyDataSetChanged(List<TraceInfo.HistoryBean> historys) {
            historyBeans.clear();
            if (historys != null && historys.size() > 0) {
                historyBeans.addAll(historys);
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return historyBeans.size();
        }

        @Override
        public TraceInfo.HistoryBean getItem(int position) {
            return historyBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TrackRecordViewHolder trackRecordViewHolder;
            // Inflates and tags a holder only for a new row; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_record_list_item,
                        parent, false);
                trackRecordViewHolder = new TrackRecordViewHolder(convertView);
                convertView.setTag(trackRecordViewHolder);
            } else {
                trackRecordViewHolder = (TrackRecordViewHolder) convertView.getTag();
            }
            trackRecordViewHolder.bindData(getItem(position));
            return convertView;
        }
    }
}
