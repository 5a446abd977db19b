/*
 * Shows a single horizontal card that summarises the current walking route: start and end names,
 * estimated time and total distance. The constructor takes the path and the merged guide list from
 * the MapNavi instance once, so the card reflects the route that exists at construction time.
 * Tapping the detail area passes the start and end names and points to the route-list listener.
 * Tapping the segment area passes the same values, plus walk texts built from the guides, to the
 * segment listener.
 */
package com.bridevex.birdmap.ui.adapter;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.HorizontalAdapter;
import com.bridevex.birdmap.ui.NaviDescriptionHelper;
import com.bridevex.minimap.route.RouteHelper;

import java.util.List;

public class WalkRouteResultAdapter extends HorizontalAdapter<WalkRouteResultAdapter.WalkRouteViewHolder> {
    private OnWalkRouteDetailListener mWalkListListener;
    private OnWalkRouteSegmentListener mWalkSegmentListener;

    private MapNaviPath mPath;
    private List<MapNaviGuide> mGuides;
    private String mPyFangan;
    private String mPyAbout;
    private String mLenDes;
    private String mStartName;
    private LatLng mStartPoint;
    private String mEndName;
    private LatLng mEndPoint;
    private Activity mActivity;

    public interface OnWalkRouteDetailListener {
        void onWalkRouteList(String startName, LatLng startPoint, String endName, LatLng endPoint);
    }

    public interface OnWalkRouteSegmentListener {
        void onWalkRouteSegment(String startName, LatLng startPoint,
                                String endName, LatLng endPoint, String []texts);
    }

    /**
     * Static holder that only sets views; all route data comes from the adapter's bind.
     */
    public static class WalkRouteViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextStart = null;
        private TextView mTextEnd = null;

        private TextView mTextDesc = null;
        private TextView mTextDesctan = null;

        private View mTextSeg = null;
        private View mDetailLayout = null;

        public WalkRouteViewHolder(View itemView) {
            super(itemView);

            mTextStart = (TextView) itemView.findViewById(R.id.walkstart);
            mTextEnd = (TextView) itemView.findViewById(R.id.walkend);
            mTextDesc = (TextView) itemView.findViewById(R.id.txt_car_route_desc);
            mTextDesctan = (TextView) itemView.findViewById(R.id.txt_car_route_desc_tan);
            mTextSeg = itemView.findViewById(R.id.layout_segprev);
            mDetailLayout = itemView.findViewById(R.id.layout_carroute_detail);
        }

        /**
         * Looks the view up in the item on every call, so the id must exist in the item layout or
         * the lookup returns null and this call throws.
         */
        public void toggleViewVisible(@IdRes int resid, boolean visible) {
            View view = itemView.findViewById(resid);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setStartName(String name) {
            mTextStart.setText(name);
        }

        public void setEndtName(String name) {
            mTextEnd.setText(name);
        }

        public void setRouteDesc(String time, String decstan) {
            mTextDesc.setText(time);
            mTextDesctan.setText(decstan);
        }

        public void bindDetailClickListener(View.OnClickListener listener) {
            mDetailLayout.setOnClickListener(listener);
        }

        public void bindDegDetailClickListener(View.OnClickListener listener) {
            mTextSeg.setOnClickListener(listener);
        }
    }

    /**
     * Names, points and the three summary strings are stored as given. The path and guides come
     * from MapNavi at the end of this constructor.
     */
    public WalkRouteResultAdapter(String startName, LatLng startPoint, String endName,
                                  LatLng endPoint, String pyfangan, String pyAbout,
                                  String lendesc, WalkRouteResultAdapter.OnWalkRouteDetailListener listener,
                                  WalkRouteResultAdapter.OnWalkRouteSegmentListener segmentListener,
                                  Activity activity) {
        mActivity = activity;
        mWalkListListener = listener;
        mWalkSegmentListener = segmentListener;
        mPyFangan = pyfangan;
        mPyAbout = pyAbout;
        mLenDes = lendesc;
        mStartName = startName;
        mStartPoint = startPoint;
        mEndName = endName;
        mEndPoint = endPoint;

        MapNavi navi = MapNavi.getInstance(mActivity);
        mPath = navi.getNaviPath();
        // Consecutive guides are merged before use, and the merged list feeds both the segment
        // texts and their count.
        mGuides = NaviDescriptionHelper.mergeMapNaviGuide(navi.getNaviGuideList());
    }

    @Override
    public void onRealBindViewHolder(WalkRouteResultAdapter.WalkRouteViewHolder holder, int position) {
        holder.setStartName(mStartName);
        holder.setEndtName(mEndName);

        String time = "";
        String decstan = "";
        // With no path, the time and distance stay empty while the names still show.
        if (mPath != null) {
            time = RouteHelper.formatWalkTime(mPath.getAllTime(), mPath.getAllLength());
            // The formatted walk time gets an approximate marker in front of it; the distance is
            // formatted from the same total length.
            time = "约" + time;
            decstan = RouteHelper.formatDistance(mPath.getAllLength());
        }

        holder.setRouteDesc(time, decstan);
        // A new listener is bound on every bind. It reports the stored start and end, with no
        // route data.
        holder.bindDetailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mWalkListListener)
                {
                    mWalkListListener.onWalkRouteList(mStartName, mStartPoint, mEndName, mEndPoint);
                }
            }
        });

        holder.bindDegDetailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Segment texts are rebuilt from the merged guides on each tap, and nothing is
                // sent when the guides or the listener are missing.
                if (null != mWalkSegmentListener && mGuides != null) {
                    mWalkSegmentListener.onWalkRouteSegment(
                            mStartName, mStartPoint, mEndName, mEndPoint,
                            NaviDescriptionHelper.getWalkNaviTexts(mGuides));
                }
            }
        });
    }

    @Override
    public WalkRouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.walk_route_inmap_item_layout, null);
        return new WalkRouteViewHolder(view);
    }

    @Override
    public int getRealItemCount() {
        //1 means just a walk item
        return 1;
    }

    @Override
    public HorizontalAdapter clearAllData() {
        return this;
    }
}
