/*
 * Screen for a phone number passed in the phoneSend extra; it offers to dial that number or to go
 * back with it. onCreate closes the screen at once when the extra is missing, and otherwise builds
 * the view. Dialing needs CALL_PHONE: when requestIfNotGranted returns true, the call waits for
 * onRequestPermissionsResult, which dials only if no permission was denied.
 */
package com.bridevex.birdmap.act;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class WaitingGrant extends BaseActivity implements View.OnClickListener ,
        MineTitleBarLayout.OnBackClickListener {
    /**
     * Request code that ties the CALL_PHONE request to its branch in onRequestPermissionsResult.
     */
    private static final int REQUEST_PHONE_STATE = 1;
    MineTitleBarLayout  mTitleBar= null;
    private View call = null;
    private View reCall = null;
    private TextView tv = null;
    /**
     * Replaced in onCreate by the phoneSend value before initView creates any button that reads
     * it.
     */
    String phoneNum = "00000000000";

    @Override
    protected void handleIntent(Intent intent) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing bundle and a missing key both lead to closing the screen; any other value is
        // turned into text with toString.
        Object obj = bundle == null ? null : bundle.get("phoneSend");
        if (obj ==  null) {
            goBack();
            return;
        } else {
            phoneNum = obj.toString();
        }
        initView();

    }

    public void initView() {

        // Keeps the screen from turning off while this activity's window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.waiting_grant);
        mTitleBar =(MineTitleBarLayout ) findViewById(R.id.titlebar);
        mTitleBar.setOnBackClickListener(this);

        call = findViewById(R.id.call);
        if (null != call) {
            call.setOnClickListener(this);
        }

        reCall = findViewById(R.id.re_call);
        if (null != reCall) {
            reCall.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String dailPhone = "";
        if (v == call) {
            dailPhone = phoneNum;
            String [] permiss = new String[]{
                    Manifest.permission.CALL_PHONE,
            };
            if (PermissionRequestor.requestIfNotGranted(this, permiss, REQUEST_PHONE_STATE)) {

            } else {
                // Permission already held: dial the number now with ACTION_CALL and a tel: URI.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dailPhone)));
            }
        } else if (v == reCall) {
            intent = new Intent();
            intent.putExtra("phone", phoneNum);
            // Returns RESULT_CANCELED with the number under the phone key, so the caller gets the
            // number back together with the cancel.
            setResult(RESULT_CANCELED, intent);
            goBack();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        String dailPhone = phoneNum;
        switch (requestCode) {
            case REQUEST_PHONE_STATE: {
                // Dials only when PermissionChecker finds no denied entry in grantResults;
                // otherwise it shows a toast and stays on this screen.
                if (!PermissionChecker.hasDeniedPermission(grantResults)) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dailPhone)));
                } else {
                    Toast.makeText(this, R.string.no_call_phone_permssion,Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }
}
