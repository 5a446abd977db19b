/*
 * Shows a screen, opened from a home-screen shortcut, that currently displays a deletion tip toast
 * and closes itself two seconds after creation. The other methods drive a grid of up to nine
 * tiles. When the phone-state permission result reports nothing denied, initCurrentPage hides old
 * tiles and loads entries from a cached JSON result, or from a network request when there is no
 * cache. Tapping a tile logs clicks for certain names, then routes by entry type to a web or
 * search page. Loading and clicks share mShortcutResult and mShortcutResultAllbean, and both rely
 * on initview having filled mTV_city and mLinearList.
 */
package com.bridevex.minimap.shortcut;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.PermissionInitProcessor;
import com.bridevex.birdmap.cityinfo.CityInfoQuery;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.short_cut.ShortCutInfoRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.short_cut.ShortCutBean;
import com.bridevex.birdmap.net.ap.dataentry.short_cut.ShortCutResultBean;
import com.bridevex.birdmap.net.utils.ShortCutBeanHelper;
import com.bridevex.birdmap.ui.dialog.PermissionTipDialog;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.shortcut.util.ShortCutCacher;
import com.bridevex.minimap.shortcut.util.ShortCutRouter;
import com.bridevex.minimap.util.ComponentInitializer;

import java.util.ArrayList;
import java.util.List;

public class ShortcutActivity extends Activity implements View.OnClickListener{

    private TextView mClose;
    /**
     * Request code checked in onRequestPermissionsResult; any other code is passed to the
     * superclass.
     */
    private static final int REQUEST_PHONE_STATE = 0x01;
    private TextView mTV_city;
    /**
     * Tiles in display order: tile i shows entry i of mShortcutResult and maps to position i in
     * mClickListener. initview fills it with nine layouts.
     */
    private List<LinearLayout> mLinearList = new ArrayList<LinearLayout>();
    /**
     * Entries currently shown; getCache or the network callback replaces the whole list.
     */
    private ArrayList<ShortCutBean> mShortcutResult = new ArrayList<ShortCutBean>();
    /**
     * Full response, kept so a search tile can pass its city code when clicked.
     */
    private ShortCutResultBean mShortcutResultAllbean;
    private ShortCutCacher mShortCutCacher = ShortCutCacher.newInstance();
    /**
     * Type codes are compared with String.valueOf(bean.getType()); any other type gives an
     * "unsupported type" toast.
     */
    private static final String TYPE_OPENSEARCH = "2";
    private static final String TYPE_OPENWEB = "3";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shortcut);
        Toast.makeText(this,getString(R.string.delte_shortcut_tip), Toast.LENGTH_LONG).show();
        // A Handler created here is bound to the main looper, so finish runs on the UI thread
        // about 2000 ms after creation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 2000);

    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_STATE:
                // Returns those requested permissions whose result is still denied, so an empty
                // array means every requested permission was granted.
                final String[] deniedPermissions = PermissionChecker.getPermissionsWithState(ShortcutActivity.this, permissions, PackageManager.PERMISSION_DENIED);
                if (deniedPermissions.length == 0) {
                    initCurrentPage();
                } else {
                    PermissionTipDialog dialog = PermissionTipDialog.build(this)
                            .setPermissionDescs(PermissionInitProcessor.getInstance().filterPermissionTips(this,deniedPermissions))
                            .create();
                    
                    // Dismissing the tip ends the activity and kills the whole process, so
                    // refusing any requested permission closes the app, not just this screen.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            ShortcutActivity.this.finish();
                            Process.killProcess(Process.myPid());
                        }
                    });
                    dialog.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Order matters: components are initialised first, stale entries and tiles are cleared, then
     * the load fills them again.
     */
    private void initCurrentPage() {
        ComponentInitializer.init(getApplication());
        resetdata();
        getCache();
    }

    /**
     * Tiles are hidden, not removed, so updateview can show the first N again; tiles past the new
     * result count stay hidden.
     */
    private void resetdata(){
        if(mShortcutResult!=null){
            mShortcutResult.clear();
        }
        if(mLinearList!=null){
            for(int i=0;i<mLinearList.size();i++){
                  mLinearList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * When the cached JSON cannot be parsed (null) or its status is not "success", the cache is
     * cleared and nothing is shown; no network request is made in that pass.
     */
    private void getCache(){
        if(mShortCutCacher.haveCache()){
            mShortcutResultAllbean = ShortCutBeanHelper.jsonToShortCutResultBean(mShortCutCacher.getCache());
            if(mShortcutResultAllbean==null||!mShortcutResultAllbean.getStatus().toString().equals("success")){
                mShortCutCacher.clearCache();
            }else{
                mShortcutResult = mShortcutResultAllbean.getResult();
                // When no city matches the code, the city label keeps its previous text.
                City city = CityInfoQuery.getInstance().queryByCode(mShortcutResultAllbean.getCitycode());
                if (city != null) {
                    mTV_city.setText(city.getCity());
                }
                updateview();
            }
        }else{
           startRequestShortcut();
        }
    }

    /**
     * Location and device density go into the request. Callbacks are delivered on the main looper,
     * so onFinished can update views directly.
     */
    private void startRequestShortcut() {
        ShortCutInfoRequesterBuilder requestBuilder = new ShortCutInfoRequesterBuilder(this);
        requestBuilder.useLocation()
                .useDeviceDensity()
                .build()
                .request(new HttpTaskAp.ApListener<ShortCutResultBean>() {
                    @Override
                    public void onStart() {
                        
                    }
                             
                    @Override
                    public void onEnd() {
                        
                    }
                    
                    @Override
                    public void onFinished(HttpResponseAp<ShortCutResultBean> output) {
                        if (output!=null) {
                                mShortcutResultAllbean = output.getInput();
                                // When the status is null, blank or not "success", the label shows
                                // a "fetching travel info" message and the tiles stay hidden from
                                // resetdata.
                                if(mShortcutResultAllbean==null||StringUtils.isEmptyOrSpaces(mShortcutResultAllbean.getStatus(),true)||!mShortcutResultAllbean.getStatus().equals("success")){
                                    mTV_city.setText("正在获取出行信息");
                                }else{
                                    mShortcutResult = mShortcutResultAllbean.getResult();
                                    City city = CityInfoQuery.getInstance().queryByCode(mShortcutResultAllbean.getCitycode());
                                    if (city != null) {
                                        mTV_city.setText(city.getCity());
                                    }
                                    updateview();
                                }
                        }else{
                            mTV_city.setText("正在获取出行信息");
                        }

                    }
                    
                    // Errors are ignored: the tiles stay hidden and the label is left unchanged.
                    @Override
                    public void onError(Exception e, int errorCode) {
                        
                    }
                },Looper.getMainLooper());
    }

    /**
     * Expects at most nine entries, one per tile, and each tile to hold an ImageView as child 0
     * and a TextView as child 1. For example, four entries make tiles 1–4 visible while tiles 5–9
     * stay hidden.
     */
    private void updateview(){
           for(int i=0;i<mShortcutResult.size();i++){
               mLinearList.get(i).setVisibility(View.VISIBLE);
               // Glide shows short_default while loading and on failure; dontAnimate skips the
               // fade-in.
               Glide.with(this).load(mShortcutResult.get(i).getImg()).placeholder(R.drawable.short_default).error(R.drawable.short_default).dontAnimate().into((ImageView) mLinearList.get(i).getChildAt(0));
               ((TextView) mLinearList.get(i).getChildAt(1)).setText(mShortcutResult.get(i).getName());
               // Only filled tiles get a listener, so an empty tile cannot ask deallinkinfo for a
               // position past the list.
               mLinearList.get(i).setOnClickListener(mClickListener);
           }
    }

    /**
     * The order of the add calls sets the tile-to-position mapping that mClickListener uses.
     */
    private void initview(){
           mTV_city = (TextView) findViewById(R.id.shortcut_city);
           mClose = (TextView) findViewById(R.id.shortcut_close);
           mClose.setOnClickListener(this);

           mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear01));
           mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear02));
           mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear03));
           mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear04));
           mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear05));
           mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear06));
           mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear07));
           mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear08));
           mLinearList.add((LinearLayout) findViewById(R.id.shortcut_linear09));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shortcut_close:
                finish();
                break;
        }
    }


    /**
     * Maps each tile id to its index in initview's order, e.g. shortcut_linear03 to position 2.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.shortcut_linear01:
                    deallinkinfo(0);
                    break;
                case R.id.shortcut_linear02:
                    deallinkinfo(1);
                    break;
                case R.id.shortcut_linear03:
                    deallinkinfo(2);
                    break;
                case R.id.shortcut_linear04:
                    deallinkinfo(3);
                    break;
                case R.id.shortcut_linear05:
                    deallinkinfo(4);
                    break;
                case R.id.shortcut_linear06:
                    deallinkinfo(5);
                    break;
                case R.id.shortcut_linear07:
                    deallinkinfo(6);
                    break;
                case R.id.shortcut_linear08:
                    deallinkinfo(7);
                    break;
                case R.id.shortcut_linear09:
                    deallinkinfo(8);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * position must be below mShortcutResult.size(). Four known names each send a click log with
     * argument 2 before routing; any other name routes without logging.
     */
    void deallinkinfo(int position) {
        ShortCutBean bean = mShortcutResult.get(position);
        if(bean!=null){
            switch (bean.getName()){
                case "景点导游":
                    LogUpdateManager.sendScenicAreaClickLog(this,2);
                    break;
                case "免费洗车":
                    LogUpdateManager.sendAssistantClickLog(this,2);
                    break;
                case "实时公交":
                    LogUpdateManager.sendRealTimeBusClickLog(this,2);
                    break;
                case "实时停车":
                    LogUpdateManager.sendRealTimeParkClickLog(this,2);
                    break;
            }
           // Comparing as a string handles a numeric type: an int 3 becomes "3" and opens a web
           // page.
           if(String.valueOf(bean.getType()).equals(TYPE_OPENWEB)){
                ShortCutRouter.newInstance(this).openNewWebPapge(bean.getName(),bean.getUrl());
            }else if(String.valueOf(bean.getType()).equals(TYPE_OPENSEARCH)){
                // The city code from the full response is passed when one is available; otherwise
                // null is passed.
                if(mShortcutResultAllbean!=null){
                    ShortCutRouter.newInstance(this).openNewSearchPage(bean.getName(),bean.getKeyword(),bean.getCustom(),mShortcutResultAllbean.getCitycode());
                }else{
                    ShortCutRouter.newInstance(this).openNewSearchPage(bean.getName(),bean.getKeyword(),bean.getCustom(),null);
                }
            }else{
               Toast.makeText(this,"暂不支持该类型",Toast.LENGTH_SHORT).show();
           }
        }
    }


}
