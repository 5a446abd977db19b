/*
 * Lets the user dial a POI's phone number. When several numbers are parsed from the POI, a list
 * dialog picks one; otherwise a confirm dialog dials the first. Dialing only opens the dialer with
 * the number filled in and never places the call.
 */
package com.bridevex.minimap.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.util.POIParseHelper;

public class PoiPhoneDialLogic {

    /**
     * A null number is ignored. Dashes are removed first, so "12-34" is dialed as "1234".
     */
    public static void goDial(Context context, String number) {
        if (number != null) {
            Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + number.replace("-", "")));
            context.startActivity(it);
        }
    }

    public static void dialPoiPhones(final Context context, POI poi) {
        final String[] phoneNumbers = POIParseHelper.parsePoiPhones(poi);
        // More than one number shows the chooser. One number, none, or a null array falls to the
        // confirm dialog.
        if (phoneNumbers != null && phoneNumbers.length > 1) {
            CustomSimpleListDialog sinceListDialog = CmccListDialogBuilder
                    .buildeSimpleListDialog(context, R.string.sns_choic_number,
                            phoneNumbers, new CustomSimpleListDialog.OnDialogListItemClicked() {

                                @Override
                                public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int position, long id) {
                                    // position indexes phoneNumbers directly, because the same
                                    // array fills the list.
                                    goDial(context, phoneNumbers[position]);
                                    return false;
                                }
                            });
            sinceListDialog.setCancelText(R.string.cancel);
            sinceListDialog.setNeutralBtnOnclickListenner(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            sinceListDialog.show();
        } else {
            DialogUtil.buildPoiPhoneConfirmDialog(context,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm dialog is shown even when no number was parsed; in that
                            // case confirming does nothing.
                            if (phoneNumbers != null && phoneNumbers.length > 0) {
                                goDial(context, phoneNumbers[0]);
                            }
                        }
                    }).show();
        }

    }
}
