/*
 * Shows the dish-sharing feed for one restaurant POI. From it the user can follow or unfollow the
 * POI, like or unlike shares, and comment on them. When a load-more reaches the end of the list,
 * it steps on to the next nearby restaurant found by a keyword search. Arguments fill mPoiID,
 * mPoiName, mPoiAdress and mLocLnglat, and initData then builds the adapter from cached drafts and
 * starts the follow-list and share-list requests. Load-more at list end runs getAroundDishRequest,
 * which rewrites those POI fields and calls retrieveDishLiveShare with isNext set. On a failed
 * fetch, switchNextDishInfo tries the following POI. The adapter's onCommentEdit callback stores a
 * reply target that the send button later posts and shows locally.
 */
package com.bridevex.birdmap.dish_live.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.minimap.map.GeoPoint;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dish_live.adapter.DishShowAdapter;
import com.bridevex.birdmap.dish_live.cache.DishLiveDraft;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.dish_live.GetShareListDishLiveRequesterBuilder;
import com.bridevex.birdmap.net.ap.builder.dish_live.UnFollowDishLiveRequesterBuilder;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetUserFollowDishLiveResultBean;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.bridevex.birdmap.net.ap.requester.dish_live.CancelThumbDishLiveRequester;
import com.bridevex.birdmap.net.ap.requester.dish_live.CommentDishLiveRequester;
import com.bridevex.birdmap.net.ap.requester.dish_live.FollowDishLiveRequester;
import com.bridevex.birdmap.net.ap.requester.dish_live.GetShareListDishLiveRequester;
import com.bridevex.birdmap.net.ap.requester.dish_live.GetUserFollowDishLiveRequester;
import com.bridevex.birdmap.net.ap.requester.dish_live.ThumbUpDishLiveRequester;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.roadlive.view.CustomListview;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.widget.MarqueeTextView;
import com.bridevex.dataset.dao.dishlive.DishLiveDraftBean;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.intent.CommonSettingUtil;
import com.bridevex.minimap.util.InputMethodUtil;
import com.bridevex.navi.tools.NaviUtilTools;
import com.tencent.open.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 对dishlive进行处理的界面 Fragment
 */
public class DishLiveShowFragment extends BaseFragment implements View.OnClickListener,
        View.OnLongClickListener, DishShowAdapter.OnCommentEditListener {

    /**
     * Prefix for the argument keys below, so BUNDLE_KEY_ROADID becomes
     * "DishLiveShowFragment.poiid".
     */
    public static final String TAG_FRAGMENT = "DishLiveShowFragment";

    public static final String BUNDLE_KEY_ROADNAME = TAG_FRAGMENT + ".poiname";
    public static final String BUNDLE_KEY_ROADID = TAG_FRAGMENT + ".poiid";
    public static final String BUNDLE_KEY_SECTIONNAME = TAG_FRAGMENT + ".address";
    public static final String CONTEXT_KEY = "context";
    public static final String PIC_KEY = "piclist";
    public static final String BUNDLE_LOCLNGLAT = "locLnglat";


    /**
     * Reply target of the comment being typed, set by onCommentEdit and read when send is tapped;
     * while mEventId is "" the send button posts nothing and only closes the editor.
     */
    private String mEventId = "";
    private String mRefername = "";
    private String mReferid = "";
    private String mComment = "";
    private int mEventItemId = 0;

    /**
     * The POI currently shown. It comes from the arguments and is overwritten when load-more walks
     * to a nearby restaurant, so later refreshes, follow toggles and draft lookups all use the new
     * POI.
     */
    private String mPoiName;
    private String mPoiID;
    private String mPoiAdress;

    private Button mBtn_concern;
    private CustomListview mcontentlist;
    private ImageButton mImgbtnConcern;
    private TextView mTvDishName;
    private TextView mTvDishDetail;

    private View mEditComment;
    private View mMarqueeLayout;
    private View mPasteLayout;

    private Button mEditSend;
    private EditText mEditText;
    private ImageView mEditImag;



    private DishShowAdapter mShowAdapter;
    private MarqueeTextView mActiontxt;

    /**
     * Kept so the last nearby search is held by a field while its callback runs; replaced on every
     * getAroundDishRequest.
     */
    private GroupPoiSearchRequester mPoiSearchRequester = null;

    /**
     * Filled together in onPoiReceived: index i in all three refers to the same search result, and
     * mPoiLnglangArray holds "lng,lat" strings.
     */
    private String[] mPoiIDArray = null;
    private String[] mPoiLnglangArray = null;
    private POI[] mPois = null;

    /**
     * Centre of the nearby search as "lng,lat"; "" makes getAroundDishRequest use the latest GPS
     * fix, and switchNextDish moves it to the coordinates of the POI after the one just shown.
     */
    private String mLocLnglat = "";

    /**
     * true:关注 false 没有关注
     */
    private boolean isConcern = false;

    /**
     * Only the most recent share-list request, since each retrieveDishLiveShare replaces it;
     * onDestroy aborts just this one.
     */
    private GetShareListDishLiveRequester requester;

    public static DishLiveShowFragment newInstance(String poiname, ArrayList<String> piclist) {
        DishLiveShowFragment showFragment = new DishLiveShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CONTEXT_KEY, poiname);
        bundle.putStringArrayList(PIC_KEY, piclist);
        showFragment.setArguments(bundle);
        return showFragment;
    }

    /**
     * Only the id is stored, so handleArguments sets name, address and location to "", which hides
     * the title and makes the nearby search fall back to GPS.
     */
    public static DishLiveShowFragment newInstance(String poiid) {
        DishLiveShowFragment showFragment = new DishLiveShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_ROADID, poiid);
        showFragment.setArguments(bundle);
        return showFragment;
    }

    /**
     * lnglat must be "lng,lat", the order getAroundDishRequest splits it in.
     */
    public static DishLiveShowFragment newInstance(String poiid , String poiname,String address, String lnglat) {
        DishLiveShowFragment showFragment = new DishLiveShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_ROADID, poiid);
        bundle.putString(BUNDLE_KEY_ROADNAME, poiname);
        bundle.putString(BUNDLE_KEY_SECTIONNAME, address);
        bundle.putString(BUNDLE_LOCLNGLAT, lnglat);
        showFragment.setArguments(bundle);
        return showFragment;
    }

    /**
     * Binds the layout's views and wires the header buttons; the send, paste and long-press
     * listeners are wired later in initData.
     */
    private void initView(View view) {
        mMarqueeLayout = view.findViewById(R.id.marqueelayout);
        mEditComment = view.findViewById(R.id.rdlv_editlayout);
        mPasteLayout = view.findViewById(R.id.paste_layout);

        mEditImag = (ImageView) view.findViewById(R.id.rdlv_image);
        mEditSend = (Button) view.findViewById(R.id.dishlive_send);
        mEditText = (EditText) view.findViewById(R.id.roadlive_edit);
        mBtn_concern = (Button) view.findViewById(R.id.btn_concern);
        mcontentlist = (CustomListview) view.findViewById(R.id.content_list);
        mImgbtnConcern = (ImageButton) view.findViewById(R.id.road_share_back);
        mTvDishName = (TextView) view.findViewById(R.id.road_name);
        mTvDishDetail = (TextView) view.findViewById(R.id.road_detail);
        mActiontxt = (MarqueeTextView) view.findViewById(R.id.actiontxt);

        // 注册数据的监听
        mBtn_concern.setOnClickListener(this);
        mImgbtnConcern.setOnClickListener(this);
        mcontentlist.setVerticalScrollBarEnabled(false);
        mcontentlist.setDivider(null);
        // Stays disabled until the follow-list request in getDishLiveNoticList ends, so the follow
        // state can't be toggled before it is known.
        mBtn_concern.setEnabled(false);

        mTvDishDetail.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.dl_display;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        // Order matters: initData reads both the views bound by initView and the POI fields set by
        // handleArguments.
        initView(view);
        handleArguments(getArguments());
        initData();
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.road_share_back:
                goBack();
                break;
            case R.id.dishlive_send:
                // A comment is posted only when a reply target exists and the text is non-empty;
                // in every case the editor is then hidden and cleared, and clearing also disables
                // send through mWatcher.
                mComment = mEditText.getText().toString();
                if (!mEventId.equals("") && !mComment.equals("")) {
                    // The request is sent and the comment is appended locally at once, without
                    // waiting for the server; mEventItemId is the adapter position given to
                    // onCommentEdit.
                    commentRequest(getActivity(), mEventId, mComment, mReferid);
                    locationCommentShow(mComment, mRefername, mEventItemId);
                }
                mEditText.clearFocus();
                closeSoftKeyboard(mEditText);
                mEditComment.setVisibility(View.GONE);
                mEditText.setText("");
                break;
            case R.id.paste_layout:
                // The pasted clipboard text replaces the whole field rather than being inserted at
                // the cursor, and the paste bar is hidden again.
                String mText = pasteText();
                mEditText.setText(mText);
                mPasteLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_concern:
                // The toggle runs only when Util.b passes for the activity; otherwise a data_error
                // toast is shown and isConcern is left unchanged.
                if (Util.b(this.getActivity())) {
                    toggleConcernState();
                } else {
                    Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据value初始化滚动条
     */
    private void initMarqueeText(String content) {
        // Called from the share-list response, which can arrive when the fragment has no activity;
        // nothing is laid out then.
        if (getActivity() == null) {
            return;
        }

        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        int winWidth = displayMetrics.widthPixels;

        // The marquee gets the full screen width in pixels and a height of 22dp; the 10 px side
        // margins are raw pixels, not dp.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mActiontxt.getLayoutParams());
        margin.setMargins(10, 0, 10, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        int height = CommonSettingUtil.dipTopx(getActivity(), 22.0f);   // 高度
        int textHeight = CommonSettingUtil.dipTopx(getActivity(), 15.0f);   // 文章的高度

        layoutParams.width = winWidth;
        layoutParams.height = height;
        mActiontxt.setLayoutParams(layoutParams);
        mActiontxt.setmTextLayoutWith(textHeight);
        mActiontxt.setmScrollWith(winWidth);
        mActiontxt.setmSpeed(2);

        // Starting place is 20 px past the window width, for example 1100 on a 1080 px wide
        // screen.
        mActiontxt.setCurrentPlace(winWidth + 20);
        mActiontxt.setText(content); // 设置即将要显示的文本
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 注册edittext的监听
        mEditText.addTextChangedListener(mWatcher);
        // Set from the arguments; setDishInfoVisibity at the end of initData hides the view when
        // the name is blank.
        mTvDishName.setText(mPoiName);
        //1.初始化主界面
        List<DishLiveDraftBean> catchDishLiveList = DishLiveDraft.getInstance().
                getWattingSendDraft(mPoiID);
        // The adapter starts with no server data and only the unsent drafts cached for this POI;
        // server shares are merged later by refreshDishLive with a fresh draft list.
        mShowAdapter = new DishShowAdapter(null, catchDishLiveList, getActivity());
        mShowAdapter.setPoiInfo(mPoiName, mPoiID);
        mShowAdapter.setOnCommentEditListener(this);

        mcontentlist.setAdapter(mShowAdapter);
        mEditSend.setOnClickListener(this);
        mEditImag.setOnClickListener(this);
        mEditComment.setOnLongClickListener(this);
        mPasteLayout.setOnClickListener(this);

        // 如果触摸到listview就隐藏编辑界面
        mcontentlist.setViewTouchListener(new CustomListview.OnViewTouchListener() {
            // Any touch on the list collapses the comment editor and its keyboard.
            @Override
            public void onViewTouched() {
                mEditComment.setVisibility(View.GONE);
                closeSoftKeyboard(mEditText);
            }
        });

        mcontentlist.setOnRefreshListener(new CustomListview.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // getData picks its mode by comparing this label with the same string resource, so
                // the label must come from R.string.rdlv_downloading.
                String labelrdlv = getActivity().getResources().getString(R.string.rdlv_downloading);
                DishLiveShowFragment.this.getData(labelrdlv);
                mEditComment.setVisibility(View.GONE);
                closeSoftKeyboard(mEditText);
            }
        });

        mcontentlist.setOnLoadListener(new CustomListview.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                String labelrdlv = getActivity().getResources().getString(R.string.rdlv_uploading);
                // The flag set here is cleared by switchNextDish when the shares of the next
                // nearby POI arrive.
                if (mShowAdapter != null) {
                    // 打上刷新标签
                    mShowAdapter.setFreshFlag();
                }
                // Uses the uploading label, which getData maps to either a reload or the
                // nearby-restaurant walk.
                DishLiveShowFragment.this.getData(labelrdlv);
                mEditComment.setVisibility(View.GONE);
                closeSoftKeyboard(mEditText);
            }
        });

        mcontentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Two independent requests, follow state and share list, whose responses may come back in
        // either order.
        getDishLiveNoticList(mPoiID);
        //2.请求分享界面
        retrieveDishLiveShare(mPoiID, false, 0);
        // Run after the title text is set so a blank name hides the title.
        setDishInfoVisibity();
    }

    /**
     * 获取网络请求
     */
    private void retrieveDishLiveShare(final String poiid, final boolean isNext, final int nextIndex) {
        // A new builder and requester are made on each call; the previous requester reference is
        // dropped.
        GetShareListDishLiveRequesterBuilder getShareListDishLiveRequesterBuilder = new GetShareListDishLiveRequesterBuilder(getActivity());
        getShareListDishLiveRequesterBuilder.setPoiId(poiid);
        requester = getShareListDishLiveRequesterBuilder.build();
        requester.request(new ApHandlerListener<DishLiveShowFragment,GetShareListDishLiveResultBean>(this) {
            @Override
            public void onUIStart() {
            }

            @Override
            public void onUIError(Exception exception, int errCode) {
            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<GetShareListDishLiveResultBean>  response) {
                // With no response or no body nothing changes, except during the walk: then the
                // POI after this one is tried, e.g. a failed index 2 moves on to index 3.
                if (response == null || response.getInput()==null) {
                    if (isNext) {
                        switchNextDishInfo(nextIndex);
                    }

                } else {
                    GetShareListDishLiveResultBean shareDishLiveBean = response.getInput();
                    // A non-blank activity text shows and starts the marquee; otherwise the
                    // marquee row is hidden.
                    if (!StringUtils.isBlank(shareDishLiveBean.getActivity())) {
                        mMarqueeLayout.setVisibility(View.VISIBLE);
                        initMarqueeText(shareDishLiveBean.getActivity()); // 初始化标题
                    } else {
                        mMarqueeLayout.setVisibility(View.GONE);
                    }
                    // During the walk, only a POI that has shares updates the title and location;
                    // an empty list ends load-more with false below, and mPoiName and mPoiID keep
                    // the values set before the request.
                    if (isNext && shareDishLiveBean.getShareList().size() > 0) {
                        switchNextDish(shareDishLiveBean, nextIndex);
                    }
                    // Shares are merged with the drafts for mPoiID, which during the walk already
                    // names the new POI.
                    if (shareDishLiveBean.getShareList().size() > 0) {
                        mShowAdapter.refreshDishLive(shareDishLiveBean, getDishLiveCatch(), getActivity());
                        mcontentlist.onLoadMoreComplete();
                    } else {
                        mcontentlist.onLoadMoreComplete(false);
                    }
                }
            }
        });

    }

    /**
     * 切换到下一个菜分享的页面
     *
     * @param shareDishLiveBean
     * @param nextIndex
     */
    private void switchNextDish(GetShareListDishLiveResultBean shareDishLiveBean, int nextIndex) {
        // Undoes the flag set in onLoadMore now that the next POI's shares have arrived.
        if (mShowAdapter != null) {
            // 取消刷新标签
            mShowAdapter.resetFreshFlag();
        }
        // isNext only comes from the nearby-search paths, so the arrays are filled here. With 5
        // results and nextIndex 3, mLocLnglat moves to index 4; with nextIndex 4 there is no next,
        // and load-more ends with false.
        if (mPoiLnglangArray.length > nextIndex + 1) {
            mLocLnglat = mPoiLnglangArray[nextIndex + 1];
            mcontentlist.onLoadMoreComplete();
        } else {
            mcontentlist.onLoadMoreComplete(false);
        }
        // Shows the new POI's name and tells the adapter which POI its shares now belong to.
        changeTitle(mPoiName, mPoiAdress);
        mShowAdapter.setPoiInfo(mPoiName, mPoiID);

        if (null == shareDishLiveBean || shareDishLiveBean.getShareList().size() <= 0) {
            if (mShowAdapter != null) {
                mShowAdapter.setListEnd(true);
            }
        }
    }

    /**
     * Returns the text of the first clipboard item, or "" when the clipboard is empty or that item
     * has no text.
     */
    private String pasteText() {
        ClipboardManager clip = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clip.getPrimaryClip();
        // 剪贴板为空或没有文本时返回空字符串
        if (clipData == null || clipData.getItemCount() == 0) {
            return "";
        }
        ClipData.Item text = clipData.getItemAt(0);
        CharSequence content = text.getText();
        return content == null ? "" : content.toString();
    }

    /**
     * 切换关注状态
     */
    public void toggleConcernState() {
        // isConcern is flipped before the request; the success and failure branches of the
        // callbacks then set it, and the button background, from the server status.
        if (isConcern) {        /**已经关注**/
            isConcern = false;
            unFollowDishLive(getActivity(), mPoiID, mPoiName);
        } else {
            isConcern = true;
            followDishLive(getActivity(), mPoiID, mPoiName,mPoiAdress);
        }
    }

    /**
     * Stores the target the adapter reports, focuses the field, shows the editor and opens the
     * keyboard.
     */
    @Override
    public void onCommentEdit(String referName, String eventId, String referId, int position) {
        mRefername = referName;
        mEventId = eventId;
        mReferid = referId;
        mEventItemId = position;
        mEditText.requestFocus();
        // A non-blank name gives the hint "回复" plus that name; a blank one clears the hint.
        if (!StringUtils.isBlank(referName)) {
            mEditText.setHint("回复" + referName);
        } else {
            mEditText.setHint("");
        }

        // Send starts disabled for an empty field; mWatcher enables it once text is typed.
        if (mEditText.getText().toString().equals("")) {
            mEditSend.setEnabled(false);
        }
        mEditComment.setVisibility(View.VISIBLE);
        openSoftKeyboard(mEditText);
    }

    /**
     * isCancle true sends the unlike request, false the like request.
     */
    @Override
    public void onThumbResult(String eventId, boolean isCancle) {
        if (isCancle) {
            cancleThumbImage(getActivity(), eventId);
        } else {
            thumbImage(getActivity(), eventId);
        }
    }

    /**
     * Shows a cancelable waiting dialog whose cancel aborts the like request.
     */
    public void thumbImage(Context context, String eventId) {
         ThumbUpDishLiveRequester thumbRequest = new ThumbUpDishLiveRequester(context,eventId);
        CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), "加载中，请稍等...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                thumbRequest.abort();
            }
        });
        thumbRequest.request(new ApHandlerListener<Context, Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(Exception exception, int errCode) {

            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> responseAp) {
                // Only a "success" status redraws the list; other statuses and errors change
                // nothing.
                if (responseAp.getStatus().equals("success")) {
                    dishShowAdapterNotifyData();
                }
            }
        });
    }

    /**
     * 取消点赞
     *
     * @param context
     * @param eventId
     */
    public void cancleThumbImage(Context context, String eventId) {
        // Mirrors thumbImage with the unlike requester: a cancelable dialog aborts it, and a
        // "success" status redraws the list.
        CancelThumbDishLiveRequester cancelRequestca = new CancelThumbDishLiveRequester(context, eventId);
        CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), "加载中，请稍等...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelRequestca.abort();
            }
        });

        cancelRequestca.request(new ApHandlerListener<Context, Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(Exception exception, int errCode) {

            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> responseAp) {
                if (responseAp.getStatus().equals("success")) {
                    dishShowAdapterNotifyData();
                }
            }
        });

    }

    /**
     * Posts the comment as a reply to referUserId. The local copy is already shown by
     * locationCommentShow, so success only redraws the list.
     */
    public void commentRequest(Context context, String eventid, String comment, String referUserId) {
        CommentDishLiveRequester commentDishLiveRequester=new CommentDishLiveRequester(context,eventid,comment,referUserId);
        CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), "加载中，请稍等...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                commentDishLiveRequester.abort();
            }
        });

        commentDishLiveRequester.request(new ApHandlerListener<Context, Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(Exception exception, int errCode) {

            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> responseAp) {
                if (responseAp.getStatus().equals("success")){
                    dishShowAdapterNotifyData();
                }
            }
        });
    }

    /**
     * 发送评论后立刻显示评论
     *
     * @param comment   评论内容
     * @param referName 被评论者昵称
     * @param position  评论的位置
     */
    private void locationCommentShow(String comment, String referName, int position) {
        // The local comment carries only the text and the reply name and is inserted at the given
        // adapter position before any server reply.
        GetShareListDishLiveResultBean.ShareListBean.CommentListBean comments = new GetShareListDishLiveResultBean.ShareListBean.CommentListBean();
        comments.setComment(comment);
        comments.setReferName(referName);
        if (null != mShowAdapter) {
            mShowAdapter.reFreshComment(comments, position);

        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long-pressing the editor area shows the paste bar; returning true consumes the press.
        mPasteLayout.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * A null bundle leaves the fields as they were.
     */
    private void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // Missing keys become "" rather than null, which the walk relies on when it compares
            // mPoiName and tests mLocLnglat against "".
            mPoiName = bundle.getString(BUNDLE_KEY_ROADNAME, "");
            mPoiID = bundle.getString(BUNDLE_KEY_ROADID, "");
            mPoiAdress = bundle.getString(BUNDLE_KEY_SECTIONNAME, "");
            mLocLnglat = bundle.getString(BUNDLE_LOCLNGLAT, "");
        }
    }

    private void getData(final String label) {

        // The label string picks the mode. The refresh label always reloads the current POI. The
        // load-more label walks to a nearby restaurant only when the adapter's isListEnd
        // is true, and otherwise reloads the current POI.
        if (getActivity().getResources().getString(R.string.rdlv_downloading).equals(label)) {
            retrieveDishLiveShare(mPoiID, false, 0);
            // Called right after the request is started, not when its response arrives.
            mcontentlist.onRefreshComplete();
        } else if (getActivity().getResources().getString(R.string.rdlv_uploading).equals(label)) {
            // isListEnd is set by switchNextDish when a walked-to POI has no shares.
            if (mShowAdapter != null && mShowAdapter.isListEnd()) {
                getAroundDishRequest();
            } else {
                retrieveDishLiveShare(mPoiID, false, 0);
            }
        }
    }

    /**
     * 获取用户的关注列表，实现收到关注状态
     */
    private void getDishLiveNoticList(final String poiid) {
        // Fetches every POI the user follows; this POI's state is found by matching poiid against
        // that list.
        GetUserFollowDishLiveRequester followDishLiveRequester=new GetUserFollowDishLiveRequester(getActivity());
        followDishLiveRequester.request(new ApHandlerListener<Context,GetUserFollowDishLiveResultBean>(getContext()) {
            @Override
            public void onUIStart() {
                // Disabled while the request runs and enabled again both in onUIEnd and at the end
                // of onFinished.
                mBtn_concern.setEnabled(false);
            }

            @Override
            public void onUIError(Exception exception, int errCode) {

            }

            @Override
            public void onUIEnd() {
                mBtn_concern.setEnabled(true);
            }

            // The result is handled here; onUIFinished below is empty.
            @Override
            public void onFinished(HttpResponseAp<GetUserFollowDishLiveResultBean> responseAp) {
                GetUserFollowDishLiveResultBean dishLiveResultlist = responseAp.getInput();
                if (dishLiveResultlist != null) {
                    List<GetUserFollowDishLiveResultBean.PoiListBean> followlist = dishLiveResultlist.getPoiList();
                    if (followlist != null) {
                        // The first match sets followed and stops, and each non-match before it
                        // sets not-followed. With [A, B] and poiid B, A sets the cancel background
                        // and then B sets the concern one. An empty list leaves isConcern and the
                        // background unchanged.
                        for (int i = 0; i < followlist.size(); i++) {
                            if (poiid.equals(followlist.get(i).getPoiId())) {
                                isConcern = true;
                                mBtn_concern.setBackgroundResource(R.drawable.rdlv_concern);
                                break;
                            } else {
                                isConcern = false;
                                mBtn_concern.setBackgroundResource(R.drawable.rdlv_cancle_concern);
                            }
                        }
                    }

                }
                // Shown and enabled whatever the list contains, including when the body is null.
                mBtn_concern.setVisibility(View.VISIBLE);
                mBtn_concern.setEnabled(true);

            }

            @Override
            public void onUIFinished(HttpResponseAp<GetUserFollowDishLiveResultBean> responseAp) {
            }

        });
    }

    /**
     * 获取附近的餐饮
     */
    private void getAroundDishRequest() {


        // The search callback uses the context, so nothing starts without an activity.
        if (getActivity() == null) {
            return;
        }

        GeoPoint geoPoint = null;
        // An empty mLocLnglat searches around the latest GPS fix; otherwise around the stored
        // point.
        if (mLocLnglat.equals("")) {
            geoPoint = GpsController.instance().getLatestLocation();
        } else {
            // Index 0 of the split is the longitude and index 1 the latitude, matching the
            // "lng,lat" strings built in onPoiReceived.
            String lng = mLocLnglat.split(",")[0];
            String lat = mLocLnglat.split(",")[1];
            geoPoint = NaviUtilTools.latLongToPixels(Double.parseDouble(lng), Double.parseDouble(lat));
        }
        // Without a location no search is made.
        if (geoPoint == null) {
            return;
        }

        // Search keyword for restaurants near the chosen point.
        String keyword = "餐饮";

        // The same point is used both as the search location and as the centre point.
        mPoiSearchRequester = new GroupPoiSearchBuilder(getContext()).setKeyword(keyword).setLocation(geoPoint)
                .setCenterPoint(geoPoint).build();
        mPoiSearchRequester.request(new OnPoiSearchListenner(getContext()) {
            @Override
            public void onUIEnd() {

            }

            @Override
            public void onWordSuggesstion(String[] words) {

            }

            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(Exception e, int errCode) {

            }

            @Override
            public void onPoiReceived(POI[] pois, Bus[] busStops, GroupPoiResultBean response) {

                // Replaces the results of any earlier search, so indices from a previous walk no
                // longer apply.
                mPois = pois;
                mPoiIDArray = new String[pois.length];
                mPoiLnglangArray = new String[pois.length];

                for (int i = 0; i < pois.length; i++) {
                    mPoiIDArray[i] = pois[i].getmId();
                    mPoiLnglangArray[i] = pois[i].getLatLngPoint().longitude + "," + pois[i].getLatLngPoint().latitude;
                }

                // The current POI is found by name among the results. For names [X, Y, Z] with
                // current Y, nextIndex is 1 and Z is loaded. If no name matches, nextIndex stays 0
                // and index 1 is loaded.
                int nextIndex = 0;

                for (int i = 0; i < pois.length; i++) {
                    if (mPoiName.equals(pois[i].getmName())) {
                        nextIndex = i;
                        break;
                    }
                }

                // The POI fields are switched before the request, so the response handler and
                // later draft lookups already use the new POI.
                if (nextIndex + 1 < pois.length) {
                    mPoiName = pois[nextIndex + 1].getmName();
                    mPoiID = pois[nextIndex + 1].getmId();
                    mPoiAdress = pois[nextIndex + 1].getmAddr();
                    retrieveDishLiveShare(mPoiID, true, nextIndex + 1);
                } else {
                    // The current POI is the last result, so load-more ends with no more data.
                    mcontentlist.onLoadMoreComplete(false);
                }

            }

            @Override
            public void onEmptyResult() {
                // No results ends load-more with no more data.
                mcontentlist.onLoadMoreComplete(false);
            }

            @Override
            public void onCitySuggesstion(CitySuggestion[] citySuggestions) {

            }
        });

    }

    /**
     * Used after a walked-to POI returned no body. With 4 results and nextIndex 3, the arrays have
     * no index 4, so load-more ends with false.
     */
    private void switchNextDishInfo(int nextIndex) {
        if (mPoiIDArray != null && mPoiLnglangArray != null&&mPoiIDArray.length>(nextIndex+1)) {
            mPoiName = mPois[nextIndex + 1].getmName();
            mPoiID = mPois[nextIndex + 1].getmId();
            mPoiAdress = mPois[nextIndex + 1].getmAddr();
            retrieveDishLiveShare(mPoiID, true, nextIndex + 1);
        }
        else {
            mcontentlist.onLoadMoreComplete(false);
        }
    }

    /**
     * Unfollows poiid; on a response, success clears the follow state and any other status
     * restores it, each with a toast.
     */
    private void unFollowDishLive(final Context context, final String poiid, final String poiName) {
        UnFollowDishLiveRequesterBuilder unFollowDishLiveRequesterBuilder =new UnFollowDishLiveRequesterBuilder(context);
        unFollowDishLiveRequesterBuilder.addPoiId(poiid);
        unFollowDishLiveRequesterBuilder.build().request(new ApHandlerListener<Context,Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(final Exception exception, final int errCode) {
                Toast.makeText(context, context.getResources().getString(R.string.rdlv_canclenoticfailed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIFinished(final HttpResponseAp<Void> responseAp) {
                // 切换到非关注模式
                if (responseAp != null && responseAp.getStatus().equals("success")) {
                    // dl_unconcern is formatted with the POI name.
                    Toast.makeText(context, context.getResources().getString(R.string.dl_unconcern, poiName), Toast.LENGTH_SHORT).show();
                    isConcern = false;
                    mBtn_concern.setBackgroundResource(R.drawable.rdlv_cancle_concern);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.rdlv_canclenoticfailed), Toast.LENGTH_SHORT).show();
                    isConcern = true;
                    mBtn_concern.setBackgroundResource(R.drawable.rdlv_concern);
                }
            }
        });
    }

    /**
     * 关注餐饮
     *
     * @param poiid
     */
    private void followDishLive(final Context context, final String poiid, final String poiName,String dishtile) {
        // The follow label joins the name and address, so "A" at "B" is sent as "A->B".
        FollowDishLiveRequester followDishLiveRequester=new FollowDishLiveRequester(context,poiid,poiName+"->"+dishtile);
        followDishLiveRequester.request(new ApHandlerListener<Context,Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(final Exception exception, final int errCode) {
                Toast.makeText(context, context.getResources().getString(R.string.rdlv_noticfailed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIFinished(final HttpResponseAp<Void> responseAp) {
                // Success keeps the follow state; a missing response or any other status resets it
                // to not-followed with the failure toast.
                if (responseAp != null && responseAp.getStatus().equals("success")) {
                    Toast.makeText(context, context.getResources().getString(R.string.dl_concern,poiName), Toast.LENGTH_SHORT).show();
                    isConcern = true;
                    mBtn_concern.setBackgroundResource(R.drawable.rdlv_concern);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.rdlv_noticfailed), Toast.LENGTH_SHORT).show();
                    isConcern = false;
                    mBtn_concern.setBackgroundResource(R.drawable.rdlv_cancle_concern);
                }
            }
        });
    }

    /**
     * 让餐饮分享数据更新
     */
    private void dishShowAdapterNotifyData() {
        // Only redraws from the adapter's current data; no list items are changed here.
        if (mShowAdapter != null) {
            mShowAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取餐饮的缓存
     */
    private List<DishLiveDraftBean> getDishLiveCatch() {
        // Looked up by the current mPoiID, so during the walk it returns the drafts of the newly
        // shown POI.
        return DishLiveDraft.getInstance().getWattingSendDraft(mPoiID);
    }

    /**
     * 设置餐饮信息的可见和不可见
     */
    private void setDishInfoVisibity() {
        // 如果信息为null 或者空字符串就设置为不可见
        if (mPoiName == null || mPoiName.replace(" ", "").equals("")) {
            // Only space characters are removed before the test, so a name of just tabs still
            // counts as shown.
            mTvDishName.setVisibility(View.GONE);
        } else {
            mTvDishName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {

        // closeSoftKeyboard also hides the comment editor.
        super.onStop();
        // 需要关闭键盘
        closeSoftKeyboard(mEditText);
    }

    /**
     * 打开软键盘
     */
    private void openSoftKeyboard(View view) {
        InputMethodUtil.showInputMethod(view.getContext(), view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest share-list request is held in a field, so it is the only one aborted
        // here.
        if(null!=requester){
            requester.abort();
        }
    }

    /**
     * Every keyboard-close path also collapses the comment editor, so callers need not hide it
     * separately.
     */
    private void closeSoftKeyboard(View editText) {
        InputMethodUtil.hideInputMethod(editText.getContext(), editText);
        mEditComment.setVisibility(View.GONE);
    }

    /**
     * Only the title text changes; the address parameter is not displayed.
     */
    private void changeTitle(String title, String address) {
        mTvDishName.setText(title);
    }


    /**
     * Keeps send enabled only while the field has text, so setText("") after sending disables it
     * again.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mEditSend.setEnabled(true);
            } else {
                mEditSend.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
