/*
 * Alert activity for bus tips. Each intent carrying a serialized BusLineBean shows one dialog
 * through DialogUtil, then wakes the device with screen, vibration and sound. Dialogs are tracked
 * in mDialogList, and the activity finishes once the last tracked one is dismissed. onDestroy
 * dismisses any dialog still showing and releases the wake and keyguard locks.
 */
package com.bridevex.minimap.busline;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.WindowManager;

import com.bridevex.minimap.MapPageActivity;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BusTipDialog extends BaseActivity {

	/**
	 * Extras key under which BusLineRemindManager stores the serializable bean.
	 */
	public static final String BUNDLE_BUSBEAN = "BusTipDialog.busbean";
	public static final int DEFAULT_CLOSE_DELAY = 60*1000;
	/**
	 * Action broadcast each time a tip dialog is dismissed.
	 */
	public static final String BROADCAST_NOMORE = "BusTipDialog.nomoretip";
	private final Logger mTipLogger = LoggerFactory.getLogger(BusTipDialog.class);
	/**
	 * Open dialogs; the activity finishes when this becomes empty.
	 */
	private List<Dialog> mDialogList = new ArrayList<Dialog>();
	private PowerManager.WakeLock mWakeLock;
	private KeyguardManager.KeyguardLock mKeyguardLock;
	
	
	private DialogUtil.OnBusTipDialogDismiss mBusTipDialogDismissListenner = new DialogUtil.OnBusTipDialogDismiss(){

		@Override
		public void onDismiss(DialogInterface dia,Dialog dialog) {
			sendBroadcast(new Intent(BROADCAST_NOMORE));
			// Dialogs missing from the list get only the broadcast, so dismissing an untracked
			// dialog never finishes the activity.
			if(-1< mDialogList.indexOf(dialog)){
				mDialogList.remove(dialog);
				if(0 == mDialogList.size()){
					finish();					
					
				}
			}
			
		}

		@Override
		public void onMore() {
			Intent it = new Intent(BusTipDialog.this, MapPageActivity.class);
			Bundle data = new Bundle();
			// Opens the map page with the value 5 under this key.
			data.putInt("MapActivity.mapmode", 5);
			it.putExtras(data);
			startActivity(it);
		}

	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flags are set before any dialog so that the alert shows over the lock screen
		// and turns the screen on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		Bundle bundle = getIntent().getExtras();
		// Without extras there is no dialog, vibration or sound.
		if(bundle==null) return;
		Dialog dialog = DialogUtil.showBusTipDilaog(this,(BusLineBean)(bundle.getSerializable(BUNDLE_BUSBEAN)), mBusTipDialogDismissListenner);
		mTipLogger.debug("make tip ->"+bundle.getSerializable(BUNDLE_BUSBEAN).toString());
		if(dialog!=null) mDialogList.add(dialog);
		makeNotice();
	}

	
	private void makeNotice(){
		makeScreenOpenOn();
		makeVibrate();
		makeRingAlert();
	}
	
	
	/**
	 * An intent delivered to an existing instance adds another dialog to the list and repeats the
	 * wake-up, vibration and sound.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if(bundle==null) return;
		Dialog dialog = DialogUtil.showBusTipDilaog(this, (BusLineBean)(bundle.getSerializable(BUNDLE_BUSBEAN)), mBusTipDialogDismissListenner);
		mTipLogger.debug("make tip ->"+bundle.getSerializable(BUNDLE_BUSBEAN).toString());
		if(dialog!=null) mDialogList.add(dialog);
		
		makeNotice();
	}

	public void makeVibrate(){
		Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// Waits 300 ms and then vibrates 600 ms, three times, about 2.7 s in total.
		long[] pattern = {300,600,300,600,300,600};
		vibrator.vibrate(pattern, -1);           
		//循环，-1不重复，0一直震动  
	}
	
	public void makeRingAlert(){
		// Uses the default notification sound; nothing plays if none can be resolved.
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(this, notification);
		if(r!=null) r.play();
	}
	
	
	public void makeScreenOpenOn(){
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);  
		KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);  
		// Forces the screen on at full brightness; one lock is reused across alerts.
		if(mWakeLock==null){
			mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "tiplock");
			// Not reference counted, so each alert may acquire it again and a single release in
			// onDestroy frees it.
			mWakeLock.setReferenceCounted(false);
		}
		mWakeLock.acquire();
		// The keyguard lock is created once and disabled on every alert; onDestroy re-enables it.
		if(mKeyguardLock==null) mKeyguardLock = km.newKeyguardLock("tiplock");  
		//解锁  
		mKeyguardLock.disableKeyguard();
	}

	@Override
	protected void handleIntent(Intent intent) {
	}
	
	@Override
	protected void onDestroy() {
		// Open dialogs are dismissed here so their windows do not outlive the activity.
		for(Dialog d: mDialogList){
			if(d!=null){
				if(d.isShowing()){
					d.dismiss();
				}
			}
		}
		if(mWakeLock!=null && mWakeLock.isHeld()) mWakeLock.release();
		if(mKeyguardLock!=null) mKeyguardLock.reenableKeyguard();
		super.onDestroy();
	}
}
