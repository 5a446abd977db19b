/*
 * Shows this device's push messages as a paged list and lets the user open them, mark them read
 * and switch push delivery on or off. updateList fetches one page for the device IMEI and mPage.
 * Its callbacks replace or extend mDataList, which MessageAdapter draws, end the refresh and
 * load-more indicators, and dismiss the waiting dialog opened in onCreate. A "pushId" extra in the
 * launching or a new intent makes openMessage fetch that one message, show its URL in a
 * PoiWebFragment and acknowledge it through readMessage. Feedback taps take a screenshot through
 * ScreenShotHelper, whose result returns via onActivityResult and onShootEnd.
 */
package com.bridevex.birdmap.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbetec.push.target.PushAgent;
import com.pelbetec.push.util.Rom;
import com.bridevex.XListview.XListView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.MessagePushConfig;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.net.ap.dataentry.push.PushMessageBean;
import com.bridevex.birdmap.net.ap.requester.push.PushSearchMessageListRequester;
import com.bridevex.birdmap.net.ap.requester.push.PushSearchPushRequester;
import com.bridevex.birdmap.net.ap.requester.push.PushUpdateAckStatusRequester;
import com.bridevex.birdmap.relation_care.util.TimeInfoUtil;
import com.bridevex.birdmap.ui.CommonWhiteTitleBarLayout;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The activity is its own listener for the push switch and for the screenshot helper's start and
 * end events.
 */
public class MessageActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, ScreenShotHelper.OnScreenStateListener {
    private CompoundButton mBtnNoticeSwitch = null;

    private XListView mListView = null;
    /**
     * Backing list for MessageAdapter. Only the list request callbacks and item clicks change it:
     * a page-1 result replaces it and later pages are appended.
     */
    private List<PushMessageBean> mDataList = new ArrayList<PushMessageBean>();
    private MessageAdapter mMessageAdapter;
    /**
     * One-based page number sent with the next list request. Load-more raises it before requesting
     * and a failed request lowers it again, so it names the page last asked for.
     */
    private int mPage = 1;
    /**
     * True from a list request's onStart until its onEnd, so onLoadMore does not start a second,
     * overlapping request.
     */
    private boolean isLoadingList = false;

    /**
     * Request code passed to startShot and matched in onActivityResult to route the screenshot
     * result back to the helper.
     */
    public static final int RQ_SCREEN_SHOT = 10;
    private ScreenShotHelper mScreenShotHelper;
    private CommonWhiteTitleBarLayout title;
    private PtrClassicFrameLayout mPtrFrame;
    private View mFooterView;
    private PtrClassicDefaultHeader mHeaderRefeshView;
    private CustomWaitingDialog mWaitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        APPLICATION_CLOSED = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        // Requests the first page. Its onEnd or onError callback dismisses mWaitDialog, which is
        // created and shown below.
        updateList();

        mScreenShotHelper = ScreenShotHelper.newInstance(this, this);
        // Handles a "pushId" extra that the activity was launched with.
        getPushId(getIntent());
        if (mWaitDialog == null) {
            // The cancel listener does nothing, so cancelling with back only hides the dialog
            // while the list request keeps running. A touch outside cannot close it.
            mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this,
                    R.string.sns_loading_text, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }
            });
            mWaitDialog.setCanceledOnTouchOutside(false);
            mWaitDialog.setCancelable(true);
        }
        mWaitDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance receives later push intents here, so each one can still open its
        // message.
        getPushId(intent);
    }

    private void initView() {
        initListView();

        mBtnNoticeSwitch = (CompoundButton) findViewById(R.id.notice_list_switch);
        // The switch takes the saved config before its listener is attached, so setting this
        // initial value does not call openPush or closePush.
        mBtnNoticeSwitch.setChecked(MessagePushConfig.instance().getConfig().booleanValue());
        mBtnNoticeSwitch.setOnCheckedChangeListener(this);

        // Both this row and the title bar's right button start the same screenshot feedback flow.
        findViewById(R.id.feedback_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                makeFeedBack();
            }
        });
    }

    public void initListView() {
        title = (CommonWhiteTitleBarLayout) findViewById(R.id.titlebar);
        title.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                onBackPressed();
            }
        });
        title.setRightBtnBackground(R.drawable.feedback_background_selector);
        title.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {
            @Override
            public void onRightBtnClicked(View view) {
                makeFeedBack();
            }
        });

        mListView = (XListView) findViewById(R.id.message_list);
        View emptyView = findViewById(R.id.un_notice);
        // The empty view is optional in the layout. When it exists, the list shows it while
        // mDataList is empty.
        if(emptyView != null){
            mListView.setEmptyView(emptyView);
        }

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.message_rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);//活的这个view上一次被拉到的时间
        mPtrFrame.setResistance(1.7f);  //拉阻力
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);  //阻尼阀值
        mPtrFrame.setDurationToClose(100);   //返回到顶部的速率
        mPtrFrame.setDurationToCloseHeader(500); //下拉回弹到最小的速率
        mPtrFrame.setPullToRefresh(false);   ////默认使用keep_header方式刷新
        // The pull frame is configured but disabled, and its onRefreshBegin does nothing.
        // Pull-to-refresh is handled by XListView's own onRefresh instead.
        mPtrFrame.setEnabled(false);
        mHeaderRefeshView = new PtrClassicDefaultHeader(this);
        mPtrFrame.setHeaderView(mHeaderRefeshView);
        mPtrFrame.addPtrUIHandler(mHeaderRefeshView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
        //进行配置
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);

        mMessageAdapter = new MessageAdapter(this);
        mListView.setAdapter(mMessageAdapter);
        mListView.setPageNum(mPage, 100000);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, whose result replaces mDataList. Load-more stays
                // off until onFinished receives a full page again.
                mPage = 1;
                mListView.setPageNum(mPage, 100000);
                mListView.setPullLoadEnable(false);
                updateList();
            }

            @Override
            public void onLoadMore() {
                // Ignored while a request is in flight. Otherwise the list view is told the
                // current page, then mPage advances, e.g. from 1 to 2, and page 2 is requested. If
                // that request fails, onError sets mPage back to 1.
                if (!isLoadingList) {
                    mListView.setPageNum(mPage, 100000);
                    ++mPage;
                    updateList();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position n maps to mDataList index n-1 and position 0 is ignored, e.g. tapping
                // position 3 opens mDataList.get(2). The size check skips positions beyond the
                // loaded data.
                if (position > 0 && mDataList.size() > position - 1) {
                    PushMessageBean push = mDataList.get(position - 1);
                    PoiWebFragment poifragment =
                            PoiWebFragment.newInstance(push.getUrl(), "和地图", "yes");
                    goFragment(poifragment, "PoiWebFragment.tag", "PoiWebFragment.tag");

                    // Ack status "0" marks an unread message. Setting it to "1" locally at once
                    // hides the row's dot and greys its title, and readMessage tells the server.
                    // Messages already read only open the page.
                    if (push.getAckStatus().equals("0")) {
                        push.setAckStatus("1");
                        mDataList.set(position - 1, push);
                        mMessageAdapter.notifyDataSetChanged();
                        readMessage(getBaseContext(), push);
                    }
                }
            }

        });

        mListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loads tagged "messagePicasso" resume when the list is idle or being
                // dragged by touch, and pause in any other state, i.e. while flinging, so fast
                // scrolling does not start downloads for rows that only pass by.
                Picasso picasso = Picasso.with(getBaseContext());
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        picasso.resumeTag("messagePicasso");
                        break;
                    default:
                        picasso.pauseTag("messagePicasso");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onXScrolling(View view) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending row image loads so none finish into the views of this destroyed
        // activity.
        Picasso.with(this).cancelTag("messagePicasso");
    }

    private void makeFeedBack() {
        // Feedback is refused with a toast while a login is still in progress. Otherwise the
        // screenshot starts and finishes in onShootEnd.
        if (LogInStatus.ING.equals(CMLoginManager.instance().getLoginStatus())) {
            Toast.makeText(this, R.string.logining_waiting, Toast.LENGTH_SHORT).show();
            return;
        }
        mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
    }

    @Override
    public void onShootStart() {
        Toast.makeText(this, R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShootEnd(int requestCode, Bitmap bmp, String bmpPath) {
        // Hands the saved screenshot path to the feedback entry.
        ServerConfigEntryHelper.instance().enterMessageEntry(this, bmpPath);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for RQ_SCREEN_SHOT reaches the helper; cancelled results and
        // other request codes are dropped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_SCREEN_SHOT:
                    mScreenShotHelper.handlerScreenBitmap(resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When a PoiWebFragment fills the container, back pops it immediately and returns
            // false instead of running the base key handling.
            if (getSupportFragmentManager()
                    .findFragmentById(com.bridevex.birdmap.R.id.container) instanceof PoiWebFragment) {
                getSupportFragmentManager().popBackStackImmediate();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected boolean goBack() {
        return super.goBack();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the base class's goBack rather than the platform default.
        goBack();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // This switch changes the saved config and the push agent locally, without asking the
        // server first as MessagePushFragment does.
        MessagePushConfig.instance().setConfig(isChecked);
        if (isChecked == true) {
            PushAgent.openPush(this);
        } else {
            PushAgent.closePush(this);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void getPushId(Intent intent) {
        // Copies every extra into a string map; Bundle.getString returns null for values that are
        // not strings. Only a "pushId" key triggers openMessage, and any other extras are ignored.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            Set<String> set = bundle.keySet();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            if (set != null) {
                for (String s : set) {
                    String value = bundle.getString(s);
                    hashMap.put(s, value);
                }
            }

            if (hashMap.size() > 0) {
                if (set.contains("pushId")) {
                    String pushId = hashMap.get("pushId");
                    openMessage(getBaseContext(), pushId);
                }
            }
        }
    }

    private void updateList() {
        final Context context = getBaseContext();

        String imei = Rom.getImei(context);
        // Requests page mPage of the message list for this device, identified by its IMEI.
        PushSearchMessageListRequester requester = new PushSearchMessageListRequester(context, imei, mPage);
        requester.request(new HttpTaskAp.ApListener<List<PushMessageBean>>() {
            @Override
            public void onStart() {
                isLoadingList = true;
                mListView.setLoading(isLoadingList);
            }

            @Override
            public void onEnd() {
                isLoadingList = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                mListView.setLoading(isLoadingList);
            }

            @Override
            public void onError(Exception e, int code) {
                // On failure mDataList is left as it was, a toast is shown and the waiting dialog
                // is closed.
                mMessageAdapter.notifyDataSetChanged();
                Toast.makeText(getBaseContext(), "消息获取失败", Toast.LENGTH_SHORT).show();
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // A failed load-more restores mPage, so the next load-more asks for the same page
                // again. Page 1 stays at 1.
                if (mPage > 1) {
                    --mPage;
                }
            }

            @Override
            public void onFinished(HttpResponseAp<List<PushMessageBean>> httpResponseAp) {
                mListView.setPageNum(mPage, 100000);
                // A page-1 result replaces the list and later pages are appended. A page with
                // fewer than 5 messages counts as the last one and turns load-more off, e.g. 3
                // results stop paging while 5 or more keep it on.
                if (mPage == 1) {
                    mDataList.clear();
                }
                if (httpResponseAp.getInput().size() < 5) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                mDataList.addAll(httpResponseAp.getInput());
                mMessageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches one message by push id. If it has a URL, it opens in a PoiWebFragment on the top
     * activity of MapStatic.activityList, which need not be this one, and the message is then
     * acknowledged. Errors are only logged.
     */
    private void openMessage(final Context context, String pushId) {
        String imei = Rom.getImei(context);

        PushSearchPushRequester requester = new PushSearchPushRequester(context, pushId, imei);
        requester.request(new HttpTaskAp.ApListener<PushMessageBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onError(Exception e, int code) {
                Log.e("ObnoFenPushReceiver", "openMessageOnError" + e.getMessage());
            }

            @Override
            public void onFinished(HttpResponseAp<PushMessageBean> entry) {
                PushMessageBean item = entry.getInput();
                if (item != null && item.getUrl() != null) {
                    if (MapStatic.app != null
                            && MapStatic.activityList != null
                            && MapStatic.activityList.size() > 0) {
                        // The last entry in activityList is taken as the top activity.
                        BaseActivity baseActivity = (BaseActivity) MapStatic.activityList.get(MapStatic.activityList.size() - 1);
                        baseActivity.goFragment(PoiWebFragment.newInstance(item.getUrl(), "和地图", "yes"), "PoiWebFragment.tag", "PoiWebFragment.tag");
                    }
                    // The acknowledgement is sent even when no activity was available to show the
                    // page.
                    readMessage(context, item);
                }
             }
        });
    }

    /**
     * Sends the read acknowledgement only for a message that has a push id. Results and errors are
     * ignored, so a local read mark stays even if the server call fails.
     */
    private void readMessage(final Context context, PushMessageBean item) {
        if (item.getPushId() != null) {
            String imei = Rom.getImei(context);
            PushUpdateAckStatusRequester requester = new PushUpdateAckStatusRequester(context, imei, item.getPushId());
            requester.request(new HttpTaskAp.ApListener<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onError(Exception e, int code) {

                }

                @Override
                public void onFinished(HttpResponseAp<String> httpResponseAp) {

                }
            });
        }
    }

    /**
     * Draws mDataList directly, so whoever changes that list must call notifyDataSetChanged
     * afterwards.
     */
    class MessageAdapter extends BaseAdapter {
        public MessageAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View convertView = null;

            // A new row is inflated and its views are cached in a ViewHolder stored as its tag,
            // while a recycled row reuses its cached views. Every field is therefore set again
            // below for the current message.
            if (view == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.message_item, null);

                viewHolder.newImg = (ImageView) convertView.findViewById(R.id.new_point);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_txt);
                viewHolder.detailText = (TextView) convertView.findViewById(R.id.detail_txt);
                viewHolder.contentImg = (ImageView) convertView.findViewById(R.id.content_img);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_txt);
                viewHolder.timeDescText = (TextView) convertView.findViewById(R.id.time_desc_txt);
                viewHolder.line = convertView.findViewById(R.id.line);

                convertView.setTag(viewHolder);
            } else {
                convertView = view;
                viewHolder = (ViewHolder) view.getTag();
            }

            PushMessageBean messageBean = mDataList.get(i);

            viewHolder.titleText.setText(messageBean.getTitle());
            viewHolder.detailText.setText(messageBean.getContent());

            // Read messages ("1") hide the new-message dot, and any other status shows it.
            int visibility = messageBean.getAckStatus().equals("1") ? View.GONE : View.VISIBLE;
            viewHolder.newImg.setVisibility(visibility);

            // Rows with a picture id load the image from the server using that id, a date-based sn
            // and the current user's bind key. Rows without one hide the image view, so a recycled
            // row does not keep an earlier picture.
            if (messageBean.getPicture() != null && messageBean.getPicture().length() > 0) {
                viewHolder.contentImg.setVisibility(View.VISIBLE);
                String picurl = getResources().getString(R.string.ap_base_url_v3)
                        + "/?type=andmap_pushbird&function=get_pic_by_picid"
                        + "&picid=" + messageBean.getPicture()
                        + "&sn=" + getSn()
                        + "&userkey=" + CMLoginManager.instance().getRequestInfo().getBindKey();
                Picasso.with(getBaseContext())
                        .load(picurl)
                        .placeholder(getResources().getDrawable(R.drawable.message_default_img))
                        .error(getResources().getDrawable(R.drawable.message_error_img))
                        .tag("messagePicasso")
                        .into(viewHolder.contentImg);


            } else {
                viewHolder.contentImg.setVisibility(View.GONE);
            }

            // startTime is expected as yyyyMMddHHmmss (14 digits) and shown as "yyyy-MM-dd
            // HH:mm:ss", with four spaces between date and time. Other lengths clear the text.
            if (messageBean.getStartTime().length() == 14) {
                String year = messageBean.getStartTime().substring(0, 4);
                String month = messageBean.getStartTime().substring(4, 6);
                String day = messageBean.getStartTime().substring(6, 8);
                String hour = messageBean.getStartTime().substring(8, 10);
                String minute = messageBean.getStartTime().substring(10, 12);
                String second = messageBean.getStartTime().substring(12);

                viewHolder.timeText.setText(year + "-" + month + "-" + day + "    " + hour + ":"
                        + minute + ":" + second);
            } else {
                viewHolder.timeText.setText("");
            }

            // A leading space separates the expiry text that is derived from the end time.
            viewHolder.timeDescText.setText(" " + TimeInfoUtil.expirationDateDiff(messageBean.getEndTime()));

            // The divider is hidden only under the last row.
            if (i == mDataList.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }

            if( messageBean.getAckStatus().equals("1")){
               viewHolder.titleText.setTextColor(getResources().getColor(R.color.common_disable_gray));
            }else{
               viewHolder.titleText.setTextColor(getResources().getColor(R.color.message_title_color));
            }

            return convertView;
        }

        /**
         * Builds sn from today's date as yyyyMMdd in the default locale followed by 000000000, a
         * 17-character string.
         */
        protected String getSn() {
            String datePrex = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
            return datePrex + "000000000";
        }
    }

    /**
     * Cached child views of one message row, stored as that row's tag by getView.
     */
    public static class ViewHolder {
        ImageView newImg;
        TextView titleText;
        TextView detailText;
        TextView timeText;
        TextView timeDescText;
        ImageView contentImg;
        View line;
    }
}
