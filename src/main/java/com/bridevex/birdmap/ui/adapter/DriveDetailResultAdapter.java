/*
 * Supplies ViewPager pages for a driving route's step list: a start page, one page per guide
 * segment, then an end page, or a single start-name page when there are no guides. instantiateItem
 * inflates one segment layout per page and chooses its label, distance and icon from the page
 * position. Icons come from naviIcons, which the constructor builds once from the same guide list,
 * so icon index and page position line up. Each page view is added to the container when created
 * and removed in destroyItem, and isViewFromObject relies on the returned key being that same
 * view.
 */
package com.bridevex.birdmap.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.navi.model.MapNaviGuide;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.route.RouteHelper;

import java.util.List;

public class DriveDetailResultAdapter extends PagerAdapter {
    private OnDriveRouteSegmentationListener mDriveHorizontalDetailListener;
    private String mStartName;
    private String mEndName;
    private String[] mTexts;
    private List<MapNaviGuide> mGuides;
    /**
     * One drawable id per page (start icon, one turn icon per guide, end icon), built once in the
     * constructor, so later changes to the guide list are not reflected here.
     */
    private final int[] naviIcons;

    public interface OnDriveRouteSegmentationListener {
        void onDriveRouteOverview(int index);
    }

    public DriveDetailResultAdapter(OnDriveRouteSegmentationListener onDriveRouteSegmentationListener,
                                    List<MapNaviGuide> guides,
                                    String startName, String endName, String[] texts) {
        mDriveHorizontalDetailListener = onDriveRouteSegmentationListener;
        mStartName = startName;
        mEndName = endName;
        mTexts = texts;
        mGuides = guides;
        // Must come after mGuides is assigned, because getNaviIcons reads it.
        naviIcons = getNaviIcons();
    }

    @Override
    public int getCount() {
        int result = 0;
        // The page count is the guide count plus two. For example, 3 guides give 5 pages and a
        // null or empty list gives 1.
        int guidesSize = mGuides != null ? mGuides.size() : 0;
        result = guidesSize > 0 ? guidesSize + 2 : 1;
        return result;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View itemView = inflater.inflate(R.layout.drive_lline_simple_segment, null);
        ImageView directionView = (ImageView) itemView.findViewById(R.id.direction_imag);
        TextView distanceView = (TextView) itemView.findViewById(R.id.distance);
        TextView roadNameView = (TextView) itemView.findViewById(R.id.road_name);

        // Start and end pages keep the distance hidden; only the two guide branches make it
        // visible again.
        distanceView.setVisibility(View.GONE);

        // With no guides the only page shows the bare start name, without the start prefix used on
        // page 0.
        if (getCount() == 1) {
            roadNameView.setText(mStartName);
        } else if (position == 0) {
            roadNameView.setText("起点(" + mStartName + ")");
        } else if (position == getCount() - 1) {
            roadNameView.setText("终点(" + mEndName + ")");
        } else if (position == 1) {
            // A null or empty road name falls back to a fixed placeholder label.
            if(mGuides.get(0).getName() != null && !mGuides.get(0).getName().equals("")) {
                roadNameView.setText(mGuides.get(0).getName());
            } else {
                roadNameView.setText("无名道路");
            }
            distanceView.setText(RouteHelper.formatDistance(mGuides.get(0).getLength()));
            distanceView.setVisibility(View.VISIBLE);
        }
        else {
            MapNaviGuide startGuide = mGuides.get(position - 1);
            MapNaviGuide endGuide = null;

            if (position < mGuides.size())
                endGuide = mGuides.get(position);

            if (position >= 2) {
                startGuide = mGuides.get(position - 2);
                endGuide = position <= mGuides.size() ? mGuides.get(position - 1) : null;
            }

            TextUtils.isEmpty(startGuide.getName());
            // In this branch position runs from 2 to mGuides.size(), so endGuide is never null
            // when its length is read below.
            String endRoadName = endGuide == null ? "终点" : endGuide.getName();
            roadNameView.setText(TextUtils.isEmpty(endRoadName) ? "无名道路" : endRoadName);
            distanceView.setText(RouteHelper.formatDistance(endGuide.getLength()));
            distanceView.setVisibility(View.VISIBLE);
        }

        // The position indexes naviIcons directly; when guides exist, both the pages and the icon
        // array have size + 2 entries.
        directionView.setImageResource(naviIcons[position]);
        container.addView(itemView);

        return itemView;
    }

    /**
     * Slot 0 is the start icon and the last slot is the end icon; slot i+1 holds the turn icon for
     * guide i, except guide 0, whose icon type is forced to 0. Three guides give 5 entries.
     */
    private int[] getNaviIcons() {
        int size = mGuides.size();
        int[] icons = new int[size + 2];
        icons[0] = R.drawable.icon_route_detail_start;
        for (int i = 0; i < size; i++) {
            icons[i + 1] = RouteHelper.formatDriveTurnIcon(i == 0 ? 0 : mGuides.get(i).getIconType());
        }
        icons[icons.length - 1] = R.drawable.icon_route_detail_end;
        return icons;
    }
}
