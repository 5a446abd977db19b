/*
 * Builds a login page with two tabs and returns it to the caller through getView. The constructor
 * inflates the layout, finds the tab strip and the pager, then attaches an adapter that holds two
 * UnLoginFragment pages to both of them. Back presses and picture-code refreshes are passed to the
 * fragment on the current tab, but only when that fragment implements RegisterInterface. The
 * register type is written into the saved-state bundle as a string. On recreation it is read back,
 * but only when the caller passes no type.
 */
package com.bridevex.birdmap.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.RegisterInterface;
import com.bridevex.birdmap.ui.SlidingTabLayout;
import com.bridevex.birdmap.unification.UnLoginFragment;

import java.util.ArrayList;
import java.util.List;

class RegisterViewHolderImpl extends RegisterViewHolder implements ViewPager.OnPageChangeListener {
    private FragmentActivity mActivity;
    private View mView;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Fixes the page count at two. The title array and fragmentList must have at least this many
     * entries, because getPageTitle and getItem index them directly by position.
     */
    private final int FRAGMENT_COUNT = 2;
    private LoginManager.RegisterType mType;
    private RegisterPagerAdapter mPagerAdapter;
    private String mRegisterType;
    /**
     * Key under which onSaveInstanceState stores mType.toString(), and from which initView reads
     * it back through getRegisterType.
     */
    public static final String BUNDLEKEY = "RegisterViewHolderImplBundleKey";

    public RegisterViewHolderImpl(FragmentActivity activity, LoginManager.RegisterType type, Bundle savedState) {
        this.mActivity = activity;
        this.mType = type;
        // initView must run first, because initViewPager uses mViewPager and mTabLayout, which are
        // only looked up there.
        initView(savedState);
        initViewPager();
    }

    private void initView(Bundle savedState) {
        mView = View.inflate(mActivity, R.layout.register_login_item, null);
        mTabLayout = (SlidingTabLayout) mView.findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) mView.findViewById(R.id.more_content_layout);
        // The saved type is used only when the caller passed null, so a type given to the
        // constructor wins over the bundle. mRegisterType is set only on this restore path and
        // stays null on a fresh start.
        if (savedState != null) {
            if(mType == null) {
                mType = LoginManager.RegisterType.getRegisterType(savedState.getString(BUNDLEKEY));
            }

            switch (mType) {
                case ManualLogin:
                    mRegisterType = "ManualLogin";
                    break;
                case FirstLogin:
                    mRegisterType = "FirstLogin";
                    break;
                case ForceLogin:
                    mRegisterType = "ForceLogin";
                    break;
            }
        }
    }

    private void initViewPager() {
        int color_blue = Color.parseColor("#1C7AF7");
        int color_deepgray = Color.parseColor("#686868");
        int color_gray = Color.parseColor("#B5B5B5");
        // The adapter's fragments are managed by the activity's support FragmentManager, not a
        // child manager of some fragment.
        mPagerAdapter = new RegisterPagerAdapter(mActivity.getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // The three page-change callbacks below are empty, so registering this listener has no
        // effect yet.
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setSelectedIndicatorColors(color_blue);
        mTabLayout.setDividerEnable(true);
        mTabLayout.setDividerColors(color_gray);
        mTabLayout.setCustomTabView(R.layout.custom_view, R.id.tabText);
        mTabLayout.setCustomTextViewColor(color_blue, color_deepgray);
        // The pager already has its adapter when it is handed to the tab layout.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed(boolean goBack) {
        // Takes the fragment the pager currently holds for the current tab. Only fragments that
        // implement RegisterInterface get the call.
        Fragment fragment = (Fragment) mPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        if (fragment instanceof RegisterInterface) {
            ((RegisterInterface) fragment).onBack(goBack);
        }
    }

    @Override
    public void onRefreshPicCode() {
        // On a FragmentStatePagerAdapter, instantiateItem returns the fragment already added for
        // that position, and calls getItem only when none exists. So this reaches the live page
        // rather than a new one.
        Fragment fragment = (Fragment) mPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        if (fragment instanceof RegisterInterface) {
            ((RegisterInterface) fragment).refreshPicCode();
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Nothing is saved when the type is null. A restore then finds no key unless the
        // constructor is given a type.
        if (bundle != null && mType != null) {
            bundle.putString(BUNDLEKEY, mType.toString());
        }
    }

    /**
     * Creates both pages eagerly in its constructor. getItem hands back those same instances
     * instead of building new ones.
     */
    class RegisterPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Tab titles by position; entry 0 labels fragmentList entry 0, and entry 1 labels entry 1.
         */
        public String[] title = {"动态密码登录", "和通行证登录"};
        public List<Fragment> fragmentList = new ArrayList<>(FRAGMENT_COUNT);

        public RegisterPagerAdapter(FragmentManager fm) {
            super(fm);
            // Both pages are built with the same empty argument, so they differ only by their tab
            // position.
            UnLoginFragment mobileFragment = UnLoginFragment.newInstance("");
            fragmentList.add(mobileFragment);
            UnLoginFragment apassFragment = UnLoginFragment.newInstance("");
            fragmentList.add(apassFragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the end of the array, such as 2, throws
            // ArrayIndexOutOfBoundsException.
            return title[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return FRAGMENT_COUNT;
        }
    }
}
