/*
 * Displays the service terms page: initializeView finds the service_text view in the given root
 * and fills it with the service content string, parsed as HTML.
 */
package com.bridevex.birdmap.act;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

public class AboutServiceFragment extends BaseFragment{
    public static final String TAG = "AboutServiceFragment";
    private TextView mTxt;

    public static AboutServiceFragment instance(){
        return new AboutServiceFragment();
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        mTxt = (TextView) rootView.findViewById(R.id.service_text);
        // Parsing the resource as HTML keeps its markup as formatting rather than as visible tags.
        mTxt.setText(Html.fromHtml(getString(R.string.aboute_service_content)));
    }

    @Override
    public int getLayoutResource() {
        return R.layout.about_service_layout;
    }
}
