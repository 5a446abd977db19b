/*
 * Gives multi-SIM telephony queries a common interface by calling a platform telephony object
 * through reflection. The constructor stores the object returned by getDefault() in instance, and
 * every query forwards to that object as a same-named method taking the subscription id as an int.
 * getDefault() can be overridden, so subclasses change the target object while reusing all the
 * forwarding methods. getLogicalSimSlot is the only method that does not make a reflective call.
 */
package com.bridevex.baselib.os.qualcomm;

import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import com.bridevex.baselib.os.TelephonyManagerExpand;
import com.bridevex.baselib.reflect.ReflectException;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.List;

public class TelephonyManagerQualcomm implements TelephonyManagerExpand{

   /**
    * Target of every reflective call in this class and its subclasses. It is assigned in the
    * constructor and can be reassigned by a subclass constructor.
    */
   protected Object instance;

   /**
    * getDefault() is overridable and runs here, before any subclass constructor body, so a
    * subclass override sees its own fields still unassigned. A ReflectException from getDefault()
    * propagates out of construction.
    */
   public TelephonyManagerQualcomm() {
      instance = getDefault();
   }

   @Override
   public boolean isMultiSimEnabled() {
      // The result is cast to Boolean and unboxed, so a null result throws NullPointerException
      // here. The same holds for every int and boolean getter in this class.
      return (Boolean)ReflectHelper.execMethod(instance, "isMultiSimEnabled", false);
   }

   @Override
   public int getCallState(int subId) {
      // The Class array picks the exact overload by parameter types, so int.class must match the
      // target's signature. The int subId is boxed into the Object array as an Integer.
      return (Integer)ReflectHelper.execMethod(instance, "getCallState", new Class<?>[]{int.class}, new Object[]{subId}, false);
   }

   @Override
   public CellLocation getCellLocation(int subId) {
      return (CellLocation)ReflectHelper.execMethod(instance, "getCellLocation",
              new Class<?>[]{int.class}, new Object[]{subId}, false);
   }

   @Override
   public int getDataActivity(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getDataActivity",
              new Class<?>[]{int.class}, new Object[]{subId}, false);
   }

   @Override
   public int getDataState(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getDataState",
              new Class<?>[]{int.class}, new Object[]{subId}, false);
   }

   /**
    * Loads the class by name and calls its static getDefault with the Class object as the target.
    * ClassNotFoundException is wrapped in ReflectException, which is unchecked because this method
    * declares no throws clause.
    */
   public Object getDefault() {
      try{
         Class<?> msmClass = Class.forName("android.telephony.MSimTelephonyManager");
         return ReflectHelper.execMethod(msmClass, "getDefault", false);
      }catch (ClassNotFoundException ex){
         throw new ReflectException(ex.getMessage(), ex);
      }
   }

   @Override
   public String getDeviceId(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getDeviceId", new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public String getLine1Number(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getLine1Number", new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @SuppressWarnings("unchecked")
   @Override
   public List<NeighboringCellInfo> getNeighboringCellInfo(int subId) {
      // The unchecked cast is not verified at runtime, so a wrong element type only fails when an
      // element is read.
      return (List<NeighboringCellInfo>)ReflectHelper.execMethod(instance, "getNeighboringCellInfo",
              new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public String getNetworkCountryIso(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getNetworkCountryIso",
              new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public String getNetworkOperator(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getNetworkOperator",
              new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public String getNetworkOperatorName(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getNetworkOperatorName",
              new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public int getNetworkType(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getNetworkType",
              new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public int getPhoneType(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getPhoneType",
              new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public String getSimCountryIso(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getSimCountryIso",
              new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public String getSimOperator(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getSimOperator",
              new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public String getSimOperatorName(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getSimOperatorName", new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public String getSimSerialNumber(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getSimSerialNumber", new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public int getSimState(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getSimState", new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public String getSubscriberId(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getSubscriberId", new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public String getVoiceMailAlphaTag(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getVoiceMailAlphaTag", new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public String getVoiceMailNumber(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getVoiceMailNumber", new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public boolean hasIccCard(int subId) {
      return (Boolean)ReflectHelper.execMethod(instance, "hasIccCard", new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public boolean isNetworkRoaming(int subId) {
      return (Boolean)ReflectHelper.execMethod(instance, "isNetworkRoaming", new Class<?>[]{int.class},
              new Object[]{subId}, false);
   }

   @Override
   public void listen(PhoneStateListener listener, int subId, int events) {
      // The lookup needs the exact three-parameter signature (PhoneStateListener, int, int). Any
      // return value from the target is ignored.
      ReflectHelper.execMethod(instance, "listen", new Class<?>[]{PhoneStateListener.class, int.class, int.class},
              new Object[]{listener, subId, events}, false);
   }

   @Override
   public int getLogicalSimSlot(int subId) {
      // Maps the subscription id to a slot unchanged, so subId 1 gives slot 1.
      return subId;//Qualcomm 使用真实的SubId
   }
}
