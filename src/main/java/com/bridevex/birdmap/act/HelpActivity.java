/*
 * Shows the help menu and opens a help detail screen for the chosen topic. initView sets the
 * layout, finds ten topic views and the title bar, and attaches one shared click listener. The
 * listener maps each view id to a number from 1 to 10, and gosub passes that number to
 * HelpSearchActivity under the HELP_FLAG extra. The title bar's back action returns through
 * goBack.
 */
package com.bridevex.birdmap.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class HelpActivity extends BaseActivity implements MineTitleBarLayout.OnBackClickListener {

    private View mSearch;
    private View mNavigation;
    private View mCarLine;
    private View mBusLine;
    private View mOneKeyCall;
    private View mLayer;
    private View mWhereAreYou;
    private View mOfflineMap;
    private View mTermsofservice;
    private View mOtherFunctions;
    private MineTitleBarLayout mTitleBar = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    
    @Override
    protected void handleIntent(Intent intent) {

    }
    
    /**
     * Created along with the activity, so it is already set when onCreate calls initView. Mapping:
     * search 1, navigation 2, carline 3, busline 4, onekeycall 5, layer 6, whereareyou 7,
     * offlinemap 8, otherfunctions 9, termsofservice 10; any other id does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch(v.getId()){
            case R.id.search:
                gosub(1);
                break;
            case R.id.navigation:
                gosub(2);
                break;
            case R.id.carline:
                gosub(3);
                break;
            case R.id.busline:
                gosub(4);
                break;
            case R.id.onekeycall:
                gosub(5);
                break;
            case R.id.layer:
                gosub(6);
                break;
            case R.id.whereareyou:
                gosub(7);
                break;
            case R.id.offlinemap:
                gosub(8);
                break;
            case R.id.otherfunctions:
            	gosub(9);
            	break;
            case R.id.termsofservice:
            	gosub(10);
            	break;
            default:
                break;
            }
            
        }
    };
    
    /**
     * setContentView must come first, because findViewById looks up views in the content view it
     * installs.
     */
    private void initView() {
        setContentView(R.layout.help);
        mSearch = findViewById(R.id.search);
        mNavigation = findViewById(R.id.navigation);
        mCarLine = findViewById(R.id.carline);
        mBusLine = findViewById(R.id.busline);
        mOneKeyCall = findViewById(R.id.onekeycall);
        mLayer = findViewById(R.id.layer);
        mWhereAreYou = findViewById(R.id.whereareyou);
        mOfflineMap = findViewById(R.id.offlinemap);
        mOtherFunctions = findViewById(R.id.otherfunctions);
        mTermsofservice = findViewById(R.id.termsofservice);
        mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        mTitleBar.setOnBackClickListener(this);
        mSearch.setOnClickListener(mClickListener);
        mNavigation.setOnClickListener(mClickListener);
        mCarLine.setOnClickListener(mClickListener);
        mBusLine.setOnClickListener(mClickListener);
        mOneKeyCall.setOnClickListener(mClickListener);
        mLayer.setOnClickListener(mClickListener);
        mWhereAreYou.setOnClickListener(mClickListener);
        mOfflineMap.setOnClickListener(mClickListener);
        mOtherFunctions.setOnClickListener(mClickListener);
        mTermsofservice.setOnClickListener(mClickListener);
    }
    
    /**
     * The flag is the only data put in the intent; the screen is started through
     * startExistingActivity from BaseActivity.
     */
    private void gosub(int flag) {
        Intent intent = new Intent();
        intent.putExtra("HELP_FLAG", flag);
        intent.setClass(this, HelpSearchActivity.class);
        startExistingActivity(intent);
    }

    /**
     * onGoBack goes through back(), so a subclass can override back() to change what the title
     * bar's back action does.
     */
    protected void back() {
        goBack();
    }


    @Override
    public void onGoBack() {
        back();
    }
}
