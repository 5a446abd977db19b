/*
 * Shows live traffic posts for one road: a list of events, a scrolling activity banner, a follow
 * toggle and a comment box. initializeView runs initView, handleArguments and initData in that
 * order; initData then asks for the user's subscriptions and the events of the starting road.
 * Pull-to-refresh reloads the current road. Load-more does the same until the adapter reports the
 * list end, then asks for nearby roads and moves to the next one, updating mRoadName, mRoadID,
 * mRoadSection and mLocLnglat. Follow, comment and thumb actions each send their own request and
 * update the button or the adapter when the callback arrives.
 */
package com.bridevex.birdmap.roadlive.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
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

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.road_live.DeleteSubscribeRoadLiveRequesterBuider;
import com.bridevex.birdmap.net.ap.builder.road_live.GetAroundRoadLiveInfoRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.road_live.AroundRoadLiveResultBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.EventByRoadIdBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.RoadLiveSubscribeResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.road_live.AddFollowRoadLiveRequester;
import com.bridevex.birdmap.net.ap.requester.road_live.CancleThumbUpRoadLiveRequester;
import com.bridevex.birdmap.net.ap.requester.road_live.CommentRoadLiveRequester;
import com.bridevex.birdmap.net.ap.requester.road_live.GetEventByRoadIdRequester;
import com.bridevex.birdmap.net.ap.requester.road_live.GetRoadLiveSubScribeRequester;
import com.bridevex.birdmap.net.ap.requester.road_live.ThumbUpRoadLiveRequester;
import com.bridevex.birdmap.roadlive.adapter.DisplayAdapter;
import com.bridevex.birdmap.roadlive.cache.RoadLiveDraft;
import com.bridevex.birdmap.roadlive.view.CustomListview;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.widget.MarqueeTextView;
import com.bridevex.dataset.dao.roadlivesharedraft.RoadLiveDraftBean;
import com.bridevex.minimap.intent.CommonSettingUtil;
import com.bridevex.minimap.util.InputMethodUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter calls back through the comment-edit listener: onCommentEdit opens the input box and
 * onThumbResult sends a thumb request. The click and long-click interfaces handle the header
 * buttons, the send button and the paste popup.
 */
public class RoadLiveDisplayFragment extends BaseFragment
        implements View.OnClickListener, View.OnLongClickListener, DisplayAdapter.OnCommentEditListener {

    public static final String TAG_FRAGMENT = "RoadLiveDisplayFragment";

    public static final String CONTEXT_KEY = "context";
    public static final String PIC_KEY = "piclist";
    /**
     * Road keys carry the tag as a prefix, e.g. "RoadLiveDisplayFragment.roadid". The location key
     * has no prefix.
     */
    public static final String BUNDLE_KEY_ROADNAME = TAG_FRAGMENT + ".roadname";
    public static final String BUNDLE_KEY_ROADID = TAG_FRAGMENT + ".roadid";
    public static final String BUNDLE_KEY_SECTIONNAME = TAG_FRAGMENT + ".sectionname";
    public static final String BUNDLE_LOCLNGLAT = "locLnglat";

    private ImageView mEditImag;
    private EditText mEditText;
    private Button mEditSend;
    private View mEditComment;

    /**
     * The comment target comes from the last onCommentEdit call and is read by the send button. An
     * empty mPicid means no target has been picked yet, so sending does nothing.
     */
    private String mPicid = "";
    private String mRefername = "";
    private String mReferid = "";

    private String mComment = "";
    private View mPasteLayout;

    /**
     * Identifies the list item that the locally shown comment is attached to in
     * locationCommentShow.
     */
    private int mEventItemId=0;

    private DisplayAdapter mDisplayAdapter;
    private CustomListview mcontentlist;
    private MarqueeTextView mActiontxt;
    private View mMarqueeLayout;

    private TextView mTvRoadName;
    private TextView mTvRoadDetail;
    private ImageButton mImgbtnConcern;
    private Button mBtn_concern;

    private String mRoadName;
    private String mRoadSection;
    /**
     * Road ids and first points of the nearby roads, filled together by getAroundRoadRequest so
     * the same index refers to the same road. Both are null until the first nearby-road answer
     * arrives.
     */
    private String[] mRoadIDArray = null;
    private String[] mRoadLnglangArray = null;

    /**
     * An empty string makes getAroundRoadRequest search around the device location. Otherwise it
     * searches around this point, which switchNextRoad moves to the next nearby road's first
     * point.
     */
    private String mLocLnglat = "";
    private String mRoadID;
    /**
     * Flipped before the follow or unfollow request is sent. The callbacks then set it again from
     * the result.
     */
    private boolean isConcern = false;

    /**
     * The send button is enabled only while the box holds at least one character. Clearing the
     * text after a send therefore disables it again.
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

    /**
     * Stores a text and photo ids under CONTEXT_KEY and PIC_KEY. handleArguments reads only the
     * road keys, so here id, name, section and location all start as "".
     */
    public static RoadLiveDisplayFragment newInstance(String context, ArrayList<String> photoid) {
        RoadLiveDisplayFragment fragment = new RoadLiveDisplayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CONTEXT_KEY, context);
        bundle.putStringArrayList(PIC_KEY, photoid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the id is set, so handleArguments gives the name, section and location their ""
     * defaults.
     */
    public static RoadLiveDisplayFragment newInstance(String roadId) {
        RoadLiveDisplayFragment fragment = new RoadLiveDisplayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_ROADID, roadId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * locLnglat may be "", in which case nearby roads are looked up from the device location.
     */
    public static RoadLiveDisplayFragment newInstance(String roadId, String roadName, String sectionName,
                                                      String locLnglat) {
        RoadLiveDisplayFragment fragment = new RoadLiveDisplayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_ROADID, roadId);
        bundle.putString(BUNDLE_KEY_ROADNAME, roadName);
        bundle.putString(BUNDLE_KEY_SECTIONNAME, sectionName);
        bundle.putString(BUNDLE_LOCLNGLAT, locLnglat);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    /**
     * The order matters: initData fills views found by initView and uses the road fields set by
     * handleArguments.
     */
    @Override
    protected void initializeView(View mainView, Bundle savedInstanceState) {
        initView(mainView);
        handleArguments(getArguments());
        initData();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.roadlive_display;
    }

    /**
     * Binds views and the header listeners. The list, send, image and paste listeners are attached
     * later in initData.
     */
    private void initView(View view) {

        mMarqueeLayout = view.findViewById(R.id.marqueelayout);
        mEditComment = view.findViewById(R.id.rdlv_editlayout);
        mPasteLayout = view.findViewById(R.id.paste_layout);
        mEditImag = (ImageView) view.findViewById(R.id.rdlv_image);
        mEditSend = (Button) view.findViewById(R.id.roadlive_send);
        mEditText = (EditText) view.findViewById(R.id.roadlive_edit);

        mBtn_concern = (Button) view.findViewById(R.id.btn_concern);

        mcontentlist = (CustomListview) view.findViewById(R.id.content_list);

        mImgbtnConcern = (ImageButton) view.findViewById(R.id.road_share_back);
        mTvRoadName = (TextView) view.findViewById(R.id.road_name);
        mTvRoadDetail = (TextView) view.findViewById(R.id.road_detail);
        mActiontxt = (MarqueeTextView) view.findViewById(R.id.actiontxt);

        mBtn_concern.setOnClickListener(this);
        mImgbtnConcern.setOnClickListener(this);

        mcontentlist.setVerticalScrollBarEnabled(false);
        mcontentlist.setDivider(null);
        // Stays disabled until the subscription list answers, so a tap cannot flip isConcern
        // before its real value is known.
        mBtn_concern.setEnabled(false);
    }

    /**
     * Sizes the banner to the full screen width and a 22 dip height, converted to pixels. It
     * passes 15 dip as the text layout width, a speed of 2 and a start position 20 px past the
     * screen width, then sets the text. Returns early when the fragment has no activity, because
     * the window service and dip conversion need one.
     */
    private void initMarqueeText(String activityStr) {

        if (getActivity() == null) {
            return;
        }
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenwidth = display.getWidth();

        // The 10 px side margins are copied into RelativeLayout params before the width and height
        // are overwritten.
        ViewGroup.MarginLayoutParams ap = new ViewGroup.MarginLayoutParams(mActiontxt.getLayoutParams());
        ap.setMargins(10, 0, 10, 0);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ap);
        int TEXTHEIGHT_DIP = 22;

        int TEXTSIZE_DIP = 15;
        int TEXTSIZE = CommonSettingUtil.dipTopx(getActivity(), TEXTSIZE_DIP);
        int TEXTHEIGHT = CommonSettingUtil.dipTopx(getActivity(), TEXTHEIGHT_DIP);

        rl.width = screenwidth;
        rl.height = TEXTHEIGHT;
        mActiontxt.setLayoutParams(rl);
        mActiontxt.setmTextLayoutWith(TEXTSIZE);
        mActiontxt.setmScrollWith(screenwidth);
        int SPEED = 2;
        mActiontxt.setmSpeed(SPEED);
        mActiontxt.setCurrentPlace(screenwidth + 20);
        mActiontxt.setText(activityStr);

    }

    /**
     * Visibility is computed once from the starting values. changeTitle later replaces the text
     * but does not call this again.
     */
    private void setRoadInfoVisibity() {
        // Replacing commas does not change emptiness, so only null or "" hides the section; e.g.
        // "," stays visible.
        if (mRoadSection == null || mRoadSection.replace(",", "<->").equals("")) {
            mTvRoadDetail.setVisibility(View.GONE);
        } else {
            mTvRoadDetail.setVisibility(View.VISIBLE);

        }
        // Spaces are removed before the test, so a name of "   " hides the name view.
        if (mRoadName == null || mRoadName.replace(" ", "").equals("")) {
            mTvRoadName.setVisibility(View.GONE);
        } else {
            mTvRoadName.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Marks the road as followed if any subscription has the given id. The button is disabled
     * while the request runs and enabled again in both onUIFinished and onUIEnd, so it also comes
     * back after an error.
     */
    private void getRoadLiveNoticList(final String roadId) {
        GetRoadLiveSubScribeRequester mRequester = new GetRoadLiveSubScribeRequester(getActivity());
        mRequester.request(new ApHandlerListener<Context, RoadLiveSubscribeResultBean>(this.getContext()) {

            @Override
            public void onUIStart() {
                mBtn_concern.setEnabled(false);
            }

            @Override
            public void onUIError(Exception e, int errorCode) {

            }

            @Override
            public void onUIFinished(HttpResponseAp<RoadLiveSubscribeResultBean> httpResponse) {
                RoadLiveSubscribeResultBean data = httpResponse.getInput();
                List<RoadLiveSubscribeResultBean.RoadlistBean> dataArray = data.getRoadlist();
                if (dataArray != null) {
                    // Entries before a match set the unfollowed look, and the break stops at the
                    // first match. For ids [x, y] and roadId y: x gives false, then y gives true.
                    // An empty or null list leaves isConcern and the background unchanged.
                    for (int i = 0; i < dataArray.size(); i++) {
                        String roadSection = mRoadName + "->" + mRoadSection;
                        if (roadId.equals(dataArray.get(i).getRoadid())) {
                            isConcern = true;
                            mBtn_concern.setBackgroundResource(R.drawable.rdlv_concern);
                            break;
                        }
                        isConcern = false;
                        mBtn_concern.setBackgroundResource(R.drawable.rdlv_cancle_concern);
                    }
                }
                // Shown and enabled whatever the loop found.
                mBtn_concern.setVisibility(View.VISIBLE);
                mBtn_concern.setEnabled(true);
            }

            @Override
            public void onUIEnd() {
                mBtn_concern.setEnabled(true);

            }
        });
    }

    /**
     * Adds the watcher, the texts, the adapter seeded with this road's unsent drafts, and all list
     * listeners. It then starts two independent requests: subscriptions and events for mRoadID.
     */
    private void initData() {

        mEditText.addTextChangedListener(mWatcher);
        mTvRoadDetail.setText(mRoadSection);
        mTvRoadName.setText(mRoadName);

        List<RoadLiveDraftBean> wattingSendDraft = getRoadLiveCatch();
        mDisplayAdapter = new DisplayAdapter(null, wattingSendDraft, getActivity());
        mDisplayAdapter.setRoadInfo(mRoadName, mRoadSection);
        mDisplayAdapter.setOnCommentEditListener(this);


        mcontentlist.setAdapter(mDisplayAdapter);

        mEditSend.setOnClickListener(this);
        mEditImag.setOnClickListener(this);
        mEditComment.setOnLongClickListener(this);
        mPasteLayout.setOnClickListener(this);

        // Touching the list hides the comment box and the keyboard. closeSoftKeyboard also hides
        // the box itself.
        mcontentlist.setViewTouchListener(new CustomListview.OnViewTouchListener() {
            @Override
            public void onViewTouched() {
                mEditComment.setVisibility(View.GONE);
                closeSoftKeyboard(mEditText);
            }
        });

        mcontentlist.setOnRefreshListener(new CustomListview.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getData tells refresh from load-more by comparing this flag to the same string
                // resources, so the two resources must differ.
                String flag = getActivity().getResources().getString(R.string.rdlv_downloading);
                getData(flag);
                mEditComment.setVisibility(View.GONE);
                closeSoftKeyboard(mEditText);
            }
        });
        mcontentlist.setOnLoadListener(new CustomListview.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                String flag = getActivity().getResources().getString(R.string.rdlv_uploading);
                if (mDisplayAdapter != null) {
                    // The adapter is flagged before fetching. switchNextRoad resets the flag after
                    // a road switch.
                    mDisplayAdapter.setFreshFlag();
                }
                getData(flag);
                mEditComment.setVisibility(View.GONE);
                closeSoftKeyboard(mEditText);
            }
        });

        mcontentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        getRoadLiveNoticList(mRoadID);

        retrieveRoadLiveShare(mRoadID, false, 0);
        setRoadInfoVisibity();
    }

    /**
     * A missing key becomes "", so later equals checks on these fields do not meet null when
     * arguments exist.
     */
    private void handleArguments(Bundle bundle) {
        if (null != bundle) {
            mRoadName = bundle.getString(BUNDLE_KEY_ROADNAME, "");
            mRoadID = bundle.getString(BUNDLE_KEY_ROADID, "");
            mRoadSection = bundle.getString(BUNDLE_KEY_SECTIONNAME, "");
            mLocLnglat = bundle.getString(BUNDLE_LOCLNGLAT, "");
        }
    }

    /**
     * Hiding the keyboard here also hides the comment box when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        closeSoftKeyboard(mEditText);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void disPlayAdapterNotifyData() {
        if (mDisplayAdapter != null)
            mDisplayAdapter.notifyDataSetChanged();
    }

    /**
     * Loads events for roadId. normallysearch is true only during the walk over nearby roads,
     * where position is the road's index in mRoadIDArray. false means a plain load of the current
     * road with position unused.
     */
    private void retrieveRoadLiveShare(String roadId, final boolean normallysearch, final int position) {

        GetEventByRoadIdRequester requester = new GetEventByRoadIdRequester(getActivity(), roadId);
        requester.request(new ApHandlerListener<RoadLiveDisplayFragment, EventByRoadIdBean>(this) {

            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<EventByRoadIdBean> httpResponse) {
                if (httpResponse != null && httpResponse.getInput() != null) {
                    EventByRoadIdBean data = httpResponse.getInput();


                    // The banner shows only for a non-empty activity text and is hidden otherwise.
                    if (data.getActivity() != null && !data.getActivity().equals("")) {
                        mMarqueeLayout.setVisibility(View.VISIBLE);
                        initMarqueeText(data.getActivity());

                    } else {
                        mMarqueeLayout.setVisibility(View.GONE);
                    }
                    // During the walk, a road with events becomes current: switchNextRoad updates
                    // the title and the next search point before the list is refreshed below.
                    if (normallysearch && data.getEventList().size() > 0) {
                        switchNextRoad(data, position);
                    }
                    // Drafts are read again on every refresh, so drafts saved since the last load
                    // appear in the list. An empty event list ends load-more without moving on to
                    // another road.
                    if (data.getEventList().size() > 0) {
                        mDisplayAdapter.refreshRoadLive(data, getRoadLiveCatch(),
                                RoadLiveDisplayFragment.this.getActivity());
                        mcontentlist.onLoadMoreComplete();

                    } else {

                        mcontentlist.onLoadMoreComplete(false);
                    }
                } else {

                    // A reply without a body skips this road and tries the next id in
                    // mRoadIDArray.
                    if (normallysearch) {
                        switchNextSearchInfo(position);
                    }
                }

            }

            @Override
            public void onUIError(Exception e, int errorCode) {
                // A failed road is skipped like one without a body, so the walk goes on.
                if (normallysearch) {
                    switchNextSearchInfo(position);
                } else {
                    mcontentlist.onLoadMoreComplete();
                }
            }

            @Override
            public void onUIEnd() {

            }
        });
    }

    /**
     * Reached only with normallysearch true. Every such call starts in getAroundRoadRequest after
     * both arrays are filled, so mRoadLnglangArray is not null here.
     */
    private void switchNextRoad(EventByRoadIdBean eventByRoadIdBean, int position) {
        if (mDisplayAdapter != null) {
            mDisplayAdapter.resetFreshFlag();
        }
        // With 3 roads: at position 1, 3 > 2, so mLocLnglat becomes the point at index 2 and
        // load-more stays open. At position 2, 3 > 3 is false and load-more is closed.
        if (mRoadLnglangArray.length > (position + 1)) {
            mLocLnglat = mRoadLnglangArray[position + 1];
            mcontentlist.onLoadMoreComplete();
        } else {
            mcontentlist.onLoadMoreComplete(false);
        }
        // Shows the name and section that getAroundRoadRequest stored when it picked this road.
        changeTitle(mRoadName, mRoadSection);
        mDisplayAdapter.setRoadInfo(mRoadName, mRoadSection);
        if (eventByRoadIdBean == null || eventByRoadIdBean.getEventList().size() <= 0) {
            if (mDisplayAdapter != null) {
                mDisplayAdapter.setListEnd(true);
            }
        }
    }

    /**
     * Tries the road after position. It ends load-more when the arrays are not filled yet or no
     * road is left.
     */
    private void switchNextSearchInfo(int position) {
        if (mRoadIDArray == null || mRoadLnglangArray == null) {
            mcontentlist.onLoadMoreComplete(false);
            return;
        }
        // The ids are used by index only. mRoadName and mRoadID keep the values set when the walk
        // started.
        if (mRoadIDArray.length > (position + 1)) {
            retrieveRoadLiveShare(mRoadIDArray[position + 1], true, position + 1);
        } else {
            mcontentlist.onLoadMoreComplete(false);
        }
    }

    /**
     * Refresh always reloads mRoadID. Load-more reloads it too until the adapter reports the list
     * end, then switches to the nearby-road search. Any other flag does nothing.
     */
    private void getData(String flag) {
        String update = getActivity().getResources().getString(R.string.rdlv_downloading);
        if (update.equals(flag)) {
            retrieveRoadLiveShare(mRoadID, false, 0);
            // Called right after the request is issued, not when its reply arrives.
            mcontentlist.onRefreshComplete();
        } else {
            update = getActivity().getResources().getString(R.string.rdlv_uploading);
            if (update.equals(flag)) {

                // isListEnd is checked after onLoadMore has set the adapter's fresh flag.
                if (mDisplayAdapter != null && mDisplayAdapter.isListEnd()) {

                    getAroundRoadRequest();
                } else {

                    retrieveRoadLiveShare(mRoadID, false, 0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.road_share_back:
                goBack();
                break;
            case R.id.roadlive_send:
                mComment = mEditText.getText().toString();
                // Both a target photo and non-empty text are needed. The comment is added to the
                // list locally at once, without waiting for the server's answer.
                if (!mPicid.equals("") && !mComment.equals("")) {
                    commentRequest(getActivity(), mPicid, mComment, mReferid);
                    locationCommentShow(mComment, mRefername, mEventItemId);
                }
                mEditText.clearFocus();
                closeSoftKeyboard(mEditText);
                mEditComment.setVisibility(View.GONE);
                // Clearing the text fires the watcher, which disables send until new text is
                // typed.
                mEditText.setText("");
                break;
            case R.id.btn_concern:
                // Without a Wi-Fi or mobile connection, only a toast is shown and isConcern is not
                // changed.
                if (checkNetWork(getActivity())) {
                    toggleConcernState();
                } else {
                    Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_SHORT).show();
                }
                break;

            // The pasted text replaces everything in the box instead of being inserted at the
            // cursor.
            case R.id.paste_layout:
                String pasteText = pasteText();
                mEditText.setText(pasteText);
                mPasteLayout.setVisibility(View.GONE);
                break;

            default:
                break;

        }
    }

    /**
     * Flips isConcern first and then sends the matching request. Its callback either confirms the
     * new state or restores the old one together with the button background.
     */
    public void toggleConcernState() {
        if (isConcern) {
            isConcern = false;
            unFollowRoadLive(getActivity(), mRoadID, mRoadName);
        } else {
            isConcern = true;
            followRoadLive(getActivity(), mRoadID, mRoadName, mRoadSection);
        }

    }

    // 记下评论的对象并打开评论输入框
    @Override
    public void onCommentEdit(String refername, String picid, String referId, int eventItemId) {

        // The target fields stay set after sending, so the next send reuses them until another
        // onCommentEdit call.
        this.mRefername = refername;
        this.mPicid = picid;
        this.mReferid = referId;
        this.mEventItemId = eventItemId;
        mEditText.requestFocus();
        // An empty name clears the hint; otherwise the hint is the reply prefix followed by the
        // name.
        if (refername == null || refername.equals("")) {
            mEditText.setHint("");
        } else {

            String hintstring = "回复" + refername;
            mEditText.setHint(hintstring);
        }

        // The watcher fires only on changes, so a box that is already empty needs send disabled
        // here.
        if (mEditText.getText().toString().equals("")) {
            mEditSend.setEnabled(false);
        }
        mEditComment.setVisibility(View.VISIBLE);
        openSoftKeyboard(mEditText);

    }

    /**
     * Shows the keyboard for the given view through the shared input utility.
     */
    private void openSoftKeyboard(View view) {
        InputMethodUtil.showInputMethod(view.getContext(), view);

    }

    /**
     * Besides hiding the keyboard, this always hides the comment box, so every caller closes both.
     */
    private void closeSoftKeyboard(View view) {
        InputMethodUtil.hideInputMethod(view.getContext(), view);
        mEditComment.setVisibility(View.GONE);
    }

    /**
     * onThumb is the current state, so true sends a cancel request and false sends a thumb-up
     * request.
     */
    @Override
    public void onThumbResult(String picId, boolean onThumb) {
        if (onThumb) {

            cancleThumbImage(getActivity(), picId);
        } else {

            thumbImage(getActivity(), picId);
        }
    }

    /**
     * Opens a cancelable waiting dialog whose cancel aborts this request. On a "success" status
     * the adapter is only told to redraw, without being passed the picture id.
     */
    public void thumbImage(Context context, final String picid) {
        final ThumbUpRoadLiveRequester requester = new ThumbUpRoadLiveRequester(context, picid);
        // The requester is final so the cancel listener can abort it.
        CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), "加载中，请稍等...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                requester.abort();
            }
        });

        requester.request(new ApHandlerListener<Context, Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(Exception e, int errorCode) {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> httpResponse) {

                String result = httpResponse.getStatus();
                if (result.equals("success")) {
                    disPlayAdapterNotifyData();
                }

            }

            @Override
            public void onUIEnd() {

            }
        });

    }

    /**
     * Works like thumbImage but sends the cancel request. The same "success" check leads to an
     * adapter redraw.
     */
    public void cancleThumbImage(Context context, final String picid) {
        final CancleThumbUpRoadLiveRequester request = new CancleThumbUpRoadLiveRequester(context, picid);
        CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), "加载中，请稍等...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.abort();
            }
        });

        request.request(new ApHandlerListener<Context, Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(Exception e, int errorCode) {


            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> httpResponse) {

                String result = httpResponse.getStatus();
                if (result.equals("success")) {
                    disPlayAdapterNotifyData();
                }


            }

            @Override
            public void onUIEnd() {

            }
        });


    }

    /**
     * Sends the comment with its picture and reply ids. A "success" status only redraws the list,
     * because onClick has already added the comment locally.
     */
    public void commentRequest(Context context, final String picid, final String comment, String referid) {
        final CommentRoadLiveRequester requester = new CommentRoadLiveRequester(context, picid, comment, referid);
        CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), "加载中，请稍等...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                requester.abort();
            }
        });

        requester.request(new ApHandlerListener<Context, Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(Exception e, int errorCode) {


            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> httpResponse) {

                String result = httpResponse.getStatus();
                if (result.equals("success")) {
                    disPlayAdapterNotifyData();
                }

            }

            @Override
            public void onUIEnd() {

            }
        });


    }

    /**
     * Drafts for the current mRoadID. After a road switch this looks up the new road's drafts.
     */
    private List<RoadLiveDraftBean> getRoadLiveCatch() {
        return RoadLiveDraft.getInstance().getWattingSendDraft(mRoadID);

    }

    /**
     * Builds a comment holding only text and reply name, and hands it to the adapter for the given
     * item id.
     */
    private void locationCommentShow(String comment, String referName, int mCurrentEventItemId) {

        EventByRoadIdBean.EventListBean.CommentListBean list = new EventByRoadIdBean.EventListBean.CommentListBean();
        list.setComment(comment);
        list.setReferName(referName);

        if (mDisplayAdapter != null) {

            mDisplayAdapter.reFreshComment(list, mCurrentEventItemId);

        }

    }

    /**
     * A long press on the comment area shows the paste popup. Returning true consumes the press.
     */
    @Override
    public boolean onLongClick(View v) {
        mPasteLayout.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Reads only the first clip item. A missing clip, no items or a non-text item all give "".
     */
    private String pasteText() {
        ClipboardManager clipboard =
                (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData pData = clipboard.getPrimaryClip();
        // 剪贴板为空或不含文本时返回空串
        if (pData == null || pData.getItemCount() == 0) {
            return "";
        }
        CharSequence text = pData.getItemAt(0).getText();
        String pasteData = text == null ? "" : text.toString();

        return pasteData;
    }

    /**
     * The server receives name and section joined by "->"; e.g. "Main St" and "A-B" give "Main
     * St->A-B".
     */
    private void followRoadLive(final Context context, final String roadID, final String roadName,
                                final String roadSection) {
        String roadSecitonName = roadName + "->" + roadSection;
        AddFollowRoadLiveRequester request = new AddFollowRoadLiveRequester(context, roadID, roadSecitonName);
        request.request(new ApHandlerListener<Context, Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(Exception e, int errorCode) {

                Toast.makeText(context, context.getResources().getString(R.string.rdlv_noticfailed),
                        Toast.LENGTH_SHORT).show();
                // A failed follow resets to not followed, undoing the flip done in
                // toggleConcernState.
                isConcern = false;
                mBtn_concern.setBackgroundResource(R.drawable.rdlv_cancle_concern);

            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> httpResponse) {
                if (httpResponse != null && httpResponse.getStatus().equals("success")) {
                    String messageConcern = context.getResources().getString(R.string.rdlv_concern, roadName);
                    Toast.makeText(context, messageConcern, Toast.LENGTH_SHORT).show();
                    // Only a non-null response with status "success" confirms the follow. Any
                    // other status shows the failure toast and resets.
                    isConcern = true;
                    mBtn_concern.setBackgroundResource(R.drawable.rdlv_concern);

                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.rdlv_noticfailed),
                            Toast.LENGTH_SHORT).show();
                    isConcern = false;
                    mBtn_concern.setBackgroundResource(R.drawable.rdlv_cancle_concern);
                }

            }

            @Override
            public void onUIEnd() {

            }
        });

    }

    /**
     * The builder accepts road ids through addRoadId; only the current road is added here.
     */
    private void unFollowRoadLive(final Context context, final String roadID, final String roadName) {

        DeleteSubscribeRoadLiveRequesterBuider requester = new DeleteSubscribeRoadLiveRequesterBuider(context);
        requester.addRoadId(roadID);
        requester.build().request(new ApHandlerListener<Context, Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(Exception e, int errorCode) {

                Toast.makeText(context, context.getResources().getString(R.string.rdlv_canclenoticfailed),
                        Toast.LENGTH_SHORT).show();
                // A failed unfollow keeps the road followed and restores the followed background.
                isConcern = true;
                mBtn_concern.setBackgroundResource(R.drawable.rdlv_concern);


            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> httpResponse) {
                if (httpResponse != null && httpResponse.getStatus().equals("success")) {
                    String messageConcern = context.getResources().getString(R.string.rdlv_unconcern, roadName);
                    Toast.makeText(context, messageConcern, Toast.LENGTH_SHORT).show();
                    isConcern = false;
                    mBtn_concern.setBackgroundResource(R.drawable.rdlv_cancle_concern);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.rdlv_canclenoticfailed),
                            Toast.LENGTH_SHORT).show();
                    isConcern = true;
                    mBtn_concern.setBackgroundResource(R.drawable.rdlv_concern);
                }
            }

            @Override
            public void onUIEnd() {

            }
        });


    }

    /**
     * True when either Wi-Fi or mobile is CONNECTED. A missing NetworkInfo gives a null state,
     * which counts as not connected.
     */
    private boolean checkNetWork(Context context) {
        ConnectivityManager conn =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mWifi = wifiInfo != null ? wifiInfo.getState() : null;
        NetworkInfo.State gPrs = mobileInfo != null ? mobileInfo.getState() : null;
        if (mWifi == NetworkInfo.State.CONNECTED || gPrs == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fetches roads around the search point, records their ids and first points, and moves to the
     * road after the current one by name. Does nothing when the fragment has no activity.
     */
    private void getAroundRoadRequest() {
        if (getActivity() != null) {
            // An empty mLocLnglat selects the device-location request; otherwise the stored point
            // is sent as a marker.
            GetAroundRoadLiveInfoRequesterBuilder requestBuilder = new GetAroundRoadLiveInfoRequesterBuilder(getActivity());
            (mLocLnglat.equals("") ? requestBuilder.useLocation().build() : requestBuilder.userMarker(mLocLnglat).build())
                    .request(new ApHandlerListener<Context, AroundRoadLiveResultBean>(getContext()) {

                @Override
                public void onUIStart() {

                }

                @Override
                public void onUIError(Exception e, int errorCode) {
                    mcontentlist.onLoadMoreComplete();
                }

                @Override
                public void onUIFinished(HttpResponseAp<AroundRoadLiveResultBean> httpResponse) {
                    if (httpResponse != null && httpResponse.getInput() != null) {
                        AroundRoadLiveResultBean data = httpResponse.getInput();
                        List<AroundRoadLiveResultBean.RoadListBean> dataArray = data.getRoadList();
                        if (dataArray != null) {
                            // Both arrays are sized to the road list and filled from each road's
                            // first section.
                            mRoadIDArray = new String[dataArray.size()];
                            mRoadLnglangArray = new String[dataArray.size()];
                            for (int i = 0; i < dataArray.size(); i++) {
                                mRoadIDArray[i] = dataArray.get(i).getSectionList().get(0).getRoadid();
                                // The line string is split on spaces and the first two tokens are
                                // kept; e.g. "116.3 39.9 116.4 39.8" gives "116.3 39.9". With
                                // fewer than two tokens the point is "".
                                String[] lngLat = dataArray.get(i).getSectionList().get(0).getLineString().split(" ");
                                if (lngLat.length > 1) {
                                    mRoadLnglangArray[i] = lngLat[0] + " " + lngLat[1];
                                } else {
                                    mRoadLnglangArray[i] = "";
                                }
                            }
                            // j is the index of the first road whose name equals mRoadName.
                            int j = 0;
                            for (j = 0; j < dataArray.size(); j++) {
                                if (mRoadName.equals(dataArray.get(j).getRoadName())) {
                                    break;
                                }
                            }
                            // 未找到当前道路时从第一条开始
                            if (j >= dataArray.size()) {
                                j = 0;
                            }

                            // If the current road is at index 1 of 4, road 2 becomes current and
                            // is loaded with position 2. When the name is not found, j is 0, so
                            // road 1 is taken. When the current road is last, load-more ends.
                            if ((j + 1) < dataArray.size()) {
                                mRoadName = dataArray.get(j + 1).getRoadName();
                                mRoadID = dataArray.get(j + 1).getSectionList().get(0).getRoadid();
                                mRoadSection = dataArray.get(j + 1).getSectionList().get(0).getSectionName();
                                retrieveRoadLiveShare(mRoadID, true, j + 1);
                            } else {
                                mcontentlist.onLoadMoreComplete(false);
                            }
                        } else {
                            mcontentlist.onLoadMoreComplete(false);
                        }
                    }
                }

                @Override
                public void onUIEnd() {
                }
            });
        }
    }

    /**
     * Changes the header text only; the adapter's road info is set separately in switchNextRoad.
     */
    private void changeTitle(String roadName, String roadSection) {
        mTvRoadDetail.setText(roadSection);
        mTvRoadName.setText(roadName);
    }


}
