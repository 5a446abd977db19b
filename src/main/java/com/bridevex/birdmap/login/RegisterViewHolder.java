/*
 * Abstract base for a register or login view: subclasses supply the View and handle back presses,
 * state saving and picture-code refresh, while this class keeps two listeners. Subclasses report
 * the final outcome through registerSuccess or registerCancel, which forward to the
 * RegisterActivityListener set by the host. OnLoginListenner carries the individual button
 * actions.
 */
package com.bridevex.birdmap.login;

import android.os.Bundle;
import android.view.View;

public abstract class RegisterViewHolder {
    public interface RegisterActivityListener {
        void onSuccess();

        void onCancel();
    }

    public interface OnLoginListenner {
        void onLogin(View view);
        void onFreeRegister(View view);
        void onInternetLogin(View view);
        void onGetCheckCode(View view);
        void onForgotCode(View view);
        void onCancel();
        void onIgnore(View view);
        void onSuccess();
    }

    private RegisterActivityListener mListener;

    protected OnLoginListenner mOnLoginListenner = null;

    public OnLoginListenner getOnLoginListenner() {
        return mOnLoginListenner;
    }

    public void setOnLoginListenner(OnLoginListenner onLoginListenner) {
        mOnLoginListenner = onLoginListenner;
    }

    public abstract View getView();

    public abstract void onBackPressed(boolean remainLogin);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRefreshPicCode();

    public void setOnRegisterListener(RegisterActivityListener listener) {
        mListener = listener;
    }

    /**
     * Both notify methods do nothing when no RegisterActivityListener has been set.
     */
    protected void registerSuccess() {
        if (mListener != null) {
            mListener.onSuccess();
        }
    }

    protected void registerCancel() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
