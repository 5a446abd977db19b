/*
 * Lays out hot search words as a grid of cells in a BaseAdapter, with mItemPerRow cells per row.
 * getView styles each cell as highlighted or plain and gives the "更多" entry its own background,
 * colour and trailing arrow. It then shows or hides two divider views: one is hidden on the last
 * row, the other at each row end and on the final cell. Taps on the text report the whole list and
 * the position to an optional listener, and notifyNumPerRowChanged changes the row width and
 * redraws.
 */
package com.bridevex.birdmap.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.bean.HotWordBean;

import java.util.Arrays;
import java.util.List;

public class HotWordsAdapter extends BaseAdapter {

    private OnHotWordItemClickedListener mHotWordItemClickedListener = null;
    private List<HotWordBean> mHotwordList = null;
    /**
     * Used as a divisor and modulus in setLine, so it must be non-zero or binding throws
     * ArithmeticException.
     */
    private int mItemPerRow = 4;

    public HotWordsAdapter(HotWordBean[] hotWords, int itemPerRow) {
        // Arrays.asList gives a fixed-size list backed by the caller's array, so later writes to
        // that array show through.
        mHotwordList = Arrays.asList(hotWords);
        mItemPerRow = itemPerRow;
    }

    @Override
    public int getCount() {
        return mHotwordList.size();
    }

    @Override
    public HotWordBean getItem(int i) {
        return mHotwordList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void notifyHotWordBeanChanged(HotWordBean[] hotbeanly) {
        mHotwordList = Arrays.asList(hotbeanly);
        notifyDataSetChanged();
    }

    public void notifyNumPerRowChanged(int newNumber) {
        mItemPerRow = newNumber;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final HotWordsViewHolder viewHolder ;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hotword_item, parent, false);
            viewHolder = new HotWordsViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HotWordsViewHolder) view.getTag();
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final TextView hotwordDisplyer = viewHolder.getTextView();
        HotWordBean item = getItem(position);
        String showword = item.getHotword();
        // A recycled cell may still carry the arrow from the "更多" cell, so compound drawables are
        // cleared before styling.
        hotwordDisplyer.setCompoundDrawables(null, null, null, null);
        // Highlighting is on only when the flag is exactly the string "1"; null or any other value
        // gets the plain style.
        if (item.getHighlight() != null && item.getHighlight().equals("1")) {
            hotwordDisplyer.setBackgroundResource(R.drawable.square_shap_red_background);
            hotwordDisplyer.setTextColor(view.getContext().getResources().getColor(R.color.hot_red));
            hotwordDisplyer.setText(showword);
        } else {
            hotwordDisplyer.setBackgroundResource(R.drawable.circular_allgray_background_p);
            hotwordDisplyer.setTextColor(view.getContext().getResources().getColorStateList(R.color.btnblack_color_selector));
            hotwordDisplyer.setText(showword);
        }
        // Runs after the highlight branch and overrides its background and colour for this entry;
        // the arrow needs explicit bounds because setCompoundDrawables does not size the drawable.
        if(showword.equals("更多")){
            hotwordDisplyer.setBackgroundResource(R.drawable.circular_allgray_background_p);
            Drawable drawable= parent.getContext().getResources().getDrawable(R.drawable.arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            hotwordDisplyer.setCompoundDrawables(null,null,drawable,null);
            hotwordDisplyer.setTextColor(parent.getContext().getResources().getColorStateList(R.color.btngray_color_selector));

        }
        // Click binding and divider update take the current position, so a recycled cell reflects
        // its new row.
        viewHolder.setOnClickListener(position);
        viewHolder.update(position);
        return view;
    }

    public OnHotWordItemClickedListener getHotWordItemClickedListener() {
        return mHotWordItemClickedListener;
    }

    public void setHotWordItemClickedListener(OnHotWordItemClickedListener hotWordItemClickedListener) {
        mHotWordItemClickedListener = hotWordItemClickedListener;
    }

    class HotWordsViewHolder {
        private TextView textView;
        private View lineView;
        private View horline;
        private LinearLayout layout;

        public HotWordsViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.txt);
            lineView = view.findViewById(R.id.line);
            horline = view.findViewById(R.id.horline);
            layout = (LinearLayout) view.findViewById(R.id.container);
        }

        public TextView getTextView() {
            return textView;
        }

        public void setOnClickListener(final int position) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mHotWordItemClickedListener != null) {
                        mHotWordItemClickedListener.onItemClicked(view, mHotwordList, position);
                    }
                }
            });
        }

        public void update(int position) {
            setLine(position, lineView, horline);
        }

        private void setLine(int i, View view, View view1) {
            // Compares the cell's row with the last row. For example, with 10 words and 4 per row
            // the last row is 9/4 = 2, so cells 8 and 9 hide this divider and cells 0 to 7 show
            // it.
            if ((getCount() - 1) / mItemPerRow + 1 == i / mItemPerRow + 1) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            // Hidden on the last cell of each row and on the final cell. With 4 per row and 10
            // words, cells 3, 7 and 9 hide it.
            if (i % mItemPerRow == mItemPerRow - 1 || i == getCount() - 1) {
                view1.setVisibility(View.GONE);
            } else {
                view1.setVisibility(View.VISIBLE);
            }
        }
    }

    public static interface OnHotWordItemClickedListener {
        void onItemClicked(View view, List<HotWordBean> items, int pos);
    }
}
