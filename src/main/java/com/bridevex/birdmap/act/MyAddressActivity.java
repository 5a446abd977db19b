/*
 * Hosts the my-address screen in one container: it adds MyAddressFragment on first creation, saves
 * a home or company address chosen in PositionSearchFragment, and routes key presses and activity
 * results to whichever fragment is currently in the container.
 */
package com.bridevex.birdmap.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.ui.PositionSearchFragment;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.ui.fragment.MyAddressFragment;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class MyAddressActivity extends BaseActivity implements PositionSearchFragment.OnCommonAddressDoneListener {

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the screenonmap setting on, the window is kept awake while this screen is shown.
        if (AutoNaviSettingConfig.instance().getBoolean("screenonmap", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setContentView(R.layout.base_frag_layout);
        // After recreation the fragment manager already holds the restored fragment, so adding
        // another here would stack a duplicate.
        if( getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0 ){
            return;
        }
        goFragment( MyAddressFragment.newInstance(), "MyAddressFragment", "MyAddressFragment" );
    }

    @Override
    public void onCommonAddressDone(POI poi, int type) {
        // A null POI is ignored; type 0 sets home, type 1 sets company, and any other type does
        // nothing.
        if (poi != null) {
            if (type == 0) {
                SetMyHome(this, poi);
            } else if (type == 1) {
                SetMyCompany(this, poi);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        BaseFragment baseFragment = getCurrentTopBaseFragment();

        // The top fragment sees the key first, but only if it opts in through isInterceptKeyEvent;
        // a true return from its onKeyDown ends handling.
        if (baseFragment != null) {
            if (baseFragment.isInterceptKeyEvent() && baseFragment.onKeyDown(keyCode, event))
                return true;
        }

        // With more than one back stack entry the superclass handles the key; with one or none,
        // back closes the activity and other keys go to the superclass.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public Fragment getCurrentTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public BaseFragment getCurrentTopBaseFragment() {
        Fragment currentFragment = getCurrentTopFragment();
        BaseFragment baseFragment = null;

        if (currentFragment != null && currentFragment instanceof BaseFragment) {
            baseFragment = (BaseFragment)currentFragment;
        }

        return baseFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result is forwarded to the fragment in the container before the superclass runs,
        // so a fragment that started an activity sees its result.
        Fragment fragment = getCurrentTopFragment();

        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
