/*
 * Shows the location shares the logged-in user has received, loaded from the server one page of
 * ten at a time, and lets the user open a share on the map or delete shares in bulk. The screen
 * has two modes. Display mode shows a paging footer, and tapping an unread row first marks it read
 * on the server. Manage mode shows row checkboxes and a footer with select all, invert selection
 * and delete. The activity's two share lists are handed by reference to the adapter, so every
 * change to them must be followed by one of the notify methods to redraw. Each network call
 * follows the same path: a builder, then a requester, then an ApHandlerListener whose onUIStart
 * shows a waiting dialog, whose onUIFinished applies the result and whose onUIEnd dismisses the
 * dialog.
 */
package com.bridevex.birdmap.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.locationshare.LShareDeleteOperationBuilder;
import com.bridevex.birdmap.net.ap.builder.locationshare.LShareQueryOperationBuilder;
import com.bridevex.birdmap.net.ap.builder.locationshare.LShareUpdateOperationBuilder;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.userlocationshare.LocationShareDeleteRequester;
import com.bridevex.birdmap.net.ap.requester.userlocationshare.LocationShareQueryRequester;
import com.bridevex.birdmap.net.ap.requester.userlocationshare.LocationShareUpdateRequeser;
import com.bridevex.birdmap.notify.NotifierHelper;
import com.bridevex.birdmap.share.data.CMShare;
import com.bridevex.birdmap.system.CMContactsManager;
import com.bridevex.birdmap.ui.CommonWhiteTitleBarLayout;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMShareActivity extends Activity {
    public static final String IS_NEED_RELODE_DATA = "dataChanged";
    private static final Logger logger = LoggerFactory
            .getLogger(CMShareActivity.class.getSimpleName());
    /**
     * Page size sent with every query, both the initial sync in initData and the previous/next
     * requests in queryShareAync.
     */
    private static final int QUERY_PAGE_MAX_NUMBER = 10;
    /**
     * The select-all button's tag, not its text, decides what a click does;
     * notifyManageFooterViewChanged keeps the tag and label in step.
     */
    private static final String SELECT_ALL_BUTTON_TAG = "select_all";
    private static final String CANCEL_SELECT_ALL_BUTTON_TAG = "cancel_select_all";
    /**
     * Current mode is held in mMode, which is also read by the adapter's getView to decide whether
     * rows show checkboxes.
     */
    private static final int SHARE_DISPLAY_MODE = 0;
    private static final int SHARE_MANAGE_MODE = 1;
    /**
     * Indexed by the zero-based month from Date.getMonth(), so a March date gives index 2 and the
     * mon_mar drawable.
     */
    private static final int[] IMGRESOURCEIDMONTH = {R.drawable.mon_jan, R.drawable.mon_feb, R.drawable.mon_mar, R.drawable.mon_apr,
            R.drawable.mon_may, R.drawable.mon_jun, R.drawable.mon_jul, R.drawable.mon_aug, R.drawable.mon_sept, R.drawable.mon_oct, R.drawable.mon_nov, R.drawable.mon_dec};
    /**
     * Indexed by a single decimal digit 0..9; getView draws the day of month as two of these, e.g.
     * day 27 becomes day_two then day_seven.
     */
    private static final int[] IMGRESOURCEIDNUMBER = {R.drawable.day_zero, R.drawable.day_one, R.drawable.day_two, R.drawable.day_three,
            R.drawable.day_four, R.drawable.day_five, R.drawable.day_six, R.drawable.day_seven, R.drawable.day_eight, R.drawable.day_nine};
    private CommonWhiteTitleBarLayout titlebar;
    private TextView mNoContentTextView;
    private ListView mContentListView;
    private ImageView mDividerImageView;
    private View mPagingFooterView;
    private Button mLastPageButton;
    private TextView mDesTextView;
    private Button mNextPageButton;
    private View mManagerFooterView;
    private Button mSelectAllButton;
    private Button mSelectOtherButton;
    private Button mDeleteSeletedButton;
    /**
     * Page numbers are one-based as sent to setPage, and both are overwritten from the server's
     * index fields after each successful query.
     */
    private int mAllPage = 1;
    private int mCurrentPage = 1;

    /**
     * When these two differ, the server holds more shares than the current page, and that is the
     * only condition that shows the paging footer.
     */
    private int mCurCount = 0;
    private int mAllCount = 0;

    /**
     * Backing list for the adapter, which keeps this same reference, so it is only ever changed in
     * place with clear, addAll and removeAll.
     */
    private final List<CMShare> mShareList = new ArrayList<CMShare>();
    /**
     * Subset of mShareList chosen in manage mode; shared with the adapter and its checkbox
     * listener, and cleared whenever a new page replaces the list.
     */
    private final List<CMShare> mSelectedShareList = new ArrayList<CMShare>();

    private CMShareAdapter mShareAdapter;
    private int mMode = SHARE_DISPLAY_MODE;

    /**
     * Used only to turn a share's sender into a display name in asyncSharePersonName.
     */
    private CMContactsManager mShareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_share_main_view);
        // Fetched before initData runs, because the query callback resolves sender names through
        // it.
        mShareManager = CMContactsManager.instance();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Clears the global unread-share flag while this screen is visible; goBack sets it again
        // if unread shares remain when the user leaves.
        NotifierHelper.mbShareMessage = false;
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs the query when the activity is relaunched with a new intent; it reuses
        // mCurrentPage, so the page already shown is reloaded.
        initData();
    }


    private void initView() {
        titlebar = (CommonWhiteTitleBarLayout) findViewById(R.id.titlebar);
        titlebar.setRightBtnTextStateColor(getResources().getColorStateList(R.color.btnright_color));
        // Back in the title bar leaves manage mode first and only exits the screen from display
        // mode.
        titlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                if (mMode == SHARE_MANAGE_MODE)
                    changeShareMode(SHARE_DISPLAY_MODE);
                else
                    goBack();
            }
        });

        // The right button only enters manage mode; changeShareMode hides it in manage mode, and
        // notifyDisplayDataSetChanged disables it while the list is empty.
        titlebar.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {
            @Override
            public void onRightBtnClicked(View view) {
                if (mMode == SHARE_DISPLAY_MODE)
                    changeShareMode(SHARE_MANAGE_MODE);
            }
        });
        mNoContentTextView = (TextView) findViewById(R.id.no_content_textview);
        mContentListView = (ListView) findViewById(R.id.content_listview);
        mContentListView.setOnItemClickListener(mOnItemClickListener);
        mDividerImageView = (ImageView) findViewById(R.id.divider_imageview);
        mPagingFooterView = findViewById(R.id.bottom_paging_view);
        mLastPageButton = (Button) mPagingFooterView.findViewById(R.id.paging_last_page_button);
        mLastPageButton.setOnClickListener(mOnClickListener);
        mDesTextView = (TextView) mPagingFooterView.findViewById(R.id.paging_des_textview);
        mNextPageButton = (Button) mPagingFooterView.findViewById(R.id.paging_next_page_button);
        mNextPageButton.setOnClickListener(mOnClickListener);
        mManagerFooterView = findViewById(R.id.bottom_manage_view);
        mSelectAllButton = (Button) mManagerFooterView.findViewById(R.id.manage_select_all_button);
        mSelectAllButton.setOnClickListener(mOnClickListener);
        mSelectOtherButton = (Button) mManagerFooterView.findViewById(R.id.manage_select_other_button);
        mSelectOtherButton.setOnClickListener(mOnClickListener);
        mDeleteSeletedButton = (Button) mManagerFooterView.findViewById(R.id.manage_delete_selected_button);
        mDeleteSeletedButton.setOnClickListener(mOnClickListener);

        // The constructor captures the activity's list references, which already exist because
        // they are final field initializers.
        mShareAdapter = new CMShareAdapter(this);
        mContentListView.setAdapter(mShareAdapter);
    }

    /**
     * True only when a token, a session id and an unexpired session are all present; if any check
     * fails, initData shows a toast instead of querying.
     */
    private boolean checkUserHaveLogin() {
        UserInfo userInfo = UserInfoManager.instance().getUserInfo();
        RequestInfo mRequestInfo = CMLoginManager.instance().getRequestInfo();
        return userInfo != null && userInfo.getToken() != null
                && mRequestInfo != null && mRequestInfo.getXSessionId() != null
                && !mRequestInfo.isSessionExpired();
    }

    private void initData() {
        // The pending share notification is cancelled whenever data is (re)loaded, whether or not
        // the user is logged in.
        NotifierHelper.cancelShareNotification(this);
        if (checkUserHaveLogin()) {
            final LocationShareQueryRequester requestor;
            final CustomWaitingDialog progressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(CMShareActivity.this);
            progressDialog.setWaitingMessage("正在同步...");
            LShareQueryOperationBuilder builder = new LShareQueryOperationBuilder(this);
            // Requests mCurrentPage, which is 1 on first creation, with the fixed page size.
            builder.setPage(mCurrentPage).setPageMaxNumber(QUERY_PAGE_MAX_NUMBER);
            requestor = builder.build();
            requestor.request(new ApHandlerListener<Context, LocationShareQueryRequester.LocationShareOperationInput>(this) {
                @Override
                public void onUIStart() {
                    // The cancel listener is installed when the request starts, so dismissing the
                    // waiting dialog by cancel aborts the query.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (requestor != null)
                                requestor.abort();
                        }
                    });
                    progressDialog.show();
                }

                @Override
                public void onUIFinished(HttpResponseAp<LocationShareQueryRequester.LocationShareOperationInput> response) {
                    // Any status other than "success", including null, leaves the current list
                    // untouched and only shows a failure toast.
                    if (response.getStatus() != null && response.getStatus().equals("success")) {
                        LocationShareQueryRequester.LocationShareOperationInput info = response.getInput();
                        // Both lists are wiped before the new page is added, so a selection from
                        // the previous page never carries over.
                        CMShareActivity.this.clearData();
                        mCurCount = info.getCurCount();
                        mAllCount = info.getAllCount();
                        // The server's page indexes replace the local ones, so the displayed page
                        // follows what the server returned, not what was requested.
                        mAllPage = info.getAllIndex();
                        mCurrentPage = info.getCurIndex();
                        CMShareActivity.this.mShareList.addAll(info.getShareList());
                        // Sender names are resolved only when the page has rows; each row gets its
                        // label before the adapter redraws below.
                        if (mShareList.size() > 0)
                            asyncSharePersonName();
                        Toast.makeText(CMShareActivity.this, "同步成功！", Toast.LENGTH_SHORT).show();
                        // The footer is updated before the list so that the page label and button
                        // states match the new counts.
                        CMShareActivity.this.notifyPagingFooterViewChanged();
                        CMShareActivity.this.notifyDisplayDataSetChanged();
                    } else {
                        Toast.makeText(CMShareActivity.this, "同步失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onUIEnd() {
                    progressDialog.dismiss();
                }

                @Override
                public void onUIError(Exception e, int errorCode) {
                    Toast.makeText(CMShareActivity.this, "同步失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // With no request sent, the list stays as it is; on first creation it is empty, so the
            // empty-content text is shown and the manage button disabled.
            Toast.makeText(this, "您还未登录，登录后可查看我收到的分享！", Toast.LENGTH_LONG).show();
            notifyDisplayDataSetChanged();
        }
    }


    /**
     * Before leaving, the global unread flag is raised if any share in either list is unread, so
     * the unread indicator survives closing the screen. Returns true when it only switched out of
     * manage mode and false when it finished the activity; onKeyDown ignores the value.
     */
    protected boolean goBack() {
        if (null != mShareList) {
            for (CMShare mShare : mShareList) {
                if (!mShare.isRead()) {
                    NotifierHelper.mbShareMessage = true;
                    break;
                }
            }
        }
        if (null != mSelectedShareList) {
            for (CMShare mShare : mSelectedShareList) {
                if (!mShare.isRead()) {
                    NotifierHelper.mbShareMessage = true;
                    break;
                }
            }
        }

        // In manage mode the selection is discarded and the screen stays open in display mode.
        if (mMode == SHARE_MANAGE_MODE) {
            mSelectedShareList.clear();
            changeShareMode(SHARE_DISPLAY_MODE);
            return true;
        } else {
            // Lists are emptied before finishing the activity.
            clearData();
            this.finish();
            return false;
        }
    }

    /**
     * These accessors exist so the adapter constructor can take the very same list objects the
     * activity mutates.
     */
    private List<CMShare> getShareList() {
        return mShareList;
    }

    private List<CMShare> getSelectedShareList() {
        return mSelectedShareList;
    }

    /**
     * Runs inline on the calling UI callback, with no thread of its own, and overwrites every
     * share's display label. A share with an empty sender gets the fixed "朋友" ("friend") prefix.
     * Otherwise the prefix is the name the contacts manager returns. Either way the prefix is
     * followed by the fixed "shared a location with me" suffix.
     */
    private void asyncSharePersonName() {
        String personName = null;
        for (CMShare share : mShareList) {
            personName = "朋友";
            if (!TextUtils.isEmpty(share.getSharePerson())) {
                personName = mShareManager.queryPersonName(share.getSharePerson());
            }
            share.setSharePersonName(personName + "分享给我的位置");
        }
    }

    /**
     * The footer is shown only when not every share fits on the current page. For example, with
     * mCurrentPage 1 and mAllPage 3 the label reads "第 1 / 3 页", previous is disabled and next is
     * enabled. On the last page next is disabled, and when both page numbers are 1 both buttons
     * are disabled.
     */
    private void notifyPagingFooterViewChanged() {
        if (mCurCount != mAllCount) {
            mDividerImageView.setVisibility(View.VISIBLE);
            mPagingFooterView.setVisibility(View.VISIBLE);
            mDesTextView.setText("第 " + mCurrentPage + " / " + mAllPage + " 页");
            if (mCurrentPage == 1) {
                mLastPageButton.setEnabled(false);
            } else {
                mLastPageButton.setEnabled(true);
            }
            if (mAllPage == mCurrentPage) {
                mNextPageButton.setEnabled(false);
            } else {
                mNextPageButton.setEnabled(true);
            }
        } else {
            mDividerImageView.setVisibility(View.GONE);
            mPagingFooterView.setVisibility(View.GONE);
        }

    }

    /**
     * The list is switched to INVISIBLE, not GONE, when empty, and the right title button is
     * enabled only when there are rows to manage. The adapter is refreshed only while the list is
     * visible.
     */
    private void notifyDisplayDataSetChanged() {
        if (mShareList.size() > 0) {
            mContentListView.setVisibility(View.VISIBLE);
            mNoContentTextView.setVisibility(View.GONE);
            titlebar.setRightBtnEnable(true);
        } else {
            mNoContentTextView.setVisibility(View.VISIBLE);
            mContentListView.setVisibility(View.INVISIBLE);
            titlebar.setRightBtnEnable(false);
        }
        if (mShareAdapter != null && mContentListView.getVisibility() == View.VISIBLE)
            mShareAdapter.notifyDataSetChanged();
    }

    /**
     * Delete needs at least one selected share. When every row is selected the button flips to its
     * cancel-all tag and label; after everything is deleted both sizes are 0, so it also shows
     * cancel-all.
     */
    private void notifyManageFooterViewChanged() {
        if (mSelectedShareList.size() < 1)
            mDeleteSeletedButton.setEnabled(false);
        else
            mDeleteSeletedButton.setEnabled(true);

        if (mSelectedShareList.size() == mShareList.size()) {
            mSelectAllButton.setTag(CANCEL_SELECT_ALL_BUTTON_TAG);
            mSelectAllButton.setText("取消全选");
        } else {
            mSelectAllButton.setTag(SELECT_ALL_BUTTON_TAG);
            mSelectAllButton.setText("全选");
        }
    }

    /**
     * Only redraws rows so getView picks up the current mMode and checkbox states; it changes no
     * visibility.
     */
    private void notifyManageDataSetChanged() {
        if (mShareAdapter != null && mContentListView.getVisibility() == View.VISIBLE)
            mShareAdapter.notifyDataSetChanged();
    }

    /**
     * Display mode restores the right button and shows the paging footer by the same count rule as
     * notifyPagingFooterViewChanged. Manage mode hides paging so the page cannot change during a
     * selection, and shows the manage footer. The selection list is not cleared here; only goBack
     * clears it.
     */
    private void changeShareMode(int mode) {
        mMode = mode;
        if (mMode == SHARE_DISPLAY_MODE) {
            titlebar.setRightBtnVisibility(View.VISIBLE);
            if (mAllCount != mCurCount) {
                mDividerImageView.setVisibility(View.VISIBLE);
                mPagingFooterView.setVisibility(View.VISIBLE);
                notifyPagingFooterViewChanged();
            } else {
                mDividerImageView.setVisibility(View.GONE);
                mPagingFooterView.setVisibility(View.GONE);
            }
            mManagerFooterView.setVisibility(View.GONE);
            notifyDisplayDataSetChanged();
        } else if (mMode == SHARE_MANAGE_MODE) {
            titlebar.setRightBtnVisibility(View.INVISIBLE);
            // Paging is hidden in manage mode, but the divider is forced visible because the
            // manage footer sits below it.
            mPagingFooterView.setVisibility(View.GONE);
            mDividerImageView.setVisibility(View.VISIBLE);
            mManagerFooterView.setVisibility(View.VISIBLE);
            notifyManageDataSetChanged();
            // Called on every entry to manage mode, so the select-all button has a valid tag
            // before the user can press it.
            notifyManageFooterViewChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Switching back through here keeps the current selection, unlike goBack.
        if (mMode == SHARE_MANAGE_MODE) {
            changeShareMode(SHARE_DISPLAY_MODE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resets the page count to 0 and empties both lists, but leaves mCurrentPage and the counts
     * alone; every caller sets those again straight after.
     */
    private void clearData() {
        mAllPage = 0;
        mShareList.clear();
        mSelectedShareList.clear();
    }

    /**
     * Taps act only in display mode; in manage mode selection happens through the row checkbox. An
     * unread share is first marked read on the server, and the map opens only if that succeeds; a
     * read share opens at once. The row's ViewHolder is passed along so the row can be restyled
     * without a full redraw.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            CMShare share = mShareList.get(position);
            ViewHolder holder = (ViewHolder) view.getTag();
            if (mMode == SHARE_DISPLAY_MODE) {
                if (!share.isRead()) {
                    updateShareAync(share, holder);
                } else
                    showPOIOnMap(share);
            }
        }
    };

    private void showPOIOnMap(CMShare share) {
        share.showShareOnMap(this);
    }

    /**
     * One listener serves the two paging buttons and the three manage buttons, and dispatches on
     * the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.paging_last_page_button:
                    // Offsets are relative to mCurrentPage: -1 asks for the previous page and +1
                    // for the next.
                    queryShareAync(-1);
                    break;
                case R.id.paging_next_page_button:
                    queryShareAync(1);
                    break;
                case R.id.manage_select_all_button:
                    // The tag decides the action. For example, with 4 rows and 1 selected the tag
                    // is select_all, so all 4 become selected and the button then flips to
                    // cancel-all.
                    if (SELECT_ALL_BUTTON_TAG.equals(v.getTag())) {
                        mSelectedShareList.clear();
                        mSelectedShareList.addAll(mShareList);
                    } else if (CANCEL_SELECT_ALL_BUTTON_TAG.equals(v.getTag())) {
                        mSelectedShareList.clear();
                    }
                    notifyManageDataSetChanged();
                    notifyManageFooterViewChanged();
                    break;
                case R.id.manage_select_other_button:
                    // Builds the complement of the selection using contains, which relies on
                    // CMShare equality; for example, 5 rows with 2 selected leave 3 selected.
                    final List<CMShare> shareList = new ArrayList<CMShare>();
                    for (CMShare share : mShareList) {
                        if (!mSelectedShareList.contains(share)) {
                            shareList.add(share);
                        }
                    }
                    mSelectedShareList.clear();
                    mSelectedShareList.addAll(shareList);
                    notifyManageDataSetChanged();
                    notifyManageFooterViewChanged();
                    break;
                case R.id.manage_delete_selected_button:
                    // Deletion runs only from the confirm dialog's delete button; the cancel
                    // button is given a null listener.
                    showConfirmDialog();
                    break;
            }
        }

        // The delete action of the dialog calls deleteShareAync, which reads mSelectedShareList at
        // the moment it is pressed.
        private void showConfirmDialog() {
            CmccDialogBuilder.buildCommonDialog(CMShareActivity.this, R.string.caution, R.string.cm_share_manage_page_delete_tip, R.string.Cancel, R.string.delete,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteShareAync();
                        }
                    }).show();
        }
    };

    /**
     * Requests page mCurrentPage + index; for example, page 2 with +1 asks for page 3. An empty
     * result keeps the current page and shows a "no next page" or "no previous page" toast, chosen
     * by the sign of the offset.
     */
    private void queryShareAync(int index) {
        LShareQueryOperationBuilder builder = new LShareQueryOperationBuilder(this);
        builder.setPage(mCurrentPage + index).setPageMaxNumber(QUERY_PAGE_MAX_NUMBER);
        final LocationShareQueryRequester requester = builder.build();
        final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog also aborts the request, and the outside touch that could cancel
        // it is disabled above.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                requester.abort();
            }
        });
        dialog.setWaitingMessage("正在获取...");
        final int tag = index;
        requester.request(new ApHandlerListener<Context, LocationShareQueryRequester.LocationShareOperationInput>(this) {
            @Override
            public void onUIStart() {
                dialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp<LocationShareQueryRequester.LocationShareOperationInput> response) {
                // Unlike initData, the status is not checked here; only whether the returned list
                // is empty decides what happens.
                LocationShareQueryRequester.LocationShareOperationInput input = response.getInput();
                if (input.getShareList().size() == 0) {
                    if (tag > 0)
                        Toast.makeText(CMShareActivity.this, "没有下一页了!", Toast.LENGTH_SHORT).show();
                    else if (tag < 0)
                        Toast.makeText(CMShareActivity.this, "没有上一页了!", Toast.LENGTH_SHORT).show();
                } else {
                    // A non-empty page replaces all state the same way as in initData, including
                    // dropping any selection.
                    CMShareActivity.this.clearData();
                    mAllCount = input.getAllCount();
                    mCurCount = input.getCurCount();
                    mAllPage = input.getAllIndex();
                    mCurrentPage = input.getCurIndex();
                    CMShareActivity.this.mShareList.addAll(input.getShareList());
                    asyncSharePersonName();
                    CMShareActivity.this.notifyPagingFooterViewChanged();
                    CMShareActivity.this.notifyDisplayDataSetChanged();
                }
            }

            @Override
            public void onUIEnd() {
                dialog.dismiss();

            }

            @Override
            public void onUIError(Exception e, int errorCode) {
                Toast.makeText(CMShareActivity.this, R.string.fetch_shareinf_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks one share read on the server. On success the row is restyled directly through its
     * holder, and the model is also flagged read so later redraws keep the read style; then the
     * map opens. On any other status or an error, nothing changes and the map is not shown.
     */
    private void updateShareAync(final CMShare share, final ViewHolder holder) {
        LShareUpdateOperationBuilder builder = new LShareUpdateOperationBuilder(this);
        builder.setShareID(share.getShareID());
        final LocationShareUpdateRequeser requestor = builder.build();
        final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                requestor.abort();
            }
        });
        dialog.setWaitingMessage(R.string.waitting_for_loading);
        requestor.request(new ApHandlerListener<Context, JSONObject>(this) {
            @Override
            public void onUIStart() {
                dialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp<JSONObject> response) {
                if ("success".equals(response.getStatus())) {
                    // These three styles must match the read branch in getView, or a recycled row
                    // would look different after its next redraw.
                    holder.mSharePersonTextView.setTextColor(getResources().getColor(R.color.black_font));
                    holder.mSharePersonTextView.getPaint().setFakeBoldText(false);
                    holder.mShareNameTextView.setTextColor(Color.GRAY);
                    share.setRead(true);
                    showPOIOnMap(share);
                }
            }

            @Override
            public void onUIEnd() {
                dialog.dismiss();
            }

            @Override
            public void onUIError(Exception e, int errorCode) {
            }
        });
    }

    /**
     * Collects the ids of the selected shares in list order and sends a single delete request,
     * only if at least one is selected.
     */
    private void deleteShareAync() {
        String[] shareArry = new String[mSelectedShareList.size()];
        for (int i = 0; i < mSelectedShareList.size(); i++) {
            shareArry[i] = mSelectedShareList.get(i).getShareID();
        }
        if (shareArry.length > 0) {
            LShareDeleteOperationBuilder builder = new LShareDeleteOperationBuilder(this);
            builder.setShareID(shareArry);
            final LocationShareDeleteRequester requestor = builder.build();
            final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    requestor.abort();
                }
            });
            dialog.setWaitingMessage(R.string.deleting);
            requestor.request(new ApHandlerListener<Context, JSONObject>(this) {
                @Override
                public void onUIStart() {
                    dialog.show();
                }

                @Override
                public void onUIFinished(HttpResponseAp<JSONObject> response) {
                    if ("success".equals(response.getStatus())) {
                        // On success, the deleted rows are removed from the local list and
                        // selection in place, and no new query is issued; removeAll matches rows
                        // by CMShare equality.
                        mShareList.removeAll(mSelectedShareList);
                        mSelectedShareList.clear();
                        notifyManageDataSetChanged();
                        notifyManageFooterViewChanged();
                    }
                }

                @Override
                public void onUIEnd() {
                    dialog.dismiss();
                }

                @Override
                public void onUIError(Exception e, int errorCode) {
                }
            });
        }
    }

    /**
     * Caches a row's child views; it is stored as the row view's tag so both getView and the item
     * click listener can read it back.
     */
    static class ViewHolder {
        public CheckBox mShareSelectedCheckBox;
        public TextView mSharePersonTextView;
        public ImageView mShareTimeMonImageView;
        public ImageView mShareTimeDayOneImageView;
        public ImageView mShareTimeDayTwoImageView;
        public TextView mShareNameTextView;

        private ViewHolder() {
        }
    }

    /**
     * Reads the activity's own list objects, captured in the constructor, so it sees every
     * in-place change after a notify. It reads the outer mMode on each getView to decide whether
     * to show checkboxes.
     */
    class CMShareAdapter extends BaseAdapter {
        private Context mContext;
        private List<CMShare> mAdapterShareList;
        private List<CMShare> mAdapterSelectedShareList;

        public CMShareAdapter(Context context) {
            super();
            mContext = context;
            mAdapterShareList = getShareList();
            mAdapterSelectedShareList = getSelectedShareList();
        }


        @Override
        public int getCount() {
            return mAdapterShareList.size();
        }


        @Override
        public Object getItem(int position) {
            return mAdapterShareList.get(position);
        }


        @Override
        public long getItemId(int position) {
            // Returns 0 for every row; the item click listener locates rows by position, not id.
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CMShare share = mAdapterShareList.get(position);
            ViewHolder holder;
            // A new row is inflated and its holder built only when there is no recycled view;
            // otherwise the holder is taken from the recycled view's tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.cm_share_list_item_view, null);
                holder = new ViewHolder();
                holder.mShareSelectedCheckBox = (CheckBox) convertView.findViewById(R.id.share_item_select_checkbox);
                holder.mSharePersonTextView = (TextView) convertView.findViewById(R.id.share_person_textview);
                holder.mShareTimeMonImageView = (ImageView) convertView.findViewById(R.id.share_month_imageview);
                holder.mShareTimeDayOneImageView = (ImageView) convertView.findViewById(R.id.share_day_one_imageview);
                holder.mShareTimeDayTwoImageView = (ImageView) convertView.findViewById(R.id.share_day_two_imageview);
                holder.mShareNameTextView = (TextView) convertView.findViewById(R.id.share_name_textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mMode == SHARE_DISPLAY_MODE) {
                holder.mShareSelectedCheckBox.setVisibility(View.GONE);
            } else {
                holder.mShareSelectedCheckBox.setVisibility(View.VISIBLE);
                // The checkbox's tag points at the row's share, so the shared listener knows which
                // share was toggled.
                holder.mShareSelectedCheckBox.setTag(share);
                // The listener is detached before setChecked, so restoring the state of a recycled
                // row does not add or remove a share from the selection; it is attached again
                // afterwards.
                holder.mShareSelectedCheckBox.setOnCheckedChangeListener(null);
                if (mAdapterSelectedShareList.contains(share))
                    holder.mShareSelectedCheckBox.setChecked(true);
                else
                    holder.mShareSelectedCheckBox.setChecked(false);
                holder.mShareSelectedCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
            }
            // Both branches set all three text properties, so a recycled row never keeps the
            // previous row's read or unread style.
            if (share.isRead()) {
                holder.mSharePersonTextView.setTextColor(getResources().getColor(R.color.black_font));
                holder.mSharePersonTextView.getPaint().setFakeBoldText(false);
                holder.mShareNameTextView.setTextColor(Color.GRAY);

            } else {
                // Unread rows use the same literal ARGB colour for both texts, plus fake bold on
                // the sender text.
                holder.mSharePersonTextView.setTextColor(0xff1c7af7);
                holder.mSharePersonTextView.getPaint().setFakeBoldText(true);
                holder.mShareNameTextView.setTextColor(0xff1c7af7);
            }
            holder.mSharePersonTextView.setText(share.getSharePersonName());
            Date date = share.getShareDate();
            // The month is zero-based 0..11 and indexes the month table directly. The day of
            // month, 1..31, is split into tens and units digits; day 9 gives day_zero then
            // day_nine.
            int month = date.getMonth();
            int day = date.getDate();
            int dayNumberOneIndex = day / 10;
            int dayNumberTwoIndex = day % 10;
            holder.mShareTimeMonImageView.setImageResource(getMonthResourceId(month));
            holder.mShareTimeDayOneImageView.setImageResource(getDayResourceId(dayNumberOneIndex));
            holder.mShareTimeDayTwoImageView.setImageResource(getDayResourceId(dayNumberTwoIndex));
            holder.mShareNameTextView.setText(share.getShareName());
            return convertView;
        }

        private int getMonthResourceId(int index) {
            return IMGRESOURCEIDMONTH[index];
        }

        private int getDayResourceId(int index) {
            return IMGRESOURCEIDNUMBER[index];
        }

        /**
         * Adds or removes the tagged share and refreshes the manage footer; checking the last
         * unchecked row makes the selection size equal the list size, which flips the button to
         * cancel-all.
         */
        private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CMShare share = (CMShare) buttonView.getTag();
                if (isChecked)
                    mAdapterSelectedShareList.add(share);
                else
                    mAdapterSelectedShareList.remove(share);
                notifyManageFooterViewChanged();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and sent to goBack, which either leaves manage mode
        // with the selection cleared or finishes the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
