/*
 * Builds a bottom bar of three image buttons and forwards each click to a
 * MenuView.OnMenuNavigationListenner: the car button calls onTrip, the near button calls onLocal
 * and the route button calls onNavi. The one- and two-argument constructors chain to the
 * three-argument one, so init inflates and wires the buttons exactly once per instance.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bridevex.birdmap.R;

public class MainBottomView extends FrameLayout implements View.OnClickListener {

    private MenuView.OnMenuNavigationListenner mMenuNavigationgListenner = null;

    public MainBottomView(@NonNull Context context) {
        this(context, null);
    }

    public MainBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.main_bottom_view, this, true);

        View btnMid = contentView.findViewById(R.id.btn_route);
        ImageView btnLeft = (ImageView)contentView.findViewById(R.id.btn_car);
        ImageView btnRight = (ImageView)contentView.findViewById(R.id.btn_near);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnMid.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is dropped; views with other ids are ignored as well.
        switch (v.getId()) {
            case R.id.btn_car:
                if (mMenuNavigationgListenner != null) {
                    mMenuNavigationgListenner.onTrip();
                }
                break;
            case R.id.btn_near:
                if (mMenuNavigationgListenner != null) {
                    mMenuNavigationgListenner.onLocal();
                }
                break;
            case R.id.btn_route:
                if (mMenuNavigationgListenner != null) {
                    mMenuNavigationgListenner.onNavi();
                }
                break;
        }
    }

    /**
     * Can be set or replaced at any time, because onClick reads the field on every click; passing
     * null stops the forwarding.
     */
    public void setMenuNavigationgListenner(MenuView.OnMenuNavigationListenner menuNavigationgListenner) {
        mMenuNavigationgListenner = menuNavigationgListenner;
    }
}
