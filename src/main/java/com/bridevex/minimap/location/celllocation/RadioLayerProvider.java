/*
 * Provides a process-wide singleton that registers one PhoneStateListener while at least one
 * notifier is registered, and passes each callback on to every notifier. It keeps a single
 * RadioData and a single CdmaData, updates them in place and hands over those same objects each
 * time, so a notifier that keeps a reference sees later changes. Before each cell update the
 * operator codes are copied into both objects. A signal-strength change fills whichever object
 * matches the type of the last cell location seen.
 */
package com.bridevex.minimap.location.celllocation;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the phone's serving cell and signal strength and tells its notifiers: type 1 for a new
 * cell, 2 for a new signal strength, with RadioData (GSM) or CdmaData.
 */
public class RadioLayerProvider {
	private static RadioLayerProvider sInstance;
	private final TelephonyManager mTelephony;
	/**
	 * Copy-on-write lets the listener callbacks iterate while notifiers are added or removed,
	 * without a ConcurrentModificationException.
	 */
	private final List<RadioLayerNotify> mNotifiers = new CopyOnWriteArrayList<RadioLayerNotify>();
	private final RadioData mRadio = new RadioData();
	private final CdmaData mCdma = new CdmaData();
	/**
	 * Follows the type of the last cell location and is false until one arrives, so a strength
	 * reported earlier is treated as GSM.
	 */
	private boolean mCdmaPhone;

	private final PhoneStateListener mListener = new PhoneStateListener() {
		@Override
		public void onCellLocationChanged(CellLocation location) {
			readOperator();
			if (location instanceof CdmaCellLocation) {
				CdmaCellLocation c = (CdmaCellLocation) location;
				mCdmaPhone = true;
				mCdma.systemId = c.getSystemId();
				mCdma.networkId = c.getNetworkId();
				mCdma.baseStationId = c.getBaseStationId();
				mCdma.baseStationLatitude = c.getBaseStationLatitude();
				mCdma.baseStationLongitude = c.getBaseStationLongitude();
				for (RadioLayerNotify n : mNotifiers)
					n.onStateChange(mCdma, 1);
			} else if (location instanceof GsmCellLocation) {
				GsmCellLocation g = (GsmCellLocation) location;
				mCdmaPhone = false;
				mRadio.locationAreaCode = g.getLac();
				mRadio.cellId = g.getCid();
				for (RadioLayerNotify n : mNotifiers)
					n.onStateChange(mRadio, 1);
			}
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			if (mCdmaPhone) {
				mCdma.strength = signalStrength.getCdmaDbm();
				for (RadioLayerNotify n : mNotifiers)
					n.onStateChange(mCdma, 2);
			} else {
				int asu = signalStrength.getGsmSignalStrength();
				// GSM ASU 0-31 becomes dBm as -113 + 2 * ASU, e.g. 10 gives -93; 99 means unknown
				// and is stored as 0.
				mRadio.signalStrength = asu == 99 ? 0 : -113 + 2 * asu;
				for (RadioLayerNotify n : mNotifiers)
					n.onStateChange(mRadio, 2);
			}
		}
	};

	public static synchronized RadioLayerProvider getInst(Context context) {
		// Keeps the application context when there is one, so the long-lived singleton does not
		// hold on to an activity.
		if (sInstance == null)
			sInstance = new RadioLayerProvider(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return sInstance;
	}

	private RadioLayerProvider(Context context) {
		mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private void readOperator() {
		String op = mTelephony == null ? null : mTelephony.getNetworkOperator();
		// Operator text is the three-digit MCC followed by the MNC, e.g. "46000" gives 460 and 0;
		// shorter or null text leaves both codes unchanged.
		if (op != null && op.length() >= 5) {
			try {
				mRadio.mobileCountryCode = mCdma.mobileCountryCode = Integer.parseInt(op.substring(0, 3));
				mRadio.mobileNetworkCode = mCdma.mobileNetworkCode = Integer.parseInt(op.substring(3));
			} catch (NumberFormatException e) {
				// an operator without digits leaves the codes as they were
			}
		}
	}

	/**
	 * Listening starts with the first notifier and stops with the last.
	 */
	public synchronized void registerRilNotifier(RadioLayerNotify notify) {
		if (notify == null || mNotifiers.contains(notify))
			return;
		mNotifiers.add(notify);
		// Only the first notifier starts listening, so the listener is not registered twice.
		if (mNotifiers.size() == 1 && mTelephony != null) {
			try {
				mTelephony.listen(mListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			} catch (SecurityException e) {
				// without location permission no cell changes arrive
			}
		}
	}

	public synchronized void unregisterRilNotifier(RadioLayerNotify notify) {
		// Stops listening only if this notifier was registered and was the last one; an unknown
		// notifier changes nothing.
		if (mNotifiers.remove(notify) && mNotifiers.isEmpty() && mTelephony != null)
			mTelephony.listen(mListener, PhoneStateListener.LISTEN_NONE);
	}
}
