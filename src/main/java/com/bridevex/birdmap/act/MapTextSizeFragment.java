/*
 * Sets the map text zoom rate to one of four levels (0.8, 1.0, 1.2, 2.0) with a seek bar. On start
 * the stored rate is mapped to a type from 0 to 3 and applied through switchLine. When a drag
 * ends, the progress falls in a band of 25 and gives the type again. switchLine snaps the bar to a
 * fixed point in that band, swaps the preview image, and writes the rate to the map and to config.
 * The host activity must be a MapActivity.
 */
package com.bridevex.birdmap.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.minimap.MapActivity;

public class MapTextSizeFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener ,MineTitleBarLayout.OnBackClickListener{

    public static String TAG_FRAGMENT = "MapTextSizeFragment";
    private MineTitleBarLayout mTitleBar;
    private SeekBar mSeekBar;
    private ImageView mMapImage;
    private int mSeekBarIndex = 25;

    public static MapTextSizeFragment newInstance() {

        return new MapTextSizeFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.maptextsize;
    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
        initView(rootView);
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {

    }
    private void initView(View view) {
        mTitleBar = (MineTitleBarLayout) view.findViewById(R.id.mine_title_bar_layout);
        mTitleBar.setOnBackClickListener(this);
        mSeekBar = (SeekBar) view.findViewById(R.id.aseekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mMapImage = (ImageView) view.findViewById(R.id.map_img);

        //文字缩放比例，缺省为1，取值为0.8，1,1.2，2
        //对应的是图片map_text_size_small，map_text_size_default，map_text_size_big，map_text_size_super_big
        float size = AutoNaviSettingConfig.instance().getMapTextSize();
        // A stored rate equal to none of the four values falls back to type 1 (1.0).
        int type = 1;
        if(size == 0.8f){
            type = 0;
        }else if(size == 1.0f){
            type = 1;
        }else if(size == 1.2f){
            type = 2;
        }else if(size == 2.0f){
            type = 3;
        }

        // Applying the type at start also rewrites the rate to the map and config, so a value
        // matching none of the four becomes 1.0.
        switchLine(type);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
        mSeekBarIndex = seek.getProgress();
    }
    //停止滑动
    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        int progres = seek.getProgress();
        // Bands are [0,25), [25,50), [50,75) and 75 or more; for example, progress 60 gives type
        // 2, which snaps the bar to 62 and sets rate 1.2.
        if(progres<25){
            switchLine(0);
        }else if(25<=progres&&progres<50){
            switchLine(1);
        }else if(50<=progres&&progres<75){
            switchLine(2);
        }else if(75<=progres){
            switchLine(3);
        }
    }

    /**
     * Each type snaps the bar to 13, 38, 62 or 87, which sit inside bands 0 to 3, so a second
     * release on the same spot picks the same type. Types outside 0 to 3 change nothing.
     */
    public void  switchLine(int type){
        MapView mapView = ((MapActivity)getActivity()).getMapView();
        switch (type){
            case 0:
                mSeekBar.setProgress(13);
                mMapImage.setBackgroundResource(R.drawable.map_text_size_small);
                mapView.getMap().SetTextSizeZoomRate(0.8f);
                AutoNaviSettingConfig.instance().setMapTextSize(0.8f);

                break;
            case 1:
                mSeekBar.setProgress(38);
                mMapImage.setBackgroundResource(R.drawable.map_text_size_default);
                mapView.getMap().SetTextSizeZoomRate(1.0f);
                AutoNaviSettingConfig.instance().setMapTextSize(1.0f);
                break;
            case 2:
                mSeekBar.setProgress(62);
                mMapImage.setBackgroundResource(R.drawable.map_text_size_big);
                mapView.getMap().SetTextSizeZoomRate(1.2f);
                AutoNaviSettingConfig.instance().setMapTextSize(1.2f);
                break;
            case 3:
                mSeekBar.setProgress(87);
                mMapImage.setBackgroundResource(R.drawable.map_text_size_super_big);
                mapView.getMap().SetTextSizeZoomRate(2.0f);
                AutoNaviSettingConfig.instance().setMapTextSize(2.0f);
                break;
            default:
                break;
        }
    }


}
