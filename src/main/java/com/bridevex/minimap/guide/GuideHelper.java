/*
 * Runs the ordering flow for a spot's guide. It forces a login, builds the spot's order and runs a
 * ViewGuideOrderSyncTask through AsyncTaskExecutor to query it, with a cancelable waiting dialog
 * shown meanwhile. If the returned order is not yet authorised, it is placed with a handler on the
 * main looper. That handler marks the order's authorisation from the reply and reports the result
 * to the caller's listener.
 */
package com.bridevex.minimap.guide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.handlers.SafeHandler;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.order.OnOrderListenner;
import com.bridevex.birdmap.order.PoiOrder;
import com.bridevex.birdmap.order.PoiOrderManager;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.minimap.data.poiextras.SoundViewsPot;
import com.bridevex.minimap.util.ViewGuideOrderSyncTask;

public class GuideHelper {
	private Context mContext;
	final SoundViewsPot mSoundViewsPot;
	private CustomWaitingDialog mProgressDialog = null;

	public GuideHelper(Activity context, SoundViewsPot soundViewsPot) {
		this.mContext = context;
		this.mSoundViewsPot = soundViewsPot;
	}

	/**
	 * On login failure only a toast is shown, and when the queried order is already authorised the
	 * listener is not called from here.
	 */
	public void goGuideOrder(final OnOrderListenner listenner) {
		CMLoginManager.instance().forceLogin(new LoginListener() {
			@Override
			public void onLoginSuccess() {
				PoiOrder spotPoiOrder = PoiOrderManager.getSpotPoiOrderByViewPot(mSoundViewsPot,
						PoiOrderManager.VIEWGUIDE_SVN_TYPE.GUIDE51);

				AsyncTaskExecutor.execute(new ViewGuideOrderSyncTask(
						new ViewGuideOrderSyncTask.OnPoiOrderListener() {
							@Override
							public void onStart(final ViewGuideOrderSyncTask task) {
								// The dialog's cancel action is tied to this task, so backing out
								// of the wait cancels the query that opened it.
								showProgressDialog(R.string.quering_order_info, true,
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialogInterface) {
												task.cancel(true);
											}
										});
							}

							@Override
							public void onEnd(ViewGuideOrderSyncTask finishedTask) {
								dismissProgressDialog();
							}

							@Override
							public void onPoiOrder(PoiOrder pott) {
								if (!pott.isAuthed()) {
									// The handler is bound to the main looper, so its replies and
									// the listener calls they trigger run on the UI thread.
									PoiOrderHandler poiPotHandler = new PoiOrderHandler(Looper
											.getMainLooper(), mContext, listenner);

									poiPotHandler
											.setGuideData(pott, mSoundViewsPot.get51GuideID());
									pott.doOrder(mContext, poiPotHandler);
								}

							}
						}), spotPoiOrder);

			}

			@Override
			public void onLoginFailed(LogInStatus state) {
				Toast.makeText(mContext, R.string.tip_orderview_afterlogin, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	protected void dismissProgressDialog() {

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * The dialog is built on the first call and reused after that, so retID, cancelAble and
	 * onCancelListener take effect only at that first build; a showing dialog is dismissed before
	 * show.
	 */
	private void showProgressDialog(int retID, boolean cancelAble,
			DialogInterface.OnCancelListener onCancelListener) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		if (mProgressDialog == null) {
			mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, retID,
					cancelAble, onCancelListener);
		}
		mProgressDialog.show();
	}

	class PoiOrderHandler extends SafeHandler<Context> {
		private PoiOrder mPoiOrder = null;
		private String mViewID=null;
		private OnOrderListenner mOrderListenner;

		public PoiOrderHandler(Looper looper, Context activity,
				OnOrderListenner onOrderListenner) {
			super(looper, activity);
			this.mOrderListenner = onOrderListenner;
		}

		public void setGuideData(PoiOrder pott,String viewID) {
			mPoiOrder = pott;
			mViewID=viewID;
		}

		@Override
		public void handleMessage(Message msg) {

			// Message what 0 marks the order authorised and reports success, and 1 marks it
			// unauthorised and reports failure; both pass the stored view ID and -1, and other
			// codes are ignored.
			switch (msg.what) {
			case 0:
				if (mPoiOrder != null) {
					mPoiOrder.setAuthed(true);
				}

				if (mOrderListenner != null) {
					mOrderListenner.onOrderDone(true,mViewID,-1);
				}

				break;
			case 1: {
				if (mPoiOrder != null) {
					mPoiOrder.setAuthed(false);
				}
				if (mOrderListenner!=null) {
					mOrderListenner.onOrderDone(false,mViewID,-1);
				}
			}
				break;
			default:
				break;
			}
		}
	}
}
