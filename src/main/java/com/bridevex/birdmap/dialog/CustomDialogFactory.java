/*
 * Maps dialog ids to concrete dialog classes, handing any id not matched here to DialogFactory.
 */
package com.bridevex.birdmap.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.autonavi.framecommon.dialog.DialogFactory;

public class CustomDialogFactory extends DialogFactory {
    public static final int PROGRESS_BAR_STYLE_DIALOG_0 = 1025;
    /**
     * Equals 1026, one above PROGRESS_BAR_STYLE_DIALOG_0; both stay clear of the literal ids 1, 2,
     * 3 and 5 in the switch, since Java forbids duplicate case labels.
     */
    public static final int START_STOP_DIALOG = PROGRESS_BAR_STYLE_DIALOG_0 + 1;

    @Override
    public Dialog getDialog(int dialogId, Context context) {
        Dialog dlg = null;
        switch (dialogId) {
            case 1:
                dlg = new HighVersionSDKCustomAlertDialog(context);
                break;
            case PROGRESS_BAR_STYLE_DIALOG_0:
                dlg = new LargeCustomAlertDialog(context);
                break;
            case START_STOP_DIALOG:
                dlg = new HighVersionSDKStartStopDialog(context);
                break;
            case 2:
                dlg = new ProgressBarStyleDialog(context);
                break;
            case 3:
                dlg = new ProgressBarStyleDialog(context);
                break;
            // Ids 2 and 3 give a ProgressBarStyleDialog in its default style, while id 5 switches
            // it to a horizontal bar.
            case 5:
                dlg = new ProgressBarStyleDialog(context);
                ((ProgressBarStyleDialog) dlg).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                break;
            default:
                dlg = super.getDialog(dialogId, context);
        }
        return dlg;
    }
}
