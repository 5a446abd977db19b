/*
 * A row of three tappable entries, home, company and a collection, that passes each tap to the
 * public onHomeAndCompanyClickedListener field, which callers assign directly. onHomeAndCompanySet
 * separately refreshes the two setting icons from whether BaseActivity reports a stored home or
 * company for the given activity. The class never calls onHomeAndCompanySet itself, so the icons
 * change only when a caller invokes it.
 */
package com.bridevex.birdmap.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.stackmanager.BaseActivity;

/**
 * 搜索窗口下，显示收藏夹，home，company的界面，并设置监听
 */

public class RealSearchHomeAndCompany extends LinearLayout implements View.OnClickListener {

    private View mHomeLayout = null;
    private View mCompanyLayout = null;
    private View mCollectLayout = null;
    private ImageView mHomeSettingImg = null;
    protected ImageView mCompanySettingImg = null;
    public OnHomeAndCompanyClickedListener onHomeAndCompanyClickedListener;

    public RealSearchHomeAndCompany(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RealSearchHomeAndCompany(Context context) {
        super(context);
        init(context);
    }


    /**
     * Inflates getLayoutResource into this view. Only the three entry views get click handling;
     * the two setting images are display-only here.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(getLayoutResource(), this, true);
        mHomeLayout = v.findViewById(R.id.home);
        mCompanyLayout = v.findViewById(R.id.company);
        mCollectLayout = v.findViewById(R.id.collect);
        mHomeSettingImg = (ImageView) v.findViewById(R.id.home_setting);
        mCompanySettingImg = (ImageView) v.findViewById(R.id.company_setting);

        mHomeLayout.setOnClickListener(this);
        mCompanyLayout.setOnClickListener(this);
        mCollectLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is assigned.
        switch (v.getId()) {
            case R.id.home:
                if (this.onHomeAndCompanyClickedListener != null) {
                    onHomeAndCompanyClickedListener.onHomeClicked();
                }
                break;
            case R.id.company:
                if (this.onHomeAndCompanyClickedListener != null) {
                    onHomeAndCompanyClickedListener.onCompanyClick();
                }
                break;
            case R.id.collect:
                if (this.onHomeAndCompanyClickedListener != null) {
                    onHomeAndCompanyClickedListener.onCollectClick();
                }
                break;
        }
    }

    public void onHomeAndCompanySet(Activity activity) {
        // Each icon is chosen by its own null check. For example, a stored company with no stored
        // home shows the set icon for company and the unset icon for home.
        if (BaseActivity.getMyCompany(activity) == null) {
            mCompanySettingImg.setImageResource(R.drawable.icon_search_no_set);
        } else {
            mCompanySettingImg.setImageResource(R.drawable.icon_search_set);
        }
        if (BaseActivity.getMyHome(activity) == null) {
            mHomeSettingImg.setImageResource(R.drawable.icon_search_no_set);
        } else {
            mHomeSettingImg.setImageResource(R.drawable.icon_search_set);
        }
    }

    protected int getLayoutResource() {
        return R.layout.real_search_home_and_company;
    }

    /**
     * Implemented by the host to react to taps on the home, company and collection entries.
     */
    public interface OnHomeAndCompanyClickedListener {

        public void onHomeClicked();

        public void onCompanyClick();

        public void onCollectClick();

    }
}
