/*
 * Defines a Binder interface with two calls, post and close, each taking one KHttpData, together
 * with the classes that carry those calls between processes. Stub.asInterface turns an IBinder
 * into an IHttpService: it returns the local object when one is registered under DESCRIPTOR, and
 * otherwise wraps the binder in a Proxy. Proxy writes the interface token, a presence flag and the
 * parcelled KHttpData, then makes a blocking transact. On the receiving side, Stub.onTransact
 * checks the token, rebuilds the argument and calls the concrete post or close. A process-wide
 * default implementation in Proxy.sDefaultImpl handles a call when the transaction reports it was
 * not handled.
 */
package com.obnofen.internal.driver.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obnofen.internal.mapcore.KHttpData;

/**
 * Interface that provides Http Engine network service.
 */
public interface IHttpService extends IInterface {
	/**
	 * net service implementation
	 * @param data
	 * @throws RemoteException
	 */
	void post(com.obnofen.internal.mapcore.KHttpData data) throws android.os.RemoteException;
	/**
	 * net data close.
	 * @param data
	 * @throws RemoteException
	 */
	void close(com.obnofen.internal.mapcore.KHttpData data) throws android.os.RemoteException;

	  /**
     * Default implementation for IHttpService.
     */
    public static class Default implements IHttpService {
        /**
         * Each method here is empty, so calls on this class are accepted and dropped.
         */
        @Override
        public void post(com.obnofen.internal.mapcore.KHttpData data) throws android.os.RemoteException {
        }
        @Override
        public void close(com.obnofen.internal.mapcore.KHttpData data) throws android.os.RemoteException {
        }
        @Override
        public IBinder asBinder() {
            // No binder backs this object, so asBinder yields null.
            return null;
        }
    }
    
    /**
    * Local-side IPC implementation stub class.
    */
   public static abstract class Stub extends Binder implements IHttpService {
       /**
        * Both sides must use the same token. Proxy writes it at the head of every request,
        * onTransact enforces it, and asInterface uses it to look up a local implementation.
        */
       private static final String DESCRIPTOR = "com.obnofen.internal.driver.service.IHttpService";
       /**
        * Construct the stub and attach it to the interface.
        */
       public Stub() {
           // Registering under DESCRIPTOR lets queryLocalInterface on this binder return this
           // object, which is how asInterface skips the proxy for callers in the same process.
           this.attachInterface(this, DESCRIPTOR);
       }

       /**
        * Cast an IBinder object into an com.obnofen.internal.driver.service.IHttpService
        * interface, generating a proxy if needed.
        */
       public static IHttpService asInterface(IBinder obj) {
           // A null binder yields null, not a proxy.
           if (obj == null) {
               return null;
           }
           IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
           // A local implementation is returned as is, so its calls run directly with no
           // parcelling.
           if (iin != null && iin instanceof IHttpService) {
               return (IHttpService) iin;
           }
           // A new Proxy is built on each call that reaches here, and every method call on it is
           // parcelled over obj.
           return new Proxy(obj);
       }

       @Override
       public IBinder asBinder() {
           return this;
       }

       @Override
       public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
               throws RemoteException {
           String descriptor = DESCRIPTOR;
           switch (code) {
               // Answers the framework's descriptor query without enforcing a token.
               case INTERFACE_TRANSACTION: {
                   reply.writeString(descriptor);
                   return true;
               }
               case TRANSACTION_post: {
                   // enforceInterface throws a SecurityException when the request's token differs
                   // from DESCRIPTOR, so a mismatched request never reaches post.
                   data.enforceInterface(descriptor);
                   KHttpData _arg0;
                   // The int flag mirrors Proxy: 1 means a KHttpData follows and 0 means the
                   // caller passed null. For example, Proxy.post(null) writes 0, so post here
                   // receives null.
                   if ((0 != data.readInt())) {
                       _arg0 = KHttpData.CREATOR.createFromParcel(data);
                   } else {
                       _arg0 = null;
                   }
                   this.post(_arg0);
                   // This is written only after post returns normally; Proxy's readException reads
                   // it back.
                   reply.writeNoException();
                   return true;
               }
               case TRANSACTION_close: {
                   data.enforceInterface(descriptor);
                   KHttpData _arg0;
                   if ((0 != data.readInt())) {
                       _arg0 = KHttpData.CREATOR.createFromParcel(data);
                   } else {
                       _arg0 = null;
                   }
                   this.close(_arg0);
                   reply.writeNoException();
                   return true;
               }
               default: {
                   // Codes not listed above fall through to Binder's own handling.
                   return super.onTransact(code, data, reply, flags);
               }
           }
       }

       /**
        * Client side: each call builds a fresh request, sends it over mRemote and unpacks the
        * reply.
        */
       static class Proxy implements IHttpService {
           private IBinder mRemote;

           Proxy(IBinder remote) {
               mRemote = remote;
           }

           @Override
           public IBinder asBinder() {
               return mRemote;
           }

           public String getInterfaceDescriptor() {
               return DESCRIPTOR;
           }

           @Override
           public void post(com.obnofen.internal.mapcore.KHttpData data) throws android.os.RemoteException {
               Parcel _data = Parcel.obtain();
               Parcel _reply = Parcel.obtain();
               try {
                   // The token goes first because the receiver's enforceInterface reads it before
                   // anything else.
                   _data.writeInterfaceToken(DESCRIPTOR);
                   if ((data != null)) {
                       _data.writeInt(1);
                       data.writeToParcel(_data, 0);
                   } else {
                       _data.writeInt(0);
                   }
                   // Flags 0 make this a two-way call that waits for the reply. A false result
                   // means the receiver did not handle the code; only then, and only if a default
                   // is registered, does the call go to getDefaultImpl.
                   boolean _status = mRemote.transact(TRANSACTION_post, _data, _reply, 0);
                   if (!_status && getDefaultImpl() != null) {
                       getDefaultImpl().post(data);
                       return;
                   }
                   // Rethrows any exception the remote side recorded in the reply.
                   _reply.readException();
               }
               finally {
                   // Both parcels are recycled on every path, including exceptions and the early
                   // return to the default implementation.
                   _reply.recycle();
                   _data.recycle();
               }
           }
           @Override
           public void close(com.obnofen.internal.mapcore.KHttpData data) throws android.os.RemoteException {
               // Uses the same framing as post, sent under TRANSACTION_close.
               Parcel _data = Parcel.obtain();
               Parcel _reply = Parcel.obtain();
               try {
                   _data.writeInterfaceToken(DESCRIPTOR);
                   if ((data != null)) {
                       _data.writeInt(1);
                       data.writeToParcel(_data, 0);
                   } else {
                       _data.writeInt(0);
                   }
                   boolean _status = mRemote.transact(TRANSACTION_close, _data, _reply, 0);
                   if (!_status && getDefaultImpl() != null) {
                       getDefaultImpl().close(data);
                       return;
                   }
                   _reply.readException();
               }
               finally {
                   _reply.recycle();
                   _data.recycle();
               }
           }
           /**
            * Every Proxy in the process shares this field; it is written only by setDefaultImpl.
            */
           public static IHttpService sDefaultImpl;
       }
       /**
        * Each code is an offset from FIRST_CALL_TRANSACTION. Both sides must map post to +0 and
        * close to +1, or a request reaches the wrong method.
        */
       static final int TRANSACTION_post = (IBinder.FIRST_CALL_TRANSACTION + 0);
       static final int TRANSACTION_close = (IBinder.FIRST_CALL_TRANSACTION + 1);
       /**
        * Returns true only when impl was stored. For example, a first call with a non-null impl
        * returns true, any later call returns false, and a null impl returns false.
        */
       public static boolean setDefaultImpl(IHttpService impl) {
           // Only the first non-null implementation is kept.
           if (Proxy.sDefaultImpl != null) {
               return false;
           }
           if (impl != null) {
               Proxy.sDefaultImpl = impl;
               return true;
           }
           return false;
       }
       public static IHttpService getDefaultImpl() {
           return Proxy.sDefaultImpl;
       }
   }
}
