/*
 * Builds a vertical list of three order rows, one per status object. Each row shows that status's
 * isOrdered() at once and is then updated by a notifier it registers on the status. A status not
 * yet requested is asked for its state during creation, and onDestroy unregisters every notifier
 * again.
 */
package com.bridevex.birdmap.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.msp.BaseOrderStatus;
import com.bridevex.birdmap.net.msp.IOrderNotifier;
import com.bridevex.birdmap.net.msp.RealTimeBusOrderStatus;
import com.bridevex.birdmap.net.msp.RoadVideoOrderStatus;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.birdmap.ui.OrderItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * "My orders" (opened after sign-in): one row a paid service (road video, real-time bus, real-time
 * parking) with whether it is ordered. A service whose status was never asked is asked now, and
 * each row follows its status as answers come.
 */
public class OrderManagerActivity extends Activity {

    /**
     * Parallel lists: entry i of mNotifiers was added to entry i of mStatuses, and onDestroy
     * relies on that pairing to remove each notifier from the right status.
     */
    private final List<BaseOrderStatus> mStatuses = new ArrayList<>();
    private final List<IOrderNotifier> mNotifiers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_orders);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        addRow(content, R.string.order_road_video, RoadVideoOrderStatus.instance());
        addRow(content, R.string.order_realtime_bus, RealTimeBusOrderStatus.instance());
        addRow(content, R.string.order_runtime_park, RuntimeParkOrderStatus.instance());
        setContentView(content);
    }

    private void addRow(LinearLayout content, int title, final BaseOrderStatus status) {
        final OrderItemView row = new OrderItemView(this);
        ((TextView) row.findViewById(R.id.order_txt_title)).setText(title);
        // The row shows the cached state right away, before any answer arrives.
        row.updateOrderState(status.isOrdered(), 0);
        IOrderNotifier notifier = new IOrderNotifier() {
            @Override
            public void notifierOrderStatusChanged(boolean orderStatus) {
                row.updateOrderState(orderStatus, 0);
            }
        };
        status.addNotifier(notifier);
        mStatuses.add(status);
        mNotifiers.add(notifier);
        // Only a status whose isRequested() is false is asked here; otherwise the row keeps the
        // cached state until the notifier fires.
        if (!status.isRequested()) {
            status.requestOrderStatus();
        }
        content.addView(row);
    }

    @Override
    protected void onDestroy() {
        // Removes each notifier from the status it was added to; the notifiers hold the rows, so
        // leaving them registered would keep delivering changes to views of a destroyed screen.
        for (int i = 0; i < mStatuses.size(); i++) {
            mStatuses.get(i).removeNotifier(mNotifiers.get(i));
        }
        super.onDestroy();
    }
}
