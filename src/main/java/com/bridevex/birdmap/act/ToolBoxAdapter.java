/*
 * A grid adapter that binds a list of MineMoreServiceBean entries to tiles showing each entry's
 * name and an icon chosen by its service type. While binding, each tile registers a one-shot
 * layout listener that measures the name text. Whenever a text height exceeds the tallest seen so
 * far, the listener reports an estimated grid height to the OnHeightChangedListener given at
 * construction. refreshAdapter swaps the list and redraws.
 */
package com.bridevex.birdmap.act;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.map_config.MineMoreServiceBean;
import com.bridevex.minimap.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class ToolBoxAdapter extends BaseAdapter {
    /**
     * Parallel to imageRes: the service type at index i uses the icon at the same index.
     */
    private final String[] mServerTypenew = {"where_are_you"};
    private final int[] imageRes = {R.drawable.more_where_you_are};
    private List<MineMoreServiceBean> mMineMoreServerseList;
    private OnHeightChangedListener mHeightChangedListener;

    /**
     * Only reached from the public constructor, which also sets the height listener.
     */
    private ToolBoxAdapter(ArrayList<MineMoreServiceBean> mineMoreServerseList) {
        mMineMoreServerseList = mineMoreServerseList;
    }

    public ToolBoxAdapter(OnHeightChangedListener heightChangedListener, ArrayList<MineMoreServiceBean> mineMoreServerseList) {
        this(mineMoreServerseList);
        mHeightChangedListener = heightChangedListener;
    }

    /**
     * The list is held by reference, not copied. The tallest height seen is not reset here, so a
     * new list only reports when a tile grows taller than before.
     */
    public void refreshAdapter(List<MineMoreServiceBean> mMineMoreBeans) {
        this.mMineMoreServerseList = mMineMoreBeans;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Null and empty lists both give 0.
        return ((mMineMoreServerseList == null || mMineMoreServerseList.size() == 0) ? 0 : mMineMoreServerseList.size());
    }

    @Override
    public Object getItem(int position) {
        return (mMineMoreServerseList != null ? mMineMoreServerseList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Tallest name TextView height measured so far, shared by every tile; it starts at 0, so the
     * first tile with any height reports.
     */
    private int mFirstTextViewHeight = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final View finalView;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            finalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tool_box_gride_item, null);
            viewHolder.imageView = (ImageView) finalView.findViewById(R.id.tool_imaege);
            viewHolder.name = (TextView) finalView.findViewById(R.id.toole_text);
            viewHolder.defaultImage = viewHolder.imageView.getDrawable();
            finalView.setTag(viewHolder);
        } else {
            finalView = convertView;
            viewHolder = (ViewHolder) finalView.getTag();
        }
            if (mMineMoreServerseList != null) {
                String name = mMineMoreServerseList.get(position).getName();
                String serverType = mMineMoreServerseList.get(position).getService_type();
                viewHolder.name.setText(name);
                // A measure spec of 0 means UNSPECIFIED with size 0, so the text measures at its
                // natural, unconstrained size.
                viewHolder.name.measure(0, 0);
                viewHolder.name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewHolder.name.measure(0, 0);
                        finalView.measure(0, 0);
                        int height = viewHolder.name.getMeasuredHeight();
                        if (height > mFirstTextViewHeight) {
                            mFirstTextViewHeight = height;
                            // Row estimate: for 6 items, 6 / 4.0 + 1 = 2.5, which truncates to 2
                            // rows.
                            int line = (int) (mMineMoreServerseList.size() / 4.0f + 1.0f);
                            int margintop = ResUtil.dipToPixel(finalView.getContext(), 10);
                            height = finalView.getMeasuredHeight();
                            // Reports the tile's measured height plus 10dp per estimated row; with
                            // 2 rows and 10dp at 30px, that adds 60px. The listener is called
                            // without a null check, so it must be set.
                            mHeightChangedListener.onHeightChanged(height + line * margintop);
                        }
                        // removeGlobalOnLayoutListener is the name before API 16;
                        // removeOnGlobalLayoutListener exists from API 16. Removing here makes the
                        // listener run once per bound view.
                        if (Build.VERSION.SDK_INT < 16) {
                            viewHolder.name.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            viewHolder.name.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                    }
                });
                // Resets to the drawable captured when the tile was inflated, so a recycled view
                // doesn't keep the previous item's icon when no type matches.
                viewHolder.imageView.setImageDrawable(viewHolder.defaultImage);
                for (int i = 0; i < mServerTypenew.length; i++) {
                    // The first matching type wins and stops the scan.
                    if (serverType.equals(mServerTypenew[i])) {
                        viewHolder.imageView.setImageResource(imageRes[i]);
                        break;
                    }
                }
            }

            convertView = finalView;


        return convertView;
    }

    public interface OnHeightChangedListener {
        void onHeightChanged(int height);
    }

    public class ViewHolder {
        ImageView imageView;
        TextView name;
        Drawable defaultImage;

        /**
         * Loads the given drawable resource id into the tile's image with Glide, with animation
         * turned off.
         */
        public void setUrlToImage(Context context, int url) {
            Glide.with(context).load(url).dontAnimate().into(imageView);
        }
    }


}
