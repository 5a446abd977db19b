/*
 * Lets the user pick a POI from the local favorites store as the start or end of FromToActivity.
 * An unavailable or empty store only shows a short toast. A chosen entry copies the stored POI,
 * with coordinates, and its name into the provider's start or end slot by mPoiType, marks that
 * city name as coming from a save, then calls setData.
 */
package com.bridevex.minimap.fromto;

import android.content.DialogInterface;

import com.autonavi.framecommon.app.App;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.minimap.save.helper.DataBaseCookiHelper;
import com.bridevex.minimap.save.helper.PoiSaveFileCookie;
import com.bridevex.minimap.util.ToastUtil;

public class FromToSESetFromSave {
	FromToDataProvider from_to_data_provider;
	FromToActivity from_to_activity = null;
	private String[] mHist;

	public FromToSESetFromSave(FromToActivity activity) {
		from_to_activity = activity;
		from_to_data_provider = from_to_activity.from_to_data_provider;
	}

	public void show() {
		final PoiSaveFileCookie poiCooki = DataBaseCookiHelper
				.getPoiDataBaseInstance(from_to_activity);
		if (poiCooki == null || poiCooki.getRecordCount() == 0) {
			ToastUtil.showShortToast(from_to_activity, R.string.Save_is_empty);
			return;
		}

		// Assumes the names come in the same order as getItem, since one list position indexes
		// both.
		mHist = poiCooki.getSaveName();

		// Handles item selection, not deletion: mPoiType 0 fills the start side, any other value
		// the end side.
		DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (from_to_data_provider.mPoiType == 0) {
					from_to_data_provider.isFromCityNameFromSave = true;
					from_to_data_provider.mFromPOI = poiCooki
							.getItem(which);
					from_to_data_provider.mFromString = mHist[which];
					from_to_data_provider.mFromHaveCordinate = true;
				} else {
					from_to_data_provider.isToCityNameFromSave = true;
					from_to_data_provider.mToPOI = poiCooki.getItem(which);
					from_to_data_provider.mToString = mHist[which];
					from_to_data_provider.setToHaveCordinate(true);
				}
				from_to_activity.setData();
			}
		};

		CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory()
				.getDialog(1,
						from_to_activity);
		dialog.setDlgTitle(R.string.Title_save);
		dialog.setItems(mHist, deleteClickListener);
		dialog.setPositiveButton(R.string.cancle);
		from_to_activity.showDialog(dialog);

	}
}
