/*
 * Adapts per-slot telephony queries to the platform's multi-SIM methods, calling them by name on
 * mTelephonyManager through ReflectHelper. Most slot-based methods first turn the slot into a
 * subscription-id array via getSubScriptionId. They then use isLoliLoopMR1 to choose the argument
 * type: int ids when the SDK level is above 21, long ids otherwise, usually passing the first
 * array element. When the lookup yields null, each such method returns a fixed fallback ("NONE",
 * 0, false or -1) without calling the manager. Other methods skip the lookup and pass the raw
 * slot, or call the no-argument overload, so there the slot has no effect on which SIM is read.
 */
package com.bridevex.baselib.os.mtk;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.util.Log;

import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.List;

public class TelephonyManagerLoliLop extends TelephonyManagerMTK {

    /**
     * Passes the context straight to the superclass; this class adds no instance state of its own.
     */
    public TelephonyManagerLoliLop(Context context) {
        super(context);
    }

    /**
     * Returns null for this variant, so anything calling getDefault on it gets no object back.
     */
    @Override
    protected Object getDefault() {
        return null;
    }

    @Override
    public boolean isMultiSimEnabled() {
        // Calls the no-argument isMultiSimEnabled by name and unboxes the reflected Boolean
        // result.
        Boolean isEnable = (Boolean) ReflectHelper.execMethod(mTelephonyManager,
                "isMultiSimEnabled", false);
        return isEnable;
    }

    @Override
    public String getSubscriberId(int slot) {
        // "NONE" is returned unchanged when the subscription lookup gives null, so callers see
        // this marker instead of an id.
        String subscriberId = "NONE";
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            // From LOLLIPOP_MR1 on the subId array is int[], before that long[]
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subScriptionId;
                // The slot is used only if the cast array is null; otherwise the first
                // subscription id wins. For example, slot 1 with ids {3} queries subscription 3.
                int subId = subIds != null ? subIds[0] : slot;
                subscriberId = (String) ReflectHelper.execMethod(mTelephonyManager, "getSubscriberId",
                        new Class[] {int.class}, new Object[] {subId}, false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                // Same choice as the int branch, with the slot widened to long if it is used.
                long subId = subIds != null ? subIds[0] : slot;
                subscriberId = (String) ReflectHelper.execMethod(mTelephonyManager, "getSubscriberId",
                        new Class[]{long.class}, new Object[]{subId}, false);
            }
        }
        return subscriberId;
    }

    @Override
    public int getSimState(int slot) {
        // Passes the slot straight through as an int on every SDK level, with no subscription
        // lookup.
        return (Integer) ReflectHelper.execMethod(mTelephonyManager, "getSimState",
                new Class[] {int.class}, new Object[] {slot}, false);
    }

    @Override
    public String getDeviceId(int slot) {
        // Like getSimState, the slot is passed directly as an int regardless of SDK level.
        return (String) ReflectHelper.execMethod(mTelephonyManager, "getDeviceId",
                new Class[] {int.class}, new Object[] {slot}, false);
    }

    @Override
    public String getSimCountryIso(int slot) {
        // "NONE" is the fallback when no subscription array is found.
        String isoCoutry = "NONE";
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            // Each branch's cast must match isLoliLoopMR1, because the casts assume int[] from the
            // lookup above SDK 21 and long[] at 21 and below; a mismatched cast would throw
            // ClassCastException.
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subScriptionId;
                isoCoutry = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimCountryIso",
                        new Class[] {int.class}, new Object[] {subIds[0]}, false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                isoCoutry = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimCountryIso",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return isoCoutry;
    }

    @Override
    public String getNetworkCountryIso(int slot) {
        // Above SDK 21 the no-argument overload is used and the slot is ignored; at 21 and below
        // the slot itself, not a subscription id, is widened to long and passed.
        if (isLoliLoopMR1()) {
            return (String) ReflectHelper.execMethod(mTelephonyManager, "getNetworkCountryIso", false);
        } else {
            return (String) ReflectHelper.execMethod(mTelephonyManager, "getNetworkCountryIso",
                    new Class[] {long.class}, new Object[] {(long) slot}, false);
        }
    }

    @Override
    public boolean isNetworkRoaming(int slot) {
        // false is the answer when no subscription is found for the slot.
        boolean roaming = false;
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subScriptionId;
                roaming = (Boolean) ReflectHelper.execMethod(mTelephonyManager, "isNetworkRoaming",
                        new Class[] {int.class}, new Object[] {subIds[0]}, false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                roaming = (Boolean) ReflectHelper.execMethod(mTelephonyManager, "isNetworkRoaming",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return roaming;
    }

    @Override
    public boolean hasIccCard(int slot) {
        // Like getNetworkCountryIso, this passes the slot rather than a subscription id, choosing
        // an int or long parameter by SDK level.
        if (isLoliLoopMR1()) {
            return (Boolean) ReflectHelper.execMethod(mTelephonyManager, "hasIccCard",
                    new Class[] {int.class}, new Object[] {slot}, false);
        } else {
            return (Boolean) ReflectHelper.execMethod(mTelephonyManager, "hasIccCard",
                    new Class[] {long.class}, new Object[] {(long) slot}, false);
        }
    }

    @Override
    public int getVoiceMessageCount(int slot) {
        // 0 is returned when the subscription lookup gives null.
        int voiceMessageCount = 0;
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subScriptionId;
                voiceMessageCount = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getVoiceMessageCount",
                        new Class[] {int.class}, new Object[] {subIds[0]}, false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                voiceMessageCount = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getVoiceMessageCount",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return voiceMessageCount;
    }

    @Override
    public String getVoiceMailNumber(int slot) {
        // "NONE" stands in when no subscription array is found.
        String voiceMailNumber = "NONE";
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subScriptionId;
                voiceMailNumber = (String) ReflectHelper.execMethod(mTelephonyManager, "getVoiceMailNumber",
                        new Class[] {int.class}, new Object[] {subIds[0]}, false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                voiceMailNumber = (String) ReflectHelper.execMethod(mTelephonyManager, "getVoiceMailNumber",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return voiceMailNumber;
    }

    @Override
    public String getVoiceMailAlphaTag(int slot) {
        // "NONE" is the fallback when the lookup gives null.
        String voiceMailAlphaTag = "NONE";
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subScriptionId;
                voiceMailAlphaTag = (String) ReflectHelper.execMethod(mTelephonyManager, "getVoiceMailAlphaTag",
                        new Class[] {int.class}, new Object[] {subIds[0]}, false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                voiceMailAlphaTag = (String) ReflectHelper.execMethod(mTelephonyManager, "getVoiceMailAlphaTag",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return voiceMailAlphaTag;
    }

    @Override
    public String getSimSerialNumber(int slot) {
        // "NONE" is returned if the slot has no subscription array.
        String simSerialNumber = "NONE";
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subScriptionId;
                simSerialNumber = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimSerialNumber",
                        new Class[] {int.class}, new Object[] {subIds[0]}, false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                simSerialNumber = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimSerialNumber",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return simSerialNumber;
    }

    @Override
    public String getSimOperatorName(int slot) {
        String simOperatorName = "NONE";
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            // Above SDK 21 the no-argument overload is called, so the slot only decides whether a
            // lookup result exists, not which SIM is read; below that the first subscription id is
            // passed as a long.
            if (isLoliLoopMR1()) {
                simOperatorName = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimOperatorName", false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                simOperatorName = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimOperatorName",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return simOperatorName;
    }

    @Override
    public String getSimOperator(int slot) {
        String simOperator = "NONE";
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subScriptionId;
                simOperator = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimOperator",
                        new Class[] {int.class}, new Object[] {subIds[0]}, false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                simOperator = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimOperator",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return simOperator;
    }

    @Override
    public int getPhoneType(int slot) {
        // Calls getCurrentPhoneType, not getPhoneType, with the first subscription id; 0 is the
        // fallback when the lookup gives null.
        int phoneType = 0;
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subScriptionId;
                phoneType = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getCurrentPhoneType",
                        new Class[] {int.class}, new Object[] {subIds[0]}, false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                phoneType = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getCurrentPhoneType",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return phoneType;
    }

    @Override
    public int getNetworkType(int slot) {
        // 0 is returned when no subscription is found for the slot.
        int networkType = 0;
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subScriptionId;
                networkType = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getNetworkType",
                        new Class[] {int.class}, new Object[] {subIds[0]}, false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                networkType = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getNetworkType",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return networkType;
    }

    @Override
    public String getNetworkOperatorName(int slot) {
        // "NONE" is the fallback when the lookup gives null.
        String networkOperatorName = "NONE";
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subScriptionId;
                networkOperatorName = (String) ReflectHelper.execMethod(mTelephonyManager, "getNetworkOperatorName",
                        new Class[] {int.class}, new Object[] {subIds[0]}, false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                networkOperatorName = (String) ReflectHelper.execMethod(mTelephonyManager, "getNetworkOperatorName",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return networkOperatorName;
    }

    @Override
    public String getNetworkOperator(int slot) {
        String networkOperator = "NONE";
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            // As in getSimOperatorName, the newer branch ignores the subscription id and calls the
            // no-argument overload; only the older branch passes the id as a long.
            if (isLoliLoopMR1()) {
                networkOperator = (String) ReflectHelper.execMethod(mTelephonyManager, "getNetworkOperator", false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                networkOperator = (String) ReflectHelper.execMethod(mTelephonyManager, "getNetworkOperator",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return networkOperator;
    }

    @Override
    public List<NeighboringCellInfo> getNeighboringCellInfo(int slot) {
        // The reflected result is cast to the list type without a check; the no-argument method is
        // used, so the slot is ignored.
        return (List<NeighboringCellInfo>) ReflectHelper.execMethod(mTelephonyManager,
                "getNeighboringCellInfo", false);
    }

    @Override
    public String getLine1AlphaTag(int slot) {
        // This method and the line-number, data-state, data-activity and cell-location methods
        // below all ignore the slot and call the no-argument platform methods.
        return (String) ReflectHelper.execMethod(mTelephonyManager, "getLine1AlphaTag", false);
    }

    @Override
    public String getLine1Number(int slot) {
        return (String) ReflectHelper.execMethod(mTelephonyManager, "getLine1Number", false);
    }

    @Override
    public int getDataState(int slot) {
        return (Integer) ReflectHelper.execMethod(mTelephonyManager, "getDataState", false);
    }

    @Override
    public int getDataActivity(int slot) {
        return (Integer) ReflectHelper.execMethod(mTelephonyManager, "getDataActivity", false);
    }

    @Override
    public CellLocation getCellLocation(int slot) {
        return (CellLocation) ReflectHelper.execMethod(mTelephonyManager, "getCellLocation", false);
    }

    @Override
    public int getCallState(int slot) {
        // -1 marks that no subscription was found; it lies outside the 0 to 2 range of the
        // platform's CALL_STATE constants.
        int state = -1;
        Object subScriptionId = getSubScriptionId(slot);
        if (subScriptionId != null) {
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subScriptionId;
                state = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getCallState",
                        new Class[] {int.class}, new Object[] {subIds[0]}, false);
            } else {
                long[] subIds = (long[]) subScriptionId;
                state = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getCallState",
                        new Class[] {long.class}, new Object[] {subIds[0]}, false);
            }
        }
        return state;
    }

    /**
     * Returns true when SDK_INT is 22 or higher: SDK 22 gives true, SDK 21 gives false. Every
     * int-versus-long branch in this class depends on this result.
     */
    public static boolean isLoliLoopMR1() {
        return Build.VERSION.SDK_INT > 21;//Build.VERSION_CODES.LOLLIPOP_MR1
    }

    public static Object getSubScriptionId(int slot) {
        try {
            // Because SubscriptionManager is looked up by name, a missing class is caught below
            // and turned into a null result instead of failing at class load.
            Class<?> subManagerClass = Class.forName("android.telephony.SubscriptionManager");
            // getSubId is invoked by name on the SubscriptionManager class object with the slot.
            // The result is returned as a plain Object because callers cast it to int[] or long[]
            // depending on the SDK level.
            return ReflectHelper.execMethod(subManagerClass, "getSubId",
                    new Class[] {int.class}, new Object[] {slot}, false);
        } catch (ClassNotFoundException e) {
            // The failure is reported to the stack trace, the Android log and mTeleLogger, then
            // null is returned, which every caller treats as "no subscription" and answers with
            // its fallback value.
            e.printStackTrace();
            Log.e("getSubScriptionId", "Could not find SubscriptionManager");
            mTeleLogger.error("Could not find SubscriptionManager");
        }
        return null;
    }
}
