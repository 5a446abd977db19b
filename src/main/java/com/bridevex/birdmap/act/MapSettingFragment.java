/*
 * Shows three map settings rows: lock 2D rotation, keep screen on, and map text size. It keeps the
 * choices in local config singletons and mirrors them into a MapSettingBean as "1"/"0" strings. On
 * layout it builds the list and fetches the server settings on a background thread when the bind
 * type is billing; the reply is applied on the UI thread and the list is redrawn. Leaving by the
 * title back button, onBackPressed or the Back key uploads the bean on another thread. The host
 * activity must be a MapActivity, because rows and the fetch reach the map view through that cast.
 */
package com.bridevex.birdmap.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.Lock2DSettingConfig;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.mapsetting.MapSettingBean;
import com.bridevex.birdmap.net.ap.requester.mapsetting.GetMapConfigRequester;
import com.bridevex.birdmap.net.ap.requester.mapsetting.UploadMapSettingRequester;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.minimap.MapActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapSettingFragment extends BaseFragment implements View.OnClickListener, MineTitleBarLayout.OnBackClickListener {

    /**
     * Tag used when this fragment is shown; its value differs from the class name.
     */
    public static String TAG_FRAGMENT = "NaviSettingFragment";


    private static final int INDEX = 1;
    private MineTitleBarLayout mTitleBar;
    private ListView mListView;
    private View mMapSizeView;
    private NaviSetAdapter mNaviSetAdapter;
    /**
     * Filled by getView each time a row is drawn and by the checkbox listeners, so it holds what
     * the rows show; uploadMapSetting sends it.
     */
    private MapSettingBean bean;

    public static MapSettingFragment newInstance() {
        return new MapSettingFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.mapsetting;
    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
        initView(rootView);
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {

    }

    private void initView(View view) {
        mTitleBar = (MineTitleBarLayout) view.findViewById(R.id.mine_title_bar_layout);
        mTitleBar.setOnBackClickListener(this);
        mListView = (ListView) view.findViewById(R.id.naviset_List);
        mMapSizeView = view.findViewById(R.id.map_text_size);
        mMapSizeView.setOnClickListener(this);
        // Created before the adapter, because drawing any row writes into it.
        bean = new MapSettingBean();
        if (mListView != null) {
            // Each row map holds only the "titile" key read by getView; list order must match the
            // position cases there (0 lock, 1 screen on, 2 text size).
            List mList = new ArrayList();
            HashMap mMap = new HashMap();
            mMap = new HashMap();
            mMap.put("titile", "锁定2D地图旋转");
            mList.add(mMap);
            mMap = new HashMap();
            mMap.put("titile", "是否使用保持屏幕常亮");
            mList.add(mMap);
            mMap = new HashMap();
            mMap.put("titile", "地图文字大小");
            mList.add(mMap);
            mNaviSetAdapter = new NaviSetAdapter(mList);
            mListView.setAdapter(mNaviSetAdapter);
        }

        // Started after the adapter is set, because the UI-thread part calls
        // mNaviSetAdapter.notifyDataSetChanged.
        getMapSetting();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Opens the same fragment as the third list row.
        if (viewId == R.id.map_text_size) {
            goFragment(MapTextSizeFragment.newInstance(), MapTextSizeFragment.TAG_FRAGMENT, MapTextSizeFragment.TAG_FRAGMENT);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Upload runs after the default back handling; it starts its own thread and does not
        // block.
        uploadMapSetting();
    }

    @Override
    public void onGoBack() {
        // Upload is started before goBack.
        uploadMapSetting();
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            // The key is still passed to super, so back handling carries on after the upload
            // starts.
            uploadMapSetting();
        }
        return super.onKeyDown(keyCoder, event);
    }


    class NaviSetAdapter extends BaseAdapter {
        List mlist;

        public NaviSetAdapter(List mlist) {
            super();
            this.mlist = mlist;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shows exactly one of the four right-side widgets for checkID and hides the other three;
         * an unknown id leaves all four as inflated.
         */
        private void SetListRightView(View layoutView, int checkID) {
            if (layoutView != null) {
                View rightImage = layoutView.findViewById(R.id.RightImge);
                View rightCheckBox = layoutView.findViewById(R.id.right_check);
                View rightTextView = layoutView.findViewById(R.id.right_text);
                View rightButton = layoutView.findViewById(R.id.right_btn_layout);
                switch (checkID) {
                    case R.id.RightImge:
                        rightImage.setVisibility(View.VISIBLE);
                        rightCheckBox.setVisibility(View.GONE);
                        rightButton.setVisibility(View.GONE);
                        rightTextView.setVisibility(View.GONE);
                        break;
                    case R.id.right_check:
                        rightImage.setVisibility(View.GONE);
                        rightCheckBox.setVisibility(View.VISIBLE);
                        rightButton.setVisibility(View.GONE);
                        rightTextView.setVisibility(View.GONE);
                        break;
                    case R.id.right_btn_layout:
                        rightImage.setVisibility(View.GONE);
                        rightCheckBox.setVisibility(View.GONE);
                        rightButton.setVisibility(View.VISIBLE);
                        rightTextView.setVisibility(View.GONE);
                        break;
                    case R.id.right_text:
                        rightImage.setVisibility(View.GONE);
                        rightCheckBox.setVisibility(View.GONE);
                        rightTextView.setVisibility(View.VISIBLE);
                        rightButton.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * 地图设置列表项
         */
        @Override
        public View getView(final int position, View mView, ViewGroup parent) {
            // A new row is inflated on every call, and each call sets fresh listeners and rewrites
            // the bean.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_setting_listitem, null);
            HashMap meitem = (HashMap) mlist.get(position);
            String strtitile = (String) meitem.get("titile");
            TextView tvtitle = (TextView) view.findViewById(R.id.content_title);
            tvtitle.setText(strtitile);
            TextView tvInfo = (TextView) view.findViewById(R.id.content_info);
            ImageView leftImage = (ImageView) view.findViewById(R.id.leftImge);
            ImageView ivMark = (ImageView) view.findViewById(R.id.content_red_mark);
            View divider = view.findViewById(R.id.item_divider);
            // The divider is hidden on the last row; with three rows that is position 2.
            divider.setVisibility((position == getCount()-1 ? View.GONE:View.VISIBLE));
            //去掉预留的图标
            leftImage.setVisibility(View.GONE);
            // Fails with ClassCastException if the host is not MapActivity.
            final MapView mapView = ((MapActivity) getActivity()).getMapView();
            switch (position) {
                case 0:
                    //锁定2D地图旋转
                    boolean isNaviMapMode = AutoNaviSettingConfig.instance().getBoolean("NaviMapMode",true);
                    leftImage.setImageResource(R.drawable.ui_icon_carahead);
                    SetListRightView(view, R.id.right_check);
                    final CheckBox valuecustom = (CheckBox) view.findViewById(R.id.right_check);
                    // The checkbox is set before its listener is attached, so drawing the row does
                    // not fire onCheckedChanged; the bean is seeded from the stored config
                    // instead.
                    valuecustom.setChecked(Lock2DSettingConfig.getInstance().getConfig());
                    bean.setLockMap(Lock2DSettingConfig.getInstance().getConfig() ? "1" : "0");
                    valuecustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Lock2DSettingConfig.getInstance().setConfig(isChecked);
                            bean.setLockMap(String.valueOf(isChecked ? 1 : 0));
                        }
                    });


                    break;
                case 1:
                    //地图保持屏幕常亮
                boolean isRoadStatusPlay = AutoNaviSettingConfig.instance().getBoolean("RoadStatusPlay", false);
                leftImage.setImageResource(R.drawable.ui_icon_road_broadcast);
                SetListRightView(view, R.id.right_check);
                final CheckBox valueroad = (CheckBox) view.findViewById(R.id.right_check);
                // The shown state comes from the map view itself; toggling updates the view and
                // the "screenonmap" config key together.
                valueroad.setChecked(mapView.getKeepScreenOn());
                bean.setScreenOn(mapView.getKeepScreenOn()?"1":"0");
                valueroad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mapView.setKeepScreenOn(isChecked);
                        AutoNaviSettingConfig.instance().setBoolean("screenonmap", isChecked);
                        bean.setScreenOn(String.valueOf(isChecked?1:0));
                    }
                });

                break;
                case 2:
                    //地图文字大小
                    SetListRightView(view, R.id.RightImge);
                    // The whole row is clickable, unlike the checkbox rows.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goFragment(MapTextSizeFragment.newInstance(), MapTextSizeFragment.TAG_FRAGMENT, MapTextSizeFragment.TAG_FRAGMENT);
                        }
                    });
                    break;
                default:
                    break;
            }
            return view;

        }

        private String bool2Str(boolean setting) {
            return setting ? "1" : "0";
        }
    }

    /**
     * Each call starts a new thread. Only a billing bind type uploads, and an IOException is
     * printed and dropped without retry.
     */
    public void uploadMapSetting() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestInfo.BindType type = CMLoginManager.instance().getRequestInfo().getBindType();
                try {
                    if (type == RequestInfo.BindType.billing) {
                        //请求网络接口 上传地图设置
                        new UploadMapSettingRequester(getActivity(), bean).request();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * The request runs on a background thread; its result is posted to the UI thread only if the
     * activity is present and not finishing, and that is checked again before it is applied.
     */
    public void getMapSetting() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestInfo.BindType type = CMLoginManager.instance().getRequestInfo().getBindType();
                try {
                    if (type == RequestInfo.BindType.billing) {
                        HttpResponseAp response = new GetMapConfigRequester(getActivity()).request();
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    MapSettingBean  mb = (MapSettingBean) response.getInput();
                                    // A null field leaves the local setting unchanged; "1" turns
                                    // it on and any other value turns it off.
                                    if(mb.getLockMap()!=null){
                                        Lock2DSettingConfig.getInstance().setConfig(mb.getLockMap().equals("1") );
                                    }
                                    MapView mapView = ((MapActivity) getActivity()).getMapView();
                                    if(mb.getScreenOn()!=null){
                                        mapView.setKeepScreenOn(mb.getScreenOn().equals("1"));
                                        AutoNaviSettingConfig.instance().setBoolean("screenonmap", mb.getScreenOn().equals("1"));
                                    }
                                    // Redrawing the rows makes getView reread config and the map
                                    // view, which also rewrites the bean to match the server
                                    // values.
                                    mNaviSetAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
