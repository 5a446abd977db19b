/*
 * Sends SMS on a chosen SIM slot by forwarding every SmsManagerExpand call through ReflectHelper
 * to an object obtained from android.telephony.MSimSmsManager.getDefault. The constructor runs
 * init, so an instance either holds that object or construction fails with ReflectException. Each
 * forwarded call passes the caller's arguments plus the slot as a trailing int.
 */
package com.bridevex.baselib.os.qualcomm;

import android.app.PendingIntent;

import com.bridevex.baselib.os.SmsManagerExpand;
import com.bridevex.baselib.reflect.ReflectException;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.ArrayList;

/**
 * 
 * @Description 此类是高通双卡短信发送类
 **/
public class SmsManagerQualcomm implements SmsManagerExpand
{

	/**
	 * Set by init and used as the receiver of every reflective call below.
	 */
	protected Object mDynamicInterfaceInstance;

	public SmsManagerQualcomm() {
		init();
	}

	/**
	 * Public, so calling it again replaces the held instance with a fresh getDefault result.
	 */
	public void init() {
		try {
			Class<?> smsCls = Class.forName("android.telephony.MSimSmsManager");
			mDynamicInterfaceInstance = ReflectHelper.execMethod(smsCls, "getDefault", false);
			if (mDynamicInterfaceInstance == null)
			{
				throw new ReflectException("can`t create instance for android.telephony.MSimSmsManager");
			}
		}
		catch (ClassNotFoundException ce)
		{
			throw new ReflectException(ce.getMessage(), ce);
		}
	}

	@Override
	public void sendMultipartTextMessage(String destinationAddress, String scAddress,
			ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int slotId)
	{
		// These types must match the target method's signature exactly, including the primitive
		// int for the slot; the values array boxes that slot.
		Class[] classes = new Class[]
		{ String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class };
		Object[] values = new Object[]
		{ destinationAddress, scAddress, parts, sentIntents, deliveryIntents, slotId };
		ReflectHelper.execMethod(mDynamicInterfaceInstance, "sendMultipartTextMessage", classes, values, false);
	}

	@Override
	public void sendTextMessage(String destinationAddress, String scAddress,
			String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int slotId)
	{
		Class[] classes = new Class[]
		{ String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class };
		Object[] values = new Object[]
		{ destinationAddress, scAddress, text, sentIntent, deliveryIntent, slotId };
		ReflectHelper.execMethod(mDynamicInterfaceInstance, "sendTextMessage", classes, values, false);
	}

	@Override
	public ArrayList<String> divideMessage(String text, int slotId)
	{
		Class[] classes = new Class[]
		{ String.class, int.class };
		Object[] values = new Object[]
		{ text, slotId };
		// An unchecked cast: the reflective result is assumed to be an ArrayList of message parts.
		return (ArrayList<String>) ReflectHelper.execMethod(mDynamicInterfaceInstance, "divideMessage", classes, values, false);

	}

	@Override
	public void sendDataMessage(String destinationAddress, String scAddress, short destinationPort,
			byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent, int slotId)
	{
		// short.class selects the overload that takes a primitive port; the boxed Short in values
		// is unwrapped during the reflective call.
		Class[] classes = new Class[]
		{ String.class, String.class, short.class, byte[].class, PendingIntent.class, PendingIntent.class, int.class };
		Object[] values = new Object[]
		{ destinationAddress, scAddress, destinationPort, data, sentIntent, deliveryIntent, slotId };
		ReflectHelper.execMethod(mDynamicInterfaceInstance, "sendDataMessage", classes, values, false);
	}

}
