/*
 * Turns comma-separated picture ids into square thumbnail URLs and shows them two per row in a
 * list. Tapping a picture opens a gallery of all the URLs at that picture's index. The constructor
 * and addPics both append to one URL list, which getCount, getView and the click handlers all
 * read, and addPics also refreshes the list. Each row's holder maps row i to list items 2i and
 * 2i+1, and hides the second slot when the list ends at 2i.
 */
package com.bridevex.birdmap.dish_live.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetPictureByPoiIdDishLiveResultBean;
import com.bridevex.birdmap.roadlive.activity.GalleryActivity;
import com.bridevex.birdmap.roadlive.util.ImageUrlGetter;
import com.bridevex.birdmap.ui.drawable.CmLoadingDrawable;
import com.bridevex.minimap.intent.CommonSettingUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MorePictureAdapter extends BaseAdapter {


    /**
     * Flat list of thumbnail URLs in id order; row i shows entries 2i and 2i+1, and this same list
     * is handed to the gallery.
     */
    private ArrayList<String> mPicUrl = new ArrayList<>();
    /**
     * Thumbnail edge in pixels, reset to 100 dp on every conversion.
     */
    private int mPxValue;

    public MorePictureAdapter(GetPictureByPoiIdDishLiveResultBean picBean, Context
            context) {
        String[] picIds = null;
        // A null bean or an empty id string leaves the list empty instead of being split.
        if (picBean != null && !picBean.getPicIds().isEmpty()) {
            picIds = picBean.getPicIds().split(",");
        }

        mPicUrl.addAll(convertPicIdToPicUrl(picIds, context));
    }


    public void addPics(GetPictureByPoiIdDishLiveResultBean picBean, Context context) {
        String[] picIds = null;
        if (picBean != null) {
            picIds = picBean.getPicIds().split(",");
        }
        mPicUrl.addAll(convertPicIdToPicUrl(picIds, context));
        // Refresh so the rows added by the new ids are drawn.
        notifyDataSetChanged();
    }

    private List<String> convertPicIdToPicUrl(String[] picIds, Context context) {
        List<String> picUrl = new ArrayList<>();
        // Recomputed on each call from the given context's density; the same value is passed as
        // width and height, so the thumbnails are requested square.
        mPxValue = CommonSettingUtil.dipTopx(context, 100);
        if (picIds != null && picIds.length > 0) {
            for (String picId : picIds) {
                picUrl.add(ImageUrlGetter.getApThumbPicUrl(picId, mPxValue, mPxValue,true));
            }
            return picUrl;
        } else {
            return picUrl;
        }
    }

    /**
     * Example: 5 URLs give 2.5 + 0.5 = 3 rows, 4 give 2.0 + 0.5 = 2.5, truncated to 2, and 0 give
     * 0.5, truncated to 0.
     */
    @Override
    public int getCount() {
        // two pictures per row, rounded up
        return (int) ((mPicUrl.size() / 2f) + 0.5);
    }

    @Override
    public String getItem(int i) {
        // Indexes the URL list directly, so i here is a URL index, not a row index as in getView.
        return mPicUrl.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        viewHolder holder = null;
        // Only new rows are inflated and get their two image views looked up; recycled rows reuse
        // the holder stored in the tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                    .dl_picture_item,
                    null);
            holder = new viewHolder();
            holder.fimage = (ImageView) view.findViewById(R.id.dl_picf);
            holder.simage = (ImageView) view.findViewById(R.id.dl_pics);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }
        // Images and both click handlers are rebound on every call, so a recycled row does not
        // show or open the previous row's pictures.
        holder.addPicture(viewGroup.getContext(), i);
        holder.setClickFImage(i);
        holder.setClickSImage(i);
        return view;
    }

    public class viewHolder {

        public ImageView fimage;
        public ImageView simage;

        public void loadToFirstImage(Context context, String strUrl) {
            Picasso.with(context).load(strUrl)
                    .noFade()
                    .placeholder(new CmLoadingDrawable())
                    .into(fimage);

        }

        public void loadToSecondImage(Context context, String strUrl) {
            Picasso.with(context).load(strUrl)
                    .noFade()
                    .placeholder(new CmLoadingDrawable())
                    .into(simage);
        }

        public void addPicture(Context context, int i) {
            int currentItem = 2 * i;
            int secondItem = currentItem + 1;
            // Example: with 5 URLs, row 2 has currentItem 4 and secondItem 5, which equals the
            // size, so the second slot is hidden; INVISIBLE keeps its space in the layout.
            if (secondItem != mPicUrl.size()) {
                simage.setVisibility(View.VISIBLE);
                loadToSecondImage(context, mPicUrl.get(secondItem));
            } else {
                simage.setVisibility(View.INVISIBLE);
            }
            loadToFirstImage(context, mPicUrl.get(currentItem));
        }

        public void setClickFImage(final int position) {
            fimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), GalleryActivity.class);
                    Bundle data = new Bundle();
                    // The gallery starts at this row's left picture, 2 × position; the right-hand
                    // handler uses 2 × position + 1.
                    data.putInt("GalleryActivity.index", position * 2);
                    // The whole URL list is passed so the gallery can page through every picture.
                    data.putStringArrayList("GalleryActivity.Path", mPicUrl);
                    intent.putExtras(data);
                    view.getContext().startActivity(intent);
                }
            });
        }

        public void setClickSImage(final int position) {
            simage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), GalleryActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("GalleryActivity.index", position * 2 + 1);
                    data.putStringArrayList("GalleryActivity.Path", mPicUrl);
                    intent.putExtras(data);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
}
