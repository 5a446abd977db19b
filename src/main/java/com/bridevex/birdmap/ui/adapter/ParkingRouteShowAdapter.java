/*
 * Shows parking POIs as rows of a HorizontalAdapter. Each row has a 1-based numbered name, a
 * remaining-spaces count and a button that passes that POI to an OnParkingReNaviListener. The
 * count depends on the RuntimeParkOrderStatus singleton. If that singleton has not yet requested
 * its status, binding requests it and leaves the count as it was. After that, the figures show
 * only when the user has ordered and is logged in; otherwise the row shows an asterisk.
 */
package com.bridevex.birdmap.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.birdmap.ui.HorizontalAdapter;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;

public class ParkingRouteShowAdapter extends HorizontalAdapter<ParkingRouteShowAdapter.ParkingRouteViewHolder> {
    /**
     * May be null; getRealItemCount then reports zero rows.
     */
    private PoiList mParkPoiArr;
    private CMLoginManager mLoginManager = CMLoginManager.instance();
    /**
     * Shared by every holder and overwritten on each bind that reaches the order check, so it
     * holds the result of the latest bind.
     */
    private boolean mIsOrder=false;
    private int mIndex;
    private POI mStartPoi;
    private OnParkingReNaviListener mOnParkReNviListener;

    public interface OnParkingReNaviListener{
        void onParkReNavi(POI poi);
    }

    public ParkingRouteShowAdapter(PoiList poiList, int index,POI startPoi,OnParkingReNaviListener listener) {
        mParkPoiArr = poiList;
        mIndex=index;
        mStartPoi = startPoi;
        mOnParkReNviListener = listener;
    }

    @Override
    public int getRealItemCount() {
        if(mParkPoiArr == null){
            return 0;
        }
        return mParkPoiArr.size();
    }

    /**
     * Non-static, so each holder can write the adapter's mIsOrder and read mLoginManager.
     */
    public class ParkingRouteViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_ParkingName, txt_ParkingNum;
        private Button  btn_SetEnd;

        public ParkingRouteViewHolder(View itemView) {
            super(itemView);
            txt_ParkingName = (TextView) itemView.findViewById(R.id.park_name);
            txt_ParkingNum = (TextView) itemView.findViewById(R.id.park_restnumber);
            btn_SetEnd = (Button) itemView.findViewById(R.id.park_setting);
        }

        public void setParkData(POI poi,int index) {

            // The caller passes position+1, so the first row reads "1.<name>".
            txt_ParkingName.setText(index + "." + poi.mName);
            RuntimeParkOrderStatus parkOrderStatus = RuntimeParkOrderStatus.instance();
            // On this early return the count text keeps whatever the view last showed.
            if (!parkOrderStatus.isRequested()) {
                parkOrderStatus.requestOrderStatus();
                return;
            }
            mIsOrder = parkOrderStatus.isOrdered();
            if(mIsOrder && mLoginManager.isLogin())
                txt_ParkingNum.setText(poi.getRuntimeParkLeftCount()+"/"+poi.getRuntimeParkTotal());
            else
                txt_ParkingNum.setText("*");
        }

        public void setOnReNavi(View.OnClickListener listener){
            btn_SetEnd.setOnClickListener(listener);
        }
    }

    /**
     * The click handler looks up the POI by the captured position only at click time, so it reads
     * whatever mParkPoiArr holds at that index then.
     */
    @Override
    public void onRealBindViewHolder(ParkingRouteViewHolder holder, final int position) {
        holder.setParkData(mParkPoiArr.get(position),position+1);
        holder.setOnReNavi(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnParkReNviListener != null) {
                    mOnParkReNviListener.onParkReNavi(mParkPoiArr.get(position));
                }
            }
        });
    }

    @Override
    public ParkingRouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params on the item layout's root are not applied.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.parking_endpoint_prompt_layout, null);
        return new ParkingRouteViewHolder(convertView);
    }


    /**
     * Returns the adapter without touching mParkPoiArr.
     */
    @Override
    public HorizontalAdapter clearAllData() {
        return this;
    }

}
