/*
 * Confirmation page that finishes with RESULT_OK when the notice button is tapped and with
 * RESULT_CANCELED when the title bar's back is used.
 */
package com.bridevex.birdmap.relation_care;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.base.FragmentRouterActivity;

public class RelationCareNoticeActivity extends FragmentRouterActivity {
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationcare_noticepage);
        findViewById(R.id.notice_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // setResult comes before finish so the caller's onActivityResult receives this
                // code.
                setResult(RESULT_OK);
                finish();
            }
        });
        ((MineTitleBarLayout)findViewById(R.id.titlebar)).setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
