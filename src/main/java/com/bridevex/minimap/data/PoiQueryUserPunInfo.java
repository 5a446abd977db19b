/*
 * Read-only record of a POI correction query: name, address, phone, error texts and a picture
 * string. The fields are package-private and have getters only, so only classes in this package
 * can set them.
 */
package com.bridevex.minimap.data;

import java.io.Serializable;

public class PoiQueryUserPunInfo implements Serializable {

	 /** 序列化标识号 **/
	private static final long serialVersionUID = 4615302936670484814L;
	/*
	 * POI名称
	 */
	String poi_name;
	/*
	 * POI地址
	 */
	String poi_address;
	/*
	 * POI电话
	 */
	String poi_tel;
	/*
	 * 上传内容错误
	 */
	String poi_error;
	/*
	 * 提示是否上传失败的错误
	 */
	String upload_error;

	/*
	 * 构造方法
	 */	
	public PoiQueryUserPunInfo() {
		
	}


	public String getPoi_name() {
		return poi_name;
	}
	public String getPoi_address() {
		return poi_address;
	}
	public String getPoi_tel() {
		return poi_tel;
	}
	public String getPoi_error() {
		return poi_error;
	}

	public String getUpload_error() {
		return upload_error;
	}
	
	String picture;

	public String getPicture() {
		return picture;
	}
	
	
	


}
