/*
 * Feeds a grid of picked picture paths plus one trailing add-picture cell, capped at nine cells.
 * updatePics replaces the paths and refreshes the grid. getView gives each cell a holder whose
 * updatePath loads the path with Glide, or the add-picture drawable when it is given no path.
 */
package com.bridevex.birdmap.roadlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gridview adpater.
 */
public class GridAdapter extends BaseAdapter {

    private List<String> mPicPaths = new ArrayList<String>();

    @Override
    public int getCount() {
        // Adds one extra cell for adding a picture, capped at 9: 3 paths give 4 cells, 8 give 9
        // with the last one as the add cell, and 9 or more give 9 path cells with no add cell.
        int s = mPicPaths.size() + 1;
        return s > 9 ? 9 : s;
    }

    @Override
    public String getItem(int position) {
        // Valid only for positions below the path count; getView does not call it for the add
        // cell.
        return mPicPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public ImageView img;

        public void updatePath(Context context, String path) {
            // Null, empty or blank paths show the add-picture drawable instead.
            if (!StringUtils.isBlank(path)) {
                Glide.with(context)
                        .load(path)
                        .centerCrop()
                        .into(img);
            } else {
                Glide.with(context)
                        .load(R.drawable.rdlv_addpic_unfocused)
                        .centerCrop()
                        .into(img);
            }
        }
    }

    public void updatePics(List<String> path) {
        // Copies the given entries, so later changes to the caller's list do not reach the grid.
        mPicPaths.clear();
        mPicPaths.addAll(path);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, null);
            holder = new ViewHolder();
            holder.img = ((ImageView) convertView.findViewById(R.id.imag));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position equal to the path count is the add cell and gets a null path.
        holder.updatePath(parent.getContext(), mPicPaths.size() == position ? null : getItem(position));


        return convertView;
    }
}
