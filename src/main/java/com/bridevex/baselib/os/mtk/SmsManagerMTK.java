/*
 * Sends SMS to a chosen SIM slot through one of two hidden APIs reached by reflection. One is an
 * instance returned by a getDefault factory and is preferred when present; the other is a set of
 * static methods on a separate class. The constructor finds out which exist. Each send method
 * branches on whether the instance is null, because the two APIs put the slot index in different
 * argument positions.
 */
package com.bridevex.baselib.os.mtk;

import android.app.PendingIntent;

import com.bridevex.baselib.os.SmsManagerExpand;
import com.bridevex.baselib.reflect.ReflectException;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.ArrayList;

public class SmsManagerMTK implements SmsManagerExpand {

	/**
	 * When non-null, every call goes to this instance; when null, calls go to the static class
	 * instead.
	 */
	private Object mDynamicInterfaceInstance;
	/**
	 * Stays null if the static class is missing; the constructor tolerates that only when the
	 * instance-based class is found.
	 */
	private Class<?> mStaticInterfaceClass;
	
	public SmsManagerMTK(){
		try {
			mStaticInterfaceClass= Class.forName("android.telephony.gemini.GeminiSmsManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// The constructor throws ReflectException only when both class lookups fail; if just one
		// is missing, the error is printed and construction continues.
		try {
			Class<?> type = Class.forName("com.mediatek.telephony.SmsManagerEx");
			mDynamicInterfaceInstance = ReflectHelper.execMethod(type, "getDefault", false);
		} catch (ClassNotFoundException e1) {
			mDynamicInterfaceInstance = null;
			if(mStaticInterfaceClass != null){
				e1.printStackTrace();
			}else{
				throw new ReflectException(e1.getMessage(), e1);
			}
		}
	}
	
	@Override
	public void sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int indexSim) {
		if (mDynamicInterfaceInstance == null) {

			// In the static form the slot index comes fourth, right after the message parts and
			// before the two intent lists.
			Class[] classes = {String.class, String.class, ArrayList.class, int.class,  ArrayList.class,  ArrayList.class};
			Object[] args = {destinationAddress, scAddress, parts, indexSim, sentIntents, deliveryIntents};
			ReflectHelper.execMethod(mStaticInterfaceClass,
					"sendMultipartTextMessageGemini", classes, args, false);

		} else {
			// The instance form takes the same arguments but puts the slot index last.
			Class[] classes = {String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class};
			Object[] args = {destinationAddress, scAddress, parts, sentIntents, deliveryIntents, indexSim};
			ReflectHelper.execMethod(mDynamicInterfaceInstance, 
					"sendMultipartTextMessage", classes, args, false);
		}
	}

	@Override
	public void sendTextMessage(String destinationAddress, String scAddress,
			String text, PendingIntent sendPI, PendingIntent deliveryPI, int indexSim) {
		if (mDynamicInterfaceInstance == null) {

			// Single texts follow the same rule: the slot is fourth in the static form and last in
			// the instance form.
			Class[] classes = {String.class, String.class, String.class, int.class,  PendingIntent.class,  PendingIntent.class};
			Object[] args = {destinationAddress, scAddress, text, indexSim, sendPI, deliveryPI};
			ReflectHelper.execMethod(mStaticInterfaceClass,
					"sendTextMessageGemini", classes, args, false);

		} else {
			Class[] classes = {String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class};
			Object[] args = {destinationAddress, scAddress, text, sendPI, deliveryPI, indexSim};
			ReflectHelper.execMethod(mDynamicInterfaceInstance, 
					"sendTextMessage", classes, args, false);
		}
	}

	@Override
	public ArrayList<String> divideMessage(String text, int indexSim) {
		if (mDynamicInterfaceInstance == null) {

			// divideMessage has the same (String, int) signature on both paths, so only the target
			// differs.
			Class[] classes = {String.class, int.class};
			Object[] args = {text, indexSim};
			return (ArrayList<String>) ReflectHelper.execMethod(mStaticInterfaceClass,
					"divideMessage", classes, args, false);

		} else {
			Class[] classes = {String.class, int.class};
			Object[] args = {text, indexSim};
			return (ArrayList<String>) ReflectHelper.execMethod(mDynamicInterfaceInstance, 
					"divideMessage", classes, args, false);
		}
	}

	@Override
	public void sendDataMessage(String destinationAddress,
			String scAddress, short destinationPort, byte[] data,
			PendingIntent sendPI, PendingIntent deliveryPI, int indexSim) {
		if (mDynamicInterfaceInstance == null) {

			// For data messages the static form puts the slot fifth of seven, after the port and
			// the payload bytes.
			Class[] classes = {String.class, String.class, short.class, byte[].class, int.class,  PendingIntent.class,  PendingIntent.class};
			Object[] args = {destinationAddress, scAddress, destinationPort, data, indexSim, sendPI, deliveryPI};
			ReflectHelper.execMethod(mStaticInterfaceClass,
					"sendDataMessageGemini", classes, args, false);

		} else {
			// The port is boxed into the Object array, while short.class still matches the
			// primitive parameter during method lookup.
			Class[] classes = {String.class, String.class, short.class, byte[].class,PendingIntent.class, PendingIntent.class, int.class};
			Object[] args = {destinationAddress, scAddress, destinationPort, data, sendPI, deliveryPI, indexSim};
			ReflectHelper.execMethod(mDynamicInterfaceInstance, 
					"sendDataMessage", classes, args, false);
		}
	}
}
