/*
 * Read-only view of one offline-map entry that answers every getter from the ObjectInfo it wraps.
 * Equality and hash depend only on the name, and equals also requires the exact same class, so a
 * province never equals a city of the same name even though OfflineMapProvince extends this class.
 */
package com.obnofen.api.maps.offlinemap;

import com.obnofen.internal.mapcore.offlinemap.entity.ObjectInfo;

/**
 * @brief 离线地图城市：名称、编码、大小与下载状态
 */
public class OfflineMapCity {
	protected final ObjectInfo m_info;

	public OfflineMapCity(ObjectInfo info) {
		m_info = info;
	}

	public String getName() {
		return m_info.getName();
	}

	public String getCity() {
		// Returns the same name as getName.
		return m_info.getName();
	}

	public String getCode() {
		return m_info.getCode();
	}

	public String getUrl() {
		return m_info.getUrl();
	}

	public long getSize() {
		return m_info.getSize();
	}

	public int getVersion() {
		return m_info.getVersion();
	}

	/**
	 * 0 none, 1 loading, 2 paused, 3 waiting, 5 unpacking, 6 done, 7 update available, 9 network
	 * lost, 10 failed.
	 */
	public int getState() {
		return m_info.getState();
	}

	/** percent downloaded */
	public int getCompleteCode() {
		return m_info.getCompleteCode();
	}

	public String getPinyin() {
		return m_info.getPinyin();
	}

	public String getJianpin() {
		return m_info.getJianpin();
	}

	public String getProvinceName() {
		return m_info.getProvince();
	}

	@Override
	public boolean equals(Object o) {
		// The getClass check keeps equals symmetric between this class and its subclass.
		return o instanceof OfflineMapCity && getClass() == o.getClass()
				&& getName().equals(((OfflineMapCity) o).getName());
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
