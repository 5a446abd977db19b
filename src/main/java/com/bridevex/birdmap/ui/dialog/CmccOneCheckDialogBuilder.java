/*
 * Builds a CustomOneCheckDialog with its title, message, check-box label and check listener
 * already set. The resource-ID overload looks up each ID through the context and hands the strings
 * to the string overload.
 */
package com.bridevex.birdmap.ui.dialog;

import android.content.Context;
import android.widget.CompoundButton;

public class CmccOneCheckDialogBuilder {
    private static byte[] synch = new byte[1];

    public static CustomOneCheckDialog buildeSimpleDialog(Context context, int title, int message, int check, CompoundButton.OnCheckedChangeListener listener) {
        return buildeSimpleDialog(context, context.getString(title), context.getString(message), context.getString(check), listener);
    }

    public static CustomOneCheckDialog buildeSimpleDialog(Context context, String title, String message, String check, CompoundButton.OnCheckedChangeListener listener) {
        // Construction and setup hold a lock on one shared static array, so calls from several
        // threads build their dialogs one at a time.
        synchronized (synch) {
            CustomOneCheckDialog dialog = new CustomOneCheckDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCheckText(check);
            dialog.setOnCheckedChangeListener(listener);
            return dialog;
        }
    }

}
