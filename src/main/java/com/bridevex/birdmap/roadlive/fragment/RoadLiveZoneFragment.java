/*
 * Builds the road-live personal menu: three SettingItemView rows are added in order to the
 * mineitem_layout container, each given an id of SETTING_ITEM_BASENUM plus its position, so 10001,
 * 10002 and 10003. The first row opens RoadLiveDisplayFragment, the second opens
 * RoadLiveNoticFragment, and the third asks CMLoginManager to force a login with callbacks that do
 * nothing. The title bar's back action removes this fragment directly through the activity's
 * support fragment manager.
 */
package com.bridevex.birdmap.roadlive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.SettingItemView;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

public class RoadLiveZoneFragment extends BaseFragment implements  View.OnClickListener, MineTitleBarLayout.OnBackClickListener {
    public static final String TAG_FRAGMENT = "RoadLiveZoneFragment";
    public static final int SETTING_ITEM_BASENUM = 10000;

    private MineTitleBarLayout mTitleBar;
    public static RoadLiveZoneFragment newIntsance() {
        return new RoadLiveZoneFragment();
    }
    @Override
    protected void initializeView(View baseView, Bundle bundle) {
        mTitleBar = (MineTitleBarLayout) baseView.findViewById(R.id.titlebar);
        LinearLayout layout = (LinearLayout) baseView.findViewById(R.id.mineitem_layout);
        // The call order fixes the row order; the last row is the only one built without a
        // divider.
        addRdlvMineShared(layout);
        addRdlvMineNotic(layout);
        addRdlvMineReward(layout);
        setListener();
    }

    private void addRdlvMineShared(LinearLayout layout) {
        SettingItemView view = new SettingItemView(getActivity());
        view.setTopViewVisible(false);
        view.setTextTopText(R.string.rdlv_mineimg);
        view.setLeftImg(R.drawable.more_icon_switch);
        view.setItemDividerVisible(true);
        view.setId(SETTING_ITEM_BASENUM + 1);
        view.setRdlvTextViewVisibity(View.VISIBLE);
        // The first row also shows a status label in white on a red oval background, set here to
        // the share_faile string.
        view.setRdlvStatetxt(R.string.share_faile);
        view.setRdlvStatetxtColor(R.color.white);
        view.setRdlvStatetxtBackground(R.drawable.oval_shap_background_red);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes an empty road id and null, unlike the notice list, which passes a road id
                // and its two bounds.
                goFragment(RoadLiveDisplayFragment.newInstance("",null), "RoadLiveDisplayFragment", "RoadLiveDisplayFragment");
            }
        });
        layout.addView(view);
    }
    private void addRdlvMineNotic(LinearLayout layout) {
        SettingItemView view = new SettingItemView(getActivity());
        view.setTopViewVisible(false);
        view.setTextTopText(R.string.rdlv_minenotic);
        view.setLeftImg(R.drawable.more_icon_switch);
        view.setItemDividerVisible(true);
        view.setId(SETTING_ITEM_BASENUM + 2);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFragment(RoadLiveNoticFragment.newInstance(), RoadLiveNoticFragment.TAG_FRAGMENT, RoadLiveNoticFragment.TAG_FRAGMENT);
            }
        });
        layout.addView(view);
    }
    private void addRdlvMineReward(LinearLayout layout) {
        SettingItemView view = new SettingItemView(getActivity());
        view.setTopViewVisible(false);
        view.setTextTopText(R.string.rdlv_minereward);
        view.setLeftImg(R.drawable.more_icon_switch);
        view.setItemDividerVisible(false);
        view.setId(SETTING_ITEM_BASENUM + 3);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forceLogin is invoked; both outcomes are ignored, so this row navigates
                // nowhere after login.
                CMLoginManager.instance().forceLogin(new LoginListener() {
                    @Override
                    public void onLoginSuccess() {

                    }

                    @Override
                    public void onLoginFailed(LogInStatus logInStatus) {

                    }
                });
            }
        });
        layout.addView(view);
    }

    private void setListener() {
        mTitleBar.setOnBackClickListener(this);
        // The title is set together with the back listener, after the rows are built.
        mTitleBar.setTitleName(R.string.rdlv_mysecence);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onGoBack() {
        // Removes this fragment with its own transaction instead of calling goBack; commit
        // schedules the removal rather than running it at once.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_road_live_zone;
    }
}
