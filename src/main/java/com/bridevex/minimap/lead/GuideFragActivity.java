/*
 * Shows a swipeable series of guide images in a ViewPager, with a dot indicator when there is more
 * than one page, and opens the map screen when the last page's button is pressed. The adapter
 * builds one fragment per entry of GUIDE_IMAGES. The last page is a GuideGoMapFragment that
 * reaches this activity as its OnGoMapListenner and calls onGoMap. userEnvent then sends a
 * push-status request, writes two config values, starts MapActivity with the launching intent's
 * extras and action, and finishes. A "success" status in that request's reply turns message push
 * on; any other reply or an error changes nothing.
 */
package com.bridevex.minimap.lead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelbetec.push.target.PushAgent;
import com.pelbetec.push.util.Rom;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.ManualLoginConfig;
import com.bridevex.birdmap.config.MessagePushConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.push.ChangePushReceivedRequestBuilder;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.widget.DotIndicatorView;

public class GuideFragActivity extends FragmentActivity implements GuideFragment.OnGoMapListenner {
    ViewPager mViewPager = null;
    /**
     * Array order is page order, and its length sets the page count, the offscreen limit and which
     * page is treated as last.
     */
    private final int[] GUIDE_IMAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    private FragmentPagerAdapter mGuidePageAdapter = null;
    private boolean isDotViewShow = true;
    private DotIndicatorView mDotView = null;
    private static final int MSG_MOVEDOT = 0x00000001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);
        mGuidePageAdapter = new GuidePageAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.guide_pager);
        // ViewPager keeps this many pages on each side of the current one, so with three images
        // every page fragment stays created while swiping.
        mViewPager.setOffscreenPageLimit(GUIDE_IMAGES.length);
        mDotView = (DotIndicatorView) findViewById(R.id.indicator);
        // The indicator is shown and attached only when there are at least two pages; with one
        // image it is hidden and never attached.
        isDotViewShow = GUIDE_IMAGES.length > 1 ? true : false;
        mDotView.setVisibility(isDotViewShow ? View.VISIBLE : View.GONE);
        mViewPager.setAdapter(mGuidePageAdapter);
        if (isDotViewShow) {
            mDotView.attatchViewPager(mViewPager);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDotView.detatchViewPager();
        System.gc();
    }

    @Override
    public void onGoMap(int index) {
        // The page index is ignored; any call leads to the map.
        userEnvent();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen: it ends the app's process, so the guide can
        // only be left through onGoMap.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void userEnvent() {
        // 不管是否发送成功，关闭引导页面
        changePushStatus();

        Intent intent = new Intent(this, MapActivity.class);
        Bundle bundle = getIntent().getExtras();
        // 从最近任务启动时不沿用原有的Extras
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            bundle = new Bundle();
        }
        // getExtras returns null when the launching intent has no extras; an empty bundle keeps
        // the putExtras call below uniform.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // 记录已确认免责声明的版本
        AutoNaviSettingConfig.instance().setString("Disclaimer1.1version", UserInfoManager.instance().getUserInfo().getVersionName());

        ManualLoginConfig.instance().setConfig(false);
        intent.putExtras(bundle);
        // With SINGLE_TOP, a MapActivity already at the top of the task gets this intent through
        // onNewIntent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(getIntent().getAction());
        startActivity(intent);
        // Finishing removes the guide from the back stack, so Back on the map does not return
        // here.
        finish();
    }

    /**
     * Builds pages on demand from GUIDE_IMAGES; the framework calls getItem only for positions
     * below getCount.
     */
    class GuidePageAdapter extends FragmentPagerAdapter {

        public GuidePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With three images, positions 0 and 1 get a plain GuideFragment with go-map off, and
            // position 2 gets a GuideGoMapFragment with go-map on.
            return (position == GUIDE_IMAGES.length - 1) ? GuideGoMapFragment.Instance(position, GUIDE_IMAGES[position], true) : GuideFragment.Instance(position, GUIDE_IMAGES[position], false);
        }

        @Override
        public int getCount() {
            return GUIDE_IMAGES.length;
        }
    }

    private void changePushStatus() {
        ChangePushReceivedRequestBuilder builder = new ChangePushReceivedRequestBuilder(getApplicationContext());
        builder.setChangePushStatus("1");
        // The device IMEI from Rom goes with the status so the server request carries a device
        // identifier.
        builder.setImei(Rom.getImei(getApplicationContext()));
        builder.build().request(new ApHandlerListener<Activity, String>(this) {

            @Override
            public void onUIFinished(HttpResponseAp<String> response) {
                // Each step is null-checked before comparing to "success"; a missing response or
                // status leaves push settings unchanged.
                if (response != null && response.getStatus() != null && response.getStatus().equals("success")) {
                    MessagePushConfig.instance().setConfig(true);
                    PushAgent.openPush(GuideFragActivity.this);
                }
            }

            // Errors are ignored; the guide has already handed over to the map.
            @Override
            public void onUIError(Exception exception, int errorCode) {
            }

            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIEnd() {
            }

        });
    }
}
