/*
 * Initializes the inherited mDynamicInterfaceInstance from a vendor MMS interface's static
 * getDefault, and fails with ReflectException if the class is absent or the call returns null.
 */
package com.bridevex.baselib.os.qualcomm.manufacturer.sms;

import com.bridevex.baselib.os.qualcomm.SmsManagerQualcomm;
import com.bridevex.baselib.reflect.ReflectException;
import com.bridevex.baselib.reflect.ReflectHelper;

public class SmsQualcommYuLong extends SmsManagerQualcomm{

   @Override
   public void init() {
      try{
         Class<?> interfaceClass = Class.forName("com.yulong.android.mms.generic.MmsFrameworkInterface");
         mDynamicInterfaceInstance = ReflectHelper.execMethod(interfaceClass, "getDefault", false);
         // The null check turns a missing instance into an immediate failure during init instead
         // of an error on a later call.
         if(null == mDynamicInterfaceInstance){
            throw new ReflectException("can`t create instance for com.yulong.android.mms.generic.MmsFrameworkInterface");
         }
      }catch (ClassNotFoundException ex){
         throw new ReflectException(ex.getMessage(), ex);
      }
   }
}
