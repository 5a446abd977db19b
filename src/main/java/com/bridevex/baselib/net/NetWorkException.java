/*
 * Unchecked exception for the networking package, with the four standard constructors.
 */
package com.bridevex.baselib.net;

public class NetWorkException extends RuntimeException {
	private static final long serialVersionUID = 8248057721620240506L;

	public NetWorkException() {
		super();
	}

	public NetWorkException(String message) {
		super(message);
	}

	public NetWorkException(String message, Throwable cause) {
		super(message, cause);
	}

	public NetWorkException(Throwable cause) {
		super(cause);
	}
}
