/*
 * A labelled input row that inflates its layout into itself and wraps one text field and one icon.
 * The setters forward text, hint, colors and the icon image to those two child views, and the
 * icon's click listener is the only action hook. init must run first, and every constructor calls
 * it.
 */
package com.bridevex.birdmap.routeplan.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class RoutePlanInput extends LinearLayout {
    TextView mTxtContent;
    ImageView mImgIcon;

    public RoutePlanInput(Context context) {
        super(context);
        init(context, null);
    }

    public RoutePlanInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoutePlanInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoutePlanInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Caches the content text view and the icon; every public method goes through these two
     * fields.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.input_route_plan, this);
        mTxtContent = (TextView) view.findViewById(R.id.txt_content);
        mImgIcon = (ImageView) view.findViewById(R.id.icon);
    }

    /**
     * Changes the color of the entered text only; the hint color is set separately through
     * setHintColor.
     */
    public void setContentColor(int color) {
        mTxtContent.setTextColor(color);
    }

    public void setContent(CharSequence str) {
        mTxtContent.setText(str);
    }

    /**
     * Takes a string resource id, which the TextView resolves; the CharSequence overload sets
     * literal text.
     */
    public void setContent(@StringRes int txt) {
        mTxtContent.setText(txt);
    }

    public void setHintColor(int color) {
        mTxtContent.setHintTextColor(color);
    }

    public void setHint(CharSequence str) {
        mTxtContent.setHint(str);
    }

    public void setHint(@StringRes int txt) {
        mTxtContent.setHint(txt);
    }

    /**
     * Returns the text currently shown, which may be empty. The hint is never returned, even when
     * it is the only thing visible.
     */
    public CharSequence getContent() {
        return mTxtContent.getText();
    }

    /**
     * Only taps on the icon reach this listener; taps on the text are not wired here.
     */
    public void setIconActionListener(OnClickListener listener) {
        mImgIcon.setOnClickListener(listener);
    }

    public void setIcon(@DrawableRes int resId) {
        mImgIcon.setImageResource(resId);
    }
}
