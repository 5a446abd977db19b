/*
 * Serializable holder for bus line data in which every field, including the coordinate and angle
 * lists, is kept as a single String.
 */
package com.bridevex.minimap.data;

import java.io.Serializable;

public class BusLines implements Serializable {

	private static final long serialVersionUID = 1314551458981480386L;
																	
	public String linekeys; // 线路名key

	public String linenames; // 线路名

	public String lineids; // 线路id

	public String xs; // 线路点x坐标

	public String ys; // 线路点y坐标

	public String angles; // 线路点角度

	public String alias; // 指定城市的公交名称
}
