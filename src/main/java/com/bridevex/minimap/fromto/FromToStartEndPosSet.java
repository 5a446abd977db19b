/*
 * Builds and shows the set-start or set-end chooser dialog for FromToActivity. show picks a title
 * and a menu list with matching icons from the GPS state and from whether either field already
 * names the current location. ShowListDialog turns the chosen arrays into a SimpleAdapter-backed
 * ListView inside a custom dialog. A click dismisses the dialog, maps its position to a label
 * through GetIndexCmd, records a log entry and dispatches. The current location is filled in
 * directly, while favorites and history open helpers that are created once and reused.
 */
package com.bridevex.minimap.fromto;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.log.log.LogBody;
import com.bridevex.minimap.log.log.LogRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FromToStartEndPosSet {

	/**
	 * menu and icons must be the same length: getListSimpleData loops over icons.length and
	 * indexes menu with the same position.
	 */
	String[] menu;
	int[] icons;

	/**
	 * Three entries: current location, point on map, favorites.
	 */
	public String[] mButtonList = {
			"当前位置",
			"地图上的点",
			"我的收藏" };

	public String[] mButtonListNoGPS = {
			"当前位置(未定位)",
			"地图上的点",
			"我的收藏" };
	/**
	 * Two entries without current location; paired with button_icons_gpsed.
	 */
	public String[] mButtonListGPSed = {
			"地图上的点",
			"我的收藏" };
	public int[] button_icons = { R.drawable.v2_fromto_cur_place,
			R.drawable.v2_fromto_map_place, R.drawable.v2_fromto_save_place };

	public int[] button_icons_no_gps = { R.drawable.v2_fromto_cur_place,
			R.drawable.v2_fromto_map_place, R.drawable.v2_fromto_save_place };
	public int[] button_icons_gpsed = { R.drawable.v2_fromto_map_place,
			R.drawable.v2_fromto_save_place };

	private String title;
	private CustomAlertDialog alertDialog;
	private FromToSESetFromSave set_from_save;
	private FromToSESetFromHistory set_from_history;
	FromToActivity from_to_activity = null;
	FromToDataProvider from_to_data_provider;

	public FromToStartEndPosSet(FromToActivity activity) {
		from_to_activity = activity;
		from_to_data_provider = from_to_activity.from_to_data_provider;
	}

	/**
	 * The title is set only for mPoiType 0 or 1; any other value keeps the previous title, which
	 * is null on first use.
	 */
	public void show() {
		if (from_to_data_provider.mPoiType == 0)
			title = from_to_activity.getResources()
					.getText(R.string.Title_SetStart).toString();
		else if (from_to_data_provider.mPoiType == 1)
			title = from_to_activity.getResources()
					.getText(R.string.Title_SetEnd).toString();

		// Without a GPS fix the two-entry list is used. With a fix, the list still has two entries
		// when either field already equals MapStatic.myPlace. mFromString and mToString must then
		// be non-null.
		if (GpsController.instance() == null
				|| GpsController.instance().getLocation() == null) {
			menu = mButtonListGPSed;
			icons = button_icons_gpsed;
		} else if (from_to_data_provider.mFromString.equals(MapStatic.myPlace)
				|| from_to_data_provider.mToString.equals(MapStatic.myPlace)) {
			if (from_to_data_provider.mPoiType == 0) {
				menu = mButtonListGPSed;
				icons = button_icons_gpsed;
			} else if (from_to_data_provider.mPoiType == 1) {
				menu = mButtonListGPSed;
				icons = button_icons_gpsed;
			}
		} else {
			menu = mButtonList;
			icons = button_icons;
		}

		ShowListDialog();
	}

	private void ShowListDialog() {

		LayoutInflater inflater = LayoutInflater.from(from_to_activity);
		View view = inflater.inflate(R.layout.listview_with_icon, null);
		// new一个集合存放数据
		List<Map<String, Object>> listData = getListSimpleData();
		// 生成适配器
		SimpleAdapter simpleAdapter = new SimpleAdapter(from_to_activity,
				listData, R.layout.listview_with_icon_item,
				// key名
				new String[] { "text", "icon" },
				// 与之对应的控件
				new int[] { R.id.list_view_with_icon_text,
						R.id.list_view_with_icon_icon });

		// 得到引用
		ListView listView = (ListView) view
				.findViewById(R.id.listview_with_icon_id);
		// 给ListView设置适配器
		listView.setAdapter(simpleAdapter);

		listView.setOnItemClickListener(onItemClickListener);

		alertDialog = (CustomAlertDialog) App.getDialogFactory().getDialog(
				1, from_to_activity);

		alertDialog.setTitle(title);
		alertDialog.setView(view);

		// The cancel button only records a log entry (page 8, button 11) at the map centre;
		// closing is left to the dialog.
		alertDialog.setPositiveButton(R.string.cancle,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogBody logBody = new LogBody();

						logBody.setPage(8);

						logBody.setBtn(11);

						logBody.setAction((byte) 1);
						logBody.setX(MapStatic.centerPt.x);
						logBody.setY(MapStatic.centerPt.y);
						logBody.setParam("");

						LogRecorder.getInstance().addLog(logBody);
					}
				});
		from_to_activity.showDialog(alertDialog);
	}

	/**
	 * Example: with the two-entry arrays this yields {text: point on map, icon: map drawable} then
	 * {text: favorites, icon: save drawable}.
	 */
	private List<Map<String, Object>> getListSimpleData() {

		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();

		int index = 0;
		for (index = 0; index < icons.length; index++) {
			Map<String, Object> listItemMap = new HashMap<String, Object>();
			listItemMap.put("text", menu[index]);
			listItemMap.put("icon", icons[index]);
			listItem.add(listItemMap);

		}
		return listItem;

	}

	/**
	 * Maps a position to a label by list length, not by reading menu. For example, position 0
	 * gives "point on map" with 2 entries and "current location" with 3. An index with no case
	 * returns the error label, which no branch of the click handler matches.
	 */
	String GetIndexCmd(int index) {
		String cmd = "错误";
		int menuNum = icons.length;
		switch (index) {
		case 0:
			if (menuNum == 2) {
				cmd = "地图上的点";
			} else if (menuNum == 3) {
				cmd = "当前位置";
			}
			break;
		case 1:
			if (menuNum == 2) {
				cmd = "我的收藏";
			} else if (menuNum == 3) {
				cmd = "地图上的点";
			}
			break;
		case 2:
			if (menuNum == 2) {
				cmd = "历史记录";
			} else if (menuNum == 3) {
				cmd = "我的收藏";
			}
			break;
		case 3:
			cmd = "历史记录";
			break;
		default:
			break;
		}

		return cmd;
	}

	/**
	 * Clears both from-save flags. With a GPS fix, fills the side chosen by mPoiType with a POI at
	 * the latest location, an empty city code and name, and the MapStatic.myPlace name.
	 */
	void onClickCurPos(int btn) {
		from_to_data_provider.isFromCityNameFromSave = false;
		from_to_data_provider.isToCityNameFromSave = false;
		if (GpsController.instance().getLocation() != null) {
			GeoPoint geo = GpsController.instance().getLatestLocation();
			// 根据GPS获取当前位置
			if (from_to_data_provider.mPoiType == 0) {
				from_to_data_provider.mFromPOI = new POI();
				from_to_data_provider.mFromPOI.setPoint(geo);
				from_to_data_provider.mFromPOI.mCityCode = "";
				from_to_data_provider.mFromPOI.mCityName = "";
				from_to_data_provider.mFromHaveCordinate = true;
				from_to_data_provider.mFromPOI.setmName(MapStatic.myPlace, true);
				from_to_data_provider.mFromString = MapStatic.myPlace;
			} else {
				from_to_data_provider.mToPOI = new POI();
				from_to_data_provider.mToPOI.setPoint(geo);
				from_to_data_provider.mToPOI.mCityCode = "";
				from_to_data_provider.mToPOI.mCityName = "";
				from_to_data_provider.setToHaveCordinate(true);
				from_to_data_provider.mToPOI.setmName(MapStatic.myPlace, true);
				from_to_data_provider.mToString = MapStatic.myPlace;
			}
			from_to_activity.setData();
		} else {
			mButtonList[btn]
					.replaceAll("当前位置(未定位)", "当前位置");
		}
	}

	void onClickMapPos() {
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// Dismissed first so that a follow-up dialog from the favorites or history helper is
			// shown on its own.
			alertDialog.dismiss();
			String cmd = GetIndexCmd(position);
			LogBody logBody = new LogBody();

			logBody.setPage(8);

			logBody.setAction((byte) 1);
			logBody.setX(MapStatic.centerPt.x);
			logBody.setY(MapStatic.centerPt.y);
			logBody.setParam("");

			// Current location, favorites and map point log buttons 8, 10 and 9; the history
			// branch records no log entry.
			if (cmd.equals("当前位置")) {
				logBody.setBtn(8);
				LogRecorder.getInstance().addLog(logBody);
				onClickCurPos(position);

			} else if (cmd.equals("我的收藏")) {
				logBody.setBtn(10);
				LogRecorder.getInstance().addLog(logBody);
				// Created on first use and reused; it captures the activity's data provider when
				// constructed.
				if (set_from_save == null)
					set_from_save = new FromToSESetFromSave(from_to_activity);
				set_from_save.show();

			} else if (cmd.equals("地图上的点")) {
				logBody.setBtn(9);
				LogRecorder.getInstance().addLog(logBody);
				onClickMapPos();
			} else if (cmd.equals("历史记录")) {
				from_to_data_provider.isFromCityNameFromSave = false;
				from_to_data_provider.isToCityNameFromSave = false;
				// 获取并显示历史
				if (set_from_history == null)
					set_from_history = new FromToSESetFromHistory(from_to_activity);
				set_from_history.show();

			}

		}
	};
}
