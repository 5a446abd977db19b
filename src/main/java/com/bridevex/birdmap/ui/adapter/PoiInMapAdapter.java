/*
 * Binds an array of POI objects to the rows of a horizontal list on the map, one row per element,
 * through HorizontalAdapter's real-count and real-bind hooks. Each row shows a one-based numbered
 * name, the distance, a compass arrow, an optional image, and either the appreciation view or
 * runtime parking figures. Every button forwards its click to the shared listener with the row
 * position and the whole array. The array is replaced through notifyPoiChange or dropped by
 * clearAllData, and setRuntimeParkOrder toggles the parking display; both of the first and last
 * re-bind every row.
 */
package com.bridevex.birdmap.ui.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.HorizontalAdapter;
import com.bridevex.birdmap.ui.PoiAppreciationView;
import com.bridevex.birdmap.ui.interfaces.IPoiInteractionListener;
import com.bridevex.minimap.data.Distance;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.MapUtil;

/**
 * 地图上POI适配器
 */
public class PoiInMapAdapter extends HorizontalAdapter<PoiInMapAdapter.PoiVieweHolder> {


    /**
     * POI 列表
     */
    private POI[] mPois = null;

    /**
     * poi 事件监听器
     */
    private OnPoiInMapItemInteractionListener mPoiInterActListener = null;
    /**
     * When true, rows whose POI has runtime parking with spaces left show the parking counts and
     * price in place of the appreciation view.
     */
    private boolean mRuntimeParkOrder = false;

    /**
     * Keeps the array reference as given; a null listener is allowed and makes every button click
     * do nothing.
     */
    public PoiInMapAdapter(POI[] pois, OnPoiInMapItemInteractionListener poiInterActListener) {
        mPois = pois;
        mPoiInterActListener = poiInterActListener;
    }


    /**
     * Swaps in the new array and re-binds all rows at once rather than reporting per-item changes.
     */
    public void notifyPoiChange(POI[] pois) {
        mPois = pois;
        notifyDataSetChanged();
    }


    @Override
    public int getRealItemCount() {
        // A null array counts as empty, so nothing is bound after clearAllData.
        return mPois == null ? 0 : mPois.length;
    }

    /**
     * Position indexes mPois directly, so it must be below getRealItemCount. Listeners are set
     * again on every bind because holders are recycled; each one reads mPois when clicked, so a
     * click after notifyPoiChange passes the current array.
     */
    @Override
    public void onRealBindViewHolder(PoiVieweHolder holder, final int position) {

        final POI poi = mPois[position];

        //里面的on点击事件
        holder.itemView.findViewById(R.id.poi_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiInterActListener != null) {
                    mPoiInterActListener.onPoiClicked(position, mPois);
                }
            }
        });

        holder.setName(position, poi.getmName());
        holder.invalidatePoiInformation(holder.itemView.getContext(), poi, mRuntimeParkOrder);
        holder.poinavigetionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiInterActListener != null) {
                    mPoiInterActListener.onLines(position, mPois);
                }
            }
        });

        holder.nearbyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiInterActListener != null) {
                    mPoiInterActListener.onNearby(position, mPois);
                }
            }
        });

        holder.bindPoiImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiInterActListener != null) {
                    mPoiInterActListener.onPoiImage(position, mPois);
                }
            }
        });

        // The view-guide button appears only when either flag is exactly "1"; otherwise it is
        // hidden and its listener removed, so a recycled row cannot keep a listener from an
        // earlier POI.
        if (poi.mViewPot.getIs51Guide().equals("1") || poi.mViewPot.getIsTouchChina().equals("1")) {
            holder.ennableViewGuide(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null) {
                        mPoiInterActListener.onPoiViewGuide(position, mPois);
                    }
                }
            });
        } else {
            holder.disableViewGuide();
        }

        // Any availability value except "0" shows the road video button.
        if (!poi.getRoadVideo().getRoadVideoAvail().equals("0")) {
            holder.ennableRoadVedio(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null) {
                        mPoiInterActListener.onPoiRoadVedio(position, mPois);
                    }
                }
            });
        } else {
            holder.disableRoadVedio();
        }

        // Only POIs of type "punc" get the punc button; every other type hides it.
        if(poi.getmType().equals("punc")){
            holder.ennablePunc(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null) {
                        mPoiInterActListener.onPunc(position, mPois);
                    }
                }
            });
        }else{
            holder.disablePunc();
        }
    }

    @Override
    public PoiVieweHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_item_inmap_layout, null);

        return new PoiVieweHolder(itemView);
    }


    /**
     * Looks up the row's child views once in the constructor and also serves as the Glide listener
     * for this row's image.
     */
    public static class PoiVieweHolder extends RecyclerView.ViewHolder implements RequestListener<String, GlideDrawable> {

        private View mBtnNearby;
        private View mPoinavigetion;
        private View mBtnViewGuide;
        private View mBtnRoadVedio;
        private View mPunction;
        private RelativeLayout mPoiDistance;
        private ImageView mPoiImage;

        /**
         * Rotation pivot for the compass, static and so shared by every holder. It is half the
         * drawable's intrinsic size using integer division, e.g. a 48x48 drawable gives (24, 24)
         * and a 47-wide one gives 23.
         */
        private static float mDirectionMatricX = 0.0f, mDirectionMatricY = 0.0f;
        private ImageView mCompassView;

        private View mRuntimeInfo;
        private TextView mRuntimeNum;
        private TextView mRuntimePrice;
        private TextView mRuntimeUnit;
        private PoiAppreciationView mAppreciationView;

        public PoiVieweHolder(View itemView) {

            super(itemView);

            mPoiDistance = (RelativeLayout) itemView.findViewById(R.id.poiDisUnit);
            mCompassView = (ImageView) itemView.findViewById(R.id.img_direction);
            mPoiImage = (ImageView) itemView.findViewById(R.id.img_poi);
            mAppreciationView = (PoiAppreciationView) itemView.findViewById(R.id.layout_appre);
            mPoinavigetion = itemView.findViewById(R.id.poinavigetion);
            mBtnNearby = itemView.findViewById(R.id.btn_nearby);
            mBtnRoadVedio = itemView.findViewById(R.id.btn_roadvedio);
            mBtnViewGuide = itemView.findViewById(R.id.btn_viewguide);

            mRuntimeInfo = itemView.findViewById(R.id.runtime_park_info);
            mRuntimeNum = (TextView) itemView.findViewById(R.id.runtime_park_num);
            mRuntimePrice = (TextView) itemView.findViewById(R.id.runtime_park_price);
            mRuntimeUnit = (TextView) itemView.findViewById(R.id.runtime_park_price_unit);
            mPunction=itemView.findViewById(R.id.btn_punction);

            // Each value is filled only while still zero, so later holders reuse what the first
            // holder computed.
            if (mDirectionMatricX == 0f) {
                mDirectionMatricX = mCompassView.getDrawable().getIntrinsicWidth() / 2;
            }
            if (mDirectionMatricY == 0f) {
                mDirectionMatricY = mCompassView.getDrawable().getIntrinsicHeight() / 2;
            }
        }

        /**
         * Refreshes everything in the row that depends on the POI; the adapter calls it on every
         * bind.
         */
        public void invalidatePoiInformation(Context context, POI poi, boolean runtimeParkOrder) {

            mAppreciationView.invalidataAppreciation(poi);
            int distance = poi.getDistance();
            // A distance of -100 hides the distance block entirely.
            if (distance == -100) {
                mPoiDistance.setVisibility(View.GONE);
            } else {
                mPoiDistance.setVisibility(View.VISIBLE);
                // MapUtil splits the distance into a number string and a unit string, which fill
                // two separate text views.
                Distance disUnit = MapUtil.getColorLengDescEng(distance);
                setPoiDistance(disUnit.getmNUM());
                setPoiDistancetwo(disUnit.getmUNIT());
            }

            final String[] imgPaths = poi.getImgPaths();
            // The image is hidden and any earlier Glide request on this view is cleared before
            // loading, so a recycled row does not show the previous POI's picture. It becomes
            // visible only in onResourceReady; with null or empty paths it stays hidden. Only the
            // first path is loaded.
            mPoiImage.setVisibility(View.GONE);
            Glide.clear(mPoiImage);
            if (imgPaths != null) {
                if (imgPaths.length > 0) {
                    Glide.with(context).load(imgPaths[0]).listener(this).into(mPoiImage);
                }
            }

            // All four conditions must hold: with total 20, left 5 and the flag on, the row shows
            // "5/20"; with left 0 it falls back to the appreciation view.
            if (poi.hasRuntimePark() && poi.getRuntimeParkTotal() > 0 && poi.getRuntimeParkLeftCount() > 0 && runtimeParkOrder) {
                mAppreciationView.setVisibility(View.GONE);
                mRuntimeInfo.setVisibility(View.VISIBLE);
                mRuntimeNum.setText(poi.getRuntimeParkLeftCount() + "/" + poi.getRuntimeParkTotal());
                String price=poi.getRuntimeParkPrice();
                // An empty or "0" price shows the free-fee string and blanks the unit.
                if(price.equals("")||price.equals("0")){
                    mRuntimePrice.setText(R.string.free_fee);
                    mRuntimeUnit.setText("");
                }else {
                    mRuntimePrice.setText(poi.getRuntimeParkPrice());
                    mRuntimeUnit.setText(poi.getRuntimeParkPriceUnit());
                }
            }else {
                mRuntimeInfo.setVisibility(View.GONE);
                mAppreciationView.setVisibility(View.VISIBLE);
            }

            // A degree of 720 hides the compass. Otherwise the arrow is rotated by 90 minus the
            // degree around the shared pivot, so degree 90 leaves it unrotated and degree 0 turns
            // it 90 degrees.
            if (poi.degree == 720) {
                mCompassView.setVisibility(View.GONE);
            } else {
                Matrix matrix = new Matrix();
                matrix.postRotate((90 - poi.degree), mDirectionMatricX, mDirectionMatricY);
                mCompassView.setImageMatrix(matrix);
                mCompassView.setVisibility(View.VISIBLE);
            }
        }

        public void bindPoiImageClick(View.OnClickListener onClick) {
            mPoiImage.setOnClickListener(onClick);
        }

        /**
         * Finds the view by id on every call instead of using a cached field.
         */
        public void setTextViewText(int textViewId, String text) {

            TextView textView = (TextView) itemView.findViewById(textViewId);
            textView.setText(text);
        }

        public void toggleViewVisible(int viewId, boolean visible) {
            View textView = itemView.findViewById(viewId);
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Position 0 with name "Lake" gives "1.Lake".
         */
        public void setName(int position, String name) {
            setTextViewText(R.id.txt_poi_name, position + 1 + "." + name);
        }


        public void nearbyClickListener(View.OnClickListener click) {
            mBtnNearby.setOnClickListener(click);
        }

        public void poinavigetionClickListener(View.OnClickListener click) {
            mPoinavigetion.setOnClickListener(click);
        }

        /**
         * Sets only the listener and leaves visibility unchanged, unlike ennableRoadVedio.
         */
        public void roadVedioClickListener(View.OnClickListener click) {
            mBtnRoadVedio.setOnClickListener(click);
        }

        /**
         * Shows the button and attaches the listener together; disableViewGuide undoes both.
         */
        public void ennableViewGuide(View.OnClickListener click) {
            mBtnViewGuide.setVisibility(View.VISIBLE);
            mBtnViewGuide.setOnClickListener(click);
        }

        public void disableViewGuide() {
            mBtnViewGuide.setVisibility(View.GONE);
            mBtnViewGuide.setOnClickListener(null);
        }


        public void ennableRoadVedio(View.OnClickListener click) {
            mBtnRoadVedio.setVisibility(View.VISIBLE);
            mBtnRoadVedio.setOnClickListener(click);
        }

        public void disableRoadVedio() {
            mBtnRoadVedio.setVisibility(View.GONE);
            mBtnRoadVedio.setOnClickListener(null);
        }
        public void ennablePunc(View.OnClickListener click){
            mPunction.setVisibility(View.VISIBLE);
            mPunction.setOnClickListener(click);
        }
        public void disablePunc(){
            mPunction.setVisibility(View.GONE);
            mPunction.setOnClickListener(null);
        }

        /**
         * Fills the number part of the distance; setPoiDistancetwo fills the unit part.
         */
        public void setPoiDistance(String s) {
            setTextViewText(R.id.poiDisNum, s);
        }

        public void setPoiDistancetwo(String s) {
            setTextViewText(R.id.poiDisUnits, s);
        }

        /**
         * Returning false lets Glide handle the failure itself; the image stays hidden because
         * only onResourceReady shows it.
         */
        @Override
        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
            return false;
        }

        /**
         * Reveals the image once it has loaded; returning false still lets Glide set the drawable
         * on the view.
         */
        @Override
        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b2) {
            mPoiImage.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Drops the array without calling notifyDataSetChanged, so rows on screen stay until the next
     * refresh; returns this so calls can be chained.
     */
    @Override
    public HorizontalAdapter clearAllData() {
        mPois = null;
        return this;
    }

    /**
     * Changing the flag re-binds all rows so each row switches between parking figures and the
     * appreciation view.
     */
    public void setRuntimeParkOrder(boolean needOrder) {
        mRuntimeParkOrder = needOrder;
        notifyDataSetChanged();
    }

    /**
     * POI 条目交互监听器
     */
    public  interface OnPoiInMapItemInteractionListener extends IPoiInteractionListener<POI> {

    }
}
