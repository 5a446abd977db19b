/*
 * Base class for a global hook on HTTP task events. Every method is empty, so a subclass overrides
 * only the events it needs. Installed through HttpTask.setHttpTaskFilter, it is called on the
 * callback thread before each listener.
 */
package com.bridevex.baselib.net.http.autonavi;

import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpTask;

import java.io.IOException;

/**
 * HTTP网络请求拦截器。
 */
public class HttpTaskFilter {
	
	public void onHead(IHttpTask httpTask, String version, int code, String reason,
            IHttpHeader iHttpHeader) {
		
	}
	
    public void onRecv(IHttpTask httpTask, byte[] data) {
    	
    }
    
    public void onComp(IHttpTask httpTask, byte[] data) {
    	
    }
    
    /**
     * Receives request failures, including aborts and interrupts, as the same IOException the
     * listener gets.
     */
    public void onError(IHttpTask httpTask, IOException e) {
    	
    }
    
    public void onConnect(IHttpTask httpTask, IOException e) {
    	
    }
}
