/*
 * Hosts the unified login flow. It shows an UnLoginFragment in R.id.container, built with the
 * "UnLogin.notify_key" extra. A later intent is routed through the same entry method, which hands
 * the intent to the existing fragment when that fragment is already on top. The activity also
 * sends back-key events and activity results to the fragment in the container. It serves resources
 * with the configuration reset to defaults.
 */
package com.bridevex.birdmap.unification;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.minimap.base.FragmentRouterActivity;

/**
 * Description:统一登录容器
 */

public class UnLoginActivity extends FragmentRouterActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_uflogin);
        // Passing false means a fresh UnLoginFragment is always created here, even when one is
        // already in the container.
        entryFragment(getIntent(),false);
    }

    private void entryFragment(Intent intent, boolean isNew) {

        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.container);

        // Reuse needs all three conditions: a fragment in the container, tagged "UnLoginFragment",
        // and a call coming from onNewIntent.
        if (fragment != null && "UnLoginFragment".equals(fragment.getTag()) && isNew) {
            ((BaseFragment) fragment).onNewIntent(intent);
            return;
        }


        // getStringExtra returns null when the extra is absent, and that null is passed to the
        // fragment unchanged.
        String notifyKey = intent.getStringExtra("UnLogin.notify_key");
        UnLoginFragment fr = UnLoginFragment.newInstance(notifyKey);
        goFragment(fr,"UnLoginFragment", "UnLoginFragment");


    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before entryFragment so that later getIntent calls return this newest
        // intent.
        setIntent(intent);
        entryFragment(getIntent(),true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键：PoiWebFragment 交给 Activity 处理，其余交给当前 Fragment
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            // A PoiWebFragment leaves the back key to the activity. Any other fragment is assumed
            // to be a BaseFragment and gets the event, and the key is reported as handled whatever
            // that fragment returns.
            if (fragment instanceof PoiWebFragment) {
                return super.onKeyDown(keyCode, event);
            } else {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.onKeyDown(keyCode, event);
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public Resources getResources() {
        // Each call resets the shared Resources to a default Configuration (for example, font
        // scale 1.0) before returning it.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the top fragment first and then to the activity's own handling.
        Fragment fragment = getCurrentTopFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public Fragment getCurrentTopFragment() {
        FragmentManager manager = getSupportFragmentManager();
        return manager.findFragmentById(R.id.container);
    }


}
