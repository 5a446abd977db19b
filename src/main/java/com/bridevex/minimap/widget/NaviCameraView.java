/*
 * Shows a navigation camera alert as a compound layout inflated from camera_layout. addCameraType
 * maps a MapCameraPointInfo camera type to an icon, which it appends to a container. The same call
 * switches between two panels: camer_zheng for ordinary cameras, and camer_qujian for section
 * cameras, which carries a speed-limit image and a start or end label. The speed for section
 * cameras comes from the two-argument overload and is kept in a field that later calls reuse.
 */
package com.bridevex.minimap.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnofen.api.navi.model.MapCameraPointInfo;
import com.bridevex.birdmap.R;

public class NaviCameraView extends LinearLayout {
    private TextView selecttion_speed;
    private LinearLayout mContainer;
    private RelativeLayout camer_zheng;
    private LinearLayout camer_qujian;
    private ImageView speed_qujian;
    /**
     * Speed limit used only by section types 6 and 7; set only by the two-argument addCameraType,
     * and 0 by default, which means no speed image.
     */
    private int speed;
    public NaviCameraView(Context context) {
        this(context, null);
    }
    public NaviCameraView(Context context,
                          @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public NaviCameraView(Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout itself, so the findViewById lookups below find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.camera_layout,this);
        mContainer =(LinearLayout)findViewById(R.id.camera_container);
        camer_zheng = (RelativeLayout)findViewById(R.id.camer_zheng);
        camer_qujian = (LinearLayout) findViewById(R.id.camer_qujian);
        selecttion_speed = (TextView) findViewById(R.id.selecttion_speed);
        speed_qujian = (ImageView) findViewById(R.id.speed_qujian);
    }
    /**
     * Leaves speed unchanged, so a type 6 or 7 camera here shows the speed from an earlier
     * two-argument call.
     */
    public void addCameraType(MapCameraPointInfo info) {
        int cameraResId = obtainCameraTypeResId(info);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(cameraResId);
        // Each call appends a new ImageView and none is removed, so icons build up over repeated
        // calls.
        mContainer.addView(imageView);
    }

    public void addCameraType(MapCameraPointInfo info,int speed){
        this.speed = speed;
        int cameraResId = obtainCameraTypeResId(info);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(cameraResId);
        mContainer.addView(imageView);
    }
    private int obtainCameraTypeResId(MapCameraPointInfo info) {
        // Types 6 and 7 never reassign resId, so for them this default image is still returned and
        // added as an icon.
        int resId = R.drawable.map_airbubble;
        switch (info.getCameraType()) {
            case 0:
                // Type 0 uses the camera's own limit as its icon, e.g. a limit of 60 gives
                // limit_60.
                resId = obtainLimitSpeed(info.getCameraLimitSpeed());
                camer_zheng.setVisibility(VISIBLE);
                camer_qujian.setVisibility(GONE);
                break;
            case 1:
                resId = R.drawable.limit_camera;
                camer_zheng.setVisibility(VISIBLE);
                camer_qujian.setVisibility(GONE);
                break;
            case 2:
                resId = R.drawable.limit_traffic;
                camer_zheng.setVisibility(VISIBLE);
                camer_qujian.setVisibility(GONE);
                break;
            case 3:
                resId = R.drawable.limit_violation;
                camer_zheng.setVisibility(VISIBLE);
                camer_qujian.setVisibility(GONE);
                break;
            case 4:
                resId = R.drawable.limit_bus;
                camer_zheng.setVisibility(VISIBLE);
                camer_qujian.setVisibility(GONE);
                break;
            case 5:
                resId = R.drawable.limit_emergency;
                camer_zheng.setVisibility(VISIBLE);
                camer_qujian.setVisibility(GONE);
                break;
            case 6://区间电子眼
                camer_zheng.setVisibility(GONE);
                camer_qujian.setVisibility(VISIBLE);
                // For -1 or 0, speed_qujian keeps whatever visibility it had before, unlike type
                // 7, which hides it first.
                if(speed == -1 || speed == 0){

                }else{
                    int speedResId = obtainLimitSpeed(speed);
                    speed_qujian.setVisibility(VISIBLE);
                    speed_qujian.setImageDrawable(getResources().getDrawable(speedResId));
                }
                selecttion_speed.setText("开始");
                break;
            case 7://结束区间电子眼
                camer_zheng.setVisibility(GONE);
                camer_qujian.setVisibility(VISIBLE);
                // Hidden first, so it reappears only when a usable speed is known.
                speed_qujian.setVisibility(GONE);
                if(speed == -1 || speed == 0){

                }else{
                    int speedResId = obtainLimitSpeed(speed);
                    speed_qujian.setVisibility(VISIBLE);
                    speed_qujian.setImageDrawable(getResources().getDrawable(speedResId));
                }
                selecttion_speed.setText("结束");
                break;
            default:
                resId = R.drawable.limit_camera;
                camer_zheng.setVisibility(VISIBLE);
                camer_qujian.setVisibility(GONE);
                break;
        }
        return resId;
    }
    /**
     * Only exact multiples of 10 from 20 to 120 have their own image; any other value, e.g. 65, 10
     * or -1, falls through to limit_10.
     */
    private int obtainLimitSpeed(int speed) {
        int speedResId;
        switch (speed) {
            case 20:
                speedResId = R.drawable.limit_20;
                break;
            case 30:
                speedResId = R.drawable.limit_30;
                break;
            case 40:
                speedResId = R.drawable.limit_40;
                break;
            case 50:
                speedResId = R.drawable.limit_50;
                break;
            case 60:
                speedResId = R.drawable.limit_60;
                break;
            case 70:
                speedResId = R.drawable.limit_70;
                break;
            case 80:
                speedResId = R.drawable.limit_80;
                break;
            case 90:
                speedResId = R.drawable.limit_90;
                break;
            case 100:
                speedResId = R.drawable.limit_100;
                break;
            case 110:
                speedResId = R.drawable.limit_110;
                break;
            case 120:
                speedResId = R.drawable.limit_120;
                break;
            default:
                speedResId = R.drawable.limit_10;
                break;
        }
        return speedResId;
    }
}
