/*
 * Shows a pop-up picker for a bus departure date, hour and minute, built from three DatePickerView
 * wheels and three buttons. Moving a wheel only updates the pending date, hour and minute fields;
 * the confirm button copies them into the old fields and reports a formatted date and time. Cancel
 * rolls the wheels back to the old values, and leave-now resets everything to the current time.
 * Every button then notifies the callback, if one is set, and hides the view.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bridevex.birdmap.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BusDatePickerView extends FrameLayout implements View.OnClickListener {
    private DatePickerView pvDate;
    private DatePickerView pvHour;
    private DatePickerView pvMinute;
    /**
     * Pending selection, overwritten by the wheel listeners on every change.
     */
    private String date;
    private String hour;
    private String minute;
    /**
     * Last confirmed selection, which cancel restores and confirm overwrites.
     */
    private String oldDate;
    private String oldHour;
    private String oldMinute;
    private OnBusDateSelectedCallback mOnBusDateSelectedCallback;
    /**
     * Filled by getDates during initView; cancel uses it to turn the saved label back into a wheel
     * index.
     */
    private ArrayList<String> dates;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to element 0.
     */
    String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四",
            "星期五", "星期六"};

    public BusDatePickerView(@NonNull Context context) {
        this(context, null);
    }

    public BusDatePickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusDatePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout, so the lookups below search the
        // new child views.
        View inflate = LayoutInflater.from(context).inflate(R.layout.bus_time_picker, this);
        pvDate = (DatePickerView) inflate.findViewById(R.id.date);
        pvHour = (DatePickerView) inflate.findViewById(R.id.hour);
        pvMinute = (DatePickerView) inflate.findViewById(R.id.minute);
        View cancelBtn = inflate.findViewById(R.id.cancel_btn);
        View ensureBtn = inflate.findViewById(R.id.ensure_btn);
        View leaveNowBtn = inflate.findViewById(R.id.leave_now_btn);
        cancelBtn.setOnClickListener(this);
        ensureBtn.setOnClickListener(this);
        leaveNowBtn.setOnClickListener(this);

        pvDate.setIsLoop(false);
        pvHour.setIsLoop(false);
        pvMinute.setIsLoop(false);

        pvDate.setData(getDates());
        pvHour.setData(getHours());
        pvMinute.setData(getMinutes());

        Calendar calendar = Calendar.getInstance();
        pvDate.setSelected(0);
        // The hour list runs 00 to 23, so the hour value doubles as its index; 14 selects "14".
        pvHour.setSelected(calendar.get(Calendar.HOUR_OF_DAY));
        pvMinute.setSelected(calendar.get(Calendar.MINUTE));


        date = "今天";
        hour = formatTimeUnit(calendar.get(Calendar.HOUR_OF_DAY));
        minute = formatTimeUnit(calendar.get(Calendar.MINUTE));
        oldDate = "今天";
        oldHour = formatTimeUnit(calendar.get(Calendar.HOUR_OF_DAY));
        oldMinute = formatTimeUnit(calendar.get(Calendar.MINUTE));

        pvDate.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                date = text;
            }
        });
        pvHour.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                hour = text;
            }
        });
        pvMinute.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                minute = text;
            }
        });
    }

    /**
     * Resets the wheels and both the pending and confirmed values to today at the current hour and
     * minute.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        pvDate.setSelected(0);
        pvHour.setSelected(calendar.get(Calendar.HOUR_OF_DAY));
        pvMinute.setSelected(calendar.get(Calendar.MINUTE));

        date = "今天";
        hour = formatTimeUnit(calendar.get(Calendar.HOUR_OF_DAY));
        minute = formatTimeUnit(calendar.get(Calendar.MINUTE));
        oldDate = "今天";
        oldHour = hour;
        oldMinute = minute;
    }

    /**
     * The list starts with the today label, then one label per following day while the loop's day
     * is before a point one year ahead less two days. Each label is the zero-padded month and day
     * plus a weekday name: the 5th of March gives "03月05日" plus that day's weekday.
     */
    private List<String> getDates() {
        dates = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        Calendar endToday = Calendar.getInstance();
        endToday.add(Calendar.YEAR, 1);
        endToday.add(Calendar.DAY_OF_MONTH, -2);
        dates.add("今天");
        while (endToday.getTime().after(today.getTime())) {
            // The day is advanced before it is formatted, so the first generated label is
            // tomorrow.
            today.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(formatTimeUnit(today.get(Calendar.MONTH) + 1) + "月" + formatTimeUnit(today.get(Calendar.DAY_OF_MONTH))
                    + "日" + weekDaysName[today.get(Calendar.DAY_OF_WEEK) - 1]);
        }

        return dates;
    }

    private List<String> getHours() {
        ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            hours.add(formatTimeUnit(i));
        }
        return hours;
    }

    private List<String> getMinutes() {
        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(formatTimeUnit(i));
        }

        return minutes;
    }

    /**
     * Pads single digits to two characters: 7 gives "07", 12 stays "12".
     */
    private String formatTimeUnit(int time) {
        return (time < 10) ? ("0" + String.valueOf(time)) : String.valueOf(time);
    }

    public void cancelSelect() {
        pvDate.setSelected(dates.indexOf(oldDate));
        // parseInt reverses the padding, so "07" gives index 7 on the hour wheel.
        pvHour.setSelected(Integer.parseInt(oldHour));
        pvMinute.setSelected(Integer.parseInt(oldMinute));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                pvDate.setSelected(dates.indexOf(oldDate));
                pvHour.setSelected(Integer.parseInt(oldHour));
                pvMinute.setSelected(Integer.parseInt(oldMinute));
                break;
            case R.id.ensure_btn:
                // Without a callback the pending values are not committed, so a later cancel
                // restores the earlier confirmed choice.
                if (mOnBusDateSelectedCallback != null) {
                    oldDate = date;
                    oldHour = hour;
                    oldMinute = minute;
                    StringBuilder stringBuilder = new StringBuilder();
                    // A label with a weekday keeps only the part before it; the today label has
                    // none, so the current month and day are built instead. Picking "03月05日" at 14
                    // and 30 sends "03月05日14:30".
                    stringBuilder.append(date.contains("星期") ? date.substring(0, date.indexOf("星期")) :
                            (formatTimeUnit(Calendar.getInstance().get(Calendar.MONTH) + 1) + "月" + formatTimeUnit(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) + "日"))
                            .append(hour).append(":").append(minute);
                    mOnBusDateSelectedCallback.onBusDate(stringBuilder.toString());
                }
                break;
            case R.id.leave_now_btn:
                // Resets before reporting, so reopening after leave-now shows the current time.
                initDate();
                if (mOnBusDateSelectedCallback != null) {
                    mOnBusDateSelectedCallback.onBusDate(getResources().getString(R.string.leave_now));
                }
                break;
        }

        // Runs after every handled button, so each click ends by notifying the callback and hiding
        // the picker.
        if (mOnBusDateSelectedCallback != null) {
            mOnBusDateSelectedCallback.onDismiss();
        }
        setVisibility(GONE);
    }

    public void setOnBusDateSelectedCallback(OnBusDateSelectedCallback onBusDateSelectedCallback) {
        mOnBusDateSelectedCallback = onBusDateSelectedCallback;
    }

    /**
     * onBusDate receives the formatted time or the leave-now text; onDismiss follows any button
     * press.
     */
    public interface OnBusDateSelectedCallback {
        void onBusDate(String date);

        void onDismiss();
    }
}
