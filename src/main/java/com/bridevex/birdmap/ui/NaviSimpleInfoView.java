/*
 * Compact view for the next manoeuvre: it inflates navi_simple_top_info_view into itself and
 * exposes setters for the road-sign icon, the distance and the distance unit. Every setter does
 * nothing when its child view is missing.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class NaviSimpleInfoView extends FrameLayout {
    private ImageView mRoadSign;
    private TextView mNextRoadDis;
    private TextView mNextRoadDisUnit;

    public NaviSimpleInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.navi_simple_top_info_view, this, true);
        mRoadSign = (ImageView) findViewById(R.id.navi_simple_road_sign);
        mNextRoadDis = (TextView) findViewById(R.id.navi_simple_next_road_dis);
        mNextRoadDisUnit = (TextView) findViewById(R.id.navi_simple_next_road_dis_unit);
    }

    public void setNextRoadDis(CharSequence text) {
        if (mNextRoadDis != null) {
            mNextRoadDis.setText(text);
        }
    }

    /**
     * Appends 后 to the unit, so "km" shows as "km后"; setNextXunjiRoadDisUnit sets the text
     * unchanged.
     */
    public void setNextRoadDisUnit(CharSequence text) {
        if (mNextRoadDisUnit != null) {
            mNextRoadDisUnit.setText(text + "后");
        }
    }

    public void setNextXunjiRoadDisUnit(CharSequence text) {
        if (mNextRoadDisUnit != null) {
            mNextRoadDisUnit.setText(text);
        }
    }

    /**
     * Returns the unit text as displayed, including any suffix added by setNextRoadDisUnit, or an
     * empty string when the view is missing.
     */
    public String getNextRoadDisUnit() {
        if (mNextRoadDisUnit != null) {
            return mNextRoadDisUnit.getText().toString();
        }
        return "";
    }

    public void setRoadSign(int resId) {
        if (mRoadSign != null) {
            mRoadSign.setImageResource(resId);
        }
    }
}
