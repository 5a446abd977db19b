/*
 * Makes sure the user is logged in, then opens the runtime park order flow unless the shared
 * RuntimeParkOrderStatus reports an existing order. The caller's notifier is passed through to
 * OrderManager.
 */
package com.bridevex.minimap.util;

import android.content.Context;

import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.msp.IOrderNotifier;
import com.bridevex.birdmap.net.msp.OrderManager;
import com.bridevex.birdmap.net.msp.OrderSync;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;

public class RuntimeParkOrderLogic {

	private Context mContext = null;

	private RuntimeParkOrderLogic(Context context) {
		mContext = context;
	}

	public static RuntimeParkOrderLogic newInstance(Context context) {
		return new RuntimeParkOrderLogic(context);
	}

	public void goOrder(final OrderSync.Notifier notifier) {
		if (CMLoginManager.instance().isLogin()) {
			checkOrderAndGo(notifier);
		} else {
			CMLoginManager.instance().forceLogin(new LoginListener() {

				@Override
				public void onLoginSuccess() {
					checkOrderAndGo(notifier);
				}

				@Override
				public void onLoginFailed(LogInStatus status) {
				}
			});
		}

	}

	private void checkOrderAndGo(final OrderSync.Notifier notifier) {
		final RuntimeParkOrderStatus orderStatus = RuntimeParkOrderStatus.instance();
		// A known unpaid status skips the query. In every other case, including already ordered,
		// the status is fetched again and the order flow opens only if that fetch reports failure,
		// so the caller's notifier hears nothing when an order exists.
		if (orderStatus.isRequested() && !orderStatus.isOrdered()) {
			OrderManager.instance(mContext).openRuntimeParkOrder(notifier);
		} else {
			orderStatus.addNotifier(new IOrderNotifier() {

				@Override
				public void notifierOrderStatusChanged(boolean success) {
					// Removing itself on the first callback keeps this one-shot listener from
					// reacting to later status changes.
					orderStatus.removeNotifier(this);
					// 未订购, 去订购
					if (!success) {
						OrderManager.instance(mContext).openRuntimeParkOrder(notifier);
					}
				}
			});
			orderStatus.requestOrderStatus(true);
		}
	}

}
