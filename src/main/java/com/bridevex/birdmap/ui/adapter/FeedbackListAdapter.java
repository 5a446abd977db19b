/*
 * Shows navigation feedback entries in a BaseQuickAdapter list; each row shows an image decoded
 * from the entry's file path, plus its start location and time.
 */
package com.bridevex.birdmap.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridevex.birdmap.R;
import com.bridevex.dataset.dao.navifeedback.FeedbackListBean;

import java.util.List;

public class FeedbackListAdapter extends BaseQuickAdapter<FeedbackListBean, BaseViewHolder> {


    public FeedbackListAdapter(int layoutResId, @Nullable List<FeedbackListBean> data) {
        super(layoutResId, data);
    }

    public FeedbackListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackListBean item) {
          // Decoded synchronously at full size on every bind; decodeFile returns null for an
          // unreadable file, which leaves the image view empty.
          Bitmap bp=BitmapFactory.decodeFile(item.getPath());
           helper.setImageBitmap(R.id.feedback_img,bp);
        helper.setText(R.id.location_tv,item.getStart());
        helper.setText(R.id.time_tv,item.getTime());
    }

    public void notifyDataSetChanged(List<FeedbackListBean> feedbackListBeen){
        // Replaces the backing list with the caller's own instance, then redraws every row.
        this.mData=feedbackListBeen;
        notifyDataSetChanged();
    }



}
