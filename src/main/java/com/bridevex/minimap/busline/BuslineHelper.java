/*
 * Looks up a bus line by id for one city and hands the first resulting Bus to a
 * BusResultDoneListenner. A cancellable waiting dialog is shown while the request runs and
 * dismissed when it ends, and cancelling it aborts the request held in mRequestBus. An empty or
 * failed result is reported to the user with a toast instead of the callback.
 */
package com.bridevex.minimap.busline;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.busroute.GetBusRouteByLineIdRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusRouteBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.busroute.GetBusRouteByLineIdRequester;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.Bus;

public class BuslineHelper {

    Context mActivity;

    private int LINEWIDTH = 9;

    /**
     * Kept so the dialog's cancel listener can abort the latest request; each requestBusLine call
     * replaces it.
     */
    GetBusRouteByLineIdRequester mRequestBus = null;

    Dialog mdialog;

    public BuslineHelper(Context activity) {
        this.mActivity = activity;
    }

    /**
     * A remindMark of "0", the same value as RemindConstants.REMIND_MARK_0, marks the bus as
     * supporting runtime data. cityCode is copied onto the bus before onDone.
     */
    public void requestBusLine(String lineId, final String remindMark, final String cityCode, final BusResultDoneListenner busListenner) {
        mRequestBus = (GetBusRouteByLineIdRequester) new GetBusRouteByLineIdRequesterBuilder(mActivity)
                .addLineId(lineId).setCityCode(cityCode).build();

        mRequestBus.request(new ApHandlerListener<Context, BusRouteBean>(mActivity) {

            @Override
            public void onUIStart() {
                showDialog();
            }

            @Override
            public void onUIFinished(HttpResponseAp<BusRouteBean> response) {
                if (
                        null != response
                                && null != response.getInput()
                        ) {
                    Bus[] buss = response.getInput().parse2Bus();

                    // Only the first bus is used, and only when it has at least one station;
                    // otherwise the user sees not_find_result.
                    if (buss.length > 0 && buss[0].stations != null && buss[0].stations.length > 0) {
                        Bus bus = buss[0];
                        if (null != remindMark && remindMark.equals("0")) {
                            bus.setSupportRuntime(true);
                        }
                        bus.cityCode = cityCode;
                        busListenner.onDone(bus);
                    } else {
                        Toast.makeText(mActivity, R.string.not_find_result,
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(mActivity, R.string.not_find_result,
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onUIEnd() {
                dismissDialog();
            }

            @Override
            public void onUIError(Exception e, int code) {
                String toast_msg = mActivity.getString(R.string.data_error);
                // The message depends on MapStatic.getAPNType(): -1 keeps data_error, and any
                // other value shows not_find_result.
                if (MapStatic.getAPNType() != -1) {
                    toast_msg = mActivity.getString(R.string.not_find_result);
                }
                Toast.makeText(mActivity, toast_msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private Dialog getBusLineProgressDialog() {
        return CmccWaitingDialogBuilder.buildWaitingDialog(mActivity,
                R.string.searching_busline, true,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (null != mRequestBus) {
                            mRequestBus.abort();
                        }
                    }
                });
    }

    /**
     * Dismisses any dialog still held before building a new one, so repeated requests do not stack
     * dialogs.
     */
    public void showDialog() {
        if (null != mdialog) {
            dismissDialog();
        }
        mdialog = getBusLineProgressDialog();
        if (null != mdialog) {
            mdialog.show();
        }
    }

    /**
     * The reference is kept after dismissal; the next showDialog replaces it.
     */
    public void dismissDialog() {
        if (null != mdialog) {
            mdialog.dismiss();
        }
    }

    public static interface BusResultDoneListenner {
        public void onDone(Bus bus);

        public void onException(Exception exception);
    }
}
