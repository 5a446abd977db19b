/*
 * Immutable pair of an Android key code and a callback string, the element type of the bridge's
 * key-listener list.
 */
package com.bridevex.birdmap.locversion.view.impl;

public class KeyEventListener {
    private final int mKeyCode;
    private final String mKeyCallBack;

    public KeyEventListener(int keyCode, String keyCallBack) {
        mKeyCode = keyCode;
        mKeyCallBack = keyCallBack;
    }

    public int getKeyCode() {
        return mKeyCode;
    }

    public String getKeyCallBack() {
        return mKeyCallBack;
    }
}
