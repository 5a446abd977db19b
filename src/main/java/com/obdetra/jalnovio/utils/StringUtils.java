/*
 * Static helpers for strings: null and blank checks, whole-string regex tests, joining with a
 * separator, reading JSON values with a fallback, normalising six-character codes, and splitting a
 * bus line name into parts returned as a BusNameBean.
 */
package com.obdetra.jalnovio.utils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
	/**
	 * Immutable result of parseBusName; every field is set once in the constructor.
	 */
	public static class BusNameBean {
		public final String mainName;//如1路
		public final String bracketText;//如瑶海区第一分局--桃花潭四巷
		public BusNameBean(String rawName,String mainName, String bracketText,String left,String right) {
			super();
			this.mainName = mainName;
			this.bracketText = bracketText;
			this.rawName = rawName;
			this.leftPart = left;
			this.rightPart = right;
		}
		public final String rawName;//如1路(瑶海区第一分局--桃花潭四巷)
		public final String leftPart;//如瑶海区第一分局
		public final String rightPart;//如桃花潭四巷
	}
	public static double EARTH_RADIUS_KM = 6378.137;
	/**
	 * Returns the index of the first ASCII digit, or -1 if there is none; for "K12" it returns 1.
	 */
	public static int indexOfDigit(String name) {
		String regex = "[0-9]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(name);
		if (m.find()) {
			return  m.start() ;
		} 
		return -1;
	}

	/**
	 * 判断字符串是否为NULL或者空串
	 * 
	 * @param val
	 *            字符串
	 */
	public static boolean isEmpty(String val) {
		if (val == null) {
			return true;
		}
		if (val.length() == 0) {
			return true;
		}
		return false;

	}

	/**
	 * 获取Json的字符串
	 */
	public static String getJsonString(JSONObject jsonObject, String key) {
		return getJsonStringOrDefault(jsonObject, key, "");
	}
	
	/**
	 * A missing key and a value getString cannot convert both yield defaultValue, and a null
	 * default becomes "", so neither fallback returns null.
	 */
	public static String getJsonStringOrDefault(JSONObject jsonObject, String key,String defaultValue) {
		if (jsonObject.has(key)) {
			try {
				return jsonObject.getString(key);
			} catch (JSONException e) {
				return null == defaultValue?"":defaultValue;
			}
		}
		return null == defaultValue?"":defaultValue;
	}

	/**
	 * 将六位编码的后两位置为00
	 */
	public static String normalizeCode(String code) {
		if (code.length() == 6) {
			// Example: "123456" becomes "123400"; codes of any other length come back unchanged.
			return code.substring(0, 4) + "00";
		}
		return code;
	}

	/**
	 * 正则1 是否全为英文字母
	 * 
	 * @return true if all are alphabetic,else false
	 */
	public static boolean isAlphabetic(String data) {
		String regex = "^[a-zA-Z]+$";
		return matchesRegex(data, regex);
	}

	/**
	 * 正则3 regular
	 * 
	 * @return true if the whole data matches regex,else false
	 */
	public static boolean matchesRegex(String data, String regex) {
		// matches() tests the whole string, so isNumeric("12a") is false even though it contains
		// digits; the pattern is compiled again on every call.
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(data);
		return m.matches();
	}

	/**
	 * 正则2 是否全为数字
	 * 
	 * @return true if all are digits,else false
	 */
	public static boolean isNumeric(String data) {
		String regex = "\\d+";
		return matchesRegex(data, regex);
	}

	/**
	 * 合并字符串数组，以connect连接
	 */
	public static String joinArray(String[] values, String connect) {
		// A single element is returned as is; otherwise each value is followed by connect and the
		// last connect is cut off, so {"a","b"} with "," gives "a,b".
		if (values.length == 1) {
			return values[0];
		} else {
			StringBuilder sb = new StringBuilder();
			for (String value : values) {
				sb.append(value + connect);
			}
			return sb.substring(0, sb.length() - connect.length());
		}
	}
	
	/**
	 * 对集合中的String进行join拼接
	 */
	public static String joinIterable(Iterable<String> strings, String connect) {
		StringBuilder sb = new StringBuilder("");
		Iterator<?> it = strings.iterator();
		while (it.hasNext()) {
			String string = (String) it.next();
			sb.append(string + connect);
		}
		// Keeps an empty iterable returning "" rather than cutting back by the separator length.
		if (sb.length() > 0) {
			return sb.substring(0, sb.length() - connect.length());
		}
		return sb.toString();
	}
	
	/**
	 * 判断字符串是否为空(包括空格)
	 */
	public static boolean isBlank(CharSequence input)
	{
		return isEmptyOrSpaces(input, true);
	}

	public static boolean isBlank(CharSequence input, boolean checkSpace)
	{
		return isEmptyOrSpaces(input, checkSpace);
	}
	
	/**
	 * 判断两个字符串是否相等，支持null处理
	 */
	public static boolean isEqual(CharSequence o1,CharSequence o2)
	{
		if (o1 == null && o2 == null)
			return true;
		if (null == o1)
			return false;
		if (null == o2)
			return false;
		// Uses the first argument's equals, so a String and a StringBuilder holding the same
		// characters compare unequal.
		return o1.equals(o2);
	}
	
	/**
	 * 判断字符串是否为空(checkSpace时包括空格)
	 */
	public static boolean isEmptyOrSpaces(CharSequence input, boolean checkSpace)
	{
		if (null == input)
		{
			return true;
		}
		String s = input.toString();
		if (s.isEmpty())
		{
			return true;
		}
		if (checkSpace)
		{
			// Only the plain space character is removed, so a string of tabs or newlines is not
			// treated as blank.
			return "".equals(s.replace(" ", ""));
		}
		return false;
	}
	
	/**
	 * 判断两个字符串是否相等，支持null处理
	 */
	public static boolean isEqualNullSafe(CharSequence s1, CharSequence s2)
	{
		if (s1 == null && s2 == null)
		{
			return true;
		}
		else if ((s1 == null) && (s2 != null))
		{
			return false;
		}
		else if ((s1 != null) && (s2 == null))
		{
			return false;
		}

		return s1.equals(s2);
	}
	
	public static BusNameBean parseBusName(String busName){
		if(busName == null || busName.equals("")) return null;
		// The name must contain "--" inside brackets and end with one closing bracket, which
		// length - 1 drops; the loop walks left from "--", counts closing brackets as depth and
		// stops at the first unmatched opening bracket of either width, never checking index 0.
		int start = busName.indexOf("--");
		int depth = 0;
		int end =0;
		for(int i=start;i >0 ;i--){
			if(busName.charAt(i) == '（' || busName.charAt(i) == '('){
				//找到与"--"所在括号匹配的左括号
				if(depth == 0){
					end = i;
					break;
				}
				depth--;
			}else if(busName.charAt(i) == ')' || busName.charAt(i) == '）'){
				depth++;
			}
		}
		// Example "K1(A--B)": start is 4 and end is 2, giving mainName "K1", bracketText "A--B",
		// leftPart "A" and rightPart "B".
		String mainName = busName.substring(0, end);
		String bracketText = busName.substring(end+1, busName.length() -1);
		String leftPart = busName.substring(end+1, start);
		String rightPart = busName.substring(start+2, busName.length() -1);
		return new BusNameBean(busName, mainName,bracketText,leftPart,rightPart);
	}
}
