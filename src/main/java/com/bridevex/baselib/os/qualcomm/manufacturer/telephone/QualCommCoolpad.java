/*
 * Points the inherited forwarding methods at a vendor telephony object and renames most
 * per-subscription calls. The parent constructor calls the overridden getDefault(), so instance
 * holds the object from CPTelephonyManager's static getDefault. Most queries call a method
 * prefixed with "Dual" on that object, and getPhoneType keeps the unprefixed name.
 * getNetworkOperator, hasIccCard, listen and getLogicalSimSlot are not overridden, so they keep
 * the parent's method names and pass-through slot mapping.
 */
package com.bridevex.baselib.os.qualcomm.manufacturer.telephone;

import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;

import com.bridevex.baselib.os.qualcomm.TelephonyManagerQualcomm;
import com.bridevex.baselib.reflect.ReflectException;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.List;

public class QualCommCoolpad extends TelephonyManagerQualcomm {

   /**
    * Fully qualified name used by getDefault(). Class.forName throws if this class is absent on
    * the device.
    */
   private static final String TELEPHONE_CLASS = "com.yulong.android.telephony.CPTelephonyManager";

   @Override
   public Object getDefault() {
      try {
         Class<?> cptelephoneClass = Class.forName(TELEPHONE_CLASS);
         return ReflectHelper.execMethod(cptelephoneClass, "getDefault", false);
      }catch (ClassNotFoundException e){
         throw new ReflectException(e.getMessage(), e);
      }
   }

   @Override
   public boolean isMultiSimEnabled() {
      // The Class and its method array obtained here are discarded. The result depends only on the
      // querySingleOrDual call below.
      Class<?> cptelephoneClass = instance.getClass();
      cptelephoneClass.getMethods();
      // The Object result is cast to Integer and unboxed. A reported count of 2 returns true, and
      // any other value, such as 1, returns false.
      int simCount = (int)ReflectHelper.execMethod(instance,"querySingleOrDual",false);
      if(simCount == 2){
         return true;
      }else{
         return false;
      }
   }

   @Override
   public String getDeviceId(int subId) {
      // The same forwarding pattern as the parent, but the method name gains the "Dual" prefix.
      // Each method in this class still passes one int parameter.
      return (String)ReflectHelper.execMethod(instance, "getDualDeviceId",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public CellLocation getCellLocation(int subId) {
      return (CellLocation)ReflectHelper.execMethod(instance, "getDualCellLocation",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @SuppressWarnings("unchecked")
   @Override
   public List<NeighboringCellInfo> getNeighboringCellInfo(int subId) {
      return (List<NeighboringCellInfo>)ReflectHelper.execMethod(instance, "getDualNeighboringCellInfo",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public int getPhoneType(int subId) {
      // Uses the same name and int signature as the parent's version, so it calls the same method
      // on the vendor instance.
      return (Integer)ReflectHelper.execMethod(instance, "getPhoneType",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public String getNetworkOperatorName(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getDualNetworkOperatorName",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public boolean isNetworkRoaming(int subId) {
      // Uses the "isDual" prefix rather than "getDual", because the target method is a boolean
      // query.
      return (Boolean)ReflectHelper.execMethod(instance, "isDualNetworkRoaming",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public String getNetworkCountryIso(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getDualNetworkCountryIso",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public int getNetworkType(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getDualNetworkType",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public String getSimCountryIso(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getDualSimCountryIso",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public int getCallState(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getDualCallState",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public String getSubscriberId(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getDualSubscriberId",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public int getSimState(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getDualSimState",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public int getDataActivity(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getDualDataActivity",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public int getDataState(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getDualDataState",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public String getLine1Number(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getDualLine1Number",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public String getSimOperator(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getDualSimOperator",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public String getSimOperatorName(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getDualSimOperatorName",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public String getSimSerialNumber(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getDualSimSerialNumber",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public String getVoiceMailAlphaTag(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getDualVoiceMailAlphaTag",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }

   @Override
   public String getVoiceMailNumber(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getDualVoiceMailNumber",
              new Class<?>[]{int.class},
              new Object[]{subId},
              false);
   }
}
