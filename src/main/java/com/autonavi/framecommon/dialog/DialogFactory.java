package com.autonavi.framecommon.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Makes a dialog for a dialog id; subclasses map their ids to their own dialog classes.
 */
public class DialogFactory {

    public Dialog getDialog(int dialogId, Context context) {
        return new Dialog(context);
    }
}
