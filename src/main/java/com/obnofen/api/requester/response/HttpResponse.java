package com.obnofen.api.requester.response;

import java.util.Map;

/**
 * Raw answer of a request: status code (or 1001..1003 for local failures), message, headers and
 * body.
 */
public class HttpResponse {
	public int respCode;
	public String respMsg;
	public Map<String, String> header;
	public byte[] result;

	public HttpResponse(int respCode, String respMsg, Map<String, String> header, byte[] result) {
		this.respCode = respCode;
		this.respMsg = respMsg;
		this.header = header;
		this.result = result;
	}

	public int getRespCode() {
		return respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public byte[] getResult() {
		return result;
	}
}
