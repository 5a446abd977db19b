/*
 * A static page fragment that fills one text view with a string resource parsed as HTML, so tags
 * in the text render as styling.
 */
package com.bridevex.birdmap.act;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

public class AboutSecretFragment extends BaseFragment{
    public static final String TAG = "AboutSecretFragment";

    private TextView mTxt;

    public static AboutSecretFragment instance(){
        return new AboutSecretFragment();
    }


    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        mTxt = (TextView) rootView.findViewById(R.id.secret_text);
        // Html.fromHtml turns markup in the resource into spans; plain setText would show the tags
        // as literal text.
        mTxt.setText(Html.fromHtml(getString(R.string.aboute_secret_content)));

    }

    @Override
    public int getLayoutResource() {
        return R.layout.aboute_secret_layout;
    }
}
