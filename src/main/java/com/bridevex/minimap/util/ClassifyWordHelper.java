/*
 * Looks a word up in the POI category tree, where each group name from PoiCategories has a
 * parallel row of child names.
 */
package com.bridevex.minimap.util;

import android.content.Context;

import com.bridevex.minimap.data.PoiCategories;

public class ClassifyWordHelper {

	/**
	 * Returns the top-level category the word is or belongs to, or null.
	 */
	public static String getTopTypeClass(Context context, String word) {
		if (word == null) {
			return null;
		}
		String[] items = null;
		String[][] childList = PoiCategories
				.getCategoryChildList(context);
		String[] groupList = PoiCategories
				.getCategoryGroupList(context);
		// Groups are scanned in order and a group's own name is tested before its children, so the
		// first match wins.
		for (int group = 0; group < groupList.length; group++) {
			if (word.equals(groupList[group])) {
				return word;
			} else {
				items = childList[group];
				for (int pos = 0; pos < items.length; pos++) {
					if (word.equals(items[pos])) {
						return groupList[group];
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the child row only when the word is a group name; a child name or an unknown word
	 * gives null.
	 */
	public static String[] getSecondTypeClass(Context context, String word) {
		if (word == null) {
			return null;
		}
		String[] items = null;
		String[][] childList = PoiCategories
				.getCategoryChildList(context);
		String[] groupList = PoiCategories
				.getCategoryGroupList(context);
		for (int group = 0; group < groupList.length; group++) {
			if (word.equals(groupList[group])) {
				items = childList[group];
				break;
			}
		}
		return items;
	}

	public static boolean isTopType(Context context, String word) {
		if (context == null) {
			return false;
		}
		// True for child names as well as group names.
		return getTopTypeClass(context, word) != null ? true : false;
	}
}
