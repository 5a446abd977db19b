/*
 * Drives the map screen's bottom menu. It binds a MainBottomView and its wrapper, registers itself
 * as the menu's navigation listener, and turns each menu action into a fragment switch or, for the
 * trip action, a menu request at the map's camera target. The request's progress and result toggle
 * a progress view and a left text view, and the result is passed on to an optional listener. Only
 * the root-view constructor finds those two views; with the other constructors they stay null, and
 * every use checks for that.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.MineFragment;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.login.CMTokenManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.getmenu.GetMenuBean;
import com.bridevex.birdmap.net.ap.requester.getmenu.MapMainGetMenuRequester;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.ui.MainBottomView;
import com.bridevex.birdmap.ui.MenuView;
import com.bridevex.birdmap.ui.fragment.ForeignAroundSearchFragment;
import com.bridevex.birdmap.ui.fragment.MoreCategoryFragment;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.stackmanager.BaseActivity;

import java.util.List;

public class MapMenuLayout extends MapLayout implements MenuView.OnMenuNavigationListenner {


    private MainBottomView mMenuView;
    private ViewGroup mMenuWrapper;
    private View mProgressBarLayout;
    private View mLeftTv;
    /**
     * Optional receiver of the trip request's start and result; while null, those callbacks are
     * skipped.
     */
    private MenuHotAtivityListenner mMenuHotAtivityListenner=null;


    public MapMenuLayout(FragmentActivity activity, MapView mapView, Map map, View rootView, int menuResId, int menuWrapperResId) {
        super(activity, mapView, map);
        // Both casts throw ClassCastException if the ids name views of other types, and a missing
        // id leaves null, which init then dereferences.
        init((MainBottomView) rootView.findViewById(menuResId), (ViewGroup) rootView.findViewById(menuWrapperResId));
        // Only this constructor looks up the progress and left text views, so they must exist
        // under the same root view.
        mProgressBarLayout = rootView.findViewById(R.id.left_progressbar_layout);
        mLeftTv = rootView.findViewById(R.id.left_txt);
    }

    public MapMenuLayout(FragmentActivity activity, MapView mapView, Map map, MainBottomView menuView, ViewGroup menuWrapper) {
        super(activity, mapView, map);
        init(menuView, menuWrapper);
    }


    public MapMenuLayout(BaseActivity baseActivity, MapView mapView, Map map, int resId, int menuWrapperResId) {
        super(baseActivity, mapView, map);
        // Looks the ids up in the activity's window rather than in a given root view.
        init(resId, menuWrapperResId);
    }

    @Override
    public void setVisible(int status) {
        // Both views are switched together, but isVisible reads only the wrapper.
        mMenuView.setVisibility(status);
        mMenuWrapper.setVisibility(status);
    }

    @Override
    public boolean isVisible() {
        return mMenuWrapper.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setmMenuHotAtivityListenner(MenuHotAtivityListenner mMenuHotAtivityListenner) {
        this.mMenuHotAtivityListenner = mMenuHotAtivityListenner;
    }

    /**
     * The camera target is read twice and passed as both position arguments of the menu request.
     */
    @Override
    public void onTrip() {
        //获取热门活动
        new MapMainGetMenuRequester(mActivity,mMap.getCameraPosition().target,mMap.getCameraPosition().target).request(new HttpTaskAp.ApListener<List<GetMenuBean>>() {
            @Override
            public void onStart() {
                // At request start the spinner replaces the left text, then the listener is told
                // the request began.
                if (mProgressBarLayout != null) mProgressBarLayout.setVisibility(View.VISIBLE);
                if (mLeftTv != null) mLeftTv.setVisibility(View.GONE);
                if(mMenuHotAtivityListenner != null) {
                    mMenuHotAtivityListenner.onHotWordRequestStart();
                }
            }

            @Override
            public void onEnd() {
                // Only the spinner is hidden here; whether the left text shows again is decided in
                // onFinished or setNoActivity.
                if (mProgressBarLayout != null) mProgressBarLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e, int state) {
                // A failed request shows a short toast and does not touch the left text view or
                // the listener.
                Toast.makeText(mActivity,"活动加载失败！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished(HttpResponseAp<List<GetMenuBean>> ap) {
                List<GetMenuBean> getMenuBeen = ap.getInput();
                // Layouts built by the other constructors have no left text view, so nothing is
                // toggled.
                if (mLeftTv == null) {
                    // No left text view in this layout.
                } else if(getMenuBeen != null && getMenuBeen.size() > 0){
                    mLeftTv.setVisibility(View.GONE);
                }else {
                    mLeftTv.setVisibility(View.VISIBLE);
                }
                if(mMenuHotAtivityListenner != null) {
                    // The raw result is forwarded even when it is null or empty, so the listener
                    // must handle both.
                    mMenuHotAtivityListenner.onHotAtivityClick(ap.getInput());
                }
            }
        });
    }

    /**
     * Puts the left area into the no-activity state without a request: spinner hidden, text shown.
     */
    public void setNoActivity(){
        if (mProgressBarLayout != null) mProgressBarLayout.setVisibility(View.GONE);
        if (mLeftTv != null) mLeftTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNavi() {
        // The action is recorded and the saved route endpoints reset before route planning opens.
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION116);
        clearPreference();
        goFragment(RoutePlanFragment.newInstance(), "RoutePlan", "RoutePlan");
    }

    @Override
    public void onLocal() {
        // Inside China the category screen opens; elsewhere an around-search screen centred on the
        // saved map center opens.
        if (AutoNaviSettingConfig.instance().mapInChina()) {
            goFragment(MoreCategoryFragment.newInstance(), "MoreCategoryFragment", "MoreCategoryFragment");
        } else {
            goFragment(ForeignAroundSearchFragment.newInstance(MapViewConfig.getMapCenter(), true), "ForeignAroundSearchFragment", "ForeignAroundSearchFragment");
        }
    }

    @Override
    public void onMine() {
        goFragment(MineFragment.newInstance(), "MineFragment", "MineFragment");
        // The token manager singleton is checked for null before a background fetch with no
        // callback.
        if (CMTokenManager.instance() != null) {
            CMTokenManager.instance().autoFetch(null);
        }
    }

    private void init(int menuResId, int menuWrapperResId) {
        init((MainBottomView) mActivity.findViewById(menuResId), (ViewGroup) mActivity.findViewById(menuWrapperResId));
    }

    /**
     * These three setters accept a value but do nothing with it.
     */
    public void setDownloadImageView(int status){
    }
    public void setMessageNoticAva(int messageNoticAva) {
    }
    public void setDownloadNoticAva(int downloadNoticAva){
    }
    private void init(MainBottomView menuView, ViewGroup menuWrapper) {
        mMenuView = menuView;
        mMenuWrapper = menuWrapper;
        // Registers this layout for the menu's navigation callbacks; a null menu view throws here.
        mMenuView.setMenuNavigationgListenner(this);
    }
    private void clearPreference() {
        // Resets the shared preference file's start and end POI strings to empty and the two flags
        // to true and false; commit writes synchronously.
        SharedPreferences sharedPreferences =mActivity.getSharedPreferences(
                "SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("startpoi", "");
        editor.putString("endpoi", "");
        editor.putBoolean("star", true);
        editor.putBoolean("end", false);
        editor.commit();
    }

    public void setFullScreen(){
        // Passes the bottom menu view to the base class's full-screen handling.
        super.setFullScreen(mMenuView);
    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * Callbacks for the trip request: start notice and the resulting menu list.
     */
    public interface MenuHotAtivityListenner {
        void onHotAtivityClick(List<GetMenuBean> res);
        void onHotWordRequestStart();
    }

}
