package com.bridevex.baselib.db;

/**
 * 数据库操作的异常
 *
 */
public class DbRTException extends RuntimeException {

	/**
	 * Fixed so that serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = -2384957017008654161L;

	/**
	 * 无参构造方法
	 */
	public DbRTException() {
		super();
	}

	/**
	 * 有参构造方法
	 * 
	 * @param msg
	 *            异常描述信息
	 */
	public DbRTException(String msg) {
		super(msg);
	}

	/**
	 * 有参构造方法
	 * 
	 * @param msg
	 *            异常描述信息
	 * @param e
	 *            原异常类
	 */
	public DbRTException(String msg, Throwable e) {
		super(msg, e);
	}
	
	/**
	 * 有参构造方法
	 * 
	 * @param e
	 *            原异常类
	 */
	public DbRTException(Throwable e) {
		super(e);
	}
}
