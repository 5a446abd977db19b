/*
 * Composite view that inflates a layout holding a label and a red badge TextView, and makes the
 * badge draggable through a GooViewListener used as its touch listener. A drag hides the badge
 * when it starts and shows it again on reset. Disappear and reset events are passed on to an
 * optional listener set with setmOnDisappearListener. The other setters change the label text and
 * the badge text or visibility.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.widget.goo_widget.GooView;
import com.bridevex.birdmap.widget.goo_widget.GooViewListener;

public class ImageNumViewEx extends FrameLayout {
    private TextView mText;
    private TextView mRedtext;
    private GooView.OnDisappearListener mOnDisappearListener;
    private GooViewListener gooViewListener;


    public ImageNumViewEx(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ImageNumViewEx(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageNumViewEx(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImageNumViewEx(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor runs this. It assigns mText, mRedtext and gooViewListener, which every
     * setter dereferences.
     */
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.imagenumviewex_layout,this);
        mText = (TextView)findViewById(R.id.imageview_text);
        mRedtext = (TextView)findViewById(R.id.imageview_image);
        gooViewListener = new GooViewListener(getContext(),mRedtext){
            @Override
            public void onStart() {
                super.onStart();
                // Hides the static badge while the drag effect is drawn in its place.
                mRedtext.setVisibility(GONE);
            }

            @Override
            public void onDisappear(PointF point) {
                super.onDisappear(point);
                // The outside listener is optional, so each forwarded callback checks it for null
                // first.
                if (mOnDisappearListener != null){
                    mOnDisappearListener.onDisappear(point);
                }
            }

            @Override
            public void onReset(boolean outOfRange) {
                super.onReset(outOfRange);
                // Brings the static badge back once the drag snaps back or ends out of range.
                mRedtext.setVisibility(VISIBLE);
                if (mOnDisappearListener != null){
                    mOnDisappearListener.onReset(outOfRange);
                }
            }
        };
        mRedtext.setOnTouchListener(gooViewListener);




    }

    /**
     * Shows the badge and also hands the same text to the drag listener, so the dragged bubble
     * carries the same number.
     */
    public void setRedTextNum(String num){
        mRedtext.setVisibility(VISIBLE);

        mRedtext.setText(num);
        gooViewListener.setNumber(num);
    }

    /**
     * This resource-id variant updates only the TextView and does not pass a number to the drag
     * listener.
     */
    public void setRedTextNum(@StringRes int num){
        mRedtext.setVisibility(VISIBLE);
        mRedtext.setText(num);
    }



    /**
     * Hides the badge without changing its text, so setNumVisibility(VISIBLE) shows the old value
     * again.
     */
    public void setNoRddNum(){
        mRedtext.setVisibility(GONE);
    }

    public void setTextN(CharSequence num){
        mText.setText(num);
    }

    public void setTextN(@StringRes int num){
        mText.setText(num);
    }

    public void setmOnDisappearListener(GooView.OnDisappearListener listener) {
        this.mOnDisappearListener = listener;
    }

    /**
     * Expects a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the badge
     * only.
     */
    public void setNumVisibility(int visibility){
        mRedtext.setVisibility(visibility);
    }
}
