/*
 * Shows a list of picture paths as image cells, one per path, with no cap and no extra cell. The
 * constructor and notifyPicChanges copy the given paths into mPicPaths, and notifyPicChanges also
 * refreshes the list. getView loads each path through its holder with Picasso, showing a default
 * share icon until the image arrives.
 */
package com.bridevex.birdmap.roadlive.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {

    /**
     * Public and replaced in place by notifyPicChanges; callers that edit it directly have to call
     * notifyDataSetChanged themselves for the list to redraw.
     */
    public List<String> mPicPaths = new ArrayList<String>();


    public PictureAdapter(List<String> pathList) {
        mPicPaths.clear();
        mPicPaths.addAll(pathList);
    }

    @Override
    public int getCount() {
        return mPicPaths.size();
    }

    public void notifyPicChanges(List<String> pathList) {
        mPicPaths.clear();
        mPicPaths.addAll(pathList);
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return mPicPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public ImageView img;

        public void loadImage(Context context, String path) {

            Uri parsed = Uri.parse(path);
            String scheme = parsed.getScheme();
            String loadPath = path;
            if (StringUtils.isBlank(scheme)) {
                loadPath = "file://" + path;
            }

            // fit sizes the image to the view, so loading waits until img has been measured;
            // noFade shows the image without a fade.
            Picasso.with(context)
                    .load(loadPath)
                    .noFade()
                    .fit()
                    .placeholder(R.drawable.default_shareicon)
                    .into(img);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_item, null);
            holder = new ViewHolder();
            holder.img = ((ImageView) convertView.findViewById(R.id.imag));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.loadImage(parent.getContext(), getItem(position));

        return convertView;
    }
}
