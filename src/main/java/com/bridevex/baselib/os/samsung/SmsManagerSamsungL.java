/*
 * Sends and splits SMS for a chosen SIM on API level 21 and above. getDefault returns the
 * framework's default SmsManager by reflection and does not select a SIM itself. Before using it,
 * each public method looks up the subscription ids for simId with the vendor
 * MultiSimManager.getSubId. It then calls setDefaultSubId with 2 and the first of those ids, and
 * only after that invokes the SMS method. The selection therefore has to run before the send. If
 * the vendor class cannot be loaded, the exception is printed and the SMS call still runs without
 * that selection.
 */
package com.bridevex.baselib.os.samsung;

import android.app.PendingIntent;

import com.bridevex.baselib.os.SmsManagerExpand;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsManagerSamsungL implements SmsManagerExpand {

    private static final Logger logger = LoggerFactory
            .getLogger(SmsManagerSamsungL.class.getSimpleName());
    private static final String CLASS_SMSMANAGER = "android.telephony.SmsManager";
    private static final String CLASS_MULTISIMMANAGER = "com.samsung.android.telephony.MultiSimManager";
    /**
     * Neither class field is used as a cache: both are reassigned by Class.forName on every call.
     */
    private Class<?> MultiSimSmsManagerClass;
    private Class<?> MultiSimManagerClass;

    private Object getDefault(int simId) {
        Object result = null;
        try {
            // Loads the standard SmsManager class and calls its static no-argument getDefault;
            // null is returned only when loading the class fails.
            MultiSimSmsManagerClass = Class.forName(CLASS_SMSMANAGER);
            result = ReflectHelper.execMethod(MultiSimSmsManagerClass,
                    "getDefault",false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        }
        return result;
    }

    @Override
    public void sendMultipartTextMessage(String destinationAddress,
                                         String scAddress, ArrayList<String> parts,
                                         ArrayList<PendingIntent> sentIntents,
                                         ArrayList<PendingIntent> deliveryIntents,
                                         int simId) {
        Class<?>[] paramClasses = new Class<?>[]{String.class, String.class,
                ArrayList.class, ArrayList.class, ArrayList.class};
        Object[] args = new Object[]{destinationAddress, scAddress, parts,
                sentIntents, deliveryIntents};
        Object smsManager = getDefault(simId);
        try {
            MultiSimManagerClass = Class.forName(CLASS_MULTISIMMANAGER);
            // Only element 0 of the returned array is used, so a null or empty array throws out of
            // the method before the message is sent.
            long[] subId = (long[]) ReflectHelper.execMethod(MultiSimManagerClass,
                    "getSubId", new Class<?>[]{int.class}, new Object[]{simId},false);
            // The first argument is the fixed value 2, passed as it stands together with the
            // chosen subscription id.
            ReflectHelper.execMethod(MultiSimManagerClass,
                    "setDefaultSubId", new Class<?>[]{int.class, long.class}, new Object[]{2,subId[0]},false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Runs only after the subscription step above, whether that step succeeded or only printed
        // a ClassNotFoundException.
        ReflectHelper.execMethod(smsManager, "sendMultipartTextMessage", paramClasses, args, false);
    }

    @Override
    public void sendTextMessage(String destinationAddress, String scAddress,
                                String text, PendingIntent sentIntent,
                                PendingIntent deliveryIntent, int simId) {
        Class<?>[] paramClasses = new Class<?>[]{String.class, String.class,
                String.class, PendingIntent.class, PendingIntent.class};
        Object[] args = new Object[]{destinationAddress, scAddress, text,
                sentIntent, deliveryIntent};
        Object smsManager = getDefault(simId);

        try {
            MultiSimManagerClass = Class.forName(CLASS_MULTISIMMANAGER);
            long[] subId = (long[]) ReflectHelper.execMethod(MultiSimManagerClass,
                    "getSubId", new Class<?>[]{int.class}, new Object[]{simId},false);
            ReflectHelper.execMethod(MultiSimManagerClass,
                    "setDefaultSubId", new Class<?>[]{int.class, long.class}, new Object[]{2,subId[0]},false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ReflectHelper.execMethod(smsManager, "sendTextMessage", paramClasses, args, false);
    }

    @Override
    public ArrayList<String> divideMessage(String text, int simId) {
        Class<?>[] paramClasses = new Class<?>[]{String.class};
        Object[] args = new Object[]{text};
        Object smsManager = getDefault(simId);
        try {
            MultiSimManagerClass = Class.forName(CLASS_MULTISIMMANAGER);
            long[] subId = (long[]) ReflectHelper.execMethod(MultiSimManagerClass,
                    "getSubId", new Class<?>[]{int.class}, new Object[]{simId},false);
            ReflectHelper.execMethod(MultiSimManagerClass,
                    "setDefaultSubId", new Class<?>[]{int.class, long.class}, new Object[]{2,subId[0]},false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Splitting makes the same setDefaultSubId call as the send methods, so divideMessage has
        // the same selection side effect even when no send follows.
        return (ArrayList<String>) ReflectHelper.execMethod(smsManager, "divideMessage", paramClasses, args, false);
    }

    @Override
    public void sendDataMessage(String destinationAddress, String scAddress,
                                short destinationPort, byte[] data, PendingIntent sentIntent,
                                PendingIntent deliveryIntent, int simId) {
        Class<?>[] paramClasses = new Class<?>[]{String.class, String.class,
                short.class, byte[].class, PendingIntent.class,
                PendingIntent.class};
        Object[] args = new Object[]{destinationAddress, scAddress,
                destinationPort, data, sentIntent, deliveryIntent};
        // Logs the destination and slot before any lookup takes place.
        logger.debug("sendDataMessage  " + destinationAddress + " simId=" + simId);
        Object smsManager = getDefault(simId);
        try {
            MultiSimManagerClass = Class.forName(CLASS_MULTISIMMANAGER);
            long[] subId = (long[]) ReflectHelper.execMethod(MultiSimManagerClass,
                    "getSubId", new Class<?>[]{int.class}, new Object[]{simId},false);
            // Reading subId[0] here already throws on an empty array, before setDefaultSubId is
            // reached.
            logger.debug("sendDataMessage   subId=" + subId[0]);
            ReflectHelper.execMethod(MultiSimManagerClass,
                    "setDefaultSubId", new Class<?>[]{int.class, long.class}, new Object[]{2,subId[0]},false);
        } catch (ClassNotFoundException e) {
            // The exception is logged and printed, and the data message is still sent below.
            logger.debug("ClassNotFoundException"+ CLASS_MULTISIMMANAGER);
            e.printStackTrace();
        }
        ReflectHelper.execMethod(smsManager, "sendDataMessage", paramClasses, args, false);
    }
}
