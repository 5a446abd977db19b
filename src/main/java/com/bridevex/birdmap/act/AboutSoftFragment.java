/*
 * Builds the about screen: initView looks up the views, fills them with the app, map SDK and
 * navigation versions, the channel mark and a stored map data version, and turns three labels into
 * clickable links. Those links dispatch by their label text to an update check or to web pages.
 * The update check reports back through a Handler that may send the user to MapActivity to exit.
 * Two buttons open a home page in a browser, or copy WX_NUMBER and offer to launch a messaging
 * app.
 */
package com.bridevex.birdmap.act;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.framecommon.app.App;
import com.obnofen.api.maps.Map;
import com.obnofen.api.navi.MapNavi;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.upgrade.UpgradeChecker;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.MapActivity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AboutSoftFragment extends BaseFragment implements View.OnClickListener {
    private static final String LOG_TAG = AboutSoftFragment.class.getSimpleName();
    public static final String TAG_FRAGMENT = "AboutSoftFragment";

    /**
     * Used only to log upgrade messages that softUpdate's handler does not recognise.
     */
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    private MineTitleBarLayout mTitleBar = null;
    private TextView mTxtChannelId;
    private TextView mTxtUpdate;
    private TextView mTxtService;
    private TextView mTxtSecret;
    private TextView mTxtVersion;
    private TextView mTxtMapVersion;
    private TextView mTxtNormalVersion;
    /**
     * Holds the most recently shown alert dialog; each showDialog call replaces it.
     */
    private CustomAlertDialog customAlertDialog;
    private Button mMainUrl;
    private Button mWXNumber;
    /**
     * Preference keys; MAP_VERSION is read from the private preferences file in initView.
     */
    public static final String NORMAL_MAP_VERSION = "NormalMapVersion";
    public static final String MAP_VERSION = "MapVersion";

    /**
     * Text copied to the clipboard when the wx_number button is pressed.
     */
    public static final String WX_NUMBER = "sample_account";


    public static AboutSoftFragment newIntance(){
        return new AboutSoftFragment();

    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        initView(rootView);
    }

    /**
     * Returns the versionName of this app's own package, or an empty string when the package
     * manager cannot find it; needs an attached activity, since it reads through getActivity().
     */
    public String getVersion(){
        PackageManager pm = getActivity().getPackageManager();
        String pkgName = getActivity().getPackageName();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null == info ? "" : info.versionName;
    }

    private void initView(View rootView){
        mTitleBar = (MineTitleBarLayout) rootView.findViewById(R.id.titlebar);
        mTxtChannelId = (TextView) rootView.findViewById(R.id.txt_cnlid);
        // The title bar's back arrow leaves this page through goBack.
        mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                goBack();
            }
        });

        mTxtMapVersion = (TextView) rootView.findViewById(R.id.map_version);
        mTxtVersion = (TextView) rootView.findViewById(R.id.version);
        mTxtNormalVersion = (TextView) rootView.findViewById(R.id.normal_map_vesion);

        mTxtService = (TextView) rootView.findViewById(R.id.aboute_service);
        mTxtSecret = (TextView) rootView.findViewById(R.id.aboute_secret);
        mTxtUpdate = (TextView) rootView.findViewById(R.id.aboute_update);

        mMainUrl = (Button) rootView.findViewById(R.id.main_url);
        mWXNumber = (Button) rootView.findViewById(R.id.wx_number);

        String sdkVersion;
        AutoNaviSettingConfig.instance().getString(NORMAL_MAP_VERSION, "");
        // Both version lookups fall back to "1.0.0" when the library returns null, so a missing
        // version still shows a value.
        if (Map.getSDKVersion(getActivity())==null){
            sdkVersion = "1.0.0";
        } else{
            sdkVersion = Map.getSDKVersion(getActivity());
        }
        mTxtNormalVersion.setText(sdkVersion);
        mTxtMapVersion.setText(sdkVersion);
        MapNavi.getInstance(getContext());
        String naviVersion;
        if (MapNavi.getVersion() == null){
            naviVersion = "1.0.0";
        } else{
            naviVersion = MapNavi.getVersion();
        }
        String appVersion = getVersion();
        mTxtVersion.setText(appVersion);
        // mTxtMapVersion is written twice; this second write leaves it showing the navigation
        // version rather than the SDK version.
        mTxtMapVersion.setText(naviVersion);
        mTxtChannelId.setText(UserInfoManager.instance().getUserInfo().getChannelMark());


        // Each label text is also the key that the span's onClick switches on, so a label change
        // must be made in both places.
        initSpannableTxt("检查更新", mTxtUpdate);
        initSpannableTxt("服务条款", mTxtService);
        initSpannableTxt("隐私政策", mTxtSecret);
        mMainUrl.setOnClickListener(this);
        mWXNumber.setOnClickListener(this);
        TextView number = (TextView) rootView.findViewById(R.id.navi_map_number);
        TextView number1 = (TextView) rootView.findViewById(R.id.map_number);
        // The map data version comes from a private preferences file named "SharedPreferences";
        // both number views show an empty string when nothing is stored under MAP_VERSION.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        String mapVersion = sharedPreferences.getString(MAP_VERSION, "");
        number.setText(mapVersion);
        number1.setText(mapVersion);

    }

    /**
     * Appends test to txtView as one clickable span covering its full length, from 0 to
     * test.length(); appending rather than setting keeps any existing text in the view in front of
     * the link.
     */
    private void initSpannableTxt(final String test, TextView txtView) {
        SpannableString spanbleText = new SpannableString(test);

        spanbleText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn in the gray color resource with an underline, instead of the
                // default link color.
                ds.setColor(getResources().getColor(R.color.gray));
                ds.setUnderlineText(true);      //添加下划线
            }

            @Override
            public void onClick(View widget) {
                // Dispatches on the label text: the update label runs softUpdate, and the other
                // two open PoiWebFragment on server-configured entry addresses with their own
                // titles; any other label does nothing.
                switch (test) {
                    case "检查更新":
                        softUpdate();
                        break;
                    case "服务条款":
                        goFragment(PoiWebFragment.newInstance(ServerConfigEntryHelper.instance().hdtserviceEntry(),"服务条款","yes"), "PoiWebFragment.tag", "PoiWebFragment.tag");
                        break;
                    case "隐私政策":
                        goFragment(PoiWebFragment.newInstance(ServerConfigEntryHelper.instance().hdtexemptEntry(), "隐私策略", "yes"), "PoiWebFragment.tag", "PoiWebFragment.tag");
                        break;
                    default:
                        break;
                }

            }
        },0, test.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtView.append(spanbleText);

        // A highlight color of 0 is fully transparent, so a tap shows no selection background;
        // LinkMovementMethod is what lets a ClickableSpan receive taps at all.
        txtView.setHighlightColor(0);
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 软件更新
     */
    protected void softUpdate() {
        // Bound to the looper of the thread handling the click and passed to UpgradeChecker; a
        // continue message is ignored, an exit message leaves through MapActivity, and anything
        // else is logged.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Object strMsg = msg.obj;
                if (!strMsg.equals("UpgradeLayout_Continue")) {
                    if (strMsg.equals("UpgradeLayout_Exit_App")){
                        toActivityForExit();
                    }else{
                        logger.debug("UnKnown message msg.obj="+strMsg) ;
                    }
                }
            }
        };

        ConnectivityManager manager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // either network type may be absent on the device
        NetworkInfo mobileInfo = manager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        // A null state fails the CONNECTED comparison, so an absent network type counts as not
        // connected.
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

        // Either a connected mobile link or a connected wifi link is enough to start the check;
        // otherwise only the data_error toast appears.
        if (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED) {
            //1. 此对象用于检测版本 并决定下一步操作
            UpgradeChecker upCkeck = new UpgradeChecker(getActivity(), handler,
                    false);
            upCkeck.showLayout();
        } else {
            Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Brings MapActivity to the front with extras marking an exit request. CLEAR_TOP finishes
     * activities above an existing MapActivity, and SINGLE_TOP delivers the intent to that
     * instance rather than creating a new one.
     */
    private void toActivityForExit() {
        Intent myIntent = new Intent(getActivity(), MapActivity.class);
        myIntent.putExtra("toHome", true);
        myIntent.putExtra("RegisterActivity", "RegisterActivity_Exit_App");
        myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_url:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Opens the fixed home page with a generic VIEW intent, leaving the choice of
                // browser to the system.
                Uri content_url = Uri.parse("http://map.example");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.wx_number:
                // The copy happens before the dialog opens, so WX_NUMBER is on the clipboard
                // whether or not the user confirms.
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(WX_NUMBER);
                String msg = getContext().getResources().getString(R.string.about_wx_content);

                showDialog(msg);
                break;
            default:
                break;
        }
    }

    private void showDialog(String msg) {
        // The factory's dialog is cast to CustomAlertDialog. Its positive button launches the
        // messaging app's launcher activity if isWeixinAvilible finds the package; otherwise it
        // shows a short toast.
        customAlertDialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1, getContext());
        customAlertDialog.setDlgTitle("打开微信?")
                .setMsg(msg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isWeixinAvilible(getContext())) {
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // NEW_TASK starts the other app in its own task rather than on top of
                            // this one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivityForResult(intent, 0);
                        } else {
                            Toast.makeText(getContext(), "未安装微信", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("取消")
                .show();
    }

    /**
     * Scans every installed package for the fixed package name and returns true on the first
     * match; returns false when the list is null or has no match.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.aboutsoft;
    }
}
