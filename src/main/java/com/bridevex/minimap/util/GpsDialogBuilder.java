/*
 * Builds a dialog that asks the user to turn on location and can open the system location
 * settings. Both short overloads delegate to the four-argument one with the check box visible. The
 * check box mirrors GpsCheckConfig: it is read once when the dialog is built and written on every
 * change. The sure and cancel buttons forward to the optional caller listeners, and the dialog is
 * returned without calling show().
 */
package com.bridevex.minimap.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.GpsCheckConfig;
import com.bridevex.birdmap.ui.dialog.CmccOneCheckDialogBuilder;
import com.bridevex.birdmap.ui.dialog.CustomOneCheckDialog;

public class GpsDialogBuilder {
    public static CustomOneCheckDialog buildeGpsDialog(final Context context) {
        return buildeGpsDialog(context, true, null, null);
    }

    public static CustomOneCheckDialog buildeGpsDialog(final Context context
            , DialogInterface.OnClickListener sureListener
            , DialogInterface.OnCancelListener cancelListener) {
        return buildeGpsDialog(context, true, sureListener, cancelListener);
    }

    /**
     * isChecked controls whether the check box is visible, not whether it is ticked; the tick
     * comes from GpsCheckConfig.
     */
    public static CustomOneCheckDialog buildeGpsDialog(final Context context
            , boolean isChecked
            , final DialogInterface.OnClickListener sureListener
            , final DialogInterface.OnCancelListener cancelListener) {

        CustomOneCheckDialog gpsDialog = CmccOneCheckDialogBuilder.buildeSimpleDialog(
                context, R.string.alert_tip
                , R.string.dialog_gps_message, R.string.next_not_tip
                , new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        GpsCheckConfig.instance().setConfig(isChecked);
                    }
                });
        gpsDialog.setCheckVisible(isChecked);
        gpsDialog.setChecked(GpsCheckConfig.instance().getConfig());
        gpsDialog.setSureText(R.string.sure);
        gpsDialog.setSureBtnOnclickListenner(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity,
                // such as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (sureListener != null) {
                    // The settings screen opens first, then sureListener receives BUTTON_POSITIVE;
                    // a null listener is skipped.
                    sureListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        gpsDialog.setCancelText(R.string.cancel);
        gpsDialog.setCancelBtnOnclickListenner(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel button reports through onCancel, so the caller handles a button
                // cancel and any other cancel with one listener.
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
        // Covers cancels that do not come from the cancel button; a null cancelListener is passed
        // through as is.
        gpsDialog.setOnCancelListener(cancelListener);
        return gpsDialog;
    }
}
