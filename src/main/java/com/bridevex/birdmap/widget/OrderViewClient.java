package com.bridevex.birdmap.widget;

import com.bridevex.birdmap.net.msp.ResultCode;

import java.io.IOException;

/**
 * 业务处理完成后的处理
 *
 * */
public  class OrderViewClient {


	/**
	 * 处理订购完成后的行为
	 *
	 * @param resultCode
	 *            订购完成时完进行的标示
	 * */
	public  void onOrderFinished(ResultCode resultCode) {
	}

	/**
	 * 处理取消订购后的行为
	 * */
	public  void onOrderCanceled() {
	}

	/**
	 * 业务处理时发生IOE时的处理
	 *
	 * @param ioe
	 *            发生IOE时异常
	 * */
	public  void onIOException(IOException ioe) {
	}

	/**
	 * 退订后的操作
	 *
	 * @param spIdAndCorpId
	 *            发生退订的服务商
	 *
	 * */
	public  void onOrderUnsubscribed( String spIdAndCorpId) {
	}

	/**
	 * 遇到退订链接时的处理
	 *
	 * @param spIdAndCorpId 退订链接
	 * */
	public  void onOrderUnsubscribe( String spIdAndCorpId) {
	}

	/**
	 * 订购成功
	 * @param spIdAndCorpId
	 */
	public  void onOrderSubscribed( String spIdAndCorpId) {}
}
