/*
 * A fragment that shows a cancellation description passed in through its arguments, under a title
 * bar whose back button calls goBack. newInstance stores the text under a private key, and
 * initializeView reads it back into the text view, leaving the layout's own text when the key is
 * absent.
 */
package com.bridevex.birdmap.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

public class CancelOrderDescriptionFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener {

    public static String TAG_FRAGMENT = "CancelOrderDescriptionFragment";

    private static final String BUNDLE_CANCEL_ORDER_DES = "bundle_cancel_order_des";

    /**
     * Use this factory rather than the constructor, because initializeView reads the text only
     * from the arguments bundle set here.
     */
    public static CancelOrderDescriptionFragment newInstance(String cancelOrderDescription) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_CANCEL_ORDER_DES,cancelOrderDescription);
        CancelOrderDescriptionFragment fragment = new CancelOrderDescriptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        MineTitleBarLayout mTitleBar = (MineTitleBarLayout) view.findViewById(R.id.cancel_order_title_bar_layout);
        mTitleBar.setOnBackClickListener(this);
        TextView mText = (TextView) view.findViewById(R.id.cancel_order_des);
        Bundle arg = getArguments();
        if (arg != null && arg.containsKey(BUNDLE_CANCEL_ORDER_DES)){
            mText.setText((String)arg.get(BUNDLE_CANCEL_ORDER_DES));
        }
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_cancel_order;
    }
}
