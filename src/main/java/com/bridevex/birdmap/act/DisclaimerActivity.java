/*
 * Shows the disclaimer text, rendered from an HTML string resource, with accept and decline
 * buttons. Accepting writes the disclaimer and show-next-time settings, clears the first-start
 * flag if it is set, then starts MapActivity with this activity's own intent and finishes.
 * Declining, or pressing back, resets the relevant flags or finishes the activity and then kills
 * the whole process.
 */
package com.bridevex.birdmap.act;

import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.DisclaimerConfig;
import com.bridevex.birdmap.config.ShowNextTimeConfig;
import com.bridevex.minimap.MapActivity;

public class DisclaimerActivity extends FragmentActivity implements View.OnClickListener {
    private View mBtYes;
    private View mBtNo;
    CheckBox mShowNextTimeBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer);

        TextView msgTextView = (TextView) findViewById(R.id.textDialog);
        msgTextView.setText(Html.fromHtml(getString(R.string.body_dial)));

        mBtYes = findViewById(R.id.btYes);
        mBtYes.setOnClickListener(this);

        mBtNo = findViewById(R.id.btNo);
        mBtNo.setOnClickListener(this);
        mShowNextTimeBox = (CheckBox) findViewById(R.id.showNextTime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btYes:
                // Accepting stores false here, while declining stores true.
                DisclaimerConfig.instance().setConfig(false);

                // A checked box stores false and an unchecked box stores true, so the value is the
                // inverse of the box.
                if (mShowNextTimeBox.isChecked()) {
                    ShowNextTimeConfig.instance().setConfig(false);
                } else {
                    ShowNextTimeConfig.instance().setConfig(true);
                }
                AutoNaviSettingConfig config = AutoNaviSettingConfig.instance();
                if(config.isFirstStartThisVersion(true)){
                    //不改动setCMCCLeaded, only setFirstStartThisVersion false
                    config.setFirstStartThisVersion(false);
                }
                goToMapAct();
                finish();
                break;

            case R.id.btNo:
                AutoNaviSettingConfig.instance().setCMCCLeaded(false);
                DisclaimerConfig.instance().setConfig(true);
                killMe();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the process is then killed, so the app does not
        // continue behind the disclaimer.
        super.onBackPressed();
        killMe();
    }

    private void goToMapAct() {
        // Reuses the launching intent with only its target class changed, so its action and extras
        // carry over to MapActivity.
        startActivity(getIntent().setClass(this, MapActivity.class));
    }

    private void killMe() {
        // Ends the whole app process, not just this activity.
        Process.killProcess(Process.myPid());
    }
}
