/*
 * Lets the user pick which of two SIM slots the app uses. It reads the stored slot into mSimId,
 * highlights the matching card, lets taps move a pending choice between the two cards, and only
 * the title bar's right button writes that choice back to the shared SIM setting. The back button
 * leaves without saving.
 */
package com.bridevex.birdmap.os;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.baselib.os.MultiSimCardSupport;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.RightBtnTitleBar;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

public class ChangeSimFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG_FRAGMENT = "ChangeSimFragment";

    /**
     * Pending choice, 0 for the first card and 1 for the second; it starts as the stored SIM id
     * and can differ from it until confirmed.
     */
    private int mSimId;
    private RightBtnTitleBar mRightBtnBar=null;

    private TextView mSim1Tv;
    private TextView mSim2Tv;

    public static ChangeSimFragment newInstance(){
        return new ChangeSimFragment();
    }

    @Override
    protected void initializeView(View decroteView, Bundle savedInstanceState) {

    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {

        // Views must be looked up before initData highlights one and before setListener attaches
        // handlers to them.
        initView(rootView);
        initData();
        setListener();

    }

    private void setListener() {
        mSim1Tv.setOnClickListener(this);
        mSim2Tv.setOnClickListener(this);
        mRightBtnBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener()
        {
            @Override
            public void onGoBack()
            {
                goBack();
            }
        });

        mRightBtnBar.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {
            @Override
            public void onRightBtnClicked(View view) {
                MultiSimCardSupport simCardSupport = MultiSimCardSupport.instance();
                // Only a real change is saved, toasted and reported; confirming the already stored
                // card just goes back. When saved, a target fragment gets RESULT_OK with no data
                // so it can react to the switch.
                if(simCardSupport.getSimID() != mSimId){
                    simCardSupport.setSimID(mSimId);
                    Toast.makeText(getActivity(),R.string.switchcard_successfully ,Toast.LENGTH_SHORT).show();
                    if(getTargetFragment() != null){
                        getTargetFragment().onActivityResult(getTargetRequestCode(),Activity.RESULT_OK,null);
                    }
                }
                goBack();
            }
        });

    }

    private void initData() {
        MultiSimCardSupport simCardSupport = MultiSimCardSupport.instance();
        mSimId = simCardSupport.getSimID();
        // Any stored id other than 0 or 1 leaves both cards unhighlighted.
        switch (mSimId){
            case 0:
                mSim1Tv.setBackgroundResource(R.drawable.change_sim_blue);
                mSim1Tv.setTextColor(Color.WHITE);
                break;
            case 1:
                mSim2Tv.setBackgroundResource(R.drawable.change_sim_blue);
                mSim2Tv.setTextColor(Color.WHITE);
                break;
        }


    }

    private void initView(View rootView) {
        mRightBtnBar = (RightBtnTitleBar) rootView.findViewById(R.id.titlebar);
        mSim1Tv = (TextView) rootView.findViewById(R.id.tv_card1);
        mSim2Tv = (TextView) rootView.findViewById(R.id.tv_card2);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_card1: {
                // Acts only when the second card is the pending one, so tapping the card already
                // chosen changes nothing; if mSimId is neither 0 nor 1, neither card responds to
                // taps.
                if(mSimId == 1) {
                    mSim1Tv.setBackgroundResource(R.drawable.change_sim_blue);
                    mSim1Tv.setTextColor(Color.WHITE);
                    mSim2Tv.setBackgroundResource(R.drawable.change_sim_bg);
                    mSim2Tv.setTextColor(Color.BLACK);
                    mSimId = 0;
                }
                break;
            }
            case R.id.tv_card2: {
                if(mSimId == 0) {
                    mSim1Tv.setBackgroundResource(R.drawable.change_sim_bg);
                    mSim1Tv.setTextColor(Color.BLACK);
                    mSim2Tv.setBackgroundResource(R.drawable.change_sim_blue);
                    mSim2Tv.setTextColor(Color.WHITE);
                    mSimId = 1;
                }
                break;
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.change_sim;
    }
}
