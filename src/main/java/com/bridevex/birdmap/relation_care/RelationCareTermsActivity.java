/*
 * Shows the relation-care terms from a bundled HTML asset in a WebView. When launched through
 * openMe with needCheck true, it also shows agree and decline buttons plus a never-show option.
 * Agreeing stores whether the terms should be shown again and returns RESULT_OK; declining or the
 * title bar back returns RESULT_CANCELED.
 */
package com.bridevex.birdmap.relation_care;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.RelationTermShowConfig;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.base.FragmentRouterActivity;

public class RelationCareTermsActivity extends FragmentRouterActivity implements View.OnClickListener {

    private static final String BUNDLE_KEY_CTRL = "RelationCareTerms.ctrl";
    /**
     * Started for a result with request code 103, which the caller sees in onActivityResult.
     */
    public static final void openMe(Activity activity, boolean needCheck) {
        Intent intent = new Intent(activity, RelationCareTermsActivity.class);
        intent.putExtra(BUNDLE_KEY_CTRL, needCheck);
        activity.startActivityForResult(intent, 103);
    }

    private MineTitleBarLayout mTitlebar;

    private View mWraperButtons;
    private View mWrapperNever;
    private CheckBox mCkbNever;

    private TextView mNoButton;
    private TextView mYesButton;

    private WebView mWebView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationcare_term);
        initView();
    }

    private void initView() {
        mWraperButtons = findViewById(R.id.term_agreeshowlinear);
        mWrapperNever = findViewById(R.id.term_never);


        mCkbNever = (CheckBox) findViewById(R.id.ckbox_term);
        mYesButton = (TextView) findViewById(R.id.term_yes);
        mYesButton.setOnClickListener(this);


        mNoButton = (TextView) findViewById(R.id.term_no);
        mNoButton.setOnClickListener(this);



        mWebView = (WebView) findViewById(R.id.webview);
        mTitlebar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        mTitlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                exit();
            }
        });

        mWrapperNever.setOnClickListener(this);


        // The buttons and the never row are made visible only here; when the extra is missing
        // checkShow returns false and their layout visibility is left as it is.
        if (checkShow()) {
            mWraperButtons.setVisibility(View.VISIBLE);
            mWrapperNever.setVisibility(View.VISIBLE);
        }

        mWebView.loadUrl("file:///android_asset/relation_care/relation_care_items.html");


    }

    private boolean checkShow() {
        return getIntent().getBooleanExtra(BUNDLE_KEY_CTRL,false);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.term_no:
                exit();
                break;
            case R.id.term_yes:
                // The stored config is the inverse of the checkbox: an unchecked box saves true
                // and a checked one saves false, before the activity returns RESULT_OK.
                final boolean never = mCkbNever.isChecked();
                RelationTermShowConfig.getInstance().setConfig(!never);
                agree();
                break;
            case R.id.term_never:
                // Tapping anywhere on the never row toggles the checkbox, so the whole row works
                // as its tap target.
                mCkbNever.setChecked(!mCkbNever.isChecked());
                break;
            default:
                break;
        }
    }

    private void agree() {
        setResult(RESULT_OK);
        finish();
    }

    private void exit() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
