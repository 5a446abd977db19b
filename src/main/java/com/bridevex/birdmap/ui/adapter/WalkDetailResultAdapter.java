/*
 * Pages through a walking route one step per page, with one page more than there are guides. Page
 * 0 names the start, the last page is the arrival, and each page between shows the walk text
 * before it. Example: 3 guides give 4 pages: start, mTexts[0], mTexts[1], arrival.
 */
package com.bridevex.birdmap.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnofen.api.navi.model.MapNaviGuide;
import com.bridevex.birdmap.R;

import java.util.List;

public class WalkDetailResultAdapter extends PagerAdapter {
    private WalkDetailResultAdapter.OnWalkRouteSegmentationListener mWalkHorizontalDetailListener;

    private String mStartName;
    private String mEndName;
    private String mTexts[];
    private List<MapNaviGuide> mGuides;

    public interface OnWalkRouteSegmentationListener {
        void onWalkRouteOverview();
    }

    public WalkDetailResultAdapter(OnWalkRouteSegmentationListener listener, List<MapNaviGuide> guides,
                                   String startName, String endName, String []texts) {
        mWalkHorizontalDetailListener = listener;
        mStartName = startName;
        mEndName = endName;
        mTexts = texts;
        mGuides = guides;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflated without a parent and added to the container by hand; destroyItem removes that
        // same view, and isViewFromObject matches pages by identity.
        View view = inflater.inflate(R.layout.walk_lline_segment, null);
        TextView textView = (TextView) view.findViewById(R.id.txt_next_seg);

        if (getCount() == 1) {
            textView.setText("到达终点(" + mEndName + ")");
        }
        else if (position == 0) {
            //first item
            textView.setText("从" + mStartName + "出发");
        }
        else if (position == getCount() - 1) {
            textView.setText("到达终点");
        }
        else if (position == 1) {
            // The second page shows the first text. When mTexts is null the layout's default text
            // stays.
            if (mTexts != null) {
                int index = 0;
                textView.setText(mTexts[index]);
            }
        }
        else {
            // Here position is from 2 to count - 2, so position - 1 is always a valid guide index.
            MapNaviGuide currentGuide = mGuides.get(position - 1);
            MapNaviGuide nextGuide = position < mGuides.size() ? mGuides.get(position) : null;
            MapNaviGuide secNextGuide = position >= 2 ? mGuides.get(position - 2) : null;
            MapNaviGuide thridNextGuide = position < mGuides.size() ? mGuides.get(position - 1) : null;
            // The page shows mTexts[position - 1], the same text used one page earlier in the
            // sequence. The array must be longer than position, or the page keeps the layout's
            // default text.
            if(mTexts != null && position < mTexts.length ) {
                textView.setText(mTexts[position]);
                if (position >= 2) {
                    int index = position - 1;
                    textView.setText(mTexts[index]);
                }
            }
        }

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        int size = mGuides != null ? mGuides.size() : 0;
        // No guides gives zero pages; n guides give n + 1. Example: 1 guide gives 2 pages, start
        // and arrival.
        return size > 0 ? (size + 1) : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
