/*
 * Shows the stored search history as a pick list for the start or end field of FromToActivity, or
 * an information dialog when there is no history. Choosing an entry writes a name-only POI without
 * coordinates into the start or end slot of the shared FromToDataProvider, chosen by mPoiType,
 * then calls setData on the activity. The positive button opens a confirmation dialog before all
 * history is deleted.
 */
package com.bridevex.minimap.fromto;

import android.content.DialogInterface;
import android.view.View;

import com.autonavi.framecommon.app.App;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.minimap.base.HistoryCookie;
import com.bridevex.minimap.data.POI;

public class FromToSESetFromHistory {
	FromToDataProvider from_to_data_provider;
	FromToActivity from_to_activity = null;
	/**
	 * Kept as a field so the item listener can index it with which.
	 */
	private String[] mHist;

	public FromToSESetFromHistory(FromToActivity activity) {
		from_to_activity = activity;
		from_to_data_provider = from_to_activity.from_to_data_provider;
	}

	public void show() {
		HistoryCookie cookie = new HistoryCookie(from_to_activity);

		mHist = cookie.getHistoryList(HistoryCookie.KeyWord_HistoryCookieTag);
		if (mHist == null || mHist.length == 0) {
			CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1, from_to_activity);
			dialog.setDlgTitle(R.string.Title_History);
			dialog.setMessage(R.string.History_is_empty).setPositiveButton(
					R.string.sure);
			from_to_activity.showDialog(dialog);
			return;
		}

		DialogInterface.OnClickListener historyClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// mPoiType 0 fills the start side; any other value fills the end side. The
				// have-coordinate flag is cleared because a history entry supplies only a name.
				if (from_to_data_provider.mPoiType == 0) {
					from_to_data_provider.mFromHaveCordinate = false;
					from_to_data_provider.mFromPOI = new POI();
					from_to_data_provider.mFromPOI.setmName(mHist[which], true);
					from_to_data_provider.mFromString = mHist[which];
				} else {
					from_to_data_provider.setToHaveCordinate(false);
					from_to_data_provider.mToPOI = new POI();
					from_to_data_provider.mToPOI.setmName(mHist[which], true);
					from_to_data_provider.mToString = mHist[which];
				}
				from_to_activity.setData();
			}
		};

		// The first button only opens a second dialog; history is deleted only when that dialog's
		// positive button is clicked, and mHist is not changed by it.
		DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				CustomAlertDialog cautionDialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1, from_to_activity);
				cautionDialog.setDlgTitle(R.string.caution);
				cautionDialog.setMsg(R.string.Is_delete);
				cautionDialog.setPositiveButton(R.string.sure, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HistoryCookie cookie = new HistoryCookie(from_to_activity);
						cookie.delHistoryCookie();
					}
				});

				from_to_activity.showDialog(cautionDialog);
			}
		};

		CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1, from_to_activity);
		dialog.setTitle(R.string.Title_History);
		dialog.setItems(mHist, historyClickListener);
		dialog.setPositiveButton(R.string.menu_delhistory, deleteClickListener);
		dialog.setNegativeButton(R.string.Cancel);
		from_to_activity.showDialog(dialog);
	}
}
