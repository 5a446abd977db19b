/*
 * Checked IOException subclass raised when HMP stream data breaks the protocol, such as a negative
 * string length.
 */
package com.bridevex.birdmap.net.hmp;

import java.io.IOException;

public class HmpProtocolException extends IOException {
	private static final long serialVersionUID = 2239808138773825342L;

	public HmpProtocolException() {
	}

	public HmpProtocolException(String message) {
		super(message);
	}
}
