/*
 * Holds one address-book number together with its owner's name and the keywords string that is
 * searched alongside the name. All three are plain properties with no checks.
 */
package com.bridevex.birdmap.redenvelope;

/**
 * 通讯录中的一个号码. keywords 为姓名的拼音首字母, 用于搜索.
 */
public class PhoneBean {
	private String name;
	private String number;
	private String keywords;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
