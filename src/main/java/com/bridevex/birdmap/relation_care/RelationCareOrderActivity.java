/*
 * Entry guide for the relation-care feature: a ViewPager swipes through five full-size images
 * built in initView, a dot indicator follows the pager, and buttons open sample pages, the terms
 * page or the purchase flow. A successful purchase returns RESULT_OK to the caller and closes the
 * guide; other results set RESULT_CANCELED but keep it open. The mask view is positioned against
 * the location button, the more button and the pager each time the window gains focus.
 */
package com.bridevex.birdmap.relation_care;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.msp.OrderManager;
import com.bridevex.birdmap.net.msp.OrderSync;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.relation_care.views.OrderMaskView;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.base.FragmentRouterActivity;
import com.bridevex.minimap.widget.DotIndicatorView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 亲友关怀入口引导页
 *
 */
public class RelationCareOrderActivity extends FragmentRouterActivity implements View.OnClickListener {
    public static final int REQUEST_RELATION_TIP = 20;

    private MineTitleBarLayout mTitlebar;

    private ViewPager mViewPager = null;

    private GuidePagerAdapter mAdapter;

    /**
     * initView builds one ImageView per entry, so the length of this array fixes the page count,
     * five here.
     */
    private final int[] GUIDE_IMAGES = new int[]{
            R.drawable.relcationcare_splash_01,
            R.drawable.relcationcare_splash_02,
            R.drawable.relcationcare_splash_03,
            R.drawable.relcationcare_splash_04,
            R.drawable.relcationcare_splash_05
    };

    private ImageView[] mDotViews;

    private ArrayList<ImageView> mImageViews;

    private View mBuybutton;

    DotIndicatorView mDotIndicator = null;

    private TextView mTextTerm;
    private View mBtnLoc;
    private View mBtnMore;

    OrderMaskView mOrderMaskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationcare_ordermain);
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Window focus arrives after layout, so the views passed to updateTip already have
            // their sizes and positions; this runs again each time focus returns, for example
            // after coming back from a child page.
            mOrderMaskView.updateTip(mBtnLoc, mBtnMore, mViewPager);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.relationcare_buy:
                goBuyPage();
                break;
            case R.id.relationcare_order_loc:
                goLocationPage();
                break;
            case R.id.relationcare_order_more:
                goMorePage();
                break;
            case R.id.order_mask:
                mOrderMaskView.check(true);
                break;
            case R.id.relationcare_term:
                goTermsPage();
                break;
            default:
                break;

        }
    }




    private void initView() {

        mTitlebar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        mTitlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                onBackPressed();
            }
        });


        mViewPager = (ViewPager) findViewById(R.id.guide_pager);

        // The same LayoutParams instance is set on every page image, filling the pager in both
        // directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        mImageViews = new ArrayList<>();
        for (int i = 0; i < GUIDE_IMAGES.length; i++) {
            ImageView temp = new ImageView(this);
            temp.setLayoutParams(params);
            temp.setImageResource(GUIDE_IMAGES[i]);
            temp.setScaleType(ImageView.ScaleType.FIT_XY);

            mImageViews.add(temp);
        }

        // getCount reads mImageViews, so the adapter is set only after the list has been filled.
        mAdapter = new GuidePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mTextTerm = (TextView) findViewById(R.id.relationcare_term);
        // setFlags replaces every paint flag with the underline flag alone, so the next line turns
        // anti-aliasing back on.
        mTextTerm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextTerm.getPaint().setAntiAlias(true);
        mTextTerm.setOnClickListener(this);
        mBuybutton = findViewById(R.id.relationcare_buy);
        mBuybutton.setOnClickListener(this);
        mBtnLoc=findViewById(R.id.relationcare_order_loc);
        mBtnLoc.setOnClickListener(this);
        mBtnMore=findViewById(R.id.relationcare_order_more);
        mBtnMore.setOnClickListener(this);
        mOrderMaskView = (OrderMaskView) findViewById(R.id.order_mask);
        mOrderMaskView.setOnClickListener(this);
        mDotIndicator = (DotIndicatorView) findViewById(R.id.dot_layout);
        mDotIndicator.attatchViewPager(mViewPager);
    }

    private void goMorePage() {
        ReportEmergencyActivity.openMe(this,null,true);
    }

    private void goLocationPage() {
        // With null and true this call resolves to the ChildrenBean overload, and its sample path
        // swaps the null bean for fake data.
        RelationCareLocationActivity.openMe(this, null, true);
    }

    private void goTermsPage() {
        // Started without the check extra, so checkShow on the terms page returns false and its
        // buttons are not made visible.
        startActivity(new Intent(this, RelationCareTermsActivity.class));
    }

    private void goBuyPage() {
        OrderManager.instance(this).openRelationCareOrder(new OrderSync.Notifier() {
            @Override
            public void onFinished(ResultCode code) {
                // Only ResultCode.ok finishes the guide; any other code sets RESULT_CANCELED and
                // leaves it open, so a later successful purchase can still replace that result.
                // The IOException, cancel and unsubscribe callbacks change nothing.
                if (ResultCode.ok.equals(code)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                }
            }

            @Override
            public void onIOException(IOException e) {

            }

            @Override
            public void onCanceled() {

            }

            @Override
            public void onUnsubscribe(String s) {

            }
        });
    }

    /**
     * The pages are the prebuilt ImageViews themselves: instantiateItem adds one to the container
     * and returns it as its key, isViewFromObject compares by identity, and destroyItem removes
     * it. A view can have only one parent, so the removal lets the same instance be added again
     * when its page returns.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mImageViews.get(position));
            return mImageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
