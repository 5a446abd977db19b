/*
 * Hosts a two-page ViewPager of offline-map fragments with matching tab buttons, and turns the
 * fragments' download, pause, restart, update and remove callbacks into calls on the shared
 * CmOfflineMapManager singleton. Each callback maps to an action code in startDownloadService,
 * which dispatches to a process method that drops empty names and, for downloads, returns early
 * when getAPNType reports -1. Tab clicks and page swipes both end in activeTab, which keeps one
 * tab highlighted for the current page. A connectivity receiver, registered in onCreate and
 * removed in onDestroy, shows a toast when that -1 state occurs while cities are still
 * downloading.
 */
package com.bridevex.minimap.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.MapException;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.widget.TabControlButton;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.update.offlinemap.CmOfflineMapManager;
import com.bridevex.minimap.util.InputMethodUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpDataAllCityActivity extends FragmentActivity implements
		View.OnClickListener, DoneLoadFragment.onSelectModeChangeListenner,
		OffLineOperateListener {

	private ImageView mImgBack;
	private TabControlButton btn_allcity;

	private TabControlButton btn_downloading; 

	private TextView mManageButton;
	
	private Button mAutoDownloadButton;

	private ViewPager mOfflineMapViewPager = null;
	private OfflineMapFragmentAdapter mOfflineFragmentAdapter = null;

	private CmOfflineMapManager mOffManager;
	
	private Toast mToast = null;

	private final int OFFLINE_FRAG_ALL_INDEX = 0;
	private final int OFFLINE_FRAG_DOING_INDEX = 1;
	private final int OFFLINE_FRAG_DONE_INDEX = 2;
	/**
	 * The number of pages the pager adapter reports; it must match the number of fragments added
	 * in OfflineMapFragmentAdapter's constructor.
	 */
	private final int FRAGMENT_COUNT = 2;

	@Override
	protected void onCreate(Bundle banner) {
		super.onCreate(banner);
		// Keeps the screen on for this window only when the "screenonmap" setting is true.
		boolean screenon = AutoNaviSettingConfig.instance().getBoolean("screenonmap", false);
		if (screenon) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(R.layout.city_select);
		mOffManager = CmOfflineMapManager.getInstance();
		// The adapter must exist before InitView attaches it to the pager, and InitView must run
		// before activeTab, which uses the tabs and the pager.
		mOfflineFragmentAdapter = new OfflineMapFragmentAdapter(
				getSupportFragmentManager());
		InitView();
		activeTab(OFFLINE_FRAG_ALL_INDEX);
		registerNetworkRecevier();
		bindOfflineMapService();
		mToast = Toast.makeText(this, R.string.net_exception_tip,
				Toast.LENGTH_SHORT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterNetworkRecevier();
		unbindOfflineMapService();
	}

	@Override
	public void onClick(View v) {

		if (v.equals(btn_allcity)) {
			activeTab(OFFLINE_FRAG_ALL_INDEX);
		} else if (v.equals(btn_downloading)) {
			activeTab(OFFLINE_FRAG_DOING_INDEX);
		} else if (mImgBack.equals(v)) { // back button is clicked
			goBack();
		} else if (v.equals(mManageButton)) {
			// Edit mode is read from the button label: the label toprightbtn_list, set by
			// onSelectModeChange while editing, means leave edit mode; any other label means enter
			// it.
			toggleSelectionLayout(!mManageButton.getText().toString().equals(getString(R.string.toprightbtn_list)));
		}
	}

	private void goBack() {
		this.finish();
	}

	private void toggleSelectionLayout(boolean isEdit) {
		// Read through the adapter's list, which instantiateItem keeps pointed at the live
		// fragment; a page that is not a DoneLoadFragment is left unchanged.
		Fragment fragment = mOfflineFragmentAdapter
				.getItem(OFFLINE_FRAG_DOING_INDEX);
		if (fragment == null)
			return;
		if (!(fragment instanceof DoneLoadFragment))
			return;
		DoneLoadFragment downCityFragment = (DoneLoadFragment) fragment;
		downCityFragment.toggleSelectionLayout(isEdit);
	}

	private void activeTab(int index) {
		// Both tabs are reset first so that only one stays highlighted; an index with no case
		// leaves both tabs normal.
		btn_allcity.setNormalMode();
		btn_downloading.setNormalMode();
		mOfflineMapViewPager.setCurrentItem(index);
		switch (index) {
		case OFFLINE_FRAG_ALL_INDEX:
			btn_allcity.setActiveMode();
			break;
		case OFFLINE_FRAG_DOING_INDEX:
			btn_downloading.setActiveMode();
			break;
		}
	}

	public void showManageList() {
		List downList = mOffManager
				.getDownloadOfflineMapCityList();
		// The button is only ever made visible here, and only for a non-empty download list; a
		// hidden button stays hidden otherwise.
		if(downList != null && downList.size() > 0) {
			mManageButton.setVisibility(View.VISIBLE);
		}
		toggleSelectionLayout(false);
		mManageButton.setOnClickListener(this);
	}

	private void setAutoDownloadMode(boolean isAuto) {
		AutoNaviSettingConfig.instance().setOfflineMapAutoDownLoadStatus(isAuto);
		if (isAuto) {
			String str = getString(R.string.open_auto_download_offlinemap);
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		} else {
			String str = getString(R.string.close_auto_download_offlinemap);
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}

	}

	public void setTabControlActive(TabControlButton downlist) {
		btn_allcity.setNormalMode();
		btn_downloading.setNormalMode();
		downlist.setActiveMode();

	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		return super.onKeyDown(KeyCode, event);
	}

	private void InitView() {
		// Each tab gets the same pair of text colours, for its unselected and selected states.
		int sel_color = getResources().getColor(R.color.v5_blue);
		int unsel_color = getResources().getColor(R.color.darkgray_color);
	
		mAutoDownloadButton = (Button) findViewById(R.id.download_list_btn);
		


		btn_allcity = (TabControlButton) findViewById(R.id.more_tab_item_all);
		btn_allcity.init(this, getString(R.string.download_lists), unsel_color,
				sel_color, 0, 0, R.drawable.more_up_backg_n, 
				R.drawable.more_up_background);
		btn_allcity.setVerticalDividerVisible(false);
		btn_allcity.setTabCtrlBackground(null);
		btn_allcity.setTabPoint(true);
		btn_allcity.setTextSize(16.0f);
		btn_allcity.setOnClickListener(this);
		
		btn_downloading = (TabControlButton) findViewById(R.id.more_tab_item_doing);
		btn_downloading.init(this, getString(R.string.city_lists),
				unsel_color, sel_color, 0, 0, R.drawable.more_up_backg_n, 
				R.drawable.more_up_background);
		btn_downloading.setVerticalDividerVisible(false);
		btn_downloading.setTabCtrlBackground(null);
		btn_downloading.setTabPoint(true);
		btn_downloading.setTextSize(16.0f);
		btn_downloading.setOnClickListener(this);

		mImgBack = (ImageView) findViewById(R.id.btn_back);
		mImgBack.setOnClickListener(this);
		
		mManageButton = (TextView) findViewById(R.id.manage_button);

		mOfflineMapViewPager = (ViewPager) findViewById(R.id.fragmentpager);
		mOfflineMapViewPager.setAdapter(mOfflineFragmentAdapter);
		mOfflineMapViewPager.setOnPageChangeListener(mPageChangeListener);
	}
	
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Hides the soft keyboard on every scroll-state change, so it closes as soon as a
			// swipe starts.
			InputMethodUtil.hideActivityInputMethod(UpDataAllCityActivity.this);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int index) {
			// Keeps the tab highlight in step with swipes as well as with tab clicks.
			activeTab(index);
		}};

	/**
	 * action: 0 download, 1 pause, 2 restart, 3 remove, 5 update
	 */
	private void startDownloadService(int action, String name, String code) {
		switch (action) {
		case 5:

			processUpdateCity(name, code);
			break;
		case 0:
			processDownCity(name, code, 2);
			break;
		case 3:
			processRemoveCity(name, code);
			break;
		case 1:
			processPauseCity(name, code);
			break;
		case 2:
			processRestartCity(name, code);
			break;

		default:
			break;
		}
	}

	/**
	 * update city
	 */
	private void processUpdateCity(String name, String code) {
		// Empty names are ignored, and a MapException is reported with a toast instead of being
		// rethrown.
		if (name.equals("")) {
			return;
		}
		try {
			mOffManager.updateOfflineCityByName(name);
		} catch (MapException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.download_error, Toast.LENGTH_SHORT).show();
		} 

	}
	
	@Override
	public void onDownCity(String name, String code) {
		// The "全国概要图" map (code "000") is queued first unless a downloaded province already has
		// that name; the requested city is queued after it.
		boolean isAdd = true;
		if (mOffManager != null) {
			ArrayList<OfflineMapProvince> alreadlyLoadCities = mOffManager
					.getDownloadOfflineMapProvinceList();

			if (alreadlyLoadCities != null && alreadlyLoadCities.size() > 0) {
				for (OfflineMapProvince thisCity : alreadlyLoadCities) {
					if (thisCity.getName().equals("全国概要图")) {
						isAdd = false;
					}
				}
			}
			if (isAdd) {
				startDownloadService(0, "全国概要图", "000");
			}
			startDownloadService(0, name, code);

			// After queuing, the pager returns to the first page.
			mOfflineMapViewPager.setCurrentItem(0);
		}

	}

	@Override
	public void onRemoveCity(String name, String code) {

		startDownloadService(3, name, code);
	}
	
	@Override
	public void onRemoveCity(String[] name, String[] code) {
		startDownloadServiceForRemoveArray(name, code);
	}

	@Override
	public void onPauseCity(String name, String code) {

		startDownloadService(1, name, code);

	}

	@Override
	public void onUpdateCity(String name, String code) {
		startDownloadService(5, name, code);

	}

	@Override
	public void onRestartCity(String name, String code) {

		startDownloadService(2, name, code);
	}

	/**
	 * this listener will be called if select mode in DoneLoadFragment changed
	 */

	@Override
	public void onSelectModeChange(boolean isEdit, int tabIndex) {
		// While editing, the label becomes toprightbtn_list, which onClick reads as edit mode.
		// When not editing, tab 0 makes the button INVISIBLE, which keeps its layout space.
		if (isEdit) {
			mManageButton.setText(R.string.toprightbtn_list);
		} else {
			if (tabIndex == 0) {
				mManageButton.setVisibility(View.INVISIBLE);
			} else {
				mManageButton.setVisibility(View.VISIBLE);
			}
			mManageButton.setText(R.string.toprightbtn_manager);
		}
	}

	private BroadcastReceiver mNetWorkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int apntype = MapStatic.getAPNType();
			// The toast fires only when getAPNType is -1, the same value that makes downLoadCity
			// skip, and at least one city is still downloading; the one prebuilt mToast is reused.
			if (apntype == -1
					&& mOffManager.getDownloadingCityList().size() > 0) {
				mToast.show();
			}
		}
	};

	private void registerNetworkRecevier() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Must stay paired with unregisterNetworkRecevier in onDestroy; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		registerReceiver(mNetWorkReceiver, filter);
	}

	private void unregisterNetworkRecevier() {
		unregisterReceiver(mNetWorkReceiver);
	}

	private void logger(String log) {
		Log.d("OfflineMap", log);
	}

	class OfflineMapFragmentAdapter extends FragmentStatePagerAdapter {
		List<OfflineMapFragment> mFragments = new ArrayList<OfflineMapFragment>();

		public OfflineMapFragmentAdapter(FragmentManager fm) {
			super(fm);
			// Page 0 is DoingLoadFragment and page 1 is AllCityFragment; their order fixes which
			// index each tab maps to.
			mFragments.add(DoingLoadFragment.newInstance());
			mFragments.add(AllCityFragment.newInstance());
		}

		@Override
		public Fragment getItem(int index) {
			return mFragments.get(index);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a state restore, FragmentStatePagerAdapter can return a fragment that the
			// FragmentManager recreated, not the one getItem built. Storing it keeps mFragments on
			// the instance actually shown.
			Object item = super.instantiateItem(container, position);
			mFragments.set(position, (OfflineMapFragment) item);
			return item;
		}

		@Override
		public int getCount() {
			return FRAGMENT_COUNT;
		}
	}

	/**
	 * Moves hot provinces to the front and keeps their original order. Example: [A,H1,B,H2] gives
	 * the hot list [H1,H2], reversed to [H2,H1]. Moving H2 to the front gives [H2,A,H1,B], then
	 * moving H1 gives [H1,H2,A,B]. This mutates and returns the same list.
	 */
	private ArrayList<OfflineMapProvince> popHotCityList(
			ArrayList<OfflineMapProvince> listCity) {
		ArrayList<OfflineMapProvince> list = new ArrayList<OfflineMapProvince>();
		for (OfflineMapProvince city : listCity) {
			String code = city.getProvinceCode();
			for (int i = 0; i < OfflineMapDataEntry.HOTCITYCODE.length; i++) {
				if (code.equals(OfflineMapDataEntry.HOTCITYCODE[i])) {
					list.add(city);
					break;
				}
			}
		}
		Collections.reverse(list);
		for (OfflineMapProvince city : list) {
			listCity.remove(city);
			listCity.add(0, city);
		}
		return listCity;
	}

	private void bindOfflineMapService() {
	}

	private void unbindOfflineMapService() {
	}

	private void downLoadCity(String nameAllString, String code, long id,
			int downFlag) {
		int apnstate = MapStatic.getAPNType();
		// With an APN type of -1 the download returns without any message.
		if (apnstate == -1) {
			return;
		}
		if (nameAllString.equals(""))
			return;
		
		try {
			// The download is requested by name alone; a MapException only shows a toast.
			mOffManager.downloadByCityName(nameAllString);
		} catch (MapException e) {
			Toast.makeText(this, R.string.download_error, Toast.LENGTH_SHORT).show();
		}
		
	}

	private void processDownCity(String nameAllString, String code, int downFlag) {
		processDownCity(nameAllString, code, true, downFlag);
	}

	private void processDownCity(String nameAllString, String code,
			boolean useTime, int downFlag) {
		if (MapStatic.getAPNType() == -1) {
			return;
		}

		if (nameAllString.equals(""))
			return;
		// The id is the current time in milliseconds, or -1 when useTime is false.
		long id = System.currentTimeMillis();
		if (!useTime) {
			id = -1;
		}
		downLoadCity(nameAllString, code, id, downFlag);

	}

	private void processRemoveCity(String nameAllString, String code) {
		if (nameAllString.equals(""))
			return;
		mOffManager.remove(nameAllString);
	}
	
	private void startDownloadServiceForRemoveArray(String[] names, String[] codes) {
		processRemoveCity(names, codes);
	}
	
	private void processRemoveCity(String[] names, String[] codes) {
		if (names == null)
			return;
		// Removes each name in array order; a null array is ignored.
		for (String name: names) {
			mOffManager.remove(name);
		}
	}

	private void processPauseCity(String nameAllString, String code) {
		if (nameAllString.equals(""))
			return;
		mOffManager.pause(nameAllString);
	}

	private void processRestartCity(String nameAllString, String code) {
		if (nameAllString.equals(""))
			return;
		
		// A restart is a new downloadByCityName call and passes the same network check as a first
		// download.
		downLoadCity(nameAllString, code, -1, -1);
	}
}
