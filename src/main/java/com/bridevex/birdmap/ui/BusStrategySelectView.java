/*
 * Shows a radio group for choosing a bus route strategy and keeps it in step with the mode stored
 * in AutoNaviSettingConfig. When built, it checks the button matching the stored mode. A user
 * selection writes the new mode back, tells the registered callback, and hides the view.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;

public class BusStrategySelectView extends FrameLayout implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rgStrategy;
    /**
     * Receives the numeric mode just stored, after the config write.
     */
    public interface OnBusStrategySelectedCallback{
        void onBusStrategy(int strategy);
    }
    private OnBusStrategySelectedCallback mOnBusStrategySelectedCallback;
    public BusStrategySelectView(@NonNull Context context) {
        this(context, null);
    }

    public BusStrategySelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusStrategySelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView( context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.bus_strategy_select_view, this);
        rgStrategy = (RadioGroup) contentView.findViewById(R.id.rg_bus_strategy);
        // Because the listener is attached before this call, a check() that changes the selection
        // runs onCheckedChanged, which stores the mode again and sets this view to GONE.
        rgStrategy.setOnCheckedChangeListener(this);
        invalidateBusStrategy();
    }


    private void invalidateBusStrategy() {
        // Modes 2, 3, 10 and 11 map to their buttons. Any other stored value, including the 99
        // written for the recommended button, falls back to the recommended button.
        int busCalcMode = AutoNaviSettingConfig.instance().getBusCalcMode();
        int checkId = R.id.rb_recommend_route;
        switch (busCalcMode){
            case 2:
                checkId = R.id.rb_less_transfer;
                break;
            case 3:
                checkId = R.id.rb_lesss_walk;
                break;
            case 10:
                checkId = R.id.rb_subway_first;
                break;
            case 11:
                checkId = R.id.rb_no_subway;
                break;
        }
        rgStrategy.check(checkId);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The recommended button, or any unlisted id, stores 99, which invalidateBusStrategy maps
        // back to the recommended button.
        int strategy = 99;
        switch (checkedId){
            case R.id.rb_less_transfer:
                strategy = 2;
                break;
            case R.id.rb_lesss_walk:
                strategy = 3;
                break;
            case R.id.rb_no_subway:
                strategy = 11;
                break;
            case R.id.rb_subway_first:
                strategy = 10;
                break;
        }
        // The mode is persisted before the callback runs, so the callback sees the stored value.
        // The view then hides itself after any selection change.
        AutoNaviSettingConfig.instance().setBusCalcMode(strategy);
        if (mOnBusStrategySelectedCallback != null){
            mOnBusStrategySelectedCallback.onBusStrategy(strategy);
        }
        setVisibility(GONE);
    }

    public void setOnBusStrategySelectedCallback(OnBusStrategySelectedCallback callback){
        mOnBusStrategySelectedCallback = callback;
    }
}
