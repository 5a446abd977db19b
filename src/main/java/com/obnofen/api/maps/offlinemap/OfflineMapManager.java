/*
 * Presents the offline-map store as lists of provinces and cities and as download, pause, remove
 * and update operations, all backed by the DownloadInstance obtained for the context. Each list
 * call builds new wrappers from the instance's current data, and the downloading and downloaded
 * lists filter those wrappers by state code. Progress, update checks and removals arrive through
 * an adapter listener that forwards to the caller's listener until destroy clears it; after
 * destroy the operations still run, but no callbacks reach the caller.
 */
package com.obnofen.api.maps.offlinemap;

import android.content.Context;

import com.obnofen.api.maps.MapException;
import com.obnofen.internal.mapcore.offlinemap.DownloadInstance;
import com.obnofen.internal.mapcore.offlinemap.entity.CityInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ProvinceInfo;

import java.util.ArrayList;

/**
 * @brief 离线地图管理：城市列表、下载、暂停、删除与更新
 */
public class OfflineMapManager {
	private final DownloadInstance m_download;
	/**
	 * Not final so that destroy can clear it; the adapter checks it for null before each callback.
	 */
	private OfflineMapDownloadListener m_listener;

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		m_listener = listener;
		m_download = DownloadInstance.getInstance(context);
		// The adapter reads m_listener when each callback fires, not at construction, so clearing
		// the field silences it.
		m_download.setListener(new DownloadInstance.Listener() {
			@Override
			public void onDownload(int state, int completeCode, String name) {
				if (m_listener != null)
					m_listener.onDownload(state, completeCode, name);
			}

			@Override
			public void onCheckUpdate(boolean hasNew, String name) {
				if (m_listener != null)
					m_listener.onCheckUpdate(hasNew, name);
			}

			@Override
			public void onRemove(boolean success, String name, String describe) {
				if (m_listener != null)
					m_listener.onRemove(success, name, describe);
			}
		});
	}

	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String downName);

		void onCheckUpdate(boolean hasNew, String name);

		void onRemove(boolean success, String name, String describe);
	}

	// ---- lists ----------------------------------------------------------------------------------

	public ArrayList<OfflineMapProvince> getProvinceList() {
		ArrayList<OfflineMapProvince> list = new ArrayList<OfflineMapProvince>();
		for (ProvinceInfo p : m_download.getProvinceList())
			list.add(new OfflineMapProvince(p));
		return list;
	}

	public ArrayList<OfflineMapProvince> getInternalProvinceList() {
		// Same list as getProvinceList.
		return getProvinceList();
	}

	public ArrayList<OfflineMapCity> getCityList() {
		ArrayList<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
		for (CityInfo c : m_download.getCityList())
			list.add(new OfflineMapCity(c));
		return list;
	}

	/** the city list has no cities abroad */
	public ArrayList<OfflineMapProvince> getAbroadCountryList() {
		return new ArrayList<OfflineMapProvince>();
	}

	public OfflineMapProvince getAbroadCountry(String name) {
		// Always null, in line with the other abroad queries, which return empty lists.
		return null;
	}

	public ArrayList<OfflineMapCity> getDownloadingAbroadCityList() {
		return new ArrayList<OfflineMapCity>();
	}

	public ArrayList<OfflineMapCity> getDownloadedAbroadCityList() {
		return new ArrayList<OfflineMapCity>();
	}

	public ArrayList<OfflineMapProvince> getDownloadedAbroadCountyList() {
		return new ArrayList<OfflineMapProvince>();
	}

	/**
	 * A city by name or code, or null.
	 */
	public OfflineMapCity getCity(String nameOrCode) {
		// find accepts a name or a code; a match that is not a CityInfo, such as a province,
		// yields null rather than a city view.
		ObjectInfo info = m_download.find(nameOrCode);
		return info instanceof CityInfo ? new OfflineMapCity(info) : null;
	}

	/**
	 * A province by name or code (with its cities), or null.
	 */
	public OfflineMapProvince getProvince(String nameOrCode) {
		// Builds the whole province list and scans it in order, returning the first province whose
		// name or code equals the argument.
		for (OfflineMapProvince p : getProvinceList()) {
			if (p.getName().equals(nameOrCode) || p.getCode().equals(nameOrCode))
				return p;
		}
		return null;
	}

	private static boolean downloading(int state) {
		// States counted as in progress are loading, paused, waiting and unpacking, and also
		// network lost and failed, so interrupted downloads stay in the downloading lists; 0, 6
		// and 7 are left out.
		return state == 1 || state == 2 || state == 3 || state == 5 || state == 9 || state == 10;
	}

	/**
	 * Cities being downloaded, waiting or paused.
	 */
	public ArrayList<OfflineMapCity> getDownloadingCityList() {
		ArrayList<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
		for (OfflineMapCity c : getCityList()) {
			if (downloading(c.getState()))
				list.add(c);
		}
		return list;
	}

	public ArrayList<OfflineMapProvince> getDownloadingProvinceList() {
		ArrayList<OfflineMapProvince> list = new ArrayList<OfflineMapProvince>();
		for (OfflineMapProvince p : getProvinceList()) {
			if (downloading(p.getState()))
				list.add(p);
		}
		return list;
	}

	/**
	 * Cities on disk, including those with a newer version available.
	 */
	public ArrayList<OfflineMapCity> getDownloadedCityList() {
		ArrayList<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
		for (OfflineMapCity c : getCityList()) {
			// 6 is done and 7 is done with a newer version available, so both count as on disk.
			if (c.getState() == 6 || c.getState() == 7)
				list.add(c);
		}
		return list;
	}

	public ArrayList<OfflineMapProvince> getDownloadedProvinceList() {
		ArrayList<OfflineMapProvince> list = new ArrayList<OfflineMapProvince>();
		for (OfflineMapProvince p : getProvinceList()) {
			if (p.getState() == 6 || p.getState() == 7)
				list.add(p);
		}
		return list;
	}

	// ---- operations -------------------------------------------------------------------------

	/**
	 * Downloads a city or province by name; MapException when there is none of that name.
	 */
	public void download(String name) throws MapException {
		// The instance reports a name it cannot download by returning false, and that result is
		// turned into the exception.
		if (!m_download.download(name))
			throw new MapException("无效的参数 - " + name);
	}

	public void downloadByCityName(String name) throws MapException {
		// Only a second name for download, so province names are accepted too.
		download(name);
	}

	public void pause(String name) {
		m_download.pause(name);
	}

	public void remove(String name) {
		m_download.remove(name);
	}

	public void update(String name) throws MapException {
		// Checks that the name exists first, so an unknown name throws instead of reaching update.
		if (m_download.find(name) == null)
			throw new MapException("无效的参数 - " + name);
		m_download.update(name);
	}

	public void destroy() {
		// Clears both sides: the field, so any late callback through the adapter is dropped, and
		// the instance's listener, so the adapter is detached.
		m_listener = null;
		m_download.setListener(null);
	}
}
