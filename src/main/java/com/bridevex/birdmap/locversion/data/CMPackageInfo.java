/*
 * Holds a plugin's package name, download URL, version and name. The setters are package-private,
 * so only classes in this package, such as JsonDataFactory, fill them.
 */
package com.bridevex.birdmap.locversion.data;

/**
 * 
 * 第三方插件的包信息
 * 
 */
public class CMPackageInfo {
	// 包名
	private String mPackage;

	// url ,点击下载
	private String mUrl;

	// 版本
	private String mVersion;

	// 名称
	private String mName;

	public String getPackage() {
		return mPackage;
	}

	void setPackage(String mPackage) {
		this.mPackage = mPackage;
	}

	public String getUrl() {
		return mUrl;
	}

	void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getVersion() {
		return mVersion;
	}

	void setVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	public String getName() {
		return mName;
	}

	void setName(String mName) {
		this.mName = mName;
	}

	/**
	 * Example: package "com.a" and version "2" give "com.a_2.apk"; an unset field appears as
	 * "null".
	 */
	public String getPackageFileName() {
		return mPackage + "_" + mVersion + ".apk";
	}

}
