/*
 * Runs the one-box search screen: a text box with voice input, hot-word grids,
 * home/company/favorites shortcuts, and a list that shows either recent search history or history
 * mixed with network suggestions while the user types. Typed text flows from onTextChange through
 * processSuggestion into local mixing and a related-query request, whose results come back through
 * OneBoxHandler on the main looper; network hot words arrive the same way. Submitting text,
 * tapping a suggestion or hot word, or finishing voice recognition all end in startOneboxSearch.
 * That method picks the search and map centers, may switch city instead of searching, and then
 * fetches one POI by id, queries nearby stations, or runs a grouped POI search. Grouped results
 * are parked in mTempSearchBean and turned into a result page by goPoiResultView, which hands them
 * to the activity's IOnPoiShowListener; the static mIsLocal and mIsRoundSearch flags are shared
 * state set by whichever factory method ran last.
 */
package com.bridevex.birdmap.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cityinfo.CityInfoQuery;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.config.RoughAccuracyDialogConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.handlers.SafeHandler;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.bird_poi_search_by_id.BirdPoiSearchByIdRequesterBuilder;
import com.bridevex.birdmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.busroute.GetStationByNameRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.builder.poi_related_query.PoiRelatedQueryRequesterBuilder;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusStationBean;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.dataentry.location_search.PoiQueryBean;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.CheckBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.aboard_record.AboardRecordRequester;
import com.bridevex.birdmap.net.ap.requester.bird_poi_search_by_id.BirdPoiSearchByIdRequester;
import com.bridevex.birdmap.net.ap.requester.busroute.GetAroundStationRequester;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.net.ap.requester.hotword.HotwordRequester;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.net.utils.ArrayUtils;
import com.bridevex.birdmap.relation_care.RelationCareMainActivity;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.PositionSearchFragment;
import com.bridevex.birdmap.ui.RealSearchBox;
import com.bridevex.birdmap.ui.RealSearchHomeAndCompany;
import com.bridevex.birdmap.ui.adapter.HotWordsAdapter;
import com.bridevex.birdmap.ui.adapter.SearchSuggestAdapter;
import com.bridevex.birdmap.ui.bean.HotWordBean;
import com.bridevex.birdmap.ui.bean.SuggestBean;
import com.bridevex.birdmap.ui.dataentry.HotWordsDataEntry;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.RoughAccuracyDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.interfaces.IAdapterNotifier;
import com.bridevex.birdmap.ui.interfaces.IOnPoiShowListener;
import com.bridevex.birdmap.ui.util.HotWordBeanUtil;
import com.bridevex.birdmap.ui.util.ScrollItemListView;
import com.bridevex.birdmap.ui.util.SuggestBeanUtil;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.birdmap.util.BusTransUtil;
import com.bridevex.birdmap.util.SearchTextUtil;
import com.bridevex.birdmap.util.voice.VoiceInputFactory;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.dataset.dao.searchhistory.HistoryWord;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.chama.POIChaMa;
import com.bridevex.minimap.chama.PoiPageChaMa;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.searchhistory.SearchHistoryRecoder;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.CustomKeywordQueryUtil;
import com.bridevex.minimap.util.InputMethodUtil;
import com.bridevex.minimap.util.Log;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.minimap.util.SearchParamsUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Listens to the search box, to clicks in both hot-word grids, and to count changes from the
 * suggestion adapter.
 */
public class OneBoxSearchFragment extends BaseFragment implements RealSearchBox.OnSearchBoxInterActListener,
        HotWordsAdapter.OnHotWordItemClickedListener, IAdapterNotifier {

    public static final String TAG_FRAGMENT = "OneBoxSearchFragment";
    /**
     * Footer "next page" control for history; visible only while more history exists than is
     * loaded (see updateHistory).
     */
    private TextView mHistorypoi_more;
    /**
     * Footer control that clears all history after a confirmation dialog.
     */
    private TextView mHistorypoi_clear;
    /**
     * Latest network suggestions kept by notifyNetworkSuggestBeans.
     */
    private List<PoiQueryBean> mPoiQueryBeans;
    // ------------- interface impl-----------

    @Override
    public void notifyCountChanged(int count) {
        // 根据 数量变更过 历史列表可见性
        refreshHistoryListVisible(count > 0);
    }

    /**
     * Routes the search box's back action through goBack so the exit animation plays.
     */
    @Override
    public void onBack() {
        goBack();
    }

    /**
     * Voice button in the search box: opens the recognizer, asking for the record permission first
     * if needed.
     */
    @Override
    public void onSpeak() {
        showIdDialog();
    }

    /**
     * Hides the keyboard only on focus loss; gaining focus leaves the input method alone.
     */
    @Override
    public void onFoucusChanged(boolean foucus) {
        if (!foucus) {
            InputMethodUtil.hideInputMethod(getContext(), mSearchBox);
        }
    }

    /**
     * Every text change rebuilds the suggestion list.
     */
    @Override
    public void onTextChange(CharSequence s) {
        processSuggestion(s);
    }

    /**
     * The back key is consumed here and returns true after starting the animated goBack; other
     * keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("Onebxo", "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * mIsBackingAniMating is set on animation start and cleared after super.goBack, so back
     * presses during the animation are dropped.
     */
    @Override
    public void goBack() {
        // 按下返回键时先播放退出动画，动画结束后再返回
        if (mIsBackingAniMating) {
            return;
        }
        // Home/company row is hidden at once instead of animating with the lists.
        mHomeAndCompany.setAlpha(0.0f);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hotwordexitanim);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mIsBackingAniMating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Uses the outer super.goBack so this override is not re-entered. The same
                // Animation object is started on each visible view.
                OneBoxSearchFragment.super.goBack();
                mIsBackingAniMating = false;
            }
        });
        // Only views that are shown animate: the history list needs to be visible with at least
        // one child. If nothing animates, no onAnimationEnd would ever fire, so back is taken
        // immediately.
        boolean isStartAni = false;
        if ((mHistoryList.getVisibility() == View.VISIBLE) && mHistoryList.getChildCount() > 0) {
            mHistoryList.startAnimation(animation);
            isStartAni = true;
        }
        if (mWordsGroup.getVisibility() == View.VISIBLE) {
            mWordsGroup.startAnimation(animation);
            isStartAni = true;
        }
        if (!isStartAni) {
            super.goBack();
        }
    }

    // ===================================================================
    private static final String BUNDLE_KEY_DEFSTR = "OneBoxSearchFragment.defstr";
    /**
     * Argument keys read by handleArguments. Each factory fills only the keys it needs, and a
     * missing key leaves the matching field at its default.
     */
    private static final String BUNDLE_KEY_SPEAK = "OneBoxSearchFragment.Speak";
    private static final String BUNDLE_KEY_POIRESULTBEAN = "OneBoxSearchFragment.poiresultbean";
    private static final String BUNDLE_KEY_SEARCHPT = "OneBoxSearchFragment.searchpt";
    private static final String BUNDLE_KEY_ROUND_NAME = "OneBoxSearchFragment.name";
    private static final String BUNDLE_KEY_H5_SEARCH = "OneBoxSearchFragment.h5.search";

    /**
     * Message codes handled by OneBoxHandler: network suggestions, highlighted hot words, and the
     * end of a search, which dismisses the wait dialog.
     */
    private static final int MSG_SUGGEST_RECIVIED = 1;
    private static final int MSG_HOTWORD_RECIVIED = 2;
    private static final int MSG_SEARCH_FINISH = 3;
    private static final int REQUEST_PERMISSION_RECORD_AUDIO = 101; // 请求语音权限

    /**
     * Singleton obtained in onAttach and set to null in onDestroy. Runnables and dialog callbacks
     * that may run late check it for null first.
     */
    private SearchHistoryRecoder mHistorySaver = null;
    /**
     * History currently shown. updateHistory loads the first page into it, and loadNextPage
     * replaces it with the next.
     */
    private List<HistoryWord> mKeywordHistory = null;
    private boolean isHistoryUpdate = true;

    /**
     * Taken from BUNDLE_KEY_SPEAK. When true, initializeView opens the voice dialog at once.
     */
    private boolean mIsSpeakAction = false;

    /**
     * Default search text. When it is not blank, the hot-word group is hidden and the text is put
     * into the box.
     */
    private String mDefSearcStr = "";
    /**
     * Result-page state passed in by a caller. startOneboxSearch reads its round point, and
     * goPoiResultView reuses and updates it instead of creating a new bean.
     */
    private PoiResultBean mPoiResultBean = null;
    /**
     * Point given by the caller. In round search it is both the search location and the map
     * center; otherwise it is a fallback map center.
     */
    private GeoPoint mSearchPt = null;

    private RealSearchBox mSearchBox = null;

    private View mWordsGroup = null;

    private View mWordLine = null;
    /**
     * True while the box is empty. Late network suggestion callbacks check it so they show plain
     * history, not a stale mix, once the text is cleared.
     */
    private boolean isTextNull = true;
    /**
     * Filled by invalidateHotWordBeans with the highlighted ("1") words delivered through
     * MSG_HOTWORD_RECIVIED.
     */
    private GridView mGridNetwords = null;
    /**
     * Filled by setHotWord with the non-highlighted words plus an optional "更多" entry.
     */
    private GridView mGridHotWords = null;

    private RealSearchHomeAndCompany mHomeAndCompany = null;

    private HotWordsAdapter mHotwordsAdapter = null;

    /**
     * Single list used both for history and for typed suggestions. mClearHistoryFooterView is
     * added or removed as its footer.
     */
    private ScrollItemListView mHistoryList = null;
    private View mClearHistoryFooterView = null;
    /**
     * Adapter behind mHistoryList. It reports count changes back through notifyCountChanged.
     */
    private SearchSuggestAdapter mSuggestAdapter = null;

    private Rect mMapRect = null;

    /**
     * Built the first time the footer is clicked, then reused.
     */
    private CustomSimpleDialog mClearHistoryDialog = null;
    private final int REQUEST_WAITING = 1;
    /**
     * The grouped search in flight. A new search aborts the previous one, and onDestroyView aborts
     * it too.
     */
    private GroupPoiSearchRequester mGroupPoiSearchRequester = null;
    /**
     * Scratch space shared between a search's callbacks and goPoiResultView. It is created once in
     * initializeView and cleared after each result page.
     */
    private TempSearchBean mTempSearchBean;
    /**
     * Waiting dialog shared by the search paths. requestPoiByID replaces it with a new one, and
     * MSG_SEARCH_FINISH or onUIEnd dismisses it.
     */
    private CustomWaitingDialog mWaitDialog;

    private boolean mIsBackingAniMating = false;
    /**
     * Host activity, when it implements IOnPoiShowListener. Result pages are delivered through it.
     */
    private IOnPoiShowListener mShowPoiListener = null;
    /**
     * Static, so every factory call overwrites both flags for all instances. mIsLocal is passed to
     * HotwordRequester, and mIsRoundSearch selects the round-search center and request function.
     */
    private static boolean mIsLocal;
    private static boolean mIsRoundSearch;
    private String mRoundName;
    /**
     * Handler on the main looper. Network callbacks post into it, and onDestroy removes its
     * pending messages.
     */
    private OneBoxHandler mSuggestHandler = null;
    /*
     * 最近搜索历史当前已加载的页码
     */
    int historyNumber = 1;

    /**
     * Plain search page with voice off. Like every factory, it resets both static flags before
     * building.
     */
    public static OneBoxSearchFragment newInstance() {
        mIsLocal = false;
        mIsRoundSearch = false;
        OneBoxSearchFragment fragment = new OneBoxSearchFragment();

        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_KEY_SPEAK, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance() except mIsLocal is true, which changes the hot-word request.
     */
    public static OneBoxSearchFragment newLocalInstance() {
        mIsLocal = true;
        mIsRoundSearch = false;
        OneBoxSearchFragment fragment = new OneBoxSearchFragment();

        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_KEY_SPEAK, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Supplies a search point, which startOneboxSearch uses as a fallback map center.
     */
    public static OneBoxSearchFragment newInstance(GeoPoint searchpt) {
        mIsLocal = false;
        mIsRoundSearch = false;
        OneBoxSearchFragment fragment = new OneBoxSearchFragment();

        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_SEARCHPT, searchpt);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only factory that turns on round search. The point fixes both search location and map
     * center, and roundName is copied onto result beans as the around name.
     */
    public static OneBoxSearchFragment newRoundSearchInstance(GeoPoint searchpt, String roundName) {
        mIsLocal = false;
        mIsRoundSearch = true;
        OneBoxSearchFragment fragment = new OneBoxSearchFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_ROUND_NAME, roundName);
        args.putSerializable(BUNDLE_KEY_SEARCHPT, searchpt);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pre-fills the box with defStr (which also hides hot words) and supplies a fallback map
     * center.
     */
    public static OneBoxSearchFragment newInstance(String defStr, GeoPoint searchpt) {
        mIsLocal = false;
        mIsRoundSearch = false;
        OneBoxSearchFragment fragment = new OneBoxSearchFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_DEFSTR, defStr);
        args.putSerializable(BUNDLE_KEY_SEARCHPT, searchpt);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pre-fills the box with defStr, which hides the hot-word group.
     */
    public static OneBoxSearchFragment newInstance(String defStr) {
        mIsLocal = false;
        mIsRoundSearch = false;
        OneBoxSearchFragment fragment = new OneBoxSearchFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_DEFSTR, defStr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When isSpeak is true, the voice dialog opens as soon as the view is built.
     */
    public static OneBoxSearchFragment newInstance(boolean isSpeak) {
        mIsLocal = false;
        mIsRoundSearch = false;
        OneBoxSearchFragment fragment = new OneBoxSearchFragment();

        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_KEY_SPEAK, isSpeak);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With a null bean no arguments are set at all, and handleArguments then does nothing.
     */
    public static OneBoxSearchFragment newInstance(PoiResultBean poiResultBean) {
        mIsLocal = false;
        mIsRoundSearch = false;
        OneBoxSearchFragment fragment = new OneBoxSearchFragment();

        if (poiResultBean != null) {
            Bundle args = new Bundle();
            args.putParcelable(BUNDLE_KEY_POIRESULTBEAN, poiResultBean);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Pre-fills text and reuses the given result bean, whose round point can steer the search
     * centers.
     */
    public static OneBoxSearchFragment newInstance(String defStr, PoiResultBean poiResultBean) {
        mIsLocal = false;
        mIsRoundSearch = false;
        OneBoxSearchFragment fragment = new OneBoxSearchFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_DEFSTR, defStr);
        if (poiResultBean != null) {
            args.putParcelable(BUNDLE_KEY_POIRESULTBEAN, poiResultBean);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the H5 keyword. handleArguments starts a search for it while the view is being
     * initialized.
     */
    public static OneBoxSearchFragment newInstance(String h5Search, boolean isSpeak) {
        mIsLocal = false;
        mIsRoundSearch = false;
        OneBoxSearchFragment fragment = new OneBoxSearchFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_H5_SEARCH, h5Search);
        fragment.setArguments(args);
        return fragment;
    }

    public OneBoxSearchFragment() {

    }

    /**
     * Creates the handler, then asks for city info around the map center saved in settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSuggestHandler = new OneBoxHandler(Looper.getMainLooper(), this);
        // Both coordinates are stored as strings. The default "" makes Float.valueOf throw, which
        // sends control to the fallback below.
        String centerLatitude = AutoNaviSettingConfig.instance().getString("map_center_latitude",
                "");

        String centerLongitude = AutoNaviSettingConfig.instance().getString("map_center_longitude",
                "");
        try {
            SwitchedCurrentCityHelp.getInstance().requestSwitchCityInfo(
                    SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_ONEBOX_SUGGEST,
                    new LatLng(Float.valueOf(centerLatitude), Float.valueOf(centerLongitude)));
        } catch (Exception e) {
            // Any parse failure falls back to this fixed coordinate, so the city request is always
            // made.
            SwitchedCurrentCityHelp.getInstance().requestSwitchCityInfo(
                    SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_ONEBOX_SUGGEST, new LatLng(39.90d, 116.40d));
        }
    }

    /**
     * Reports the page event through ChaMaUtil and captures the history recorder and result
     * listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ChaMaUtil.instance().monEvent(activity, "OBSC", "搜索页面", "", "", "", "", "", "");
        mHistorySaver = SearchHistoryRecoder.getInstance();
        // mShowPoiListener stays null when the host does not implement the interface.
        if (activity instanceof IOnPoiShowListener) {
            mShowPoiListener = ((IOnPoiShowListener) activity);
        }
    }

    /**
     * Dismisses the voice dialog, drops pending handler messages, and unhooks the search box so
     * late callbacks do not reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
            mVoiceDialog.dismiss();
        }

        if (mSuggestHandler != null) {
            mSuggestHandler.removeCallbacksAndMessages(null);
        }
        mHistorySaver = null;
        if (mSearchBox != null) {
            mSearchBox.setOnSearchBoxInterActListener(null);
        }
    }

    /**
     * Home/company may have been set on another screen, so the row is refreshed on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mHomeAndCompany != null) {
            mHomeAndCompany.onHomeAndCompanySet(getActivity());
        }

    }

    /**
     * Order matters: the footer is built before initHistoryList, because updateHistory changes its
     * children, and handleArguments runs before the hot-word and voice steps that read its fields.
     */
    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        mClearHistoryFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.clearhistory_footer_view, null);
        mHistorypoi_more = (TextView) mClearHistoryFooterView.findViewById(R.id.history_next_page);
        mHistorypoi_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNextPage();
            }
        });
        mHistorypoi_clear = (TextView) mClearHistoryFooterView.findViewById(R.id.txt_clear);
        mHistorypoi_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog clears history and reloads the list through loadHistoryToList. The
                // dialog on the whole footer (initHistoryList) instead clears and empties the
                // list.
                CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.tel_title, R.string.naviclear_history,
                        R.string.cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mHistorySaver.clearHistory();
                                isHistoryUpdate = true;
                                loadHistoryToList();

                            }
                        }).show();
            }
        });
        // Footer "search more" button. It is shown only by notifySuggestBeans(beans, true), and it
        // searches the last typed text.
        mSearchMoreBtn = (TextView) mClearHistoryFooterView.findViewById(R.id.txt_search);
        mSearchMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchMore();
            }
        });
        mSearchBox = (RealSearchBox) view.findViewById(R.id.oneboxsearch);
        mGridHotWords = (GridView) view.findViewById(R.id.listhotwords);

        mHomeAndCompany = (RealSearchHomeAndCompany) view.findViewById(R.id.home_and_company_view);
        // Clicks on home, company and favorites go to onHomeAndCompanyClickedListener.
        mHomeAndCompany.onHomeAndCompanyClickedListener = onHomeAndCompanyClickedListener;
        mHistoryList = (ScrollItemListView) view.findViewById(R.id.historylist);
        mGridNetwords = (GridView) view.findViewById(R.id.listnetwords);

        mWordsGroup = view.findViewById(R.id.wordwrapper);
        mWordLine = view.findViewById(R.id.word_line);
        mTempSearchBean = new TempSearchBean();

        mVoiceView = view.findViewById(R.id.keyboard_voice);
        mVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSpeak();
            }
        });
        // A tap on the root view, outside the content, leaves the page the same way as back.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // An H5 keyword found here starts a search immediately, before the search box listener is
        // attached.
        handleArguments(getArguments());

        // Opens the voice dialog immediately when the factory asked for it.
        if (mIsSpeakAction) {
            showIdDialog();
        }
        initHotWordView();

        initHistoryList();

        // Focuses the search box as soon as the view is built.
        focusSearchBox();

        mSearchBox.setSearchText(mDefSearcStr);
        // Attached last, after the default text has been written into the box.
        mSearchBox.setOnSearchBoxInterActListener(this);
    }

    private TextView mSearchMoreBtn;

    /**
     * Searches hotword, the last text seen by processSuggestion, using it as both keyword and
     * title.
     */
    private void searchMore() {
        // isRoundSearchChaMa returns false, so the SBC event is the one reported.
        if (isRoundSearchChaMa()) {
            ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
        } else {
            ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
        }
        UserTrack.getInstance().searchTrack(hotword, 0, hotword, 0, "", "", "");
        startOneboxSearch(hotword, hotword, false);
        mSearchBox.focusMe(false);
    }

    /**
     * Runs on the list's queue. The page number goes up by one, and the returned list replaces
     * mKeywordHistory. When its size reaches count(), "more" is hidden: for example, with 25
     * entries, a 20-entry result keeps it and a 25-entry result hides it.
     */
    private void loadNextPage() {
        mHistoryList.post(new Runnable() {
            @Override
            public void run() {
                if (mHistorySaver != null) {
                    historyNumber = historyNumber + 1;
                    mKeywordHistory = mHistorySaver.getNextPage(historyNumber);
                    // 已加载全部历史时隐藏“更多”
                    if (mKeywordHistory.size() == mHistorySaver.count()) {
                        mClearHistoryFooterView.findViewById(R.id.line).setVisibility(View.GONE);
                        mHistorypoi_more.setVisibility(View.GONE);
                    }
                }

                SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory);
                SuggestBean[] suggestBean = SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory);
                // Shows the loaded history. Footer handling follows notifySuggestBeans' history
                // check.
                notifySuggestBeans(suggestBean);
            }
        });
    }

    /**
     * Codes 201 and 202 are the target requests set by onHomeClicked and onCompanyClick. data must
     * carry a "POI" extra, which is saved as home or company before the row is refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 201:
                POI home = (POI) data.getSerializableExtra("POI");
                BaseActivity.SetMyHome(getActivity(), home);
                mHomeAndCompany.onHomeAndCompanySet(getActivity());
                break;
            case 202:
                POI company = (POI) data.getSerializableExtra("POI");
                BaseActivity.SetMyCompany(getActivity(), company);
                mHomeAndCompany.onHomeAndCompanySet(getActivity());
                break;
        }

    }

    /**
     * Hot words are requested on every start, and the host map zooms to 17; the host must be a
     * MapActivity for the cast.
     */
    @Override
    public void onStart() {
        super.onStart();
        startNetHotWordRequet();
        MapActivity instance = ((MapActivity) getActivity());
        instance.getMap().animateCamera(CameraUpdateFactory.zoomTo(17));
    }

    /**
     * Hides the keyboard whenever the page stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        InputMethodUtil.hideInputMethod(getContext(), mSearchBox);
    }

    /**
     * Fills the list with history as soon as the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadHistoryToList();
    }

    /**
     * Aborts a running grouped search before the views go away, so its callbacks do not update a
     * dead UI.
     */
    @Override
    public void onDestroyView() {
        if (mGroupPoiSearchRequester != null && !mGroupPoiSearchRequester.isAborted()) {
            mGroupPoiSearchRequester.abort();
        }
        super.onDestroyView();
    }

    // ------------ for RealSearchBox.SearchBoxListener-------------
    //用户点击搜索按钮
    @Override
    public void onSearch(Editable text) {
        // Submits the box text as both keyword and title through the 3-argument search, which
        // saves history and allows city switching.
        if (isRoundSearchChaMa()) {
            ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
        } else {
            ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
        }
        // Logs the submitted text through UserTrack as both the query and the word.
        UserTrack.getInstance().searchTrack(text.toString(), 0, text.toString(), 0, "", "", "");
        startOneboxSearch(text.toString(), text.toString(), false);
        mSearchBox.focusMe(false);

    }

    /**
     * Searches an H5-supplied name without the ChaMaUtil event, then drops focus from the box.
     */
    public void queryH5BirdName(String birdName){
        UserTrack.getInstance().searchTrack(birdName,0,birdName,0,"","","");
        startOneboxSearch(birdName,birdName,false);
        mSearchBox.focusMe(false);
    }

    /**
     * Treats the window as having a keyboard when the hidden height exceeds a fifth of the screen.
     * Example: screen 1920, visible bottom 1100 gives 820 > 384, so the voice button shows just
     * above the keyboard; it hides again when the gap shrinks.
     */
    @Override
    public void onKeyBoardChange() {
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;
        if (Math.abs(keypadHeight) > screenHeight / 5) {
            if (mVoiceView.getVisibility() == View.GONE) {
                mVoiceView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVoiceView.getLayoutParams();
                // Places the button 50dp above the visible bottom, corrected by the status bar
                // height.
                layoutParams.topMargin = r.bottom - ResUtil.dipToPixel(getActivity(), 50)
                                - getStatusHeight(getActivity());
                mVoiceView.setLayoutParams(layoutParams);
            }
        } else {
            if (mVoiceView.getVisibility() == View.VISIBLE) {
                mVoiceView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reads the status bar height through reflection on the platform's internal dimen class. Any
     * failure is caught and -1 is returned, so the caller's margin grows by one pixel.
     */
    private int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    // =====================================================

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reopens the voice dialog only when no requested permission was denied.
        if (requestCode == REQUEST_PERMISSION_RECORD_AUDIO) {
            if (!PermissionChecker.hasDeniedPermission(grantResults)) {
                showIdDialog();
            }
        }
    }

    /**
     * Copies each present argument into its field. A null bundle leaves every default in place.
     */
    private void handleArguments(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(BUNDLE_KEY_DEFSTR)) {
                mDefSearcStr = bundle.getString(BUNDLE_KEY_DEFSTR);
            }
            if (bundle.containsKey(BUNDLE_KEY_SPEAK)) {
                mIsSpeakAction = bundle.getBoolean(BUNDLE_KEY_SPEAK);
            }
            if (bundle.containsKey(BUNDLE_KEY_POIRESULTBEAN)) {
                mPoiResultBean = (PoiResultBean) bundle.getParcelable(BUNDLE_KEY_POIRESULTBEAN);
            }
            if (bundle.containsKey(BUNDLE_KEY_SEARCHPT)) {
                mSearchPt = (GeoPoint) bundle.getSerializable(BUNDLE_KEY_SEARCHPT);
            }
            if (bundle.containsKey(BUNDLE_KEY_ROUND_NAME)) {
                mRoundName = bundle.getString(BUNDLE_KEY_ROUND_NAME);
            }
            // Starts the H5 search right away, while arguments are being read.
            if (bundle.containsKey(BUNDLE_KEY_H5_SEARCH)) {
                queryH5BirdName(bundle.getString(BUNDLE_KEY_H5_SEARCH));
            }
        }
    }

    private void showIdDialog() {
        // 没有录音权限时先发起权限请求，授权后在 onRequestPermissionsResult 中再次打开
        if (!PermissionRequestor.requestPermissionsIfNeeded(this, new String[]{"android.permission.RECORD_AUDIO"},
                REQUEST_PERMISSION_RECORD_AUDIO)) {
            // Cleared so text from an earlier recognition is not prefixed to the new result.
            ttsText = "";
            mVoiceDialog = createIatDialog();
            mVoiceDialog.show();
        }
    }

    /**
     * Gives the search box focus as the view is set up.
     */
    private void focusSearchBox() {
        mSearchBox.focusMe(true);
    }

    /**
     * With default text, the hot-word group is hidden and reset to full alpha. Otherwise the group
     * fades in, and its alpha is set to 1 as the animation starts.
     */
    private void initHotWordView() {
        if (!StringUtils.isBlank(mDefSearcStr)) {
            mWordsGroup.setVisibility(View.GONE);
            mWordsGroup.setAlpha(1.0f);

            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hotwordtransanim);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mWordsGroup.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        mWordsGroup.startAnimation(animation);
    }

    /**
     * A null or empty array leaves the grid as it was. The adapter is built with 4 as its second
     * argument, and clicks come back to onItemClicked.
     */
    private void setHotWord(HotWordBean[] data) {
        if (data != null && data.length > 0) {
            mHotwordsAdapter = new HotWordsAdapter(data, 4);
            mGridHotWords.setVisibility(View.VISIBLE);
            mGridHotWords.setAdapter(mHotwordsAdapter);
            mHotwordsAdapter.setHotWordItemClickedListener(this);
        }
    }

    /**
     * Wires the suggestion list: the footer clear-all dialog, the adapter, touch and click
     * handling, delete and navigate actions, then the first history load with its entry animation.
     */
    private void initHistoryList() {
        // Tapping the footer outside its buttons asks to clear all history, then refreshes and
        // empties the list.
        mClearHistoryFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClearHistoryDialog == null) {
                    mClearHistoryDialog = CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.dialog_tip,
                            R.string.clean_all_history, R.string.cancel, R.string.sure, null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (mHistorySaver != null) {
                                        mHistorySaver.clearHistory();
                                    }
                                    updateHistory();
                                    notifySuggestBeans(null);
                                }
                            });
                }
                mClearHistoryDialog.show();
            }
        });
        mSuggestAdapter = new SearchSuggestAdapter();
        mSuggestAdapter.setAdapterNotifier(this);
        // 显示导航图标
        mSuggestAdapter.setNaviImageVisible(true);
        mHistoryList.setAdapter(mSuggestAdapter);
        // Touching the list drops focus from the box, which hides the keyboard through
        // onFoucusChanged. It returns false so scrolling and clicks still happen.
        mHistoryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSearchBox.focusMe(false);
                return false;
            }
        });
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //----历史搜索item点击-
                SearchSuggestAdapter.SearchHistoryViewHolder holder = (SearchSuggestAdapter.SearchHistoryViewHolder) view
                        .getTag();
                // Rows without a view holder tag, such as the footer, are ignored.
                if (holder == null) {
                    return;
                }
                SuggestBean suggestBean = holder.getDataSet();
                if (suggestBean == null) {
                    return;
                }
                SuggestBean.WORD_TYPE word_type = suggestBean.getWordType();

                // Network word: searched with its own city code and location point, so the
                // 8-argument overload saves it to history and allows city switching.
                if (word_type.equals(SuggestBean.WORD_TYPE.webword)) {
                    ChaMaUtil.instance().monEvent(getActivity(), "AWSC", "联想词", "", "", "", "", "", "");
                    UserTrack.getInstance().searchTrack(mSearchBox.getSearchText().toString(), 1, suggestBean.getWord(), 0, "", "", "");

                    startOneboxSearch("", suggestBean.getWord(), suggestBean.getWord(), suggestBean.getCityCode(), null, suggestBean.getLocationPt(), false, true);
                } else if (word_type.equals(SuggestBean.WORD_TYPE.webpoi) || SuggestBean.WORD_TYPE.history_poi.equals(word_type)) {
                    ChaMaUtil.instance().monEvent(getActivity(), "AWSC", "联想词", "", "", "", "", "", "");
                    UserTrack.getInstance().searchTrack(suggestBean.getPoiID(), 1, suggestBean.getWord(), 0, "", "", "");
                    mHistorySaver.saveWord(suggestBean);
                    startOneboxSearch(suggestBean.getPoiID(), suggestBean.getWord(), suggestBean.getWord(), suggestBean.getCityCode(), null, null, false, false, false);
                } else {
                    if (isRoundSearchChaMa()) {
                        ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
                    } else {
                        ChaMaUtil.instance().monEvent(getActivity(), "SBC", "\u4e00\u7b50\u641c", "", "", "", "", "", "");
                    }
                    // Plain history word: searched again as both keyword and title.
                    startOneboxSearch(suggestBean.getWord(), suggestBean.getWord(), false);

                }

            }
        });
        // Deletes the word from the recorder and redraws the list.
        mSuggestAdapter.setOnDelteListener(new SearchSuggestAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position, SuggestBean suggestBean) {
                SearchHistoryRecoder.getInstance().delWord(suggestBean);
                if (mSuggestAdapter != null) {
                    mSuggestAdapter.notifyDataSetChanged();
                }
            }
        });

        // 点击导航图标进入路线规划
        mSuggestAdapter.setOnSuggestBeanLoadNaviListener(new SearchSuggestAdapter.OnSuggestBeanLoadNaviListener() {
            @Override
            public void loadToNavi(POI poiBean) {

                // Navigation goes on only when AboardOrderManager.checkIsOrder accepts the POI's
                // coordinates; otherwise nothing happens here.
                if (!AboardOrderManager.instance().checkIsOrder(getActivity(), poiBean.getLatitude(), poiBean.getLongitude())) {
                    return;
                }
                goFragment(RoutePlanFragment.newInstance(poiBean), "RoutePlan", "RoutePlan");

            }
        });
        // Loads history first so the checks below see the current list.
        updateHistory();

        // With history, the list fades in and the home/company row appears when the animation
        // ends. Without history, the row is shown at once.
        if (mKeywordHistory != null && mKeywordHistory.size() > 0) {
            Animation histoy_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hotwordtransanim);
            histoy_animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mHistoryList.setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHomeAndCompany.setAlpha(1.0f);
                }
            });
            mHistoryList.startAnimation(histoy_animation);
            loadHistoryToList();
        } else {
            mHomeAndCompany.setAlpha(1.0f);
        }

    }

    /**
     * Posted to the UI thread. It reloads the first history page, shows it, and then requests
     * network suggestions for whatever text is in the box.
     */
    private void loadHistoryToList() {
        postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
                updateHistory();
                SuggestBean[] beans = SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory);
                notifySuggestBeans(beans);
                startSuggestNetWork(mSearchBox.getSearchText().toString());
            }
        });

    }

    /**
     * Loads the first history page and sets the footer. "More" and its divider show only when
     * fewer than count() entries are loaded, for example 10 of 25; clear is shown and search-more
     * hidden.
     */
    private void updateHistory() {
        if (mHistorySaver == null) {
            return;
        }
        mKeywordHistory = mHistorySaver.getWords();
        if (mKeywordHistory.size() == mHistorySaver.count()) {
            mClearHistoryFooterView.findViewById(R.id.line).setVisibility(View.GONE);
            mHistorypoi_more.setVisibility(View.GONE);
        } else {
            mClearHistoryFooterView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            mHistorypoi_more.setVisibility(View.VISIBLE);
        }
        mHistorypoi_clear.setVisibility(View.VISIBLE);
        mSearchMoreBtn.setVisibility(View.GONE);
        isHistoryUpdate = false;
        // Page counter returns to 1, so the next loadNextPage asks for page 2.
        historyNumber = 1;
    }

    /**
     * Returns the fixed word table from HotWordsDataEntry.
     */
    private HotWordBean[] getLocalHotWords() {

        return HotWordsDataEntry.HOTWORDS;
    }

    /**
     * Splits words by highlight: "1" goes to the first array, capped at 4, and all others to the
     * second, capped at 3. Example: 6 highlighted and 5 others give 4 and 3, and the second array
     * then gets a "更多" entry, making 4.
     */
    private List<HotWordBean[]> separateBean(HotWordBean[] originBeans) {
        List<HotWordBean> listHotword = new ArrayList<HotWordBean>();
        List<HotWordBean> listNetword = new ArrayList<HotWordBean>();
        for (int i = 0; i < originBeans.length; i++) {
            HotWordBean hotBean = originBeans[i];
            if (hotBean.getHighlight().equals("1")) {
                listHotword.add(hotBean);
            } else {
                listNetword.add(hotBean);
            }
        }
        if (listHotword.size() > 4) {
            listHotword = listHotword.subList(0, 4);
        }
        if (listNetword.size() > 3) {
            listNetword = listNetword.subList(0, 3);
        }
        // "更多" is appended only when the second list reached 3. onItemClicked opens
        // MoreCategoryFragment for it.
        if (listNetword.size() >= 3) {
            listNetword.add(new HotWordBean("更多","更多"));
        }
        HotWordBean[] hotWordBeens = listHotword.toArray(new HotWordBean[listHotword.size()]);

        HotWordBean[] netWordBeens = listNetword.toArray(new HotWordBean[listNetword.size()]);


        List<HotWordBean[]> dividedHotWordBeans = new ArrayList<HotWordBean[]>();

        dividedHotWordBeans.add(hotWordBeens);
        dividedHotWordBeans.add(netWordBeens);

        return dividedHotWordBeans;

    }

    /**
     * Requests hot words using the latest GPS location, the map center and mIsLocal. Errors are
     * ignored.
     */
    private void startNetHotWordRequet() {
        HotwordRequester hotwordRequester = new HotwordRequester(getActivity(), // context
                GpsController.instance().getLatestLocation(), // 原始定位
                MapViewConfig.getMapCenter(),
                mIsLocal);
        hotwordRequester.request(new HttpTaskAp.ApListener<HotWordBean[]>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onError(Exception e, int errorCode) {
            }

            @Override
            public void onFinished(HttpResponseAp<HotWordBean[]> responseAp) {

                if (responseAp == null) {
                    return;
                }
                HotWordBean[] result = responseAp.getInput();
                if (result != null) {
                    // Index 1, the non-highlighted words, goes straight to mGridHotWords. Index 0,
                    // the highlighted words, is posted to the handler, which passes it to
                    // invalidateHotWordBeans.
                    setHotWord(separateBean(result).get(1)); //取热词
                    HotWordBean[] netWordBeens = separateBean(result).get(0);   //取网络词
                    if (netWordBeens != null && netWordBeens.length > 0) {
                        mSuggestHandler.obtainMessage(MSG_HOTWORD_RECIVIED, netWordBeens).sendToTarget();  //如果网络词不为空，则添加
                    }
                }
            }

        }, Looper.getMainLooper());
    }


    /**
     * Merges any number of arrays through HotWordBeanUtil and shows them in mGridNetwords. An
     * empty merge leaves the grid unchanged.
     */
    public void invalidateHotWordBeans(HotWordBean[]... hotWordArgs) {
        HotWordBean[] data = HotWordBeanUtil.mergeHotWordBeans(hotWordArgs);
        if (data != null && data.length > 0) {
            HotWordsAdapter hotwordsAdapter = new HotWordsAdapter(data, 4);
            mGridNetwords.setVisibility(View.VISIBLE);
            mGridNetwords.setAdapter(hotwordsAdapter);
            hotwordsAdapter.setHotWordItemClickedListener(this);
        }
    }

    /**
     * Net words are logged, then dispatched by net type: web page, internal page, special-topic
     * search, or keyword search. Other words search directly, except "更多", which opens the
     * category page.
     */
    @Override
    public void onItemClicked(View view, List<HotWordBean> datas, int position) {
        if (datas == null) {
            return;
        }
        HotWordBean bean = datas.get(position);
        if (bean == null) {
            return;
        }
        HotWordBean.HOT_WORD_FROM_TYPE netType = bean.getWordType();
        if (netType.equals(HotWordBean.HOT_WORD_FROM_TYPE.netword)) {   //网络词

            // Four specific keywords each send their own click log before dispatch; other keywords
            // skip logging.
            switch (bean.getKeyword()) {
                case "实时公交":
                    LogUpdateManager.sendRealTimeBusClickLog(getContext(),1);
                    break;
                case "景点导游":
                    LogUpdateManager.sendScenicAreaClickLog(getContext(),1);
                    break;
                case "免费洗车":
                    LogUpdateManager.sendAssistantClickLog(getContext(),1);
                    break;
                case "实时停车位":
                    LogUpdateManager.sendRealTimeParkClickLog(getContext(),1);
                    break;
            }

            ChaMaUtil.instance().monEvent(getActivity(), "HWSC", "热词", "", "", "", "", "", "");
            ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");

            HotWordBean.HOT_WORD_NET_TYPE netNetType = bean.getWordNetType();
            // Link-type words open their URL in PoiWebFragment. A blank URL does nothing.
            if (netNetType.equals(HotWordBean.HOT_WORD_NET_TYPE.innerthirddirect)
                    || netNetType.equals(HotWordBean.HOT_WORD_NET_TYPE.otherad)) {

                String url = bean.getURL();
                if (StringUtils.isBlank(url)) {
                    return;
                }
                goFragment(PoiWebFragment.newInstance(url, "", "no"), "PoiWebFragment.tag",
                        "PoiWebFragment.tag");

            } else if (netNetType.equals(HotWordBean.HOT_WORD_NET_TYPE.innerdirect)) {  //内部直达
                // Internal-link words act only on "亲情关爱", which leads to goRelationCarePage.
                String hotword = bean.getHotword();
                if(hotword.equals("亲情关爱")){
                    goRelationCarePage();
                }
            } else if (netNetType.equals(HotWordBean.HOT_WORD_NET_TYPE.searchspecialtype)) { //专题搜索
                // Special-topic words use the keyword, or the hotword when the keyword is empty,
                // as the custom search term.
                UserTrack.getInstance().searchTrack(bean.getKeyword(), 2, bean.getKeyword(), 0, bean.getCustom(), "", "");
                String hotword = bean.getKeyword();
                if(TextUtils.isEmpty(hotword)){
                    hotword = bean.getHotword();
                }
                startCustomSearch(hotword, bean.getHotword(), bean.getCustom(), null, false);
            } else {
                UserTrack.getInstance().searchTrack(bean.getKeyword(), 2, bean.getKeyword(), 0, "", "", "");
                startOneboxSearch(bean.getKeyword(), bean.getHotword(), false);
            }

        } else {
            // Non-net words other than "更多" run a normal search with the hot word as title.
            if (!bean.getKeyword().toString().equals("更多")) {
                if (isRoundSearchChaMa()) {
                    ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
                } else {
                    ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
                }
                UserTrack.getInstance().searchTrack(bean.getKeyword(), 0, bean.getKeyword(), 0, "", "", "");
                startOneboxSearch(bean.getKeyword(), bean.getHotword(), false);
            }else {
                goFragment(MoreCategoryFragment.newInstance(true), "MoreCategoryFragment",
                        "MoreCategoryFragment", 2);
            }


        }
    }

    private RoughAccuracyDialog mRoughAccuracyDialog;

    /**
     * Does nothing unless logged in. Otherwise it records the entry and asks the server whether
     * the business is available before opening the relation-care page.
     */
    private void goRelationCarePage() {
        if (!CMLoginManager.instance().isLogin()) {
            return;
        }

        // Prompt built once. Its checkbox stores the choice in RoughAccuracyDialogConfig, and its
        // positive button opens the page.
        if (mRoughAccuracyDialog == null) {
                    mRoughAccuracyDialog = new RoughAccuracyDialog.Builder(getActivity())
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    RoughAccuracyDialogConfig.getInstance().setConfig(isChecked);
                                }
                            }).setPositiveButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    RelationCareMainActivity.openMe(getContext(),null);

                                    dialog.dismiss();
                                }
                            }).create();
                }

        LogUpdateManager.relationCareRecord(getActivity(),8);
        //校验是否可以跳转到亲情关爱
        RelationCareService.checkBusiness(getActivity()).request(new RelationCareListener<Activity, CheckBean>(getActivity()) {

                    @Override
                    public void onUIFinished(HttpResponseAp<CheckBean> responseAp) {
                        // Only an error code of 0 is handled. When status is true, the page opens
                        // directly if the stored choice is already true, otherwise the prompt is
                        // shown. When src is "0", a one-button notice is shown.
                        if (responseAp.getErrorCode() == 0) {
                            CheckBean checkBean = responseAp.getInput();
                            if (checkBean != null && checkBean.isStatus() == true) {
                                if (!RoughAccuracyDialogConfig.getInstance().getConfig().booleanValue()) {
                                    mRoughAccuracyDialog.show();
                                } else {
                                    RelationCareMainActivity.openMe(getActivity(), null);
                                }
                            } else if (checkBean != null && checkBean.getSrc().equals("0")) {
                                CustomSimpleDialog dialog = CmccDialogBuilder.buildSimpleDialogWithOneButton(getActivity(),
                                        "用户您好！", "您账号所在归属地暂时未开展亲情关爱业务，我们正在努力开展中...", "我知道了",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                dialog.show();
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
     * Overload that saves the text to history (isHistory true) and leaves isBird off.
     */
    private void startOneboxSearch(String id, String text, String title, String cityCode, GeoPoint searchPt,
            GeoPoint centPt, boolean forceGoList, boolean isMainlandAndHK) {
        startOneboxSearch(id, text, title, cityCode, searchPt, centPt, forceGoList, true, isMainlandAndHK, false);
    }

    /**
     * Overload that skips history saving and passes isBird through.
     */
    private void startOneboxSearch(String id, String text, String title, String cityCode, GeoPoint searchPt,
            GeoPoint centPt, boolean forceGoList, boolean isMainlandAndHK, boolean isBird) {
        startOneboxSearch(id, text, title, cityCode, searchPt, centPt, forceGoList, false, isMainlandAndHK, isBird);
    }

    /**
     * Full search path. It validates the text, optionally saves history, may switch city instead
     * of searching, picks the search location and map center, then runs one of three requests: a
     * single POI by id, nearby stations, or a grouped search.
     */
    private void startOneboxSearch(String id, String text, String title, String cityCode, GeoPoint searchPt,
            GeoPoint centPt, boolean forceGoList, boolean isHistory, boolean isMainlandAndHK,boolean isBird) {
        // Stops unless SearchTextUtil reports the text as usable.
        if (SearchTextUtil.TEXT_ERROR_AVA != SearchTextUtil.isSearchTextAvailable(getActivity(), text)) {
            return;
        }
        if (isHistory) {
            mHistorySaver.saveWord(text);
        }
        // A keyword naming a known city switches to that city and returns home instead of
        // searching. It applies only when isMainlandAndHK is true and the city has map data or its
        // name matches the text exactly.
        City city = CityInfoQuery.getInstance().queryByCityName(text, false);
        CoordinateConverter converter = new CoordinateConverter(getContext());
        if (isMainlandAndHK && (city != null && (CoordinateConverter.isAMapDataAvailable(city.getLatitude(), city.getLongitude())
                || city.getCity().equals(text)))) {

            // The city is set with FROM_MANUAL_CHOOSE before goBackHome and set again with
            // FROM_SERACH_POS after it.
            SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(city,
                    SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE);
            mSearchBox.focusMe(false);
            goBackHome();
            SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(city,
                    SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_SERACH_POS);
            return;
        }
        isHistoryUpdate = true;
        // Only one grouped search runs at a time; any earlier one is aborted.
        if (mGroupPoiSearchRequester != null) {
            mGroupPoiSearchRequester.abort();
        }

        // A round point of (0,0) in the passed result bean counts as unset.
        GeoPoint roundPoint = null;
        if (mPoiResultBean != null) {
            GeoPoint tempPoint = mPoiResultBean.getRoundPoint();
            if (tempPoint != null && (tempPoint.x != 0 || tempPoint.y != 0)) {
                roundPoint = tempPoint;
            }
        }
        // 构建查询条件
        // 获取搜索的 中心点（poi列表的搜索中心点，不是地图上的地理中心点）
        GeoPoint mSearchLocation = null;
        // Search location priority: the round-search point, then the explicit searchPt, then the
        // bean's round point, then the latest GPS location.
        if (mIsRoundSearch) {
            mSearchLocation = mSearchPt;
        } else if (searchPt == null) {
            if (roundPoint != null) {
                mSearchLocation = roundPoint;
            } else {
                mSearchLocation = GpsController.instance().getLatestLocation();
            }
        } else {
            mSearchLocation = searchPt;
        }

        // 获取 查询的 地图 地理中心点
        GeoPoint mapCenter = null;
        // Map center priority: the round-search point, then a non-zero centPt, then the bean's
        // round point, then mSearchPt, then the map center from config. A centPt of (0,0) counts
        // as missing.
        if (mIsRoundSearch) {
            mapCenter = mSearchPt;
        } else if (centPt == null || (centPt.y == 0 && centPt.x == 0)) {
            if (roundPoint != null) {
                mapCenter = roundPoint;
            } else if (mSearchPt != null) {
                mapCenter = mSearchPt;
            } else {
                mapCenter = MapViewConfig.getMapCenter();
            }
        } else {
            mapCenter = centPt;
        }
        if (mapCenter != null) {
            // The center's x/y are converted with PixelsToLatLong before the coverage check. A
            // center outside coverage is recorded through AboardRecordRequester.
            CDPoint cdPoint = VirtualEarthProjection.PixelsToLatLong(mapCenter.x, mapCenter.y, 20);
            LatLng latLng = new LatLng(cdPoint.y, cdPoint.x);
            // 是否在研发数据范围内
            boolean isAmpData = CoordinateConverter.isAMapDataAvailable(latLng.latitude, latLng.longitude);
            if (!isAmpData) {
                // 如果不在研发数据范围内则记录查询的中心点
                AboardRecordRequester.aboardRecordKeywordsearch(getActivity(), latLng.latitude,
                        latLng.longitude);
            }
        }

        // If no search location was found, the map center is used instead.
        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(getContext()).setCitycode(cityCode)
                .setKeyword(text).setLocation(mSearchLocation == null ? mapCenter : mSearchLocation)
                .setCitysuggestion(isMainlandAndHK);
        builder.setBird(isBird);
        // When city suggestion is off, the center point becomes the center of the city for
        // cityCode, falling back to the map center when that city is unknown.
        if (!isMainlandAndHK) {
            // 将center_lat, center_lon设为cityCode对应的城市中心点经纬度
            City currCity = CityInfoQuery.getInstance().queryByCityCode(cityCode);
            if (currCity != null) {
                builder.setCenterPoint(new LatLng(currCity.getLatitude(), currCity.getLongitude()));
            } else {
                builder.setCenterPoint(mapCenter);
            }
        } else {
            builder.setCenterPoint(mapCenter);
        }

        // "-1" comes from onCitySelected and means no id, so the keyword search below runs.
        if (id.equals("-1")) {
            id = "";
        }
        // A real id skips the keyword search and fetches that single POI; the builder made above
        // goes unused in this case.
        if (!StringUtils.isBlank(id)) {
            requestPoiByID(id);
            return;
        }

        // The builder is kept so goPoiResultView can rebuild the SearchParams for the result page.
        mTempSearchBean.builder = builder;
        mGroupPoiSearchRequester = builder.build();
        // These three exact station keywords use the nearby-station query instead of the grouped
        // search.
        if ("公交站".equals(text) || "公交地铁站".equals(text) || "地铁站".equals(text)) {
            requestArroundBusStation(text, cityCode, mapCenter, SearchParamsUtil.buildParamsBySearchBuilder(builder));
        } else {
            // The dialog is created once and reused. Its cancel handler aborts whatever requester
            // the field holds at that moment.
            if (mWaitDialog == null) {
                mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.sns_loading_text,
                        true, new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (mGroupPoiSearchRequester != null) {
                                    mGroupPoiSearchRequester.abort();
                                }
                            }
                        });
                mWaitDialog.setCanceledOnTouchOutside(false);
                mWaitDialog.setCancelable(true);
            }
            mWaitDialog.show();
            android.util.Log.i("onebox", "mIsRoundSearch:" + mIsRoundSearch);
            // Round search asks for "get_bird_around"; otherwise "get_bird_smart".
            mGroupPoiSearchRequester.setRequesterFunction(mIsRoundSearch ? "get_bird_around" : "get_bird_smart");
            // The listener's own dialog is turned off. This fragment's mWaitDialog is shown
            // instead and closed through MSG_SEARCH_FINISH when the search ends or fails.
            mGroupPoiSearchRequester.request(
                    new OnOneboxSearchPoiListenner(getActivity(), text, text, null, cityCode, forceGoList).setIsShowDialog(false));
        }

    }

    /**
     * Fetches one POI by id behind a new waiting dialog, which replaces mWaitDialog. Cancelling
     * aborts both this request and any grouped search.
     */
    private void requestPoiByID(String id) {
        final POI poi = new POI();
        poi.mId = id;
        poi.mnewtype = "000000";
        final BirdPoiSearchByIdRequester poiDetailBusRequestor = new BirdPoiSearchByIdRequesterBuilder(getContext()).setPoiId(id).build();
        mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.sns_loading_text, true,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        poiDetailBusRequestor.abort();
                        if (mGroupPoiSearchRequester != null) {
                            mGroupPoiSearchRequester.abort();
                        }
                    }
                });
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.setCancelable(true);
        mWaitDialog.show();
        poiDetailBusRequestor.request(new ApHandlerListener<Context, POI>(getContext()) {

            @Override
            public void onUIError(Exception ex, int errorCode) {

            }

            @Override
            public void onUIStart() {
            }

            @Override
            public void onUIFinished(HttpResponseAp<POI> response) {
                // A found POI is shown as a one-element result using its name as title; a missing
                // one produces the "not found" toast.
                mWaitDialog.dismiss();
                if (response.getInput() != null) {
                    POI pp = response.getInput();
                    if (mShowPoiListener != null) {
                        POI[] allPoi = new POI[1];
                        allPoi[0] = pp;
                        mShowPoiListener.onShowPoi(allPoi, pp.getmName(), null, null);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUIEnd() {
                mWaitDialog.dismiss();
            }
        });
    }

    /**
     * Looks up a station by exact name in cityCode. Any station found is added to mTempSearchBean
     * before the result page is built.
     */
    private void requestBusStation(String text, String cityCode) {
        new GetStationByNameRequestBuilder(getActivity())
                .setStationName(text).setExact(true).setCityCode(cityCode).build()
                .request(new HttpTaskAp.ApListener<BusStationBean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(HttpResponseAp<BusStationBean> responseAp) {
                if (responseAp != null) {
                    BusStationBean bus = responseAp.getInput();
                    if (bus != null && bus.count > 0) {
                        mTempSearchBean.stationBean = bus;
                    }
                    goPoiResultView();
                } else {
                    // A null response goes through the same path as a network error.
                    onError(new RuntimeException("response is null"), 1);
                }
            }

            // On error, results already received are still shown when there are any.
            @Override
            public void onError(Exception e, int errorCode) {
                mSuggestHandler.sendEmptyMessage(MSG_SEARCH_FINISH);
                if (mTempSearchBean.poiArr != null && mTempSearchBean.poiArr.length > 0) {
                    goPoiResultView();
                }

            }

            @Override
            public void onEnd() {
                mSuggestHandler.sendEmptyMessage(MSG_SEARCH_FINISH);
            }
        });
    }

    /**
     * Nearby-station query. "公交站" maps to stype 1, "地铁站" to 2, and any other text, such as
     * "公交地铁站", to 0.
     */
    private void requestArroundBusStation(final String text, final String cityCode, GeoPoint centPt,
            final SearchParams params) {
        int stype = 0;
        if (text.equals("公交站")) {
            stype = 1;
        } else if (text.equals("地铁站")) {
            stype = 2;
        }

        // Searches within 1000 of the map center in cityCode.
        final GetAroundStationRequester stationRequester = (GetAroundStationRequester) new GetAroundStationRequestBuilder(
                getActivity()).setMc(centPt).setmStype(stype).setRange(1000).setCityCode(cityCode).build();
        stationRequester.request(new HttpTaskAp.ApListener<BusStationBean>() {

            @Override
            public void onStart() {
                // Creates the dialog only when the fragment has none yet; an existing dialog keeps
                // its own cancel handler.
                if (mWaitDialog == null) {
                    mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),
                            R.string.sns_loading_text, true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    stationRequester.abort();
                                }
                            });
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.setCancelable(true);
                }
                mWaitDialog.show();
            }

            @Override
            public void onFinished(HttpResponseAp<BusStationBean> responseAp) {
                // A missing response or a detached fragment ends in the "not found" toast.
                if (responseAp == null || getActivity() == null) {
                    Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                } else {
                    BusStationBean bus = responseAp.getInput();
                    if (bus != null && bus.count > 0) {
                        mTempSearchBean.stationBean = bus;
                        PoiResultBean poiResultbean = new PoiResultBean();
                        poiResultbean.setCurPage(1);
                        // Ten stations per page, rounded up: 23 stations give 3 pages, 20 give 2.
                        int pageIndex = (bus.count % 10 == 0) ? (bus.count / 10) : (bus.count / 10 + 1);
                        poiResultbean.setTotalPage(pageIndex);
                        poiResultbean.setPoiTotalSize(bus.count);
                        poiResultbean.setFrom((byte) 7);
                        // Round search tags the page with its point and name so the result view
                        // can show the round context.
                        if (mIsRoundSearch) {
                            poiResultbean.setRoundPoint(mSearchPt);
                            poiResultbean.setAroundName(mRoundName);
                            poiResultbean.setChoosePoint(true);
                        }
                        // Stations are converted to POIs and delivered with the params built from
                        // the search builder.
                        mShowPoiListener.onShowPoi(BusTransUtil.station2POI(getActivity(), bus.stations), text, params,
                                poiResultbean);
                    } else if (bus != null && bus.count == 0) {
                        Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                    }

                }
                // Scratch results are reset whatever the outcome.
                mTempSearchBean.clear();
            }

            // Network failure shows the same "not found" toast as an empty result.
            @Override
            public void onError(Exception e, int errorCode) {
                Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }

            // Closes the waiting dialog once the station request has ended.
            @Override
            public void onEnd() {
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
            }
        });
    }

    /**
     * Builds the result page from mTempSearchBean. It needs POIs or bus lines; otherwise it toasts
     * "not found". Found stations are merged in first.
     */
    private void goPoiResultView() {
        if ((mTempSearchBean.poiArr != null && mTempSearchBean.poiArr.length != 0)
                || (mTempSearchBean.bus != null && mTempSearchBean.bus.length != 0)) {
            POI[] additionPois = null;
            // At most two station POIs are kept. Search POIs with the same name as any kept
            // station are removed, so a place is not listed twice.
            if (mTempSearchBean.stationBean != null && mTempSearchBean.stationBean.count > 0) {
                // 将公交站与poi信息合并
                additionPois = BusTransUtil.station2POI(getActivity(), mTempSearchBean.stationBean.stations);
                int poiLen = additionPois.length;
                if (poiLen > 2) {
                    poiLen = 2;
                }
                additionPois = Arrays.copyOf(additionPois, poiLen);
                List<POI> poiList = new ArrayList<>();
                for (POI poi : mTempSearchBean.poiArr) {
                    poiList.add(poi);
                }
                List<POI> difList = new ArrayList<>();
                for (POI poi : additionPois) {
                    for (POI poi2 : poiList) {
                        if (poi.getmName().equals(poi2.getmName())) {
                            difList.add(poi2);
                        }
                    }
                }
                poiList.removeAll(difList);
                mTempSearchBean.poiArr = poiList.toArray(new POI[poiList.size()]);
                // 公交站插入到前两个结果中最后一个高匹配结果之后
                int highLen = 0;
                int view = mTempSearchBean.poiArr.length >= 2 ? 2 : mTempSearchBean.poiArr.length;
                for (int i = 0; i < view; i++) {
                    if (mTempSearchBean.poiArr[i].isHighlyMatched()) {
                        highLen = i + 1;
                    }
                }
                if (highLen == 0) {
                    highLen = mTempSearchBean.poiArr.length >= 2 ? 2 : mTempSearchBean.poiArr.length;
                } else if (highLen < 2 && mTempSearchBean.poiArr.length > 2) {
                    highLen = 2;
                }

                // highLen is passed to ArrayUtils.concat as the position argument for the station
                // POIs.
                mTempSearchBean.poiArr = ArrayUtils.concat(mTempSearchBean.poiArr, highLen, additionPois);
            }

            // Page and POI state in the ChaMa helpers is cleared before a new result page.
            PoiPageChaMa.instance().clear();
            POIChaMa.instance().clear();

            PoiResultBean poiResult = null;
            // A bean passed in by the caller is updated in place, so its round point and other
            // fields carry over.
            if (mPoiResultBean != null) {
                poiResult = mPoiResultBean;
            } else {
                poiResult = new PoiResultBean();
            }
            poiResult.setCurPage(mTempSearchBean.groupPoiResultBean.getCurPage());
            poiResult.setTotalPage(mTempSearchBean.groupPoiResultBean.getTotalPage());
            // 加上将公交站与poi信息合并的长度
            if (additionPois != null && additionPois.length > 0) {
                // The total counts the merged stations too: for example, 37 from the server plus 2
                // stations gives 39.
                poiResult.setPoiTotalSize(mTempSearchBean.groupPoiResultBean.getPoiTotalSize() + additionPois.length);
            } else {
                poiResult.setPoiTotalSize(mTempSearchBean.groupPoiResultBean.getPoiTotalSize());
            }
            if (mIsRoundSearch) {
                poiResult.setRoundPoint(mSearchPt);
                poiResult.setAroundName(mRoundName);
                poiResult.setChoosePoint(true);
            }
            // With bus lines, the overload that also takes bus results is used, with 0 as its
            // second argument.
            if (mTempSearchBean.bus != null && mTempSearchBean.bus.length != 0) {
                mShowPoiListener.onShowPoi(mTempSearchBean.poiArr, 0,
                        mTempSearchBean.bus, mTempSearchBean.title,
                        SearchParamsUtil.buildParamsBySearchBuilder(mTempSearchBean.builder), poiResult);

            } else {
                if (mTempSearchBean.stationBean != null) {
                    mShowPoiListener.onShowPoi(mTempSearchBean.poiArr, mTempSearchBean.title,
                            SearchParamsUtil.buildParamsBySearchBuilder(mTempSearchBean.builder), poiResult);

                } else if (mShowPoiListener != null) {
                    mShowPoiListener.onShowPoi(mTempSearchBean.poiArr, mTempSearchBean.title,
                            SearchParamsUtil.buildParamsBySearchBuilder(mTempSearchBean.builder), poiResult);
                }
            }

        } else {
            Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
        }
        // Clears per-search results. builder and groupPoiResultBean stay until the next search
        // overwrites them.
        mTempSearchBean.clear();
    }

    /**
     * Keyword search with no id, city or points, so history is saved and city switching is
     * allowed.
     */
    private void startOneboxSearch(String keyword, String title, boolean forceGoList) {
        startOneboxSearch("", keyword, title, null, null, null, forceGoList, true);
    }

    /**
     * Special-topic search. The keyword passes through CustomKeywordQueryUtil, and location and
     * map center come from the builder's own defaults. It skips text validation and city
     * switching, and this fragment's waiting dialog is not shown.
     */
    private void startCustomSearch(String keyword, String title, String custom, String cityCode, boolean forceGoList) {
        isHistoryUpdate = true;
        if (mGroupPoiSearchRequester != null) {
            mGroupPoiSearchRequester.abort();
        }
        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(getActivity()).setCitycode(cityCode)
                .setKeyword(getKeywordByCustom(keyword, custom)).setCustom(custom).useLocation().useMapConfigCenter();
        mTempSearchBean.builder = builder;
        mGroupPoiSearchRequester = builder.build();
        mGroupPoiSearchRequester.request(
                new OnOneboxSearchPoiListenner(getActivity(), keyword, title, custom, cityCode, forceGoList));
    }

    private String getKeywordByCustom(String keyword, String custom) {
        return CustomKeywordQueryUtil.getKeywordByCustom(keyword, custom);
    }

    private String hotword;

    /**
     * Non-blank text shows history matching that text at once and then requests network
     * suggestions. Blank text reloads plain history. In both cases the text is kept for
     * searchMore.
     */
    private void processSuggestion(CharSequence text) {
        if (!StringUtils.isEmptyOrSpaces(text, false)) {
            isTextNull = false;
            SuggestBean[] beans = SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory, null,
                    text.toString());
            notifySuggestBeans(beans);
            startSuggestNetWork(text.toString());
        } else {
            isTextNull = true;
            loadHistoryToList();
        }
        hotword = text.toString();
    }

    /**
     * Results of the current search, read by goPoiResultView.
     */
    class TempSearchBean {
        public GroupPoiResultBean groupPoiResultBean;
        public POI[] poiArr;
        public Bus[] bus;
        public String keyWord;

        public GroupPoiSearchBuilder builder;
        public String title;
        public PoiResultBean poiResultBean;
        public BusStationBean stationBean;

        /**
         * Leaves builder and groupPoiResultBean untouched.
         */
        public void clear() {
            this.title = null;
            this.poiArr = null;
            this.bus = null;
            this.poiResultBean = null;
            this.stationBean = null;
            this.keyWord = null;
        }
    }

    /**
     * Grouped-search callback bound to one keyword, title and city. It feeds results into
     * mTempSearchBean and runs follow-up searches when the server asks for a word or city choice.
     */
    public class OnOneboxSearchPoiListenner extends OnPoiSearchResultWithUiListenner {
        private String mTitle = "";
        private String mKeyword = "";
        private boolean mForceGoList = false;
        private String mCityCode = null;

        private boolean mIsPOIResult;

        private OnOneboxSearchPoiListenner(Context context, String keyword, String title, String custom,
                String cityCode, boolean forceGoList) {
            super(context);
            this.mTitle = title;
            this.mKeyword = keyword;
            this.mForceGoList = forceGoList;
            mCityCode = cityCode;
        }

        /**
         * Stores everything goPoiResultView reads, then builds the page at once.
         */
        @Override
        public void onPoiReceived(POI[] poiArr, Bus[] bus, GroupPoiResultBean groupPoiResultBean) {
            mTempSearchBean.title = this.mTitle;
            mTempSearchBean.poiArr = poiArr;
            mTempSearchBean.keyWord = this.mKeyword;
            mTempSearchBean.bus = bus;
            mTempSearchBean.groupPoiResultBean = groupPoiResultBean;
            mIsPOIResult = true;
            goPoiResultView();
        }

        /**
         * Without a city code, the chosen word is searched. With one, the original keyword is
         * searched again in that city.
         */
        @Override
        public void onSuggestWordSelected(String word) {
            ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
            if (mCityCode == null) {
                startOneboxSearch(word, word, mForceGoList);
            } else {
                startOneboxSearch("", mKeyword, mKeyword, mCityCode, null, null, mForceGoList, true);
            }
        }

        /**
         * Uses citycode, falling back to adcode when citycode is empty. It then searches again
         * with id "-1", which skips history and city switching, uses that city's center, and sets
         * isBird.
         */
        @Override
        public void onCitySelected(CitySuggestion citySuggestion) {
            mCityCode = citySuggestion.citycode;
            if (mCityCode == null || mCityCode.equals("")) {
                mCityCode = citySuggestion.adcode;
            }
            startOneboxSearch("-1", mKeyword, mKeyword, mCityCode, null, null, mForceGoList, false, true);
            ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");

        }

        /**
         * Cancelling from the listener's UI aborts the current grouped search.
         */
        @Override
        public void onCancelSearch() {
            if (mGroupPoiSearchRequester != null) {
                mGroupPoiSearchRequester.abort();
            }
        }

        /**
         * End and error both post MSG_SEARCH_FINISH so the handler closes mWaitDialog.
         */
        @Override
        public void onUIEnd() {
            super.onUIEnd();
            mSuggestHandler.sendEmptyMessage(MSG_SEARCH_FINISH);
        }

        /**
         * Reset at the start of each request, and set again once POIs arrive.
         */
        @Override
        public void onUIStart() {
            super.onUIStart();
            mIsPOIResult = false;
        }

        @Override
        public void onUIError(Exception e, int errorCode) {
            super.onUIError(e, errorCode);
            mSuggestHandler.sendEmptyMessage(MSG_SEARCH_FINISH);
        }

    }

    /**
     * Mixes history with the new network suggestions for the current text. If the box was cleared
     * meanwhile, only history is shown. The list always gets the search-more footer.
     */
    public void notifyNetworkSuggestBeans(List<PoiQueryBean> beans) {
        this.mPoiQueryBeans = beans;

        SuggestBean[] mixBeans = SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory,
                this.mPoiQueryBeans, getInputWord());
        SuggestBean[] showBeans = null;
        if (isTextNull) {
            showBeans = SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory);
        } else {
            showBeans = mixBeans;
        }

        notifySuggestBeans(showBeans, true);
    }

    /**
     * Same update as the single-argument form, but with showSearchMore the footer is added if
     * missing and shows only the search-more button.
     */
    public void notifySuggestBeans(SuggestBean[] beans, boolean showSearchMore) {
        if (beans != null) {
            mSuggestAdapter.notifySuggestChange(beans);
            refreshHistoryListVisible(beans.length > 0);
            if (showSearchMore) {
                if (mHistoryList.getFooterViewsCount() < 1) {
                    mHistoryList.addFooterView(mClearHistoryFooterView);
                }
                mHistorypoi_more.setVisibility(View.GONE);
                mHistorypoi_clear.setVisibility(View.GONE);
                mSearchMoreBtn.setVisibility(View.VISIBLE);
            }

        } else {
            refreshHistoryListVisible(false);

        }
    }

    // 仅在显示历史搜索时添加“清除历史搜索记录”
    public void notifySuggestBeans(SuggestBean[] beans) {
        // The list is scanned for history entries; the first one found is enough.
        boolean hasHistory = false;
        if (beans != null) {
            mSuggestAdapter.notifySuggestChange(beans);
            refreshHistoryListVisible(beans.length > 0);
            for (SuggestBean bean : beans) {
                if (SuggestBean.WORD_TYPE.history.equals(bean.getWordType())
                        || SuggestBean.WORD_TYPE.history_poi.equals(bean.getWordType())) {
                    hasHistory = true;
                    break;
                }
            }
            if (hasHistory) {
                if (mHistoryList.getFooterViewsCount() < 1) {
                    mHistoryList.addFooterView(mClearHistoryFooterView);
                }
            } else {
                // The footer is removed only when the list adapter is a HeaderViewListAdapter, the
                // wrapper the list uses while it has footers.
                if (mHistoryList.getFooterViewsCount() == 1) {
                    if(null!=mHistoryList.getAdapter()&&mHistoryList.getAdapter() instanceof HeaderViewListAdapter){
                        mHistoryList.removeFooterView(mClearHistoryFooterView);
                    }
                }
            }

        } else {
            refreshHistoryListVisible(false);
        }
    }

    /**
     * Skipped when the fragment is not attached. Results come back through mRelatedQueryListenenr.
     */
    public void startSuggestNetWork(String currText) {
        if (isAdded()) {
            new PoiRelatedQueryRequesterBuilder(getActivity())
                    .setInputWord(currText).mixPosition().build()
                    .request(mRelatedQueryListenenr);
        }
    }

    /**
     * Home and company: when unset, PositionSearchFragment is opened with target code 201 or 202
     * (answered in onActivityResult). When set, a route is planned to it unless the current
     * location equals it.
     */
    private RealSearchHomeAndCompany.OnHomeAndCompanyClickedListener onHomeAndCompanyClickedListener = new RealSearchHomeAndCompany.OnHomeAndCompanyClickedListener() {
        @Override
        public void onHomeClicked() {
            POI home = BaseActivity.getMyHome(getActivity());
            BaseActivity myactivity = (BaseActivity) getActivity();
            if (home == null) {
                myactivity.mEventCategory = 65;
                PositionSearchFragment fragment = PositionSearchFragment.newInstance(0, true);
                fragment.setTargetFragment(OneBoxSearchFragment.this, 201);
                goFragment(fragment, "PositionSearchFragment", "PositionSearchFragment");
            } else {
                POI home2 = BaseActivity.getMyHome(myactivity);
                POI endPoi = new POI();
                Location originLocation = null;
                NaviPoint mMyloc = null, mMyCompany = null;
                // The same-place check runs only when a location exists. Without one, route
                // planning goes ahead.
                if (GpsController.instance() != null && GpsController.instance().getLocation() != null) {
                    originLocation = GpsController.instance().getLastLocation();
                    mMyloc = new NaviPoint("我的位置", originLocation.getLatitude(), originLocation.getLongitude());
                    mMyCompany = new NaviPoint(home2.getmName(), home2.getLatitude(), home2.getLongitude());
                    // Current position equal to home shows a toast and stops.
                    if (endPoi != null && mMyloc != null && mMyloc.equals(mMyCompany)) {
                        Toast.makeText(getContext(), R.string.act_frposconfirm_error_sampleposition,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                goFragment(RoutePlanFragment.newInstance(home2), "RoutePlan", "RoutePlan");
            }
            // Refreshes the home/company row after either branch.
            mHomeAndCompany.onHomeAndCompanySet(getActivity());
        }

        @Override
        public void onCompanyClick() {
            BaseActivity myactivity = (BaseActivity) getActivity();
            POI company = BaseActivity.getMyCompany(myactivity);
            // A company that is not set yet opens the picker with code 202.
            if (BaseActivity.getMyCompany(myactivity) == null) {
                myactivity.mEventCategory = 67;
                PositionSearchFragment fragment = PositionSearchFragment.newInstance(1, true);
                fragment.setTargetFragment(OneBoxSearchFragment.this, 202);
                goFragment(fragment, "PositionSearchFragment", "PositionSearchFragment");
            } else {
                POI endPoi = new POI();
                Location originLocation = null;
                NaviPoint mMyloc = null, mMyCompany = null;
                if (GpsController.instance() != null && GpsController.instance().getLocation() != null) {
                    originLocation = GpsController.instance().getLocation();
                    mMyloc = new NaviPoint("我的位置", originLocation.getLatitude(), originLocation.getLongitude());
                    mMyCompany = new NaviPoint(company.getmName(), company.getLatitude(), company.getLongitude());
                    // Current position equal to the company shows a toast and stops.
                    if (endPoi != null && mMyloc != null && mMyloc.equals(mMyCompany)) {

                        Toast.makeText(getContext(), R.string.act_frposconfirm_error_sampleposition,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                }

                goFragment(RoutePlanFragment.newInstance(company), "RoutePlan",
                        "RoutePlan");

            }
            mHomeAndCompany.onHomeAndCompanySet(getActivity());
        }

        // Opens favorites and records ACTION165 in the user action log.
        @Override
        public void onCollectClick() {
            Intent intent = new Intent(getActivity(), FavoritesActivity.class);
            startActivity(intent);
            MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION165);
        }
    };
    /**
     * Related-query callback. Non-empty results go through the handler to
     * notifyNetworkSuggestBeans. An empty or null list shows history, or history mixed for the
     * current text, without the search-more footer.
     */
    private HttpTaskAp.ApListener mRelatedQueryListenenr = new ApHandlerListener<Fragment, List<PoiQueryBean>>(this) {

        @Override
        public void onUIFinished(HttpResponseAp<List<PoiQueryBean>> responseAp) {

            if (responseAp != null) {
                List<PoiQueryBean> poiQueryBeans = responseAp.getInput();
                if (poiQueryBeans != null && poiQueryBeans.size() > 0) {
                    mSuggestHandler.obtainMessage(MSG_SUGGEST_RECIVIED, poiQueryBeans).sendToTarget();
                } else {
                    SuggestBean[] beans = SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory,
                            poiQueryBeans, getInputWord());
                    SuggestBean[] showBeans = null;
                    if (isTextNull) {
                        showBeans = SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory);
                    } else {
                        showBeans = beans;
                    }
                    notifySuggestBeans(showBeans);
                }
            }
        }

        @Override
        public void onUIEnd() {
        }

        @Override
        public void onUIError(Exception ex, int errorCode) {
        }

        @Override
        public void onUIStart() {
        }

    };
    // =============================================语音转文字设置开始====================================
    private InitListener mInitListener = new InitListener() {
        // Only logs the recognizer's init code.
        @Override
        public void onInit(int code) {
            Log.d("usertrack", "init" + code);
        }
    };
    /**
     * Kept so onDestroy can dismiss it if it is still showing.
     */
    private RecognizerDialog mVoiceDialog;
    /**
     * Voice button shown above the keyboard by onKeyBoardChange.
     */
    private View mVoiceView;

    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Partial results build up across callbacks until isLast.
            ttsText = (ttsText == null ? "" : ttsText) + parseIatResult(results.getResultString());
            if (!isLast) {
                return;
            }
            // The full-width period is removed and the text is trimmed. The last callback with
            // non-empty text fills the box and starts a search.
            ttsText=ttsText.replaceAll("。","");
            ttsText=ttsText.trim();
            if (ttsText.length() > 0) {
                mSearchBox.setSearchText(ttsText);
                startOneboxSearch(ttsText, ttsText, false);
            }
        }

        /**
         * 识别回调错误
         */
        @Override
        public void onError(SpeechError error) {
        }

    };

    /**
     * Recognized text collected so far. showIdDialog resets it before each session.
     */
    private String ttsText;



    // ====================================================================================================
    public RecognizerDialog createIatDialog() {

        // The soft keyboard is closed before the recognizer dialog is built.
        closeSoftKeyboard();
        RecognizerDialog iat = VoiceInputFactory.instance()
                        .getDefaultVoiceDailog(getActivity(), mInitListener, recognizerDialogListener);
        return iat;
    }

    /* 关闭软键盘 **/
    private void closeSoftKeyboard() {
        InputMethodUtil.hideActivityInputMethod(getActivity());
    }

    // ===============================================语音输出文字解析=======================================
    public static String parseIatResult(String json) {
        // Joins the first candidate "w" of each "cw" entry in the "ws" array. Example:
        // {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"},{"w":"c"}]}]} gives "ab".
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
            // A parse failure is only logged; text gathered up to that point is returned.
            e.printStackTrace();
        }
        return ret.toString();
    }

    // ==========================================================================================
    public String getInputWord() {
        // Current text in the search box.
        return mSearchBox.getSearchText().toString();
    }

    /**
     * Shows the list when true and removes it from layout when false.
     */
    private void refreshHistoryListVisible(boolean isVisible) {
        mHistoryList.setVisibility(isVisible == true ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_oneboxsearch;
    }

    @Override
    public boolean isInterceptKeyEvent() {
        return true;
    }

    @Override
    protected boolean isPopUpTouchOutside() {
        return true;
    }

    // ----- 以下为 周边搜索 ---------

    private boolean isRoundSearchChaMa() {
        // Always false, so callers report SBC rather than SASC.
        return false;
    }


    /**
     * Returns false without any other handling.
     */
    @Override
    public boolean onDel() {
        return false;
    }

    @Override
    public void onEditClick() {

    }

    @Override
    public void onTextClear() {

    }

    /**
     * Returns false to the base class.
     */
    @Override
    protected boolean isRecreateView() {
        return false;
    }

    /**
     * Holds the fragment through SafeHandler and ignores messages once getReference returns null.
     */
    class OneBoxHandler extends SafeHandler<OneBoxSearchFragment> {

        public OneBoxHandler(Looper looper, OneBoxSearchFragment reference) {
            super(looper, reference);
        }

        @Override
        public void handleMessage(Message msg) {
            OneBoxSearchFragment ref = getReference();
            if (ref == null) {
                return;
            }
            switch (msg.what) {
            // Network suggestions go to notifyNetworkSuggestBeans.
            case MSG_SUGGEST_RECIVIED:
                List<PoiQueryBean> beans = (List<PoiQueryBean>) msg.obj;
                ref.notifyNetworkSuggestBeans(beans);
                break;
            case MSG_HOTWORD_RECIVIED:
                //追加网络热词
                ref.invalidateHotWordBeans((HotWordBean[]) msg.obj);
                break;
            // Closes the enclosing fragment's waiting dialog, if one has been created.
            case MSG_SEARCH_FINISH:
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                break;
            }
        }
    }

}
