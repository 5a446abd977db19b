/*
 * Shows a paged list of dish pictures for one place, fetched by its id. The arguments carry the
 * id, page size and start page, and handleArgument turns missing values into 16 per page and page
 * 1. initData then wires the list and asks for the first page. Pull-to-refresh resets the page
 * from the arguments and swaps in an empty adapter, while load-more moves mToPage up one before
 * asking. Each response either appends pictures to the adapter or tells the list that nothing more
 * came back. A failed page is rolled back so that the next load-more asks for it again.
 */
package com.bridevex.birdmap.dish_live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dish_live.adapter.MorePictureAdapter;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.dish_live.GetPictureByPoiIdDishLiveRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetPictureByPoiIdDishLiveResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.dish_live.GetPictureByPoiIdDishLiveRequester;
import com.bridevex.birdmap.roadlive.view.CustomListview;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

public class DishLiveMorePictureFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener {
    public static final String POIID_KEY = "DishLiveMorePictureFragment.poiid";
    public static final String PAGESIZE_KEY = "DishLiveMorePictureFragment.pagesize";
    public static final String TOPAGE_KEY = "DishLiveMorePictureFragment.topage";
    public static final String TAG_FRAGMENT = "DishLiveMorePictureFragment";
    private String mPoiId;
    private CustomListview mCustomListView;
    private MorePictureAdapter mPictureAdapter;
    private MineTitleBarLayout mTitleBar;
    /**
     * Holds only the latest request, because requestMorePicture replaces it on every call.
     */
    private GetPictureByPoiIdDishLiveRequester requester;
    private int mPageSize;
    /**
     * Page number sent with the next request; handleArgument sets it to at least 1 and each
     * load-more adds one.
     */
    private int mToPage = 0;

    public static DishLiveMorePictureFragment newInstance(String poiId, int pageSize, int toPage){
        DishLiveMorePictureFragment dishLiveMorePictureFragment = new DishLiveMorePictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString(POIID_KEY,poiId);
        bundle.putInt(PAGESIZE_KEY, pageSize);
        bundle.putInt(TOPAGE_KEY, toPage);
        dishLiveMorePictureFragment.setArguments(bundle);
        return dishLiveMorePictureFragment;
    }

    /**
     * Bundle.getInt yields 0 for the keys left out here, which handleArgument turns into 16 per
     * page and page 1.
     */
    public static DishLiveMorePictureFragment newInstance(String poiId){
        DishLiveMorePictureFragment dishLiveMorePictureFragment = new DishLiveMorePictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString(POIID_KEY,poiId);
        dishLiveMorePictureFragment.setArguments(bundle);
        return dishLiveMorePictureFragment;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.dl_more_picture;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        mTitleBar = (MineTitleBarLayout) view.findViewById(R.id.dl_titlebar);
        mCustomListView = (CustomListview) view.findViewById(R.id.dl_content_list);
        mCustomListView.setHeadViewFlag(false);
        // Arguments must be read before initData, because its first request uses mPoiId, mPageSize
        // and mToPage.
        handleArgument(getArguments());
        initData();
    }

    @Override
    public void onGoBack() {
        this.goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent request can be aborted here, since earlier ones were replaced in
        // the field.
        if (requester != null){
            requester.abort();
        }
    }

    public void setListener(){
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setTitleName("美食图片");
    }

    public void handleArgument(Bundle arguments){
        if (arguments != null){
            mPoiId = arguments.getString(POIID_KEY);
            mPageSize = arguments.getInt(PAGESIZE_KEY);
            mToPage = arguments.getInt(TOPAGE_KEY);
        }
        // Zero means the key was absent or zero was passed; for example, newInstance(id) ends with
        // size 16 and page 1.
        if (mPageSize == 0){
            mPageSize = 16;
        }
        if (mToPage == 0){
            mToPage = 1;
        }
    }

    public void initData() {
        setListener();
        mPictureAdapter = new MorePictureAdapter(null, getContext());
        mCustomListView.setAdapter(mPictureAdapter);
        // The two listeners pass different resource strings, and getData picks its branch by
        // comparing against those same strings.
        mCustomListView.setOnRefreshListener(new CustomListview.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String uploading = getActivity().getResources().getString(R.string.rdlv_downloading);
                getData(uploading);
            }
        });
        mCustomListView.setOnLoadListener(new CustomListview.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                String uploading = getActivity().getResources().getString(R.string.rdlv_uploading);
                getData(uploading);
            }
        });
        mCustomListView.setViewTouchListener(new CustomListview.OnViewTouchListener() {
            @Override
            public void onViewTouched() {

            }
        });
        requestMorePicture(mPoiId);
    }

    /**
     * Refresh rereads the arguments, so mToPage goes back to its start page, and an empty adapter
     * replaces the shown pictures before the request. Load-more first advances the page, for
     * example from 1 to 2, and then asks for it. Any other string does nothing.
     */
    public void getData(String uploading) {
        if (getActivity().getResources().getString(R.string.rdlv_downloading).equals(uploading)){
            handleArgument(getArguments());
            mPictureAdapter = new MorePictureAdapter(null, getContext());
            mCustomListView.setAdapter(mPictureAdapter);
            requestMorePicture(mPoiId);
            mCustomListView.onRefreshComplete();
        }else if (getActivity().getResources().getString(R.string.rdlv_uploading).equals(uploading)){
            refreshPage();
            requestMorePicture(mPoiId);
        }
    }

    public void requestMorePicture(String poiId){
        GetPictureByPoiIdDishLiveRequesterBuilder getPictureByPoiIdDishLiveRequesterBuilder = new GetPictureByPoiIdDishLiveRequesterBuilder(getContext());
        getPictureByPoiIdDishLiveRequesterBuilder.setPoiId(poiId).setPageSize(mPageSize).setToPage(mToPage);
        requester = getPictureByPoiIdDishLiveRequesterBuilder.build();
        // Page this request asked for, kept so that onUIError can tell whether mToPage has moved
        // on since.
        final int requestedPage = mToPage;
        requester.request(new ApHandlerListener<Context, GetPictureByPoiIdDishLiveResultBean>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<GetPictureByPoiIdDishLiveResultBean> response) {
                GetPictureByPoiIdDishLiveResultBean input = response.getInput();
                // An empty id list splits into one empty string, so the length alone can't show
                // that nothing came back; the first element is checked too.
                String[] picIds = input.getPicIds().split(",");
                // 设置没有更多的时候隐藏状态
                if (picIds.length > 0 && !picIds[0].equals("")){
                    mPictureAdapter.addPics(input, getContext());
                    mCustomListView.onLoadMoreComplete();
                }else{
                    mCustomListView.onLoadMoreComplete(false);
                }
            }

            @Override
            public void onUIError(Exception exception, int RetCode) {
                // Rolls back only if no later load-more has moved the page. If page 2 fails while
                // mToPage is still 2, it drops to 1, and the next load-more asks for page 2 again.
                if (mToPage == requestedPage){
                    --mToPage;
                }
                mCustomListView.onLoadMoreComplete();
            }

            @Override
            public void onUIEnd() {

            }
        });
    }

    /**
     * requestMorePicture reads mToPage itself, so getData ignores the returned value.
     */
    public int refreshPage(){
        ++mToPage;
        return mToPage;
    }

}
