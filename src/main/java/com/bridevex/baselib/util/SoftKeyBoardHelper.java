/*
 * Shows or hides the soft keyboard for an EditText through the activity's InputMethodManager.
 * Showing first gives the field focus, and hiding first clears its focus and then hides input for
 * the field's window.
 */
package com.bridevex.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软件盘辅助帮助类<br>
 */
public class SoftKeyBoardHelper {

    /**
     * 显示软键盘
     * 
     * @param editText
     * @param act
     */
    public static void showSoftKeyBoard(EditText editText, Activity act) {
        // showSoftInput acts on the view that has input focus, so focus is requested first.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * 隐藏软键盘
     * 
     * @param editText
     * @param act
     */
    public static void hideSoftKeyBoard(EditText editText, Activity act) {
        editText.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
