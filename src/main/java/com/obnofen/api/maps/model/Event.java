/*
 * Immutable map event marker holding a name, description, coordinate, event ID and icon type code.
 * It has value equality and Parcelable support so it can be passed between Android components.
 * equals and hashCode both use all five fields and treat null as equal only to null, so equal
 * events always hash alike.
 */
package com.obnofen.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief 自定义事件点位对象
 * 
 */
public class Event implements Parcelable {

	/**
	 * @brief 位置坐标
	 */
	public final LatLng coordinate;

	/**
	 * @brief 成员变量名称
	 */
	public final String name;

	/**
	 * @brief 事件描述
	 */
	public final String info;

	/**
	 * @brief 事件ID
	 */
	public final String eventid;

	/**
	 * @brief 图标类型,@see ICON_TYPE_...
	 */
	public final int icon_type;

	/**
	 * @brief 无图标
	 */
	public static final int ICON_TYPE_NONE = 0;

	/**
	 * @brief 施工
	 */
	public static final int ICON_TYPE_CONSTRUCTION = 1;

	/**
	 * @brief 禁行
	 */
	public static final int ICON_TYPE_NO_PASS = 2;

	/**
	 * @brief 交通事故
	 */
	public static final int ICON_TYPE_TRAFFIC_ACCIDENT = 3;

	/**
	 * @brief 禁左
	 */
	public static final int ICON_TYPE_NO_LEFT = 4;

	/**
	 * @brief 禁右
	 */
	public static final int ICON_TYPE_NO_RIGHT = 5;

	/**
	 * @brief 禁止直行
	 */
	public static final int ICON_TYPE_NO_AHEAD = 6;

	/**
	 * @brief 禁止掉头
	 */
	public static final int ICON_TYPE_NO_UTURN = 7;

	/**
	 * @brief 禁止左转和右转
	 */
	public static final int ICON_TYPE_NO_LEFT_AND_RIGHT = 8;

	/**
	 * @brief 禁止直行和左转
	 */
	public static final int ICON_TYPE_NO_AHEAD_AND_LEFT = 9;

	/**
	 * @brief 雨雪天气
	 */
	public static final int ICON_TYPE_RAIN_AND_SNOW = 10;

	/**
	 * @brief 限速值
	 */
	public static final int ICON_TYPE_SPEED_LIMIT_100KM = 11;

	/**
	 * @brief 限速值
	 */
	public static final int ICON_TYPE_SPEED_LIMIT_110KM = 12;

	/**
	 * @brief 限速值
	 */
	public static final int ICON_TYPE_SPEED_LIMIT_120KM = 13;

	/**
	 * @brief 单行道
	 */
	public static final int ICON_TYPE_ONE_WAY = 14;

	/**
	 * @brief 双行道
	 */
	public static final int ICON_TYPE_TWO_WAY = 15;

	/**
	 * @brief 限高
	 */
	public static final int ICON_TYPE_HEIGHT_LIMIT = 16;

	/**
	 * @brief 限重
	 */
	public static final int ICON_TYPE_WEIGHT_LIMIT = 17;

	/**
	 * @brief 禁止直行和右转
	 */
	public static final int ICON_TYPE_NO_AHEAD_RIGHT = 18;

	/**
	 * @brief 限速10KM
	 */
	public static final int ICON_TYPE_SPEED_LIMIT_10KM = 19;
	/**
	 * @brief 限速20KM
	 */
	public static final int ICON_TYPE_SPEED_LIMIT_20KM = 20;
	/**
	 * @brief 限速30KM
	 */
	public static final int ICON_TYPE_SPEED_LIMIT_30KM = 21;
	/**
	 * @brief 限速40KM
	 */
	public static final int ICON_TYPE_SPEED_LIMIT_40KM = 22;
	/**
	 * @brief 限速50KM
	 */
	public static final int ICON_TYPE_SPEED_LIMIT_50KM = 23;
	/**
	 * @brief 限速60KM
	 */
	public static final int ICON_TYPE_SPEED_LIMIT_60KM = 24;
	/**
	 * @brief 限速70KM
	 */
	public static final int ICON_TYPE_SPEED_LIMIT_70KM = 25;
	/**
	 * @brief 限速80KM
	 */
	public static final int ICON_TYPE_SPEED_LIMIT_80KM = 26;
	/**
	 * @brief 限速90KM
	 */
	public static final int ICON_TYPE_SPEED_LIMIT_90KM = 27;

	/**
	 * @brief
	 * @param name
	 *            名称
	 * @param info
	 *            描述
	 * @param coordinate
	 *            位置
	 * @param eventid
	 *            事件ID
	 * @param icon_type
	 *            图标类型
	 */
	public Event(String name, String info, LatLng coordinate, String eventid,
			int icon_type) {
		// Values are stored as given with no null or range check; the ICON_TYPE_ codes run 0 to
		// 27, and the speed-limit codes are not in speed order (100 to 120 km are 11 to 13, 10 to
		// 90 km are 19 to 27).
		this.name = name;
		this.info = info;
		this.coordinate = coordinate;
		this.eventid = eventid;
		this.icon_type = icon_type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Standard 31-multiplier combination where a null field adds 0. Example: all four object
		// fields null and icon_type 3 gives 31^5 + 3 = 28629154.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((coordinate == null) ? 0 : coordinate.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((info == null) ? 0 : info.hashCode());
		result = prime * result + ((eventid == null) ? 0 : eventid.hashCode());
		result = prime * result + icon_type;
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (this == obj)
			return true;
		// Requires the exact same class, so an instance of a subclass is never equal to a plain
		// Event.
		if (getClass() != obj.getClass())
			return false;
		Event event = (Event) obj;
		// Each object field follows one rule: null matches only null, otherwise the field's own
		// equals decides.
		if (this.coordinate == null) {
			if (event.coordinate != null)
				return false;
		} else if (!this.coordinate.equals(event.coordinate)) {
			return false;
		}
		if (this.name == null) {
			if (event.name != null)
				return false;
		} else if (!this.name.equals(event.name)) {
			return false;
		}
		if (this.info == null) {
			if (event.info != null) {
				return false;
			}
		} else if (!this.info.equals(event.info)) {
			return false;
		}
		if (this.eventid == null) {
			if (event.eventid != null)
				return false;
		} else if (!this.eventid.equals(event.eventid)) {
			return false;
		}
		if (this.icon_type != event.icon_type) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// icon_type prints as a decimal, and null fields print as "null".
		return String.format("{name=%s,info=%s,coordinate=%s,eventid=%s,icontype:%d}",name,info,coordinate,eventid,icon_type);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is name, info, coordinate, eventid, icon_type. createFromParcel reads in
		// exactly this order, so changing one side alone corrupts every field after the change.
		dest.writeString(name);
		dest.writeString(info);
		dest.writeParcelable(coordinate, flags);
		dest.writeString(eventid);
		dest.writeInt(icon_type);
	}

	public static final Parcelable.Creator<Event> CREATOR = new Creator<Event>() {
		@Override
		public Event[] newArray(int size) {
			return new Event[size];
		}

		@Override
		public Event createFromParcel(Parcel source) {
			String name = source.readString();
			String info = source.readString();
			// LatLng's own class loader is passed so the parcel can find that class when
			// rebuilding it.
			LatLng coordinate = source.readParcelable(LatLng.class
					.getClassLoader());
			String eventid = source.readString();
			int icon_type = source.readInt();
			// Rebuilt through the public constructor, so the copy equals the original whenever
			// LatLng round-trips to an equal value.
			return new Event(name, info, coordinate, eventid, icon_type);
		}
	};
}
