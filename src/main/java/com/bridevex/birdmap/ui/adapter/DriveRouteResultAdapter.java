/*
 * Binds a single driving-route summary card for a horizontal list: start and end names, total time
 * and distance of the current navigation path, and three tap targets that forward to
 * caller-supplied listeners. Both constructors store the endpoints, then snapshot the path and the
 * merged guide list from the shared MapNavi instance at construction time. onRealBindViewHolder
 * reads those fields and wires the detail, segment and navigation clicks, each passing the stored
 * endpoints back out. getRealItemCount fixes the list at one card.
 */
package com.bridevex.birdmap.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.HorizontalAdapter;
import com.bridevex.birdmap.ui.NaviDescriptionHelper;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.List;

public class DriveRouteResultAdapter extends HorizontalAdapter<DriveRouteResultAdapter.CarRouteViewHolder> {
    private Activity mActivity;
    private NaviStartLayout mNaviStartLayout;
    private PoiList mParkList;
    private String mStartName;
    private String mEndName;
    private LatLng mStartPoint;
    private LatLng mEndPoint;
    /**
     * Set only by the POI constructor; after the name/LatLng constructor both stay null and are
     * handed to the segment listener as null.
     */
    private POI mStartPoi;
    private POI mEndPoi;
    private String mPyFangan = "";
    private String mPyAbout = "";
    private String mLenDes = "";
    private OnDriveRouteDetailListener mDriveListListener;
    private DriveRouteResultAdapter.OnDriveRouteSegmentListener mDriveSegmentListener;
    private OnDriveRouteDetaiParklListener mOnDriveRouteDetaiParklListener;
    private OnDriveNaviStartListener mOnDriveNaviStartListener;

    /**
     * May be null when MapNavi has no path, in which case binding shows empty time and distance.
     */
    private MapNaviPath mPath;
    private List<MapNaviGuide> mGuides;

    public interface OnDriveRouteDetailListener {
        void onDriveRouteList(String mStartName, LatLng mStartPoint, String mEndName, LatLng mEndPoint);
    }

    public interface OnDriveNaviStartListener {
        void onDriveNaviStart(LatLng mEndPoint);
    }

    public interface OnDriveRouteDetaiParklListener {
        void onDriveRouteParkList(String mStartName, LatLng mStartPoint, String mEndName, LatLng mEndPoint);
    }

    public interface OnDriveRouteSegmentListener {
        void onDriveRouteSegment(POI mStartPoint, LatLng aestartPoint, POI destination, LatLng destinationPoint, String[] mTexts);
    }

    public DriveRouteResultAdapter(POI startPoi, POI endPoi, String pyFangan, String pyAbout, String lenDes,
                                   OnDriveRouteDetaiParklListener driveRouteDetaiParklListener,
                                   OnDriveRouteSegmentListener onDriveRouteSegmentListener,
                                   OnDriveNaviStartListener onDriveNaviStartListener,
                                   Activity activity) {
        mActivity = activity;
        mOnDriveRouteDetaiParklListener = driveRouteDetaiParklListener;
        mDriveSegmentListener = onDriveRouteSegmentListener;
        mOnDriveNaviStartListener = onDriveNaviStartListener;
        mPyFangan = pyFangan;
        mPyAbout = pyAbout;
        mLenDes = lenDes;
        mStartName = startPoi.mName;
        // The POI stores pixel coordinates, so they are converted to latitude/longitude before
        // being kept for the listeners.
        mStartPoint = getLatLng(startPoi);
        mEndName = endPoi.mName;
        mEndPoint = getLatLng(endPoi);
        mStartPoi = startPoi;
        mEndPoi = endPoi;

        // The path and guides come from the shared MapNavi instance rather than from the POIs, so
        // they describe whatever route it holds at construction time.
        MapNavi mapNavi = MapNavi.getInstance(mActivity);
        mPath = mapNavi.getNaviPath();
        // The guides are merged through NaviDescriptionHelper before storing; the segment click
        // later turns this merged list into display texts.
        mGuides = NaviDescriptionHelper.mergeMapNaviGuide(mapNavi.getNaviGuideList());
    }

    public DriveRouteResultAdapter(String startName, LatLng startPoint, String endName, LatLng endPoint, String pyFangan, String pyAbout, String lenDes,
                                   OnDriveRouteDetaiParklListener driveRouteDetaiParklListener,
                                   DriveRouteResultAdapter.OnDriveRouteSegmentListener onDriveRouteSegmentListener,
                                   OnDriveNaviStartListener onDriveNaviStartListener,
                                   Activity activity) {
        mActivity = activity;
        mOnDriveRouteDetaiParklListener = driveRouteDetaiParklListener;
        mDriveSegmentListener = onDriveRouteSegmentListener;
        mOnDriveNaviStartListener = onDriveNaviStartListener;
        mPyFangan = pyFangan;
        mPyAbout = pyAbout;
        mLenDes = lenDes;
        mStartName = startName;
        mStartPoint = startPoint;
        mEndName = endName;
        mEndPoint = endPoint;

        // Takes the same snapshot of the path and merged guides as the POI constructor.
        MapNavi mapNavi = MapNavi.getInstance(mActivity);
        mPath = mapNavi.getNaviPath();
        mGuides = NaviDescriptionHelper.mergeMapNaviGuide(mapNavi.getNaviGuideList());
    }

    @Override
    public HorizontalAdapter clearAllData() {
        return this;
    }

    @Override
    public void onRealBindViewHolder(DriveRouteResultAdapter.CarRouteViewHolder holder, int position) {
        holder.setStationName(mStartName, mEndName);

        // Both strings stay empty when there is no path; the time gets a fixed prefix before the
        // formatted value.
        String timeZone = "", distance = "";
        if (mPath != null) {
            timeZone = "约" + RouteHelper.formatTime(mPath.getAllTime());
            distance = RouteHelper.formatDistance(mPath.getAllLength());
        }

        holder.setRouteDesc(timeZone, distance);

        holder.bindDetailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDriveRouteDetaiParklListener != null) {
                    mOnDriveRouteDetaiParklListener.onDriveRouteParkList(mStartName, mStartPoint, mEndName, mEndPoint);
                }
            }
        });

        holder.bindDegDetailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDriveSegmentListener != null)
                    mDriveSegmentListener.onDriveRouteSegment(mStartPoi, mStartPoint, mEndPoi, mEndPoint, NaviDescriptionHelper.getNaviTexts(mGuides));
            }
        });

        holder.bindNaviClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two callbacks, this one is called without a null check, so the
                // navigation listener given to the constructor has to be non-null.
                mOnDriveNaviStartListener.onDriveNaviStart(mEndPoint);
            }
        });
    }


    @Override
    public DriveRouteResultAdapter.CarRouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the parent's layout params are not applied to the root
        // view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_route_inmap_item_layout, null);
        return new DriveRouteResultAdapter.CarRouteViewHolder(view);
    }

    /**
     * Caches the card's child views once, so binding does not repeat findViewById lookups.
     */
    public static class CarRouteViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextStart = null;
        private TextView mTextEnd = null;
        private TextView mTextDesc = null;
        private TextView mTextDesctan = null;
        private View mDetailLayout = null;
        private Button mStartNavi = null;
        private View mSegment = null;

        public CarRouteViewHolder(View itemView) {
            super(itemView);
            mTextStart = (TextView) itemView.findViewById(R.id.txt_car_route_fromname);
            mTextEnd = (TextView) itemView.findViewById(R.id.txt_car_route_toname);
            mTextDesc = (TextView) itemView.findViewById(R.id.txt_car_route_desc);
            mTextDesctan = (TextView) itemView.findViewById(R.id.txt_car_route_desc_tan);
            mDetailLayout = itemView.findViewById(R.id.layout_carroute_detail);
            mStartNavi = (Button) itemView.findViewById(R.id.btn_navi);
            mSegment = itemView.findViewById(R.id.layout_segprev);
        }

        /**
         * Looks up the view by id on each call instead of using the cached fields, so it works for
         * any child id in the card.
         */
        public void toggleViewVisible(int ressId, boolean show) {
            itemView.findViewById(ressId).setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void setStationName(String start, String to) {
            // Concatenating with an empty string turns a null name into the text null instead of
            // passing null to setText.
            mTextStart.setText(start + "");
            mTextEnd.setText(to + "");
        }

        public void setRouteDesc(String timezone, String distancekm) {
            mTextDesc.setText(timezone);
            mTextDesctan.setText(distancekm);
        }

        public void bindDetailClickListener(View.OnClickListener onClickListener) {
            mDetailLayout.setOnClickListener(onClickListener);
        }

        public void bindDegDetailClickListener(View.OnClickListener onDegDetailClickListener) {
            mSegment.setOnClickListener(onDegDetailClickListener);
        }

        public void bindNaviClickListener(View.OnClickListener onClickListener) {
            mStartNavi.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getRealItemCount() {
        // The adapter always reports exactly one card, matching the single path snapshot.
        int count = 1;
        return count;
    }

    /**
     * Converts pixel x/y to geographic coordinates at the fixed level argument 20; LatLng takes
     * latitude first, so the CDPoint's y goes first and x second.
     */
    private LatLng getLatLng(POI startPoi) {
        LatLng poiCdPos = null;
        CDPoint cdPoint = VirtualEarthProjection.PixelsToLatLong(startPoi.getPoint().x, startPoi.getPoint().y, 20);
        poiCdPos = new LatLng(cdPoint.y, cdPoint.x);
        return poiCdPos;
    }
}
