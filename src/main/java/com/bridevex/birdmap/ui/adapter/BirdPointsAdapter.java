/*
 * Renders POI items as rows showing the name, province and city, admin area and a distance, and
 * forwards taps on the row or its checkbox to a listener. The listener lives in one field shared
 * by every row, and taps do nothing until it is set. notifyDataSetChanged(List) replaces the
 * backing list and redraws.
 */
package com.bridevex.birdmap.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.track.BirdPointActivity;

import java.text.DecimalFormat;
import java.util.List;

public class BirdPointsAdapter extends BaseQuickAdapter<POI,BaseViewHolder> {
    /**
     * Read when a tap happens rather than at bind time, so setting it after rows are bound still
     * takes effect.
     */
    private BirdPointActivity.OnRecyclerItemClickListener monItemClickListener;
    public BirdPointsAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BirdPointsAdapter(int layoutResId, @Nullable List<POI> data) {
        super(layoutResId, data);
    }
    public void setRecyclerItemClickListener(BirdPointActivity.OnRecyclerItemClickListener listener)
    {
        this.monItemClickListener = listener;
    }
    /**
     * One-decimal pattern for kilometre distances, shared by every row this adapter binds.
     */
    DecimalFormat decimal = new DecimalFormat("0.0");
    @Override
    protected void convert(final BaseViewHolder helper, final POI item) {
        helper.setText(R.id.item_point_name,item.getmName());
        helper.setText(R.id.item_point_city,item.getmProvincename() + " " + item.getmCityName());
        helper.setText(R.id.item_point_qu,item.getmAdminname());
        int distance = item.getDistance();
        // Distances are treated as metres: 2340 becomes 2.34 and shows "2.3km", exactly 1000 shows
        // "1.0km", and 850 shows "850m".
        if(distance >= 1000)
        {
            double Dkilo = distance/1000.0;
            helper.setText(R.id.item_point_distance,decimal.format(Dkilo) + "km");
        }
        else
        {
            helper.setText(R.id.item_point_distance,distance + "m");
        }
        // Listeners are attached again on each bind, replacing those of the item this recycled
        // view held before, so a tap reports the item now shown.
        View view = helper.getView(R.id.bird_point_all_layout);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(monItemClickListener != null)
                {
                    helper.b(R.id.check_box,true);
                    monItemClickListener.onItemClick(item);
                }
            }
        });

        // The checkbox gets its own handler, identical to the row's, so a tap on the checkbox
        // itself also marks it and reports the item.
        View checkBox = helper.getView(R.id.check_box);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(monItemClickListener != null)
                {
                    helper.b(R.id.check_box,true);
                    monItemClickListener.onItemClick(item);
                }
            }
        });

    }

    public void notifyDataSetChanged(List<POI> mData)
    {
        // Keeps the caller's list reference, not a copy, so later changes to that list show on the
        // next redraw.
        this.mData = mData;
        notifyDataSetChanged();
    }
}
