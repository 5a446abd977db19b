/*
 * Builds and shows the app's dialogs and toasts: simple alerts, waiting dialogs, a bus-alert
 * distance picker, a bus arrival tip that closes itself, a multi-button prompt and two
 * confirmation prompts. The dialog methods get a dialog from the shared dialog builders, fill in a
 * title, a message or an inflated layout, and wire click, cancel and dismiss events to the
 * caller's listener or adapter. The show... methods call show() themselves, while
 * buildMessagePushPromptDialg and buildPoiPhoneConfirmDialog return the dialog without calling it.
 * The nested interfaces are the callback contracts these methods report to, and no state is kept
 * between calls.
 */
package com.bridevex.minimap.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.busline.BusLineBean;
import com.bridevex.minimap.busline.BusLineRemindManager;

import java.util.Timer;
import java.util.TimerTask;

public class DialogUtil {
    /**
     * Shows a one-button dialog with no listener attached, so the caller gets no callback when the
     * button is pressed.
     */
    public static void alertDial(Context context, String title, String message,
            String neutralButton) {
        CustomSimpleDialog dialog = CmccDialogBuilder.buildSimpleDialogWithOneButton(context, title,
                message, neutralButton, null);
        dialog.show();
    }

    /**
     * message is a string resource id, true is passed as the builder's third argument, and
     * onCancelListener is handed through unchanged.
     */
    public static Dialog buildWattingDailog(Context context, int message,
            DialogInterface.OnCancelListener onCancelListener) {
        return CmccWaitingDialogBuilder.buildWaitingDialog(context, message, true,
                onCancelListener);
    }

    /**
     * Uses Toast.LENGTH_SHORT, while messages sent through showToastMsg use LENGTH_LONG.
     */
    public static void resultNull(Context context) {
        Toast.makeText(context, "未找到相关结果", Toast.LENGTH_SHORT).show();
    }

    /**
     * Delegates to showToastMsg, so a null or empty msg shows nothing.
     */
    public static void resultError(Context context, String msg) {
        showToastMsg(context, msg);
    }

    /**
     * <p/>
     * 该方法用于在UI线程中给用户短暂提示
     */
    public static void showToastMsg(Context context, String msg) {
        // A null context, a null message or an empty message is skipped without any toast, so
        // callers can pass raw results without checking them first.
        if (context != null && msg != null && !msg.equals("")) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows up to six alert distances, from arriving now to 5 stations away, capped at
     * station_number entries. Picking one dismisses the dialog and reports the distance and the
     * SMS toggle state to listenner. If station_number is 0 or less the dialog object is built but
     * never filled or shown.
     */
    public static void showBusAddTipDialog(Context contex, int station_number,
                                           final OnBusAlertTipClickedListenner listenner) {

        // items and station_ditance are parallel arrays: the label at index i stands for a
        // distance of i stations, and 0 means arriving now.
        final String[] items = new String[]{"即将到站", "距离1站", "距离2站", "距离3站", "距离4站", "距离5站"};
        final int[] station_ditance = new int[]{0, 1, 2, 3, 4, 5};
        final CustomSimpleDialog cusDlg = CmccDialogBuilder.buildDialog(contex);
        cusDlg.setTitle(R.string.alert_busalarm);
        final int item_number = station_number - 1;
        // item_number is used only for this guard, and it is negative when station_number is 0 or
        // less.
        if (item_number >= 0) {
            // Keeps the first min(station_number, 6) labels. For example, station_number 3 gives
            // the labels for 0, 1 and 2 stations, and 10 gives all six.
            final String[] item_vals = new String[station_number >= items.length ? items.length : station_number];
            System.arraycopy(items, 0, item_vals, 0, item_vals.length);
            LayoutInflater in = LayoutInflater.from(contex);
            View view = in.inflate(R.layout.runtime_bus_addtip_dialog, null);
            ListView tip_list = (ListView) view.findViewById(R.id.tip_list);
            // The toggle is read when a row is tapped, not here, so the reported SMS state is the
            // one at click time.
            final ToggleButton tBtn = (ToggleButton) view.findViewById(R.id.btn_togglesms);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(contex, R.layout.simple_list_item, item_vals);
            tip_list.setDivider(contex.getResources().getDrawable(R.drawable.listview_split));
            tip_list.setFooterDividersEnabled(true);
            tip_list.setAdapter(adapter);
            tip_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog closes before the listener runs, so it is gone whatever the
                    // listener does.
                    cusDlg.dismiss();
                    if (listenner != null) {
                        // position can index station_ditance directly because item_vals is a
                        // prefix of items, so each row keeps the position it has in the full list.
                        listenner.onItemClicked(parent, view, position, id, station_ditance[position]
                                , tBtn.isChecked());
                    }
                }
            });
            cusDlg.setView(view);
            cusDlg.setNeutralText(R.string.Cancel);
            cusDlg.show();

        }
    }

    /**
     * Shows a bus arrival tip for lineBean and returns it. It returns null and shows nothing when
     * lineBean is null or its key name does not parse. The dialog cannot be closed by touching
     * outside it; it closes from its buttons or after 60 seconds, and every dismissal cancels the
     * timer and reports to listener.onDismiss.
     */
    public static Dialog showBusTipDilaog(final Activity activity, final BusLineBean lineBean
            , final OnBusTipDialogDismiss listener) {
        if (lineBean == null) {
            return null;
        }
        String keyName = lineBean.getKeyName();
        // Splits the key name into the line number and the two end stops shown in the header.
        StringUtils.BusNameBean sb = StringUtils.parseBusName(keyName);
        if(sb == null){
            return null;
        }
        String lineNum = sb.mainName;
        String lineStart = sb.leftPart;
        String lineEnd = sb.rightPart;
        final CustomSimpleDialog cusDlg = CmccDialogBuilder.buildDialog(activity);
        cusDlg.setCanceledOnTouchOutside(false);
        final Timer timer;
        // The task checks isShowing, so a dialog that a button has already closed is not dismissed
        // a second time.
        final TimerTask closeTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (cusDlg.isShowing()) {
                    cusDlg.dismiss();
                }
            }
        };
        timer = new Timer();
        cusDlg.setTitle(R.string.bus_alert_dialog_title);
        LayoutInflater in = LayoutInflater.from(activity);
        View view = in.inflate(R.layout.activity_bus_tip_dialog, null);
        TextView txtLineNum = (TextView) view.findViewById(R.id.txt_linenum);
        TextView txtLineStart = (TextView) view.findViewById(R.id.txt_linestart);
        TextView txtLineTo = (TextView) view.findViewById(R.id.txt_linedest);
        TextView txtFrom = (TextView) view.findViewById(R.id.from_stop);
        TextView txtDis = (TextView) view.findViewById(R.id.dis_num);
        LinearLayout dismissBtn = (LinearLayout) view.findViewById(R.id.btn_nomore);
        LinearLayout nextTipBtn = (LinearLayout) view.findViewById(R.id.btn_nexttip);
        LinearLayout btnMenuGroup = (LinearLayout) view.findViewById(R.id.bus_dialog_Layout);
        SpannableString distance = null;
        int dis = lineBean.getDistance();
        // A distance of 0 gets a plain label with no styling.
        if (dis == 0) {
            distance = new SpannableString("即将到站");
        } else {
            String txt = "距离还有 " + dis + " 站";
            distance = new SpannableString(txt);

            // The text before dis is five characters long, so the span from 5 to 6 covers the
            // first digit of dis. For dis 3 that is the "3", which is enlarged 1.6 times and
            // coloured.
            distance.setSpan(new RelativeSizeSpan(1.6f), 5, 6,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            distance.setSpan(new ForegroundColorSpan(Color.parseColor("#1c7af7")), 5, 6,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtLineNum.setText(lineNum);
        txtLineStart.setText(lineStart);
        txtLineTo.setText(lineEnd);
        txtFrom.setText(lineBean.getStaionName());
        txtDis.setText(distance);
        // This button only dismisses, and the dismiss listener below still reports it.
        dismissBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cusDlg.dismiss();
            }
        });
        // Registers lineBean for another station tip with the remind manager, then dismisses.
        nextTipBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BusLineRemindManager.instance().registerBusLineStationTip(lineBean);
                cusDlg.dismiss();
            }
        });

        // listener.onMore runs before dismiss, so the caller always sees onMore ahead of onDismiss
        // for this tap.
        btnMenuGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onMore();
                cusDlg.dismiss();
            }
        });
        // The 60-second countdown starts here, before show(). If the dialog closes first, the
        // dismiss listener cancels the timer so the task never fires.
        timer.schedule(closeTimerTask, 60 * 1000);
        cusDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling drops the pending task and lets the timer's background thread end.
                timer.cancel();
                listener.onDismiss(dialog, cusDlg);
            }
        });
        cusDlg.setView(view);
        cusDlg.show();
        return cusDlg;
    }

    /**
     * Callback for showBusAddTipDialog: distance is the chosen number of stations, from 0 to 5,
     * and smsEnable is the toggle state at click time.
     */
    public interface OnBusAlertTipClickedListenner {
        void onItemClicked(AdapterView<?> parent, View view, int position, long id, int distance, boolean smsEnable);
    }


    /**
     * Maps adapter button 0 to the sure button and the remaining buttons to the neutral button.
     * Each click forwards the adapter's index, not the framework's which value. Index 0 is read
     * unconditionally, so the adapter must supply at least one button text.
     */
    public static Dialog showMultiButtonDialog(String title, String content
            , Context context, final MultiButtonDialogAdapter adapter) {
        CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(content);
        final int count = adapter.getButtonCount();
        dialog.setSureText(adapter.getButtonText(0));
        dialog.setSureBtnOnclickListenner(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.setOnButtonClickListener(dialog, 0);
            }
        });
        if (count > 1) {
            for (int i = 1; i < count; i++) {
                dialog.setNeutralText(adapter.getButtonText(i));
                // whichButton copies i so that each listener holds a fixed value, not the loop
                // variable.
                final int whichButton = i;
                dialog.setNeutralBtnOnclickListenner(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adapter.setOnButtonClickListener(dialog, whichButton);
                    }
                });
            }
        }
        // A cancel of the dialog itself, as opposed to a button click, is reported through
        // adapter.setOnCancelListener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                adapter.setOnCancelListener(dialog);
            }
        });
        dialog.show();
        return dialog;

    }

    /**
     * Builds the allow-push prompt with yes and no buttons and passes both listeners straight to
     * the dialog; show() is left to the caller.
     */
    public static Dialog buildMessagePushPromptDialg(Context context,
                                                     DialogInterface.OnClickListener sureListener,
                                              final DialogInterface.OnClickListener cancelListener) {
        CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(context);
        dialog.setTitle(R.string.caution);
        dialog.setMessage(R.string.allow_push_message);
        dialog.setSureButton(R.string.yes, sureListener);
        dialog.setCancelButton(R.string.no_jalnovio, cancelListener);

        dialog.activeButton(DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    /**
     * Builds the dial-this-number confirmation, where only the sure button gets a listener, and
     * returns it for the caller to show.
     */
    public static Dialog buildPoiPhoneConfirmDialog(Context context, DialogInterface.OnClickListener sureListener){
        CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(context);
        dialog.setTitle(R.string.caution);
        dialog.setMessage(R.string.dial_this_phone);
        dialog.setCancelText(R.string.cancel);
        dialog.setSureText(R.string.dial_phone);
        dialog.setSureBtnOnclickListenner(sureListener);
        dialog.activeButton(Dialog.BUTTON_POSITIVE);
        return dialog;
    }
    /**
     * Callbacks for showBusTipDilaog: onMore fires before dismissal when the menu area is tapped.
     * onDismiss fires on every dismissal, including the 60-second auto-close, and receives the
     * same dialog both as the interface and as the Dialog.
     */
    public interface OnBusTipDialogDismiss {
        void onDismiss(DialogInterface dialog, Dialog simpleDialog);

        void onMore();
    }


    /**
     * Supplies the button count and labels for showMultiButtonDialog. Despite their names, the two
     * set... methods are the event callbacks: one receives clicks by zero-based button index and
     * the other receives cancels.
     */
    public interface MultiButtonDialogAdapter {
        int getButtonCount();

        String getButtonText(int position);

        void setOnButtonClickListener(DialogInterface dialog, int position);

        void setOnCancelListener(DialogInterface dialogInterface);
    }
}
