/*
 * Serializable record for one POI correction entry: transaction id, display index, counts returned
 * by the server, upload type and time, status and POI name, each behind a getter and a setter.
 */
package com.bridevex.minimap.data;

import java.io.Serializable;

public class PunctutionInfo implements Serializable {

	private static final long serialVersionUID = -493053037279166711L;
	
	/*
	 * transaction_id 事物号 
	 */
	private String transid;
	/*
	 * 本条纠错在纠错列表中的显示序号
	 */
	private int index = -1;
	/*
	 * 表示本用户在此poi上的纠错总条数，用于区分显示 用户名称_num
	 */
	private int num = 0;
	/*
	 * 服务器返回 纠错信息条数 count
	 */
	private int count = 0;
	/*
	 * 服务器返回 当前poi的纠错信息条数 sum
	 */
	private int sum = 0;
	/*
	 * add or update 上传时操作方式
	 */
	private byte upload_type = 0;
	
	/*
	 * 更新时间  update_time date 服务器返回
	 */
	private String upload_time;
	/*
	 * 0表示成功，其他表示不同失败原因
	 */
	private byte status=3;
	/*
	 * POI名称
	 */
	private String poi_name;

	public String getUpload_time() {
		return upload_time;
	}
	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}
	/**
	 * upload_type starts at 0, and its field comment names add or update as its meanings.
	 */
	public byte getUpload_type() {
		return upload_type;
	}
	public void setUpload_type(byte upload_type) {
		this.upload_type = upload_type;
	}
	public String getPoi_name() {
		return poi_name;
	}
	public void setPoi_name(String poi_name) {
		this.poi_name = poi_name;
	}

	/**
	 * status starts at 3, which is non-zero and so, by the rule in its field comment, reads as not
	 * successful until it is set to 0.
	 */
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte status) {
		this.status = status;
	}
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getSum() {
		return sum;
	}
	public void setSum(int sum) {
		this.sum = sum;
	}
	/**
	 * Returns -1 until setIndex is called.
	 */
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getTransid() {
		return transid;
	}
	public void setTransid(String transid) {
		this.transid = transid;
	}
	public int getNum() {
		return 20;
	}

}
