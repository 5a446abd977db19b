/*
 * Mutable holder for six string fields of an order reply. Each field has a setter and getter with
 * no checks, and any unset field reads as null.
 */
package com.bridevex.birdmap.net.ap.dataentry.delete_account;

public class OrderResultBean {

	private String resultdesc;
	private String resultmsg;
	/**
	 * resultstatus and status are separate fields, as are resultmsg and status_msg; setting one
	 * never changes the other.
	 */
	private String resultstatus;
	private String sn;
	private String status;
	private String status_msg;
	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}
	public String getResultdesc() {
		return resultdesc;
	}
	public void setResultmsg(String resultmsg) {
		this.resultmsg = resultmsg;
	}
	public String getResultmsg() {
		return resultmsg;
	}
	public void setResultstatus(String resultstatus) {
		this.resultstatus = resultstatus;
	}
	public String getResultstatus() {
		return resultstatus;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getSn() {
		return sn;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus_msg(String status_msg) {
		this.status_msg = status_msg;
	}
	public String getStatus_msg() {
		return status_msg;
	}
}
