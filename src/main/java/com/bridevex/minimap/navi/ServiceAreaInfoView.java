/*
 * Shows up to two upcoming service areas in a navigation panel. updateServiceAreaInfo fills the
 * mTwo* slot from the first entry and the mOne* slot from the second, and hides the mOne* slot
 * when only one entry is given. Each slot gets a formatted distance plus an icon and background
 * picked by type. The first entry's name drives the station label, which switches between a plain
 * TextView and a scrolling MarqueeView by length; oldName skips repeat updates with the same name.
 */
package com.bridevex.minimap.navi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.bridevex.birdmap.R;

public class ServiceAreaInfoView extends FrameLayout {


    private MarqueeView mStationText;
    private ImageView mOneImg;
    private ImageView mTwoImg;
    public View mOneView;
    public View mTwoView;
    private TextView mOneDis;
    private TextView mTwoDis;
    private TextView mStation;
    public String oldName = "";

    /**
     * Inflates and binds the child views at once, so every view field is set before any update
     * call.
     */
    public ServiceAreaInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public void setUpView() {
        LayoutInflater.from(getContext()).inflate(R.layout.navi_service_info_layout, this, true);
        mStationText = (MarqueeView) findViewById(R.id.station_info);
        mOneImg = (ImageView) findViewById(R.id.one_img);
        mTwoImg = (ImageView) findViewById(R.id.two_img);
        mOneView = findViewById(R.id.one_view);
        mTwoView = findViewById(R.id.two_view);
        mOneDis = (TextView) findViewById(R.id.one_dis);
        mTwoDis = (TextView) findViewById(R.id.two_dis);
        mStation = (TextView) findViewById(R.id.station_text);
        // Scrolling starts at setup, before any name is set; stopScroll halts it.
        mStationText.startScroll();

    }


    /**
     * An empty array changes nothing, and entries past index 1 are ignored.
     */
    public void updateServiceAreaInfo(MapServiceAreaInfo[] info) {
        if (info.length >= 2) {
            mOneView.setVisibility(View.VISIBLE);
            setServiceAreaInfo1(info[0]);
            setServiceAreaInfo0(info[1]);
        } else if (info.length == 1) {
            mOneView.setVisibility(View.GONE);
            setServiceAreaInfo1(info[0]);
        }
    }

    private void setServiceAreaInfo0(MapServiceAreaInfo info) {
        mOneDis.setText(calculateDistance(info.getRemainDist()));
        // Type 1 gets pay_station_view with service_blue_bg; every other type gets service_view
        // with service_green_bg.
        if (info.getType() == 1) {
            Drawable bitmapDrawable = getResources().getDrawable(R.drawable.pay_station_view);
            mOneImg.setImageDrawable(bitmapDrawable);
            mOneView.setBackground(getResources().getDrawable(R.drawable.service_blue_bg));
        } else {
            Drawable bitmapDrawable = getResources().getDrawable(R.drawable.service_view);
            mOneImg.setImageDrawable(bitmapDrawable);
            mOneView.setBackground(getResources().getDrawable(R.drawable.service_green_bg));
        }
    }

    private void setServiceAreaInfo1(MapServiceAreaInfo info) {
        mTwoDis.setText(calculateDistance(info.getRemainDist()));
        if (info.getType() == 1) {
            Drawable bitmapDrawable = getResources().getDrawable(R.drawable.pay_station_view);
            mTwoView.setBackground(getResources().getDrawable(R.drawable.service_blue_bg));
            mTwoImg.setImageDrawable(bitmapDrawable);
        } else {
            Drawable bitmapDrawable = getResources().getDrawable(R.drawable.service_view);
            mTwoView.setBackground(getResources().getDrawable(R.drawable.service_green_bg));
            mTwoImg.setImageDrawable(bitmapDrawable);
        }
        String name = info.getName();
        // oldName starts empty, so the first non-empty name always updates the label.
        if (!oldName.equals(name)) {
            oldName = name;
            mStationText.setText(name);

            // Names under six characters go to the static label and longer ones to the marquee so
            // they can scroll; for example, a five-character name shows in mStation.
            if (name.length() < 6) {
                mStation.setVisibility(View.VISIBLE);
                mStation.setText(name);
                mStationText.setVisibility(View.GONE);
            } else {
                mStationText.setText(name);
                mStationText.setVisibility(View.VISIBLE);
                mStation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Below 1000 it shows whole meters: 800 becomes "800米". Otherwise it shows kilometers with one
     * decimal truncated to hundreds of meters. For 2350, 350/100 = 3 in integer math, then 0.3,
     * and 2 + 0.3 gives "2.3公里". For 2050 the tenth is 0, so the result is "2公里".
     */
    private String calculateDistance(int distance) {
        String disStr = "";
        int kmDistance = distance / 1000;
        if (kmDistance == 0) {
            disStr = distance % 1000 + "米";
        } else {
            float dis = distance % 1000 / 100;
            float mlastDis = dis / 10;
            if (mlastDis == 0) {
                disStr = kmDistance + "公里";
            } else {
                disStr = kmDistance + mlastDis + "公里";
            }
        }
        return disStr;
    }

    public void stopScroll() {
        mStationText.stopScroll();
    }
}
