/*
 * Runs the relation-care main screen: once an order check succeeds, it loads the linked entries
 * from RelationCareService, splits them by auth status and shows them in a ListView in one of two
 * modes. Normal mode uses ChildAdapter and ChildViewHolder rows with location and detail buttons
 * and an unread badge fed by a separately fetched warning count. Manage mode uses
 * ChildChangeAdapter and ChildViewChangeHolder rows with delete and edit buttons. mWhiteInfolist
 * is the source both adapters copy from, and row positions index into it. The list reloads on a
 * local update broadcast, after the add screen returns and after a successful order, and a
 * feedback button captures a screenshot for the feedback entry.
 */
package com.bridevex.birdmap.relation_care;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.date.Duration;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnCountList;
import com.bridevex.birdmap.net.ap.requester.relation_care.ChildrenListRequeser;
import com.bridevex.birdmap.net.msp.OrderManager;
import com.bridevex.birdmap.order.OnOrderHanderListenner;
import com.bridevex.birdmap.relation_care.util.TimeInfoUtil;
import com.bridevex.birdmap.ui.CommonWhiteTitleBarLayout;
import com.bridevex.birdmap.ui.ImageNumViewEx;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.util.CommonUtils;
import com.bridevex.birdmap.widget.goo_widget.GooView;
import com.bridevex.minimap.base.FragmentRouterActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RelationCareMainActivity extends FragmentRouterActivity implements View.OnClickListener, ScreenShotHelper.OnScreenStateListener {

    /**
     * The two list modes: LISTTYPE_N shows the normal rows with location and detail buttons, and
     * LISTTYPE_CHANGE shows the manage rows with delete and edit buttons.
     */
    private static final int LISTTYPE_N = 0;
    private static final int LISTTYPE_CHANGE = 1;
    private static final String BUNDLE_DATA = "RelationCare.data";
    /**
     * Request code handed to the screenshot helper; onActivityResult routes results with this code
     * back to the helper.
     */
    public static final int RQ_SCREEN_SHOT = 10;
    private CommonWhiteTitleBarLayout mTitlebar;
    private View mAddButton;
    private ListView mListview;
    private TextView mHitText;
    private View mGapLine;
    /**
     * Entries from the last list response whose auth status is not 5. Both adapters show this
     * list, and the positions passed to onDel and to ChildViewHolder index into it.
     */
    private List<ChildListInfo.ChildrenBean> mWhiteInfolist = new ArrayList<>();
    /**
     * Entries whose auth status is 5; this screen never shows them and only passes them to the
     * blacklist screen.
     */
    private List<ChildListInfo.ChildrenBean> mDeniedInfolist = new ArrayList<>();
    private ChildChangeAdapter mChildChangeAdapter;
    private ChildAdapter mChildAdapter;
    /**
     * Current mode. Back handling and every refresh re-render by this value, so a refresh during
     * manage mode stays in manage mode.
     */
    private int mListType = LISTTYPE_N;
    private TextView mTermsText;
    private TextView mBlackListText;
    private CustomWaitingDialog mWaitingDialog;
    /**
     * Badge counts per entry. They start from the launching intent and are replaced after each
     * successful list load by requestWarnCount; the value may be null, which bindData tolerates.
     */
    private WarnCountList mWarnInfo = null;
    private ScreenShotHelper mScreenShotHelper;
    /**
     * Any local broadcast with action RelationCare.update reloads the list. It is registered in
     * onCreate and unregistered in onDestroy, so refreshes only arrive while this screen exists.
     */
    private BroadcastReceiver mUpdateDataBroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新
            requestListInfo(false);
        }
    };

    /**
     * Starts the screen with the initial badge counts as a parcelable extra under BUNDLE_DATA.
     * onCreate reads the extras bundle unconditionally, so any other way of starting this screen
     * must still supply extras.
     */
    public static final void openMe(Context context, WarnCountList warn) {
        Intent intent = new Intent(context,RelationCareMainActivity.class);
        intent.putExtra(BUNDLE_DATA,warn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationcare_main);
        // Extras are read before initView so that mWarnInfo is set before any adapter is built
        // from it.
        handleData(getIntent().getExtras());
        initView();
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateDataBroadReceiver, new IntentFilter("RelationCare.update"));
        // The list is not requested here directly; checkOrder requests it only once the order
        // check succeeds.
        checkOrder();
        // Created last; it is only used once the feedback button is pressed or a screenshot result
        // arrives.
        mScreenShotHelper = ScreenShotHelper.newInstance(this, this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateDataBroadReceiver);
        super.onDestroy();
    }

    private void handleData(Bundle bundle) {
        mWarnInfo = bundle.getParcelable(BUNDLE_DATA);
    }

    /**
     * Renders normal mode. It builds the row adapter once, then on later calls replaces the
     * adapter's copy of the entries and counts. The adapter is reattached every time because
     * manage mode may have swapped in the other adapter.
     */
    private void invalidateChildrenInfo() {
        if (mChildAdapter == null) {
            mChildAdapter = new ChildAdapter(mWhiteInfolist, mWarnInfo);
        } else {
            mChildAdapter.invalidateListInfo(mWhiteInfolist, mWarnInfo);
        }
        mListview.setAdapter(mChildAdapter);
        checkChildrenCount();
    }

    /**
     * Sets normal-mode visibility from the number of shown entries. For example, 0 entries show
     * the empty hint and add button and hide the list and manage button; 3 entries show the list,
     * manage button and add button; 5 or more hide the add button.
     */
    private void checkChildrenCount() {
        if (mWhiteInfolist.size() < 1) {
            mHitText.setVisibility(View.VISIBLE);
            mGapLine.setVisibility(View.GONE);
            mListview.setVisibility(View.GONE);
            mTitlebar.setRightBtnVisibility(View.INVISIBLE);
            mAddButton.setVisibility(View.VISIBLE);
        } else {
            mHitText.setVisibility(View.GONE);
            mGapLine.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.VISIBLE);
            mTitlebar.setRightBtnVisibility(View.VISIBLE);
            if (mWhiteInfolist.size() > 0) {
                mTitlebar.setRightBtnVisibility(View.VISIBLE);
                mTitlebar.setRightBtnText(getResources().getText(R.string.common_manager));
            } else {
                mTitlebar.setRightBtnVisibility(View.INVISIBLE);
            }

            if (mWhiteInfolist.size() >= 5) {
                mAddButton.setVisibility(View.GONE);
            } else {
                mAddButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Request code 20 is handled in onActivityResult, which closes this screen unless the order
     * screen returns RESULT_OK.
     */
    private void goToOrderTip() {
        startActivityForResult(new Intent(this, RelationCareOrderActivity.class), 20);
    }

    /**
     * Blocks the screen with a waiting dialog that can't be dismissed by touching outside while
     * the order status is queried. A successful check loads the list and records event 6;
     * otherwise the order screen is opened.
     */
    private void checkOrder() {
        final CustomWaitingDialog waitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this, R.string.quering_order_info, false, null);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        OrderManager.instance(this).isRelationCareOrder(new OnOrderHanderListenner<Activity>(this) {
            @Override
            public void onUIOderDone(boolean isSuc, String msg, int code) {
                waitDialog.dismiss();
                if (isSuc) {
                    requestListInfo(false);
                    LogUpdateManager.relationCareRecord(RelationCareMainActivity.this, 6);
                } else {
                    goToOrderTip();
                }
            }
        });
    }

    /**
     * Rebuilds both lists from the response in server order. Entries with auth status 5 go to the
     * denied list and all others to the shown list; an empty response leaves both lists empty.
     */
    private void extractList(List<ChildListInfo.ChildrenBean> childrenListInfos) {
        mWhiteInfolist.clear();
        mDeniedInfolist.clear();
        for (ChildListInfo.ChildrenBean info : childrenListInfos) {
            if (info.getAuthStatus() != 5) {
                mWhiteInfolist.add(info);
            } else {
                mDeniedInfolist.add(info);
            }

        }
    }


    /**
     * Fetches the entry list behind a cancelable progress dialog. On error code 0 with a body, it
     * re-splits the entries, re-renders the current mode, then fetches the badge counts, which
     * re-render once more when they arrive. A non-zero code or an empty body leaves the screen as
     * it was.
     */
    private void requestListInfo(final boolean needUiTip) {
        ChildrenListRequeser requeser = RelationCareService.childrenList(this);
        RelationCareListener<Context, ChildListInfo> relationCareListener = new RelationCareListener<Context, ChildListInfo>(this) {
            @Override
            public void cancel() {
                // Cancelling the progress dialog aborts the request that is still running.
                requeser.abort();
            }

            @Override
            public void errorOperation() {
                showToast(R.string.net_device_error);
            }

            @Override
            public void onUIFinished(HttpResponseAp<ChildListInfo> httpResponseAp) {
                if (httpResponseAp.getErrorCode() == 0) {
                    if (httpResponseAp.getInput() != null) {
                        extractList(httpResponseAp.getInput().getChildren());
                        changeListType(mListType);
                        // Counts are fetched only after a successful list load, so rows first
                        // render with the previous counts and update when the new ones arrive.
                        requestWarnCount();
                    }
                }
            }

            private void errorToast() {
                if (needUiTip) {
                    Toast.makeText(RelationCareMainActivity.this, R.string.relationcare_query_childrenfailed, Toast.LENGTH_LONG).show();
                }

            }
        };
        requeser.request(relationCareListener.setmIsShowDiag(true).setmIsCancelable(true));
    }

    private void initView() {
        mTitlebar = (CommonWhiteTitleBarLayout) findViewById(R.id.titlebar);
        mTitlebar.setRightBtnTextColor(
                getApplicationContext().getResources().getColor(R.color.relationcare_blue));
        // The title bar back button first leaves manage mode and only closes the screen from
        // normal mode, matching onKeyDown.
        mTitlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                if (mListType == LISTTYPE_N) {
                    onBackPressed();
                } else {
                    changeListType(LISTTYPE_N);
                }
            }
        });
        mTitlebar.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {
            @Override
            public void onRightBtnClicked(View rightBtn) {
                // The manage button hides itself. Manage mode never calls checkChildrenCount, so
                // the button stays hidden until normal mode is restored.
                mTitlebar.setRightBtnVisibility(View.INVISIBLE);
                changeListType(LISTTYPE_CHANGE);
            }
        });
        // Stays hidden until the first list load, when checkChildrenCount decides whether it
        // shows.
        mTitlebar.setRightBtnVisibility(View.GONE);
        mAddButton = findViewById(R.id.relationcare_main_add);
        mAddButton.setOnClickListener(this);
        mListview = (ListView) findViewById(R.id.relationcare_main_listview);
        mHitText = (TextView) findViewById(R.id.relationcare_main_nodata);
        mGapLine = findViewById(R.id.gapLine);
        // Lets the buttons inside each row take focus and clicks alongside the row itself.
        mListview.setItemsCanFocus(true);

        mTermsText = (TextView) findViewById(R.id.relationcare_main_term);
        // The terms and blacklist labels are drawn underlined and antialiased, and both route
        // their clicks to onClick.
        mTermsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTermsText.getPaint().setAntiAlias(true);
        mTermsText.setOnClickListener(this);

        mBlackListText = (TextView) findViewById(R.id.relationcare_main_blacklist);
        mBlackListText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mBlackListText.getPaint().setAntiAlias(true);
        mBlackListText.setOnClickListener(this);

        findViewById(R.id.btn_feedback_re).setOnClickListener(this);
    }

    /**
     * Switches to or re-renders a mode. Manage mode builds its adapter once with the delete
     * handler and later only refreshes its copy of the entries. Normal mode goes through
     * invalidateChildrenInfo, which also restores the add and manage buttons. mListType is set
     * last, after the views match it.
     */
    private void changeListType(int type) {
        if (type == LISTTYPE_CHANGE) {
            if (mChildChangeAdapter == null) {
                mChildChangeAdapter = new ChildChangeAdapter(mWhiteInfolist, new ChildViewChangeHolder.OnChildInfoChangeListener() {
                    @Override
                    public void onDel(final int pos) {
                        // pos comes from the manage row and indexes mWhiteInfolist, because the
                        // manage adapter holds a copy in the same order.
                        ChildListInfo.ChildrenBean da = mWhiteInfolist.get(pos);
                        if (da == null) {
                            return;
                        }
                        RelationCareService.delChild(RelationCareMainActivity.this, da.getRelationid())
                                .request(new RelationCareListener<Context, Void>(RelationCareMainActivity.this) {
                                    @Override
                                    public void cancel() {

                                    }

                                    @Override
                                    public void errorOperation() {
                                        showToast(R.string.net_device_error);
                                    }

                                    @Override
                                    public void onUIFinished(HttpResponseAp httpResponseAp) {
                                        // On failure the entry stays in both lists and only a
                                        // toast is shown.
                                        if (httpResponseAp.getErrorCode() != 0) {
                                            CommonUtils.showToast(RelationCareMainActivity.this, RelationCareMainActivity.this.getString(R.string.relation_del_failed));
                                            return;
                                        }
                                        // Removing at the same pos keeps the list and the
                                        // adapter's copy aligned. The normal adapter picks up the
                                        // removal when normal mode re-renders.
                                        ChildListInfo.ChildrenBean pop = mWhiteInfolist.remove(pos);
                                        mChildChangeAdapter.invalidateListInfo(mWhiteInfolist);
                                    }
                                }.setDialogMsgId(R.string.relation_deling));
                    }
                });
            } else {
                mChildChangeAdapter.invalidateListInfo(mWhiteInfolist);
            }
            mListview.setAdapter(mChildChangeAdapter);
            // Manage mode hides the blacklist link and add button; normal mode restores them
            // through the else branch and checkChildrenCount.
            mBlackListText.setVisibility(View.GONE);
            mAddButton.setVisibility(View.GONE);
        } else {
            invalidateChildrenInfo();
            mBlackListText.setVisibility(View.VISIBLE);
        }

        mListType = type;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open web fragment, and returning false after the pop leaves the
        // event to other handlers. Otherwise back leaves manage mode, and it only closes the
        // screen from normal mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof PoiWebFragment) {
                getSupportFragmentManager().popBackStackImmediate();
                return false;
            } else {
                if (mListType == LISTTYPE_N) {
                    finish();
                    return true;
                } else {
                    changeListType(LISTTYPE_N);
                    return true;
                }
            }


        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relationcare_main_add) {
            // Request code 0x68 makes onActivityResult reload the list whatever result the add
            // screen returns.
            startActivityForResult(new Intent(this, RelationCareAddActivity.class), 0x68);
        } else if (v.getId() == R.id.relationcare_main_term) {
            startActivity(new Intent(this, RelationCareTermsActivity.class));
        } else if (v.getId() == R.id.relationcare_main_blacklist) {
            // Passes the entries split off by extractList as of the last list load.
            RelationCareBlacklistActivity.openMe(this, mDeniedInfolist);
        } else if (v.getId() == R.id.btn_feedback_re) {
            makeFeedBack();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes results by request code. The add screen's result triggers a reload. The order
        // screen's RESULT_OK triggers a reload and records event 7, and any other result closes
        // this screen. Screenshot results go to the helper.
        switch (requestCode) {
            default:
                break;
            case 0x68:
                requestListInfo(false);
                break;
            case 20:
                if (resultCode == Activity.RESULT_OK) {
                    requestListInfo(false);
                    LogUpdateManager.relationCareRecord(RelationCareMainActivity.this, 7);
                } else {
                    finish();
                }
                break;
            case RQ_SCREEN_SHOT:
                mScreenShotHelper.handlerScreenBitmap(resultCode, data);
                break;
        }
    }

    @Override
    public void onShootStart() {
        Toast.makeText(this, R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShootEnd(int state, Bitmap sb, String path) {
        // Hands the saved screenshot path to the feedback entry.
        ServerConfigEntryHelper.instance().enterRelationCareEntry(this, path);
    }

    private void makeFeedBack() {
        // Feedback is refused while a login is in progress. Otherwise a screenshot is started, and
        // its result comes back under RQ_SCREEN_SHOT.
        if (LogInStatus.ING.equals(CMLoginManager.instance().getLoginStatus())) {
            Toast.makeText(this, R.string.logining_waiting, Toast.LENGTH_SHORT).show();
        } else {
            mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
        }
    }

    /**
     * Fetches the badge counts. On error code 0 it stores them and re-renders the current mode so
     * the rows pick them up; failures keep the previous counts and show nothing.
     */
    public void requestWarnCount() {
        RelationCareService.getWarnCount(this).request(new RelationCareListener<Activity, WarnCountList>(this) {
            @Override
            public void onUIFinished(HttpResponseAp<WarnCountList> httpResponseAp) {
                if (httpResponseAp.getErrorCode() == 0) {
                    mWarnInfo = httpResponseAp.getInput();
                    changeListType(mListType);
                }
            }

            @Override
            public void onUIError(Exception e, int i) {
                super.onUIError(e, i);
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
     * Holds one normal-mode row and rebinds it to whatever entry and position the adapter passes.
     * It handles the row's buttons and the draggable badge on the more button.
     */
    class ChildViewHolder implements View.OnClickListener, GooView.OnDisappearListener {

        private TextView mName;
        private TextView mPhone;
        private TextView mType;
        private ImageNumViewEx mLocBtn;
        private ImageNumViewEx mMoreBtn;
        private TextView mDetailBtn;
        private ChildListInfo.ChildrenBean mData;
        private View mConentView = null;
        private LinearLayout mLinear_LocAndMore;
        private LinearLayout mLinear_Authorize;
        /**
         * Index of the bound entry in the shown list, used after a refresh to pick the entry for
         * the detail screen.
         */
        private int mPostion = 0;

        public ChildViewHolder(View convertView) {
            mConentView = convertView;
            mName = (TextView) convertView
                    .findViewById(R.id.relationcare_main_item_name);
            mPhone = (TextView) convertView
                    .findViewById(R.id.relationcare_main_item_phone);
            mType = (TextView) convertView
                    .findViewById(R.id.relationcare_main_item_type);
            mLocBtn = (ImageNumViewEx) convertView
                    .findViewById(R.id.relationcare_main_item_locbtn);
            mMoreBtn = (ImageNumViewEx) convertView
                    .findViewById(R.id.relationcare_main_item_morebtn);
            mDetailBtn = (TextView) convertView.findViewById(R.id.relationcare_main_item_seedetail);
            mLinear_LocAndMore = (LinearLayout) convertView.findViewById(R.id.relationcare_main_item_linear_locandmore);
            mLinear_Authorize = (LinearLayout) convertView.findViewById(R.id.relationcare_main_item_linear_authorize);
            mLocBtn.setTextN(R.string.relationcare_ordert_loc);
            mMoreBtn.setTextN(R.string.relationcare_ordert_morebtn);
            mLocBtn.setOnClickListener(this);
            mMoreBtn.setOnClickListener(this);
            mMoreBtn.setmOnDisappearListener(this);
            mDetailBtn.setOnClickListener(this);
            // The whole row opens the details too, the same as the more and detail buttons.
            mConentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The location button opens the location screen with the bound entry directly; the
            // other targets first reload the list.
            if (v.equals(mLocBtn)) {
                RelationCareLocationActivity.openMe(v.getContext(), mData, false);
            } else if (v.equals(mMoreBtn) || v.equals(mDetailBtn) || v.equals(mConentView)) {
                // Reloads the entry list so the detail screen gets fresh data, re-renders this
                // screen, then opens the entry now at mPostion. If the refreshed list has shrunk
                // to that position or below, nothing is opened.
                RelationCareListener<Context, ChildListInfo> httpAp = new RelationCareListener<Context, ChildListInfo>(RelationCareMainActivity.this) {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void errorOperation() {
                        showToast(R.string.net_device_error);
                    }

                    @Override
                    public void onUIFinished(HttpResponseAp<ChildListInfo> httpResponseAp) {
                        if (httpResponseAp.getErrorCode() == 0) {
                            List<ChildListInfo.ChildrenBean> childrenBeen = httpResponseAp.getInput().getChildren();
                            extractList(childrenBeen);
                            changeListType(mListType);
                            if (mPostion < mWhiteInfolist.size()) {
                                ReportEmergencyActivity.openMe(RelationCareMainActivity.this, mWhiteInfolist.get(mPostion), false);
                            }
                        }
                    }

                    private void errorToast() {
                        Toast.makeText(RelationCareMainActivity.this, R.string.relationcare_query_childrenfailed, Toast.LENGTH_LONG).show();
                    }
                }.setDialogMsgId(R.string.view_loading);
                RelationCareService.childrenList(RelationCareMainActivity.this).request(httpAp);
            }
        }

        /**
         * Fills the row from one entry. Name and alias fall back to blank text. The status text
         * and colour depend on the auth description, auth status and expiry. The badge shows the
         * warning count matched by relation id, and the auth status picks which button panel
         * shows.
         */
        public void bindData(final ChildListInfo.ChildrenBean data, WarnCountList warn, int pos) {
            mData = data;
            mPostion = pos;
            if (!StringUtils.isBlank((CharSequence) data.getChildName())) {
                mName.setText(data.getChildName());
            } else {
                mName.setText("");
            }

            if (!StringUtils.isBlank((CharSequence) data.getChildAlias())) {
                mPhone.setText(data.getChildAlias());
            } else {
                mPhone.setText("");
            }

            // A non-blank auth description is shown as is, unless the auth status is 0 and fewer
            // than 7 days remain, in which case the deadline text replaces it. For example, 3 days
            // left shows the deadline text, while 10 days left keeps the description.
            if (!StringUtils.isBlank((CharSequence) data.getAuthDesc())) {
                mType.setTextColor(Color.parseColor("#1C7AF7"));
                mType.setText(data.getAuthDesc());
                if (data.getAuthStatus() == 0) {
                    Duration panelTime = TimeInfoUtil.generateRemaningTime(data.getExpiredtime(), new Date());
                    if (panelTime.toDay() < 7) {
                        mType.setTextColor(mType.getContext().getResources().getColor(R.color.relation_coming_deadline));
                        mType.setText(R.string.coming_deadline);
                    }
                }
            } else {
                // Without a description, the row shows status text only when the auth status is 0
                // and fewer than 7 days remain; every other case shows blank text.
                if (data.getAuthStatus() == 0) {
                    Duration panelTime = TimeInfoUtil.generateRemaningTime(data.getExpiredtime(), new Date());

                    if (panelTime.toDay() < 7) {
                        mType.setTextColor(mType.getContext().getResources().getColor(R.color.relation_coming_deadline));
                        mType.setText(R.string.coming_deadline);
                    } else {
                        mType.setText("");
                    }
                } else {
                    mType.setText("");
                }

            }

            // The badge is cleared first because recycled rows would otherwise keep the previous
            // entry's count.
            mMoreBtn.setNoRddNum();
            if (warn != null && warn.getRelationList()!=null){
                for (WarnCountList.RelationListBean rlb : warn.getRelationList()){
                    if (rlb.getRelationid() == data.getRelationid()){
                        // Counts above 99 are capped in the text. For example, 150 shows 99+ and
                        // 42 shows 42.
                        String countString = ""+(rlb.getCount() <= 99?rlb.getCount():"99+");
                        mMoreBtn.setRedTextNum(countString);
                    }
                }
            }

            // Auth status 0 shows the location and more buttons; any other status shows the
            // authorize panel instead.
            if (data.getAuthStatus() != 0) {
                mLinear_LocAndMore.setVisibility(View.GONE);
                mLinear_Authorize.setVisibility(View.VISIBLE);
            } else {
                mLinear_LocAndMore.setVisibility(View.VISIBLE);
                mLinear_Authorize.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onDisappear(PointF disappearPoint) {
            RelationCareService.clearMsgNum(RelationCareMainActivity.this, "1", String.valueOf(mData.getRelationid()), null)
                    .request(new RelationCareListener<Context, Void>(RelationCareMainActivity.this) {
                        @Override
                        public void onUIFinished(HttpResponseAp<Void> httpResponseAp) {

                            if (httpResponseAp.getErrorCode() != 0) {
                                mMoreBtn.setNumVisibility(View.VISIBLE);
                                CommonUtils.showToast(RelationCareMainActivity.this, RelationCareMainActivity.this.getString(R.string.relation_del_failed));
                            }
                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void errorOperation() {
                            mMoreBtn.setNumVisibility(View.VISIBLE);
                            CommonUtils.showToast(RelationCareMainActivity.this, RelationCareMainActivity.this.getString(R.string.relation_del_failed));
                        }
                    });
        }

        @Override
        public void onReset(boolean isDisappeared) {

        }
    }

    /**
     * Normal-mode adapter. It keeps its own copy of the entries and counts, so changes to
     * mWhiteInfolist appear only after invalidateListInfo.
     */
    class ChildAdapter extends BaseAdapter {
        List<ChildListInfo.ChildrenBean> mChildrenList = new ArrayList<>();
        WarnCountList mWarnCountInfo = null;

        public ChildAdapter(List<ChildListInfo.ChildrenBean> mChileInfolist, WarnCountList warn) {
            mChildrenList.addAll(mChileInfolist);
            mWarnCountInfo = warn;
        }

        public void invalidateListInfo(List<ChildListInfo.ChildrenBean> childrenList, WarnCountList warn) {
            mChildrenList.clear();
            mChildrenList.addAll(childrenList);
            mWarnCountInfo = warn;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mChildrenList.size();
        }

        @Override
        public ChildListInfo.ChildrenBean getItem(int position) {
            return mChildrenList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildListInfo.ChildrenBean data = getItem(position);
            ChildViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.relationcare_main_list_item, null);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            holder.bindData(data, mWarnCountInfo, position);
            return convertView;
        }
    }

    /**
     * Manage-mode adapter. It keeps its own copy of the entries and passes the single delete
     * listener to every row.
     */
    static class ChildChangeAdapter extends BaseAdapter {
        List<ChildListInfo.ChildrenBean> mChildrenList = new ArrayList<>();

        ChildViewChangeHolder.OnChildInfoChangeListener mOnChildInfoChangeListener = null;

        public ChildChangeAdapter(List<ChildListInfo.ChildrenBean> infoList, ChildViewChangeHolder.OnChildInfoChangeListener listener) {
            mChildrenList.addAll(infoList);
            mOnChildInfoChangeListener = listener;
        }

        public void invalidateListInfo(List<ChildListInfo.ChildrenBean> childrenList) {
            mChildrenList.clear();
            mChildrenList.addAll(childrenList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mChildrenList.size();
        }

        @Override
        public Object getItem(int position) {
            return mChildrenList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildListInfo.ChildrenBean data = mChildrenList.get(position);
            ChildViewChangeHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.relationcare_main_listchange_item, null);
                holder = new ChildViewChangeHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewChangeHolder) convertView.getTag();
            }
            holder.bindData(data, position, mOnChildInfoChangeListener);
            return convertView;
        }
    }

    /**
     * Holds one manage-mode row. Its listeners are reassigned on each bind, so they act on the
     * entry and position currently bound.
     */
    static class ChildViewChangeHolder {
        TextView mName;
        TextView mPhone;
        TextView mType;
        TextView mDelBtn;
        TextView mEditBtn;
        ChildListInfo.ChildrenBean mData;
        int mPos = 0;

        public ChildViewChangeHolder(View convertView) {
            mName = (TextView) convertView
                    .findViewById(R.id.relationcare_mainchange_item_name);
            mPhone = (TextView) convertView
                    .findViewById(R.id.relationcare_mainchange_item_phone);
            mType = (TextView) convertView
                    .findViewById(R.id.relationcare_mainchange_item_type);
            mDelBtn = (TextView) convertView
                    .findViewById(R.id.relationcare_mainchange_item_delbtn);
            mEditBtn = (TextView) convertView
                    .findViewById(R.id.relationcare_mainchange_item_editbtn);
        }

        public void bindData(ChildListInfo.ChildrenBean data, int pos, final OnChildInfoChangeListener listener) {
            mData = data;
            mPos = pos;
            if (!StringUtils.isBlank((CharSequence) data.getChildName())) {
                mName.setText(data.getChildName());
            } else {
                mName.setText("");
            }
            if (!StringUtils.isBlank((CharSequence) data.getChildAlias())) {
                mPhone.setText(data.getChildAlias());
            } else {
                mPhone.setText("");
            }
            // Follows the same status rules as the normal row, except that a non-blank description
            // is never replaced by the deadline text.
            if (!StringUtils.isBlank((CharSequence) data.getAuthDesc())) {
                mType.setTextColor(Color.parseColor("#1c7af7"));
                mType.setText(data.getAuthDesc());
            } else if(data.getAuthStatus() == 0){
                Duration remainTime = TimeInfoUtil.generateRemaningTime(data.getExpiredtime(), new Date());
                if(remainTime.toDay() < 7){
                    mType.setTextColor(mType.getContext().getResources().getColor(R.color.relation_coming_deadline));
                    mType.setText(R.string.coming_deadline);
                } else {
                    mType.setText("");
                }
            }else{
                mType.setText("");
            }
            // Deleting is disabled while the entry's frozen period flag is 1.
            mDelBtn.setEnabled(!(mData.getFrozenPeriod() == 1));
            mDelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion only runs after the confirm dialog's positive button. The listener
                    // receives mPos as bound at the moment of that click.
                    CustomSimpleDialog dialog = CmccDialogBuilder.buildCommonDialog(v.getContext(), R.string.caution,
                            R.string.relation_del_tip, R.string.cancel, R.string.sure, null, new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (listener != null) {
                                                listener.onDel(mPos);
                                            }
                                        }
                                    });
                    dialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
                    dialog.show();
                }
            });
            mEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the edit screen with the bound entry, without waiting for a result.
                    RelationCareEditActivity.openMe(v.getContext(), mData);
                }
            });
        }

        /**
         * Implemented by the activity to delete the entry at a position in the shown list.
         */
        public static interface OnChildInfoChangeListener {
            public void onDel(int pos);
        }
    }
}
