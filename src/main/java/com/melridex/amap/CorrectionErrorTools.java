/*
 * Shows correction dialogs for a shop's details and sends the chosen correction to the server in
 * the background. showShopPanel records the shop id and shows a panel whose buttons share one
 * click listener. That listener closes the panel and calls createDialog with a correction type
 * string and whether free text is needed. createDialog's OK button opens a progress dialog and
 * starts SendCorrection, whose result dismisses that progress dialog and shows a success or
 * failure toast. The dialogs and the shop id live in static fields, so one panel, one item dialog
 * and one progress dialog are tracked at a time.
 */
package com.melridex.amap;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melridex.mbsmap.InformationCorrector;
import com.bridevex.birdmap.R;

import java.util.HashMap;

/*
 * 此类提供纠错反馈的主要功能
 *   弹出用户界面
 *   发送反馈的服务
 */
public class CorrectionErrorTools {
	/**
	 * This type value makes SendCorrection use the store correction call; any other value uses the
	 * mall call.
	 */
	public final static int CORRECTIONERROR_SHOP = 1;
	private static final String TAG = "Correction";
	
	private static Dialog mShopDialog = null;
	private static Dialog mDialog = null;
	/**
	 * Set by showShopPanel and read later by the panel's click listener, so the panel must be
	 * shown before any of its buttons act.
	 */
	private static String shopId;
	private static ProgressDialog mProgressDialog;

	private static View.OnClickListener mCorrectionShopErrorListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The panel is closed for every button. The cancel button is registered too but
			// matches no branch below, so for it this is the only effect.
			mShopDialog.dismiss();
			Context ctx = v.getContext();
			int i = v.getId();
			// The strings "destroy", "name", "tel" and "logo" are the correction types passed on
			// to InformationCorrector. Only the name and phone types ask the user for text.
			if (i == R.id.correction_error_shop_closed) {
				createDialog(ctx,CORRECTIONERROR_SHOP, shopId, "destroy", false, null ,"信息纠错");
			}else if (i == R.id.correction_error_shop_name) {
				createDialog(ctx,CORRECTIONERROR_SHOP, shopId, "name", true,
						ctx.getString(R.string.correction_error_item_hint_shop_name) ,"信息纠错");
			}else if (i == R.id.correction_error_shop_phone) {
				createDialog(ctx,CORRECTIONERROR_SHOP, shopId, "tel", true,
						ctx.getString(R.string.correction_error_item_hint_shop_phone) ,"信息纠错");
			}else if (i == R.id.correction_error_shop_logo) {
				createDialog(ctx,CORRECTIONERROR_SHOP, shopId, "logo", false, null ,"信息纠错");
			}
			
		}
	};
	public static void showShopPanel(Activity activity, String aShopId) {
		// A null id leaves the panel unshown and keeps any earlier shopId.
		if (aShopId == null) {
			return;
		}else {
			shopId= aShopId;
		}

		// Every listed button, cancel included, maps to the same listener, which tells them apart
		// by view id.
		HashMap<Integer, View.OnClickListener> mResIdToListener = new HashMap<Integer, View.OnClickListener>();
		mResIdToListener.put(R.id.correction_error_shop_closed, mCorrectionShopErrorListener);
		mResIdToListener.put(R.id.correction_error_shop_name, mCorrectionShopErrorListener);
		mResIdToListener.put(R.id.correction_error_shop_phone, mCorrectionShopErrorListener);
		mResIdToListener.put(R.id.correction_error_shop_logo, mCorrectionShopErrorListener);
		mResIdToListener.put(R.id.correction_error_shop_cancel, mCorrectionShopErrorListener);
		
		
		mShopDialog = CommonUtil.createDialog(
				activity, 
				R.layout.correction_error_shop, 
				null, 
				mResIdToListener);
		mShopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clears the field only when it still refers to this dialog, so a late dismissal
				// of an older panel cannot erase a newer one.
				if (mShopDialog == dialog) {
					mShopDialog = null;
				}
			}
		});
		mShopDialog.show();
	}
	
	static class SendCorrection extends AsyncTask<Integer, Boolean, Boolean> {
		private Context mCtx;
		private int mType;
		private String mId;
		private String mCorrType;
		private String mChange;
		public SendCorrection(Context ctx, int aType, String aId, String aCorrType, String aChange) {
			mCtx = ctx;
			mType = aType;
			mId = aId;
			mCorrType = aCorrType;
			mChange = aChange;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean res;
			if (mType == CORRECTIONERROR_SHOP) {
				res = InformationCorrector.httpStoreInformationCorrect(mId, mCorrType, mChange);
			}else {
				res = InformationCorrector.httpMallInformationCorrect(mId, mCorrType, mChange);
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(Boolean aResult) {
			// The progress dialog is a shared static, so this closes whichever one is current and
			// clears it for the next send.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			if (aResult) {
				Toast.makeText(mCtx, mCtx.getString(R.string.correction_error_item_submit_success), 
						Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(mCtx, mCtx.getString(R.string.correction_error_item_submit_failure), 
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public static void  createDialog(final Context ctx, final int type, final String id, final String corrType, final boolean needEditText, String hint,String title) {
		// Any dialog already open is dismissed first. An exception there is swallowed and the
		// reference dropped anyway, so a new dialog can still be built.
		if (mDialog != null) {
			try {
				mDialog.dismiss();
				mDialog = null;
			} catch (Exception e) {
				mDialog = null;
			}
		}
		
		// A new dialog is always built here with the given title.
		if (mDialog == null) {
			mDialog = new Dialog(ctx, R.style.dialog);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mDialog == dialog) {
						mDialog = null;
					}
				}
			});
			mDialog.setContentView(R.layout.correction_error_item);
			((TextView)(mDialog.findViewById(R.id.correction_error_item_title))).setText(title);
		}
		final EditText content = ((EditText)(mDialog.findViewById(R.id.correction_error_item_content)));
		// Types without text hide the input field; the others show it with the given hint.
		if (!needEditText) {
			content.setVisibility(View.GONE);
		}else {
			content.setHint(hint);
			content.setVisibility(View.VISIBLE);
		}
		mDialog.findViewById(R.id.correction_error_item_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a text field, an empty entry leaves the dialog open and sends nothing.
				// Otherwise the dialog closes, a non-cancelable progress dialog appears and the
				// text is sent. Types without text send null as the change.
				if (needEditText) {
					String strContent = content.getText().toString();
					if (!TextUtils.isEmpty(strContent)) {
						mDialog.dismiss();
						mDialog = null;
						mProgressDialog = ProgressDialog.show(ctx, null, ctx.getResources()
								.getString(R.string.correction_error_item_sendmsg), true, false);
						new SendCorrection(ctx, type, id, corrType, strContent).execute();
					}
				}else {
					mDialog.dismiss();
					mDialog = null;
					mProgressDialog = ProgressDialog.show(ctx, null, ctx.getResources()
							.getString(R.string.correction_error_item_sendmsg), true, false);
					new SendCorrection(ctx, type, id, corrType, null).execute();
				}
			}
		});
		// Cancel only closes the dialog; nothing is sent.
		mDialog.findViewById(R.id.correction_error_item_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				mDialog = null;
			}
		});
		mDialog.show();
	}
}
