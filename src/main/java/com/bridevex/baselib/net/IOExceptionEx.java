/*
 * Checked I/O exception that carries one of the Errno codes and appends it to its message.
 */
package com.bridevex.baselib.net;

import java.io.IOException;

public class IOExceptionEx extends IOException {

	private static final long serialVersionUID = -5866092944122042834L;
	/**
	 * Kept when a constructor sets no code; both constructors overwrite it.
	 */
	private int mErrno = Errno.NATIVE_LOGIC_ERROR;
	public IOExceptionEx(int errno) {
		mErrno = errno;
	}
	
	public IOExceptionEx(String detailMessage,int errno) {
		super(detailMessage);
		mErrno = errno;
	}
	
	public int getErrno() {
		return mErrno;
	}
	
	@Override
	public String getMessage() {
		// Message "timeout" with errno -1 gives "timeout, errno:-1"; with no detail message the
		// prefix is "null".
		return super.getMessage()+", errno:"+mErrno;
	}
}
