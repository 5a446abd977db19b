/*
 * Shows a no-title dialog asking the user to turn on location, with an underlined link to the
 * system location settings and a cancel button. While the fragment exists, a receiver listens for
 * location-provider changes. It closes the dialog on its own once GPS is on, so the user does not
 * have to come back and cancel. The receiver is registered in onCreate and unregistered in
 * onDestroy, both through the host activity, so the two calls must stay paired on the same
 * activity.
 */
package com.bridevex.birdmap.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapStatic;

public class GpsIsOpenFragment extends DialogFragment implements View.OnClickListener{

	public static final String TAG_FRAGMENT = "GpsIsOpenFragment";
	private TextView mGpsHere;
	private TextView mGpsCancel;

	GpsIsOpenReceiver mGpsStateChangReceiver;

	public static GpsIsOpenFragment newInstance(){
        return new GpsIsOpenFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,R.style.gps_dialog_fragment);
		// Registering here, not in a view callback, keeps the receiver alive for the fragment's
		// whole life, including while the user is in the settings screen.
		registerBroadcast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterBroadcast();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the dialog window supplies the layout.
		return inflater.inflate(R.layout.gpsopen,null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		InitListener();
	}

	private void initView(View view){
		mGpsHere = (TextView)view.findViewById(R.id.gps_here);
		// setFlags replaces all existing paint flags with just the underline flag.
		mGpsHere.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		mGpsCancel = (TextView)view.findViewById(R.id.gps_cancel);
	}
	private void InitListener(){
		mGpsHere.setOnClickListener(this);
		mGpsCancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int ID = v.getId();
		switch (ID){
			case R.id.gps_here:
				goToGpsSetting();
				break;
			case R.id.gps_cancel:
				dismiss();
				break;
		}
	}

	/**
	 * Only opens the settings screen. The dialog stays up until the receiver sees GPS enabled or
	 * the user cancels.
	 */
	private void goToGpsSetting(){
		Intent callGPSSettingIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		getActivity().startActivity(callGPSSettingIntent);

	}
	private void registerBroadcast(){
		mGpsStateChangReceiver = new GpsIsOpenReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.location.PROVIDERS_CHANGED");
		getActivity().registerReceiver(mGpsStateChangReceiver,intentFilter);
	}

	private void unRegisterBroadcast(){
        getActivity().unregisterReceiver(mGpsStateChangReceiver);
	}


    class GpsIsOpenReceiver extends BroadcastReceiver {

		private GpsIsOpenReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is closed only when a provider change leaves GPS on; turning some other
			// provider on or off keeps it open. dismissAllowingStateLoss is used because the
			// broadcast can arrive while the activity is stopped in the settings screen, after its
			// state has been saved.
			if (intent.getAction() != null && intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
				if (MapStatic.isGpsOpen(getActivity())) {
					dismissAllowingStateLoss();
				}
			}
		}
    }
}
