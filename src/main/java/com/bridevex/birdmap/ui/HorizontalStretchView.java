/*
 * An abstract RelativeLayout that slides one subclass-chosen child in and out horizontally by
 * animating translationX. The subclass supplies the view, how much of it stays in place when
 * closed, the side it hides toward and the starting state. Open and close move it between the
 * closed offset and 0, and toggle picks one from the settled state. Animator callbacks step the
 * state through opening/open and closing/close. Each step calls the protected hook and then every
 * registered OnStretchingListenner.
 */
package com.bridevex.birdmap.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class HorizontalStretchView extends RelativeLayout{

    protected abstract View getStretchView();
    protected int getStretchDuration(){
        return DEF_STRETCH_DURATION;
    }
    /**
     * Pixels of the stretch view left in place when closed. The closed translation is the measured
     * width minus this value.
     */
    protected abstract float getStretchOffset();
    protected abstract STRETCH_MODE getStretchMode();
    protected abstract STRETCH_STATE OnGetInitialState();
    protected void OnStretchEnd(){
        //just for extends
    }
    protected void OnStretchStart(){
        //just for extends
    }
    protected void OnShrinkEnd(){
        //just for extends
    }
    protected void OnShrinkStart(){
        //just for extends
    }


    private static final int DEF_STRETCH_DURATION = 618;

    private Animation.AnimationListener mStretchAnimationListenner = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            triggerStretchStart();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            triggerStretchEnd();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Attached to open animations: start sets opening and end sets open. Cancelling an Animator
     * also delivers onAnimationEnd, so a cancelled open still ends as open.
     */
    private Animator.AnimatorListener mStretchAnimatorListenner = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            triggerStretchStart();
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            triggerStretchEnd();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    private Animation.AnimationListener mShrinkAnimationListenner = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            triggerShrinkStart();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            triggerShrinkEnd();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * The same for close animations: closing on start and close on end, including after a cancel.
     */
    private Animator.AnimatorListener mShrinkAnimatorListenner = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            triggerShrinkStart();
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            triggerShrinkEnd();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    public HorizontalStretchView(Context context) {
        super(context);
        init();
    }

    public HorizontalStretchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalStretchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public HorizontalStretchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Notified in the order added. The same listener can be added twice and is then called twice.
     */
    List<OnStretchingListenner> mStretchingListenners = new ArrayList<>();

    public void addStretchingListenner(OnStretchingListenner l){
        if(l == null)
            return;
        mStretchingListenners.add(l);
    }

    public interface OnStretchingListenner{
        void onStretchStart();
        void onStretchEnd();
        void onShrinkStart();
        void onShrinkEnd();
    }

    public enum STRETCH_MODE {
        toleft,
        toright
    }

    STRETCH_MODE mStretchMode = STRETCH_MODE.toleft;

    public enum STRETCH_STATE{
        open,
        close,
        opening,
        closing
    }

    STRETCH_STATE mStretchState = STRETCH_STATE.close;

    /**
     * Returned by both interpolator getters. Subclasses can override those getters to use
     * different curves for opening and closing.
     */
    protected Interpolator mDefaultInterpolator = new AccelerateDecelerateInterpolator();

    protected Interpolator getStretchOpenInterpolator(){
        return mDefaultInterpolator;
    }

    protected Interpolator getShrinkCloseInterpolator(){
        return mDefaultInterpolator;
    }

    STRETCH_STATE  mInitState = STRETCH_STATE.close;

    /**
     * Runs from the superclass constructor, so these subclass methods execute before the
     * subclass's own field initializers.
     */
    private void init() {
        mStretchState = OnGetInitialState();
        mStretchMode = getStretchMode();
    }
    public void openStretchView(boolean whithANimation){
        View v = getStretchView();
        // Example: measured width 400 and stretch offset 60 give -340. toleft flips it to +340, so
        // the closed view sits shifted right and opens leftward, while toright keeps it shifted
        // left. The cast truncates toward zero.
        int offset = (int) (-1 * (v.getMeasuredWidth() - getStretchOffset()));
        if(STRETCH_MODE.toleft.equals(mStretchMode)){
            offset = -offset;
        }
        // Without animation the view jumps to 0 and only the end hooks run, with no start
        // callbacks and no visibility change.
        if(!whithANimation){
            v.setTranslationX(0);
            triggerStretchEnd();
            return;
        }
        // Always starts from the closed offset, whatever the current translation is.
        ObjectAnimator translateanimator = ObjectAnimator.ofFloat(v, "translationX", offset, 0);
        translateanimator.setDuration(getStretchDuration());
        translateanimator.setInterpolator(getStretchOpenInterpolator());
        translateanimator.addListener(mStretchAnimatorListenner);
        processWithAnimation(translateanimator, true);
    }

    public void closeStretchView(boolean animation){
        View v = getStretchView();
        int offset = (int) (-1 * (v.getMeasuredWidth() - getStretchOffset()));
        if(STRETCH_MODE.toleft.equals(mStretchMode)){
            offset = -offset;
        }

        // Without animation only the shrink end hooks run.
        if(!animation){
            v.setTranslationX(offset);
            triggerShrinkEnd();
            return;
        }

        // Always starts from 0, whatever the current translation is.
        ObjectAnimator translateanimator = ObjectAnimator.ofFloat(v, "translationX", 0, offset);
        translateanimator.setDuration(getStretchDuration());
        translateanimator.setInterpolator(getShrinkCloseInterpolator());
        translateanimator.addListener(mShrinkAnimatorListenner);
        processWithAnimation(translateanimator,false);
    }

    /**
     * Acts only in a settled state, so a call made while opening or closing does nothing.
     */
    public void toggleStretchView(){
        if(getStretchState() == STRETCH_STATE.close){
            openStretchView(true);
        }else if(getStretchState() == STRETCH_STATE.open){
            closeStretchView(true);
        }
    }

    private void processWithAnimation(Animator animator,boolean openanyway){
        View v = getStretchView();
        animator.start();
        // Only opening forces the view visible. Closing leaves visibility alone, so a closed view
        // stays visible at its offset.
        if(openanyway){
            v.setVisibility(VISIBLE);
        }


    }

    public STRETCH_STATE getStretchState(){
       return  mStretchState;
    }

    /**
     * Each trigger sets the state first, so hooks and listeners that read getStretchState see the
     * new value. The subclass hook runs before the listeners.
     */
    private void triggerStretchEnd(){
        mStretchState = STRETCH_STATE.open;
        OnStretchEnd();
        for(OnStretchingListenner l:mStretchingListenners){
            if(l == null)
                continue;
            l.onStretchEnd();
        }
    }

    private void triggerStretchStart(){
        mStretchState = STRETCH_STATE.opening;
        OnStretchStart();
        for(OnStretchingListenner l:mStretchingListenners){
            if(l == null)
                continue;
            l.onStretchStart();
        }
    }

    private void triggerShrinkEnd(){
        mStretchState = STRETCH_STATE.close;
        OnShrinkEnd();
        for(OnStretchingListenner l:mStretchingListenners){
            if(l == null)
                continue;
            l.onShrinkEnd();
        }
    }

    private void triggerShrinkStart(){
        mStretchState = STRETCH_STATE.closing;
        OnShrinkStart();
        for(OnStretchingListenner l:mStretchingListenners){
            if(l == null)
                continue;
            l.onShrinkStart();
        }
    }

    public void removeStretchingListenner(OnStretchingListenner l) {
        if(l == null)
            return;
        // Removes only the first matching entry.
        mStretchingListenners.remove(l);
    }
}
