/*
 * Shows a red-envelope reward screen and takes the user through opening it, fetching share
 * content, sharing to a chosen channel and finally showing the reward text. onCreate builds the
 * views and the share list, then loadRedPic reads the launch Intent extras to pick the normal or
 * invite layout and the activity id that later requests send. Tapping the unopened pack calls
 * openRedRequest, whose result code either reveals the reward or switches to the error panel. The
 * share button fetches a ShareContentBean, which onItemClick needs before any sharing starts. A
 * share item first reports the share to the server, then hands off to a share helper or, for the
 * last item, to a contacts picker and a send-message screen; the reward panel appears when that
 * flow ends.
 */
package com.bridevex.birdmap.redenvelope;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovio.share.util.BaseShare;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.RedenvelopeSettingConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.red_envelope.RedEnvelopeService;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckInvitationBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.OpenFlowBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.ShareContentBean;
import com.bridevex.birdmap.net.ap.requester.red_envelope.LimitFlowBean;
import com.bridevex.birdmap.roadlive.util.ImageClipUtil;
import com.bridevex.birdmap.ui.WholeListView;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedenvelopeDetailActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Keys and values for the launching Intent's extras, read in loadRedPic. ENTRY_TYPE equal to
     * ENTRY_TYPE_INVITE selects the invite layout, and any other value or a null selects the
     * normal one. onClick, however, sends only null or ENTRY_TYPE_NOMAL to the normal
     * share-content request.
     */
    public static final String ENTRY_TYPE = "entrytype";
    public static final String ENTRY_TYPE_NOMAL = "nomal";
    public static final String ENTRY_TYPE_INVITE = "invite";
    public static final String INVITE_NUMBER = "number";
    public static final String INVITE_RECEIVEDATA = "receivedata";
    public static final String POIID = "poiid";
    public static final int TREASURE_MODE = 0;
    public static final int RED_MODE = 1;
    public static final int DURATION_ANI = 3000;
    /**
     * Request code for the send-message screen started by sendMessageAct; onActivityResult matches
     * it to show the reward with the returned FLOW text.
     */
    public static final int SENDMESSAGEREQUEST = 18;

    private RedenvelopsShareHeler shareHeler;
    /**
     * Set only by a successful share-content response. onItemClick ignores taps while it is null,
     * and shareFunction reads its title, url and message without a null check, so that guard must
     * stay.
     */
    private ShareContentBean mShareContentBean = null;

    /**
     * Overwritten by loadRedPic whenever the Intent has extras, so it becomes null if those extras
     * lack ENTRY_TYPE; both showRedEnvelops and onClick treat null as the normal entry.
     */
    private String mEntryType = ENTRY_TYPE_NOMAL;
    /**
     * Passed to shareRedenvelops; the invitation share request is used only when this is non-null
     * and non-empty in invite mode.
     */
    private String mInviteNumber = "";
    /**
     * Deserialized from the INVITE_RECEIVEDATA extra; in invite mode its reward and unit become
     * the description text, and null leaves that text empty.
     */
    private CheckInvitationBean mCheckInvitationBean;

    /**
     * SMS text composed in shareFunction's last case. It is kept here because it has to survive
     * the permission request and the contacts picker before sendMessageAct receives it.
     */
    private String mCurrentCintent = "";
    /**
     * Both codes must differ from SENDMESSAGEREQUEST (18). REQUEST_CONTACTS (0x123, 291) is
     * dispatched in onActivityResult, and PERMISSION_REQUEST_CONTACTS (0x201, 513) in
     * onRequestPermissionsResult.
     */
    private final static int REQUEST_CONTACTS = 0x123;
    private final static int PERMISSION_REQUEST_CONTACTS = 0x201;

    //分享列表
    private int[] name = new int[]{R.string.rdlv_wechatmoment, R.string.rdlv_wechatapp,
            R.string.rdlv_tencentqq, R.string.rdlv_qzone,
            R.string.rdlv_webo, R.string.rdlv_message,};
    /**
     * Parallel to name: initView reads both arrays with one index, so they must keep the same
     * length and order. The list position that results, 0 to 5, is the index shareFunction
     * switches on.
     */
    private int[] imageids = new int[]{
            R.drawable.share_icon_wechatmoment, R.drawable.share_icon_wechat,
            R.drawable.share_icon_qq,
            R.drawable.share_icon_qzone, R.drawable.share_icon_weibo, R.drawable.share_icon_message};

    private WholeListView mSharedListView;
    private View mUnopenedRedPack;
    private View mErrorRedPack;
    private View mSharedLayout;
    private View mOpenedRedPack;
    private View mRedConent;
    private View mCancelButton;
    private Button mCloseButton;
    private Button mShareBtn;
    private ImageView mOpenedPic;
    private TextView mTextDescrip;
    private TextView mTextError;
    private TextView mTextTime;
    private TextView mRedShareTip;//领取成功文字
    /**
     * Reward text captured after a successful open; showReward falls back to it when it is given
     * an empty string.
     */
    private String mCurrentLiuliang = "";
    /**
     * Chosen in showRedEnvelops from the config, either the invitation id or the activity id. It
     * is sent by the open, limit and normal share-content requests.
     */
    private int mActivityId;
    private String mPoiId = "";
    /**
     * Reward id parsed from a successful open response; shareFlow reports it, and it stays 0 if no
     * pack was opened in this activity.
     */
    private int mRewardId = 0;
    private int mOpenPicCode = 0;
    /**
     * Created once on first use by showProgressDialog and reused by every open and limit request.
     */
    private CustomWaitingDialog progDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redenvelope_detail);
        // initView must run first because loadRedPic, through showRedEnvelops, toggles the views
        // it looks up; listeners are attached last, once the views and data exist.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mRedConent = findViewById(R.id.redenvelope_content);
        mUnopenedRedPack = findViewById(R.id.redenvelope_unopened);
        mErrorRedPack = findViewById(R.id.redenvelope_error);
        mOpenedRedPack = findViewById(R.id.redenvelope_opened);
        mCloseButton = (Button) findViewById(R.id.close_btn);
        mSharedLayout = findViewById(R.id.shared_layout);
        mCancelButton = mSharedLayout.findViewById(R.id.btn_dialog_cancel);
        mTextDescrip = (TextView) findViewById(R.id.red_description);
        mShareBtn = (Button) findViewById(R.id.share_btn);
        mOpenedPic = (ImageView) findViewById(R.id.open_pic);
        mRedShareTip = (TextView) findViewById(R.id.red_share_tip);
        mTextTime = (TextView) findViewById(R.id.text_time);
        mSharedListView = (WholeListView) mSharedLayout.findViewById(R.id.shared_list);
        mTextError = (TextView) findViewById(R.id.red_description_error);

        // One map per share channel; SimpleAdapter binds the "head" drawable id to img_ava and the
        // "name" string to txt_info for each row.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < name.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("head",
                    imageids[i]);
            map.put("name", getString(name[i]));
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter( this,
                list, R.layout.dialog_simple_list_item_img,
                new String[]{"head", "name"}, new int[]{
                R.id.img_ava, R.id.txt_info});
        mSharedListView.setAdapter(adapter);
        mRedConent.setVisibility(View.VISIBLE);
    }

    private void showRedEnvelops(String enteytype) {
        // Invite mode shows the opened pack at once, with no open request. For example, a received
        // reward of 5 with unit text "X" displays "5X". Any other type shows the unopened pack so
        // the user can tap it.
        if (enteytype != null && enteytype.equals(ENTRY_TYPE_INVITE)) {

            mOpenedRedPack.setVisibility(View.VISIBLE);
            if (mCheckInvitationBean != null) {
                String unitStr = mCheckInvitationBean.getReceiveReward() + (mCheckInvitationBean.getUnit());
                mTextDescrip.setText(unitStr);
            } else {
                mTextDescrip.setText("");
            }
            mUnopenedRedPack.setVisibility(View.GONE);
            // The activity id is chosen here, so every request that reads mActivityId depends on
            // this method having run.
            mActivityId = RedenvelopeSettingConfig.instance().getInvitationid();
        } else {
            mActivityId = RedenvelopeSettingConfig.instance().getActivityid();
            mUnopenedRedPack.setVisibility(View.VISIBLE);
            mOpenedRedPack.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mUnopenedRedPack.setOnClickListener(this);
        mErrorRedPack.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mSharedListView.setOnItemClickListener(this);

    }

    private void initData() {
        loadRedPic(getIntent());
    }

    /**
     * With extras present, every field is taken from the bundle and a missing key yields null.
     * Without extras, only the entry type is reset to normal and the other fields keep their
     * defaults. Either way the layout is then chosen from the resulting type.
     */
    void loadRedPic(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            mEntryType = bundle.getString(ENTRY_TYPE);
            mInviteNumber = bundle.getString(INVITE_NUMBER);
            mPoiId = bundle.getString(POIID);
            mCheckInvitationBean = (CheckInvitationBean) bundle.getSerializable(RedenvelopeDetailActivity.INVITE_RECEIVEDATA);
        } else {
            mEntryType = ENTRY_TYPE_NOMAL;
        }
        showRedEnvelops(mEntryType);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The error panel, the close button and the share list's cancel button all finish the
        // activity; only the unopened pack and the share button start requests.
        if (id == R.id.redenvelope_unopened) {//开启红包
            openRedRequest();
        } else if (id == R.id.share_btn) {//分享
            if (mEntryType == null || mEntryType.equals(ENTRY_TYPE_NOMAL))
                getShareContentRequest();//分享红包内容1
            else
                inviteContentRequest();//分享红包内容2
        } else if (id == R.id.redenvelope_error) {
            finish();
        } else if (id == R.id.close_btn) {//关闭
            finish();
        } else if (id == R.id.btn_dialog_cancel) {
            finish();
        }
    }


    /*分享内容*/
    private void getShareContentRequest() {
        // The waiting dialog is shown in onStart and dismissed in both onEnd and onFinished. The
        // status must equal "success" exactly, and on success the stored bean swaps the opened
        // pack for the share list.
        final Dialog dialog = createWaitingDialog(
                R.string.reden_activity_introduce);
        RedEnvelopeService.shareContent(RedenvelopeDetailActivity.this, mActivityId, "shareFlow").request(new HttpTaskAp.ApListener<ShareContentBean>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onEnd() {
                dialog.dismiss();
            }

            @Override
            public void onError(Exception exception, int statusCode) {
                toastMsg(R.string.reden_activity_introduce_failed);
            }

            @Override
            public void onFinished(HttpResponseAp<ShareContentBean> result) {
                if (null != result && result.getStatus().equals("success")) {
                    //存在
                    mShareContentBean = result.getInput();
                    mOpenedRedPack.setVisibility(View.GONE);
                    mSharedLayout.setVisibility(View.VISIBLE);
                } else {
                    toastMsg(R.string.reden_activity_introduce_failed);
                }
                dialog.dismiss();
            }
        });
    }

    /*分享内容*/
    private void inviteContentRequest() {
        final Dialog dialog = createWaitingDialog(
                R.string.reden_activity_introduce);
        // Reads the invitation id from the config on each call rather than mActivityId, which
        // holds the activity id when the entry type is neither normal nor invite.
        RedEnvelopeService.invitationShareContent(RedenvelopeDetailActivity.this,
                RedenvelopeSettingConfig.instance().getInvitationid(), "shareFlow").request(new HttpTaskAp.ApListener<ShareContentBean>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onEnd() {
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onError(Exception exception, int statusCode) {
                if (dialog != null)
                    dialog.dismiss();
                // The exception's own message is toasted only when it is non-empty; otherwise an
                // error passes silently apart from closing the dialog.
                if (exception != null && exception.getMessage() != null && !exception.getMessage().isEmpty())
                    Toast.makeText(RedenvelopeDetailActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished(HttpResponseAp<ShareContentBean> result) {
                // A non-success status shows a toast, and the opened pack stays visible.
                if (result != null && result.getStatus().equals("success")) {
                    mShareContentBean = result.getInput();
                    mOpenedRedPack.setVisibility(View.GONE);
                    mSharedLayout.setVisibility(View.VISIBLE);
                } else {
                    toastMsg(R.string.reden_activity_introduce_failed);
                }
            }
        });
    }

    /**
     * 显示领取的奖励
     *
     * @param liuliang
     */
    private void showReward(String liuliang) {
        // An empty or null argument falls back to mCurrentLiuliang. For example, showReward("")
        // after an open that wrote "5X" builds prefix + "5X" + suffix from the two string
        // resources.
        if (liuliang == null || liuliang.length() <= 0)
            liuliang = mCurrentLiuliang;
        String description = getString(R.string.reden_redward_get) + liuliang + getString(R.string.reden_redward_liuli);

        // Switches from the share list back to the opened pack, now carrying the success tip
        // instead of the reward amount.
        mOpenedRedPack.setVisibility(View.VISIBLE);
        mSharedLayout.setVisibility(View.GONE);

        mRedShareTip.setText(description);
        mTextDescrip.setText(R.string.reden_redward_gongxi);

        // Reverses RedAnimation's choices: the share button is hidden and the time text, which
        // RedAnimation hid, is shown.
        mShareBtn.setVisibility(View.GONE);
        mTextTime.setVisibility(View.VISIBLE);
    }

    private void shareRedenvelops(String enteytype, String number, int shareIndex) {
        // Both conditions are needed for the invitation path. For example, invite mode with an
        // empty number falls through to shareFlow with mRewardId, which is 0 if nothing was opened
        // here.
        if (enteytype != null && enteytype.equals(ENTRY_TYPE_INVITE)
                && (number != null) && (!number.equals(""))) {
            shareInvitaionRequest(number, shareIndex);
        } else {
            shareFlow(mRewardId, shareIndex);
        }
    }

    /*分享成功请求，领取红包*/
    private void shareInvitaionRequest(String number, final int shareIndex) {
        // The server is told about the share before any sharing happens; shareFunction runs only
        // on a "success" status, so a failed request shows a toast and shares nothing.
        final Dialog dialog = createWaitingDialog(
                R.string.rdlv_wating_share);
        RedEnvelopeService.shareInvitation(RedenvelopeDetailActivity.this, number).request(new HttpTaskAp.ApListener<Void>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onEnd() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onError(Exception exception, int statusCode) {
                // Unlike shareFlow, the error message shown is the exception's own text, and only
                // when it is non-empty.
                if (exception != null && exception.getMessage() != null && !exception.getMessage().isEmpty())
                    Toast.makeText(RedenvelopeDetailActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

            }

            @Override
            public void onFinished(HttpResponseAp<Void> result) {
                if (result != null && result.getStatus().equals("success")) {
                    //成功
                    shareFunction(shareIndex);
                } else {
                    toastMsg(R.string.reden_recommend_failed);
                }
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }


    /*分享成功请求，领取红包*/
    private void shareFlow(int reward, final int shareIndex) {
        // Reports the reward id from the open response. As in the invitation path, the actual
        // share through shareFunction starts only after a "success" reply.
        final Dialog dialog = createWaitingDialog(
                R.string.reden_activity_recomend);
        RedEnvelopeService.shareFlow(this, reward).request(new HttpTaskAp.ApListener<Void>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onEnd() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            // A failure message is shown on error; the waiting dialog is closed in onEnd.
            @Override
            public void onError(Exception exception, int statusCode) {
                toastMsg(R.string.reden_recommend_failed);
            }

            @Override
            public void onFinished(HttpResponseAp<Void> result) {
                if (result != null && result.getStatus().equals("success")) {
                    shareFunction(shareIndex);
                } else {
                    toastMsg(R.string.reden_recommend_failed);
                }
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /*打开普通红包*/
    public void openRedRequest() {
        // Uses the application context for the request, while the progress dialog and toasts use
        // the activity. The result is acted on only when the status is "success" and the body is
        // non-null; otherwise only the dialog is dismissed.
        RedEnvelopeService.openFlow(getApplicationContext(), mActivityId, mPoiId).request(new HttpTaskAp.ApListener<OpenFlowBean>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onEnd() {
                dissmissProgressDialog();
            }

            @Override
            public void onError(Exception exception, int statusCode) {
                Toast.makeText(RedenvelopeDetailActivity.this, "红包打开失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished(HttpResponseAp<OpenFlowBean> result) {
                if (result != null && result.getStatus().equals("success") && result.getInput() != null) {
                    mOpenPicCode = result.getInput().getResultCode();
                    // Cleared before the switch, so any error code leaves no reward text for
                    // showReward to fall back on.
                    mCurrentLiuliang = "";
                    switch (mOpenPicCode) {
                        case 0:
                            // The reward id arrives as a string and is parsed here before use in
                            // shareFlow.
                            mRewardId = Integer.parseInt(result.getInput().getRewardid());
                            RedAnimation(result.getInput());
                            // Must follow RedAnimation, because it copies the flow-and-unit text
                            // that RedAnimation has just written.
                            mCurrentLiuliang = mTextDescrip.getText().toString();
                            break;
                        case 1:
                            showErrorBag("活动不存在!");
                            break;
                        case 2:
                            showErrorBag("您来晚了，奖励发没了!");
                            break;
                        case 3:
                            showErrorBag("非常遗憾，您领到一个空包!");
                            break;
                        case 4:
                            showErrorBag("您已领取过该红包，请选择其他红包呦!");
                            break;
                        case 5:
                            showErrorBag("您当月红包领取总量已达上限，请下月尝试领取！");
                            break;
                        case 6:
                            showErrorBag("今天您已用完领取红包的机会，请明天再来！");
                            break;
                        // Any code outside 0 to 6 gets the generic error text.
                        default:
                            showErrorBag("不能再打开红包啦!");
                    }
                }
            }
        });

    }

    /**
     * Sends the same id and poi as openRedRequest and maps error codes 1 to 6 to the same texts,
     * but code 0 changes no view and records no reward id.
     */
    public void limitRedRequest() {
        RedEnvelopeService.limitFlow(getApplicationContext(), mActivityId, mPoiId).request(new HttpTaskAp.ApListener<LimitFlowBean>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onEnd() {
                dissmissProgressDialog();
            }

            @Override
            public void onError(Exception exception, int statusCode) {
                Toast.makeText(RedenvelopeDetailActivity.this, "红包打开失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished(HttpResponseAp<LimitFlowBean> result) {
                if (result != null && result.getStatus().equals("success") && result.getInput() != null) {
                    mOpenPicCode = result.getInput().getResultCode();
                    mCurrentLiuliang = "";
                    switch (mOpenPicCode) {
                        case 0:
                            break;
                        case 1:
                            showErrorBag("活动不存在!");
                            break;
                        case 2:
                            showErrorBag("您来晚了，奖励发没了!");
                            break;
                        case 3:
                            showErrorBag("非常遗憾，您领到一个空包!");
                            break;
                        case 4:
                            showErrorBag("您已领取过该红包，请选择其他红包呦!");
                            break;
                        case 5:
                            showErrorBag("您当月红包领取总量已达上限，请下月尝试领取！");
                            break;
                        case 6:
                            showErrorBag("今天您已用完领取红包的机会，请明天再来！");
                            break;
                        default:
                            showErrorBag("不能再打开红包啦!");
                    }
                }
            }
        });

    }

    /**
     * Replaces the unopened pack with the opened one and writes flow plus unit. For example, flow
     * 20 and unit "X" show "20X"; the time text stays hidden until showReward.
     */
    private void RedAnimation(OpenFlowBean result) {
        mUnopenedRedPack.setVisibility(View.GONE);
        mOpenedRedPack.setVisibility(View.VISIBLE);
        mTextTime.setVisibility(View.GONE);
        String unitStr = result.getFlow() + (result.getUnit());
        mTextDescrip.setText(unitStr);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mShareContentBean == null) {
            // The bean comes only from a successful share-content request, so list taps before
            // that do nothing.
            return;//分享内容未获取到时，不进行分享
        }
        // The list position is passed on unchanged and becomes the channel index in shareFunction.
        shareRedenvelops(mEntryType, mInviteNumber, position);//分享
    }

    /**
     * 分享
     *
     * @param position
     */
    private void shareFunction(int position) {
        // Builds the share text once for every channel: message is the content message with the
        // url appended. For example, message "M" and url "U" give "MU", and the SMS text becomes
        // title + "，" + "MU" + "U".
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.recommend_icon);
        String title = mShareContentBean.getTitle();
        String fuwuaddr = mShareContentBean.getUrl();
        String message = mShareContentBean.getMessage() + fuwuaddr;
        mShareContentBean.getImage();
        // A new helper is created on each share.
        shareHeler = new RedenvelopsShareHeler(RedenvelopeDetailActivity.this);
        switch (position) {
            case 0://微信朋友圈
                // Each client channel first checks whether its app package is installed. If it is
                // missing, a toast appears and the reward panel is shown at once, skipping the
                // share.
                if (RedenvelopsShareHeler.isClientAvailable(this, "com.tencent.mm")) {//存在微信
                    shareHeler.wechatMomentShare(title,
                            message, fuwuaddr, bitmap, listenner);
                } else {
                    toastMsg(R.string.reden_weixin_uninstall);
                    showReward(mTextDescrip.getText().toString());
                }
                break;
            case 1://微信
                if (RedenvelopsShareHeler.isClientAvailable(this, "com.tencent.mm")) {
                    // This channel shares only when the drawable decoded, and first passes the
                    // bitmap through ImageClipUtil.matrixBitMap; a null bitmap shares nothing and
                    // shows no reward.
                    if (bitmap != null) {
                        bitmap = ImageClipUtil.matrixBitMap(bitmap);
                        shareHeler.wechatShare(title,
                                message, fuwuaddr, bitmap, listenner);
                    }
                } else {
                    toastMsg(R.string.reden_weixin_uninstall);
                    showReward(mTextDescrip.getText().toString());
                }
                break;
            case 2://qq
                if (RedenvelopsShareHeler.isClientAvailable(this,
                        "com.tencent.mobileqq")) {//存在qq
                    // Cases 2 and 3 call the same helper method and differ only in the int
                    // argument, 0 or 1.
                    shareHeler.qqZoneShareAndSave(title,
                            message, fuwuaddr, R.drawable.recommend_icon,
                            0, listenner);
                } else {
                    toastMsg(R.string.reden_qq_uninstall);
                    showReward(mTextDescrip.getText().toString());
                }
                break;
            case 3://qq空间
                if (RedenvelopsShareHeler.isClientAvailable(this,
                        "com.tencent.mobileqq")) {//存在qq
                    shareHeler.qqZoneShareAndSave(title,
                            message, fuwuaddr, R.drawable.recommend_icon,
                            1, listenner);
                } else {
                    toastMsg(R.string.reden_qq_uninstall);
                    showReward(mTextDescrip.getText().toString());
                }
                break;

            case 4://微博
                if (RedenvelopsShareHeler.isClientAvailable(this,
                        "com.sina.weibo")) {//存在微博
                    shareHeler.sinaShare(title,
                            message, fuwuaddr, bitmap, listenner);
                } else {
                    toastMsg(R.string.reden_weibo_uninstall);
                    showReward(mTextDescrip.getText().toString());
                }
                break;
            case 5://发短信
                // The SMS channel needs no client check. It stores the text and goes through the
                // contacts permission, then the picker, then sendMessageAct. Positions outside 0
                // to 5 match no case and do nothing.
                mCurrentCintent = title + "，" + message + fuwuaddr;
                checkPermission();
                break;


        }
    }

    private void shareMsg(final String smsBody) {
        // The smsto: URI carries no recipient, so the messaging app opens with only the body
        // prefilled through the sms_body extra.
        Uri smsToUri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);
        it.putExtra("sms_body", smsBody);
        startActivity(it);
    }

    private void gotoContactsAct() {
        // The picked numbers come back in onActivityResult under REQUEST_CONTACTS.
        startActivityForResult(new Intent(this, RedenContactsActivity.class), REQUEST_CONTACTS);
    }

    /*
   * 检查权限，如果没有权限，就开始获取
   * */
    private void checkPermission() {
        // If the permission is already granted, the picker opens at once; otherwise the flow
        // continues in onRequestPermissionsResult once the user answers.
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);

        if (permission == PackageManager.PERMISSION_GRANTED) {   //说明有读取联系人权限
            gotoContactsAct();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSION_REQUEST_CONTACTS);

        }
    }

    private void toastMsg(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * A fresh dialog is built on each call, so every request owns its own instance; touches
     * outside it do not close it, and no cancel listener is set.
     */
    private Dialog createWaitingDialog(int message) {
        Dialog mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(
                this, message, true, null);
        mWaitingDialog.setCanceledOnTouchOutside(false);
        return mWaitingDialog;
    }

    void showErrorBag(String error) {
        // Only the unopened pack is hidden; a null message keeps whatever error text was shown
        // before.
        mUnopenedRedPack.setVisibility(View.GONE);
        mErrorRedPack.setVisibility(View.VISIBLE);
        if (error != null)
            mTextError.setText(error);
    }

    private void showProgressDialog() {
        // Built lazily with an empty cancel listener, then shown again on later requests.
        if (progDialog == null) {
            progDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this,
                    R.string.rdlv_roadloadling, true, new
                            DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            }
            );
        }
        progDialog.show();
    }

    private void dissmissProgressDialog() {
        if (progDialog != null)
            progDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SENDMESSAGEREQUEST:
                // The send-message screen may return a FLOW extra. When it is empty or missing,
                // the current description text is shown instead; a non-OK result leaves the screen
                // unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    String flowBG = data.getStringExtra("FLOW");
                    if (TextUtils.isEmpty(flowBG)) {
                        showReward(mTextDescrip.getText().toString());
                    } else {
                        showReward(flowBG);
                    }
                }
                break;
            case REQUEST_CONTACTS:
                // Only a non-empty list of numbers continues to sendMessageAct; an empty list or a
                // cancelled picker ends the SMS flow with no reward panel.
                if (data != null && resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    ArrayList<String> numbers = bundle.getStringArrayList("numbers");
                    if (numbers != null && numbers.size() > 0)
                        sendMessageAct(mCurrentCintent, numbers);
                }
                // A result code of 514 from the contacts screen shows the reward panel directly,
                // whether or not data came back.
                if (resultCode == 514) {
                    showReward(mTextDescrip.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the SMS text, the picked numbers, the invite title resource and the current
     * description text as "flow"; that screen's result returns under SENDMESSAGEREQUEST.
     */
    private void sendMessageAct(String content, ArrayList<String> numbers) {
        String title = getString(R.string.reden_invite_title);
        Intent intent = new Intent(this, RedenvelopSendMsgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("messagecontent", content);
        bundle.putStringArrayList("number", numbers);
        bundle.putString("type", title);
        bundle.putString("flow",mTextDescrip.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, SENDMESSAGEREQUEST);
    }

    /*权限结果回调
* @param requestCode  权限请求码
* @param permissions  请求的权限
* @param grantResults 权限的结果
* */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CONTACTS: {
                // Only one permission is requested, so checking the first result is enough; an
                // empty array from an interrupted request counts as denied and shows the toast.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //已授权相关权限，直接进行后续操作
                    gotoContactsAct();
                } else {
                    //权限请求被拒绝，给予用户提示后再做处理。
                    toastMsg(R.string.reden_activity_readdenity);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Only onShareEnd changes the UI, showing the reward panel from the current description text;
     * the other callbacks just print a marker to standard output.
     */
    public BaseShare.OnShareListenner listenner = new BaseShare.OnShareListenner() {
        @Override
        public void onShareStart() {
            System.out.print("onShareStart");
        }

        @Override
        public void onShareSuccess() {
            System.out.print("onShareSuccess");
        }

        @Override
        public void onShareError(String message) {
            System.out.print("onShareError");
        }

        @Override
        public void onShareCancel() {
            System.out.print("onShareCancel");
        }

        @Override
        public void onShareEnd() {
            showReward(mTextDescrip.getText().toString());
        }
    };
}
