/*
 * Singleton factory that builds a plain HttpTaskAndroid for the given context, method, URL and
 * request body.
 */
package com.bridevex.baselib.net.http.autonavi;

import android.content.Context;

import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.baselib.net.http.impl.IHttpTaskFactory;

public class SimpleHttpTaskFactory implements IHttpTaskFactory {

	private static SimpleHttpTaskFactory _instance = new SimpleHttpTaskFactory();
	private SimpleHttpTaskFactory() {
	}
	
	public static SimpleHttpTaskFactory instance(){
		return _instance;
	}
	
	@Override
	public IHttpTask createHttpTask(Context context, String method, String url,
			byte[] reqData) {
		// Calls the four-argument constructor, which takes no proxy argument.
		return new HttpTaskAndroid(context,method,url,reqData);
	}

}
