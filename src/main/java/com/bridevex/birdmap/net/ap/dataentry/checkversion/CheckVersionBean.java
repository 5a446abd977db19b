/*
 * Holds nine string fields of a version-check reply. Each field has a plain getter and setter, and
 * nothing is checked or converted. A field reads as null until its setter is called.
 */
package com.bridevex.birdmap.net.ap.dataentry.checkversion;

public class CheckVersionBean {

	/**
	 * Every field is a String, including flag, so any comparison against an expected value must
	 * use equals.
	 */
	private String flag;
	private String download_url;
	private String softwareTitle; //<!--更新内容标题-->
	private String softwareContent; //<!--更新内容-->
	private String softwareLevel; //<!--更新级别-->
	private String svn;
	private String description;
	/**
	 * md5code and fileSize are kept as raw strings. Nothing here parses or validates them, so any
	 * numeric or hash use is left to the code that reads them.
	 */
	private String md5code;
	private String fileSize;

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFlag() {
		return flag;
	}

	/**
	 * The accessor names keep the underscore, as in getDownload_url and setDownload_url.
	 */
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setSoftwareTitle(String softwareTitle) {
		this.softwareTitle = softwareTitle;
	}

	public String getSoftwareTitle() {
		return softwareTitle;
	}

	public void setSoftwareContent(String softwareContent) {
		this.softwareContent = softwareContent;
	}

	public String getSoftwareContent() {
		return softwareContent;
	}

	public void setSoftwareLevel(String softwareLevel) {
		this.softwareLevel = softwareLevel;
	}

	public String getSoftwareLevel() {
		return softwareLevel;
	}

	public void setSvn(String svn) {
		this.svn = svn;
	}

	public String getSvn() {
		return svn;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setMd5code(String md5code) {
		this.md5code = md5code;
	}

	public String getMd5code() {
		return md5code;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileSize() {
		return fileSize;
	}
	
	

}
