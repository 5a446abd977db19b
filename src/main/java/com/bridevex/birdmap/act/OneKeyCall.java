/*
 * Places a one-key phone call after forcing a login. start asks CMLoginManager to log in, and only
 * on success shows a confirmation dialog, or calls at once if the user earlier chose not to be
 * asked, then disables the keyguard. The call goes through MultiSimCardSupport to the number from
 * CallPosHelper, after which PhoneProcess is marked as an inside-process one-key call and the
 * start is recorded. The shake flag decides whether the speakerphone is turned on two seconds
 * after a direct call.
 */
package com.bridevex.birdmap.act;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.bridevex.baselib.os.MultiSimCardSupport;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.broadcast.phone.PhoneProcess;
import com.bridevex.birdmap.dm.DmSetting;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.util.CallPosHelper;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;

public class OneKeyCall {
	private Context mContext;
	private Dialog dialog = null;
	static boolean callPos = false;
	/**
	 * Static, so one lock is shared by every instance.
	 */
	public static KeyguardManager.KeyguardLock mKeyguardLock;

	public OneKeyCall(Context appContext) {
		mContext = appContext;
	}

	/**
	 * A failed login is ignored, so neither the dialog nor the call happens.
	 */
	public void start() {
		CMLoginManager.instance().forceLogin(new LoginListener() {
			@Override
			public void onLoginSuccess() {
				startInner();
			}

			@Override
			public void onLoginFailed(LogInStatus status) {
			}
		});
	}

	private void startInner() {
		showOnKeyDiaLog();

		KeyguardManager km = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);
		// The static lock is created once and reused on every successful start.
		if (mKeyguardLock == null) {
			mKeyguardLock = km.newKeyguardLock("Lock");
		}
		mKeyguardLock.disableKeyguard();
	}

	/**
	 * Reports false until the dialog has been built by a first start.
	 */
	public boolean isShowing() {
		if (dialog == null) {
			return false;
		} else {
			return dialog.isShowing();
		}
	}


	/**
	 * The dialog is built once per instance and then reused. Its checkbox starts ticked, so
	 * pressing call stores 1 unless the user unticks it.
	 */
	private void showOnKeyDiaLog() {
		if (dialog == null) {
			dialog = new Dialog(mContext,R.style.dialog) {
				@Override
				public void onBackPressed() {
					super.onBackPressed();
				}
			};
			dialog.setContentView(R.layout.onekeydown_dialog_layout);
			final CheckBox isShowNextTime = (CheckBox) dialog.findViewById(R.id.onekeydown_checkbox);
			isShowNextTime.setChecked(true);
			Button btn_call = (Button) dialog.findViewById(R.id.call);
			btn_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MapActivity.isFromCall = true;
					dialog.dismiss();
					if (isShowNextTime.isChecked()){
						// 1: do not show the confirmation dialog again
						DmSetting.instance(mContext.getApplicationContext()).setOneKeyDownDialog(1);
					}

					MultiSimCardSupport.instance().makePhoneCall(CallPosHelper.getCallNumberStart(),  mContext);
					PhoneProcess.getIntance().setOneKeyType(PhoneProcess.OneKeyType.INSIDE_PROCESS);
					QualityMonitoringRecorder.instance().recordOneKeyStart();
				}
			});

		}

		
		// This user action is recorded on every attempt, whether or not the dialog is shown.
		MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION113);
		
		// Any value other than 1 shows the dialog. Only this direct path may turn on the speaker;
		// the dialog's call button never does.
		if (DmSetting.instance(mContext.getApplicationContext()).getOneKeyDownDialog() != 1) {
			dialog.show();
			return;
		} else {
			MultiSimCardSupport.instance().makePhoneCall(CallPosHelper.getCallNumberStart(),  mContext);
			PhoneProcess.getIntance().setOneKeyType(PhoneProcess.OneKeyType.INSIDE_PROCESS);
			QualityMonitoringRecorder.instance().recordOneKeyStart();
			if(isShacke()){
				openSpeaker();
			}
			return;
		}

		
	}


	/**
	 * Posts to the main looper and runs 2000 ms later. It turns the speaker on, raises voice-call
	 * volume to its maximum, and ignores any exception this throws.
	 */
	public void openSpeaker(){
		Handler mhandler = new Handler(Looper.getMainLooper());
		mhandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try
				{
			        AudioManager audioManager = (AudioManager) mContext
			                .getSystemService(Context.AUDIO_SERVICE);
			        if (!audioManager.isSpeakerphoneOn())
			        {
			            audioManager.setSpeakerphoneOn(true);
			        }
					audioManager.setStreamVolume(
			                AudioManager.STREAM_VOICE_CALL,
			                audioManager
			                        .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
			                8);
				}
				catch (Exception e)
				{
				}
				
			}
		}, 2*1000);
	}
	

	/**
	 * Defaults to false, so the speaker stays off unless setShake(true) is called before start.
	 */
	private boolean mbShake = false;

	public void setShake(boolean bShake)
	{
		mbShake = bShake;
	}

	public boolean isShacke()
	{
		return mbShake;
	}
	
}
