/*
 * Constants for the violation request: its AP request type and the function name for completing a
 * payment.
 */
package com.bridevex.birdmap.net.ap.dataentry.violation_sec;

public class ViolationSecApDataEntry {

	//违章二期所需字段（AP层）
	//AP层请求类型
	public static final String AP_REQUEST_TYPE = "violation";
	//添加AP请求协议专用字段
	public static final String AP_REQUEST_FUNC_COMPLETEPAY = "complete_payment_service";			//完成支付接口

}
