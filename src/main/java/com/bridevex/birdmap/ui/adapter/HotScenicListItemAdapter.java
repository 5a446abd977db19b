/*
 * Lists popular scenic POIs from a POI array in a ListView adapter; each row shows name, address,
 * the first image loaded through Glide, and a hotness chart. Rows are reused through a ViewHolder
 * kept in the view tag. Each getView rebinds two click listeners, one for the row and one for the
 * chart, which report the position and the whole array to one optional interaction listener.
 * notifyPoisChanged swaps in a new array and redraws.
 */
package com.bridevex.birdmap.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.HotChartView;
import com.bridevex.minimap.data.POI;

public class HotScenicListItemAdapter extends BaseAdapter {

    public interface OnHotScenicInteractionListener {
        void onGoHotScenic(int pos, POI[] poisList);

        void onGoPoi(int pos, POI[] poisList);
    }

    OnHotScenicInteractionListener mHotScenicInteractionListener;
    /**
     * Null is allowed and is treated as an empty list by getCount.
     */
    POI[] mPoiList = null;

    public HotScenicListItemAdapter(POI[] poislist) {
        mPoiList = poislist;
    }

    @Override
    public int getCount() {
        return mPoiList != null ? mPoiList.length : 0;
    }

    @Override
    public POI getItem(int i) {
        return mPoiList[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        // A fresh view gets its holder stored in the tag; a recycled view reuses that holder, so
        // findViewById runs once per view.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.travel_item_list, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Listeners are recreated on every bind because a recycled view would otherwise report the
        // final pos captured for its previous row.
        viewHolder.bindPoiClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHotScenicInteractionListener != null)
                    mHotScenicInteractionListener.onGoPoi(pos, mPoiList);
            }
        });

        viewHolder.bindHotScenic(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHotScenicInteractionListener != null)
                    mHotScenicInteractionListener.onGoHotScenic(pos, mPoiList);
            }
        });

        POI item = getItem(pos);
        viewHolder.invalidateInfo(viewGroup.getContext(), item);
        return view;
    }

    public void notifyPoisChanged(POI[] poislist) {
        mPoiList = poislist;
        notifyDataSetChanged();
    }

    public void setHotScenicInteractionListener(OnHotScenicInteractionListener onHotScenicInteractionListener) {
        mHotScenicInteractionListener = onHotScenicInteractionListener;
    }

    class ViewHolder {
        private View rootView;

        public ImageView scenicImage;
        public TextView scenicName;
        public TextView scenicDesc;
        public HotChartView chartView;

        public ViewHolder(View view) {
            rootView = view;
            scenicImage = (ImageView) rootView.findViewById(R.id.poi_image);
            scenicName = (TextView) rootView.findViewById(R.id.textview_title);
            scenicDesc = (TextView) rootView.findViewById(R.id.textview_description);
            chartView = (HotChartView) rootView.findViewById(R.id.hot_chart);
        }

        public void invalidateInfo(Context context, POI item) {
            scenicName.setText(item.getmName());
            scenicDesc.setText(item.getmAddr());
            String[] imgPaths = item.getImgPaths();

            // Only the first image path is used; with no paths, the placeholder drawable is shown
            // directly.
            if (imgPaths != null && imgPaths.length > 0) {
                Glide.with(context).load(imgPaths[0]).placeholder(R.drawable.img_test_scenic).into(scenicImage);
            } else
                scenicImage.setImageResource(R.drawable.img_test_scenic);

            // The hot level is scaled by 100 for the chart, so a level of 0.75 gives progress 75.
            chartView.setCurrentProgress(item.getViewPot().getHotLevel() * 100.0);
        }

        public void bindPoiClick(View.OnClickListener onClickListener) {
            rootView.setOnClickListener(onClickListener);
        }

        public void bindHotScenic(View.OnClickListener onHotScenicClickListener) {
            // The chart has its own listener, so a tap on it goes to onGoHotScenic instead of the
            // row's onGoPoi.
            chartView.setOnClickListener(onHotScenicClickListener);
        }
    }
}
