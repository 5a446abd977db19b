/*
 * Builds a request screen from R.layout.activity_request with a go button, an info text and a
 * leave button, plus an options menu. Pressing leave unregisters requestTask from the shared
 * BusLineRemindManager instance, and the settings menu item shows a short toast.
 */
package com.obdetra.jalnovio.Tester;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.busline.BusLineRemindManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Future;

@SuppressLint("NewApi")
public class RequestActivity extends Activity {

	Button goButton = null;
	private TextView infoText = null;
	
	Deque<Future<?>> pendingTasks = new ArrayDeque<Future<?>>();
	
	IHttpTask requestTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request);
		goButton = (Button) findViewById(R.id.go_request);
		infoText = (TextView)findViewById(R.id.txt_info);
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});
		
		View leaveButton = findViewById(R.id.leave_request);
		leaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Runs on each click, so it passes whatever requestTask holds at that moment.
				BusLineRemindManager.instance().unRegisterTask(requestTask);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.request, menu);
		// Returning true makes the inflated menu appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			Toast.makeText(this, "Setting ???", Toast.LENGTH_SHORT).show();
			// Returning true marks the click as handled so the superclass does not process it.
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

}
