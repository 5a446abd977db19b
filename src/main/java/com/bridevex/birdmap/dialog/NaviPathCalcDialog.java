/*
 * Lets the user combine five route options, shown as rows whose tag and check icon are activated
 * together, and reports the result as one integer. onCreate inflates the layout, wires every row
 * to onClick and, once the dialog is built, preselects rows from the strategy stored in
 * AutoNaviSettingConfig. onClick toggles a row and clears the rows it excludes. Pressing the sure
 * button runs notifyPathCalcMode, which rebuilds the integer from the activated tags and hands it
 * to the listener. Selection state lives only in the views' activated flags, not in a field.
 */
package com.bridevex.birdmap.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;

public class NaviPathCalcDialog extends CustomSimpleDialog implements
        View.OnClickListener {

    /**
     * Receives the value computed by notifyPathCalcMode when the sure button is pressed.
     */
    public interface OnNaviPatchCalcListener {
        public void onPatchCalcChanged(int calcFlag);
    }

    private int mPathStrategy;
    OnNaviPatchCalcListener mNaviPatchCalcListener;

    /**
     * Option rows; each row's view id is the key that active and isActive switch on.
     */
    View mBtnFee;
    View mBtnTraffic;
    View mBtnNotHighway;
    View mBtnHighway;
    View mBtnDistance;

    /**
     * The activated flag of these tags is the selection state read back by isActive.
     */
    TextView mTagFee;
    TextView mTagTraffic;
    TextView mTagNotHightway;
    TextView mTagHighway;
    TextView mTagDistance;

    /**
     * Check icons are activated alongside their tags but never read back.
     */
    ImageView mCheckFee;
    ImageView mCheckTraffic;
    ImageView mCheckNotHighway;
    ImageView mCheckHighway;
    ImageView mCheckDistance;

    public NaviPathCalcDialog(Context context, int themeResId,int patchStrategy, OnNaviPatchCalcListener naviPatchCalcListener) {
        super(context, themeResId);
        mNaviPatchCalcListener = naviPatchCalcListener;
        mPathStrategy = patchStrategy;
    }

    public NaviPathCalcDialog(Context context, boolean cancelable,
                              OnCancelListener cancelListener,int patchStrategy, OnNaviPatchCalcListener naviPatchCalcListener) {
        super(context, cancelable, cancelListener);
        mNaviPatchCalcListener = naviPatchCalcListener;
        mPathStrategy = patchStrategy;
    }

    /**
     * Only this constructor sets a title.
     */
    public NaviPathCalcDialog(Context context, int patchStrategy,OnNaviPatchCalcListener naviPatchCalcListener) {
        super(context);
        mNaviPatchCalcListener = naviPatchCalcListener;
        mPathStrategy = patchStrategy;
        setTitle("路线策略");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View viewCustom = inflater.inflate(R.layout.dlg_path_calc, null);
        mBtnFee = viewCustom.findViewById(R.id.btnfee);
        mBtnTraffic = viewCustom.findViewById(R.id.btntraffic);
        mBtnNotHighway = viewCustom.findViewById(R.id.btnnothighway);
        mBtnHighway = viewCustom.findViewById(R.id.btnhighway);
        mBtnDistance = viewCustom.findViewById(R.id.btndistance);


        mTagFee = (TextView)viewCustom.findViewById(R.id.tagfee);
        mTagTraffic = (TextView)viewCustom.findViewById(R.id.tagtraffic);
        mTagHighway = (TextView)viewCustom.findViewById(R.id.taghighway);
        mTagNotHightway = (TextView)viewCustom.findViewById(R.id.tagnothighway);
        mTagDistance = (TextView)viewCustom.findViewById(R.id.tagdistance);

        mCheckFee = (ImageView)viewCustom.findViewById(R.id.img_check_fee);
        mCheckTraffic = (ImageView)viewCustom.findViewById(R.id.img_check_traffic);
        mCheckNotHighway = (ImageView)viewCustom.findViewById(R.id.img_check_nothighway);
        mCheckHighway = (ImageView)viewCustom.findViewById(R.id.img_check_highway);
        mCheckDistance = (ImageView)viewCustom.findViewById(R.id.img_check_distance);


        mBtnFee.setOnClickListener(this);
        mBtnTraffic.setOnClickListener(this);
        mBtnNotHighway.setOnClickListener(this);
        mBtnHighway.setOnClickListener(this);
        mBtnDistance.setOnClickListener(this);

        // Confirming computes and reports the strategy; the cancel button is given no listener.
        setSureButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyPathCalcMode();
            }
        });
        setCancelButton(R.string.cancel,(android.content.DialogInterface.OnClickListener)null);

        // The custom view is set before super.onCreate builds the dialog, and preselection runs
        // last, after every view field above is found.
        setView(viewCustom);
        super.onCreate(savedInstanceState);
        processPathtag();

    }

    /**
     * Activates or deactivates both the tag and the check icon of one row; an id outside the five
     * rows is ignored.
     */
    private void active(boolean activate,int id) {
        switch(id) {
            case R.id.btnfee:
                mTagFee.setActivated(activate);
                mCheckFee.setActivated(activate);
                break;
            case R.id.btntraffic:
                mTagTraffic.setActivated(activate);
                mCheckTraffic.setActivated(activate);
                break;
            case R.id.btnhighway:
                mTagHighway.setActivated(activate);
                mCheckHighway.setActivated(activate);
                break;
            case R.id.btnnothighway:
                mTagNotHightway.setActivated(activate);
                mCheckNotHighway.setActivated(activate);
                break;
            case R.id.btndistance:
                mTagDistance.setActivated(activate);
                mCheckDistance.setActivated(activate);
                break;
        }
    }
    /**
     * Reads only the tag's flag; an unknown id counts as inactive.
     */
    private boolean isActive(int id) {
        switch(id) {
            case R.id.btnfee:
                return mTagFee.isActivated();
            case R.id.btntraffic:
                return mTagTraffic.isActivated();
            case R.id.btnhighway:
                return mTagHighway.isActivated();
            case R.id.btnnothighway:
                return mTagNotHightway.isActivated();
            case R.id.btndistance:
                return mTagDistance.isActivated();
        }
        return false;
    }
    @Override
    public void onClick(View view) {
        // The new state is the inverse of the current one; excluded rows are cleared only when
        // turning a row on, never when turning it off.
        boolean activate = !isActive(view.getId());
        active(activate,view.getId());
        switch(view.getId()) {
            case R.id.btnfee:

                if (activate) {
                    active(false,R.id.btnhighway);
                    active(false,R.id.btndistance);
                }
                break;
            case R.id.btntraffic:
                if (activate) {
                    active(false,R.id.btndistance);
                }
                break;
            // Example: with fee and not-highway on, pressing highway turns it on and clears
            // not-highway, fee and distance, leaving highway alone.
            case R.id.btnhighway:
                if (activate) {
                    active(false,R.id.btnnothighway);
                    active(false,R.id.btnfee);
                    active(false,R.id.btndistance);
                }
                break;
            case R.id.btnnothighway:
                if (activate) {
                    active(false,R.id.btnhighway);
                    active(false,R.id.btndistance);
                }
                break;
            // Distance clears all four other rows, so it can only stand alone; every other row
            // clears distance in turn.
            case R.id.btndistance:
                if (activate) {
                    active(false,R.id.btnfee);
                    active(false,R.id.btntraffic);
                    active(false,R.id.btnnothighway);
                    active(false,R.id.btnhighway);
                }
                break;
        }
    }

    /**
     * Each value matches what notifyPathCalcMode produces for that set of rows, e.g. 32781 = 32773
     * + 8 for traffic plus fee. Any other stored value, including 32769 for no rows, leaves every
     * row off.
     */
    private void processPathtag() {
        int pathStrategy = AutoNaviSettingConfig.instance().getPathStrategy();
        if (pathStrategy == 32773) {
            active(true,R.id.btntraffic);
        }
        if (pathStrategy == 32777) {
            active(true,R.id.btnfee);
        }
        if (pathStrategy == 32785) {
            active(true,R.id.btnnothighway);
        }
        if (pathStrategy == 32801) {
            active(true,R.id.btnhighway);
        }
        if (pathStrategy == 32771) {
            active(true,R.id.btndistance);
        }
        if (pathStrategy == 32781) {
            active(true,R.id.btntraffic);
            active(true,R.id.btnfee);
        }
        if (pathStrategy == 32789) {
            active(true,R.id.btntraffic);
            active(true,R.id.btnnothighway);
        }
        if (pathStrategy == 32805) {
            active(true,R.id.btntraffic);
            active(true,R.id.btnhighway);
        }
        if (pathStrategy == 32793) {
            active(true,R.id.btnfee);
            active(true,R.id.btnnothighway);
        }
        if (pathStrategy == 32797) {
            active(true,R.id.btntraffic);
            active(true,R.id.btnfee);
            active(true,R.id.btnnothighway);
        }
    }

    private void notifyPathCalcMode() {
        // Without a listener nothing is computed.
        if (mNaviPatchCalcListener == null) return;

        // 基础策略值，按选中的选项累加
        int pathStrategy = 32769;
        // Traffic replaces the base instead of adding to it; the other rows add. Example: traffic
        // and not-highway give 32773 + 16 = 32789, which processPathtag maps back to those two
        // rows.
        if (isActive(R.id.btntraffic)) {
            pathStrategy = 32773;
        }
        if (isActive(R.id.btnfee)) {
            pathStrategy += 8;
        }
        if (isActive(R.id.btnhighway)) {
            pathStrategy += 32;
        }
        if (isActive(R.id.btnnothighway)) {
            pathStrategy += 16;
        }
        if (isActive(R.id.btndistance)) {
            pathStrategy += 2;
        }
        mNaviPatchCalcListener.onPatchCalcChanged(pathStrategy);
    }
}
