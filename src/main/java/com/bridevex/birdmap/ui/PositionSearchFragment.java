/*
 * Lets the user pick a place by typed keyword, a history or suggestion row, voice input, a tap on
 * the map, a favorite, or the current location, and hands the chosen POI back to the caller.
 * onAttach must run first, because it binds the host BaseActivity and the history store.
 * initializeView then reads the arguments before init, since init pre-fills the search box from
 * the argument POI. Typing drives mWatcher, which mixes local history with network suggestions
 * that return through mSuggestHandler. Searches go through startKeyWordSearch and land in
 * OnPositionSearchPoiListenner. A pick is passed to the target fragment, to the host as result 21
 * in relation-care mode, or to OnCommonAddressDoneListener.
 */
package com.bridevex.birdmap.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.minimap.map.GeoPoint;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.obdetra.jalnovio.utils.StringUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.bridevex.birdmap.IsThisPlaceFragment;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.handlers.SafeHandler;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.builder.poi_related_query.PoiRelatedQueryRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.dataentry.location_search.PoiQueryBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.adapter.SearchSuggestAdapter;
import com.bridevex.birdmap.ui.bean.SuggestBean;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.ui.util.SuggestBeanUtil;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.birdmap.util.SearchTextUtil;
import com.bridevex.dataset.dao.searchhistory.HistoryWord;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.searchhistory.SearchHistoryRecoder;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.InputMethodUtil;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as its own click listener, search-box listener and history-row delete listener.
 * mKeywordHistory, mIsHistoryUpdate and isTextnull are the state shared by every code path that
 * redraws the history list.
 */
public class PositionSearchFragment extends BaseFragment implements
        View.OnClickListener, RealSearchPositionBox.OnSearchBoxInterActListener,
        SearchSuggestAdapter.OnDeleteListener {
    public static final String TAG_FRAGMENT = "PositionSearchFragment";
    public static final String DATA_KEY_POI = "POI";
    /**
     * These keys are both written by the newInstance factories and read by handleArguments. The
     * value under POSITION_TAGHOME_COMPANY becomes mIndex.
     */
    private static final String POSITION_TAGHOME_COMPANY = "HomeOrCompany";
    private static final String POSITION_TAGHOME_NAVI = "PositionIsFromNavi";
    private static final String POSITION_TAGHOME_DIFF_CENTER = "diffCenterCode";
    private static final String POSITION_POI = "PositionPoi";
    private static final String RELATION_CARE = "RelationCare";
    private static final String PASS_POINT = "passPoints";
    private static final String DESTPOSITION = "DESTPOSITION";
    /**
     * Its value is read back with getInt into fromCode and passed on unchanged to the map-click
     * activity.
     */
    private static final String FROM = "fromWhere";
    /**
     * FRAGMENT_FINISH is used as the request code for the map-click activity when mIsFromNavi is
     * false. FRAGMENT_GOBACK is used as a request code that onActivityResult answers by going
     * back.
     */
    public static final int FRAGMENT_TAGFRAGMENTSEND = 0X02;
    public static final int FRAGMENT_GOBACK = 0X0A;
    public static final int FRAGMENT_FINISH = 0X0B;
    private RealSearchPositionBox mRealSearch;
    private View mCollection_layout;
    private View mChoicpoint_layout;
    private View mKeyboard_voice;
    private View mHistory_layout;
    private ListView mHistoryList;
    private TextView mHistorypoi_clear;
    private View mMyLocation_layout;
    private View mFootView;
    private TextView mHistorypoi_more;
    private SearchSuggestAdapter mHistoryAdapter;
    /**
     * Marks the history as stale. updateHistory reloads from the store only while this is true,
     * then clears it. Searches and history clears set it again.
     */
    private boolean mIsHistoryUpdate = true;
    private boolean mic_show = true;
    /**
     * Holds the history page or pages currently shown. It stays null until the first updateHistory
     * runs with a store present.
     */
    private List<HistoryWord> mKeywordHistory = null;
    private SearchHistoryRecoder mHistorySaver = null;
    private FragmentManager mManager;
    private POI mPoi;
    private POI mPosition;
    /**
     * Stays -1 when no index argument is given. Indexes 0, 1 and 3 select event categories 65, 67
     * and 71, and any other value selects 64. Only 2 shows the collection entry.
     */
    private int mIndex = -1;
    /**
     * Selects request code 19 or FRAGMENT_FINISH for the map-click activity. Together with mIndex
     * == 2, it also lets a history POI be returned without confirmation.
     */
    private boolean mIsFromNavi = true;
    private BaseActivity mActivity;
    private Rect mMapRect = null;
    private boolean mIsMenuShowing;
    private GroupPoiSearchRequester mSearchNetWork = null;
    /**
     * Set to true whenever the RELATION_CARE key is present, whatever its value. In that mode a
     * pick finishes the host with result code 21.
     */
    private boolean isRelationCare;
    /**
     * True while the search box is blank. While it holds, list refreshes show plain history and
     * ignore suggestion results.
     */
    private boolean isTextnull = true;
    private OnCommonAddressDoneListener mOnCommonAddressDoneListener;
    private NaviPoint mDestPosition;
    /**
     * Starts as an empty list so that a bundle built without pass points still has a list to send
     * to the map-click activity.
     */
    private ArrayList<NaviPoint> mPassPoint = new ArrayList<NaviPoint>();
    /**
     * The history page last loaded. loadNextPage increments it and updateHistory resets it to 1.
     */
    int historyNumber = 1;
    private List<POI> mPoi_list;
    /**
     * Defaults of 200 and 1 apply when no argument overrides them. Both are only passed on to the
     * map-click activity.
     */
    private int fromCode = 200;
    private int diffCenterCode = 1;
    /**
     * The current location as a POI, set by getMyPositionAdd. It stays null when no fix is
     * available. Its address fields are filled later by reverse geocoding.
     */
    private POI mPoiMy;

    /**
     * The POI is later used by init to pre-fill the search box.
     */
    public static PositionSearchFragment newInstance(int index,
            boolean isFromNavi, POI poi) {
        PositionSearchFragment fragment = new PositionSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION_TAGHOME_COMPANY, index);
        bundle.putBoolean(POSITION_TAGHOME_NAVI, isFromNavi);
        bundle.putSerializable(POSITION_POI, poi);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PositionSearchFragment newInstance(int index,
            boolean isFromNavi) {
        PositionSearchFragment fragment = new PositionSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION_TAGHOME_COMPANY, index);
        bundle.putBoolean(POSITION_TAGHOME_NAVI, isFromNavi);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Unlike the five-argument factory, this one stores the code under its own key, so it reaches
     * diffCenterCode.
     */
    public static PositionSearchFragment newInstance(int index,	boolean isFromNavi, int diffCenterCode) {
    	  PositionSearchFragment fragment = new PositionSearchFragment();
          Bundle bundle = new Bundle();
          bundle.putInt(POSITION_TAGHOME_COMPANY, index);
          bundle.putBoolean(POSITION_TAGHOME_NAVI, isFromNavi);
          bundle.putInt(POSITION_TAGHOME_DIFF_CENTER, diffCenterCode);
          fragment.setArguments(bundle);
          return fragment;
    }

    /**
     * No index is stored, so mIndex stays -1 and event category 64 applies. The RELATION_CARE key
     * switches relation-care mode on.
     */
    public static PositionSearchFragment newInstance(boolean isFromNavi) {
        PositionSearchFragment fragment = new PositionSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(RELATION_CARE, 0);
        bundle.putBoolean(POSITION_TAGHOME_NAVI, isFromNavi);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * passPoints must be non-null, because Arrays.asList is applied to it directly. diffCenterCode
     * is stored under FROM, so handleArguments puts it in fromCode, while diffCenterCode keeps its
     * default of 1.
     */
    public static PositionSearchFragment newInstance(int index,
            boolean isFromNavi, int diffCenterCode, NaviPoint DestPoint,
            NaviPoint[] passPoints) {
        PositionSearchFragment fragment = new PositionSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION_TAGHOME_COMPANY, index);
        bundle.putBoolean(POSITION_TAGHOME_NAVI, isFromNavi);
        bundle.putSerializable(FROM, diffCenterCode);
        bundle.putParcelable(DESTPOSITION, DestPoint);
        bundle.putParcelableArrayList(PASS_POINT, new ArrayList<NaviPoint>(
                Arrays.asList(passPoints)));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_position_search;
    }

    @Override
    protected int getSoftMode() {
        // The window is resized when the soft keyboard opens, which changes the visible frame that
        // onKeyBoardChange measures.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View view, Bundle inState) {
        // handleArguments must come before init, because init reads mPosition. initHistory needs
        // the views bound by init, and it needs the store bound in onAttach.
        handleArguments(getArguments());
        init(view);
        setListener();
        initHistory();
        mRealSearch.focusMe(true);

    }

    /**
     * Each key is read only if present, so absent keys leave the field defaults in place.
     * getArguments() returns the same bundle as args here.
     */
    private void handleArguments(Bundle args) {
        if (args == null) {
            return;
        }
        if (args.containsKey(PASS_POINT)) {
            mPassPoint = getArguments().getParcelableArrayList(PASS_POINT);
        }
        if (args.containsKey(DESTPOSITION)) {
            mDestPosition = (NaviPoint) getArguments().getParcelable(
                    DESTPOSITION);
        }
        if (args.containsKey(FROM)) {
            fromCode = getArguments().getInt(FROM);
        }
        
        if (args.containsKey(POSITION_TAGHOME_DIFF_CENTER)){
        	diffCenterCode = getArguments().getInt(POSITION_TAGHOME_DIFF_CENTER);
        }
        if (args.containsKey(POSITION_TAGHOME_COMPANY)) {
            mIndex = getArguments().getInt(POSITION_TAGHOME_COMPANY);
        }

        if (args.containsKey(POSITION_TAGHOME_NAVI)) {
            mIsFromNavi = getArguments().getBoolean(POSITION_TAGHOME_NAVI,
                    true);
        }

        if (args.containsKey(POSITION_POI)) {
            mPosition = (POI) args.getSerializable(POSITION_POI);
        }

        if (args.containsKey(RELATION_CARE)) {
            isRelationCare = true;
        }

    }

    /**
     * The host must be a BaseActivity or attaching throws. mActivity holds the host this instance
     * is attached to. The address listener is optional.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof BaseActivity) {
            mActivity = (BaseActivity) activity;
            if (activity instanceof OnCommonAddressDoneListener) {
                mOnCommonAddressDoneListener = (OnCommonAddressDoneListener) activity;
            }
            // The store is cleared again in onDetach. Code posted to the list checks it for null
            // before use.
            mHistorySaver = SearchHistoryRecoder.getInstance();
        } else {
            throw new UnsupportedOperationException(
                    "Exception has appeared about activity in PositionSearchFragment");
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHistorySaver = null;
    }

    /**
     * These search-box callbacks do nothing here. Text changes are handled by mWatcher, which is
     * registered in setListener.
     */
    @Override
    public void onTextClear() {

    }

    @Override
    public void onEditClick() {

    }

    @Override
    public void onTextChange(CharSequence text) {

    }

    @Override
    public boolean onDel() {
        return false;
    }

    private void init(View view) {
        mRealSearch = (RealSearchPositionBox) view.findViewById(R.id.realbox);
        mCollection_layout = view.findViewById(R.id.mcollection_layout);
        mChoicpoint_layout = view.findViewById(R.id.choicpoint_layout);
        mHistory_layout = view.findViewById(R.id.mhistory_layout);
        mHistoryList = (ListView) view.findViewById(R.id.list_mhistory);
        mHistorypoi_clear = (TextView) view.findViewById(R.id.historypoi_clear);
        // The footer is inflated once and added to or removed from the list by loadHistoryToList.
        // It holds the "more" control, its divider line and the clear control.
        mFootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.clearhistory_footer_view, null);
        mHistorypoi_more = (TextView) mFootView
                .findViewById(R.id.history_next_page);
        mHistorypoi_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNextPage();
                    }
                }
        );
        // The field now points at the footer's clear control. Confirming its dialog wipes the
        // store, marks history stale and reloads, which hides the empty history section.
        mHistorypoi_clear = (TextView) mFootView.findViewById(R.id.txt_clear);
        mHistorypoi_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmccDialogBuilder.buildCommonDialog(getActivity(),
                        R.string.tel_title, R.string.naviclear_history,
                        R.string.cancel, R.string.sure, null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                mHistorySaver.clearHistory();
                                mIsHistoryUpdate = true;
                                loadHistoryToList();
                            }
                        }).show();
            }
        });
        mMyLocation_layout = view.findViewById(R.id.mylocation);

        mKeyboard_voice = view.findViewById(R.id.keyboard_voice);
        mKeyboard_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpeak();
            }
        });
        // When the argument POI is named 我的位置, the box shows its custom name, or stays empty if
        // that custom name is also 我的位置. Any other POI shows its name, and no POI leaves the box
        // empty. getCustomName must be non-null in the first case.
        if (mPosition != null && mPosition.getmName().equals("我的位置")) {
            if (!mPosition.getCustomName().equals("我的位置")) {
                mRealSearch.setSearchText(mPosition.getCustomName());
            } else {
                mRealSearch.setSearchText("");
            }
        } else {
            mRealSearch.setSearchText(mPosition != null ? mPosition.getmName() : "");
        }
        // Starts the location and reverse-geocode lookup so the my-location row has a POI ready
        // when tapped.
        getMyPosition();
    }

    /**
     * Runs on the list's message queue. If the store is gone, the page number stays unchanged and
     * the current list is redrawn. The "more" control and its line hide once the returned list is
     * as long as the stored total.
     */
    private void loadNextPage() {
        mHistoryList.post(new Runnable() {
            @Override
            public void run() {
                if (mHistorySaver != null) {
                    historyNumber++;
                    mKeywordHistory = mHistorySaver.getNextPage(historyNumber);
                    if (mKeywordHistory.size() == mHistorySaver.count()) {
                        mFootView.findViewById(R.id.line).setVisibility(View.GONE);
                        mHistorypoi_more.setVisibility(View.GONE);
                    }

                }
                SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory);
                SuggestBean[] suggestBeans = SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory);
                mHistoryAdapter.notifySuggestChange(suggestBeans);
            }
        });

    }

    private void setListener() {
        mCollection_layout.setOnClickListener(this);
        mChoicpoint_layout.setOnClickListener(this);
        mMyLocation_layout.setOnClickListener(this);
        mRealSearch.setOnSearchBoxInterActListener(this);
        mRealSearch.addSearchTextWatcher(mWatcher);
        // The collection entry is visible only for index 2.
        if (mIndex != 2) {
            mCollection_layout.setVisibility(View.GONE);
        } else {
            mCollection_layout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mcollection_layout:
                // The collection fragment reports back with request code 19, which
                // onActivityResult turns into a return of its POI.
                mManager = getActivity().getSupportFragmentManager();
                MyCollectionCFragment fragment = MyCollectionCFragment
                        .newInstance(mIsFromNavi);
                fragment.setTargetFragment(this, 19);
                mManager.beginTransaction().replace(R.id.container, fragment)
                        .addToBackStack("").commit();

                closeSoftKeyboard();
                break;

            case R.id.choicpoint_layout:
                closeSoftKeyboard();
                // The event category follows mIndex; for example, index -1 from the relation-care
                // factory gives 64. isMapclick true asks the activity for a fresh map tap, and the
                // route context in the bundle is passed along unchanged.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(mActivity, MapClickOfRoutePlanningActivity.class);
                if (mIndex == 1) {
                    intent.putExtra("EventCategory", 67);
                } else if (mIndex == 0) {
                    intent.putExtra("EventCategory", 65);
                } else if (mIndex == 3) {
                    intent.putExtra("EventCategory", 71);
                } else {
                    intent.putExtra("EventCategory", 64);
                }
                bundle.putInt("FromActivity", 3);
                bundle.putBoolean("isMapclick", true);
                bundle.putInt(POSITION_TAGHOME_DIFF_CENTER, diffCenterCode);
                bundle.putInt("fromCode", fromCode);
                bundle.putParcelable(DESTPOSITION, mDestPosition);
                bundle.putParcelableArrayList(PASS_POINT, mPassPoint);
                intent.putExtras(bundle);
                if (mIsFromNavi) {
                    startActivityForResult(intent, 19);
                } else {
                    startActivityForResult(intent, FRAGMENT_FINISH);
                }

                break;
            case R.id.historypoi_clear:
                CmccDialogBuilder.buildCommonDialog(getActivity(),
                        R.string.tel_title, R.string.naviclear_history,
                        R.string.cancel, R.string.sure, null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                mHistorySaver.clearHistory();
                                mIsHistoryUpdate = true;
                                loadHistoryToList();
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.mylocation:
                // Nothing is returned while no location POI exists. The user gets the
                // location-failure toast instead.
                if (mPoiMy == null || mPoiMy.equals("")) {
                    Toast.makeText(mActivity,R.string.ic_loc_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mIndex == 1) {
                    mActivity.mEventCategory = 67;
                } else if (mIndex == 0) {
                    mActivity.mEventCategory = 65;
                } else if (mIndex == 3) {
                    mActivity.mEventCategory = 71;
                } else {
                    mActivity.mEventCategory = 64;
                }
                Intent intentMyLocation = new Intent();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable(DATA_KEY_POI, mPoiMy);
                bundle1.putString("MYLOCATION","1");
                intentMyLocation.putExtras(bundle1);
                // finish() does not stop this method. Execution continues into the target or
                // listener branch below, so both can receive the location.
                if (isRelationCare) {
                    mActivity.setResult(21, intentMyLocation);
                    mActivity.finish();
                }
                // The target gets RESULT_OK with the POI and MYLOCATION set to "1". Without a
                // target, the address listener, if any, gets the POI with mIndex.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(
                            getTargetRequestCode(), Activity.RESULT_OK,
                            intentMyLocation);
                    goBack();
                } else {
                    if (mOnCommonAddressDoneListener != null) {
                        mOnCommonAddressDoneListener.onCommonAddressDone(mPoiMy, mIndex);
                    }
                    goBack();
                }
                break;
        }

    }

    @Override
    public void goBack() {
        // Inside FavoritesActivity the host address display is refreshed and the back stack is
        // popped at once. Anywhere else the base class decides how to go back.
        if (getActivity() instanceof com.bridevex.minimap.save.FavoritesActivity) {
            ((com.bridevex.minimap.save.FavoritesActivity) getActivity()).refreshAddress();
            getFragmentManager().popBackStackImmediate();
        } else {
            super.goBack();
        }

    }

    @Override
    public void onSearch(Editable editable) {
        // A typed search carries no city code, so the map center is sent, and the word is saved to
        // history.
        startKeyWordSearch(editable.toString(), null);
        mRealSearch.focusMe(false);
    }

    @Override
    public void onKeyBoardChange() {
        // The keyboard counts as open when the part of the screen below the visible frame exceeds
        // a fifth of the screen height. For example, with a 1920 px screen and a frame bottom of
        // 1000, 920 > 384, so the voice button shows.
        Rect r = new Rect();
        getActivity().getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(r);
        int screenHeight = getActivity().getWindow().getDecorView()
                .getRootView().getHeight();
        int rish = screenHeight - r.bottom;
        if (Math.abs(rish) > screenHeight / 5) {
            if (mKeyboard_voice.getVisibility() == View.GONE) {
                mKeyboard_voice.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mKeyboard_voice
                        .getLayoutParams();
                // The top margin places the button 50 dp above the keyboard edge, corrected for
                // the status bar. A status height of -1 moves the button down by one pixel.
                layoutParams.topMargin = r.bottom
                        - ResUtil.dipToPixel(getActivity(), 50)
                        - getStatusHeight(getActivity());
                mKeyboard_voice.setLayoutParams(layoutParams);
            }

        } else {
            if (mKeyboard_voice.getVisibility() == View.VISIBLE) {
                mKeyboard_voice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the status bar height through reflection on the platform's internal dimension class.
     * Any failure is printed and the result stays -1.
     */
    private int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void onSpeak() {
        showIdDialog();
    }

    private void startKeyWordSearch(final String keyWord, final String cityCode,
            final GeoPoint location, final GeoPoint mapCenter,
            final boolean isSave) {
        // Input that the text check does not report as TEXT_ERROR_AVA stops here, before anything
        // is saved or sent.
        if (SearchTextUtil.TEXT_ERROR_AVA != SearchTextUtil
                .isSearchTextAvailable(getActivity(), keyWord)) {
            return;
        }
        if (isSave) {
            mHistorySaver.saveWord(keyWord);
        }
        // Set even when isSave is false, so the next list load re-reads the store.
        mIsHistoryUpdate = true;

        // The previous request is aborted before the field is replaced. onCancelSearch and
        // onDestroyView can only reach the request held in mSearchNetWork.
        if (mSearchNetWork != null && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }
        mRealSearch.focusMe(false);
        // Explicit coordinates take priority. Otherwise the latest GPS fix and the configured map
        // center are used.
        GeoPoint myLocation = location == null ? GpsController.instance().getLatestLocation() : location;
        GeoPoint mapViewCenter = (mapCenter == null) ? MapViewConfig.getMapCenter() : mapCenter;
        // the map center is only sent when no city code is given
        GeoPoint centerPoint = StringUtils.isBlank(cityCode) ? mapViewCenter : null;
        mSearchNetWork = new GroupPoiSearchBuilder(getActivity())
                .setCitycode(cityCode)
                .setKeyword(keyWord)
                .setCitysuggestion(true)
                .setLocation(myLocation)
                .setCenterPoint(centerPoint)
                .build();
        // The listener keeps the keyword and city code, so picking a suggested word or city can
        // re-run the search with them.
        mSearchNetWork.request(new OnPositionSearchPoiListenner(mActivity, keyWord, cityCode));
        ChaMaUtil.instance().monEvent(getActivity(), "SBC",
                "路线规划-搜索", "", "", "", "", "", "");

    }

    /**
     * Overloads default to saving the word and leave location and center to the GPS and map
     * defaults.
     */
    private void startKeyWordSearch(final String keyWord, final String cityCode) {
        startKeyWordSearch(keyWord, cityCode, true);
    }

    private void startKeyWordSearch(final String keyWord, final String cityCode,
            boolean isSave) {
        startKeyWordSearch(keyWord, cityCode, null, null, isSave);
    }

    private void closeSoftKeyboard()  {
        InputMethodUtil.hideActivityInputMethod(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with a POI extra is acted on. super is called in every case.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {

                mPoi = (POI) data.getSerializableExtra("POI");
                if (mPoi != null) {
                    switch (requestCode) {
                        case FRAGMENT_GOBACK:
                            goBack();
                            break;
                        // Results from the collection fragment or the map-click activity are
                        // repackaged under DATA_KEY_POI. In relation-care mode the host finishes,
                        // but the target is still informed and goBack still runs.
                        case 19:
                            Intent intent1 = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(DATA_KEY_POI, mPoi);
                            intent1.putExtras(bundle);
                            if (isRelationCare) {
                                mActivity.setResult(21, intent1);
                                mActivity.finish();
                            }
                            if (getTargetFragment() != null) {
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                                        intent1);

                            }
                            goBack();
                            break;
                        // Request 20 comes from IsThisPlaceFragment. Relation care passes its data
                        // on unchanged. Otherwise the address listener gets the POI, then the
                        // fragment goes back.
                        case 20:
                            if (isRelationCare) {
                                mActivity.setResult(21, data);
                                mActivity.finish();
                            } else {
                                if (mOnCommonAddressDoneListener != null) {
                                    mOnCommonAddressDoneListener.onCommonAddressDone(mPoi, mIndex);
                                }
                                goBack();
                            }

                            break;
                        // Same as 20, except that goBack also runs after the host has been told to
                        // finish.
                        case FRAGMENT_FINISH:
                            if (isRelationCare) {
                                mActivity.setResult(21, data);
                                mActivity.finish();
                            } else {
                                if (mOnCommonAddressDoneListener != null) {
                                    mOnCommonAddressDoneListener.onCommonAddressDone(mPoi, mIndex);
                                }
                            }
                            goBack();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This is an inner class, so each instance reads the fragment's target, mode flags and index
     * when results arrive.
     */
    class OnPositionSearchPoiListenner extends
            OnPoiSearchResultWithUiListenner {
        private String keyword = "";

        private String mCityCode = null;

        public OnPositionSearchPoiListenner(Context context, String keyword, String cityCode) {
            super(context);
            this.keyword = keyword;
            this.mCityCode = cityCode;
        }

        @Override
        public void onPoiReceived(final POI[] pois, Bus[] buss, GroupPoiResultBean bean) {
            closeSoftKeyboard();
            if (pois.length == 1) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(DATA_KEY_POI, pois[0]);
                intent.putExtras(bundle);

                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                            intent);
                    goBack();
                } else {
                    // With no target fragment, a single hit goes back as result 21 or to the
                    // address listener, and this fragment is removed.
                    if (isRelationCare) {
                        mActivity.setResult(21, intent);
                        mActivity.finish();
                    } else if (mOnCommonAddressDoneListener != null) {
                        mOnCommonAddressDoneListener.onCommonAddressDone(pois[0], mIndex);
                    }
                    getActivity().getSupportFragmentManager()
                            .beginTransaction().remove(PositionSearchFragment.this).commit();
                }
            } else {
                IsThisPlaceFragment frag = IsThisPlaceFragment
                        .newInstance(pois, mIsFromNavi, mIndex);
                frag.setTargetFragment(
                        PositionSearchFragment.this,
                        20);
                goFragment(frag, "IsThisPlaceFragment",
                        "IsThisPlaceFragment");
            }
        }

        @Override
        public void onSuggestWordSelected(String newKeyword) {
            if (mCityCode == null) {
                startKeyWordSearch(newKeyword, null);
            } else {
                startKeyWordSearch(newKeyword, mCityCode);
            }

        }

        @Override
        public void onCitySelected(CitySuggestion recpoi) {
            mCityCode = recpoi.adcode;
            startKeyWordSearch(keyword, recpoi.citycode);
        }

        @Override
        public void onCancelSearch() {
            // Aborts the request currently in mSearchNetWork, which is the latest one started.
            if (mSearchNetWork != null) {
                mSearchNetWork.abort();
            }
        }
    }

    /**
     * Receives the picked POI and the index the fragment was created with, passed as commonType.
     */
    public static interface OnCommonAddressDoneListener {
        public void onCommonAddressDone(POI poi, int commonType);
    }

    private void initHistory() {
        // The adapter hides its navigation image, and row deletions come back through onDelete.
        mHistoryAdapter = new SearchSuggestAdapter();
        mHistoryAdapter.setNaviImageVisible(false);
        mHistoryAdapter.setOnDelteListener(this);
        mHistoryList.setAdapter(mHistoryAdapter);

        Animation animLoadPoint = AnimationUtils.loadAnimation(getActivity(),
                R.anim.hotwordtransanim);
        animLoadPoint.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The list is forced fully opaque when the load animation starts.
                mHistoryList.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        mHistoryList.startAnimation(animLoadPoint);

        mHistoryList
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Rows without a view-holder tag or without data are ignored.
                        SearchSuggestAdapter.SearchHistoryViewHolder vTag = (SearchSuggestAdapter.SearchHistoryViewHolder) view
                                .getTag();
                        if (vTag != null) {
                            SuggestBean sbean = vTag.getDataSet();
                            if (sbean == null)
                                return;
                            SuggestBean.WORD_TYPE wordType = sbean.getWordType();
                            // A suggested word runs a new keyword search limited to its city code.
                            // Other word types, apart from POIs, search by their text with no city
                            // code.
                            if (wordType.equals(SuggestBean.WORD_TYPE.webword)) {
                                ChaMaUtil.instance()
                                        .monEvent(getActivity(),
                                                "AWSC", "联想词", "",
                                                "", "", "", "", "");
                                UserTrack.getInstance().searchTrack(
                                        sbean.getWord().toString(), 1,
                                        sbean.getWord(), 0, "", "", "");
                                startKeyWordSearch(sbean.getWord(),
                                        sbean.getCityCode());
                            } else if (wordType.equals(SuggestBean.WORD_TYPE.webpoi)
                                    || wordType.equals(SuggestBean.WORD_TYPE.history_poi)) {
                                // Builds a POI from the row's location, city, name, id, type code
                                // and address.
                                POI poi = new POI();
                                poi.setPoint(sbean.getLocationPt());
                                poi.setmCityCode(sbean.getCityCode());
                                poi.setmCityName(sbean.getCityName());
                                poi.setmName(sbean.getWord(), true);
                                poi.setmId(sbean.getPoiID());
                                poi.setAmapTypeCode(sbean.getPoiType());
                                poi.setmAddr(sbean.getAddress(), true);

                                if (mIndex == 1) {
                                    mActivity.mEventCategory = 67;
                                } else if (mIndex == 0) {
                                    mActivity.mEventCategory = 65;
                                } else if (mIndex == 3) {
                                    mActivity.mEventCategory = 71;
                                } else {
                                    mActivity.mEventCategory = 64;
                                }

                                // The chosen row is recorded in history before the POI is returned
                                // or confirmed.
                                mHistorySaver.saveWord(sbean);
                                closeSoftKeyboard();
                                // Only index 2 opened from navigation returns the POI directly.
                                // Every other case opens the map-click activity with isMapclick
                                // false to confirm the POI.
                                if (mIndex == 2 && mIsFromNavi) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(DATA_KEY_POI, poi);
                                    intent.putExtras(bundle);

                                    if (isRelationCare) {
                                        mActivity.setResult(21, intent);
                                        mActivity.finish();
                                    }
                                    if (getTargetFragment() != null) {
                                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                                                intent);
                                    }
                                    goBack();

                                } else {
                                    Bundle bundle = new Bundle();
                                    Intent intent1 = new Intent(mActivity, MapClickOfRoutePlanningActivity.class);
                                    if (mIndex == 1) {
                                        intent1.putExtra("EventCategory", 67);
                                    } else if (mIndex == 0) {
                                        intent1.putExtra("EventCategory", 65);
                                    } else if (mIndex == 3) {
                                        intent1.putExtra("EventCategory", 71);
                                    } else {
                                        intent1.putExtra("EventCategory", 64);
                                    }
                                    bundle.putInt("FromActivity", 3);
                                    bundle.putBoolean("isMapclick", false);
                                    bundle.putSerializable("POI", poi);
                                    intent1.putExtras(bundle);
                                    // The place confirmed there comes back through onActivityResult,
                                    // which also hands it on as result 21 for relation care.
                                    if (mIsFromNavi) {
                                        startActivityForResult(
                                                intent1,
                                                19);
                                    } else {
                                        startActivityForResult(
                                                intent1,
                                                FRAGMENT_FINISH);
                                    }
                                }
                            } else
                                startKeyWordSearch(sbean.getWord(), null);
                        }
                    }
                });
        loadHistoryToList();
    }

    private void loadHistoryToList() {
        // Posted to the list so that it runs after pending view work. The footer is added only
        // while it is absent and removed only while present, so it never appears twice.
        mHistoryList.post(new Runnable() {

            @Override
            public void run() {
                updateHistory();
                if (mKeywordHistory == null || mKeywordHistory.size() == 0) {
                    mHistory_layout.setVisibility(View.GONE);
                    if (mHistoryList.getFooterViewsCount() == 1) {
                        mHistoryList.removeFooterView(mFootView);
                    }
                } else {
                    mHistory_layout.setVisibility(View.VISIBLE);
                    if (mHistoryList.getFooterViewsCount() < 1) {
                        mHistoryList.addFooterView(mFootView);
                    }
                }
                // The rows come from history alone; suggestions are mixed in only by mWatcher and
                // notifySuggest.
                SuggestBean[] suggestBeens = SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory);
                SuggestBean[] notifyBeans = isTextnull ? SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory) : suggestBeens;
                mHistoryAdapter.notifySuggestChange(notifyBeans);
            }
        });
    }

    /**
     * Returns a new array in the same order with every webword entry removed. For example,
     * [webword, webpoi, history_poi] gives [webpoi, history_poi]. bSelect must be non-null, since
     * it is wrapped before the null check.
     */
    private SuggestBean[] clearSuggest(SuggestBean[] bSelect) {
        List<SuggestBean> select = new ArrayList<SuggestBean>(Arrays.asList(bSelect));
        if (bSelect != null) {
            if (bSelect.length > 0) {
                for (int i = 0; i < bSelect.length; i++) {
                    SuggestBean b = bSelect[i];
                    SuggestBean.WORD_TYPE wordType = b.getWordType();
                    if (wordType == SuggestBean.WORD_TYPE.webword) {
                        select.remove(b);
                    }
                }
            }
        }

        return select.toArray(new SuggestBean[select.size()]);
    }

    /**
     * Reloads only while history is marked stale. It then shows the "more" control only when fewer
     * words are loaded than stored. The page is reset to 1 whenever the flag was set, even without
     * a store.
     */
    private void updateHistory() {
        if (mIsHistoryUpdate) {
            if (mHistorySaver != null) {
                mKeywordHistory = mHistorySaver.getWords();
                mIsHistoryUpdate = false;
                if (mKeywordHistory.size() == mHistorySaver.count()) {
                    mFootView.findViewById(R.id.line).setVisibility(View.GONE);
                    mHistorypoi_more.setVisibility(View.GONE);
                } else {
                    mFootView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    mHistorypoi_more.setVisibility(View.VISIBLE);
                }
            }
            historyNumber = 1;
        }
    }

    @Override
    public void onDelete(int position, SuggestBean bean) {
        // Only the stored word is deleted and the adapter told to redraw. mIsHistoryUpdate is left
        // unchanged.
        SearchHistoryRecoder.getInstance().delWord(bean);
        if (mHistoryAdapter != null) {
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {                
            // Non-blank text shows local history matches at once, then asks the network for
            // suggestions. Blank text returns to plain history.
            if (s.toString().trim().length() > 0) {
                isTextnull = false;
                mHistory_layout.setVisibility(View.VISIBLE);
                mHistoryList.setVisibility(View.VISIBLE);
                SuggestBean[] datas = SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory, null, s.toString());
                mHistoryAdapter.notifySuggestChange(datas);
                startSuggestNetWork(s.toString());
            } else {
                isTextnull = true;
                loadHistoryToList();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Repeats the blank check after the edit, so isTextnull matches the final text.
            if (s.toString().trim().length() <= 0) {
                isTextnull = true;
                loadHistoryToList();
            } else {
                isTextnull = false;
            }
        }
    };

    /**
     * Each call sends its own request. Results arrive through mSuggestWordListener.
     */
    public void startSuggestNetWork(String keyWord) {
        new PoiRelatedQueryRequesterBuilder(getActivity())
                .mixPosition().setInputWord(keyWord).useSwitchCityCode().build()
                .request(mSuggestWordListener);

    }

    private HttpTaskAp.ApListener<List<PoiQueryBean>> mSuggestWordListener = new HttpTaskAp.ApListener<List<PoiQueryBean>>() {
        @Override
        public void onFinished(HttpResponseAp<List<PoiQueryBean>> response) {
            // A null response or an empty list is dropped. Data is handed to mSuggestHandler on
            // the main looper before the list is touched.
            if (response != null) {
                List<PoiQueryBean> datas = response.getInput();
                if (datas == null || datas.size() <= 0) {
                    return;
                }
                mSuggestHandler.obtainMessage(MSG_SUGGEST_RECIVIED, datas).sendToTarget();
            }
        }

        @Override
        public void onStart() {

        }


        @Override
        public void onEnd() {

        }

        @Override
        public void onError(Exception e, int code) {
        }
    };
    private static final int MSG_SUGGEST_RECIVIED = 0X01;

    /**
     * getReference returns null once the fragment is gone, and the message is then dropped.
     */
    private SafeHandler<PositionSearchFragment> mSuggestHandler = new SafeHandler<PositionSearchFragment>(
            Looper.getMainLooper(), this) {

        @Override
        public void handleMessage(Message msg) {
            PositionSearchFragment outter = getReference();
            if (outter == null) {
                return;
            }
            if (msg.what == MSG_SUGGEST_RECIVIED) {
                List<PoiQueryBean> data = (List<PoiQueryBean>) msg.obj;
                if (data != null && data.size() > 0) {
                    outter.notifySuggest(data);
                }
            }
        }
    };

    /**
     * History is refreshed first if stale, then mixed with the suggestions for the current box
     * text. If the box became blank meanwhile, plain history is shown, so a late reply cannot fill
     * a cleared box.
     */
    public void notifySuggest(List<PoiQueryBean> data) {
        updateHistory();
        SuggestBean[] beans = SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory, data, mRealSearch.getSearchText().toString());
        SuggestBean[] notifyBeans = isTextnull ? SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory) : beans;
        mHistoryAdapter.notifySuggestChange(notifyBeans);
    }

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };
    private RecognizerDialog mRDialog;
    /**
     * Collects the partial voice results of one utterance. showIdDialog resets it before each
     * dialog.
     */
    private String ttsText;
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // The parts of one utterance are joined and handled on the last callback. Full-width
            // periods are stripped and the text trimmed, and an empty result is ignored. Setting
            // the text also triggers mWatcher before the search runs.
            String text = (ttsText == null ? "" : ttsText) + parseIatResult(results.getResultString());
            ttsText = text;
            if (!isLast) {
                return;
            }
            ttsText = text.replaceAll("。", "");
            ttsText = ttsText.trim();
            if (ttsText.length() > 0) {
                mRealSearch.setSearchText(ttsText);
                startKeyWordSearch(ttsText, null);
            }
        }

        @Override
        public void onError(SpeechError error) {

        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRDialog != null && mRDialog.isShowing()) {
            mRDialog.dismiss();
        }
        mRealSearch.setOnSearchBoxInterActListener(null);
        mRealSearch.removeSearchTextChangedListener(mWatcher);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The text is cleared and any running search aborted when the view goes away.
        mRealSearch.setSearchText("");
        if (mSearchNetWork != null && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        closeSoftKeyboard();
    }

    /**
     * Ties the audio permission reply to showIdDialog in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_RECORD_AUDIO = 0x65;

    private void showIdDialog() {
        // A true return from the permission requestor ends this call. The grant reply re-enters
        // this method through onRequestPermissionsResult.
        if (PermissionRequestor.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_RECORD_AUDIO)) {
            return;
        }

        ttsText = "";
        mRDialog = creteeatDialog();
        mRDialog.show();
    }

    /**
     * Builds a new dialog each time and stores it in mRDialog. The domain comes from the saved
     * preference, defaulting to "poi". The sample rate is set only for the four listed values, and
     * any other stored value leaves the dialog's own default.
     */
    public RecognizerDialog creteeatDialog() {
        mRDialog = new RecognizerDialog(getActivity(), mInitListener);
        mRDialog.setListener(recognizerDialogListener);
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("SharedPreferences", Activity.MODE_PRIVATE);
        String engine = mSharedPreferences
                .getString("iat_engine", "poi");
        String rate = mSharedPreferences
                .getString("iat_rate", "rate16k");
        if (rate.equals("rate8k")) {
            mRDialog.setParameter("sample_rate", "rate8k");
        } else if (rate.equals("rate11k")) {
            mRDialog.setParameter("sample_rate", "rate11k");
        } else if (rate.equals("rate16k")) {
            mRDialog.setParameter("sample_rate", "rate16k");
        } else if (rate.equals("rate22k")) {
            mRDialog.setParameter("sample_rate", "rate22k");
        }

        mRDialog.setParameter("language", "zh_cn");
        mRDialog.setParameter("domain", engine);
        mRDialog.setParameter("ars_nme", "true");

        return mRDialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The dialog is retried only for this request code, and only when no permission was
        // denied.
        if (requestCode == REQUEST_PERMISSION_RECORD_AUDIO) {
            if (!PermissionChecker.hasDeniedPermission(grantResults)) {
                showIdDialog();
            }
        }
    }

    /**
     * Joins the first candidate word of each entry. For example,
     * {"ws":[{"cw":[{"w":"A"},{"w":"B"}]},{"cw":[{"w":"C"}]}]} gives "AC". A parse error returns
     * whatever was joined before it, which may be empty.
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
        }
        return ret.toString();
    }

    private void getMyPosition() {
        POI poi = new POI();
        GpsController gpsController = null;
        gpsController = GpsController.instance();
        // Without a controller or a location, a toast is shown and mPoiMy stays unset. The POI
        // built otherwise uses the latest location instead.
        if (gpsController == null || GpsController.instance().getLocation() == null) {
            poi = null;
            Toast.makeText(mActivity, R.string.ic_loc_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        GeoPoint gp = GpsController.instance().getLatestLocation();
        if (gp != null) {
            poi.mName = "我的位置";
            poi.setPoint(gp);
            getMyPositionAdd(poi);
        } else {
            poi = null;
        }
        if (poi == null) {
            Toast.makeText(mActivity, R.string.ic_loc_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * mPoiMy is set at once with only a name and point. The reverse-geocode reply then fills the
     * custom name and both address fields from its first result. A failed request shows data_error
     * when the network type is -1, and net_error otherwise.
     */
    private void getMyPositionAdd(POI poi) {
        mPoiMy = poi;
        if (poi.getmName().equals("我的位置")){
            RgeocodeHelper.newInstance().request(getActivity(),
                    NaviUtilTools.geoPointToLocation(poi.getPoint(), ""),
                    new RgeocodeHelper.OnRgeocodeListenner() {
                        @Override
                        public void onReqRecived(RGeoCodeResultBean data) {
                            if (data != null) {
                                mPoiMy.custom_name = data.getResult().get(0).getDesc();
                                mPoiMy.mAddr = data.getResult().get(0).getNear();
                                mPoiMy.custom_addr = data.getResult().get(0).getNear();
                            }
                        }

                        @Override
                        public void onReqError() {
                            int err = R.string.net_error;
                            if (MapStatic.getAPNType() == -1) {
                                err = R.string.data_error;
                            }
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getActivity().getString(err), Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onReqStart() {
                        }
                        @Override
                        public void onReqEnd() {
                        }
                    }
            );
        }
    }

}
