/*
 * Declares the calls the camera service accepts. Stub registers an implementation on its binder
 * under DESCRIPTOR, and asInterface turns a binder back into the interface by looking up that
 * local registration.
 */
package com.zenvivio.surveillanceservice;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the road camera service (bound in the app's own process).
 */
public interface IEyedataService extends IInterface {

    void reportLocation(Location location) throws RemoteException;

    void sendNaviMessage(String msg) throws RemoteException;

    void sendRouteInfo(String routeinfo) throws RemoteException;

    void sendTrackId(String trackId) throws RemoteException;

    boolean isEyeDataRunning() throws RemoteException;

    void sendCommand(String command) throws RemoteException;

    void pauseEyeData() throws RemoteException;

    void resumeEyeData() throws RemoteException;

    boolean isNearbyEnabled() throws RemoteException;

    void registerCallback(IEyeDataCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements IEyedataService {
        private static final String DESCRIPTOR = "com.zenvivio.surveillanceservice.IEyedataService";

        public Stub() {
            // Registers this object so that queryLocalInterface with DESCRIPTOR returns it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEyedataService asInterface(IBinder binder) {
            // A null binder gives null, and a binder with no local interface under DESCRIPTOR also
            // yields null.
            return binder == null ? null : (IEyedataService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
