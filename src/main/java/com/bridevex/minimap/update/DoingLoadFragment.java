/*
 * Shows the offline-map cities that are still downloading or waiting for an update, with bulk
 * pause, download and update buttons and two switches kept in AutoNaviSettingConfig. onAttach
 * loads the downloading list from mOffManager before onCreateView hands that list to
 * OfflineMapDownLoadingAdapter, so the view depends on the attach step having run first. Later,
 * refreshOfflineMapData pushes new downloading and finished lists into the adapter, switches which
 * panels are visible, works out again which bulk buttons are enabled, and may start updates while
 * on Wi-Fi. Row actions come back through the OnMapCallback methods onGoMap and onUpdate.
 */
package com.bridevex.minimap.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.MapException;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cityinfo.CityInfoQuery;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.global.CMNetWorkTools;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.MapPageActivity;
import com.bridevex.minimap.MapStatic;

import java.util.ArrayList;
import java.util.List;

public class DoingLoadFragment extends OfflineMapFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, OfflineMapDownLoadingAdapter.OnMapCallback {

	/**
	 * Filled by initDoingList during onAttach and passed to the adapter when the view is built;
	 * later refreshes go straight to the adapter and do not pass through this field.
	 */
	private List<OfflineMapCity> mDownloadingMapList = null;
	private ListView mUpdateListView = null;
	private OfflineMapDownLoadingAdapter mDoingAdapter = null;
	/**
	 * Cities that the last refreshOfflineMapData pass found in the update state; btn_update sends
	 * exactly this list, so it is only as fresh as that refresh.
	 */
	private ArrayList<OfflineMapCity> mUpdateCityList = new ArrayList<OfflineMapCity>();
	private Button mBtnPause, mBtnCancel, mBtnDownload, mBtnUpdate, mBtnDel,mDownBtn;
	private View mDelLayout;
	private TextView mDelName;
	private View mContainer;
	private OfflineMapCity mDelCity;

	/**
	 * List footer holding the auto-update checkbox and an auto-download button; it is shown only
	 * when either list has entries.
	 */
	private View mWifiUpdateLayout;

	private View mWifiContainer;
	
	/**
	 * Bottom panel with a second auto-download button, shown instead of the footer when both lists
	 * are empty.
	 */
	private View mDownLayout;
	private Button mAutoDownloadButton;

	public static OfflineMapFragment newInstance() {
		return new DoingLoadFragment();
	}

	public List<OfflineMapCity> getDownloadingMapList() {
		return mDownloadingMapList;
	}

	public void setDownloadingMapList(List<OfflineMapCity> mDownloadingMapList) {
		this.mDownloadingMapList = mDownloadingMapList;
	}

	@Override
	public void invalidate() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_doingload, container, false);

		mUpdateListView = (ListView) view.findViewById(R.id.updateList);
		mDoingAdapter = new OfflineMapDownLoadingAdapter(getActivity(),
				mDownloadingMapList, mOffLineOperator);
		
		mUpdateListView.setAdapter(mDoingAdapter);

		mBtnPause = (Button) view.findViewById(R.id.btn_pause);
		mBtnDownload = (Button) view.findViewById(R.id.btn_down);
		mBtnUpdate = (Button) view.findViewById(R.id.btn_update);

		mDelLayout = view.findViewById(R.id.del_dialog_layout);
		mDelName = (TextView) view.findViewById(R.id.del_city_name);
		mBtnDel = (Button) view.findViewById(R.id.btn_del);
		mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);

		mContainer = view.findViewById(R.id.offline_produce);
		
		mDownLayout = view.findViewById(R.id.auto_down_offline_map_botton);
		mDownBtn  = (Button)view.findViewById(R.id.download_list_bottom_btn);

		mBtnPause.setOnClickListener(this);
		mBtnDownload.setOnClickListener(this);
		mBtnUpdate.setOnClickListener(this);
		mBtnDel.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mDoingAdapter.setmOnMapCallback(this);
		
		// Inflated without a parent because it is attached to the list as a footer further down.
		mWifiUpdateLayout = LayoutInflater.from(getActivity()).inflate(R.layout.offline_wifi_update_layout, null);
		mAutoDownloadButton = (Button)mWifiUpdateLayout.findViewById(R.id.download_list_btn);
		mWifiContainer = mWifiUpdateLayout.findViewById(R.id.wifi_update_layout);
		CheckBox checkBox = (CheckBox) mWifiUpdateLayout.findViewById(R.id.update);
		// The listener is attached before the stored value is applied, so restoring the checkbox
		// may call onCheckedChanged, which only writes the same value back.
		checkBox.setOnCheckedChangeListener(this);
		checkBox.setChecked(AutoNaviSettingConfig.instance().getOfflineMapAutoUpdateLoadStatus(false));
		
		initAutoSettingButton();
		mUpdateListView.addFooterView(mWifiUpdateLayout);

		return view;
	}

	/**
	 * Both auto-download buttons mirror the same stored flag. This runs again after each change so
	 * that their open and closed backgrounds stay in step.
	 */
	private void initAutoSettingButton() {
		mAutoDownloadButton.setOnClickListener(settingListener);
		boolean status = AutoNaviSettingConfig.instance().getOfflineMapAutoDownLoadStatus(false);
		if(!status){
			mAutoDownloadButton.setBackgroundResource(R.drawable.checkbox_close);
		}else{
			mAutoDownloadButton.setBackgroundResource(R.drawable.checkbox_open);
		}
		mDownBtn.setOnClickListener(settingListener);
		if(!status){
			mDownBtn.setBackgroundResource(R.drawable.checkbox_close);
		}else{
			mDownBtn.setBackgroundResource(R.drawable.checkbox_open);
		}
	}

	@Override
	public void onAttach(Activity ctx) {
		super.onAttach(ctx);
		initDoingList(ctx);
	}
	
	/**
	 * Turning auto-download off needs confirmation and only takes effect in the dialog's click
	 * listener, while turning it on happens at once. The current state is read from MapStatic.app,
	 * not from AutoNaviSettingConfig.
	 */
	private View.OnClickListener settingListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(MapStatic.app.isCityMapAutoDownload()){
				CmccDialogBuilder.buildCommonDialog(getActivity(), 
						R.string.tel_title, R.string.closeofflinemap_tip, R.string.cancel,R.string.dialog_close, 
						null, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setAutoDownloadMode(false);
								initAutoSettingButton();
							}
						}).show();
			}else{
				setAutoDownloadMode(true);
				initAutoSettingButton();
			}
			
		}
	};

	/**
	 * Saves the flag and confirms it with a toast; it does not redraw the buttons, so callers
	 * follow it with initAutoSettingButton.
	 */
	private void setAutoDownloadMode(boolean mode) {
		AutoNaviSettingConfig.instance().setOfflineMapAutoDownLoadStatus(mode);
		if(mode){
			Toast.makeText(getActivity(), R.string.open_auto_download_offlinemap, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(getActivity(), R.string.close_auto_download_offlinemap, Toast.LENGTH_SHORT).show();
		}
	}

	public void initDoingList(Context context) {
		List<OfflineMapCity> loadingCitys = mOffManager
				.getDownloadingCityList();
		setDownloadingMapList(loadingCitys);
	}

	/**
	 * Takes the current downloading list and the finished list (downloadOffList); provinceList is
	 * not used here.
	 */
	@Override
	public void refreshOfflineMapData(ArrayList<OfflineMapProvince> provinceList, ArrayList<OfflineMapCity> downloadingList, ArrayList<OfflineMapCity> downloadOffList) {
		if(this.mDoingAdapter != null){
			this.mDoingAdapter.setDownloadingMapList(downloadingList);
			this.mDoingAdapter.setDownloadOffMapList(downloadOffList);
			this.mDoingAdapter.notifyDataSetChanged();
		}
		// If either list has entries, the intro panel and the bottom switch are hidden and the
		// list footer is shown; with both lists empty it is the reverse.
		if(downloadOffList.size() > 0 || downloadingList.size() > 0){
			mContainer.setVisibility(View.GONE);
			mDownLayout.setVisibility(View.GONE);
			mWifiUpdateLayout.setVisibility(View.VISIBLE);
		}else{
			mContainer.setVisibility(View.VISIBLE);
			mDownLayout.setVisibility(View.VISIBLE);
			mWifiUpdateLayout.setVisibility(View.GONE);
		}
		if(downloadOffList.size() > 0){
			mWifiContainer.setVisibility(View.VISIBLE);
			
			// Finished maps are updated automatically only when the network type string equals
			// "WIFI" and the auto-update setting is on; a MapException here is only printed.
			if(CMNetWorkTools.getNetworkMainType(getActivity()).equals("WIFI") && AutoNaviSettingConfig.instance().getOfflineMapAutoUpdateLoadStatus(false)){
				try {
					mOffManager.updateOfflineCitys(downloadOffList);
				} catch (MapException e) {
					e.printStackTrace();
				}
			}
		}else{
			mWifiContainer.setVisibility(View.GONE);
		}
		// All three buttons and the update list are reset first, so an empty or null downloading
		// list leaves the buttons disabled and the list empty.
		mBtnDownload.setEnabled(false);
        mBtnPause.setEnabled(false);
        mBtnUpdate.setEnabled(false);
        mUpdateCityList.clear();
		if (downloadingList != null && downloadingList.size() > 0) {
			// 判断是否有可下载或者可更新的地图
			mBtnUpdate.setEnabled(false);
			for (OfflineMapCity mapCity : downloadingList) {
				// state 1: downloading
				if(mapCity.getState() == 1){
					mBtnPause.setEnabled(true);
				}
				// state 7: update failed
				if (mapCity.getState() == 7) {
					mBtnUpdate.setEnabled(true);
					mUpdateCityList.add(mapCity);
				}
			}
			// Download is offered only when no city is in the downloading state. For example,
			// states {1, 7} enable pause and update but not download, while {7} alone enables
			// update and download.
			mBtnDownload.setEnabled(!mBtnPause.isEnabled());
		} 
	}

	/**
	 * Bounds must be set by hand because setCompoundDrawables draws nothing without them; the
	 * drawable is placed on the left side of the button.
	 */
	@SuppressWarnings("deprecation")
	private void setBtnDrawable(Button button, int drawable_id) {
		Drawable drawable = getResources().getDrawable(drawable_id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		button.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_cancel:
			mDelLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_del:
			mOffManager.remove(mDelCity.getName());
			mDelLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_down:
			try {
				// A failure is logged and also reported to the user with a toast.
				mOffManager.downloadAllLoadingCityCode();
			} catch (MapException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), R.string.download_error, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btn_pause:
			// Pauses, by name, every city in the manager's current downloading list; the list is
			// fetched again on each pass of the loop.
			for (int i = 0; i < mOffManager.getDownloadingCityList().size(); i++) {
				OfflineMapCity city = mOffManager.getDownloadingCityList().get(i);
				mOffManager.pause(city.getName());
			}
			break;
		case R.id.btn_update:
			try {
				mOffManager.updateOfflineCitys(mUpdateCityList);
			} catch (MapException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), R.string.update_error, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}

	}

	@Override
	public void onGoMap(String cityName) {
		// Row names may carry a suffix in parentheses. Everything from the first "(" onward is
		// dropped before the lookup, so "Foo(12MB)" queries "Foo".
		if(cityName.contains("(")){
			cityName = cityName.split("\\(")[0];
		}
		City city = CityInfoQuery.getInstance().queryByCityName(cityName, false);
		// When the lookup finds no city, the current-city switch is skipped but the map screen
		// still opens, with a null "switch_city" extra.
		if (city != null) {
			SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE);
		} 
		Intent intent = new Intent(getActivity(), MapPageActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("MapActivity.mapmode", 9);
		extras.putSerializable("switch_city", city);
		intent.putExtras(extras);
		startActivity(intent);
	}

	@Override
	public void onUpdate(OfflineMapCity cityName) {
		try {
			// Updates only the tapped city, looked up by name, and reports a MapException with a
			// toast.
			mOffManager.updateOfflineCityByName(cityName.getName());
		} catch (MapException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.update_error, Toast.LENGTH_SHORT)
			.show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This stored flag is the auto-update setting that refreshOfflineMapData checks before
		// updating on Wi-Fi.
		AutoNaviSettingConfig.instance().setOfflineMapAutoUpdateLoadStatus(isChecked);
	}
}
