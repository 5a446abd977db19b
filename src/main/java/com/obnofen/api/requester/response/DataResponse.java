/*
 * Pairs a parsed body of type T with the status, message, headers and raw bytes of an
 * HttpResponse.
 */
package com.obnofen.api.requester.response;

import java.util.Map;

/**
 * An answer together with its parsed body.
 */
public class DataResponse<T> extends HttpResponse {
	private final T resultData;

	/**
	 * Takes respCode, respMsg, header and result from response, sharing its header map and byte
	 * array. A null response throws NullPointerException.
	 */
	public DataResponse(HttpResponse response, T resultData) {
		super(response.respCode, response.respMsg, response.header, response.result);
		this.resultData = resultData;
	}

	public DataResponse(int respCode, String respMsg, Map<String, String> header, byte[] result, T resultData) {
		super(respCode, respMsg, header, result);
		this.resultData = resultData;
	}

	public T getResultData() {
		return resultData;
	}
}
