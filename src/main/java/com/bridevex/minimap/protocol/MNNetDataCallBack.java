/*
 * Listener through which a data provider reports, per requestor, parsed data, errors, read
 * progress, cancellation and the end of each request.
 */
package com.bridevex.minimap.protocol;

/**
 * 网络交互模块数据回调接口
 * 
 */
public interface MNNetDataCallBack
{
	/**
	 * Called once the response data has been parsed without error.
	 */
	public void onNetDataReceived(Requestor requestor, Responsor responsor);

	/**
	 * 解析数据出错。
	 * 
	 */
	public void onNetDataError(Requestor requestor, Responsor responsor);

	/**
	 * 网络读取结束后，无论网络数据正常收取或出错，都进行回调。
	 * 
	 */
	public void onNetDataFinished(Requestor requestor);

	/**
	 * 网络读取过程中，状态回调函数。
	 * 
	 */
	public void onNetProcess(Requestor requestor, Responsor responsor, int total, int readed);

	/**
	 * 读取过程被取消。
	 * 
	 */
	public void onNetCanceled(Requestor requestor);

}
