/*
 * Serializable record of one city suggestion: the name, ename, adcode and citycode strings plus a
 * result count.
 */
package com.bridevex.minimap.data;

import java.io.Serializable;

public class CitySuggestion implements Serializable {

	private static final long serialVersionUID = 3905658854669142931L;

	// 结果条数
	public int resultnum;

	// 城市
	public String name;

	// 城市ename
	public String ename;

	// 城市adcode
	public String adcode;

	// 城市citycode
	public String citycode;
}
