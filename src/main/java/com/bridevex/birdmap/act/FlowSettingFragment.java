/*
 * Shows a settings page of four read-only rows with the app's data usage, and lets the title-bar
 * button reset the stored counters. When the view is built, the four rows are added in a fixed
 * order and initFlow then fills them. It loads stored totals from AutoNaviSettingConfig and adds
 * the bytes used since the last stored snapshot to either the Wi-Fi or the non-Wi-Fi counters,
 * depending on whether Wi-Fi is connected. It then writes formatted sizes into the rows by child
 * index. onBtnClick clears the stored totals and shows zero in every row; initFlow only reads the
 * settings and stores nothing.
 */
package com.bridevex.birdmap.act;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.minimap.util.SizeTransformer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowSettingFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener, MineTitleBarLayout
        .OnBtnClickListener {
    public static final String TAG_FRAGMENT = FlowSettingFragment.class.getSimpleName();
    private MineTitleBarLayout layout;
    /**
     * Container for the four usage rows; initFlow and onBtnClick reach the rows through it by
     * child index.
     */
    LinearLayout view;

    public static FlowSettingFragment newIntance() {
        return new FlowSettingFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.flow_setting_layout;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        layout = (MineTitleBarLayout) view.findViewById(R.id.titlebar);
        this.view = (LinearLayout) view.findViewById(R.id.flow_setting);
        layout.setOnBackClickListener(this);
        layout.setBtnClickedListener(this);
        layout.setRightImg(R.drawable.flow_right_drawable);
        // The call order sets the child indices initFlow relies on: 0 monthly used, 1 monthly
        // saved, 2 overall saved, 3 overall used. initFlow must run after the rows exist, because
        // it casts getChildAt results to SettingItemView.
        addMonthFlow(this.view);
        addSaveFlow(this.view);
        addWholeFlow(this.view);
        addWholeSaveFlow(this.view);
        initFlow();
    }


    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onFeedback() {

    }

    /**
     * Row 0, monthly used traffic, with no top view, left image or right image; initFlow fills its
     * right-hand text with the combined monthly total.
     */
    private void addMonthFlow(LinearLayout view) {
        SettingItemView itemView = new SettingItemView(getContext());
        itemView.setTopViewVisible(false);
        itemView.setTextTopText(R.string.month_used_flow);
        itemView.setRdlvImageLeftVisibity(View.GONE);
        itemView.setRightImageVisible(View.GONE);
        view.addView(itemView);
    }

    /**
     * Row 1, monthly saved traffic, with a divider; it shows the Wi-Fi monthly total.
     */
    private void addSaveFlow(LinearLayout view) {
        SettingItemView itemView1 = new SettingItemView(getContext());
        itemView1.setTopViewVisible(false);
        itemView1.setTextTopText(R.string.month_save_flow);
        itemView1.setItemDividerVisible(true);
        itemView1.setRdlvImageLeftVisibity(View.GONE);
        itemView1.setRightImageVisible(View.GONE);

        view.addView(itemView1);
    }

    /**
     * Row 2, overall saved traffic, with a divider; it shows the Wi-Fi running total.
     */
    private void addWholeFlow(LinearLayout view) {
        SettingItemView itemView1 = new SettingItemView(getContext());
        itemView1.setTopViewVisible(false);
        itemView1.setTextTopText(R.string.whole_save_flow);
        itemView1.setItemDividerVisible(true);
        itemView1.setRdlvImageLeftVisibity(View.GONE);
        itemView1.setRightImageVisible(View.GONE);

        view.addView(itemView1);
    }

    /**
     * Row 3, overall used traffic; as the last row its divider is hidden, and it shows the whole
     * running total.
     */
    private void addWholeSaveFlow(LinearLayout view) {
        SettingItemView itemView = new SettingItemView(getContext());
        itemView.setTopViewVisible(false);
        itemView.setTextTopText(R.string.whole_used_flow);
        itemView.setRdlvImageLeftVisibity(View.GONE);
        itemView.setRightImageVisible(View.GONE);
        itemView.setItemDividerVisible(false);
        view.addView(itemView);
    }

    /**
     * Running totals are stored as longs, monthly totals as JSON strings with a flow field, and
     * flowNow holds the byte count seen at the previous snapshot. The delta since that snapshot
     * goes to the Wi-Fi counters when Wi-Fi is connected and to the non-Wi-Fi ones otherwise.
     * Example: flowNow 1000 and current counters of 1500 on Wi-Fi give temp 500, so WifiFlow and
     * WifiMonthFlow each grow by 500.
     */
    private void initFlow() {
        long WifiFlow = AutoNaviSettingConfig.instance().getLong("WifiFlow", 0);
        long WholeFlow = AutoNaviSettingConfig.instance().getLong("WholeFlow", 0);
        long netflow = AutoNaviSettingConfig.instance().getLong("netFlow", 0);//非WiFi下的流量
        String WifiMonthFlowStr = AutoNaviSettingConfig.instance().getString("wifiMonthFlow", "");
        String NetMonthFlowStr = AutoNaviSettingConfig.instance().getString("netMonthFlow", "");
        String monthFlowStr = AutoNaviSettingConfig.instance().getString("monthFlow", "");
        // A missing or unparsable monthly value counts as 0; see convertJsonToLong.
        long WifiMonthFlow = convertJsonToLong(WifiMonthFlowStr);
        long NetMonthFlow = convertJsonToLong(NetMonthFlowStr);
        long monthFlow = convertJsonToLong(monthFlowStr);
        long nowFlow = 0;//瞬时流量
        long temp = 0;//本次用的流量
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        PackageManager pm = getContext().getPackageManager();
        // The app's own uid is needed because TrafficStats counts bytes per uid, and its receive
        // and transmit counts are added into one total. If the package lookup throws, nowFlow
        // stays 0 and the delta is taken from that.
        try {
            PackageInfo info = pm.getPackageInfo(getContext().getPackageName(), 0);
            ApplicationInfo applicationInfo = info.applicationInfo;
            int uid = applicationInfo.uid;
            long upload = TrafficStats.getUidRxBytes(uid);
            long download = TrafficStats.getUidTxBytes(uid);
            nowFlow = upload + download;//单位B
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        long flow = AutoNaviSettingConfig.instance().getLong("flowNow", 0);//上一次的总流量

        // A null Wi-Fi NetworkInfo and a disconnected one both count as non-Wi-Fi use.
        if (wifiNetInfo != null && (wifiNetInfo.isConnected())) {
            temp = nowFlow - flow;
            WifiFlow += temp;
            WifiMonthFlow += temp;
        } else {
            temp = nowFlow - flow;
            NetMonthFlow += temp;
            netflow += temp;
        }
        // A stored combined total takes precedence and is rebuilt from its parts only when stored
        // as 0 or absent. Example: monthFlow 0, WifiMonthFlow 300 and NetMonthFlow 200 give 500.
        if (monthFlow == 0) {
            monthFlow = WifiMonthFlow + NetMonthFlow;
        }

        if (WholeFlow == 0) {
            WholeFlow = WifiFlow + netflow;
        }

        ((SettingItemView) view.getChildAt(0)).setRightText(SizeTransformer.convertSize(monthFlow), R.color.gray_color);
        ((SettingItemView) view.getChildAt(1)).setRightText(SizeTransformer.convertSize(WifiMonthFlow), R.color.gray_color);
        ((SettingItemView) view.getChildAt(2)).setRightText(SizeTransformer.convertSize(WifiFlow), R.color.gray_color);
        ((SettingItemView) view.getChildAt(3)).setRightText(SizeTransformer.convertSize(WholeFlow), R.color.gray_color);

    }

    /**
     * Reads the flow field of a JSON object string. The empty string gives 0 without parsing, and
     * malformed JSON or a missing flow key is caught and also gives 0. Example: {"flow":2048}
     * gives 2048. A null argument is not handled, so callers pass a non-null default.
     */
    private long convertJsonToLong(String string) {
        long longString = 0;
        if (!string.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(string);
                if (jsonObject != null) {
                    longString = jsonObject.getLong("flow");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return longString;
    }

    /**
     * Sums the per-uid TCP byte counters in the uid's directory under /proc/uid_stat, reading the
     * tcp_rcv and tcp_snd files as an alternative to TrafficStats. It returns 0 when no entry
     * named after the uid is listed. Only the first line of each file is parsed; a file that is
     * empty, or that fails to open, leaves its count at "0".
     */
    private Long getTotalBytesManual(int uid) {
        File
                dir = new File("/proc/uid_stat/");
        String[] children = dir.list();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < children.length; i++) {
            buffer.append(children[i]);
            buffer.append("   ");
        }
        if (!Arrays.asList(children).contains("" + uid))
            return 0l;
        File uidFileDir = new File("/proc/uid_stat/" + String.valueOf(uid));

        File uidActualFileReceived = new File(uidFileDir, "tcp_rcv");
        File uidActualFileSent = new File(uidFileDir, "tcp_snd");
        String textReceived = "0";
        String textSent = "0";

        try {
            BufferedReader brReceived = new BufferedReader(new FileReader(uidActualFileReceived));
            BufferedReader brSent = new BufferedReader(new FileReader(uidActualFileSent));
            String receivedLine;
            if ((receivedLine = brReceived.readLine()) != null) {
                textReceived = receivedLine;
            }

            if ((receivedLine = brSent.readLine()) != null) {
                textSent = receivedLine;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A first line that is not a decimal number makes Long.valueOf throw
        // NumberFormatException, which this method does not catch.
        return Long.valueOf(textReceived) + Long.valueOf(textSent);
    }

    /**
     * Resets the stored running and monthly totals and shows zero in every row. flowNow is left as
     * it is, so the next initFlow measures its delta from the last stored snapshot rather than
     * from zero.
     */
    @Override
    public void onBtnClick() {
        AutoNaviSettingConfig.instance().setString("monthFlow", "");
        AutoNaviSettingConfig.instance().setString("netMonthFlow", "");
        AutoNaviSettingConfig.instance().setString("wifiMonthFlow", "");
        AutoNaviSettingConfig.instance().setLong("netFlow", 0);
        AutoNaviSettingConfig.instance().setLong("WholeFlow", 0);
        AutoNaviSettingConfig.instance().setLong("WifiFlow", 0);
        // view is null if the click arrives before initializeView has run.
        if (view != null) {
            for (int i = 0; i < view.getChildCount(); i++) {
                ((SettingItemView) view.getChildAt(i)).setRightText("0b", R.color.gray_color);
            }
        }
    }

}
