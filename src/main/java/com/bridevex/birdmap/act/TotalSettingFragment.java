/*
 * Builds the top-level settings screen. initView finds the title bar and the 2D-lock toggle, then
 * appends one SettingItemView row per section to the setting_view LinearLayout, in the order the
 * add methods are called. Most rows open another fragment through goFragment or GoFragmentHelper,
 * while the clear-history and change-city rows start activities. The city row is kept in
 * mSwichCityView so onActivityResult can rewrite its status after SwitchCityActivity returns. A
 * REQUEST_CHANGESIM result triggers processReLogin, which logs out, logs back in by SIM id, and
 * refreshes orders, favorites, navigation settings and user info.
 */
package com.bridevex.birdmap.act;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalnovio.permissionchecker.PermissionRequestor;
import com.bridevex.baselib.os.MultiSimCardSupport;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.Lock2DSettingConfig;
import com.bridevex.birdmap.config.ManualLogoutConfig;
import com.bridevex.birdmap.login.AuthToken;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.login.UITokenListener;
import com.bridevex.birdmap.login.util.BridgeUtil;
import com.bridevex.birdmap.manatrack.ManaTrack;
import com.bridevex.birdmap.navisetting.NaviSettingSaver;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.navisetting.GetNaviSettingRequestBuilder;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.NaviSettingBean;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.net.msp.util.login.GetEncPhoneNumberHelper;
import com.bridevex.birdmap.net.msp.util.order.OrderStatusHelper;
import com.bridevex.birdmap.os.ChangeSimFragment;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.SwitchCityActivity;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;

import org.json.JSONObject;

public class TotalSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        MineTitleBarLayout.OnBackClickListener {


    /**
     * request change city
     */
    public static final int REQUEST_SWITCHCIITY = 1;

    /**
     * request change sim
     */
    public static final int REQUEST_CHANGESIM = 0x202;

    private static final int PERMISSION_READ_CONTACTS = 2;

    /**
     * Request code passed to PermissionRequestor when asking for READ_PHONE_STATE on behalf of the
     * dual-SIM row.
     */
    private static final int PERMISSION_READ_PHONE = 3;

    private MineTitleBarLayout mTitlebar;

    /**
     * Held as a field, unlike the other rows, because onActivityResult must update its status text
     * after a city is picked.
     */
    private SettingItemView mSwichCityView;

    /**
     * Toggle bound to Lock2DSettingConfig; it is the only view this fragment registers with
     * setOnCheckedChangeListener, so onCheckedChanged always refers to it.
     */
    ToggleButton mBtnRotateToggle = null;
    /**
     * Share chooser created on the first makeShare call and reused on later clicks.
     */
    ChoicesLayout choices;
    /**
     * Becomes true when requestIfNotGranted returns false for READ_PHONE_STATE; while it is false,
     * a click on the dual-SIM row does nothing.
     */
    boolean mPermission =false;

    public static final String TAG_FRAGMENT = "TotalSettingFragment";

    public static TotalSettingFragment newInstalce() {
        return new TotalSettingFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_layout_total_setting;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        initView(rootView);
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Persists the new state at once; in this fragment, only initView reads it back, when the
        // view is next built.
        Lock2DSettingConfig.getInstance().setConfig(isChecked);
    }

    private void initView(View parent) {
        mTitlebar = (MineTitleBarLayout) parent.findViewById(R.id.titlebar);
        mBtnRotateToggle = (ToggleButton) parent.findViewById(R.id.btn_rotate);
        LinearLayout contentView = (LinearLayout) parent.findViewById(R.id.setting_view);
        // The stored value is applied before the listener is attached below, so restoring the
        // state does not call onCheckedChanged and write the same value back.
        mBtnRotateToggle.setChecked(Lock2DSettingConfig.getInstance().getConfig());
        mTitlebar.setOnBackClickListener(this);
        mBtnRotateToggle.setOnCheckedChangeListener(this);
        // Rows appear in the order of these calls, because each method appends its row to the end
        // of contentView.
        addAccountSettingView(contentView);
        addNaviSettingView(contentView);
        addMapSettingView(contentView);
        addMessageSettingView(contentView);
        addClearHistorySettingView(contentView);
        addChangeCitySettingView(contentView);
        addFriendSttingView(contentView);
        addAbouteSettingView(contentView);
    }

    private void addAccountSettingView(LinearLayout contentView) {
        SettingItemView accountSettingView = new SettingItemView(getContext());
        accountSettingView.setTopViewVisible(false);
        accountSettingView.setTextTopText(R.string.account_setting_title);
        accountSettingView.setRdlvImageLeftVisibity(View.GONE);
        accountSettingView.setPlaceViewVisibility(View.INVISIBLE);
        accountSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFragment(AccountSettingFragment.newInstance(), AccountSettingFragment.TAG_FRAGMENT,
                        AccountSettingFragment.TAG_FRAGMENT);
            }
        });
        contentView.addView(accountSettingView);
    }

    private void addNaviSettingView(LinearLayout contentView) {
        SettingItemView naviSettingView = new SettingItemView(getContext());
        naviSettingView.setTopViewVisible(false);
        naviSettingView.setTextTopText(R.string.navi_setting_title);
        naviSettingView.setRdlvImageLeftVisibity(View.GONE);
        naviSettingView.setPlaceViewVisibility(View.INVISIBLE);
        naviSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the tap as user action 171 before opening navigation settings; the map
                // settings row records the same id.
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION171);
                goFragment(NaviSettingFragment.newInstance(), NaviSettingFragment.TAG_FRAGMENT, NaviSettingFragment.TAG_FRAGMENT);
            }
        });

        contentView.addView(naviSettingView);
    }

    private void addMapSettingView(LinearLayout contentView) {
        SettingItemView mapSettingView = new SettingItemView(getContext());
        mapSettingView.setTopViewVisible(false);
        mapSettingView.setItemDividerVisible(true);
        mapSettingView.setTextTopText(R.string.map_setting_title);
        mapSettingView.setRdlvImageLeftVisibity(View.GONE);
        mapSettingView.setPlaceViewVisibility(View.INVISIBLE);
        mapSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION171);
                goFragment(MapSettingFragment.newInstance(), MapSettingFragment.TAG_FRAGMENT, MapSettingFragment.TAG_FRAGMENT);
            }
        });

        contentView.addView(mapSettingView);
    }

    private void addLocateSettingView(LinearLayout contentView) {
        SettingItemView locateSettingView = new SettingItemView(getContext());
        locateSettingView.setTopViewVisible(false);
        locateSettingView.setTextTopText(R.string.locate_setting_title);
        locateSettingView.setRdlvImageLeftVisibity(View.GONE);
        locateSettingView.setPlaceViewVisibility(View.INVISIBLE);
        locateSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFragment(LocateSettingFragment.newInstance(), "LocateSettingFragment",
                        "LocateSettingFragment");
            }
        });

        contentView.addView(locateSettingView);
    }


    private void addMessageSettingView(LinearLayout contentView) {
        SettingItemView messageSttingView = new SettingItemView(getContext());
        messageSttingView.setTopViewVisible(false);
        messageSttingView.setTextTopText(R.string.message_setting_title);
        messageSttingView.setRdlvImageLeftVisibity(View.GONE);
        messageSttingView.setPlaceViewVisibility(View.INVISIBLE);
        messageSttingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFragment(MessagePushFragment.newInstance(), "MessagePushFragment",
                        "MessagePushFragment");
            }
        });

        contentView.addView(messageSttingView);
    }

    private void addClearHistorySettingView(LinearLayout contentView) {
        SettingItemView clearHistorySettingView = new SettingItemView(getContext());
        clearHistorySettingView.setTopViewVisible(false);
        clearHistorySettingView.setTextTopText(R.string.clear_history_title);
        clearHistorySettingView.setRdlvImageLeftVisibity(View.GONE);
        clearHistorySettingView.setPlaceViewVisibility(View.INVISIBLE);
        clearHistorySettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records user action 190, then opens MemoryClearActivity with plain
                // startActivity, so no result comes back here.
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION190);
                Intent clearIntent = new Intent(getActivity(), MemoryClearActivity.class);
                startActivity(clearIntent);
            }
        });

        contentView.addView(clearHistorySettingView);
    }

    private void addChangeCitySettingView(LinearLayout contentView) {
        mSwichCityView = new SettingItemView(getContext());
        mSwichCityView.setTopViewVisible(false);
        mSwichCityView.setTextTopText(R.string.change_city_title);
        mSwichCityView.setRdlvTextViewVisibity(View.VISIBLE);
        mSwichCityView.setRdlvImageLeftVisibity(View.INVISIBLE);
        mSwichCityView.setRdlvImageLeftVisibity(View.GONE);
        mSwichCityView.setPlaceViewVisibility(View.INVISIBLE);
        mSwichCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SwitchCityActivity.class);
                // The request code lets onActivityResult recognize the picked city and update this
                // row.
                startActivityForResult(intent, REQUEST_SWITCHCIITY);
            }
        });
        // The status text is filled before the row is added, so the row is shown with a city
        // already set.
        getCurrentCity(mSwichCityView);
        contentView.addView(mSwichCityView);
    }

    private void getCurrentCity(SettingItemView parent) {
        // Reads the stored city name from AutoNaviSettingConfig, passing a fixed city name as the
        // argument; the name is shown after the same label prefix that onActivityResult uses.
        String currentCity = AutoNaviSettingConfig.instance().getCurrentLocateCityName("北京");
        parent.setRdlvStatetxt("当前城市：" + currentCity);
    }

    /**
     * 切换双卡布局
     */
    private void addChangeBlocakSettingView(LinearLayout contentView){
        SettingItemView changeBlockSettingView = new SettingItemView(getContext());
        changeBlockSettingView.setTopViewVisible(false);
        changeBlockSettingView.setTextTopText(R.string.change_block_title);
        changeBlockSettingView.setRdlvImageLeftVisibity(View.GONE);
        changeBlockSettingView.setPlaceViewVisibility(View.INVISIBLE);

        String[] contacts_permessions = new String[] {
                Manifest.permission.READ_PHONE_STATE,
        };
        if (PermissionRequestor.requestIfNotGranted(this ,  contacts_permessions, PERMISSION_READ_PHONE)) {
        }else{
            mPermission = true;
        }
        changeBlockSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPermission){
                    gotoSwitchCards();
                }

            }
        });
        contentView.addView(changeBlockSettingView);
    }

    /**
     * Asks AuthToken for the device's SIM info and moves on to ChangeSimFragment only when the
     * count is neither 0 nor 1.
     */
    private void gotoSwitchCards() {
        // The dialog is shown before the asynchronous SIM query and dismissed first thing in
        // onComplete, so it covers the whole wait.
        final CustomWaitingDialog mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), R.string.checking_dual_card, false, null);
        mWaitingDialog.show();
        AuthToken.instance().getSimInfo(new UITokenListener() {

            @Override
            public void onComplete(JSONObject response) {
                mWaitingDialog.dismiss();
                // The count picks the branch: 0 and 1 each show their own toast and stay on this
                // screen; any other count, for example 2, opens ChangeSimFragment.
                int simCount = BridgeUtil.processSimInfo(response).getSimCount();
                if (simCount == 0) {
                    Toast.makeText(getActivity(), R.string.not_exist_sim, Toast.LENGTH_SHORT).show();
                } else if (simCount == 1) {
                    Toast.makeText(getActivity(), R.string.not_support_single_sim, Toast.LENGTH_SHORT).show();
                } else {
                    Fragment changeSimFragment = ChangeSimFragment.newInstance();
                    // Makes this fragment the target under REQUEST_CHANGESIM, the code that
                    // onActivityResult answers with processReLogin.
                    changeSimFragment.setTargetFragment(TotalSettingFragment.this, REQUEST_CHANGESIM);
                    goFragment(changeSimFragment, "ChangeSimFragment", "ChangeSimFragment");
                }
            }

        });
    }

    private void addFriendSttingView(LinearLayout contentView) {
        SettingItemView addFriendSttingView = new SettingItemView(getContext());
        addFriendSttingView.setTopViewVisible(false);
        addFriendSttingView.setTextTopText(R.string.friend_setting_title);
        addFriendSttingView.setRdlvImageLeftVisibity(View.GONE);
        addFriendSttingView.setPlaceViewVisibility(View.INVISIBLE);
        addFriendSttingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeShare();
            }
        });
        contentView.addView(addFriendSttingView);
    }

    private void makeShare() {
        // Logs the friend-recommend tap to both ManaTrack and the user action log under action 168
        // before the chooser is shown.
        ManaTrack.getInstance(getActivity()).onEvent(getActivity(), "friendRecommend", UserAction.ActionId.ACTION168 + "", "friendRecommend_item", "friendRecommend", "", "", "", "");
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION168);
        if (null == choices) {
            choices = new ChoicesLayout(getActivity());
        }
        choices.showChoicesDialog(null, null);
    }

    private void addFlowSettingView(LinearLayout contentView) {
        SettingItemView flowSettingView = new SettingItemView(getContext());
        flowSettingView.setTopViewVisible(false);
        flowSettingView.setTextTopText(R.string.flow_setting_title);
        flowSettingView.setRdlvImageLeftVisibity(View.GONE);
        flowSettingView.setPlaceViewVisibility(View.INVISIBLE);
        flowSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFragment(FlowSettingFragment.newIntance(), "FlowSettingFragment",
                        "FlowSettingFragment");
            }
        });

        contentView.addView(flowSettingView);
    }



    private void addAbouteSettingView(LinearLayout contentView) {
        SettingItemView aboutSttingView = new SettingItemView(getContext());
        aboutSttingView.setTopViewVisible(false);
        aboutSttingView.setItemDividerVisible(false);
        aboutSttingView.setTextTopText(R.string.Title_About);
        aboutSttingView.setRdlvImageLeftVisibity(View.GONE);
        aboutSttingView.setPlaceViewVisibility(View.INVISIBLE);
        aboutSttingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this adds AboutSoftFragment into the activity's container
                // through GoFragmentHelper instead of goFragment; VersionUpdateFragment opens it
                // the same way.
                GoFragmentHelper.addFragment(getFragmentManager(), R.id.container,
                        AboutSoftFragment.newIntance(), "AboutSoftFragment",
                        "AboutSoftFragment");
            }
        });

        contentView.addView(aboutSttingView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code has its own branch; any other code only reaches the super call.
        if (requestCode == REQUEST_SWITCHCIITY) {
            // A cancelled picker or a missing intent leaves the row text as it was.
            if (resultCode == Activity.RESULT_OK && data != null) {
                City city = (City) data.getSerializableExtra("selectcityinfo");
                // The row is null until addChangeCitySettingView has run, so a result that arrives
                // earlier is dropped.
                if (null != city && null != mSwichCityView) {
                    mSwichCityView.setRdlvStatetxt("当前城市："
                            + city.getCity());
                }
            }
        }else if(requestCode == REQUEST_CHANGESIM){
            // The change-SIM result triggers a re-login whatever its resultCode is.
            processReLogin();
        }
    }

    private void processReLogin(){
        // Nothing happens when ManualLogoutConfig reports true. Otherwise the old session is ended
        // and its cached user info is dropped before logging in again with the current SIM id.
        if (!ManualLogoutConfig.instance().getConfig()) {
            CMLoginManager.instance().quitLogin();
            GetUserInfoHelper.getInstance().clearUserInfo();
            CMLoginManager.instance().loginBySimId(MultiSimCardSupport.instance().getSimID(),
                    new AppContextLoginListener(getContext().getApplicationContext()) {

                @Override
                public void onLoginSuccess() {
                    // After logging in under the new SIM, order state, the favorites database and
                    // the favorites first-load flag are reset, so data from the previous account
                    // is not reused.
                    OrderStatusHelper.cleanAndRequest();
                    FavoriteDataBaseHelper.newInstance().clear();
                    FavoritesActivity.IsFirst = true;
                    AboardOrderManager.instance().updateOrder();
                    // mContext here is the application context stored by AppContextLoginListener,
                    // not the fragment's context.
                    if (null != mContext) {
                        GetEncPhoneNumberHelper.newInstance().request(mContext, null);
                        new GetNaviSettingRequestBuilder(mContext).build().request(new HttpTaskAp.BaseApListener<NaviSettingBean>() {
                            @Override
                            public void onFinished(HttpResponseAp<NaviSettingBean> response) {
                                super.onFinished(response);
                                // Only an error code of 0 saves the returned navigation settings;
                                // any other code leaves the saved ones unchanged.
                                if (response.getErrorCode() == 0) {
                                    NaviSettingBean naviSettingBean = response.getInput();
                                    NaviSettingSaver.getInstance().saveNaviSetting(naviSettingBean);
                                }
                            }

                            @Override
                            public void onEnd() {
                                super.onEnd();
                                // Placed in onEnd, outside the error-code check in onFinished, so
                                // this clear and forced user-info refresh does not depend on the
                                // response's error code.
                                GetUserInfoHelper.getInstance().clearUserInfo();
                                GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Base LoginListener that only stores a context for subclasses. Both callbacks are empty, so a
     * subclass overrides just the ones it needs; processReLogin overrides onLoginSuccess only,
     * leaving failures unhandled.
     */
    static class AppContextLoginListener implements LoginListener {
        protected Context mContext = null;

        public AppContextLoginListener(Context context) {
            mContext = context;
        }

        @Override
        public void onLoginSuccess() {

        }

        @Override
        public void onLoginFailed(LogInStatus reason) {

        }
    }
}
