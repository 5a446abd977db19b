/*
 * Bound service that listens for phone call state while it exists and turns each change into an
 * app broadcast. The listener is registered in onCreate and removed in onDestroy. The binder gives
 * local clients the service instance.
 */
package com.bridevex.minimap.navi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneListenerService extends Service {
	/**
	 * Set on ringing or off-hook and cleared on idle, so the idle broadcast goes out only after
	 * one of those states.
	 */
	private boolean mIsring=false;
	private MyBinder myBinder=new MyBinder();
	private MyPhoneStateListener mPhoneStateListener;
	
	@Override
	public void onCreate() {
		super.onCreate();
		TelephonyManager telephonyManager=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mPhoneStateListener=new MyPhoneStateListener();
		telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	@Override
	public void onDestroy() {
		TelephonyManager telephonyManager=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Unregisters the same listener object so the system stops calling it after the service is
		// destroyed.
		telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return this.myBinder;
	}
	
	public class MyBinder extends Binder{
		public PhoneListenerService getService(){
			return PhoneListenerService.this;
		}
	}
	
	class MyPhoneStateListener extends PhoneStateListener{

		private MyPhoneStateListener() {
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// The system may report idle when listening starts; the flag keeps that first
				// report from sending a broadcast.
				if(mIsring){
					Intent me=new Intent();
					me.setAction("com.bridevex.minimap.navi.NaviPlayer.IDLE");
					sendBroadcast(me);
				}
				mIsring=false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Intent intent=new Intent();
				intent.setAction("com.bridevex.minimap.navi..NaviPlayerOFFHOOK");
				sendBroadcast(intent);
				mIsring=true;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Intent intent2=new Intent();
				intent2.setAction("com.bridevex.minimap.navi.NaviPlayer.RINGING");
				sendBroadcast(intent2);
				mIsring=true;
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
}
