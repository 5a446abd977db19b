package com.obnofen.api.requester.constants;

/**
 * Transport of a request.
 */
public enum HttpProtocol {
	HTTP, HTTPS
}
