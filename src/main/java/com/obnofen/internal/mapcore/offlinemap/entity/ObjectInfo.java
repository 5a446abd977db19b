/*
 * Holds one list entry parsed from, and written back to, the engine's record text;
 * DownloadInstance changes its state and completeCode as a download proceeds.
 */
package com.obnofen.internal.mapcore.offlinemap.entity;

/**
 * An entry of the offline city list (a city, type 1, or a province, type 2) with its download
 * state. The map engine keeps entries as '|'-separated records: type|name|code|url|size|version|
 * state|completeCode|pinyin|jianpin|province.
 */
public abstract class ObjectInfo {
	public static final int TYPE_CITY = 1;
	public static final int TYPE_PROVINCE = 2;

	protected int type;
	protected String name = "";
	protected String code = "";
	protected String url = "";
	protected long size;
	protected int version;
	protected int state;
	protected int completeCode;
	protected String pinyin = "";
	protected String jianpin = "";
	protected String province = "";

	protected ObjectInfo(int type) {
		this.type = type;
	}

	protected ObjectInfo(String record) {
		// The limit -1 keeps trailing empty fields, so "1|A||" splits into four fields and every
		// value stays at its position. Fields past the end read as empty text or 0.
		String[] f = record.split("\\|", -1);
		type = parseInt(f, 0);
		name = str(f, 1);
		code = str(f, 2);
		url = str(f, 3);
		// A non-numeric size, like any other non-numeric number field, makes the constructor throw
		// NumberFormatException.
		size = f.length > 4 && f[4].length() > 0 ? Long.parseLong(f[4].trim()) : 0;
		version = parseInt(f, 5);
		state = parseInt(f, 6);
		completeCode = parseInt(f, 7);
		pinyin = str(f, 8);
		jianpin = str(f, 9);
		province = str(f, 10);
	}

	private static String str(String[] f, int i) {
		return i < f.length ? f[i] : "";
	}

	private static int parseInt(String[] f, int i) {
		return i < f.length && f[i].trim().length() > 0 ? Integer.parseInt(f[i].trim()) : 0;
	}

	/**
	 * The record the map engine stores for this entry.
	 */
	public String toRecord() {
		// Fields are written in the order the constructor reads them, so a record survives a parse
		// and rewrite unless a text field itself holds '|', which would shift every later field.
		return type + "|" + name + "|" + code + "|" + url + "|" + size + "|" + version + "|" + state + "|"
				+ completeCode + "|" + pinyin + "|" + jianpin + "|" + province;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getUrl() {
		return url;
	}

	public long getSize() {
		return size;
	}

	public int getVersion() {
		return version;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCompleteCode() {
		return completeCode;
	}

	public void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getJianpin() {
		return jianpin;
	}

	public String getProvince() {
		return province;
	}
}
