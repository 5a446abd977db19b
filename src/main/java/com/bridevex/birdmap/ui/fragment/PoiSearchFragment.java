/*
 * Drives a keyword search screen. The input box shows saved history, and as the user types it
 * shows history mixed with server suggestions. A search can start from the keyboard action, a
 * tapped list item or voice dictation. Every path meets in the six-argument startKeyWordSearch,
 * which saves the word, may switch the current city, works out location and center points, then
 * either fetches one POI by id or starts a group POI search. Results land in
 * OnPositionSearchPoiListenner, are parked in a TempSearchBean, and goPoiResultView opens a result
 * fragment, hands the POIs to the host activity or shows a not-found toast.
 */
package com.bridevex.birdmap.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import com.autonavi.minimap.map.GeoPoint;
import com.obdetra.jalnovio.utils.StringUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cityinfo.CityInfoQuery;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.handlers.SafeHandler;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.busroute.GetStationByNameRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.builder.poi_related_query.PoiRelatedQueryRequesterBuilder;
import com.bridevex.birdmap.net.ap.builder.poi_search_by_id.PoiSearchByIdRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusStationBean;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.dataentry.location_search.PoiQueryBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.net.ap.requester.poi_search_by_id.PoiSearchByIdRequester;
import com.bridevex.birdmap.ui.PoiSearchBox;
import com.bridevex.birdmap.ui.PositionSearchFragment;
import com.bridevex.birdmap.ui.RealSearchBox;
import com.bridevex.birdmap.ui.adapter.SearchSuggestAdapter;
import com.bridevex.birdmap.ui.bean.SuggestBean;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.interfaces.IOnPoiShowListener;
import com.bridevex.birdmap.ui.util.ScrollItemListView;
import com.bridevex.birdmap.ui.util.SuggestBeanUtil;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.birdmap.util.SearchTextUtil;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.dataset.dao.searchhistory.HistoryWord;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.chama.ChamaHelper;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.module.SearchPositionModule;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;
import com.bridevex.minimap.searchhistory.SearchHistoryRecoder;
import com.bridevex.minimap.util.ClassifyWordHelper;
import com.bridevex.minimap.util.InputMethodUtil;
import com.bridevex.minimap.util.SearchParamsUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.List;

/**
 * 搜索主输入框界面
 * 地图界面左上角输入框右侧输入框点击后进入的界面
 * 融合了下拉提示功能
 */
public class PoiSearchFragment extends BaseFragment implements RealSearchBox.OnSearchBoxInterActListener {
    public static final String TAG_FRAGMENT = "PoiSearchFragment";
    public static final String BUNDLE_KEY_TITLE = TAG_FRAGMENT + ".title";
    /**
     * Optional argument. When present, its round point can seed search coordinates, it chooses
     * which search event is logged, and goPoiResultView reuses it for paging data.
     */
    public static final String BUNDLE_KEY_POIRESULTBEAN = "OneBoxSearchFragment.poiresultbean";
    /**
     * Message code for suggestion lists posted to mSuggestHandler; PoiSearchHandler acts only on
     * this code.
     */
    private static final int MSG_SUGGEST_RECIVIED = 1;

    private PoiSearchBox mSearchBox = null;
    private SearchSuggestAdapter mHistoryAdapter;
    private ScrollItemListView mPoiListView = null;
    private String mTitle = "";
    private SearchHistoryRecoder mHistorySaver = null;
    /**
     * Snapshot taken from mHistorySaver and refreshed by updateHistory. Every suggestion mix
     * starts from it, so it is only as current as the last refresh.
     */
    private List<HistoryWord> mKeywordHistory = null;
    /**
     * Latest group POI search, kept so that a new search or onStop can abort it first.
     */
    private GroupPoiSearchRequester mSearchNetWork = null;
    private Rect mMapRect = null;
    private IOnPoiShowListener mShowPoiListener = null;
    private PoiResultBean mPoiResultBean = null;
    private CustomWaitingDialog mWaitDialog = null;
    /**
     * Holds search results until goPoiResultView consumes them. It is created in initializeView,
     * so searches need the view to exist.
     */
    private TempSearchBean mTempSearchBean;

    // 语音听写UI
    private RecognizerDialog mRDialog;


    /**
     * Collects dictation fragments across onResult calls; showIdDialog resets it to empty for each
     * dialog.
     */
    private String ttsText;// 语音听写生成的语句

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {

        }
    };

    /**
     * Same as the two-argument form without a result bean, so no round point seeds the search.
     */
    public static PoiSearchFragment newInstance(String title) {
        return newInstance(title, null);
    }

    /**
     * The title becomes the initial search text. The bean is stored only when non-null, which is
     * why handleArguments checks containsKey before reading it.
     */
    public static PoiSearchFragment newInstance(String title, PoiResultBean poiResutlBean) {
        PoiSearchFragment fragment = new PoiSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        if (poiResutlBean != null) {
            bundle.putParcelable(BUNDLE_KEY_POIRESULTBEAN, poiResutlBean);
        }
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutResource() {
        return R.layout.fragment_poi_search;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The history store is fetched here and dropped in onDetach, so searches and history loads
        // must happen while the fragment is attached.
        mHistorySaver = SearchHistoryRecoder.getInstance();
        // The host is optional as a listener; without it, single-POI results and the plain POI
        // hand-off in goPoiResultView show nothing.
        if (activity instanceof IOnPoiShowListener) {
            mShowPoiListener = (IOnPoiShowListener) activity;
        }
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        mPoiListView = (ScrollItemListView) rootView.findViewById(R.id.list_history);
        mSearchBox = (PoiSearchBox) rootView.findViewById(R.id.searchbox);
        mTempSearchBean = new TempSearchBean();
        // Arguments are read before initView because initView puts mTitle into the box.
        // initHistory must run before initSuggest, since initSuggest fills the adapter that
        // initHistory creates.
        handleArguments(getArguments());
        initView();
        initHistory();
        initSuggest();
    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so that suggestion replies from the network listener update the
        // list on the UI thread.
        mSuggestHandler = new PoiSearchHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void onStop() {
        // Aborts an in-flight group search when the screen stops, so its reply does not open a
        // result page later; the isAborted check avoids a second abort.
        if (null != mSearchNetWork && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }
        super.onStop();
        InputMethodUtil.hideActivityInputMethod(getActivity());
    }

    @Override
    public boolean onDel() {
        return false;
    }

    //确认搜索
    @Override
    public void onSearch(Editable editable) {
        // Only the event name differs between the branches; both then run the same search.
        if (isRoundSearchChaMa()) {
            //CHAMA-周边搜
            ChaMaUtil.instance().monEvent(getActivity(), "SASC"
                    , "\u5468\u8fb9\u641c"
                    , "", "", "", "", "", "");
        } else {
            ChaMaUtil.instance().monEvent(getActivity(), "SBC"
                    , "\u4e00\u6846\u641c"
                    , "", "", "", "", "", "");
        }

        // Set before searching so that OnPositionSearchPoiListenner.onEnd skips its base handling;
        // goPoiResultView clears it again.
        mIsSearchBus = true;
        // Uses the two-argument form, so usecity is true and a typed city name switches the city
        // instead of searching POIs.
        startKeyWordSearch(editable.toString());
        closeSoftKeyboard();
        mSearchBox.focusMe(false);
    }

    private void closeSoftKeyboard() {
        InputMethodUtil.hideActivityInputMethod(getActivity());
    }

    //回退按钮
    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void onSpeak() {
        showIdDialog();
    }

    @Override
    public void onKeyBoardChange() {

    }

    @Override
    public void onFoucusChanged(boolean focus) {
        closeSoftKeyboard();
    }

    @Override
    public void onEditClick() {

    }

    //根据输入框修改内容改变历史栏内容
    @Override
    public void onTextChange(CharSequence text) {
        // Empty text does nothing here; clearing is handled by onTextClear, which reloads plain
        // history. For non-empty text, history matches appear at once with no network items, and
        // the request adds suggestions when they arrive.
        if (text.length() > 0) {
            mHistoryAdapter.notifySuggestChange(SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(
                    mKeywordHistory, null, text.toString()));
            startSuggestNetWork(text.toString());
        }
    }

    //删除操作
    @Override
    public void onTextClear() {
        loadHistoryToList();
    }

    private void handleArguments(Bundle arguments) {
        // getArguments is null if no bundle was set, so this line needs the fragment to be created
        // through newInstance.
        mTitle = arguments.getString(BUNDLE_KEY_TITLE);
        if (arguments.containsKey(BUNDLE_KEY_POIRESULTBEAN)) {
            mPoiResultBean = arguments.getParcelable(BUNDLE_KEY_POIRESULTBEAN);
        }
    }

    private void initView() {
        mSearchBox.setSearchText(mTitle);
        mSearchBox.focusMe(true);
        mSearchBox.setOnSearchBoxInterActListener(this);
        // Touching the list removes focus from the box. Returning false lets the list still scroll
        // and handle item clicks.
        mPoiListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSearchBox.focusMe(false);
                return false;
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mHistorySaver = null;
    }


    //显示语音听写对话框
    private void showIdDialog() {
        // Cleared so that text from an earlier dictation does not prefix the new one.
        ttsText = "";
        mRDialog = createIatDialog();
        mRDialog.show();
    }

    /**
     * 创建语音听写UI。
     */
    public RecognizerDialog createIatDialog() {
        // Each call builds a new dialog. showIdDialog keeps the latest one in mRDialog so that
        // onDestroy can dismiss it.
        RecognizerDialog iatDialog = new RecognizerDialog(getActivity(), mInitListener);
        iatDialog.setListener(recognizerDialogListener);
        // Wrapped so that any exception from hiding the keyboard does not stop the dialog from
        // being built.
        try {
            InputMethodUtil.hideActivityInputMethod(getActivity());
        } catch (Exception e) {
            e.toString();
        }

        SharedPreferences pref = getActivity().getSharedPreferences("SharedPreferences",
                Activity.MODE_PRIVATE);
        // The engine domain and sample rate come from private preferences, with defaults of poi
        // and rate16k.
        String domain = pref.getString("iat_engine", "poi");
        String sample_rate = pref.getString("iat_rate", "rate16k");

        // Only the four listed rates are passed on; any other stored value leaves sample_rate
        // unset on the dialog.
        if (sample_rate.equals("rate8k")) {
            iatDialog.setParameter("sample_rate", "rate8k");
        } else if (sample_rate.equals("rate11k")) {
            iatDialog.setParameter("sample_rate", "rate11k");
        } else if (sample_rate.equals("rate16k")) {
            iatDialog.setParameter("sample_rate", "rate16k");
        } else if (sample_rate.equals("rate22k")) {
            iatDialog.setParameter("sample_rate", "rate22k");
        }
        // 语音听写中文
        iatDialog.setParameter("language", "zh_cn");
        // 设置听写领域
        iatDialog.setParameter("domain", domain);
        iatDialog.setParameter("view_tips_plain", "true");
        iatDialog.setParameter("ars_nme", "true");
        return iatDialog;
    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        // 语音听写的回调方法
        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Partial results are appended in arrival order, and nothing is searched until the
            // last part arrives.
            ttsText = (ttsText == null ? "" : ttsText) + PositionSearchFragment.parseIatResult(result.getResultString());
            if (!isLast) {
                return;
            }
            // Removes the Chinese full stop and trims spaces. A result that is only a full stop
            // becomes empty, and no search runs.
            ttsText = ttsText.replaceAll("。", "");
            ttsText = ttsText.trim();
            if (ttsText.length() > 0) {
                if (mSearchBox != null) {
                    mSearchBox.setSearchText(ttsText);
                }
                // Uses the two-argument search like typed text, so a spoken city name switches the
                // city.
                startKeyWordSearch(ttsText);
            }
        }

        // 语音识别回调错误
        @Override
        public void onError(SpeechError error) {
        }
    };

    /**
     * 遍匹配 ，匹配当前后台搜索建议
     */
    private HttpTaskAp.ApListener<List<PoiQueryBean>> mRelatedQueryListenenr = new HttpTaskAp.ApListener<List<PoiQueryBean>>() {

        @Override
        public void onFinished(HttpResponseAp<List<PoiQueryBean>> response) {
            // Null or empty replies are dropped, which leaves the history-only list from
            // onTextChange in place. Non-empty lists go to the main-thread handler instead of
            // touching the adapter here.
            if (response != null) {
                List<PoiQueryBean> relatedPoiList = response.getInput();
                if (relatedPoiList != null && relatedPoiList.size() > 0) {
                    mSuggestHandler.obtainMessage(MSG_SUGGEST_RECIVIED, relatedPoiList).sendToTarget();
                }
            }
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onError(Exception e, int errorCode) {
        }

        @Override
        public void onStart() {
        }

    };

    /**
     * Earlier requests are not cancelled. Each reply is mixed with whatever text is in the box
     * when the handler runs.
     */
    public void startSuggestNetWork(String inputWord) {
        new PoiRelatedQueryRequesterBuilder(getActivity())
                .mixPosition()
                .setInputWord(inputWord)
                .useSwitchCityCode()
                .build().request(mRelatedQueryListenenr);
    }

    public List<HistoryWord> getKeywordHistory() {
        return mKeywordHistory;
    }

    /**
     * Read when the message is handled, which keeps late suggestion replies matched to the current
     * text.
     */
    public String getInputWord() {
        return mSearchBox.getSearchText().toString();
    }

    public void notifySuggestBeans(SuggestBean[] beans) {
        // A null array leaves the list unchanged.
        if (beans != null) {
            mHistoryAdapter.notifySuggestChange(beans);
        }
    }

    /**
     * Moves suggestion lists from the network callback onto the main looper and merges them with
     * history and the current input.
     */
    static class PoiSearchHandler extends SafeHandler<PoiSearchFragment> {
        public PoiSearchHandler(Looper looper, PoiSearchFragment obj) {
            super(looper, obj);
        }

        @Override
        public void handleMessage(Message msg) {
            // getReference can return null; the message is then dropped.
            PoiSearchFragment fragment = getReference();
            if (fragment == null) {
                return;
            }
            if (msg.what == MSG_SUGGEST_RECIVIED) {
                // Expects the object posted by mRelatedQueryListenenr, a list of PoiQueryBean.
                List<PoiQueryBean> relatedPoiList = (List<PoiQueryBean>) msg.obj;
                fragment.notifySuggestBeans(SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(
                        fragment.getKeywordHistory(),
                        relatedPoiList,
                        fragment.getInputWord()));
            }
        }
    }

    class SuggestCallBack implements MNNetDataCallBack {

        //获取网络返回的suggest数据给listview
        @Override
        public void onNetDataReceived(Requestor req, Responsor resp) {
            mSuggestHandler.obtainMessage(MSG_SUGGEST_RECIVIED, resp).sendToTarget();
        }

        @Override
        public void onNetDataError(Requestor req, Responsor resp) {

        }

        @Override
        public void onNetCanceled(Requestor req) {

        }

        @Override
        public void onNetProcess(Requestor req, Responsor resp, int curSize, int totalSize) {
        }

        @Override
        public void onNetDataFinished(Requestor req) {
        }

    }


    /**
     * Created in onCreate; onDestroy removes its pending messages.
     */
    private SafeHandler<PoiSearchFragment> mSuggestHandler = null;

    private void initSuggest() {
        // History is loaded first because both branches below mix it or list it.
        updateHistory();//获取历史搜索记录
        // With a starting title, the list shows history mixed for that title and requests network
        // suggestions; otherwise it shows plain history.
        if (!StringUtils.isBlank((CharSequence) mTitle)) {
            startSuggestNetWork(mTitle);
            notifySuggestBeans(SuggestBeanUtil.mixHistoryAndSuggestToSuggestBean(mKeywordHistory, null, mTitle));
        } else {
            loadHistoryToList();
        }
    }

    //加载listview
    private void initHistory() {
        mHistoryAdapter = new SearchSuggestAdapter();
        mPoiListView.setAdapter(mHistoryAdapter);
        //加载listview的动画效果
        Animation showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hotwordtransanim);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mPoiListView.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPoiListView.startAnimation(showAnimation);
        mPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows without a view holder tag are ignored.
                SearchSuggestAdapter.SearchHistoryViewHolder tagHolder = ((SearchSuggestAdapter.SearchHistoryViewHolder) view.getTag());
                if (tagHolder != null) {
                    SuggestBean mSBean = tagHolder.getDataSet();
                    SuggestBean.WORD_TYPE type_web = mSBean.getWordType();
                    // There are three routes. A suggested word is searched with its city code and
                    // the suggestion's point as center. A POI suggestion or history POI is fetched
                    // by its id. Anything else is searched as typed text, like onSearch. The first
                    // two pass usecity false, so a city name there never returns home.
                    if (type_web.equals(SuggestBean.WORD_TYPE.webword)) {
                        //CHAMA:联想词
                        ChaMaUtil.instance().monEvent(getActivity(), "AWSC"
                                , "\u8054\u60f3\u8bcd", "", "", "", "", "", "");
                        // A non-blank city code makes startKeyWordSearch drop the center point, so
                        // the suggestion's point applies only when the code is blank.
                        startKeyWordSearch("", mSBean.getWord(), mSBean.getCityCode(), null, mSBean.getLocationPt(), false);
                    } else if (SuggestBean.WORD_TYPE.webpoi.equals(type_web) || SuggestBean.WORD_TYPE.history_poi.equals(type_web)) {
                        //CHAMA:联想词
                        ChaMaUtil.instance().monEvent(getActivity(), "AWSC"
                                , "\u8054\u60f3\u8bcd", "", "", "", "", "", "");
                        UserTrack.getInstance().searchTrack(mSBean.getPoiID(), 1, mSBean.getWord(), 0, "", "", "");
                        // The word is still passed so that it is validated and saved to history
                        // before the id lookup.
                        startKeyWordSearch(mSBean.getPoiID(), mSBean.getWord(), mSBean.getCityCode(), null, null, false);
                    } else {
                        if (isRoundSearchChaMa()) {
                            //CHAMA-周边搜
                            ChaMaUtil.instance().monEvent(getActivity(), "SASC"
                                    , "\u5468\u8fb9\u641c"
                                    , "", "", "", "", "", "");
                        } else {
                            ChaMaUtil.instance().monEvent(getActivity(), "SBC"
                                    , "\u4e00\u6846\u641c"
                                    , "", "", "", "", "", "");
                        }
                        mIsSearchBus = true;
                        // The two-argument form gives usecity true, the same as pressing search.
                        startKeyWordSearch(mSBean.getWord());
                    }
                    closeSoftKeyboard();
                }
            }
        });
    }

    private void loadHistoryToList() {
        // Runs through postUIThreadRunnable. It rereads history first so that words saved by
        // recent searches appear.
        postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
                updateHistory();
                SuggestBean[] historys = SuggestBeanUtil.parseHistory2SuggestBean(mKeywordHistory);
                mHistoryAdapter.notifySuggestChange(historys);
            }
        });
    }

    private void updateHistory() {
        // Requires attachment, since onDetach sets mHistorySaver to null.
        mKeywordHistory = mHistorySaver.getWords();
    }

    // 根据关键字进行poi匹配查询
    private void startKeyWordSearch(String text) {
        startKeyWordSearch(text, null);
    }

    // 根据关键字进行poi匹配查询
    private void startKeyWordSearch(String text, String citycode) {
        // Default text search: no POI id, no preset location or center, and usecity true.
        startKeyWordSearch("", text, citycode, null, null, true);
    }

    /**
     * A round point of (0, 0) counts as unset. Only a non-origin point is returned; otherwise the
     * result is null.
     */
    private GeoPoint getGeoPointFromPoiResultBean(PoiResultBean poiResultBean) {
        GeoPoint retPoint = null;
        if (poiResultBean != null) {
            GeoPoint roundPointPixel = poiResultBean.getRoundPoint();
            if (roundPointPixel != null) {
                if (roundPointPixel.x != 0 || roundPointPixel.y != 0) {
                    return roundPointPixel;
                }
            }
        }
        return retPoint;
    }

    /**
     * True after onSearch or a plain list tap. It changes OnPositionSearchPoiListenner.onEnd and
     * is cleared after results or a station error.
     */
    private boolean mIsSearchBus = false;

    //根据关键字进行相关poi查询
    private void startKeyWordSearch(String id, final String text, String citycode, GeoPoint location, GeoPoint centerPoint, boolean usecity) {
        // Any result other than TEXT_ERROR_AVA stops the search before anything is saved.
        if (SearchTextUtil.TEXT_ERROR_AVA != SearchTextUtil.isSearchTextAvailable(getActivity(), text)) {
            return;
        }
        // Saved before the city check, so city names and searches by POI id are recorded in
        // history too.
        mHistorySaver.saveWord(text);//保存搜索记录
        City city = CityInfoQuery.getInstance().queryByCityName(text, false);
        // Example: typing an exact city name and pressing search gives usecity true. The city is
        // switched, focus is dropped and the screen returns home without any POI request.
        if (usecity && city != null) {
            SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE);
            mSearchBox.focusMe(false);
            goBackHome();
            return;
        }
        // Only one group search runs at a time; the previous one is aborted before a new one may
        // start.
        if (null != mSearchNetWork && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }
        GeoPoint cityPoint = null;
        // Here a found city can only occur with usecity false; it both switches the city and
        // supplies the point. Otherwise a non-origin round point from the argument bean is used.
        if (city != null) {
            SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_SERACH_POS);
            cityPoint = NaviUtilTools.latLongToPixels(city.getLatitude(), city.getLongitude());
        } else if(mPoiResultBean != null){
            GeoPoint roundPoint = getGeoPointFromPoiResultBean(mPoiResultBean);
            if(roundPoint != null) {
                cityPoint = roundPoint;
            }
        }

        // A missing location falls back to the city or round point, then to the latest GPS fix. A
        // missing center falls back to the same point, then to the map center.
        if (location == null) {
            if (cityPoint != null) {
                location = cityPoint;
            } else {
                location = GpsController.instance().getLatestLocation();
            }
        }
        if (centerPoint == null) {
            if (cityPoint != null) {
                centerPoint = cityPoint;
            } else {
                centerPoint = MapViewConfig.getMapCenter();
            }
        }

        // Applied after the defaults, so a non-blank code also clears a center that the caller
        // passed in.
        if (!StringUtils.isBlank((CharSequence) citycode)) {//citycode不为空的时候，center不需要使用了
            centerPoint = null;
        }

        // Id lookups return here, after history saving and city switching have already happened.
        // They never touch mSearchNetWork or the completion flags.
        if (!StringUtils.isBlank((CharSequence) id)) {
            requestPoiByID(id);
            return;
        }

        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(getActivity());
        mSearchNetWork = builder
                .setCitycode(citycode)
                .setKeyword(text)
                .setCitysuggestion(true)
                .setLocation(location)
                .setCenterPoint(centerPoint)
                .build();
        // The builder goes to the listener so that goPoiResultView can read its page and rebuild
        // the search parameters. Title and keyword are both the search text, and custom is null.
        mSearchNetWork.request(new OnPositionSearchPoiListenner(getActivity(), text, text, null, citycode, builder));
        // Marks the station half done at once, so goPoiResultView waits only for the POI reply on
        // this path.
        mIsStaitonFinish = true;
    }

    private void requestPoiByID(String id) {
        POI poi = new POI();
        poi.mId = id;
        // Only the id and a fixed type code are set on the query POI.
        poi.mnewtype = "000000";
        final PoiSearchByIdRequester poiDetailBusRequestor = new PoiSearchByIdRequesterBuilder(getActivity()).
                usePoi(poi).
                build();
        // The back key cancels the dialog and aborts the lookup; touches outside the dialog are
        // ignored.
        mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),
                R.string.sns_loading_text, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        poiDetailBusRequestor.abort();
                    }
                });
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.setCancelable(true);
        mWaitDialog.show();
        poiDetailBusRequestor.request(new ApHandlerListener<Context, POI>(getActivity()) {
            @Override
            public void onUIStart() {
                PoiSearchFragment.this.mWaitDialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp<POI> responseAp) {
                if (responseAp.getInput() != null) {
                    POI poi = responseAp.getInput();
                    if (mShowPoiListener != null) {
                        // A single result is shown directly, with its name as title and no search
                        // parameters or paging bean.
                        mShowPoiListener.onShowPoi(new POI[]{poi}, poi.getmName(), null, null);
                    }
                } else {
                    // A null input means the id matched nothing, so only a toast is shown.
                    Toast.makeText(PoiSearchFragment.this.getActivity(), R.string.not_find_result,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUIEnd() {
                // Dismissed in onUIEnd, so both a found result and a not-found toast close the
                // dialog.
                PoiSearchFragment.this.mWaitDialog.dismiss();
            }

            @Override
            public void onUIError(Exception e, int errorCode) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dictation dialog that is still open so it does not outlive the fragment.
        if (mRDialog != null && mRDialog.isShowing()) {
            mRDialog.dismiss();
        }
        if (mSuggestHandler != null) {
            // Removes queued suggestion messages so that none reach the fragment after it is
            // destroyed.
            mSuggestHandler.removeCallbacksAndMessages(null);
        }
    }

    private boolean isRoundSearchChaMa() {
        // The result only decides which event name onSearch and plain list taps log.
        return ChamaHelper.isRoundSearchChaMa(mPoiResultBean);
    }

    // poi搜索点击时将seach状态，结果返回给activity
    class OnPositionSearchPoiListenner extends OnPoiSearchResultWithUiListenner {
        /**
         * Search context copied in when the request starts; citycode is updated when the user
         * picks a city.
         */
        private String title = "";
        private String keyword = "";
        private String citycode = "";
        private String custom = "";
        private GroupPoiSearchBuilder mBuilder = null;

        private OnPositionSearchPoiListenner(Context context, String title, String keyword, String custom, String citycode, GroupPoiSearchBuilder builder) {
            super(context);

            this.title = title;
            this.keyword = keyword;
            this.citycode = citycode;
            this.custom = custom;
            this.mBuilder = builder;
        }

        @Override
        public void onPoiReceived(POI[] poiArr, Bus[] bus, GroupPoiResultBean groupPoiResultBean) {
            // Marks the POI half done. The station half was already marked in startKeyWordSearch,
            // so goPoiResultView can go on.
            mIsSeaarchFinish = true;
            mTempSearchBean.title = title;
            // goPoiResultView reads the builder's page and the response's total page, so both must
            // be set before it is called.
            mTempSearchBean.module = mBuilder;
            mTempSearchBean.poiArr = poiArr;
            mTempSearchBean.keyWord = keyword;
            mTempSearchBean.bus = bus;
            mTempSearchBean.response = groupPoiResultBean;
            goPoiResultView();
        }

        @Override
        public void onCitySelected(CitySuggestion suggestion) {
            // Reruns the same keyword with the chosen code. Through the two-argument form usecity
            // is true, so a keyword that is itself a city name switches the city and returns home.
            citycode = suggestion.citycode;
            startKeyWordSearch(keyword, suggestion.citycode);
            ChaMaUtil.instance().monEvent(getActivity(), "SBC"
                    , "\u4e00\u6846\u641c"
                    , "", "", "", "", "", "");
        }

        @Override
        public void onCancelSearch() {
        }

        @Override
        public void onSuggestWordSelected(String suggestword) {

            // Keeps any city chosen earlier through this listener, so a suggested word is searched
            // in that city.
            if (citycode == null) {
                startKeyWordSearch(suggestword, null);
            } else {
                startKeyWordSearch(suggestword, citycode);
            }
            ChaMaUtil.instance().monEvent(getActivity(), "SBC"
                    , "\u4e00\u6846\u641c"
                    , "", "", "", "", "", "");
        }

        @Override
        public void onEnd() {
            // While mIsSearchBus is true, the base end handling is skipped.
            if (!mIsSearchBus) {
                super.onEnd();
            }
        }
    }

    /**
     * Holder shared by the POI and station replies. goPoiResultView reads it, and clear resets it
     * after every pass through the gate.
     */
    public class TempSearchBean {
        public String title;
        public GroupPoiSearchBuilder module;
        public POI[] poiArr;
        public String keyWord;
        public Bus[] bus;
        public PoiResultBean poiResultBean;
        public BusStationBean stationBean;
        public GroupPoiResultBean response;
        public boolean isSearchStationFinish;
        public boolean isSearchPOIFinish;

        /**
         * Resets every field, including both completion booleans, so that no data from one search
         * leaks into the next.
         */
        public void clear() {
            title = null;
            module = null;
            poiArr = null;
            bus = null;
            poiResultBean = null;
            stationBean = null;
            response = null;
            keyWord = null;
            isSearchStationFinish = false;
            isSearchPOIFinish = false;
        }
    }

    /**
     * Both must be true for goPoiResultView to act, and it resets both afterwards.
     */
    private boolean mIsSeaarchFinish;
    private boolean mIsStaitonFinish;

    private void requestBusStation(String title, String citycode, GeoPoint retPoint) {
        // Looks up stations by name in one city; its reply completes the station half of the gate.
        new GetStationByNameRequestBuilder(getActivity())
                .setStationName(title)
                .setCityCode(citycode)
                .build()
                .request(new HttpTaskAp.ApListener<BusStationBean>() {
                    @Override
                    public void onFinished(HttpResponseAp<BusStationBean> response) {
                        if (response != null) {
                            // The station half is marked done whether or not a station was found;
                            // only a result whose count is above zero is kept.
                            mIsStaitonFinish = true;
                            BusStationBean src = response.getInput();
                            if (src != null && src.count > 0) {
                                mTempSearchBean.stationBean = src;
                            }
                            goPoiResultView();
                        } else {
                            // A null response is handled as an error: the half is marked done and
                            // mIsSearchBus is cleared, but goPoiResultView is not called.
                            onError(new RuntimeException("bean is null"), 1);
                        }
                    }

                    @Override
                    public void onError(Exception e, int errorCode) {
                        mIsStaitonFinish = true;
                        mIsSearchBus = false;
                    }

                    @Override
                    public void onEnd() {
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    private void requestStationAndGoResultView(String title, SearchPositionModule module, POI[] poiArr, Bus[] bus, PoiResultBean poiResultBean) {
    }

    // poi相关信息
    private void goPoiResultView() {
        // Acts only when both halves are done; an earlier call from either reply simply returns.
        if (mIsSeaarchFinish && mIsStaitonFinish) {
            mIsSeaarchFinish = true;
            // With no POIs and no bus lines, only a toast is shown.
            if ((mTempSearchBean.poiArr == null || mTempSearchBean.poiArr.length == 0) && (mTempSearchBean.bus == null || mTempSearchBean.bus.length == 0)) {
                Toast.makeText(getActivity(), R.string.not_find_result,
                        Toast.LENGTH_SHORT).show();
            } else if (mTempSearchBean.bus != null && mTempSearchBean.bus.length != 0) {
                // When bus lines are present, the result fragment gets the POIs, the lines and any
                // station, with paging from the builder and the response.
                PoiResultFragment fragment = PoiResultFragment.newInstance(mTempSearchBean.title,
                        SearchParamsUtil.buildParamsBySearchBuilder(mTempSearchBean.module),
                        mTempSearchBean.module.getPage(),
                        mTempSearchBean.response.getTotalPage(),
                        new PoiList(mTempSearchBean.poiArr),
                        mTempSearchBean.bus,
                        mTempSearchBean.stationBean);
                goFragment(fragment, "PoiResultFragment", "PoiResultFragment");
            } else {
                // POIs only: a top-type keyword, as judged by ClassifyWordHelper, or a found
                // station opens the result fragment. Other keywords go to the host through
                // onShowPoi.
                if (ClassifyWordHelper.isTopType(getActivity(), mTempSearchBean.keyWord) || mTempSearchBean.stationBean != null) {
                    mTempSearchBean.poiResultBean = mPoiResultBean;
                    PoiResultFragment fragment = PoiResultFragment.newInstance(mTempSearchBean.title,
                            SearchParamsUtil.buildParamsBySearchBuilder(mTempSearchBean.module),
                            mTempSearchBean.module.getPage(),
                            mTempSearchBean.response.getTotalPage(),
                            new PoiList(mTempSearchBean.poiArr),
                            mTempSearchBean.stationBean
                    );
                    goFragment(fragment, "PoiResultFragment", "PoiResultFragment");
                } else if (mShowPoiListener != null) {
                    PoiResultBean newPoiResultBean = null;
                    // Reuses the argument bean when present, so its page fields are overwritten
                    // here; otherwise a new bean carries the pages.
                    if (mPoiResultBean != null) {
                        newPoiResultBean = mPoiResultBean;
                    } else {
                        newPoiResultBean = new PoiResultBean();
                    }
                    newPoiResultBean.setCurPage(mTempSearchBean.module.getPage());
                    newPoiResultBean.setTotalPage(mTempSearchBean.response.getTotalPage());
                    mIsSeaarchFinish = false;
                    mIsStaitonFinish = false;
                    mShowPoiListener.onShowPoi(mTempSearchBean.poiArr,
                            mTempSearchBean.title,
                            SearchParamsUtil.buildParamsBySearchBuilder(mTempSearchBean.module),
                            newPoiResultBean);

                }
            }
            // Runs on every pass through the gate so the next search starts clean. With no host
            // listener and a plain keyword, nothing is shown and the results are simply cleared.
            mIsSeaarchFinish = false;
            mIsStaitonFinish = false;
            mIsSearchBus = false;
            mTempSearchBean.clear();
        }
    }

}
