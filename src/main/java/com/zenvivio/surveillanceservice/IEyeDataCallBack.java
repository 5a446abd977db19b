package com.zenvivio.surveillanceservice;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zenvivio.entity.geo.EyeLocation;

import java.util.List;

/**
 * Callback of the road camera service: cameras near the driver, the camera ahead, and voice
 * prompts. The service runs in the app's process, so the binder is used directly.
 */
public interface IEyeDataCallBack extends IInterface {

    void onNearByData(List<EyeLocation> list) throws RemoteException;

    void onCurData(EyeLocation location) throws RemoteException;

    void onStopVoice() throws RemoteException;

    void onPlayVoice(String text) throws RemoteException;

    abstract class Stub extends Binder implements IEyeDataCallBack {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
