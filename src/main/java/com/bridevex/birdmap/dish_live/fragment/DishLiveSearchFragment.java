/*
 * Searches restaurants by name and keeps the words searched as a history list. Typed searches and
 * taps on history rows both go through startKeyWordSearch. That method stores the word, sends a
 * name request with a waiting dialog shown, and opens DishLiveShowFragment for the first match.
 * When the history is not empty, a footer row under the list offers to clear it after a confirm
 * dialog. Voice input first asks for the audio permission, then opens a speech recognizer dialog.
 * Its callbacks gather the dictated text in ttsText and put it into the search box. mHistorySaver,
 * mRequester, ttsText and mWaitingDialog are the state that these paths share.
 */
package com.bridevex.birdmap.dish_live.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.dish_live.GetRestaurantByNameDishLiveRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetRestaurantByNameDishLiveResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.dish_live.GetRestaurantByNameDishLiveRequester;
import com.bridevex.birdmap.ui.PoiSearchBox;
import com.bridevex.birdmap.ui.RealSearchBox;
import com.bridevex.birdmap.ui.adapter.SearchSuggestAdapter;
import com.bridevex.birdmap.ui.bean.SuggestBean;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.ui.util.ScrollItemListView;
import com.bridevex.birdmap.ui.util.SuggestBeanUtil;
import com.bridevex.minimap.searchhistory.DishSearchHistoryRecoder;
import com.bridevex.minimap.util.InputMethodUtil;
import com.bridevex.minimap.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DishLiveSearchFragment extends BaseFragment implements View.OnClickListener ,RealSearchBox.OnSearchBoxInterActListener{
    public static final String TAG_FRAGMENT = "DishLiveSearchFragment";

    private PoiSearchBox mSearchBox = null;
    private ScrollItemListView mPoiListView = null;
    private SearchSuggestAdapter mHistoryAdapter;
    /**
     * Shared history store: each search saves its word here, and every list reload reads the words
     * back.
     */
    private DishSearchHistoryRecoder mHistorySaver = null;
    /**
     * Last name search, kept so that cancelling the waiting dialog can abort it.
     */
    private GetRestaurantByNameDishLiveRequester mRequester = null;

    private View mClearFootView = null;
    private RecognizerDialog iatDialog;
    /**
     * Dictated text gathered across recognizer callbacks; showDialog clears it before each new
     * dialog.
     */
    private String ttsText = "";
    /**
     * Ties the audio permission request to its answer in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUESTCODE = 10001;

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d("usertrack", "init" +code);
        }
    };
    /**
     *  RecognizerDialogListener语音听写监听器。
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // The parts of one utterance are joined and handled on the last callback. Full stops
            // are stripped and the text trimmed; only non-empty text reaches the search box.
            ttsText = ttsText + parseIatResult(recognizerResult.getResultString());
            if (!b) {
                return;
            }
            ttsText = ttsText.replaceAll("。", "");
            ttsText = ttsText.trim();
            if (ttsText.length()>0){
                mSearchBox.setSearchText(ttsText);
                startSuggestNetWork(ttsText);
            }
        }

        @Override
        public void onError(SpeechError speechError) {

        }


    };

    private CustomWaitingDialog mWaitingDialog = null;

    public static DishLiveSearchFragment newInstance(){
        return new DishLiveSearchFragment();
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHistorySaver = DishSearchHistoryRecoder.getInstance();
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        mPoiListView = (ScrollItemListView) view.findViewById(R.id.list_history);
        mSearchBox = (PoiSearchBox)view.findViewById(R.id.searchbox);
        // Inflated once, then added or removed as the history fills or empties; clicks on it reach
        // onClick.
        mClearFootView = LayoutInflater.from(getActivity()).inflate(R.layout.clearhistory_footer_view,null);
        initView();
        initHistory();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the stored history each time the fragment starts.
        loadHistoryToList();
    }

    @Override
    public void onTextChange(CharSequence text) {

    }

    @Override
    public boolean onDel() {
        return false;
    }

    @Override
    public void onTextClear() {

    }

    @Override
    public void onSearch(Editable text) {
        // Submitting the box runs the same search as tapping a history word.
        startKeyWordSearch(text.toString());
    }

    @Override
    public void onBack() {
        closeSoftKeyboard();
        goBack();


    }

    @Override
    public void onSpeak() {
        showDialog();
    }

    @Override
    public void onFoucusChanged(boolean hasFocus) {
        // Any focus change, gained or lost, hides the keyboard.
        closeSoftKeyboard();
    }

    @Override
    public void onEditClick() {

    }

    @Override
    public void onKeyBoardChange() {

    }

    private void initHistory() {
        mHistoryAdapter = new SearchSuggestAdapter();
        mPoiListView.setAdapter(mHistoryAdapter);
        // 加载动画
        Animation hotwordtransanim = AnimationUtils.loadAnimation(getActivity(), R.anim.hotwordtransanim);
        hotwordtransanim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mPoiListView.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadHistoryToList();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPoiListView.startAnimation(hotwordtransanim);
        mPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchSuggestAdapter.SearchHistoryViewHolder viewHolder = (SearchSuggestAdapter.SearchHistoryViewHolder) view.getTag();
                // Rows whose tag is not a history view holder are ignored.
                if (viewHolder != null){
                    SuggestBean dataSet = viewHolder.getDataSet();
                    startKeyWordSearch(dataSet.getWord());
                    closeSoftKeyboard();
                }
            }
        });

        mHistoryAdapter.setOnDelteListener(new SearchSuggestAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position, SuggestBean bean) {
                // Removes the word from the store; the adapter is only told to redraw, and its
                // rows are not reread here.
                mHistorySaver.delWord(bean.getWord());
                if (mHistoryAdapter != null){
                    mHistoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadHistoryToList(){
        // Posted to the UI thread because it changes the list's footers and adapter data.
        postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
                SuggestBean[] suggestBeans = SuggestBeanUtil.parseHistory2SuggestBean(mHistorySaver.getWords());
                mHistoryAdapter.notifySuggestChange(suggestBeans);
                if (suggestBeans.length > 0){
                    // The footer counts stop the clear row from being added twice or removed when
                    // it isn't there. With history present it is added once, and with none it is
                    // taken away.
                    if (mPoiListView.getFooterViewsCount() < 1){
                        mPoiListView.addFooterView(mClearFootView);
                    }
                }else {
                    if (mPoiListView.getFooterViewsCount() == 1){
                        mPoiListView.removeFooterView(mClearFootView);
                    }
                }
            }
        });
    }

    private void startKeyWordSearch(String word) {
        // The word is stored before the request, so searches that fail or find nothing still enter
        // the history.
        mHistorySaver.saveWord(word);
        mRequester = new GetRestaurantByNameDishLiveRequesterBuilder(getContext()).setPoiName(word).useSwitchCity().build();
        mRequester.request(new ApHandlerListener<Fragment, GetRestaurantByNameDishLiveResultBean>(DishLiveSearchFragment.this) {

            @Override
            public void onUIStart() {
                // The waiting dialog covers the request; onUIEnd closes it and reloads the
                // history, which shows the word just saved.
                mWaitingDialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp<GetRestaurantByNameDishLiveResultBean> responseAp) {
                // A null response, a missing result and an empty list all end in the same
                // not-found toast.
                if (responseAp == null){
                    showNotFind();
                }else{
                    if (responseAp.getInput() != null){
                        GetRestaurantByNameDishLiveResultBean resultBean =  responseAp.getInput();
                        if (resultBean.getPoiList() == null || resultBean.getPoiList().size() == 0){
                            showNotFind();
                        }else{
                            // The first match opens, also when several restaurants match the name.
                            //跳转页面
                            goFragment(DishLiveShowFragment.newInstance(resultBean.getPoiList().get(0).getPoiId(), resultBean.getPoiList().get(0).getPoiName(), "", resultBean.getPoiList().get(0).getPoiLngLat()), "DishLiveShowFragment", "DishLiveShowFragment");
                        }
                    }else {
                        showNotFind();
                    }
                }
            }

            @Override
            public void onUIError(Exception e, int rspcode) {
                Toast.makeText(getContext(), R.string.search_error,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIEnd() {
                mWaitingDialog.dismiss();
                loadHistoryToList();
            }

            private void showNotFind(){
                Toast.makeText(getContext(), R.string.dishlive_search_notfind,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void closeSoftKeyboard() {
        InputMethodUtil.hideActivityInputMethod(getActivity());
    }

    private void initView(){
        mSearchBox.focusMe(true);
        mSearchBox.setOnSearchBoxInterActListener(this);
        mClearFootView.setOnClickListener(this);
        // Touching the list takes focus from the search box; returning false lets the list still
        // scroll and take clicks.
        mPoiListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSearchBox.focusMe(false);
                return false;
            }
        });
        // Built once; cancelling it aborts the running name search if there is one.
        if (mWaitingDialog == null){
            mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), R.string.dishlive_searching_message, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mRequester != null){
                        mRequester.abort();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Only the clear-history footer reacts to clicks here.
        if (view.equals(mClearFootView)){
            showClearHistoryDialog();
        }
    }

    private void showClearHistoryDialog(){
        // Cancel only closes the dialog. OK empties the store and reloads the list, which also
        // drops the footer.
        CmccDialogBuilder.buildCommonDialog(getActivity(),  R.string.dialog_tip, R.string.clean_all_history,
                R.string.cancel, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHistorySaver.clearHistory();
                        loadHistoryToList();
                        dialog.dismiss();
                    }
                }
        ).show();
    }

    private void startSuggestNetWork(String keyWord){
        // Shows the dictated keyword in a short toast; no request is made here.
        Toast.makeText(getActivity(),""+keyWord,Toast.LENGTH_SHORT).show();
    }
    /**
     * 解析听写结果
     */
    public static String parseIatResult(String json) {
        // Joins the first candidate word of each entry in the "ws" array, so
        // {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab". On malformed JSON, the words
        // appended before the error are returned, which may be an empty string.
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
            e.printStackTrace();
        }

        return ret.toString();

    }
    public RecognizerDialog createIatDialog() {
        // 创建RecognizerDialog对象
        iatDialog = new RecognizerDialog(getActivity(), mInitListener);
        iatDialog.setListener(recognizerDialogListener);
        try{
            InputMethodUtil.hideActivityInputMethod(getActivity());
        }catch (Exception e){
            e.toString();
        }
        // 设置引擎和语言
        final SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("SharedPreferences", Activity.MODE_PRIVATE);
        // Engine and rate come from shared preferences, with "poi" and "rate16k" as the defaults.
        String mEngine = mSharedPreferences.getString("iat_engine","poi");
        String sample_rate = mSharedPreferences.getString("iat_rate","rate16k");
        // Only the four listed rates are passed on; any other stored value leaves sample_rate
        // unset.
        if (sample_rate.equals("rate8k")){
            iatDialog.setParameter("sample_rate","rate8k");
        }else if (sample_rate.equals("rate11k")){
            iatDialog.setParameter("sample_rate","rate11k");
        }else if (sample_rate.equals("rate16k")){
            iatDialog.setParameter("sample_rate","rate16k");
        }else if (sample_rate.equals("rate22k")){
            iatDialog.setParameter("sample_rate","rate22k");
        }
        iatDialog.setParameter("language", "zh_cn");
        iatDialog.setParameter("domain", mEngine);
        iatDialog.setParameter("view_tips_plain","true");
        iatDialog.setParameter("ars_nme","true");
        return iatDialog;

    }
    /**
     * 弹出语音听写对话框
     */
    private void showDialog() {
        // The dialog opens only when requestPermissions returns false. Otherwise the answer
        // arrives in onRequestPermissionsResult, which calls this method again once no permission
        // was denied.
        if (!PermissionRequestor.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUESTCODE)) {
            // Cleared so that text from an earlier dictation is not put in front of the new one.
            ttsText = "";
            RecognizerDialog dialog = createIatDialog();
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reopens the dialog only for this request code and only when no permission in the result
        // was denied.
        if (requestCode == PERMISSION_REQUESTCODE && !PermissionChecker.hasDeniedPermission(grantResults)) {
            showDialog();
        }
    }
}
