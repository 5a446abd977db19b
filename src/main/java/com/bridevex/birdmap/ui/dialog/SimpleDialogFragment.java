/*
 * A deprecated DialogFragment that shows a CustomSimpleDialog configured entirely from its
 * arguments Bundle. The factory methods write only the title and message keys. onCreateDialog
 * reads each known key that is present and applies it to the dialog, then activates the positive
 * button. Because the content lives in the arguments, the fragment can rebuild the same dialog
 * when it is recreated. The button-text keys are read only when a caller has put them into the
 * arguments some other way.
 */
package com.bridevex.birdmap.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 普通对话框，使用CustomSimpleDialog进行实现
 */
@Deprecated
public class SimpleDialogFragment extends DialogFragment {

    public static final String TAG_DIALOG = "SimpleDialog";

    /**
     * Keys into the arguments Bundle; onCreateDialog checks each one with containsKey before
     * applying it.
     */
    public static final String DIALOG_TITLE = "SimpleDialog.title";

    public static final String DIALOG_MESSAGE = "SimpleDialog.message";

    public static final String DIALOG_BUTTON_CANCEL_TEXT = "SimpleDialog.canceltext";

    public static final String DIALOG_BUTTON_SURE_TEXT = "SimpleDialog.suretext";

    public static final String DIALOG_BUTTON_NEUTRAL_TEXT = "SimpleDialog.neutral";

    public static SimpleDialogFragment newInstance(String title, String message) {
        SimpleDialogFragment sdf = new SimpleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TITLE, title);
        bundle.putString(DIALOG_MESSAGE, message);
        sdf.setArguments(bundle);
        return sdf;
    }

    /**
     * No title key is written here, so onCreateDialog leaves the dialog's title at its default.
     */
    public static SimpleDialogFragment newInstance(String message) {
        SimpleDialogFragment sdf = new SimpleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_MESSAGE, message);
        sdf.setArguments(bundle);
        return sdf;
    }

    /**
     * onCreate, onCancel and onDismiss only delegate to the framework and add no behavior.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Presence is tested with containsKey rather than by value, so a key stored with a null
        // value is still passed to its setter.
        Bundle bundle = getArguments();
        CustomSimpleDialog dialog = new CustomSimpleDialog(getActivity());
        if (bundle.containsKey(DIALOG_TITLE)) {
            dialog.setTitle(bundle.getString(DIALOG_TITLE));
        }
        if (bundle.containsKey(DIALOG_MESSAGE)) {
            dialog.setMessage(bundle.getString(DIALOG_MESSAGE));
        }
        if (bundle.containsKey(DIALOG_BUTTON_CANCEL_TEXT)) {
            dialog.setCancelText(bundle.getString(DIALOG_BUTTON_CANCEL_TEXT));
        }
        if (bundle.containsKey(DIALOG_BUTTON_NEUTRAL_TEXT)) {
            dialog.setNeutralText(bundle.getString(DIALOG_BUTTON_NEUTRAL_TEXT));
        }
        if (bundle.containsKey(DIALOG_BUTTON_SURE_TEXT)) {
            dialog.setSureText(bundle.getString(DIALOG_BUTTON_SURE_TEXT));
        }
        // Button setup runs after all texts are applied, whichever keys were present.
        dialog.activeButton(Dialog.BUTTON_POSITIVE);
        // The dismiss listener set here does nothing when the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return dialog;
    }

}
