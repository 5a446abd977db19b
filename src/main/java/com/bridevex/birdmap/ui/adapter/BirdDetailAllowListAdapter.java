/*
 * Binds each BirdDetailAllowBean to a list row through BaseQuickAdapter. convert writes the bird
 * name and, when the picture string is present, decodes it with
 * FavoritesActivity.convertStringToIcon and shows the bitmap. notifyDataSetChanged(List) swaps the
 * backing list and redraws all rows.
 */
package com.bridevex.birdmap.ui.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.dataset.dao.trackLine.BirdDetailAllowBean;
import com.bridevex.minimap.save.FavoritesActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 许可证
 */
public class BirdDetailAllowListAdapter extends BaseQuickAdapter<BirdDetailAllowBean, BaseViewHolder> {
    public BirdDetailAllowListAdapter(int layoutResId, @Nullable List<BirdDetailAllowBean> data) {
        super(layoutResId, data);
    }

    public BirdDetailAllowListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BirdDetailAllowBean item) {
        helper.setText(R.id.item_allow_name, item.getBirdName());
        // Only a non-empty picture string is decoded; otherwise the image view of this row is left
        // as it is.
        if(!StringUtils.isEmpty(item.getDownloadPic()))
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bitmap = FavoritesActivity.convertStringToIcon(item.getDownloadPic());
            bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
            helper.setImageBitmap(R.id.bird_detail_item_pic,bitmap);
        }
    }

    public void notifyDataSetChanged(List<BirdDetailAllowBean> mData)
    {
        // Stores the caller's list reference rather than copying it, so later edits to that list
        // appear on the next redraw.
        this.mData = mData;
        notifyDataSetChanged();
    }
}
