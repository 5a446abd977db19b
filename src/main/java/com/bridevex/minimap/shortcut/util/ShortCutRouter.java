/*
 * Builds a Bundle of MapActivity extras for either a web page or a search, then starts an activity
 * with it. Both public methods begin with getRouterBundle, which sets the shared map mode. Each
 * then adds its own route mode and keys and hands the bundle to startMapActivity. That method
 * targets MapActivity, or SplashyActivity when isCMCCLeaded() returns false.
 */
package com.bridevex.minimap.shortcut.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.splash.SplashyActivity;

public class ShortCutRouter {

    /**
     * Every launch uses this context, so it must be able to start activities for as long as the
     * router is used.
     */
    Context mContext = null;

    public ShortCutRouter(Context context) {
        this.mContext = context;
    }

    public static ShortCutRouter newInstance(Context context) {
        return new ShortCutRouter(context);
    }

    /**
     * 加载 web 页面
     * @param title
     * @param url
     */
    public void openNewWebPapge( String title , String url ){
        Bundle bundle = getRouterBundle();
        // Route mode 1 selects the web-page route, which carries title and url. openNewSearchPage
        // uses 0 with keyword, custom and citycode instead.
        bundle.putInt("MapActivity.routemode", 1);
        bundle.putString("MapActivity.title", title);
        bundle.putString("MapActivity.url", url);
        startMapActivity(bundle);
    }

    /**
     * 加载本地 API 数据
     * @param title
     * @param keyword
     * @param custom
     * @param citycode
     */
    public void openNewSearchPage( String title , String keyword, String custom, String citycode ){
        Bundle bundle = getRouterBundle();
        bundle.putInt("MapActivity.routemode", 0);
        bundle.putString("MapActivity.title", title);
        bundle.putString("MapActivity.keyword", keyword);
        bundle.putString("MapActivity.custom", custom);
        bundle.putString("MapActivity.citycode", citycode);
        startMapActivity(bundle);
    }

    /**
     * 固定的 bundle 说明
     * @return
     */
    private Bundle getRouterBundle(){
        Bundle bundle = new Bundle();
        // 设置一些基本打开 MapActivity 的参数
        bundle.putInt("MapActivity.mapmode", 101);
        return bundle;
    }

    private void startMapActivity(Bundle bundle){
        Intent newIntent = new Intent(mContext, MapActivity.class);
        // The fallback target receives the same bundle, because the extras are attached after the
        // target is chosen.
        if( ! AutoNaviSettingConfig.instance().isCMCCLeaded() ){
            newIntent = new Intent(mContext, SplashyActivity.class);
        }
        newIntent.putExtras(bundle);
        // setFlags replaces any flags already on the intent with this one fixed value.
        newIntent.setFlags(71303168);
        mContext.startActivity(newIntent);
    }

}
