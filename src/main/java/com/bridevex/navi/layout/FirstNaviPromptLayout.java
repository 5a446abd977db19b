/*
 * Shows two full-screen tip overlays, each with a button whose label counts down once per second.
 * An overlay is hidden, and the listener told, either when its button is pressed or when the count
 * runs out. Each show method inflates its layout, adds it over the activity content and posts the
 * first tick; the matching runnable then updates the label and reposts itself until the limit is
 * reached. Both countdowns share mCurrentNumber and mHandler, and each show call resets the
 * counter to 0.
 */
package com.bridevex.navi.layout;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.bridevex.birdmap.R;

/**
 * 启动导航后，首次提示相关的布局
 */
public class FirstNaviPromptLayout {

    /**
     * Tick limits. With TIME_SPAN at 1000 ms, the run that reaches 20 still shows "( 0 )" and
     * reposts, so the cross-data tip hides on the 21st run, about 21 s after showing. The
     * colorful-route tip, with a limit of 5, hides after about 6 s.
     */
    private static final int CROSS_DATA_DOWNLOAD_TIP_NUM = 20;
    private static final int COLORFUL_ROUTE_DOWNLOAD_TIP_NUM = 5;
    private static final int TIME_SPAN = 1000;

    /**
     * Ticks elapsed in the countdown last started; the label shows the limit minus this value.
     */
    private int mCurrentNumber = 0;
    private View mCrossDataDownloadTipView = null;
    private Button mIgnoreButton = null;
    private Activity mActivity = null;
    private Handler mHandler = null;
    private View mColorfulRouteTipView = null;
    private Button mKnowButton = null;
    private FirstNaviPromptListener mListener = null;

    public FirstNaviPromptLayout(Activity activity, FirstNaviPromptListener listener) {
        mActivity = activity;
        mListener = listener;
        // new Handler() binds to the constructing thread's Looper, so construct on the UI thread,
        // where the runnables update views.
        mHandler = new Handler();
    }

    public void showCrossDataDownloadView() {
        mCurrentNumber = 0;
        mCrossDataDownloadTipView = mActivity.getLayoutInflater().inflate(R.layout.cross_data_download_navi_tip_view, null);
        mIgnoreButton = (Button) mCrossDataDownloadTipView.findViewById(R.id.cross_data_ignore_button);
        // The starting label shows 20; the red span from index 2 covers everything after the
        // two-character word before the count.
        SpannableString spannableString = new SpannableString("忽略 ( " + (CROSS_DATA_DOWNLOAD_TIP_NUM - mCurrentNumber) + " )");
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mIgnoreButton.setText(spannableString);
        mIgnoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending tick keeps the runnable from calling the dismiss callback
                // again later.
                mHandler.removeCallbacks(mIgnoreDownloadTipRunnable);
                mCrossDataDownloadTipView.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onCrossDataDownloadViewDismiss();
                }
            }
        });
        Button downloadButton = (Button) mCrossDataDownloadTipView.findViewById(R.id.cross_data_download_button);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download path also stops the countdown, but reports
                // onSkipCrossDataDownloadActivity instead of the dismiss callback.
                mHandler.removeCallbacks(mIgnoreDownloadTipRunnable);
                mCrossDataDownloadTipView.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onSkipCrossDataDownloadActivity();
                }
            }
        });

        // -1 for width and height is MATCH_PARENT, so the overlay covers the content area. Each
        // call adds a new view; hidden overlays are only set GONE and remain in the hierarchy.
        mActivity.addContentView(mCrossDataDownloadTipView, new WindowManager.LayoutParams(-1, -1));

        mHandler.postDelayed(mIgnoreDownloadTipRunnable, TIME_SPAN);
    }

    private Runnable mIgnoreDownloadTipRunnable = new Runnable() {
        @Override
        public void run() {
            // The label is recomputed from mCurrentNumber after incrementing it, so the count goes
            // 20, 19 and so on down to 0.
            if (mCurrentNumber < CROSS_DATA_DOWNLOAD_TIP_NUM) {
                ++mCurrentNumber;
                SpannableString spannableString = new SpannableString("忽略 ( " + (CROSS_DATA_DOWNLOAD_TIP_NUM - mCurrentNumber) + " )");
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mIgnoreButton.setText(spannableString);

                mHandler.postDelayed(mIgnoreDownloadTipRunnable, TIME_SPAN);
            } else {
                // The timeout reports the same callback as the ignore button.
                mCrossDataDownloadTipView.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onCrossDataDownloadViewDismiss();
                }
            }
        }
    };

    public void showColorfulLineView() {
        mCurrentNumber = 0;
        mColorfulRouteTipView = mActivity.getLayoutInflater().inflate(R.layout.colorful_route_lines_tip_view, null);
        mKnowButton = (Button) mColorfulRouteTipView.findViewById(R.id.colorful_route_known);
        SpannableString spannableString = new SpannableString(mActivity.getString(R.string.navi_colorful_route_konw_tip) + " ( " + (COLORFUL_ROUTE_DOWNLOAD_TIP_NUM - mCurrentNumber) + " )");
        // The span starts at index 3, so the first three characters of the tip string stay
        // uncoloured and the rest, including the count, is red.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mKnowButton.setText(spannableString);
        mKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(mColorfulLineTipRunnable);
                mColorfulRouteTipView.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onColorfulLineViewDismiss();
                }
            }
        });

        mActivity.addContentView(mColorfulRouteTipView, new WindowManager.LayoutParams(-1, -1));

        mHandler.postDelayed(mColorfulLineTipRunnable, TIME_SPAN);
    }

    private Runnable mColorfulLineTipRunnable = new Runnable() {
        @Override
        public void run() {
            // Same countdown as the cross-data tip, with a limit of 5.
            if (mCurrentNumber < COLORFUL_ROUTE_DOWNLOAD_TIP_NUM) {
                ++mCurrentNumber;
                SpannableString spannableString = new SpannableString(mActivity.getString(R.string.navi_colorful_route_konw_tip) + " ( " + (COLORFUL_ROUTE_DOWNLOAD_TIP_NUM - mCurrentNumber) + " )");
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mKnowButton.setText(spannableString);

                mHandler.postDelayed(mColorfulLineTipRunnable, TIME_SPAN);
            } else {
                mColorfulRouteTipView.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onColorfulLineViewDismiss();
                }
            }
        }
    };

    public interface FirstNaviPromptListener {
        /**
         * Called when the cross-data tip is hidden by the ignore button or by its countdown
         * running out.
         */
        void onCrossDataDownloadViewDismiss();

        /**
         * Called when the colorful-route tip is hidden by its button or by its countdown running
         * out.
         */
        void onColorfulLineViewDismiss();

        /**
         * Called only from the download button, after the cross-data tip has been hidden.
         */
        void onSkipCrossDataDownloadActivity();
    }
}
