/*
 * Holds the shared state of a per-user favorites store: a context, a data file, and a user id with
 * its storage directory. initUserData maps a null or empty id to the public user and resolves the
 * directory through UserDataUtil, so the context must be set first.
 */
package com.bridevex.minimap.save.helper;

import android.content.Context;

import com.bridevex.minimap.util.UserDataUtil;

import java.io.File;

public abstract class BaseFavoritesCooki {
	protected Context context_;

	protected File file_data;

	protected static final String PUBLIC_USER = "public";

	protected String user_id;
	protected String user_path;

	public static String parseUserId(String id) {
		String res = PUBLIC_USER;
		if (id != null && id.length() != 0) {
			res = id;
		}
		return res;
	}

	public void deleteFile() {

		if (file_data != null) {
			file_data.delete();
		}

	}

	public void setContext(Context context) {
		context_ = context;
	}

	protected void initUserData(String userid) {

		String userIdPaser = parseUserId(userid);

		if (userIdPaser.equals(PUBLIC_USER)) {
			user_id = PUBLIC_USER;
			user_path = new UserDataUtil(context_).getPublicDir();
		} else {
			user_id = userIdPaser;

			user_path = new UserDataUtil(context_).getUserDir(user_id);

		}

	}
	
	
	/**
	 * Copies guest POIs and then guest routes into the given user's stores. Each helper returns
	 * without copying when to_user_id is the empty string.
	 */
	public static void movePublicData(Context context_,String to_user_id) { 

		DataBaseCookiHelper.movePoiPublicToUser( context_,to_user_id);
		DataBaseCookiHelper.moveRoutePublicToUser(context_,to_user_id);
		
	}

}
