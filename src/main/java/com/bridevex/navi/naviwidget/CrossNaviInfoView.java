/*
 * A compound view inflated from a layout that holds the road name, distance and progress bar for
 * an upcoming crossing. Its three child views start invisible and are hidden again whenever the
 * view itself is hidden. getString formats a distance as a larger number followed by a smaller
 * meter unit.
 */
package com.bridevex.navi.naviwidget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.util.ResUtil;

public class CrossNaviInfoView extends LinearLayout {
    private TextView mRoadNameView;
    private TextView mDistanceView;
    private ProgressBar mProgressBar;

    private int mCrossRoadId = -1;

    public CrossNaviInfoView(Context context) {
        super(context);
        setUpView();
    }

    public CrossNaviInfoView(Context context, AttributeSet attrs) {

        super(context, attrs);
        setUpView();
    }

    private void setUpView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cross_navi_info_layout, this, true);
        mRoadNameView = (TextView) findViewById(R.id.cross_road_name);
        mDistanceView = (TextView) findViewById(R.id.cross_distance_view);
        mProgressBar = (ProgressBar) findViewById(R.id.cross_progress_bar);
        defaltViewSetting();

    }

    /**
     * Hiding with GONE or INVISIBLE resets all three children to invisible, so they must be shown
     * again after the view becomes visible.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            defaltViewSetting();
        }
    }

    /**
     * Each part gets its own absolute size span over its own character range. Example: 350 gives
     * "350" at 20 dp over 0–3 and "米" at 14 dp over 3–4.
     */
    private SpannableStringBuilder getString(int distance) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String distance_str = distance + "";
        int fromIdx = 0;
        int endIdx = fromIdx + distance_str.length();
        ssb.append(distance_str);
        ssb.setSpan(new AbsoluteSizeSpan(ResUtil.dipToPixel(getContext(), 20)), fromIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String m_str = "米";
        fromIdx = endIdx;
        endIdx = fromIdx + m_str.length();
        ssb.append(m_str);
        ssb.setSpan(new AbsoluteSizeSpan(ResUtil.dipToPixel(getContext(), 14)), fromIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;

    }

    /**
     * Only the children are hidden; the container's own visibility is left as it is.
     */
    private void defaltViewSetting() {
        mRoadNameView.setVisibility(View.INVISIBLE);
        mDistanceView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }


}
