/*
 * Swaps the positive and negative buttons of a StartStopPageDialog on devices at or above a fixed
 * SDK level, so each button lands in the other slot there. The SDK check runs once in the
 * constructor and its result is cached in isHighVersion, which every setter override reads to pick
 * the superclass setter. Overloads taking a DialogInterface.OnClickListener also re-tag the filled
 * holder with the caller's original button constant through setPosition. Below the threshold every
 * call passes straight through.
 */
package com.bridevex.birdmap.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

/**
 * <strong>高版本SDK StartStopPageDialog</strong>
 * <p>用于处理 解决高版本SDK按钮顺序的问题
 * <p>高版本时 正面按钮与负面按钮的位置互换
 */
public class HighVersionSDKStartStopDialog extends StartStopPageDialog {

    /**
     * Compared against the parsed SDK level with >=, so level 14 itself already swaps.
     */
    private final static int MINIMUM_VERSION = 14; // Android 4.0 对应14
    /**
     * Set only after super(context) returns, so any setter the superclass constructor calls still
     * sees false and is not swapped.
     */
    private boolean isHighVersion = false;

    public HighVersionSDKStartStopDialog(Context context) {
        super(context);
        isHighVersion = isHighSDKVersion();

    }

    /**
     * 是否是高版本
     */
    private boolean isHighSDKVersion() {
        // Build.VERSION.SDK is the string form of the level; Integer.valueOf throws
        // NumberFormatException if it is not numeric. Example: "19" gives 19, and 19 >= 14 is
        // true.
        int version = Integer.valueOf(Build.VERSION.SDK).intValue();
        return version >= MINIMUM_VERSION;
    }

    /**
     * 设置负面按钮，顺序会跟随系统版本而改变
     */
    @Override
    public StartStopPageDialog setNegativeButton(int textId, View.OnClickListener listener) {
        // View listener, resource-id, text and text-only overloads only swap the slot and return
        // whatever the superclass setter returns.
        if(isHighVersion) {
            return super.setPositiveButton(textId, listener);
        } else {
            return super.setNegativeButton(textId, listener);
        }
    }

    @Override
    public StartStopPageDialog setPositiveButton(int textId, View.OnClickListener listener) {
        if(isHighVersion) {
            return super.setNegativeButton(textId, listener);
        } else {
            return super.setPositiveButton(textId, listener);
        }
    }

    @Override
    public StartStopPageDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        // After filling the positive slot, the holder is tagged BUTTON_NEGATIVE so it still
        // carries the role the caller asked for; the cast throws ClassCastException if the holder
        // is not a UserButtonHolder.
        if(isHighVersion) {
            super.setPositiveButton(textId, listener);
            ((UserButtonHolder) getButtonHolderPositive()).setPosition(BUTTON_NEGATIVE);
            return this;
        } else {
            return super.setNegativeButton(textId, listener);
        }
    }

    @Override
    public StartStopPageDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // Mirror of the negative case: the negative slot's holder is tagged BUTTON_POSITIVE, and
        // this is returned instead of the superclass result.
        if(isHighVersion) {
            super.setNegativeButton(textId, listener);
            ((UserButtonHolder) getButtonHolderNegative()).setPosition(BUTTON_POSITIVE);
            return this;
        } else {
            return super.setPositiveButton(textId, listener);
        }
    }

    @Override
    public StartStopPageDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if(isHighVersion) {
            super.setNegativeButton(text, listener);
            ((UserButtonHolder) getButtonHolderNegative()).setPosition(BUTTON_POSITIVE);
            return this;
        } else {
            return super.setPositiveButton(text, listener);
        }
    }

    @Override
    public StartStopPageDialog setPositiveButton(int textId) {
        if(isHighVersion) {
            return super.setNegativeButton(textId);
        } else {
            return super.setPositiveButton(textId);
        }
    }

    @Override
    public StartStopPageDialog setNegativeButton(int textId) {
        if(isHighVersion) {
            return super.setPositiveButton(textId);
        } else {
            return super.setNegativeButton(textId);
        }
    }

    @Override
    public StartStopPageDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        if(isHighVersion) {
            return super.setPositiveButton(text, listener);
        } else {
            return super.setNegativeButton(text, listener);
        }
    }

    @Override
    public StartStopPageDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        if(isHighVersion) {
            return super.setNegativeButton(text, listener);
        } else {
            return super.setPositiveButton(text, listener);
        }
    }

    @Override
    public StartStopPageDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if(isHighVersion) {
            super.setPositiveButton(text, listener);
            ((UserButtonHolder) getButtonHolderPositive()).setPosition(BUTTON_NEGATIVE);
            return this;
        } else {
            return super.setNegativeButton(text, listener);
        }
    }

    @Override
    public StartStopPageDialog setNegativeButton(CharSequence text) {
        if(isHighVersion) {
            return super.setPositiveButton(text);
        } else {
            return super.setNegativeButton(text);
        }
    }

    @Override
    public StartStopPageDialog setPositiveButton(CharSequence text) {
        if(isHighVersion) {
            return super.setNegativeButton(text);
        } else {
            return super.setPositiveButton(text);
        }
    }

}
