/*
 * Progress dialog in spinner, horizontal or download style, chosen by setProgressStyle and read by
 * both init and setupView, so the style must be set before those run. init creates the progress
 * holder and, for non-spinner styles, a percent formatter; setupView sizes the panel, inflates the
 * layout for the style and hands it to the view holder. UserViewHolder puts that view into the
 * body and binds its progress bar and message text to the dialog's holders. The setProgress,
 * setMax and setIndeterminate setters each store a value in the progress holder and apply it at
 * once, and the non-spinner holder also writes a bold percent text.
 */
package com.bridevex.birdmap.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.framecommon.holder.ProgressBarHolder;
import com.autonavi.framecommon.holder.ViewHolder;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.widget.WeightedLinearLayout;
import com.bridevex.minimap.fromto.FromToActivity;

import java.text.NumberFormat;

/**
 * <strong>Cp 进度条 Dialog</strong>
 * <p>用于处理 任务的进度提示。
 * <p>①旋转的进度条 {@link #STYLE_SPINNER}
 * <p>②横向的进度条 {@link #STYLE_HORIZONTAL}
 * <p>注意：
 * <p>设置横向进度条时调用 {@link #setProgressStyle(int)} 方法
 */
public class ProgressBarStyleDialog extends CustomAlertDialog {

    /**
     * This constant represents a spinner-style progress dialog
     */
    public static final int STYLE_SPINNER = 0;

    /**
     * This constant represents a horizontal progress bar style.
     */
    public static final int STYLE_HORIZONTAL = 1;

    /**
     * This constant represents downloading progress bar
     */
    public static final int STYLE_DOWNLOAD = 2;


    /**
     * Null until init runs; the progress setters dereference it directly.
     */
    private ProgressBarHolder mProgressBarHolder;

    /**
     * Found only for horizontal and download layouts; it stays null for the spinner, so no percent
     * is written there.
     */
    private TextView mProgressPercent;

    /**
     * Created only for non-spinner styles, with no fraction digits: 0.456 formats as 46% in an
     * English locale.
     */
    private NumberFormat mProgressPercentFormat;

    /**
     * Default tag is this class's name; setTag replaces it.
     */
    private String mTag = ProgressBarStyleDialog.class.getName();

    private int mProgressStyle = STYLE_SPINNER;

    //是否显示补白，默认不显示
    private boolean showFootView = false;

    public ProgressBarStyleDialog(Context context) {
        super(context);
    }

    public ProgressBarStyleDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected ProgressBarStyleDialog init() {
        super.init();

        // 非旋转样式使用 UserProgressBarHolder，并显示百分比
        if (mProgressStyle == STYLE_SPINNER) {
            // STYLE_DOWNLOAD takes the else branch as well, so it also gets the percent holder.
            mProgressBarHolder = new ProgressBarHolder(getContext());
        } else {
            mProgressBarHolder = new UserProgressBarHolder(getContext());
            mProgressPercentFormat = NumberFormat.getPercentInstance();
            mProgressPercentFormat.setMaximumFractionDigits(0);
        }
        return this;
    }

    @Override
    protected ViewHolder getUserViewHolder() {
        return new UserViewHolder(getContext());
    }

    /**
     * Each setter stores the value and applies it immediately, so the bar updates without a
     * separate apply call.
     */
    public void setProgress(int value) {
        mProgressBarHolder.setProgress(value);
        mProgressBarHolder.apply();
    }

    public void setMax(int value) {
        mProgressBarHolder.setMax(value);
        mProgressBarHolder.apply();
    }

    public void setIndeterminate(boolean value) {
        mProgressBarHolder.setIndeterminate(value);
        mProgressBarHolder.apply();
    }

    /**
     * Only records the style; it has no effect once init and setupView have already run.
     */
    public void setProgressStyle(int style) {
        mProgressStyle = style;
    }

    @Override
    protected String getTag() {
        return mTag;
    }

    @Override
    protected void setTag(String tag) {
        mTag = tag;
    }

    public ProgressBarHolder getProgressBarHolder() {
        return mProgressBarHolder;
    }

    public void setProgressBarHolder(ProgressBarHolder progressBarHolder) {
        mProgressBarHolder = progressBarHolder;
    }

    /**
     * 设置是否显示补白的布局
     */
    public void setFootViewVisible(boolean visible) {
        showFootView = visible;
    }

    @Override
    protected void apply() {
        super.apply();
        // Runs after super.apply, so this visibility overrides whatever the base set for the foot
        // view on every apply.
        if (showFootView) {
            getViewFoot().setVisibility(View.VISIBLE);
        } else {
            getViewFoot().setVisibility(View.GONE);
        }
    }

    public class UserProgressBarHolder extends ProgressBarHolder {

        public UserProgressBarHolder(Context context) {
            super(context);
        }

        public UserProgressBarHolder(Context context, String style) {
            super(context, style);
        }

        @Override
        public void apply() {
            super.apply();

            ProgressBar progressBar = (ProgressBar) getView();
            // The view is null until UserViewHolder binds the progress bar, so earlier applies
            // only store values.
            if (progressBar == null) {
                return;
            }

            // Max and progress are boxed and null when unset; only values that were set reach the
            // widget.
            if (getMax() != null) {
                progressBar.setMax(getMax());
            }
            if (getProgress() != null) {
                progressBar.setProgress(getProgress());
            }

            if (getMax() != null && getProgress() != null) {
                if (mProgressPercent != null) {
                    // Example: progress 30 and max 120 give 0.25, shown as 25%. With max 0 the
                    // double division yields Infinity or NaN instead of throwing.
                    double percent = (double) getProgress() / (double) getMax();
                    SpannableString tmp = new SpannableString(mProgressPercentFormat.format(percent));
                    // Bold is spanned over the whole formatted text.
                    tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mProgressPercent.setText(tmp);
                }
            }
        }
    }

    public class UserViewHolder extends ViewHolder {

        public UserViewHolder(Context context) {
            super(context);
        }

        public UserViewHolder(Context context, String style) {
            super(context, style);
        }

        @Override
        public void apply() {
            super.apply();

            // This is where stored max and progress first reach the real widget: the inflated
            // layout is added to the body container and its progress bar is bound to the dialog's
            // holder and applied.
            if (getView() != null) {
                ViewGroup parent = (ViewGroup) findViewById(R.id.body);
                if (parent != null) {
                    parent.addView(getView());
                }
                ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
                getProgressBarHolder().setView(progressBar);
                getProgressBarHolder().apply();

                TextView msg = (TextView) getView().findViewById(R.id.msg);                
                // Text size is adjusted before the message holder is bound and applied.
                setProgressTextSize(msg);
                
                getTextViewHolderMsg().setView(msg);
                getTextViewHolderMsg().apply();
            }
        }
    }

    @Override
    protected void setupView() {
        super.setupView();

        WeightedLinearLayout wll = (WeightedLinearLayout) getParentPanel();
        // The download style keeps the panel's existing weights; every other style gets these
        // bounds.
        if (mProgressStyle != STYLE_DOWNLOAD) {
            wll.setLandscapeHeightMaxWeight(0.9f);
            wll.setLandscapeHeightMinWeight(0.0f);
            wll.setLandscapeWidthMaxWeight(0.65f);
            wll.setLandscapeWidthMinWeight(0.0f);
            wll.setPortraitHeightMaxWeight(0.85f);
            wll.setPortraitHeightMinWeight(0.0f);
            wll.setPortraitWidthMaxWeight(0.9f);
            wll.setPortraitWidthMinWeight(0.0f);
        }

        View v;
        // Layout follows the style; only the horizontal and download layouts carry the percent
        // text view.
        if (mProgressStyle == STYLE_SPINNER) {
            LayoutInflater factory = LayoutInflater.from(getContext());
            v = factory.inflate(R.layout.progress_bar_style_small, null);
        } else if (mProgressStyle == STYLE_DOWNLOAD) {
            LayoutInflater factory = LayoutInflater.from(getContext());
            v = factory.inflate(R.layout.app_progress_downloading_bar, null);
            mProgressPercent = (TextView) v.findViewById(R.id.progress_bar_text);
        } else {
            LayoutInflater factory = LayoutInflater.from(getContext());
            v = factory.inflate(R.layout.progress_bar_style_horizontal, null);
            mProgressPercent = (TextView) v.findViewById(R.id.progress_bar_text);
        }

        getViewHolder().setView(v);
        // The download style shows the body divider instead of the progress background.
        if (mProgressStyle != STYLE_DOWNLOAD){
        	getViewBody().setBackgroundResource(R.drawable.progress_dialog_bg);
        } else {
            View bodyDivider = wll.findViewById(R.id.body_divider);
            if(null != bodyDivider) bodyDivider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Creates a ProgressBarStyleDialog on the foreground
     */
    public static ProgressBarStyleDialog show(Context context, CharSequence title, CharSequence message,
                                              boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        // Stays in the spinner style, since setProgressStyle is not called here.
        ProgressBarStyleDialog dialog = new ProgressBarStyleDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * 动态设置progressbar中文字的大小
     */
    private void setProgressTextSize(TextView tv) {
        // Example: a factor of 1.2 gives 15sp and 1.3 or more gives 14sp; at 1.1 or below the
        // layout's size is kept.
        float fontsize = FromToActivity.getFontSize();
        if (fontsize >= 1.3f) {
            tv.setTextSize(14f);
        } else if (fontsize > 1.1f){
            tv.setTextSize(15f);
        }
    }
}
