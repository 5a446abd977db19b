/*
 * Shows the stations of one bus line as a horizontal list, one row per station name in the bus.
 * Binding a row fills in the station name and an optional distance. When the bus supports
 * real-time data and has per-station degrees, binding also rotates a compass image; otherwise the
 * real-time image is hidden. Each of the row's click targets turns the station at that position
 * into a POI, using the parallel name, X and Y arrays, and passes it to the single
 * OnBusLineStationListener.
 */
package com.bridevex.birdmap.ui.adapter;

import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.HorizontalAdapter;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.Distance;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.MapUtil;

public class BusLineDetailResultAdater extends HorizontalAdapter<BusLineDetailResultAdater.BusLineDetailResultViewHolder> {

    /**
     * Source of every row: stations, stationX and stationY are read by the row index, as are
     * distance and degree when present, so each of these needs at least as many entries as
     * stations.
     */
    private Bus mbus;
    private OnBusLineStationListener mOnBusLineStationListener;

    public BusLineDetailResultAdater(Bus bus ,OnBusLineStationListener onBusLineStationListener) {
        this.mbus = bus;
        this.mOnBusLineStationListener = onBusLineStationListener;

    }

    @Override
    public int getRealItemCount() {
        return mbus.stations.length;
    }

    @Override
    public void onRealBindViewHolder(BusLineDetailResultViewHolder holder, final int position) {
        holder.setmBustitle(mbus.stations[position]);
        // Distance text is filled only when the bus carries a non-empty distance array; the
        // Distance returned by MapUtil.getColorLengDescEng supplies the number and the unit for
        // two separate TextViews.
        if (mbus.distance != null && mbus.distance.length > 0) {
            holder.mDirectionImag.setVisibility(View.VISIBLE);
            Distance distance = MapUtil.getColorLengDescEng(mbus.distance[position]);
            holder.mDistance.setText(distance.getmNUM());
            holder.mDistance_num.setText(distance.getmUNIT());
        }
        // Each listener captures the bound position, so a click reports the station the row showed
        // when it was last bound; the POI is rebuilt on every click instead of being stored.
        holder.onBusStationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                POI poi = parseToPoi(position);
                mOnBusLineStationListener.onBusStation(mbus.stations[position],poi);
            }
        });
        holder.onBusNearbyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                POI poi = parseToPoi(position);
                mOnBusLineStationListener.onBusNearby(poi);
            }
        });
        holder.onBusNavietionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                POI poi = parseToPoi(position);
                mOnBusLineStationListener.onBusNavietion(poi);
            }
        });

        // The compass is made visible only when the bus supports real-time data and has a degree
        // array; in either other case the real-time image is hidden.
        if(!mbus.isSupportRuntime()){
            holder.mBusruntimview.setVisibility(View.GONE);
        } else{
            if (mbus.degree != null) {
                    //描画指南针
                    Matrix matrix = new Matrix();
                    float angle = 0f;
                    // The heading becomes a rotation measured from 90 degrees: a degree of 30
                    // gives a 60 degree turn and 120 gives -30, both about the drawable centre
                    // held in the static pivot fields.
                    angle = 90f - mbus.degree[position];
                    matrix.postRotate(angle, holder.mDirectionMatricX, holder.mDirectionMatricY);
                    holder.mCompassView.setImageMatrix(matrix);
                    holder.mCompassView.setVisibility(View.VISIBLE);

           } else {
                 holder.mBusruntimview.setVisibility(View.GONE);
           }
        }
    }

    /**
     * Builds a POI for station i from its name and the stationX and stationY entries at the same
     * index.
     */
    private POI parseToPoi(int i) {
        POI poi = new POI();
        poi.setmName(mbus.stations[i],true);
        GeoPoint point = new GeoPoint();
        point.set(mbus.stationX[i],mbus.stationY[i]);
        poi.setPoint(point);
        return poi;
    }

    @Override
    public HorizontalAdapter clearAllData() {
        mbus = null;
        return this;
    }

    @Override
    public BusLineDetailResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_line_result_item_layout,null);
        return new BusLineDetailResultViewHolder(v);
    }

    public static class BusLineDetailResultViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mDetail_layout;
        private LinearLayout mbus_busroute_detail;
        private LinearLayout mbus_busroute_navigetion;
        private LinearLayout mbus_busroute_nearby;
        private TextView mBustitle;
        private TextView mDistance;
        private TextView mDistance_num;
        private ImageView mBusruntimview;

        /**
         * Rotation pivot shared by all holders, set from half the drawable's intrinsic size with
         * integer division, so a 49 pixel wide drawable gives 24.
         */
        private static float mDirectionMatricX;
        private static float mDirectionMatricY;
        private ImageView mCompassView;
        private ImageView mDirectionImag;

        public BusLineDetailResultViewHolder(View itemView) {
            super(itemView);
            mBustitle = (TextView) itemView.findViewById(R.id.bus_line_detail_title);
            mbus_busroute_detail = (LinearLayout) itemView.findViewById(R.id.bus_busroute_detail);
            mDetail_layout = (LinearLayout) itemView.findViewById(R.id.detail_layout);
            mbus_busroute_navigetion = (LinearLayout) itemView.findViewById(R.id.poinavigetion);
            mbus_busroute_nearby = (LinearLayout) itemView.findViewById(R.id.btn_nearby);
            mBusruntimview = (ImageView) itemView.findViewById(R.id.busruntimview);
            mDirectionImag = (ImageView) itemView.findViewById(R.id.img_direction);
            mDistance = (TextView) itemView.findViewById(R.id.txt_distance);
            mDistance_num = (TextView) itemView.findViewById(R.id.txt_distance_num);
            // Same id as mDirectionImag, so both fields refer to one view, the image the bind step
            // rotates.
            mCompassView = (ImageView) itemView.findViewById(R.id.img_direction);

            // Zero means not yet set, so the centre is recomputed by each new holder until one
            // yields a non-zero value; the image must already carry a drawable from the layout.
            if (mDirectionMatricX == 0f) {
                mDirectionMatricX = mCompassView.getDrawable().getIntrinsicWidth() / 2;
            }

            if (mDirectionMatricY == 0f) {
                mDirectionMatricY = mCompassView.getDrawable().getIntrinsicHeight() / 2;
            }
        }

        public void toggleViewVisiable(int id , boolean visible) {
             itemView.findViewById(id).setVisibility(visible? View.VISIBLE : View.GONE);
        }

        public void setmBustitle(String mBustitle) {
            this.mBustitle.setText(mBustitle);
        }

        /**
         * The detail area and the outer detail layout get the same listener, so a tap on either
         * reports the station.
         */
        public void onBusStationClickListener(View.OnClickListener l) {
            mbus_busroute_detail.setOnClickListener(l);
            mDetail_layout.setOnClickListener(l);
        }

        public void onBusNavietionListener(View.OnClickListener l) {
            mbus_busroute_navigetion.setOnClickListener(l);
        }

        public void onBusNearbyListener(View.OnClickListener l) {
            mbus_busroute_nearby.setOnClickListener(l);
        }

    }

    public void setBusLineStationListener(OnBusLineStationListener listener) {
        mOnBusLineStationListener = listener;
    }

    public interface OnBusLineStationListener {
        void onBusStation(String stationTitle, POI poi);
        void onBusNavietion(POI poi);
        void onBusNearby(POI poi);
    }
}
