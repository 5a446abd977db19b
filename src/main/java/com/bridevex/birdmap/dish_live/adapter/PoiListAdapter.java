/*
 * Lists POIs by name and address, with a single-choice checkbox on each row, and shows at most
 * three rows unless the more flag is set. The public index field holds the chosen row. A row tap
 * or a check sets it and refreshes the list, and getView then syncs every checkbox to it. Checking
 * a row reports its position and its POI to the registered listener.
 */
package com.bridevex.birdmap.dish_live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.POI;

public class PoiListAdapter extends BaseAdapter {
    /**
     * Backing array; getView reads it by position, so getCount must never exceed its length.
     */
    public POI[] mRoundPois = null;
    /**
     * Selected row position; it starts at 0, so the first row is checked on first display.
     */
    public int index = 0;

    private OnPoisInteractListener mPoisInteractListener;
    public interface OnPoisInteractListener {
        void onPoisSeclected(int index, POI poi);
    }

    public OnPoisInteractListener getmPoisInteractListener() {
        return mPoisInteractListener;
    }

    public void setmPoisInteractListener(OnPoisInteractListener mPoisInteractListener) {
        this.mPoisInteractListener = mPoisInteractListener;
    }

    public PoiListAdapter(POI[] pois) {
        mRoundPois = pois;
    }

    public void refreshPois(POI[] pois) {
        mRoundPois = pois;
        notifyDataSetChanged();
    }
    /**
     * Zero limits the list to three rows; any other value shows all of them.
     */
    private int poi_more_flag = 0;
    public void refreshFlag(int flag) {
        poi_more_flag = flag;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (mRoundPois == null) {
            return 0;
        }
        int count = 0;
        // Counts by iterating, which gives the array length.
        for (POI poi : mRoundPois) {
            count++;
        }
        // show at most three entries unless the "more" flag is set
        return count <= 3 || poi_more_flag != 0 ? count : 3;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the POI.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolderRoundPoi holder = null;

        if (view == null) {

            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.share_item, null);

            holder = new ViewHolderRoundPoi();

            holder.title = (TextView) view.findViewById(R.id.route_title);

            holder.context = (TextView) view.findViewById(R.id.route_content);

            holder.checkbutton = (CheckBox) view.findViewById(R.id.check_button);

            view.setTag(holder);

        } else {

            holder = (ViewHolderRoundPoi) view.getTag();
        }

        String title = mRoundPois[position].getmName();
        String content = mRoundPois[position].getmAddr();

        holder.title.setText(title);

        holder.context.setText(content);

        if (!StringUtils.isBlank(title)) {
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(content)) {
            holder.context.setVisibility(View.VISIBLE);
        } else {
            holder.context.setVisibility(View.GONE);
        }

       view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row tap only moves the selection. On the rebind below, this row's box gets
                // checked, which fires the check handler and so the listener.
                index = position;
                notifyDataSetChanged();
            }
        });

        // Set before the sync below, so that checking this row from code also reports the
        // selection; unchecking is ignored because only check == true acts.
        holder.checkbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                if (check == true) {
                    index = position;
                    notifyDataSetChanged();
                    if (mPoisInteractListener != null) {
                        mPoisInteractListener.onPoisSeclected(index, mRoundPois[position]);
                    }
                }
            }
        });

        // Example: with index 1, rebinding row 0 unchecks it and row 1 is checked once. The
        // isChecked guard stops a repeat check, and the extra refresh it would cause, on later
        // passes.
        if (index != position)
            holder.checkbutton.setChecked(false);
        else if (holder.checkbutton.isChecked() != true)
            holder.checkbutton.setChecked(true);

        return view;
    }

    public class ViewHolderRoundPoi {
        public TextView title;
        public TextView context;
        public CheckBox checkbutton;
    }
}
