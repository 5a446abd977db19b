/*
 * Builds a map layer menu: it inflates fixed rows for the satellite, standard, collection, road
 * state, road camera and traffic event layers, a settings row, and a container that is filled with
 * rows built from a DynamicLayerInfo array. Every bound switch carries a LayerInfoClickListener
 * that holds a LayerInfoBean, so a change in its checked state is reported through
 * OnLayerEnableListenner.onLayerInfoEnable. State also flows the other way:
 * invalidateLayerInfoState asks isLayerInfoShow about each fixed layer and sets its switch. Other
 * code reads and sets the fixed switches and row visibility by numeric layer id through the
 * ILayerMenuStatus methods. setLayerEnableListenner must be called before invalidateLayerInfoState
 * for any state to be loaded.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.MapSettingFragment;
import com.bridevex.birdmap.act.SettingItemView;
import com.bridevex.birdmap.locversion.data.DynamicLayerNameDataEntray;
import com.bridevex.birdmap.net.ap.dataentry.walkout.DynamicLayerInfo;
import com.bridevex.birdmap.ui.bean.LayerInfoBean;
import com.bridevex.birdmap.ui.dataentry.LayerInfoDataEntry;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;

/**
 * 偏好菜单
 */

public class LayerMenuView extends LinearLayout implements
        View.OnClickListener, ILayerMenuStatus {

    /**
     * Each fixed row reuses the ids layeritem_switch and layeritem_title, so these switches are
     * looked up inside their own row view and never from the menu root.
     */
    CompoundButton mSwitchSatellite = null;
    CompoundButton mSwitchStandard = null;
    CompoundButton mSwitchCollection = null;
    CompoundButton mSwitchTrafficEvent = null;
    CompoundButton mSwitchTraffic = null;
    /**
     * Row containers that the ILayerMenuStatus visibility methods show and hide; hiding a row
     * hides its switch with it.
     */
    View mSatelliteWrapper = null;
    View mTrafficWrapper = null;
    View mCollectionWrapper = null;
    View mTrafficEventWrapper = null;
    View mStanderedWrapper = null;//‘标准’按钮
    View mElecEyeWrapper = null;

    SettingItemView setting = null;//设置

    /**
     * Holds the rows built by invalidateDynamicLayerInfo and is emptied at the start of each call.
     */
    private ViewGroup mDynamicContentLayout = null;

    private TextView mTextSatellite;
    private TextView mTextStanded;

    //fragment和button监听的延迟处理
    // While set, every checked-change callback is swallowed: coming back from the settings
    // restores the switches' saved states (they share one id) before invalidateLayerInfoState
    // sets them from the listener again and clears it.
    private boolean isGoMapSetting;//是否是点击了按钮，跳入到地图设置

    /**
     * Supplies the initial switch states and receives every reported change; while it is null, no
     * states are pulled and no changes are reported.
     */
    OnLayerEnableListenner mLayerEnableListenner = null;

    public LayerMenuView(Context context) {
        super(context);

        init(context);
    }

    public LayerMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnLayerEnableListenner getLayerEnableListenner() {
        return mLayerEnableListenner;
    }

    public void setLayerEnableListenner(OnLayerEnableListenner layerEnableListenner) {
        mLayerEnableListenner = layerEnableListenner;
    }

    /**
     * Runs from both constructors. The listener is still null at this point, so
     * invalidateLayerInfoState changes no switch here; a caller has to set the listener and call
     * it again to load the real states.
     */
    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.maplayermenu, this, true);
        initLayerSwitches(contentView);
        invalidateLayerInfoState();
    }

    private void initLayerSwitches(View contentView) {
        // Only the satellite and standard rows get a custom switch background and a row click that
        // toggles the switch; toggling fires the same checked-change listener that a touch on the
        // switch would.
        mSatelliteWrapper = bindLayerItemBackgroundAndOnClickEvent(contentView, R.id.layer_satellite,
                R.drawable.map_layer_satellite_top, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSwitchSatellite.toggle();
                    }
                });
        mStanderedWrapper = bindLayerItemBackgroundAndOnClickEvent(contentView, R.id.layer_traffic,
                R.drawable.map_layer_standed, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSwitchStandard.toggle();
                    }
                });

        // The remaining rows keep the layout's switch styling and get no row click handler.
        mDynamicContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_dynamic_content_menu);
        mTrafficEventWrapper = contentView.findViewById(R.id.layer_traffic_event);
        mCollectionWrapper = contentView.findViewById(R.id.layer_favor);
        mTrafficWrapper = contentView.findViewById(R.id.layer_roadstate);
        mElecEyeWrapper = contentView.findViewById(R.id.layer_eleceye);
        setting = (SettingItemView) contentView.findViewById(R.id.offline_map);

        mSwitchSatellite = (CompoundButton)mSatelliteWrapper.findViewById(R.id.layeritem_switch);
        mSwitchStandard = (CompoundButton)mStanderedWrapper.findViewById(R.id.layeritem_switch);
        mSwitchTraffic = (CompoundButton)mTrafficWrapper.findViewById(R.id.layeritem_switch);
        mTextSatellite = (TextView)mSatelliteWrapper.findViewById(R.id.layeritem_title);
        mTextStanded = (TextView)mStanderedWrapper.findViewById(R.id.layeritem_title);
        mSwitchTrafficEvent = (CompoundButton)mTrafficEventWrapper.findViewById(R.id.layeritem_switch);
        mSwitchCollection = (CompoundButton)mCollectionWrapper.findViewById(R.id.layeritem_switch);

        initSettingView();

        // Layer ids shared with invalidateLayerInfoState and the ILayerMenuStatus methods are 1
        // satellite, 6 standard, 4 collection, 7 traffic event, 2 road state and 5 road cameras.
        // Id 8 addresses the settings item, for visibility only. A new item must use the same id
        // in every one of these places.
        bindLayerInfoBean(mSatelliteWrapper, 0, R.string.menu_layer_satellite, 1,
                LayerInfoBean.LAYER_TYPE.common_layer);
        bindLayerInfoBean(mStanderedWrapper, 0, R.string.menu_layer_standered, 6,
                LayerInfoBean.LAYER_TYPE.common_layer);//标准按钮
        bindLayerInfoBean(mCollectionWrapper, R.drawable.map_collect, R.string.menu_layer_collect, 4,
                LayerInfoBean.LAYER_TYPE.common_layer);
        bindLayerInfoBean(mTrafficWrapper, 0, R.string.menu_layer_roadstate, 2, LayerInfoBean.LAYER_TYPE.common_layer);
        bindLayerInfoBean(mElecEyeWrapper, 0, R.string.menu_layer_eleceye, 5, LayerInfoBean.LAYER_TYPE.common_layer);
        bindLayerInfoBean(mTrafficEventWrapper, 0, R.string.menu_layer_trafficevent, 7, LayerInfoBean.LAYER_TYPE.common_layer);
    }

    private void initSettingView() {
        setting.setTopViewVisible(false);
        setting.setItemDividerVisible(true);
        setting.setTextTopText(R.string.map_setting_title);
        setting.setLeftImg(R.drawable.map_setting);
        // Only a MapActivity hosts the settings page, so other screens don't offer it.
        setting.setVisibility(getContext() instanceof MapActivity ? View.VISIBLE : View.GONE);
        setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before navigating. LayerInfoClickListener then swallows the checked-change
                // callbacks of every bound switch until invalidateLayerInfoState, run when the map
                // screen resumes, clears this flag.
                isGoMapSetting = true;
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION171);
                // The row is shown only when the hosting context is a MapActivity.
                GoFragmentHelper.goFragment(((MapActivity) getContext()), R.id.container, MapSettingFragment.newInstance(),
                        MapSettingFragment.TAG_FRAGMENT, MapSettingFragment.TAG_FRAGMENT);
            }
        });
    }

    private void initListener() {
    }

    /**
     * Pulls each switch's state from the listener. setChecked fires the bound
     * LayerInfoClickListener only when the state actually changes, and that reports the change
     * back through onLayerInfoEnable, except while back from the settings, which this call ends.
     */
    public void invalidateLayerInfoState() {
        invalidateSwitchChecked(mSwitchSatellite, 1);
        invalidateSwitchChecked(mSwitchCollection, 4);
        invalidateSwitchChecked(mSwitchTrafficEvent, 7);
        invalidateSwitchChecked(mSwitchStandard, 6);
        invalidateSwitchChecked(mSwitchTraffic, 2);
        invalidateSwitchChecked((CompoundButton) mElecEyeWrapper.findViewById(R.id.layeritem_switch), 5);
        // Cleared only after all six calls. After a return from the settings, none of these
        // changes is reported, and the satellite and standard rows keep their enabled state and
        // title colour as restored, because the listener returns before it updates them.
        isGoMapSetting = false;

        initListener();
    }

    /**
     * Leaves the switch unchanged when no listener is set; otherwise isLayerInfoShow decides the
     * state, so isLayerInfoShow(1) returning true checks the satellite switch.
     */
    private void invalidateSwitchChecked(CompoundButton button, int layerId) {
        if (mLayerEnableListenner != null) {
            button.setChecked(mLayerEnableListenner.isLayerInfoShow(layerId));
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 绑定每个item的内容样式
     */
    private ViewGroup bindLayerItemBackgroundAndOnClickEvent(View contentView, int containerResId, int backgroundRes,
                                                             OnClickListener onClickListener) {
        // The item layout must contain layeritem_wrapper and a ToggleButton with the id
        // layeritem_switch, or the lookups and the cast below fail.
        ViewGroup containerView = (ViewGroup) contentView.findViewById(containerResId);
        //设置containerView的内容
        View contentWrapper = containerView.findViewById(R.id.layeritem_wrapper);
        // A null listener leaves the row without a click handler.
        if (onClickListener != null) {
            contentWrapper.setOnClickListener(onClickListener);
        }
        ToggleButton swithcView = (ToggleButton)containerView.findViewById(R.id.layeritem_switch);
        swithcView.setBackgroundResource(backgroundRes);

        return containerView;
    }

    /**
     * Sets the row title and an optional left icon, then attaches the layer listener to the row's
     * switch. A drawable id of 0 means no icon; of the fixed rows, only the collection row passes
     * one (map_collect).
     */
    private void bindLayerInfoBean(View mSatelliteWrapper2, int left_icon_drawable_res, int title_res, int layer_id,
                                   LayerInfoBean.LAYER_TYPE type) {
        TextView titleView = (TextView) mSatelliteWrapper2.findViewById(R.id.layeritem_title);
        titleView.setText(getContext().getString(title_res));
        if (left_icon_drawable_res > 0) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(left_icon_drawable_res),
                    null, null, null);
        }

        bindLayerInfoBeanToButtons((CompoundButton)mSatelliteWrapper2.findViewById(R.id.layeritem_switch), title_res,
                layer_id, type);
    }

    private void bindLayerInfoBeanToButtons(CompoundButton satelliteswitch, int title_res, int layer_id,
                                            LayerInfoBean.LAYER_TYPE type) {
        bindLayerInfoBeanToButtons(satelliteswitch, getContext().getString(title_res), layer_id, type);
    }

    private void bindLayerInfoBeanToButtons(CompoundButton satelliteswitch, String title, int layer_id,
                                            LayerInfoBean.LAYER_TYPE type) {
        bindLayerInfoBeanToButtons(satelliteswitch, title, layer_id, type, null);
    }

    /**
     * Builds the bean that the listener reports. Fixed rows pass a null DynamicLayerInfo and
     * dynamic rows pass their own entry. Setting the listener replaces any earlier one on that
     * switch.
     */
    private void bindLayerInfoBeanToButtons(CompoundButton satelliteswitch, String title, int layer_id,
                                            LayerInfoBean.LAYER_TYPE type, DynamicLayerInfo info) {
        LayerInfoBean satelliteBean = new LayerInfoBean();
        satelliteBean.setName(title);
        satelliteBean.setLayerID(layer_id);
        satelliteBean.setLayoutType(type);
        satelliteBean.setDynamicLayerInfo(info);
        LayerInfoClickListener listenner = new LayerInfoClickListener(satelliteBean);
        satelliteswitch.setOnCheckedChangeListener(listenner);
    }

    /**
     * Rebuilds the dynamic rows from scratch: the container is emptied first, so a null array
     * leaves no dynamic rows. Null entries are skipped, and every other entry needs a non-null
     * name, because contains and startsWith are called on it.
     */
    public void invalidateDynamicLayerInfo(DynamicLayerInfo[] tree) {
        mDynamicContentLayout.removeAllViews();
        if (tree == null) {
            return;
        }

        for (DynamicLayerInfo layer : tree) {
            if (layer == null) {
                continue;
            }

            String nodeName = layer.getName();
            // These two names are compared exactly and produce no row at all, not even a hidden
            // one.
            if ("道路直播".equals(nodeName) || "美食直播".equals(nodeName)) {
                //道路直播美食直播数据不显示
                continue;
            }

            // Each entry gets a fresh row whose switch is never set from isLayerInfoShow, so it
            // keeps the checked state it was inflated with.
            View containerView = LayoutInflater.from(getContext()).inflate(R.layout.maplayermenu_item, null);
            TextView tv = (TextView) containerView.findViewById(R.id.layeritem_title);
            tv.setText(nodeName);
            CompoundButton aw = (CompoundButton)containerView.findViewById(R.id.layeritem_switch);
            // 四川美食 switches the cate layer (102), as the layer listeners name it; no listener
            // handles other names.
            bindLayerInfoBeanToButtons(aw, nodeName, nodeName.contains(DynamicLayerNameDataEntray.DYNAMIC_SICHUANFOOD) ? LayerInfoDataEntry.DYNAMIC_LAYER_CATE : 0,
                    LayerInfoBean.LAYER_TYPE.common_layer, layer);
            // Rows with these prefixes are still inflated and bound but never added, so they can't
            // be seen or toggled.
            if (nodeName.startsWith("实时停车") ||
                    nodeName.startsWith("景点导游") ||
                    nodeName.startsWith("路口视频")) {
                //实时停车  不显示  景点导游、路口视频已去掉，不做
            } else {
                mDynamicContentLayout.addView(containerView);
            }
        }
    }

    /**
     * 点击图层选项listener
     */
    class LayerInfoClickListener implements OnCheckedChangeListener {
        /**
         * One bean per switch, fixed at binding; onLayerInfoEnable receives it so the listener can
         * tell which layer changed.
         */
        private LayerInfoBean mLayerInfoBean;

        public LayerInfoClickListener(LayerInfoBean infoBean) {
            mLayerInfoBean = infoBean;
        }

        public LayerInfoBean getLayerInfoBean() {
            return mLayerInfoBean;
        }

        public void setLayerInfoBean(LayerInfoBean layerInfoBean) {
            mLayerInfoBean = layerInfoBean;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //拨转按钮--变更状态的时候立即回调
            if (isGoMapSetting) {
                return;
            }

            // A checked satellite or standard switch is disabled, so a touch on that switch can't
            // uncheck it. It is enabled again once it becomes unchecked, for example through
            // setLayerItemSelected.
            if (buttonView.equals(mSwitchStandard) || buttonView.equals(mSwitchSatellite)) {
                buttonView.setEnabled(!isChecked);
            }

            // A checked row's title takes the navi_start colour; an unchecked row's title turns
            // black.
            if (buttonView.equals(mSwitchSatellite)) {//卫星选中时，变更字体颜色
                mTextSatellite.setTextColor(isChecked ? getContext().getResources().getColor(R.color.navi_start) :
                        getContext().getResources().getColor(R.color.black));
            } else if (buttonView.equals(mSwitchStandard)) {//标准选中时，变更字体颜色
                mTextStanded.setTextColor(isChecked ? getContext().getResources().getColor(R.color.navi_start) : getContext().getResources()
                        .getColor(R.color.black));
            }

            // Reported after the local enabled-state and colour updates, and only when a listener
            // is set.
            if (mLayerEnableListenner != null) {
                mLayerEnableListenner.onLayerInfoEnable(isChecked, mLayerInfoBean);
            }
        }
    }

    @Override
    public boolean isLayerItemSelected(int layerId) {
        // Ids without a case, including 8 and the dynamic-row ids, return false.
        boolean isSelected = false;
        switch (layerId) {
            case 1:
                isSelected = mSwitchSatellite.isChecked();
                break;
            case 7:
                isSelected = mSwitchTrafficEvent.isChecked();
                break;
            case 4:
                isSelected = mSwitchCollection.isChecked();
                break;
            case 2:
                isSelected = mSwitchTraffic.isChecked();//道路状态
                break;
            case 6:
                isSelected = mSwitchStandard.isChecked();//标准
                break;
            case 5:
                // The road-camera switch has no field, so it is looked up in its row on each call.
                isSelected = ((CompoundButton) mElecEyeWrapper.findViewById(R.id.layeritem_switch)).isChecked();
                break;
        }
        return isSelected;
    }

    @Override
    public void setLayerItemSelected(int layerId, boolean selected) {
        // Unknown ids are ignored.
        switch (layerId) {
            case 1:
                // setChecked fires the row's LayerInfoClickListener when the state changes, so a
                // change made here is also reported through onLayerInfoEnable unless
                // isGoMapSetting is set.
                mSwitchSatellite.setChecked(selected);
                break;
            case 7:
                mSwitchTrafficEvent.setChecked(selected);
                break;
            case 4:
                mSwitchCollection.setChecked(selected);
                break;
            case 2:
                mSwitchTraffic.setChecked(selected);//道路状态
                break;
            case 6:
                mSwitchStandard.setChecked(selected);//标准
                break;
            case 5:
                ((CompoundButton) mElecEyeWrapper.findViewById(R.id.layeritem_switch)).setChecked(selected);
                break;
        }
    }

    @Override
    public int getLayerItemVisibility(int layerId) {
        // Ids without a case, such as 7 and 8, report GONE.
        int visibility = View.GONE;
        switch (layerId) {
            case 1:
                visibility = mSatelliteWrapper.getVisibility();
                break;
            case 2:
                visibility = mTrafficWrapper.getVisibility();
                break;
            case 6:
                visibility = mStanderedWrapper.getVisibility();
                break;
            case 4:
                visibility = mCollectionWrapper.getVisibility();
                break;
            case 5:
                visibility = mElecEyeWrapper.getVisibility();
                break;
        }
        return visibility;
    }

    @Override
    public void setLayerItemVisibility(int layerId, int visibility) {
        // Ids other than 1, 2, 4, 5, 6 and 8 are ignored.
        switch (layerId) {
            case 1:
                mSatelliteWrapper.setVisibility(visibility);
                break;
            case 2:
                mTrafficWrapper.setVisibility(visibility);
                break;
            case 6:
                mStanderedWrapper.setVisibility(visibility);
                break;
            case 4:
                mCollectionWrapper.setVisibility(visibility);
                break;
            case 5:
                mElecEyeWrapper.setVisibility(visibility);
                break;
            case 8://设置项动态控制
                setting.setVisibility(visibility);
                break;
        }
    }

    /**
     * isLayerInfoShow supplies the states for invalidateLayerInfoState; onLayerInfoEnable is
     * called on each reported switch change, with that switch's bean.
     */
    public interface OnLayerEnableListenner {
        boolean isLayerInfoShow(int layerId);

        void onLayerInfoEnable(boolean isChecked, LayerInfoBean layerInfo);
    }
}
