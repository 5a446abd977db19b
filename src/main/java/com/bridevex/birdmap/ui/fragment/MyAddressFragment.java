/*
 * Shows the saved home and company addresses, lets the user clear either one after a confirmation
 * dialog, and opens PositionSearchFragment to pick a new one. refreshAddress copies the stored
 * POIs from BaseActivity into two text views. mRunnable then shows each delete button only while
 * its text view is non-blank, so the buttons follow the displayed text rather than the stored
 * data. Both run on start, and mRunnable runs again after a deletion, so returning from the search
 * screen picks up a newly saved address.
 */
package com.bridevex.birdmap.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.PositionSearchFragment;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class MyAddressFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener{

    public static final String TAG_FRAGMENT = "MyAddressFragment";
    private ImageButton mDeleteHomeBtn;
    private ImageButton mDeleteCompanyBtn;
    private MineTitleBarLayout mTitleBar;
    private TextView mHomeAddress;
    private TextView mCompanyAddress;

    /**
     * Recomputes delete-button visibility from the trimmed displayed text, so an address made only
     * of spaces counts as empty and hides its button.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHomeAddress.getText().toString().trim().length() > 0){
                mDeleteHomeBtn.setVisibility(View.VISIBLE);
            }else{
                mDeleteHomeBtn.setVisibility(View.GONE);
            }

            if (mCompanyAddress.getText().toString().trim().length() > 0){
                mDeleteCompanyBtn.setVisibility(View.VISIBLE);
            }else{
                mDeleteCompanyBtn.setVisibility(View.GONE);
            }
        }
    };

    public static MyAddressFragment newInstance(){
        return new MyAddressFragment();
    }
    @Override
    public void onStart() {
        super.onStart();
        refreshAddress();
        // The refresh is repeated here, not only in initializeView, so an address chosen on the
        // search screen appears when this fragment starts again. Button visibility is then updated
        // through postUIThreadRunnable with the argument 100.
        postUIThreadRunnable(mRunnable, 100);
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View v, Bundle savedInstanceState) {
        mTitleBar = (MineTitleBarLayout) v.findViewById(R.id.mine_title_bar_layout);
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setTitleName("常用地址");

        mDeleteHomeBtn = v.findViewById(R.id.delete_home);
        mDeleteCompanyBtn = v.findViewById(R.id.delete_company);
        mHomeAddress = v.findViewById(R.id.home_address);
        mCompanyAddress = v.findViewById(R.id.company_address);

        // Fills the text views before the listeners are attached; button visibility is left for
        // onStart.
        refreshAddress();

        mDeleteHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String homeAddress = mHomeAddress.getText().toString().trim();
                // A blank address opens no dialog.
                if (homeAddress == null || homeAddress.equals("")){
                    return;
                }

                CmccDialogBuilder.buildCommonDialog(getContext(), R.string.tel_title, R.string.frg_delete_mhome, R.string.cancel, R.string.sure,
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // On confirmation the text is cleared and the stored home is set
                                // to null. mRunnable then hides the button because the text is now
                                // empty.
                                mHomeAddress.setText("");
                                BaseActivity.SetMyHome(getContext(), null);

                                postUIThreadRunnable(mRunnable);
                            }
                        }).show();
            }
        });

        mDeleteCompanyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String companyAddress = mCompanyAddress.getText().toString().trim();
                if (companyAddress == null || companyAddress.equals("")){
                    return;
                }

                CmccDialogBuilder.buildCommonDialog(getContext(), R.string.tel_title, R.string.frg_delete_mcompany, R.string.cancel, R.string.sure,
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mCompanyAddress.setText("");

                                BaseActivity.SetMyCompany(getContext(), null);

                                postUIThreadRunnable(mRunnable);
                            }
                        }).show();
            }
        });

        mHomeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 is passed for the home entry and 1 for the company entry below. Both
                // transactions are recorded under the back-stack name PositionSearchFragment.
                goFragment(PositionSearchFragment.newInstance(0, false), "PositionSearchFragment", "PositionSearchFragment");
            }
        });

        mCompanyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goFragment(PositionSearchFragment.newInstance(1, false), "PositionSearchFragment", "PositionSearchFragment");
            }
        });

    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * A non-empty custom_name wins over the POI's own name. If no POI is stored, the text view is
     * left untouched and keeps whatever was set before, such as the empty string written by a
     * delete.
     */
    private void refreshAddress(){
        POI home = BaseActivity.getMyHome(getContext());
        if (home != null) {
            if (!TextUtils.isEmpty(home.custom_name)){
                mHomeAddress.setText(home.custom_name);
            }else{
                mHomeAddress.setText(home.getmName());
            }
        }

        POI company = BaseActivity.getMyCompany(getContext());
        if (company != null) {
            if (!TextUtils.isEmpty(company.custom_name)){
                mCompanyAddress.setText(company.custom_name);
            }else{
                mCompanyAddress.setText(company.getmName());
            }
        }
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.my_address;
    }

    @Override
    public void onGoBack() {
        goBack();
    }
}
