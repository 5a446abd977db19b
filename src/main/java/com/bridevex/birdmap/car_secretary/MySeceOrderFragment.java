/*
 * Shows a title bar and builds one SettingItemView row in the order_sece layout; tapping the row
 * opens a PoiWebFragment on the URL constant through goFragment. The title bar's back button calls
 * goBack.
 */
package com.bridevex.birdmap.car_secretary;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.SettingItemView;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

public class MySeceOrderFragment extends BaseFragment implements  MineTitleBarLayout.OnBackClickListener {
    public static final String TAG_FRAGMENT = "MySeceOrderFragment";
    private MineTitleBarLayout mTitlebar;
    private static final String URL = "http://203.0.113.10:9001/localmap/html/walkout7/all/violation_order_list.html";
    /**
     * Base for the ids of the rows added in code; the single row gets 1001.
     */
    public static final int BASE_ORDER_INDEX = 1000;


    public static MySeceOrderFragment newInstance(){
        return new MySeceOrderFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_my_sece_order;
    }

    @Override
    protected void initializeView(View view, Bundle state) {
        mTitlebar = (MineTitleBarLayout) view.findViewById(R.id.titlebar);
        LinearLayout secretaryLayout = (LinearLayout) view.findViewById(R.id.order_sece);
        addSecretaryOrder(secretaryLayout);
        initListener();
    }

    private void initListener(){
        mTitlebar.setOnBackClickListener(this);
    }

    private void addSecretaryOrder(LinearLayout orderGroup){
        // Built in code rather than in the layout, so its id, icon and text are all set here
        // before it is added.
        SettingItemView settingItemView = new SettingItemView(getActivity());
        settingItemView.setTopViewVisible(false);
        settingItemView.setItemDividerVisible(false);
        settingItemView.setTextTopText(R.string.sece_illorder);
        settingItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same string is passed as both arguments to goFragment.
                PoiWebFragment fragment = PoiWebFragment.newInstance(URL, "","no");
                goFragment(fragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
            }
        });
        settingItemView.setId((BASE_ORDER_INDEX)+1);
        settingItemView.setLeftImg(R.drawable.iconfont_chaweizhang);
        orderGroup.addView(settingItemView);
    }

    @Override
    public void onGoBack() {
        goBack();
    }
}
