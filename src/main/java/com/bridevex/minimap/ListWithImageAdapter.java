/*
 * Adapts a string array to list rows with a text and an image, marking one selected row with blue
 * text and a visible image. The selected index is held here, and rows read it when they are drawn.
 */
package com.bridevex.minimap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class ListWithImageAdapter extends BaseAdapter {
    /**
     * -1 matches no position, so no row is marked.
     */
    private int mSelectedIndex = -1;
    private Context mContext;
    private String[] mItems;
    
    public ListWithImageAdapter(Context context, String[] items){
        mItems = items;
        mContext = context;
    }
    
    /**
     * Does not notify the list; rows change only when the list next redraws.
     */
    public void setSelectedIndex(int position){
        mSelectedIndex = position;
    }
    
    public int getSelectedIndex(){
        return mSelectedIndex;
    }

    /**
     * A null array yields an empty list, so getView is not asked for rows.
     */
    public int getCount() {
        if(mItems!=null){
            return mItems.length;
        }else {
            return 0;
        }
    }

    public Object getItem(int position) {
        if(mItems!=null){
            return mItems[position];
        }else {
            return null;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call, ignoring convertView.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.around_search_sort_dialog, null);
        TextView tv = (TextView)convertView.findViewById(R.id.textView);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.image);
        tv.setText(mItems[position]);
        // The selected row gets blue text and a visible image; others get the default color and a
        // GONE image, which takes no space.
        if(position == mSelectedIndex){
            tv.setTextColor(mContext.getResources().getColor(R.color.txt_color_blue1));
            imageView.setVisibility(View.VISIBLE);
        }else{
            tv.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
            imageView.setVisibility(View.GONE);
        }
        return convertView;
    }

}
