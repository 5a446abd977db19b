/*
 * Shows a network-error screen with three choices: open system settings, retry or quit. A caller
 * passes a key in the NETEXCEPTIONNOTIFIER extra, and the activity fetches the matching
 * NetExceptionSync.Notifier from DmDataStorage to report the choice. Retry calls onRetry and
 * closes this screen; quitting calls onCanceled and restarts MapActivity with exit extras. Without
 * a key or stored notifier, the buttons still work and nothing is reported.
 */
package com.bridevex.birdmap.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dm.DmDataStorage;
import com.bridevex.birdmap.net.msp.NetExceptionSync;
import com.bridevex.minimap.MapActivity;

public class NetExceptionActivity extends Activity {
    public static final String NETEXCEPTIONNOTIFIER = "netExceptionNotifier";
    /**
     * Stays null when no key is passed; every use checks for null first.
     */
    private NetExceptionSync.Notifier mNetExceptionNotifier = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        quitSoft();
    }

    /**
     * A null intent or a missing extra leaves the notifier null; the stored object is cast without
     * a type check.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String key = intent.getStringExtra(NETEXCEPTIONNOTIFIER);
            if (key != null) {
                mNetExceptionNotifier = (NetExceptionSync.Notifier) DmDataStorage.getInstance().getData(key);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.net_exception_tip);
        findViewById(R.id.net_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSettingActivity();
            }
        });
        // Reports the retry to the notifier, if any, then closes only this screen.
        findViewById(R.id.retry_token).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNetExceptionNotifier != null) {
                    mNetExceptionNotifier.onRetry();
                }
                NetExceptionActivity.this.finish();
            }
        });
        findViewById(R.id.exit_soft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitSoft();
            }
        });
    }

    /**
     * Opens the general system settings screen on top of this activity, which stays in place
     * beneath it.
     */
    private void goSettingActivity() {
        Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(settingIntent);
    }

    /**
     * Shared by the exit button and the back press: tells the notifier the user gave up, then
     * hands control to MapActivity.
     */
    private void quitSoft() {
        if (mNetExceptionNotifier != null) {
            mNetExceptionNotifier.onCanceled();
        }
        toActivityForExit();
    }

    private void toActivityForExit() {
        String activityName = null;
        activityName = MapActivity.class.getName();

        // CLEAR_TOP with SINGLE_TOP reuses a running MapActivity and removes activities above it;
        // the extras mark this request for MapActivity.
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("toHome", true);
        intent.putExtra("RegisterActivity", "RegisterActivity_Exit_App");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra("dataChanged", true);
        intent.putExtra("pushToStack", true);
        startActivity(intent);
    }
}
