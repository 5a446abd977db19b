/*
 * Shows an array of web POIs as cards in a horizontally scrolling list and passes card taps to a
 * listener. For each non-null entry, a bind fills a fresh POI from the WebPOI through
 * POI2WebPOIParserHelper. The holder then sets name, rating, distance and timed-parking fields
 * from that POI, and the adapter attaches click listeners that report the position and the whole
 * array. The array and the runtime-parking flag are shared adapter state: notifyPoiChange and
 * setRuntimeParkOrder replace them and rebind the rows, while clearAllData drops the array without
 * notifying. A null listener makes every click do nothing.
 */
package com.bridevex.birdmap.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.birdmap.ui.HorizontalAdapter;
import com.bridevex.birdmap.ui.PoiAppreciationView;
import com.bridevex.birdmap.ui.interfaces.IPoiInteractionListener;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.util.POI2WebPOIParserHelper;
import com.bridevex.minimap.util.MapUtil;

public class WebPoiInMapAdapter extends HorizontalAdapter<WebPoiInMapAdapter.WebPoiVieweHolder> {

    /**
     * Stored as passed, not copied, and a null array counts as zero items. Null entries are
     * skipped when bound.
     */
    private WebPOI[] mPois = null;
    private OnWebPoiInMapItemInteractionListener mPoiInterActListener;
    /**
     * When true, rows whose POI has timed parking with spaces left show the parking count and
     * price in place of the appreciation view.
     */
    private boolean mRuntimeParkOrder = false;

    public WebPoiInMapAdapter(WebPOI[] pois, OnWebPoiInMapItemInteractionListener listener) {
        mPois = pois;
        mPoiInterActListener = listener;
    }

    /**
     * A null argument empties the list, and notifyDataSetChanged rebinds all rows against the new
     * array.
     */
    public void notifyPoiChange(WebPOI[] pois) {
        mPois = pois;
        notifyDataSetChanged();
    }

    @Override
    public int getRealItemCount() {
        return mPois == null ? 0 : mPois.length;
    }

    @Override
    public void onRealBindViewHolder(final WebPoiVieweHolder holder, int position) {
        // A new POI is built on every bind, so the holder reads POI getters rather than WebPOI
        // fields.
        POI poi = new POI();
        final WebPOI webp = mPois[position];
        // A null entry returns here, before any text, visibility or listener on this holder is
        // touched.
        if (webp == null) {
            return;
        }
        POI2WebPOIParserHelper.webPOItoPOI(webp, poi);
        // Copied into a final local so the anonymous listeners below can capture it.
        final int pos = position;
        // The click reads mPois when tapped, so the listener gets whatever array the adapter holds
        // at that moment, along with the bound position.
        holder.itemView.findViewById(R.id.poi_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiInterActListener != null)
                    mPoiInterActListener.onPoiClicked(pos, mPois);
            }
        });
        //设置poi的名称
        holder.setName(position, poi.getmName());
        //设置poi的评分距离评论
        holder.invalidatePoiInformation(poi,pos, mRuntimeParkOrder);

        holder.poinavigetionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiInterActListener != null)
                    mPoiInterActListener.onLines(pos, mPois);
            }
        });

        holder.nearbyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiInterActListener != null)
                    mPoiInterActListener.onNearby(pos, mPois);
            }
        });
        // The guide button shows when either flag is exactly "1"; for example, "0" and "1" still
        // shows it. Otherwise it is hidden and its listener cleared, so a recycled holder keeps no
        // handler from an earlier row.
        if(poi.mViewPot.getIs51Guide().equals("1") || poi.mViewPot.getIsTouchChina().equals("1")){
            holder.ennableViewGuide(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null)
                        mPoiInterActListener.onPoiViewGuide(pos, mPois);
                }
            });
        }else{
            holder.disableViewGuide();
        }
        // Any availability value other than "0", including an empty string, shows the road video
        // button.
        if(!poi.getRoadVideo().getRoadVideoAvail().equals("0")) {
            holder.ennableRoadVedio(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null)
                        mPoiInterActListener.onPoiRoadVedio(pos, mPois);
                }
            });
        } else {
            holder.disableRoadVedio();
        }
    }


    @Override
    public WebPoiVieweHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_item_inmap_layout, null);
        return new WebPoiVieweHolder(view);
    }

    @Override
    public HorizontalAdapter clearAllData() {
        mPois = null;
        return this;
    }

    /**
     * Rebinds every row so each one re-runs the parking check with the new flag.
     */
    public void setRuntimeParkOrder(boolean status) {
        mRuntimeParkOrder = status;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's subviews once at construction and offers methods that fill, show, hide and
     * wire them.
     */
    public static class WebPoiVieweHolder extends RecyclerView.ViewHolder {

        private PoiAppreciationView mAppreciationView;
        private View mPoinavigetion;
        private View mRuntimeInfo;
        private TextView mRuntimeNum;
        private TextView mRuntimePrice;
        private TextView mRuntimeePriceUnit;
        private LinearLayout mBtnNearby;
        private View mBtnRoadVedio;
        private View mBtnViewGuide;
        private View mPoiDistance;

        public WebPoiVieweHolder(View itemView) {
            super(itemView);
            mPoiDistance = itemView.findViewById(R.id.poiDisUnit);
            mAppreciationView = (PoiAppreciationView) itemView.findViewById(R.id.layout_appre);
            mPoinavigetion=itemView.findViewById(R.id.poinavigetion);
            mBtnNearby = (LinearLayout) itemView.findViewById(R.id.btn_nearby);
            mBtnRoadVedio = itemView.findViewById(R.id.btn_roadvedio);
            mBtnViewGuide = itemView.findViewById(R.id.btn_viewguide);
            mRuntimeInfo = itemView.findViewById(R.id.runtime_park_info);
            mRuntimeNum = (TextView)itemView.findViewById(R.id.runtime_park_num);
            mRuntimePrice = (TextView)itemView.findViewById(R.id.runtime_park_price);
            mRuntimeePriceUnit = (TextView)itemView.findViewById(R.id.runtime_park_price_unit);
        }

        /**
         * The appreciation view is made visible first, so a recycled row hidden by parking info is
         * restored before the parking check may hide it again.
         */
        public void invalidatePoiInformation(POI poi,final int pos,boolean runtimeStopOrder) {
            mAppreciationView.setVisibility(View.VISIBLE);
            mAppreciationView.invalidataAppreciation(poi);
            //评分和距离显示
            int distance = poi.getDistance();
            // A distance of -100 hides the distance view. Any other value goes to
            // MapUtil.getColorLengDesc, whose number and unit texts go to two separate TextViews.
            if(distance == -100){
                mPoiDistance.setVisibility(View.GONE);
            }else {
                mPoiDistance.setVisibility(View.VISIBLE);
                String NUM = MapUtil.getColorLengDesc(distance).getmNUM();
                String UNIT = MapUtil.getColorLengDesc(distance).getmUNIT();
                setPoiDistance(pos, NUM);
                setPoiDistancetwo(pos, UNIT);
            }
            //计时停车场剩余车位数和单价
            boolean hasRuntimePark = poi.hasRuntimePark();
            int parkTotal = poi.getRuntimeParkTotal();
            int parkLeft = poi.getRuntimeParkLeftCount();

            // All four conditions must hold: for example, total 50 with 0 left hides the parking
            // info even when the flag is on.
            if (hasRuntimePark && parkTotal > 0 && parkLeft > 0 && runtimeStopOrder) {
                mAppreciationView.setVisibility(View.GONE);
                mRuntimeInfo.setVisibility(View.VISIBLE);
                // Shown as left over total, for example "12/50".
                mRuntimeNum.setText(poi.getRuntimeParkLeftCount() + "/" + poi.getRuntimeParkTotal());
                String priceStr = poi.getRuntimeParkPrice();
                // A price of "" or "0" shows the free_fee string with a blank unit. Any other
                // string is shown as given, followed by its unit.
                if(priceStr.equals("") || priceStr.equals("0")) {
                    mRuntimePrice.setText(R.string.free_fee);
                    mRuntimeePriceUnit.setText("");
                } else {
                    mRuntimePrice.setText(poi.getRuntimeParkPrice());
                    mRuntimeePriceUnit.setText(poi.getRuntimeParkPriceUnit());
                }
            } else {
                //非计时停车场隐藏信息
                mRuntimeInfo.setVisibility(View.GONE);
            }
        }


        /**
         * Looks the view up by id on every call, unlike the cached fields, and casts it to
         * TextView.
         */
        public void setTextViewText(int id, String text) {
            TextView tv = (TextView) itemView.findViewById(id);
            tv.setText(text);
        }

        /**
         * Hidden means GONE, so the view takes no layout space.
         */
        public void toggleViewVisible(int id, boolean visible) {
            itemView.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Prefixes a 1-based number: position 0 with name "Park" shows "1.Park".
         */
        public void setName(int position, String name) {
            setTextViewText(R.id.txt_poi_name,  ((position + 1) + "." + name));
        }


        public void nearbyClickListener(View.OnClickListener listener) {
            mBtnNearby.setOnClickListener(listener);
        }

        public void poinavigetionClickListener(View.OnClickListener listener){
            mPoinavigetion.setOnClickListener(listener);
        }

        /**
         * Pairs with disableViewGuide, which hides the button and clears its listener, so a
         * recycled row never keeps a stale handler.
         */
        public void ennableViewGuide(View.OnClickListener listener) {
            mBtnViewGuide.setVisibility(View.VISIBLE);
            mBtnViewGuide.setOnClickListener(listener);
        }

        public void disableViewGuide() {
            mBtnViewGuide.setVisibility(View.GONE);
            mBtnViewGuide.setOnClickListener(null);
        }

        /**
         * Pairs with disableRoadVedio in the same way as the view guide methods.
         */
        public void ennableRoadVedio(View.OnClickListener listener) {
            mBtnRoadVedio.setVisibility(View.VISIBLE);
            mBtnRoadVedio.setOnClickListener(listener);
        }

        public void disableRoadVedio() {
            mBtnRoadVedio.setVisibility(View.GONE);
            mBtnRoadVedio.setOnClickListener(null);
        }

        /**
         * Writes to poiDisNum, while the visibility toggled in invalidatePoiInformation belongs to
         * the separate poiDisUnit view.
         */
        public void setPoiDistance(int pos,String number) {
            setTextViewText(R.id.poiDisNum, number);
        }
        public void setPoiDistancetwo(int pos,String Units){
            setTextViewText(R.id.poiDisUnits, Units);
        }
    }

    /**
     * Fixes the generic listener to WebPOI, so onPoiClicked, onLines, onNearby, onPoiViewGuide and
     * onPoiRoadVedio all receive the WebPOI array.
     */
    public interface OnWebPoiInMapItemInteractionListener extends IPoiInteractionListener<WebPOI> { }
}
