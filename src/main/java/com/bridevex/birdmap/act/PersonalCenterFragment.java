/*
 * Runs the personal-center screen as a fragment: it binds the layout's entries, shows or hides
 * them from configuration and login state, and routes each tap to an activity, a web page or
 * another fragment. onAttach keeps the host as an IFragmentRouter, and every goFragment call goes
 * through it. On each resume it refreshes the offline-data icon, the reward entry and the
 * relation-care entry. On each start it refreshes the unread-message badge. Entries that need an
 * account go through CMLoginManager.forceLogin first. Results from started activities and
 * permission prompts come back through request codes defined here and are handled in
 * onActivityResult and onRequestPermissionsResult.
 */
package com.bridevex.birdmap.act;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.pelbetec.push.util.Rom;
import com.bridevex.baselib.os.MultiSimCardSupport;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.RedenvelopeSettingConfig;
import com.bridevex.birdmap.config.RoughAccuracyDialogConfig;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.login.AuthToken;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.CMTokenManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.login.UITokenListener;
import com.bridevex.birdmap.login.util.BridgeUtil;
import com.bridevex.birdmap.manatrack.ManaTrack;
import com.bridevex.birdmap.navisetting.NaviSettingSaver;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.navisetting.GetNaviSettingRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.NaviSettingBean;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.CheckBean;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnCountList;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.push.PushSearchMessageCountRequester;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.net.msp.util.login.GetEncPhoneNumberHelper;
import com.bridevex.birdmap.net.msp.util.order.OrderStatusHelper;
import com.bridevex.birdmap.offlinenavi.OfflineDataIconHelper;
import com.bridevex.birdmap.os.ChangeSimFragment;
import com.bridevex.birdmap.redenvelope.MyRewardActivity;
import com.bridevex.birdmap.relation_care.RelationCareMainActivity;
import com.bridevex.birdmap.roadlive.util.ImageClipUtil;
import com.bridevex.birdmap.share.CMShareActivity;
import com.bridevex.birdmap.ui.dialog.CustomDoubleTextDialog;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.RoughAccuracyDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.ui.interfaces.IFragmentRouter;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.SwitchCityActivity;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.base.FragmentRouterActivity;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.update.UpDataAllCityActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the entries bound in initListener. It is also a
 * LoginListener, so processReLogin can pass this fragment and have onLoginSuccess refresh account
 * data.
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener, LoginListener {
    /**
     * Kept in a field so the dialog's own view-click handler can dismiss it; showExitTip replaces
     * it each time.
     */
    CustomDoubleTextDialog doubleTextDialog = null;
    /**
     * Created in gotoSwitchCards and dismissed in its SIM-info callback before the SIM count is
     * checked.
     */
    CustomWaitingDialog mWaitingDialog = null;
    /**
     * Stays null when the host context does not implement IFragmentRouter; both goFragment
     * overloads call through it without a check.
     */
    IFragmentRouter mFragmentRouter = null;

    public static PersonalCenterFragment newInstance() {
        return new PersonalCenterFragment();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Only a router host is kept; any other host leaves mFragmentRouter null.
        if (context instanceof IFragmentRouter) {
            mFragmentRouter = (IFragmentRouter) context;
        }
    }

    @Override
    protected void initializeView(final View rootView, final Bundle savedInstanceState) {
        // initView must run first, because initListener sets listeners on the fields that initView
        // fills in.
        initView(rootView);
        initListener();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.act_newpersonal;
    }

    @Override
    protected boolean isRecreateView() {
        // Tells BaseFragment not to recreate the view.
        return false;
    }

    /**
     * Shows the reward view only when flow support, login and all-support are all true. If any one
     * is false it is hidden. With no view bound, nothing changes.
     */
    private void checkRedenvelopeData() {
        if (RedenvelopeSettingConfig.instance().isFlowSupport()
                && CMLoginManager.instance().isLogin()
                && RedenvelopeSettingConfig.instance().isAllSupport()) {
            if (iv_myReward != null)
                iv_myReward.setVisibility(View.VISIBLE);
        } else {
            if (iv_myReward != null)
                iv_myReward.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        // These two run before super.onResume, so the icon and the reward view are current by the
        // time the base class resumes.
        refreshOfflineDataIconState();
        checkRedenvelopeData();
        super.onResume();
        // Outside China the relation-care entry is always hidden. Inside China it only appears
        // once requestRelationCareInfo gets a positive business check.
        if (AutoNaviSettingConfig.instance().mapInChina()) {
            requestRelationCareInfo();
        } else {
            setRelationVisible(View.GONE);
        }
    }

    /**
     * Looks up every entry view and applies the config-driven visibility. It builds the
     * rough-accuracy dialog once for reuse, then appends the setting rows below the update_version
     * container.
     */
    private void initView(View root) {

        iv_myOfflineData = (LinearLayout) root.findViewById(R.id.iv_myoffline_data);
        mOfflineDataDownloading = (ImageView) root.findViewById(R.id.iv_myoffline_data_downloading);
        mOfflineDataPause = (ImageView) root.findViewById(R.id.iv_myoffline_data_pause);
        iv_SwitchCity = (LinearLayout) root.findViewById(R.id.iv_changecity);
        iv_myOrder = (LinearLayout) root.findViewById(R.id.my_order);
        iv_myGoods = (LinearLayout) root.findViewById(R.id.iv_mymessage);
        mMyMassage = (ImageView) root.findViewById(R.id.mine_message);
        iv_myFavorites = (LinearLayout) root.findViewById(R.id.iv_myfavorites);
        iv_myLab = (LinearLayout) root.findViewById(R.id.person_mylab);
        iv_mytTimeScene = (LinearLayout) root.findViewById(R.id.delete_history);
        iv_myShare = (LinearLayout) root.findViewById(R.id.person_myshare);
        iv_SimCardCheck = (LinearLayout) root.findViewById(R.id.iv_swichcard);
        iv_myMoreServer = (LinearLayout) root.findViewById(R.id.iv_moresever);
        iv_myAdress = (LinearLayout) root.findViewById(R.id.iv_myaddress);
        mRedText = (TextView) root.findViewById(R.id.red_text);
        mMyMileage = root.findViewById(R.id.my_mileage);
        mMyRedPacket = root.findViewById(R.id.my_red_packet);
        // The red-packet entry follows flow support alone. The reward view in checkRedenvelopeData
        // also needs login and all-support.
        mMyRedPacket.setVisibility(RedenvelopeSettingConfig.instance().isFlowSupport() ? View.VISIBLE : View.GONE);

        mMyCar = root.findViewById(R.id.my_car);
        mMyCar.setOnClickListener(this);
        // The car entry is shown only when the "my_car" config string is non-empty. onClick later
        // sends the same string as the "url" extra.
        isCarVisible = !TextUtils.isEmpty(AutoNaviSettingConfig.instance().getString("my_car", ""));
        // isCarVisible 为false时，屏蔽该入口
        if (isCarVisible) {
            mMyCar.setVisibility(View.VISIBLE);
        } else {
            mMyCar.setVisibility(View.GONE);
        }
        mRelationCare = root.findViewById(R.id.iv_relation_care);
        mHeaiche = root.findViewById(R.id.iv_aiche);

        mTvRelationNum = (TextView) root.findViewById(R.id.relation_num);
        mRelationCare.setOnClickListener(this);
        mHeaiche.setOnClickListener(this);

        mDivider = root.findViewById(R.id.divider);
        mSecondLayout = root.findViewById(R.id.second_layout);
        // Built once and reused by goRelatinCare. Ticking the check box stores the choice in
        // RoughAccuracyDialogConfig, and once that config is true goRelatinCare skips this dialog.
        mRoughAccuracyDialog = new RoughAccuracyDialog.Builder(getActivity())
                .setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                                RoughAccuracyDialogConfig.getInstance().setConfig(isChecked);
                            }
                        })
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Reads mWarnCountInfo when the button is tapped. It is still null if no
                        // warn-count request has succeeded yet.
                        RelationCareMainActivity.openMe(getContext(), mWarnCountInfo);
                        dialog.dismiss();
                    }
                }).create();
        placeHolder = root.findViewById(R.id.place_holder2);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) placeHolder.getLayoutParams();
        // Sets the placeholder's layout weight. With flow support it is 1, for example beside the
        // visible red-packet entry; without it, it is 2. setRelationVisible repeats this same
        // rule.
        params.weight = RedenvelopeSettingConfig.instance().isFlowSupport() ? 1 : 2;
        placeHolder.setLayoutParams(params);
        // INVISIBLE rather than GONE, so the placeholder keeps its share of the row width without
        // drawing anything.
        placeHolder.setVisibility(View.INVISIBLE);

        LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.update_version);
        // The rows are added in call order, so this sequence is the on-screen order: settings,
        // offline map, help, tip-off, exit.
        addMySeting(linearLayout);
        addOfflineMap(linearLayout);
        addHelp(linearLayout);
        addTipOff(linearLayout);
        addExitMapView(linearLayout);
    }

    protected void whereAreYou() {
        // Records the action after starting the activity. The only caller in this class is the
        // iv_moresever login callback.
        startActivity(new Intent(getActivity(), WhereAreYouAct.class));
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION163);
    }

    private void initListener() {
        iv_myOfflineData.setOnClickListener(this);
        iv_myOrder.setOnClickListener(this);
        iv_myMoreServer.setOnClickListener(this);
        iv_myGoods.setOnClickListener(this);
        iv_myFavorites.setOnClickListener(this);
        iv_myLab.setOnClickListener(this);
        iv_mytTimeScene.setOnClickListener(this);
        iv_myShare.setOnClickListener(this);
        iv_SwitchCity.setOnClickListener(this);
        iv_SimCardCheck.setOnClickListener(this);
        iv_myAdress.setOnClickListener(this);
        mMyMileage.setOnClickListener(this);
        mMyRedPacket.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The car, relation-care and second-entry views got this
        // listener in initView; the rest got it in initListener.
        switch (v.getId()) {
            case R.id.iv_myoffline_data:
                startActivity(new Intent(getActivity(), UpDataAllCityActivity.class));
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION166);
                break;
            case R.id.iv_changecity:
                // A RESULT_OK for this code makes onActivityResult call goBack and leave this
                // screen.
                startActivityForResult(new Intent(this.getActivity(), SwitchCityActivity.class), REQUEST_SWITCHCIITY);
                break;
            case R.id.iv_swichcard:
                final String PERMISSION = Manifest.permission.READ_PHONE_STATE;
                final String[] PERMISSIONS = {PERMISSION};
                // Goes to the SIM switch at once only when requestIfNeeded returns false.
                // Otherwise the grant arrives in onRequestPermissionsResult under
                // PERMISSION_READ_PHONE, which calls gotoSwitchCards only if nothing was denied.
                if (!PermissionRequestor.requestIfNeeded(this, PERMISSIONS,
                        PERMISSION_READ_PHONE)) {
                    gotoSwitchCards();
                }
                break;
            case R.id.my_car: {
                Intent intent = new Intent(getActivity(), MineCarActivity.class);
                intent.putExtra("url", AutoNaviSettingConfig.instance().getString("my_car", ""));
                startActivity(intent);
            }
            break;
            case R.id.my_mileage:
                getActivity().startActivity(new Intent(getActivity(), LiChengActivity.class));
                break;
            case R.id.my_order:
                // Blocks repeat taps while login is pending. Both the success and the failure
                // callbacks make the entry clickable again.
                iv_myOrder.setClickable(false);
                CMLoginManager.instance().forceLogin(new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        iv_myOrder.setClickable(true);
                        Intent intent = new Intent(getActivity(), OrderManagerActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onLoginFailed(LogInStatus status) {
                        iv_myOrder.setClickable(true);
                    }

                });
                break;
            case R.id.person_mylab:
                // The callbacks are empty, so this entry only triggers the login flow.
                CMLoginManager.instance().forceLogin(new LoginListener() {
                    @Override
                    public void onLoginSuccess() {

                    }

                    @Override
                    public void onLoginFailed(LogInStatus status) {

                    }
                });
                break;
            case R.id.iv_mymessage:
                enterMessage(getContext());
                break;
            case R.id.iv_myfavorites:
                myFavor();
                break;
            case R.id.person_myshare:
                myReceivedShare();
                break;
            case R.id.delete_history:
                // Records the action before starting the activity.
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION190);
                startActivity(new Intent(getActivity(), MemoryClearActivity.class));
                break;
            case R.id.iv_moresever:
                CMLoginManager.instance().forceLogin(new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        whereAreYou();
                    }

                    @Override
                    public void onLoginFailed(LogInStatus status) {

                    }
                });
                break;
            case R.id.iv_myaddress:
                startActivity(new Intent(getActivity(), MyAddressActivity.class));
                break;
            case R.id.my_red_packet:
                // Logged-in users go straight to rewards. Others get the login screen with a null
                // listener, so nothing follows a later login.
                if (CMLoginManager.instance().isLogin()) {
                    startActivity(new Intent(getActivity(), MyRewardActivity.class));
                } else {
                    CMLoginManager.instance().openLoginActivity(null);
                }
                break;
            case R.id.iv_relation_care:

                // The login step only gates entry. goRelatinCare checks login again and asks the
                // server whether the business is open.
                CMLoginManager.instance().forceLogin(new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        goRelatinCare();
                    }

                    @Override
                    public void onLoginFailed(LogInStatus status) {
                    }
                });
                break;
            case R.id.iv_aiche:
                // 和爱车
                CMLoginManager.instance().forceLogin(new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        // After login, a token is fetched for the current MSISDN. The returned sid
                        // is added as a query parameter to the fixed page address, and the page
                        // opens in a web fragment. A token error shows the server message as a
                        // toast.
                        String msisdn = CMLoginManager.instance().getMsisdn();
                        CMTokenManager.instance().autoFetch(msisdn, new CMTokenManager.CMTokenListener() {
                            @Override
                            public void onSuccess(String sid) {
                                String url = "https://carwash.example/haccarwash/html/carwash.html?app=00000001";
                                final PoiWebFragment f = PoiWebFragment.newDelicacyShowInstance(
                                        Uri.parse(url).buildUpon().appendQueryParameter("sid", sid).build().toString(),
                                        "和爱车");
                                goFragment(f, "PoiWebFragment.tag", "PoiWebFragment.tag");
                            }

                            @Override
                            public void onError(int code, String msg) {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });


                    }

                    @Override
                    public void onLoginFailed(LogInStatus status) {
                    }
                });
                break;

        }
    }

    /**
     * Obtained in onCreate and not otherwise read here; refreshOfflineDataIconState calls the
     * class's static status method instead.
     */
    private OfflineDataIconHelper mDataIconHelper;
    private RoughAccuracyDialog mRoughAccuracyDialog;
    /**
     * Written by requestWarnCount on a zero error code. Read by the rough-accuracy dialog and by
     * goRelatinCare when they open the relation-care activity.
     */
    private WarnCountList mWarnCountInfo;

    /**
     * Fetches the unread warning count and shows it on mTvRelationNum. Totals above 99 are capped,
     * for example 150 shows "99+", 42 shows "42", and 0 hides the badge. A non-zero error code
     * leaves the badge as it was.
     */
    private void requestWarnCount() {
        RelationCareService.getWarnCount(getActivity())
                .request(new RelationCareListener<Activity, WarnCountList>(getActivity()) {

                    @Override
                    public void onUIFinished(HttpResponseAp<WarnCountList> response) {
                        if (response.getErrorCode() == 0) {
                            // Stored before the activity check, so the count is kept for later
                            // navigation even when the badge cannot be updated.
                            mWarnCountInfo = response.getInput();
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // The badge update is posted to the UI thread, and only while the
                                // activity exists and is not finishing. Otherwise the badge is
                                // just hidden.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mWarnCountInfo.getTotal() > 0) {
                                            String number = mWarnCountInfo.getTotal() > 99 ? "99+" : mWarnCountInfo.getTotal() + "";
                                            mTvRelationNum.setText(number);
                                            mTvRelationNum.setVisibility(View.VISIBLE);
                                        } else {
                                            mTvRelationNum.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            } else {
                                mTvRelationNum.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onUIError(Exception e, int errorCode) {
                        super.onUIError(e, errorCode);
                        // A failed request hides the badge, so an old count never stays on screen.
                        mTvRelationNum.setVisibility(View.GONE);
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void errorOperation() {

                    }
                });
    }


    /**
     * Does nothing for logged-out users, leaving the entry as it is. A zero error code with a true
     * status shows the entry and then chains requestWarnCount. Any other reply leaves visibility
     * unchanged.
     */
    private void requestRelationCareInfo() {
        if (!CMLoginManager.instance().isLogin()) {
            return;
        }
        RelationCareService.checkBusiness(getActivity())
                .request(new RelationCareListener<Activity, CheckBean>(getActivity()) {
                    @Override
                    public void onUIFinished(HttpResponseAp<CheckBean> response) {
                        if (response.getErrorCode() == 0) {
                            CheckBean bean = response.getInput();
                            if (bean != null && bean.isStatus()) {
                                setRelationVisible(View.VISIBLE);
                                // 当查询未读告警成功，就显示红点，否则不显示
                                requestWarnCount();
                            }

                        }
                    }

                    @Override
                    public void onUIError(Exception e, int errorCode) {
                        super.onUIError(e, errorCode);
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void errorOperation() {

                    }
                });

    }

    /**
     * Making the entry visible also hides mDivider. Hiding the entry leaves the divider untouched.
     * The placeholder weight is recomputed either way with the same 1-or-2 rule as initView.
     */
    private void setRelationVisible(int visible) {
        if (visible == View.VISIBLE) {
            mDivider.setVisibility(View.GONE);
        }
        mRelationCare.setVisibility(visible);
        if (placeHolder != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) placeHolder.getLayoutParams();
            params.weight = RedenvelopeSettingConfig.instance().isFlowSupport() ? 1 : 2;
            placeHolder.setLayoutParams(params);
        }
    }

    /**
     * Records the tap, then asks the server again whether the business is open for this account.
     * With status true it opens the relation-care screen, showing the rough-accuracy dialog first
     * until the user has ticked it. With src "0" it shows a one-button notice. Any other reply
     * does nothing.
     */
    private void goRelatinCare() {
        if (!CMLoginManager.instance().isLogin()) {
            return;
        }
        // 亲密关怀-点击亲密关怀
        LogUpdateManager.relationCareRecord(getActivity(), 8);
        RelationCareService.checkBusiness(getActivity())
                .request(new RelationCareListener<Activity, CheckBean>(getActivity()) {
                    @Override
                    public void onUIFinished(HttpResponseAp<CheckBean> response) {
                        if (response.getErrorCode() == 0) {
                            CheckBean bean = response.getInput();
                            if (bean != null && bean.isStatus()) {
                                // 亲密关怀-进入亲密关怀
                                if (!RoughAccuracyDialogConfig.getInstance().getConfig()) {
                                    // The dialog's positive button performs the same openMe call,
                                    // so both paths end on the same screen.
                                    mRoughAccuracyDialog.show();
                                } else {
                                    // Passes whatever warn-count data requestWarnCount has stored,
                                    // which may be null.
                                    RelationCareMainActivity.openMe(getActivity(), mWarnCountInfo);
                                }
                            } else if (bean != null && bean.getSrc().equals("0")) {
                                // 弹框提醒用户
                                CmccDialogBuilder.buildSimpleDialogWithOneButton(getActivity(),
                                        "用户您好！",
                                        "您账号所在归属地暂时未开展亲情关爱业务，我们正在努力开展中...",
                                        "我知道了",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        }).show();
                            }
                        }
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void errorOperation() {

                    }
                }.setDialogMsgId(R.string.relation_check_num));

    }

    /**
     * Runs after a login through processReLogin. It refreshes order status, user info and the
     * encrypted phone number, then empties the local favorites store and sets
     * FavoritesActivity.IsFirst.
     */
    @Override
    public void onLoginSuccess() {
        OrderStatusHelper.cleanAndRequest();
        GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
        GetEncPhoneNumberHelper.newInstance().request(getActivity(), null);


        FavoriteDataBaseHelper.newInstance().clear();
        FavoritesActivity.IsFirst = true;
        //导航设置初始化
        new GetNaviSettingRequestBuilder(getActivity()).build().request(new ApHandlerListener<Activity, NaviSettingBean>(getActivity()) {
            @Override
            public void onUIStart() {
            }

            @Override
            public void onUIFinished(HttpResponseAp<NaviSettingBean> response) {
                if (response.getErrorCode() == 0) {
                    NaviSettingBean naviSetting = response.getInput();
                    NaviSettingSaver.getInstance().saveNaviSetting(naviSetting);
                }
            }

            @Override
            public void onUIEnd() {
            }

            @Override
            public void onUIError(Exception e, int errorCode) {
            }
        });

    }

    @Override
    public void onLoginFailed(LogInStatus status) {

    }

    /**
     * Permission request codes. Each one ties a permission prompt to the action
     * onRequestPermissionsResult runs after the grant.
     */
    private static final int PERMISSION_READ_CONTACTS = 2;
    private static final int PERMISSION_READ_PHONE = 3;

    /**
     * Shows a non-cancelable waiting dialog while SIM info is fetched. A count of 0 or 1 only
     * shows a toast. Two or more SIMs open ChangeSimFragment.
     */
    private void gotoSwitchCards() {
        mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(),
                R.string.checking_dual_card, false, null);
        mWaitingDialog.show();
        AuthToken.instance().getSimInfo(new UITokenListener() {
            @Override
            public void onComplete(final JSONObject jsonObject) {
                mWaitingDialog.dismiss();
                int simCount = BridgeUtil.processSimInfo(jsonObject).getSimCount();
                if (simCount == 0) {
                    Toast.makeText(getActivity(), R.string.not_exist_sim, Toast.LENGTH_SHORT).show();
                } else if (simCount == 1) {
                    Toast.makeText(getActivity(), R.string.not_support_single_sim, Toast.LENGTH_SHORT).show();
                } else {
                    Fragment fragment = ChangeSimFragment.newInstance();
                    // The target is the parent fragment, not this one, under request code
                    // REQUEST_CHANGESIM.
                    fragment.setTargetFragment(getParentFragment(), REQUEST_CHANGESIM);
                    goFragment(fragment, "ChangeSimFragment", "ChangeSimFragment");
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The helper is obtained before super.onCreate, so it exists before any base-class
        // creation work.
        mDataIconHelper = OfflineDataIconHelper.getInstance(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each case repeats its original action only if no permission in grantResults was denied.
        // Unknown codes fall through to super, which is also called after either case.
        switch (requestCode) {
            case PERMISSION_READ_CONTACTS: {
                boolean denied = PermissionChecker.hasDeniedPermission(grantResults);
                if (!denied) {
                    makeShare();
                }
                break;
            }
            case PERMISSION_READ_PHONE: {
                boolean denied = PermissionChecker.hasDeniedPermission(grantResults);
                if (!denied) {
                    gotoSwitchCards();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Request codes for this fragment's result flows: city switch here, SIM change set on
     * ChangeSimFragment.
     */
    final public static int REQUEST_SWITCHCIITY = 1;
    final public static int REQUEST_CHANGESIM = 514;


    /**
     * Logs out first, then logs in again with the current SIM id and this fragment as listener, so
     * onLoginSuccess refreshes the account data for the new SIM.
     */
    private void processReLogin() {
        CMLoginManager.instance().quitLogin();
        CMLoginManager.instance().loginBySimId(MultiSimCardSupport.instance().getSimID(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled here; every other result code goes to super instead. An OK
        // result whose request code matches no case is dropped.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case  REQUEST_SWITCHCIITY:
                    goBack();
                    break;

                case CHOIC_LOCAL_PHOTO:
                    // A picked gallery image goes to a 50 by 50 crop, whose result comes back
                    // under CHOIC_LOCAL_PHOTO_REQUEST. That code has no case below.
                    startActivityForResult(
                            ImageClipUtil.getCropImageIntentByUri(data.getData(), 50, 50),
                            CHOIC_LOCAL_PHOTO_REQUEST);
                    break;
                case  TAKEPHOTO_INTENT_DATA:
                    // A camera result is cropped from its returned bitmap. That crop reports under
                    // PHOTO_PICKED_WITH_DATA, which the next case accepts and ignores.
                    doCropPhoto(data);
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    break;

                case REQUEST_CHANGESIM:
                    processReLogin();
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the unread push-message count that checkNoticState fetches.
     */
    private TextView mRedText;

    /**
     * Uses the device push key to ask for the unread message count. The body is parsed as an
     * integer. A positive count shows the badge with the raw text, for example "3". Zero or a null
     * response leaves the badge as it was, and an error hides it.
     */
    private void checkNoticState() {
        String mosKey = Rom.getPushKey(getContext());
        PushSearchMessageCountRequester mesCountRequester = new PushSearchMessageCountRequester(getContext(), mosKey);
        mesCountRequester.request(new HttpTaskAp.ApListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(Exception e, int errorCode) {
                mRedText.setVisibility(View.GONE);
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onFinished(HttpResponseAp<String> input) {
                if (input != null && Integer.parseInt(input.getInput()) > 0) {
                    //如果推荐信息未阅读，则显示红点
                    mRedText.setVisibility(View.VISIBLE);
                    mRedText.setText(input.getInput());
                }
            }
        });
    }

    /**
     * Runs enterMessage only after a successful login. Inside this class the iv_mymessage tap
     * calls enterMessage directly, without a login step.
     */
    protected void recommentedInformation(final Context context) {
        CMLoginManager.instance().forceLogin(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                enterMessage(context);
            }

            @Override
            public void onLoginFailed(LogInStatus status) {
            }
        });
    }

    private void enterMessage(Context context) {
        // commit writes synchronously, so the red-point flag is false before the message screen
        // starts and reads it.
        SharedPreferences sp = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("InfoActRedPoint", false);
        editor.commit();
        startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the badge is refreshed whenever the fragment comes back to the
        // foreground.
        checkNoticState();
    }

    /**
     * Each add method builds one SettingItemView, gives it an icon, label and click action, and
     * appends it to the given container. This one opens the total settings fragment through the
     * router.
     */
    private void addMySeting(LinearLayout linearLayout) {
        final SettingItemView itemView = new SettingItemView(getContext());
        itemView.setTopViewVisible(false);
        itemView.setTextTopText("设置");
        itemView.setLeftImg(R.drawable.common_setting_icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFragment(TotalSettingFragment.newInstalce(), "TotalSettingFragment", "TotalSettingFragment");
            }
        });
        // A fixed view id for this row.
        itemView.setId(10006);
        linearLayout.addView(itemView);
    }

    private void addOfflineMap(LinearLayout linearLayout) {
        final SettingItemView itemView = new SettingItemView(getContext());
        itemView.setTopViewVisible(false);
        itemView.setTextTopText("离线地图");
        itemView.setLeftImg(R.drawable.offline_map_setting);
        // Performs the same action as the iv_myoffline_data entry, including the same action
        // record.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UpDataAllCityActivity.class);
                startActivity(intent);
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION166);
            }
        });
        itemView.setId(10007);
        linearLayout.addView(itemView);
    }

    /**
     * Holds the last row made by addSendToFriends.
     */
    private View itemView;
    /**
     * Created on first use in makeShare and reused after that.
     */
    ChoicesLayout choices;

    /**
     * Builds a recommend-to-friends row. Tapping it first asks for READ_CONTACTS. makeShare runs
     * at once only if requestIfNeeded returns false; otherwise onRequestPermissionsResult runs it
     * after a full grant.
     */
    public void addSendToFriends(LinearLayout linearLayout) {
        final SettingItemView sendItemView = new SettingItemView(getContext());
        itemView = sendItemView;
        sendItemView.setTopViewVisible(false);
        sendItemView.setTextTopText("推荐给好友");
        sendItemView.setLeftImg(R.drawable.common_recomend_icon);
        sendItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String PERMISSION = Manifest.permission.READ_CONTACTS;
                final String[] PERMISSIONS = {PERMISSION};
                if (!PermissionRequestor.requestIfNeeded(PersonalCenterFragment.this, PERMISSIONS,
                        PERMISSION_READ_CONTACTS)) {
                    makeShare();
                }

            }
        });
        sendItemView.setItemDividerVisible(true);
        sendItemView.setId(10008);
        linearLayout.addView(itemView);
    }

    /**
     * Records the event in both ManaTrack and the user-action log, then shows the share choices.
     * The ChoicesLayout is built on first call only.
     */
    private void makeShare() {
        ManaTrack.getInstance(getActivity()).onEvent(getActivity(), "friendRecommend", UserAction.ActionId.ACTION168 + "", "friendRecommend_item", "friendRecommend", "", "", "", "");
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION168);
        if (choices == null) {
            choices = new ChoicesLayout(getActivity());
        }
        choices.showChoicesDialog(null, null);
    }

    /**
     * Adds the help row; tapping it runs help.
     */
    public void addHelp(LinearLayout linearLayout) {
        final SettingItemView itemView = new SettingItemView(getActivity());
        itemView.setTopViewVisible(false);
        itemView.setTextTopText("新手帮助");
        itemView.setLeftImg(R.drawable.common_help_icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help();
            }
        });
        itemView.setItemDividerVisible(true);
        itemView.setId(10009);
        linearLayout.addView(itemView);
    }

    protected void help() {
        // Opens the server-configured help address in a web fragment, pushed under a back-stack
        // tag.
        PoiWebFragment f = PoiWebFragment.newInstance(ServerConfigEntryHelper.instance().helpEntry(), "", "no");
        goFragment(f, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    protected void versionUpdate() {
        // The version-update and tip-off fragments are pushed with empty tags.
        goFragment(VersionUpdateFragment.newIntance(), "", "");
    }

    protected void tipOff() {
        goFragment(TipOffMessageFragment.newIntance(), "", "");

    }

    /**
     * Adds a version-update row. The divider is set twice, and the later call to true is the one
     * that holds.
     */
    public void addVersionUpdate(LinearLayout linearLayout) {
        final SettingItemView itemView = new SettingItemView(getContext());
        itemView.setTopViewVisible(false);
        itemView.setTextTopText("版本更新");
        itemView.setLeftImg(R.drawable.common_update_icon);
        itemView.setItemDividerVisible(false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionUpdate();

            }
        });
        itemView.setId(10011);
        itemView.setItemDividerVisible(true);
        linearLayout.addView(itemView);
    }

    /**
     * Adds the tip-off row. As in addVersionUpdate, the later setItemDividerVisible(true) call
     * wins.
     */
    public void addTipOff(LinearLayout linearLayout) {
        final SettingItemView itemView = new SettingItemView(getContext());
        itemView.setTopViewVisible(false);
        itemView.setTextTopText(R.string.menu_tip_off);
        itemView.setLeftImg(R.drawable.tip_off_icon);
        itemView.setItemDividerVisible(false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipOff();
            }
        });
        itemView.setId(10012);
        itemView.setItemDividerVisible(true);
        linearLayout.addView(itemView);
    }

    /**
     * Adds the exit row last. Unlike the other rows it sets no id and keeps its divider hidden.
     */
    private void addExitMapView(LinearLayout linearLayout) {
        final SettingItemView itemView = new SettingItemView(getContext());
        itemView.setTopViewVisible(false);
        itemView.setItemDividerVisible(false);
        itemView.setTextTopText(R.string.menu_quit);
        itemView.setLeftImg(R.drawable.icon_exit_app);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitTip();
            }
        });
        linearLayout.addView(itemView);
    }


    /**
     * Offers two exits from one dialog. The view action dismisses the dialog and opens the home
     * entry. The dialog button dismisses it and runs toActivityForExit.
     */
    private void showExitTip() {
        doubleTextDialog =
                CmccDialogBuilder.buildeDoubleTextDialog(
                        getActivity(),
                        R.string.caution,
                        R.string.is_menu_quit_desc,
                        R.string.feedback_exit,
                        R.drawable.fb_poi_icon,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (doubleTextDialog != null) {
                                    doubleTextDialog.dismiss();
                                }
                                // The cast requires the host activity to be a
                                // FragmentRouterActivity; any other host throws a
                                // ClassCastException here.
                                ServerConfigEntryHelper.instance().enterHomeEntry((FragmentRouterActivity) getActivity());
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                toActivityForExit();
                            }
                        });
        doubleTextDialog.show();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing MapActivity in this task, closing the
     * activities above it, and delivers the intent to that instance. The extras tell MapActivity
     * to go home and carry the exit marker.
     */
    private void toActivityForExit() {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("toHome", true);
        intent.putExtra("RegisterActivity", "RegisterActivity_Exit_App");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Records the action after starting the favorites screen. No login is needed.
     */
    protected void myFavor() {
        startActivity(new Intent(getActivity(), FavoritesActivity.class));
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION165);
    }

    protected void myReceivedShare() {
        // Opens received shares only after login. A failed login shows a long toast.
        CMLoginManager.instance().forceLogin(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                Intent intent = new Intent(getActivity(), CMShareActivity.class);
                startActivity(intent);
            }

            @Override
            public void onLoginFailed(LogInStatus logInStatus) {
                Toast.makeText(getActivity(), R.string.tip_share_afterlogin, Toast.LENGTH_LONG).show();
            }
        });
    }

    final public static String INTENAL_ACTION_NOTICE_NEW = "jalnovio.autonavi.notice.new";

    /**
     * A base value for setting-row ids.
     */
    final public static int SETTING_ITEM_BASE = 10000;


    final public static int TAGMENT_FRAGMENT_CODE = 513;

    /**
     * Request codes for the photo flow. Gallery and camera results go to onActivityResult, which
     * sends them on to a crop.
     */
    final public static int CHOIC_LOCAL_PHOTO = 17;
    final public static int CHOIC_LOCAL_PHOTO_REQUEST = 18;
    final public static int TAKEPHOTO_INTENT_DATA = 16;
    final public static int PHOTO_PICKED_WITH_DATA = 272;
    private ImageView mOfflineDataDownloading;
    private ImageView mOfflineDataPause;
    private View my_where;
    private ImageView mMyMassage;
    private View mMyMileage;
    private View mMyCar;
    private boolean isCarVisible;
    private View mRelationCare;
    private View mHeaiche;
    private TextView mTvRelationNum;
    private View placeHolder;
    private LinearLayout iv_myOfflineData;
    private LinearLayout iv_myOrder;
    private LinearLayout iv_myGoods;
    private LinearLayout iv_myFavorites;
    private LinearLayout iv_myLab;
    private LinearLayout iv_mytTimeScene;
    private LinearLayout iv_myShare;
    private LinearLayout iv_SwitchCity;
    private LinearLayout iv_SimCardCheck;
    private LinearLayout iv_myMoreServer;
    private LinearLayout iv_myAdress;
    private View mMyRedPacket;
    private LinearLayout iv_myReward;
    private View mSecondLayout;
    private View mDivider;


    /**
     * Maps the offline download status to the two overlay icons: 0 hides both, 1 shows the
     * downloading icon, and 2 shows the paused icon. Any other value leaves both as they were.
     */
    private void refreshOfflineDataIconState() {
        int downloadStatus = OfflineDataIconHelper.getCurrentOfflineDataStatus();
        switch (downloadStatus) {
            case 0:
                mOfflineDataDownloading.setVisibility(View.GONE);
                mOfflineDataPause.setVisibility(View.GONE);
                break;
            case 1:
                mOfflineDataDownloading.setVisibility(View.VISIBLE);
                mOfflineDataPause.setVisibility(View.GONE);
                break;
            case 2:
                mOfflineDataDownloading.setVisibility(View.GONE);
                mOfflineDataPause.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    protected void doPickPhotoFromGallery() {
        // Any image type is accepted. The result comes back under CHOIC_LOCAL_PHOTO.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, CHOIC_LOCAL_PHOTO);
    }

    /**
     * Reads the bitmap the camera returned in the "data" extra and starts a 50 by 50 crop on it. A
     * null intent or a missing bitmap ends the flow with nothing started.
     */
    protected void doCropPhoto(Intent data) {
        if (data != null) {
            Bitmap bitmap = data.getParcelableExtra("data");
            if (bitmap != null) {
                startActivityForResult(
                        ImageClipUtil.getCropImageIntentByBitmap(bitmap, 50, 50),
                        PHOTO_PICKED_WITH_DATA);
            }
        }
    }

    /**
     * Row positions follow setPhotoshop: 0 is the camera and 1 is the gallery. Position 2 only
     * closes the dialog. The dialog is dismissed on every tap.
     */
    private CustomSimpleListDialog.OnDialogListItemClicked mDialogListItemClickListener = new CustomSimpleListDialog.OnDialogListItemClicked() {
        @Override
        public boolean onItemClicked(DialogInterface dialog, AdapterView<?> adapterview, View view,
                                     int position, long id) {
            switch (position) {
                case 0:
                    takePhoto();
                    break;
                case 1:
                    doPickPhotoFromGallery();
                    break;
            }
            dialog.dismiss();
            return false;
        }
    };


    /**
     * Builds three rows, each a map with "text" and "img" keys. The keys must match the from-array
     * in showEditUserPhotoDialog so SimpleAdapter can bind them to the row's text and image views.
     */
    private List<Map<String, Object>> setPhotoshop() {
        List<Map<String, Object>> photoshop = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("text", getActivity().getString(R.string.rdlv_talkphoto));
        map.put("img", R.drawable.more_icon_switch);
        photoshop.add(map);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("text", getActivity().getString(R.string.rdlv_photoalbum));
        map2.put("img", R.drawable.more_icon_switch);
        photoshop.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("text", getActivity().getString(R.string.rdlv_wechatphoto));
        map3.put("img", R.drawable.more_icon_switch);
        photoshop.add(map3);
        return photoshop;
    }

    /**
     * Binds the three photo options into the list layout and shows a list dialog titled with the
     * edit-photo string. Taps are handled by mDialogListItemClickListener, and the negative button
     * is labelled Cancel.
     */
    private void showEditUserPhotoDialog() {
        List<Map<String, Object>> dialogshop = setPhotoshop();
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), dialogshop,
                R.layout.dialog_simple_list_item_img, new String[]{"text", "img"}, new int[]{
                R.id.txt_info,
                R.id.img_ava});

        CustomSimpleListDialog mUserPhotoPickedDialog = CmccListDialogBuilder.buildeSimpleListDialog(
                getActivity(), R.string.rdlv_editphoto, simpleAdapter,
                mDialogListItemClickListener);
        mUserPhotoPickedDialog.setCancelText(R.string.Cancel);
        mUserPhotoPickedDialog.activeButton(Dialog.BUTTON_NEGATIVE);
        mUserPhotoPickedDialog.setIsShowTipImage(false);
        mUserPhotoPickedDialog.show();
    }


    private void takePhoto() {
        // No output location is set, so the result carries the captured image in its "data" extra,
        // which doCropPhoto reads.
        final Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePhotoIntent, TAKEPHOTO_INTENT_DATA);
    }

    @Override
    public void goFragment(Fragment fragment, String tag, String backStackTag) {
        // Every navigation from this fragment goes through the host router set in onAttach.
        mFragmentRouter.goFragment(fragment, tag, backStackTag);
    }

    @Override
    public void goFragment(Fragment fragment, String tag, String backStackTag, int requestCode) {
        // Same as above, with a request code passed through to the router.
        mFragmentRouter.goFragment(fragment, tag, backStackTag, requestCode);
    }

    /**
     * Adds a row that opens IPV6TestActivity. It uses the same view id, 10009, as the help row.
     */
    public void ipV6Test(final LinearLayout linearLayout) {
        final SettingItemView itemView = new SettingItemView(getActivity());
        itemView.setTopViewVisible(false);
        itemView.setTextTopText("IPV6_test");
        itemView.setLeftImg(R.drawable.common_help_icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIpV6();
            }
        });
        itemView.setItemDividerVisible(false);
        itemView.setId(10009);
        linearLayout.addView(itemView);
    }

    private void onIpV6(){
        getActivity().startActivity(new Intent(getActivity(),IPV6TestActivity.class));
    }
}
