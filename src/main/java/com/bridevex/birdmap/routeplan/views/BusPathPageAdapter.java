/*
 * Supplies pager pages that each show one bus-route summary. getCount reports a fixed 500 pages,
 * and instantiateItem maps each position onto the list by position modulo list size, so the routes
 * repeat: with 3 routes, page 4 shows index 1. Each page shows the line names as icon tags
 * separated by arrow images, and a summary text whose template depends on walking distance and the
 * in-China flag. It also has a detail button that reports the raw page position to
 * OnBusPathListener. Tag colours, icons and spacing are loaded from resources on the first page
 * and kept in fields.
 */
package com.bridevex.birdmap.routeplan.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.BusDescItem;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.List;

public class BusPathPageAdapter extends PagerAdapter {

    /**
     * Fixed page count, independent of how many routes the list holds.
     */
    public static final int PAGER_COUNT = 500;

    List<BusDescItem> mDescItemList = null;
    OnBusPathListener mBusPathListener = null;
    /**
     * When false, the foreign summary template replaces both domestic ones.
     */
    boolean mInChina = true;

    /**
     * These cached resources are all filled together on the first instantiateItem, with a null
     * DR_BUS meaning not yet loaded. createBusTag and createArrow read them, so they only work
     * after that block has run.
     */
    private Drawable DR_BUS;
    private Drawable DR_SUBWAY;
    private int COLOR_BUS;
    private int COLOR_SUBWAY;
    private int DR_PADDING;
    private int DR_NEXT_ARROW;

    public BusPathPageAdapter(List<BusDescItem> descList,
                              OnBusPathListener listener,boolean inChina) {
        mDescItemList = descList;
        mBusPathListener = listener;
        mInChina = inChina;
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, final int position) {
        if (null == DR_BUS) {
            Resources res = container.getResources();
            COLOR_BUS = res.getColor(R.color.tag_bus);
            COLOR_SUBWAY = res.getColor(R.color.common_sky_blue);
            DR_PADDING = (int) res.getDimension(R.dimen.ctrl_margin_small);
            DR_NEXT_ARROW = (int) res.getDimension(R.dimen.ctrl_margin_default);
            DR_BUS = res.getDrawable(R.drawable.bus_route_icon);
            DR_SUBWAY = res.getDrawable(R.drawable.subway_route_icon);
        }


        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.bus_path_item_overview, null);
        ViewGroup busLayout = (ViewGroup) view.findViewById(R.id.wrapper_icon);
        TextView textview = (TextView) view.findViewById(R.id.txt_detailinfo);
        View button = view.findViewById(R.id.btn_detail);

        // The list must not be empty, since the modulo divides by its size.
        BusDescItem descItem = mDescItemList.get(position % mDescItemList.size());

        // Clears any children the inflated layout declares in the icon wrapper, so only the
        // generated tags and arrows appear.
        busLayout.removeAllViews();
        int len = descItem.getName().length;
        // getType() must be at least as long as getName(); busPathToDesc builds the two arrays in
        // parallel. An arrow goes before every tag except the first.
        for (int k = 0; k < len; k++) {
            if (k > 0) {
                busLayout.addView(createArrow(container.getContext()));
            }
            busLayout.addView(createBusTag(container.getContext(), k, descItem.getName()[k], descItem.getType()[k]));
        }

        // The three setText calls are ordered so the last applicable one wins. The foreign
        // template overrides everything, and the no-walk template replaces the default when walk
        // distance is 0.
        textview.setText(container.getContext().getString(R.string.bus_detail_desc,
                NaviUtilTools.getBusRestTime(descItem.getTimeCost()),
                "" + descItem.getTotalStationNum(),
                NaviUtilTools.getRestDistance(descItem.getWalkDistance()),
                descItem.getMoneyCost()));

        if (descItem.getWalkDistance() == 0) {
            textview.setText(container.getContext().getString(R.string.bus_detail_desc_nowalk,
                    NaviUtilTools.getBusRestTime(descItem.getTimeCost()),
                    "" + descItem.getTotalStationNum(),
                    descItem.getMoneyCost()));
        }
        if (!mInChina){
            textview.setText(container.getContext().getString(R.string.bus_foreign_detail_desc,
                    NaviUtilTools.getRestTime(descItem.getTimeCost()),
                    NaviUtilTools.getRestDistance(descItem.getWalkDistance())));
        }


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mBusPathListener) {
                    // Passes the raw pager position (0 to 499), not the list index, so the
                    // listener has to reduce it modulo the list size itself.
                    mBusPathListener.onDetail(position);
                }
            }
        });

        // The returned view is the page key; isViewFromObject compares it by identity, and
        // destroyItem removes that same view from the container.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return PAGER_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Tags after the first get a left margin of ctrl_margin_default. Type 2 gets the subway colour
     * and icon, and any other type gets the bus ones.
     */
    private TextView createBusTag(Context context, int num, String tag, int type) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (num > 0) {
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.ctrl_margin_default), 0, 0, 0);
        }
        textView.setCompoundDrawablePadding(DR_PADDING);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        if (type == 2) {
            textView.setTextColor(COLOR_SUBWAY);
            textView.setCompoundDrawablesWithIntrinsicBounds(DR_SUBWAY, null, null, null);
        } else {
            textView.setTextColor(COLOR_BUS);
            textView.setCompoundDrawablesWithIntrinsicBounds(DR_BUS, null, null, null);
        }
        textView.setText(tag);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Wraps the arrow image in a 24dp-high RelativeLayout, centred vertically, with DR_NEXT_ARROW
     * margins on both sides.
     */
    private View createArrow(Context context) {
        RelativeLayout root = new RelativeLayout(context);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ScreenUtil.dp2px(context, 24);
        root.setLayoutParams(layoutParams);

        ImageView imgView = new ImageView(context);
        imgView.setImageResource(R.drawable.bus_route_arrow);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParams.setMargins(DR_NEXT_ARROW, 0, DR_NEXT_ARROW, 0);
        imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imgView.setLayoutParams(imgParams);

        root.addView(imgView);
        return root;
    }

    public interface OnBusPathListener {
        void onDetail(int page);
    }
}
