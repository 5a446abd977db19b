/*
 * Serializable pair of a bus ID and its station names.
 */
package com.bridevex.minimap.data;

import java.io.Serializable;

public class BusStation implements Serializable {

	public String[] mBusStationName; //返回站名数组

	public String mBusId; //返回公交ID

}
