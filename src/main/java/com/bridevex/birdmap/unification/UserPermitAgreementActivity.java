/*
 * Shows the user permit agreement: a title bar whose back action finishes the activity, and a
 * scroll view whose TextView is filled from an HTML string resource. initView stretches the scroll
 * view to the display size before setting the text.
 */
package com.bridevex.birdmap.unification;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;

public class UserPermitAgreementActivity extends FragmentActivity implements MineTitleBarLayout.OnBackClickListener{

    private ScrollView mScrollView;
    private TextView mTextContract;
    private MineTitleBarLayout mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
    }

    /**
     * Sets the scroll view to the full default display width and height in pixels. The cast
     * requires its parent to be a RelativeLayout.
     */
    private void setScrollviewdimen(){

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams  = (RelativeLayout.LayoutParams)
                mScrollView.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;
        mScrollView.setLayoutParams(layoutParams);
    }

    private void initView() {
        mTitle = (MineTitleBarLayout)findViewById(R.id.titlebar);
        mTitle.setOnBackClickListener(this);

        mTextContract = (TextView) findViewById(R.id.text_contract);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);

        setScrollviewdimen();

        // Html.fromHtml turns the resource's markup into styled spans before display.
        mTextContract.setText(Html.fromHtml(getString(R.string.permit_agreement_content)));
    }

    @Override
    public void onGoBack() {
        finish();
    }
}
