/*
 * Hosts a PlasmaView full screen and drives a native video stream through that view's static
 * methods. onCreate reads connection settings from the launching intent, onResume hands them to
 * initvideoparams and starts the stream, and onPause or the back key stop it. screenWidth and
 * screenHeight are refreshed on creation and on each configuration change.
 */
package com.example.test1;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;

public class MainActivity extends Activity 
{
	/**
	 * Read by PlasmaView.onDraw, which stretches every decoded frame to this size.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	public String ip = "";
	public String port = "";
	public String userName = "";
	public String password = ""; 
	public String id = "";
	
	public Long portNumber;
	public Long idNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(new PlasmaView(this));
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		readExtras(this.getIntent().getExtras());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();	
		PlasmaView.stopvideo();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
				
		Display display = this.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// portNumber and idNumber unbox to long here, so readExtras must already have run in
		// onCreate.
		PlasmaView.initvideoparams(ip, portNumber, idNumber, userName, password);
		PlasmaView.startvideo();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();		
	}
	
	/**
	 * Expects string extras "ip", "id", "port", "name" and "password"; id and port must be decimal
	 * text, since Long.parseLong throws NumberFormatException otherwise.
	 */
	public void readExtras(Bundle extra) {
		ip = extra.getString("ip");
		id = extra.getString("id");
		port = extra.getString("port");
		userName = extra.getString("name");
		password = extra.getString("password");	
		idNumber = Long.parseLong(id);
		portNumber = Long.parseLong(port);
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Stops the stream before finishing and returns true, so the back press is not handled
		// again by the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			PlasmaView.stopvideo();
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
