/*
 * Uses the system TelephonyManager from the supplied Context as the reflective target. Most
 * overridden methods call hidden overloads that take a long subscription id. getDeviceId,
 * getPhoneType, getSimState and listen select int parameters instead. The parent constructor calls
 * getDefault() while mContext is still null, so this constructor must call it again once mContext
 * is set. getLogicalSimSlot is inherited, so the slot equals the subscription id.
 */
package com.bridevex.baselib.os.qualcomm.manufacturer.telephone;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import com.bridevex.baselib.os.qualcomm.TelephonyManagerQualcomm;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.List;

public final class QualCommHuawei extends TelephonyManagerQualcomm{

   /**
    * Package-private. It is null while the parent constructor runs and is assigned only in this
    * class's constructor body.
    */
   Context mContext;

   public QualCommHuawei(Context ctx) {
      this.mContext = ctx;
      // This second call is required because the first one, made from the parent constructor,
      // returned null. Without it, instance stays null and every query would call on a null
      // target.
      instance = getDefault();
   }

   @Override
   public Object getDefault() {
      // The null branch covers the call from the parent constructor, which runs before mContext is
      // assigned.
      if(null != mContext){
         return mContext.getSystemService(Context.TELEPHONY_SERVICE);
      }else{
         return null;
      }
   }

   @Override
   public int getCallState(int subId) {
      // long.class makes the lookup select the overload declared with a long parameter, while the
      // argument array still carries the boxed int subId.
      return (Integer)ReflectHelper.execMethod(instance, "getCallState", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public CellLocation getCellLocation(int subId) {
      return (CellLocation)ReflectHelper.execMethod(instance, "getCellLocation",
              new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public int getDataActivity(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getDataActivity",
              new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public int getDataState(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getDataState",
              new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public String getDeviceId(int subId) {
      // Unlike most methods here, this one looks up the int-parameter overload. A long.class
      // lookup would target a different signature.
      return (String)ReflectHelper.execMethod(instance, "getDeviceId", new Class<?>[]{int.class}, new Object[]{subId}, false);
   }

   @Override
   public String getLine1Number(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getLine1Number", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @SuppressWarnings("unchecked")
   @Override
   public List<NeighboringCellInfo> getNeighboringCellInfo(int subId) {
      return (List<NeighboringCellInfo>)ReflectHelper.execMethod(instance, "getNeighboringCellInfo", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public String getNetworkCountryIso(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getNetworkCountryIso", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public String getNetworkOperator(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getNetworkOperator", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public String getNetworkOperatorName(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getNetworkOperatorName", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public int getNetworkType(int subId) {
      return (Integer)ReflectHelper.execMethod(instance, "getNetworkType", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public int getPhoneType(int subId) {
      // Also looks up an int parameter, as getSimState does, rather than the long used by the
      // neighbouring queries.
      return (Integer)ReflectHelper.execMethod(instance,"getPhoneType",new Class<?>[]{int.class}, new Object[]{subId}, false);
   }

   @Override
   public String getSimCountryIso(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getSimCountryIso", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public String getSimOperator(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getSimOperator", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public String getSimOperatorName(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getSimOperatorName", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public String getSimSerialNumber(int subId) {
      return (String)ReflectHelper.execMethod(instance,"getSimSerialNumber",new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public int getSimState(int subId) {
      return (Integer)ReflectHelper.execMethod(instance,"getSimState",new Class<?>[]{int.class}, new Object[]{subId}, false);
   }

   @Override
   public String getSubscriberId(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getSubscriberId", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public String getVoiceMailAlphaTag(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getVoiceMailAlphaTag", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public String getVoiceMailNumber(int subId) {
      return (String)ReflectHelper.execMethod(instance, "getVoiceMailNumber", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public boolean hasIccCard(int subId) {
      return (Boolean)ReflectHelper.execMethod(instance, "hasIccCard", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public boolean isNetworkRoaming(int subId) {
      return (Boolean)ReflectHelper.execMethod(instance, "isNetworkRoaming", new Class<?>[]{long.class}, new Object[]{subId}, false);
   }

   @Override
   public void listen(PhoneStateListener listener, int subId, int events) {
      // Matches the parent's (PhoneStateListener, int, int) signature exactly and adds nothing, so
      // it forwards the same way as the inherited version on the TelephonyManager instance.
      ReflectHelper.execMethod(instance, "listen", new Class<?>[]{PhoneStateListener.class, int.class, int.class}, new Object[]{listener, subId, events}, false);
   }
}
