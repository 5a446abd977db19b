/*
 * Sends and splits SMS for a chosen SIM on the older multi-SIM API, reaching internal manager
 * classes through reflection. Each public method packs its values and their parameter types into
 * two arrays. It then gets a per-slot SMS manager from getDefault and invokes the method of the
 * same name on it. getDefault first turns the caller's SIM id into a logical slot through
 * MultiSimManager.getLogicalSimSlot. It then asks MultiSimSmsManager.getDefault for that slot.
 * Both classes are loaded once and cached in fields.
 */
package com.bridevex.baselib.os.samsung;

import android.app.PendingIntent;

import com.bridevex.baselib.os.SmsManagerExpand;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.ArrayList;

public class SmsManagerSamsung implements SmsManagerExpand {

    /**
     * Filled by the first getDefault call and reused after that.
     */
    private Class<?> MultiSimSmsManagerClass;
    private Class<?> MultiSimManagerClass;

    /**
     * Returns null if either class cannot be loaded: the ClassNotFoundException is printed, not
     * rethrown, and callers then pass the null target on to ReflectHelper.
     */
    private Object getDefault(int simId) {
        Object result = null;
        try {

            if (MultiSimManagerClass == null) {
                MultiSimManagerClass = Class.forName("com.android.internal.telephony.MultiSimManager");
            }
            // The id is translated here, so the slot used for the lookup can differ from the simId
            // the caller passed.
            int logicalSlotId = (int) ReflectHelper.execMethod(MultiSimManagerClass,
                    "getLogicalSimSlot", new Class<?>[]{int.class}, new Object[]{simId}, false);

            if (MultiSimSmsManagerClass == null) {
                MultiSimSmsManagerClass = Class.forName("android.telephony.MultiSimSmsManager");
            }
            result = ReflectHelper.execMethod(MultiSimSmsManagerClass,
                    "getDefault", new Class<?>[]{int.class}, new Object[]{logicalSlotId}, false);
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
        // Types are listed by hand in the same order as the values in args; the two arrays must
        // stay aligned position by position.
        Class<?>[] paramClasses = new Class<?>[]{String.class, String.class,
                ArrayList.class, ArrayList.class, ArrayList.class};
        Object[] args = new Object[]{destinationAddress, scAddress, parts,
                sentIntents, deliveryIntents};
        Object smsManager = getDefault(simId);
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
        ReflectHelper.execMethod(smsManager, "sendTextMessage", paramClasses, args, false);
    }

    @Override
    public ArrayList<String> divideMessage(String text, int simId) {
        Class<?>[] paramClasses = new Class<?>[]{String.class};
        Object[] args = new Object[]{text};
        Object smsManager = getDefault(simId);
        // The reflective result is cast unchecked to ArrayList<String>.
        return (ArrayList<String>) ReflectHelper.execMethod(smsManager, "divideMessage", paramClasses, args, false);
    }

    @Override
    public void sendDataMessage(String destinationAddress, String scAddress,
                                short destinationPort, byte[] data, PendingIntent sentIntent,
                                PendingIntent deliveryIntent, int simId) {
        // short.class names the primitive port parameter, while args carries the autoboxed value.
        Class<?>[] paramClasses = new Class<?>[]{String.class, String.class,
                short.class, byte[].class, PendingIntent.class,
                PendingIntent.class};
        Object[] args = new Object[]{destinationAddress, scAddress,
                destinationPort, data, sentIntent, deliveryIntent};
        Object smsManager = getDefault(simId);
        ReflectHelper.execMethod(smsManager, "sendDataMessage", paramClasses, args, false);

    }
}
