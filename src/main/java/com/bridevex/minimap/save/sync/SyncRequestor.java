/*
 * Holds the sync service URL and the query string for one request.
 */
package com.bridevex.minimap.save.sync;

public class SyncRequestor {
	private String service_url;
	private String param_json_;
	
	public String getServiceURL() {
		return service_url;
	}
	
	public void setServiceURL(String serviceUrl) {
		service_url = serviceUrl;
	}


	public SyncRequestor(String serviceUrl, String params) {
		param_json_ = params;
		setServiceURL(serviceUrl);
	}
	
	public String getPostQuery() {
		return param_json_;
	}
	
	/**
	 * Appends the query without encoding: URL svc and query q give svc?query=q.
	 */
	public String getGETURL() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(getServiceURL() + "?");
		sBuffer.append("query=" + param_json_);	
		return sBuffer.toString();
	}
}
