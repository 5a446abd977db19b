/*
 * Lists the stations of one bus line in a swipe list. Each row carries back actions that close the
 * swipe and report the row's station, together with the line's name, city code and full station
 * list, to OnBusToSetClickedListener. When the line supports runtime, the first and last rows lose
 * the back actions, and rows whose station appears in listadater show that state text. The station
 * nearest the user, taken from the bus's distanceMin, is drawn in red with a label. Row texts come
 * from objects while the reported station comes from mBus.stations at the same position, so both
 * must be in the same order.
 */
package com.bridevex.birdmap.ui.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusListDetailAdapter extends BaseAdapter {
    private List<String> objects;
    private SwipeListView mSwipeListView;
    private Bus mBus;
    OnBusToSetClickedListener mOnBusToSetClickedListener;
    /**
     * Each map is keyed by station name and gives the state text for that station; notifyOnstart
     * replaces the whole list and redraws the rows.
     */
    List<Map<String, String>> listadater = new ArrayList<>();
    public void notifyOnstart(List<Map<String, String>> listadater) {
        this.listadater = listadater;
        notifyDataSetChanged();
    }

    public interface OnBusToSetClickedListener {
        void onTemporaryReminder(String name, String sectionName, String[] disName, String setName);

        void onDeleteReminder(String name, String sectionName, String[] disName, String setName);

        void onSaveRemindMark(String stationNumber, String name, String sectionName, String[] disName, String setName, String busId);
    }

    public BusListDetailAdapter(List<String> objects, SwipeListView swipeListView, Bus bus, OnBusToSetClickedListener listener,List<Map<String, String>> listadater) {
        this.objects = objects;
        this.mSwipeListView = swipeListView;
        this.mBus = bus;
        this.mOnBusToSetClickedListener = listener;
        this.listadater = listadater;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public String getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever objects changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;

        // Rows are recycled, so every visibility, text and listener below is set on each call;
        // otherwise a reused row would keep values from its last station.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_list, parent, false);
            vh = new ViewHolder();
            vh.mFrontText = (TextView) view.findViewById(R.id.example_row_tv_title);
            vh.mSetOffWork = view.findViewById(R.id.setxb);
            vh.mSetOnWork = view.findViewById(R.id.setsb);
            vh.mSetTemporary = view.findViewById(R.id.setls);
            vh.mSetWorkDelete = view.findViewById(R.id.setdelete);
            vh.mChangtext = (TextView) view.findViewById(R.id.changtext);
            vh.mRocket = view.findViewById(R.id.rocket);
            vh.mNametext = (TextView) view.findViewById(R.id.changtext);
            vh.mfront = view.findViewById(R.id.back);
            vh.mDistancetext = (TextView) view.findViewById(R.id.busdistancetext);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        // The back view is disabled on the end rows so it cannot be opened there. Without runtime,
        // INVISIBLE keeps the row layout the same while hiding both views.
        if (mBus.isSupportRuntime()) {
            if (0 == position || getCount() - 1 == position) {
                vh.mRocket.setVisibility(View.GONE);
                vh.mfront.setVisibility(View.GONE);
                vh.mfront.setEnabled(false);
            } else {
                vh.mRocket.setVisibility(View.VISIBLE);
                vh.mfront.setVisibility(View.VISIBLE);
                vh.mfront.setEnabled(true);
            }
        } else {
            vh.mRocket.setVisibility(View.INVISIBLE);
            vh.mfront.setVisibility(View.INVISIBLE);
        }

        vh.mSetWorkDelete.setBackgroundColor(parent.getContext().getResources().getColor(R.color.allbackground));
        final String name = mBus.name;
        final String sectionName = mBus.cityCode;
        final String[] disName = mBus.stations;
        // Listeners are rebuilt on each bind so they capture this row's position, not the one a
        // recycled view last showed.
        vh.mSetOnWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeListView.closeAnimate(position);
                // mSetOnWork reports "0" and mSetOffWork reports "1" as the first argument;
                // disName[position] is the station for this row.
                mOnBusToSetClickedListener.onSaveRemindMark("0", name, sectionName, disName, disName[position], mBus.busID);
            }
        });

        vh.mSetOffWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeListView.closeAnimate(position);
                mOnBusToSetClickedListener.onSaveRemindMark("1", name, sectionName, disName, disName[position], mBus.busID);
            }
        });

        vh.mSetTemporary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeListView.closeAnimate(position);
                mOnBusToSetClickedListener.onTemporaryReminder(name, sectionName, disName, disName[position]);
            }
        });
        vh.mSetWorkDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeListView.closeAnimate(position);
                mOnBusToSetClickedListener.onDeleteReminder(name, sectionName, disName, disName[position]);
            }
        });
        /**
         * 距离最近
         */
        String name1 = getItem(position);
        // The nearest-station mark needs distanceMin to be set and isLocation to be true, and it
        // matches by equal station name, so repeated names would all be marked.
        if (mBus.distanceMin != null) {
            if (mBus.isLocation() && mBus.distanceMin.equals(name1)) {
                SpannableString spannableString = new SpannableString(name1);
                spannableString.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.solid_red)), 0, name1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.mFrontText.setText(spannableString);
                vh.mDistancetext.setText("(离我最近)");
            } else {
                vh.mFrontText.setText(name1);
                vh.mDistancetext.setText("");
            }
        } else {
            vh.mFrontText.setText(name1);
            vh.mDistancetext.setText("");
        }

        // The state text is cleared first so a recycled row shows nothing unless a map has this
        // station.
        vh.mChangtext.setVisibility(View.GONE);
        vh.mChangtext.setText("");
        if (mBus.isSupportRuntime()) {
            // Every map is checked and a later map wins: with [{A: "x"}, {A: "y"}], row A shows
            // "y".
            for (Map<String, String> arrayList : listadater) {
                String state = arrayList.get(name1);
                if (state != null) {
                    vh.mChangtext.setVisibility(View.VISIBLE);
                    vh.mChangtext.setText(state);
                }
            }
        }

        return view;
    }

    /**
     * Holds the row's child views, stored as the view's tag, so findViewById runs only when a row
     * is first inflated.
     */
    class ViewHolder {
        TextView mFrontText;
        View mSetOffWork;
        View mSetOnWork;
        View mSetTemporary;
        View mSetWorkDelete;
        TextView mChangtext;
        View mRocket;
        TextView mNametext;
        View mfront;
        TextView mDistancetext;
    }
}
