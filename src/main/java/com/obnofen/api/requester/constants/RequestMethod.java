/*
 * Gives each constant its HTTP verb text, which getMethod returns exactly as written.
 */
package com.obnofen.api.requester.constants;

/**
 * HTTP method of a request.
 */
public enum RequestMethod {
	GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE");

	private final String method;

	RequestMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}
}
