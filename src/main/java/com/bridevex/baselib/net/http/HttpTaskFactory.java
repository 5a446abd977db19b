/*
 * Holds one process-wide IHttpTaskFactory that initInstance installs; instance() returns null
 * until then, and createHttpTask forwards each call to it.
 */
package com.bridevex.baselib.net.http;

import android.content.Context;

import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.baselib.net.http.impl.IHttpTaskFactory;

public class HttpTaskFactory implements IHttpTaskFactory
{

	private static IHttpTaskFactory _instance = null;
	
	public static IHttpTaskFactory instance() 
	{
		return _instance;
	}
	
	public static void initInstance(IHttpTaskFactory instance) 
	{
		_instance = instance;
	}
	
	private HttpTaskFactory()
	{
	}
	
	@Override
    public IHttpTask createHttpTask(Context context, String method, String url, byte[] postBuf)
    {
	    // Delegates to the installed factory, so initInstance must have run before this is called.
	    return _instance.createHttpTask(context, method, url, postBuf);
    }

	

}
