/*
 * Lists the road sections returned for nearby roads as one flat list, with one row per section
 * across all roads, and tracks a single selected row. getCount and getView both walk the road list
 * in order and add up section counts, so a flat position maps to a road and one of its sections. A
 * row click stores its position in index and refreshes. getView then checks that row's disabled
 * check box, whose listener reports the position and its road to the registered
 * OnAddressInteractListener. refreshFlag switches between showing the first three rows and showing
 * all rows.
 */
package com.bridevex.birdmap.roadlive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.road_live.AroundRoadLiveResultBean;

import java.util.List;

/**
 * 向服务器发请求之后返回的列表
 */
public class AddressAdapter extends BaseAdapter {

    /**
     * Holds the last result passed in; getCount shows no rows while it is null.
     */
    public AroundRoadLiveResultBean mRoundRoads = null;
    /**
     * Position of the selected row; it starts at 0, so the first row is checked when the list
     * first draws.
     */
    public int index = 0;
    /**
     * 0 keeps the list collapsed to three rows when there are more; any other value shows every
     * row.
     */
    private int road_more_flag = 0;
    private OnAddressInteractListener mAddressInteractListener;

    public OnAddressInteractListener getmAddressInteractListener() {
        return mAddressInteractListener;
    }

    public void setmAddressInteractListener(OnAddressInteractListener mAddressInteractListener) {
        this.mAddressInteractListener = mAddressInteractListener;
    }

    public AddressAdapter(AroundRoadLiveResultBean roundRoads) {
        mRoundRoads = roundRoads;
    }

    /**
     * 刷新地址
     */
    public void refreshAddress(AroundRoadLiveResultBean roundRoads){
        mRoundRoads = roundRoads;
        notifyDataSetChanged();
    }
    /**
     * 刷新标志、标志是看当前地址是否全部显示或收起
     */
    public void refreshFlag(int flag){
          road_more_flag = flag;
          notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(mRoundRoads == null){
            return 0;
        }else{
            // Rows are counted per section, not per road: roads with 2 and 3 sections give 5 rows,
            // which becomes 3 while road_more_flag is 0 and stays 5 otherwise.
            int size = 0;
            List<AroundRoadLiveResultBean.RoadListBean> list_road = mRoundRoads.getRoadList();
            for(AroundRoadLiveResultBean.RoadListBean road_bean:list_road){
                int size_item = road_bean.getSectionList().size();
                size += size_item;
            }
            if(size > 3 ){
                if(road_more_flag == 0 ){
                    return 3;
                }else{
                    return size;
                }
            }else {
                return size;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; the row's data is looked up in getView instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolderRoundRoad {
        public TextView title;
        public TextView context;
        public CheckBox checkbutton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderRoundRoad holderNearby;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_item, null);

            holderNearby = new ViewHolderRoundRoad();
            holderNearby.title = ((TextView) convertView.findViewById(R.id.route_title));
            holderNearby.context = (TextView)convertView.findViewById(R.id.route_content);
            holderNearby.checkbutton = (CheckBox)convertView.findViewById(R.id.check_button);
            // The box cannot be tapped; it changes only through the row click and the index check
            // further down.
            holderNearby.checkbutton.setEnabled(false);
            convertView.setTag(holderNearby);
        } else {
            holderNearby = ((ViewHolderRoundRoad) convertView.getTag());
        }

           // size is the running total of sections, and the first road whose total passes position
           // holds the row. The section index is position minus the sections of earlier roads.
           // With section counts 2 and 3, position 3 skips the first road (total 2), stops at the
           // second (total 5) and picks its section 3 - (5 - 3) = 1.
           int size = 0;
           AroundRoadLiveResultBean.RoadListBean item_road = null;
           for(AroundRoadLiveResultBean.RoadListBean road_bean:mRoundRoads.getRoadList()){
               // Reset for each road and written only for the matching one, so a recycled row
               // never keeps text from an earlier row.
               String road_name = "";
               String road_content = "";
               int size_item = road_bean.getSectionList().size();
               size += size_item;
               if(size > position){
                  item_road = road_bean;
                  road_name = road_bean.getRoadName();
                  String section_name = road_bean.getSectionList().get(position - (size - size_item)).getSectionName();
                  // only a section name wrapped in full-width brackets is shown, without the brackets
                  if(section_name.length() > 1 && section_name.startsWith("（") && section_name.endsWith("）")){
                      // This drops the wrapping brackets. Names not wrapped in both brackets
                      // leave the content hidden.
                      road_content = section_name.substring(1,section_name.length()-1);
                  }
                  holderNearby.title.setText(road_name);
                  holderNearby.context.setText(road_content);
                  if(road_name == null || road_name.equals("")){
                      holderNearby.title.setVisibility(View.GONE);
                  }else{
                      holderNearby.title.setVisibility(View.VISIBLE);
                  }

                  if(road_content == null || road_content.equals("")){
                      holderNearby.context.setVisibility(View.GONE);
                  }else{
                      holderNearby.context.setVisibility(View.VISIBLE);
                  }
                  break;
               }
           }
           // Copied to a final variable for the listener below; it stays null if no road covers
           // this position.
           final AroundRoadLiveResultBean.RoadListBean selected_road = item_road;


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only records the selection; the refresh that follows checks the box, and
                    // that is what reports it to the listener.
                    index = position;
                    notifyDataSetChanged();
                }
            });

            // The listener is replaced before the check state is set below, so setChecked on a
            // recycled view fires the listener for this position, not the one it showed before.
            // Unchecking does nothing; checking selects the row and reports it.
            holderNearby.checkbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        index = position;
                        notifyDataSetChanged();
                        if (mAddressInteractListener != null) {
                            mAddressInteractListener.onAddressSeclected(index,
                                    selected_road);
                        }
                    }
                }
            });

            // Only the selected row ends up checked. The guard skips setChecked when the box is
            // already checked, so the refresh started by the listener does not report the same row
            // again.
            if (this.index != position) {
                holderNearby.checkbutton.setChecked(false);
            } else {
                if (!holderNearby.checkbutton.isChecked()) {
                    holderNearby.checkbutton.setChecked(true);
                }
            }

        return convertView;
    }

    /**
     * Receives the selected row position and the road that owns its section.
     */
    public interface OnAddressInteractListener {

        void onAddressSeclected(int position,AroundRoadLiveResultBean.RoadListBean item);

    }

}
