/*
 * A compound row that inflates the route-item layout into itself and shows one navigation path:
 * its strategy label, travel time, distance and traffic-light count. Every constructor calls init,
 * which caches the child views that updatePath, active and setDividerVisible later use, so those
 * methods rely on init having run. Callers fill the row with updatePath and mark the chosen route
 * with active(true).
 */
package com.bridevex.birdmap.routeplan.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnofen.api.navi.model.MapNaviPath;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.route.RouteHelper;

import java.text.DecimalFormat;

public class RouteItemView extends RelativeLayout {
    TextView mTxtTag;
    TextView mTxtTime;
    TextView mTxtDistance;
    TextView mTraffic;
    ImageView mTrafficImg;
    /**
     * Keeps at most one decimal place, e.g. 12345 m divided by 1000 is 12.345, which prints as
     * "12.3".
     */
    DecimalFormat mFormat = new DecimalFormat("#.#");
    private View mDivider;
    View mView;

    public RouteItemView(Context context) {
        super(context);
        init(context, null);
    }

    public RouteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RouteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RouteItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The two-argument inflate attaches the layout to this view and returns the root, so the
        // view stored in mView is this RouteItemView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_route_item, this);
        mTxtTag = (TextView) view.findViewById(R.id.txt_tag);
        mTxtTime = (TextView) view.findViewById(R.id.txt_time);
        mTxtDistance = (TextView) view.findViewById(R.id.txt_distance);
        mTraffic = (TextView) view.findViewById(R.id.traffics);
        mTrafficImg = (ImageView) view.findViewById(R.id.traffic_img);
        mDivider = view.findViewById(R.id.right_divider);
        mView = view;
    }

    /**
     * Only the path is read; the label comes from processLabel and the time text from
     * RouteHelper.formatTime.
     */
    public void updatePath(MapNaviPath path, int index) {
        mTxtTag.setText(processLabel(path.getStrategy()));
        String timeMinute = RouteHelper.formatTime(path.getAllTime());
        // When the formatted time includes an hour part, every 钟 character is removed, which
        // shortens the minute unit.
        if (timeMinute.contains("小时")) {
            timeMinute = timeMinute.replace("钟", "");
        }
        mTxtTime.setText(getResources().getString(R.string.navi_time, timeMinute));

        int distance = path.getAllLength();
        // Length is treated as meters: below 1000 it is shown as a whole number with the meter
        // string, e.g. 850; otherwise it is shown in kilometers with one decimal, e.g. 1500
        // becomes "1.5".
        if (distance < 1000) {
            mTxtDistance.setText(getResources().getString(R.string.navi_distance_metter, distance));
        } else {
            mTxtDistance.setText(getResources().getString(R.string.navi_distance_mill, mFormat.format(distance / 1000f)));
        }
        // With zero or fewer lights, both the count and its icon are set to GONE, so they take up
        // no space in the row.
        if (path.getTrafficLightCount() > 0) {
            mTraffic.setVisibility(View.VISIBLE);
            mTrafficImg.setVisibility(View.VISIBLE);
            mTraffic.setText("" + path.getTrafficLightCount());
        } else {
            mTraffic.setVisibility(View.GONE);
            mTrafficImg.setVisibility(View.GONE);
        }
    }

    /**
     * The activated state lets state-based drawables and colors on the row and the three text
     * views change. The traffic count only switches to bold, and its icon is swapped explicitly
     * below.
     */
    public void active(boolean active) {
        mView.setActivated(active);
        mTxtTag.setActivated(active);
        mTxtTime.setActivated(active);
        mTxtDistance.setActivated(active);
        mTxtTag.setTypeface(active ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mTxtTime.setTypeface(active ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mTxtDistance.setTypeface(active ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mTraffic.setTypeface(active ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        if (active) {
            mTrafficImg.setImageResource(R.drawable.route_traffic_p);
        } else {
            mTrafficImg.setImageResource(R.drawable.route_traffic);
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and passes it straight to the divider.
     */
    public void setDividerVisible(int visible) {
        mDivider.setVisibility(visible);
    }

    /**
     * Maps a strategy code to a fixed label, e.g. 71 gives 备选方案二. Any code missing from the switch
     * keeps the default 备选方案.
     */
    private String processLabel(int type) {
        String result = "备选方案";
        switch (type) {
            case 1:
                result = "推荐";
                break;
            case 71:
                result = "备选方案二";
                break;
            case 72:
                result = "备选方案三";
                break;
            case 10:
                result = "时间最少";
                break;
            case 30:
                result = "红绿灯最少";
                break;
            case 20:
                result = "距离最短";
                break;
            case 50:
                result = "免费";
                break;
            case 40:
                result = "高速较多";
                break;
            case 60:
                result = "收费最少";
                break;
        }
        return result;
    }
}
