/*
 * Base fragment that arranges its controls for left- or right-handed use. After the parent view
 * setup has created the overlays and layouts, it finds three RelativeLayout groups by id. It then
 * has RelativeDirectionChangeHelper rearrange them using the hand setting from
 * HandDirectionConfig.
 */
package com.bridevex.birdmap.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Polyline;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.HandDirectionConfig;
import com.bridevex.birdmap.ui.util.RelativeDirectionChangeHelper;

/**
 * 支持左右手切换的基类
 */
public abstract class MapHandLayoutBaseFragment extends MapLayoutBaseFragment {


    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        super.initializeView(rootView,savedInstanceState);
        //布局切换左右手的时候，使用的规则
        //第一步：找到三个合适的父布局，所有的子view都放在三个标准的父布局里。
        //第二步：按照一个规则，三个父布局的相对位置，都是左侧，中间，右侧。不能改变。
        //这样就可以调用RelativeDirectionChangeHelper进行更改。

        RelativeLayout leftgroup = (RelativeLayout) rootView.findViewById(getLeftLayoutID());
        RelativeLayout midgroup = (RelativeLayout) rootView.findViewById(getMidLayoutID());
        RelativeLayout rightgroup = (RelativeLayout) rootView.findViewById(getRighttLayoutID());
        // All three groups must exist, or the view setup throws. A layout used with a subclass
        // therefore needs the three default ids, or the subclass must override the id getters
        // below.
        if(leftgroup!=null && midgroup != null && rightgroup!=null){
            RelativeDirectionChangeHelper.changeDirection(leftgroup, midgroup, rightgroup, HandDirectionConfig.getInstance().getConfig());
        }else{
            throw new UnsupportedOperationException("this fragment's layout don't support the hand change");
        }
    }

    protected int getLeftLayoutID(){
        return R.id.left_group;
    }

    protected int getMidLayoutID(){
        return R.id.mid_group;
    }

    protected int getRighttLayoutID(){
        return R.id.right_group;
    }


    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onPolylineClick(Polyline polyline, LatLng latLng) {

    }

}
