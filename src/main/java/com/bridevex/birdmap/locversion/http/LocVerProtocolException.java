/*
 * An IOException subtype carrying only a message, so callers can catch it together with other I/O
 * failures.
 */
package com.bridevex.birdmap.locversion.http;

import java.io.IOException;

public class LocVerProtocolException extends IOException {
	private static final long serialVersionUID = -5584901728687727999L;

	public LocVerProtocolException(String message) {
		super(message);
	}
}
