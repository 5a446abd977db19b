/*
 * Shows the detail card for one point of interest: name, address, straight-line distance, phone,
 * favorite state, and a web page loaded from a template that reads the POI through a JavaScript
 * bridge. The newInstance factories pack either one POI or a POI list with an index into the
 * arguments. initializeView runs initView, which finds the views, wires the buttons and loads the
 * page, before initData, which reads the arguments and fills those views, so that order must hold.
 * Button actions go to a listener set from outside; back, touch and page-load events go to the
 * optional OnPoiDetailCallback. Favorites are stored in the local database and also sent to the
 * server when the user is logged in.
 */
package com.bridevex.birdmap.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.ChoicesLayout;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.html.html_js.HtmlJsWebImp;
import com.bridevex.birdmap.html.html_template.HtmlTemplateManager;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteAddOneBuilder;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteDelBuilder;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.RightImageBtnTitleBar;
import com.bridevex.birdmap.ui.ScrollPoiInMapSingleCardView;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.favorite.FavoriteBeanGenerator;
import com.bridevex.minimap.intent.MessageShared;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.poidetail.CmccVideoView;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PoiDetailFragment extends WebBaseFragment implements MineTitleBarLayout.OnBackClickListener, MineTitleBarLayout.OnRightBtnClickedListener {
    public static final String TAG_FRAGMENT = "PoiDetailFragment";
    /**
     * Argument keys: a single POI under BUNDLE_POI takes precedence over BUNDLE_POI_LIST with
     * BUNDLE_POI_POS in initData.
     */
    public static final String BUNDLE_PARAMS = "PoiDetial.params";
    public static final String BUNDLE_TITLE = "PoiDetial.title";
    public static final String BUNDLE_TITLE_SHOW = "PoiDetial.title.show";
    public static final String BUNDLE_POI = "PoiDetial.DETAIL_POI";
    public static final String BUNDLE_POI_LIST = "PoiDetial.poilist";
    public static final String BUNDLE_POI_POS = "PoiDetial.POI_POSITION";
    public static final String BUNDLE_KEY_RESULTBEAN = "PoiDetial.resultbean";
    private static final int RQ_SCREEN_SHOT = 1;

    private RightImageBtnTitleBar mTitleBar = null;
    private JavaScriptWebView mWebView = null;
    private POI mPoi = null;
    private PoiList mPoiList = null;
    /**
     * Position of mPoi inside mPoiList; it stays 0 when a single POI was passed and is handed on
     * to the map view in viewMap.
     */
    private int mPoiIndex = 0;
    private String mTitle = "";
    private SearchParams mSearchParams = null;
    /**
     * Starts as an empty bean so viewMap always has a page bean, even when the arguments carry
     * none or a null one.
     */
    private PoiResultBean mPoiResultBean = new PoiResultBean();
    /**
     * Defaults to true, so factories that never write BUNDLE_TITLE_SHOW leave the title bar
     * visible.
     */
    private boolean mShowTitle = true;

    private ImageView mImageView;
    /**
     * Blank view that is shown in place of the title bar while the enlarged image is up, and
     * hidden again when it shrinks.
     */
    private View kong;

    private CmccVideoView mCmccVideoPlayer = null;

    // 名称＋地址
    private TextView mTxtName = null;
    private TextView mTxtAddress = null;
    private TextView mTxtDistance = null;
    private TextView poidetal_phone;
    private View poidetal_phone_layout;
    private View mFavor;                    //收藏快
    private TextView mFavorTV;

    ScrollPoiInMapSingleCardView.OnPoiItemSinageInteractionListener mOnPoiInteractionListener = null;
    private View mBtnNavi = null;
    private View mBtnNearby = null;
    private View mViewShare = null;
    private FavoriteDataBaseHelper favoriteHelper;        //数据库帮助类
    RelativeLayout relativeLayout_buju;//布局
    public OnPoiDetailCallback onPoiDetailCallback;

    public void setTitleVisibility(boolean visibility) {
        if (mTitleBar != null) {
            if (visibility) {
                mTitleBar.setVisibility(View.VISIBLE);
            } else {
                mTitleBar.setVisibility(View.GONE);
            }
        }
    }

    public int getTitileHeight() {
        if (mTitleBar != null) {
            return mTitleBar.getMeasuredHeight();
        } else {
            return 0;
        }
    }

    /**
     * Needs mPoi to be set, so it has to run after initData. Outside the abroad case the image
     * scales in or out: on show, the title bar hides and the blank view appears as the animation
     * starts, and the image becomes visible when it ends; on hide, all three revert only at the
     * end, so the title bar never comes back while the image is still on screen. In the abroad
     * case there is no animation; only the title bar is toggled and the blank view stays hidden.
     */
    public void setmImageViewVisibility(boolean visibility) {
        if (!mPoi.getAbroad()) {
            if (mImageView != null) {
                if (visibility) {
                    ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils
                            .loadAnimation(getActivity(), R.anim.bigscale);
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mTitleBar.setVisibility(View.GONE);
                            kong.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mImageView.setVisibility(View.VISIBLE);
                        }
                    });
                    mImageView.startAnimation(scaleAnimation);

                } else {
                    ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils
                            .loadAnimation(getActivity(), R.anim.smallscale);
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            kong.setVisibility(View.GONE);
                            mImageView.setVisibility(View.GONE);
                            mTitleBar.setVisibility(View.VISIBLE);
                        }
                    });
                    mImageView.startAnimation(scaleAnimation);
                }
            }

        } else {
            // mPoi's abroad flag was set in initData from whether map data covers its coordinates.
            kong.setVisibility(View.GONE);
            if (visibility) {
                mTitleBar.setVisibility(View.GONE);
            } else {
                mTitleBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Same as the five-argument single-POI factory, but it also records whether the title bar
     * starts visible.
     */
    public static PoiDetailFragment newInstance(String title, POI poi, int currPage, int totalPage, SearchParams searchParams, boolean mShowTitle) {
        PoiDetailFragment detail = new PoiDetailFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putSerializable(BUNDLE_POI, poi);
        args.putParcelable(BUNDLE_PARAMS, searchParams);
        args.putBoolean(BUNDLE_TITLE_SHOW, mShowTitle);
        PoiResultBean bean = new PoiResultBean();
        bean.setCurPage(currPage);
        bean.setTotalPage(totalPage);
        args.putParcelable(BUNDLE_KEY_RESULTBEAN, bean);
        detail.setArguments(args);
        return detail;
    }

    public static PoiDetailFragment newInstance(String title, POI poi, int currPage, int totalPage, SearchParams searchParams) {
        PoiDetailFragment detail = new PoiDetailFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putSerializable(BUNDLE_POI, poi);
        args.putParcelable(BUNDLE_PARAMS, searchParams);
        PoiResultBean bean = new PoiResultBean();
        bean.setCurPage(currPage);
        bean.setTotalPage(totalPage);
        args.putParcelable(BUNDLE_KEY_RESULTBEAN, bean);
        detail.setArguments(args);
        return detail;
    }

    /**
     * Wraps the array in a PoiList and builds a fresh page bean from currPage and totalPage before
     * handing off to the list factory.
     */
    public static PoiDetailFragment newInstance(String title, POI[] pois, int counter, int currPage, int totalPage, SearchParams searchParams) {
        PoiList poiList = new PoiList(pois);
        return newInstance(title, poiList, counter, currPage, totalPage, searchParams);
    }

    public static PoiDetailFragment newInstance(String title, PoiList poiList, int counter, int currPage, int totalPage, SearchParams searchParams) {
        PoiResultBean bean = new PoiResultBean();
        bean.setCurPage(currPage);
        bean.setTotalPage(totalPage);
        return newInstance(title, poiList, counter, searchParams, bean);
    }

    public static PoiDetailFragment newInstance(String title, PoiList poiList, int counter, SearchParams searchParams, PoiResultBean bean) {
        PoiDetailFragment detail = new PoiDetailFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        // The index is stored as a boxed Integer, which initData reads back with getInt.
        args.putSerializable(BUNDLE_POI_POS, counter);
        args.putSerializable(BUNDLE_POI_LIST, poiList);
        args.putParcelable(BUNDLE_PARAMS, searchParams);
        args.putParcelable(BUNDLE_KEY_RESULTBEAN, bean);
        detail.setArguments(args);
        return detail;
    }

    public static PoiDetailFragment newInstance(String title, POI poi, SearchParams searchParams, PoiResultBean bean) {
        PoiDetailFragment detail = new PoiDetailFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putSerializable(BUNDLE_POI, poi);
        args.putParcelable(BUNDLE_PARAMS, searchParams);
        args.putParcelable(BUNDLE_KEY_RESULTBEAN, bean);
        detail.setArguments(args);
        return detail;
    }

    public static PoiDetailFragment newInstance(String title, POI[] pois, int counter) {
        PoiDetailFragment detail = new PoiDetailFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putSerializable(BUNDLE_POI_POS, counter);
        PoiList poiList = new PoiList(pois);
        args.putSerializable(BUNDLE_POI_LIST, poiList);
        detail.setArguments(args);
        return detail;
    }

    public static PoiDetailFragment newInstance(String title, POI poi) {
        PoiDetailFragment detail = new PoiDetailFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putSerializable(BUNDLE_POI, poi);
        detail.setArguments(args);
        return detail;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.poi_detail_layout;
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        initView(rootView);
        // initView must come first: initData writes into the text views and the title bar that
        // initView looks up.
        initData(getArguments());
        // the page's bridge takes the place that initData read
        mJSInterface.onCreate();
        // Both touch listeners only report the event and return false, so the title bar and layout
        // still get their normal touch handling.
        mTitleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (onPoiDetailCallback != null) {
                    onPoiDetailCallback.onScrollEvent(event);
                }
                return false;
            }
        });
        relativeLayout_buju.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (onPoiDetailCallback != null) {
                    onPoiDetailCallback.onScrollEvent(event);
                }
                return false;
            }
        });
        // This client replaces the one set in initWebView, which ran earlier inside initView, so
        // this one stays in effect. Any link the page follows opens in a new PoiWebFragment
        // instead of loading inside this WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Fragment fragment = PoiWebFragment.newInstance(url, "");
                goFragment(fragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished and onPageCommitVisible both report a finished load, so the
                // callback can be notified more than once for a single page.
                if (onPoiDetailCallback != null) {
                    onPoiDetailCallback.onWebViewLoadFinished();
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                if (onPoiDetailCallback != null) {
                    onPoiDetailCallback.onWebViewLoadFinished();
                }
                super.onPageCommitVisible(view, url);
            }
        });

    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {

    }

    public void webViewScrollToTop() {
        if (relativeLayout_buju != null) {
            relativeLayout_buju.getScrollY();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.setWebChromeClient(null);
        // The root view has to take focus to receive key events; a back key is handled only on
        // release, and only when a callback exists, otherwise it falls through to default
        // handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && onPoiDetailCallback != null) {
                    onPoiDetailCallback.goBack();
                    return true;
                }
                return false;
            }
        });
        AboardOrderManager.instance().checkIsOrder(getActivity(), mPoi.getLatitude(), mPoi.getLongitude());
        new CoordinateConverter(getActivity());
        CoordinateConverter.isAMapDataAvailable(mPoi.getLatitude(), mPoi.getLongitude());
    }

    private void initData(Bundle bundle) {
        if (bundle != null) {
            mTitle = bundle.getString(BUNDLE_TITLE, "");
            // A caret from index 1 onward splits the title, and only the first two parts are kept:
            // "A^B^C" becomes "A B". A caret at index 0 is left as it is.
            if (mTitle.indexOf("^") > 0) {
                String[] names = mTitle.split("\\^", -1);
                mTitle = names[0] + " " + names[1];
            }
            if (bundle.containsKey(BUNDLE_TITLE_SHOW)) {
                mShowTitle = bundle.getBoolean(BUNDLE_TITLE_SHOW);
            }

            // A single POI wins; otherwise the list entry at the stored index becomes mPoi, so a
            // list-based call must include both keys.
            if (bundle.containsKey(BUNDLE_POI)) {
                mPoi = (POI) bundle.getSerializable(BUNDLE_POI);
            } else {
                mPoiList = (PoiList) bundle.getSerializable(BUNDLE_POI_LIST);
                mPoiIndex = bundle.getInt(BUNDLE_POI_POS);
                mPoi = mPoiList.get(mPoiIndex);
            }
            new CoordinateConverter(getContext());
            boolean isAMapDataAvailable = CoordinateConverter.isAMapDataAvailable(mPoi.getLatitude(), mPoi.getLongitude());
            // The POI is marked abroad when map data is not available at its coordinates;
            // setmImageViewVisibility branches on this flag.
            mPoi.setAbroad(!isAMapDataAvailable);
            if (bundle.containsKey(BUNDLE_KEY_RESULTBEAN)) {
                PoiResultBean bean = (PoiResultBean) bundle.getParcelable(BUNDLE_KEY_RESULTBEAN);
                mPoiResultBean = bean == null ? mPoiResultBean : bean;
            }
            if (bundle.containsKey(BUNDLE_PARAMS)) {
                mSearchParams = (SearchParams) bundle.getParcelable(BUNDLE_PARAMS);
            }
            if (mPoi.getmName().indexOf("^") > 0) {
                String[] names = mPoi.getmName().split("\\^", -1);
                mPoi.setmName(names[0] + " " + names[1], false);
            }
            // The admin name is blanked when it is the same as the city name.
            if (mPoi.getmCityName().equals(mPoi.getmAdminname())) {
                mPoi.setmAdminname("");
            }
            setPoiName(mPoi.getmName());
            setPoiAddress(mPoi.getmAddr());
            setDistance(mPoi);

            boolean haveSave = favoriteHelper.isHaveSave(mPoi);
            setFavorImage(haveSave);
            // Only the first number of a semicolon-separated list is shown and dialed: "123;456"
            // shows "123".
            final String[] phones = mPoi.getTel().split(";");
            if (!TextUtils.isEmpty(mPoi.getTel())) {//检测电话号码是不是空的，
                poidetal_phone_layout.setVisibility(View.VISIBLE);
                poidetal_phone.setText(phones[0]);
                poidetal_phone_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CmccDialogBuilder.buildCommonDialog(getActivity(), "温馨提示", "您是否要拨打此电话？", "取消", "拨打", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL opens the system dialer with the number filled in;
                                // the user still has to place the call.
                                Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                        Uri.parse("tel:" + phones[0]));
                                //启动  系统拨号界面
                                startActivity(phoneIntent);
                            }
                        }).show();
                    }
                });
            } else {
                poidetal_phone_layout.setVisibility(View.GONE);
            }
        } else {
            // 没有参数,关闭当前容器页面
            getFragmentManager().beginTransaction().remove(this).commit();
        }
        // These steps run even when the arguments are missing and the fragment is being removed.
        processMapButton();
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setImageBtnOnclickListenner(this);
        mTitleBar.setTitleName(mTitle);
        // The right image button is hidden here no matter what processMapButton decided just
        // above.
        mTitleBar.setImageBtnVisible(View.GONE);
        if (mShowTitle) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    public void setOnPoiInteractionListener(ScrollPoiInMapSingleCardView.OnPoiItemSinageInteractionListener listener) {
        mOnPoiInteractionListener = listener;
    }

    /**
     * A caret from index 1 onward is turned into a line break between the first two parts, and the
     * text size drops to 18: "A^B" is shown as "A" over "B".
     */
    public void setPoiName(CharSequence name) {
        String aa = name.toString();
        if (aa.indexOf("^") > 0) {
            String[] names = aa.split("\\^", -1);
            aa = names[0] + "\n" + names[1];
            mTxtName.setTextSize(18);
        }
        mTxtName.setText(aa);
    }

    public void setPoiAddress(CharSequence address) {
        if (mPoi != null) {
            // The address is written back into mPoi as well as shown, so the web bridge reading
            // getPoi sees the same value.
            mPoi.setmAddr((String) address, true);
        }
        mTxtAddress.setText(address);

    }


    /***
     * 直线距离
     *
     * @param poi
     */
    private void setDistance(POI poi) {
        // A latitude or longitude of exactly 0 counts as no position, and the distance view is
        // left as it is.
        if (poi == null || poi.getLatitude() == 0D || poi.getLongitude() == 0D) {
        } else {
            // The check on the custom name reads mPoi rather than the poi argument; they are the
            // same object for the call in initData.
            if (!AutoNaviSettingConfig.instance().mapInChina() || mPoi.getCustomName().equals("我的位置")) {
                mTxtDistance.setVisibility(View.GONE);
            } else {
                Location lastKnownLocation = GpsController.instance().getLastLocation();
                if (lastKnownLocation != null) {
                    // The straight-line distance from the last GPS fix is truncated to whole
                    // meters. The helper's first two elements are joined for display, and the view
                    // is hidden when the first is "0". With no fix at all, the view is left
                    // untouched.
                    int i = (int) MapUtils.calculateLineDistance(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()), new LatLng(poi.getLatitude(), poi.getLongitude()));
                    String[] juli = NaviUtilTools.switchStrFromMeter(i);
                    if (juli[0].equals("0")) {
                        mTxtDistance.setVisibility(View.GONE);
                    } else {
                        mTxtDistance.setText(juli[0] + juli[1]);
                        mTxtDistance.setVisibility(View.VISIBLE);
                    }
                }
            }


        }
    }

    /**
     * Toggles by asking the database whether the POI is already saved. Adding stores it locally
     * first, then uploads it on a background thread when logged in; a failed upload is only
     * printed. Removing deletes it locally, then sends a delete request when logged in. Either
     * way, the icon and the POI's save flag change right away, without waiting for the server.
     */
    protected void togglePoiFavor(final POI poi, boolean showFeedback) {
        if (poi == null) return;
        AboardOrderManager.instance().checkIsOrder(getContext(), poi.getLatitude(), poi.getLongitude());
        if (!favoriteHelper.isHaveSave(poi)) {
            // When the record limit is reached nothing is saved and the icon stays unchanged.
            if (!beyondCount()) {
                favoriteHelper.saveFavoriteBean(poi);
                poi.save = true;
                setFavorImage(true);
                if (CMLoginManager.instance().isLogin()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<FavoriteBean> mList = new ArrayList<FavoriteBean>();
                                mList.clear();
                                mList.add(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi));
                                new FavoriteAddOneBuilder(getContext()).setFavoribeanList(mList).build().request();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    }).start();
                }
            }
        } else {
            favoriteHelper.deleteFavoriteBean(poi);
            poi.save = false;
            setFavorImage(false);
            if (CMLoginManager.instance().isLogin()) {//如果登入的话
                final FavoriteDelBuilder mFavoriteDelBuilder;
                mFavoriteDelBuilder = new FavoriteDelBuilder(getContext());
                FavoriteDelBuilder builder = mFavoriteDelBuilder.setOnePoi(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi));
                builder.onData();
                builder.build().request(new HttpTaskAp.ApListener<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Exception e, int key) {

                    }

                    @Override
                    public void onFinished(HttpResponseAp<String> response) {
                        // The flag is reset on the same builder instance that sent the request
                        // once the response arrives; errors leave it as set.
                        mFavoriteDelBuilder.setIsOneFalse();
                    }

                    @Override
                    public void onEnd() {

                    }
                });
            }

        }
    }


    /**
     * Only more than 32767 stored favorites blocks a new one: at 32767 a save still goes through,
     * and at 32768 the dialog is shown and true is returned.
     */
    private boolean beyondCount() {
        int count = FavoriteDataBaseHelper.newInstance().getRecordCount();
        if (count > 32767) {
            new CustomAlertDialog(getContext()).setMsg(R.string.menu_save_needDel)
                    .setPositiveButton(R.string.sure).show();
            return true;
        }
        return false;
    }

    /**
     * A saved POI shows the filled icon with orange text, and an unsaved one shows the empty icon
     * with black text. Setting the bounds is needed because setCompoundDrawables draws nothing
     * without them.
     */
    private void setFavorImage(boolean isSaved) {
        if (isSaved) {
            Drawable drawable = getResources().getDrawable(R.drawable.main_favor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFavorTV.setCompoundDrawables(drawable, null, null, null);
            mFavorTV.setTextColor(Color.rgb(255, 148, 0));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.main_no_favor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFavorTV.setCompoundDrawables(drawable, null, null, null);
            mFavorTV.setTextColor(Color.BLACK);
        }
    }

    private void initView(View rootView) {
        mWebView = (JavaScriptWebView) rootView.findViewById(R.id.webview);
        mCmccVideoPlayer = (CmccVideoView) rootView.findViewById(R.id.video_main);
        mTitleBar = (RightImageBtnTitleBar) rootView.findViewById(R.id.titlebar);
        relativeLayout_buju = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_buju);

        mTxtName = (TextView) rootView.findViewById(R.id.txt_poi_name);
        mTxtAddress = (TextView) rootView.findViewById(R.id.txt_poi_address);
        mTxtDistance = (TextView) rootView.findViewById(R.id.txt_poi_distance);
        mImageView = (ImageView) rootView.findViewById(R.id.image_view);
        mFavor = rootView.findViewById(R.id.poisfavor);
        mFavorTV = (TextView) rootView.findViewById(R.id.favor_text_view);
        favoriteHelper = FavoriteDataBaseHelper.newInstance();

        mBtnNavi = rootView.findViewById(R.id.btn_navi);
        // Outside China the navigate button is hidden; the route click below reads this
        // visibility.
        if (!AutoNaviSettingConfig.instance().mapInChina()) {
            mBtnNavi.setVisibility(View.GONE);
        }
        mBtnNearby = rootView.findViewById(R.id.btn_nearby);
        mViewShare = rootView.findViewById(R.id.poi_share);
        poidetal_phone = (TextView) rootView.findViewById(R.id.poidetal_phone);
        poidetal_phone_layout = rootView.findViewById(R.id.poidetal_phone_layout);
        kong = rootView.findViewById(R.id.kong);

        // Tapping the image starts a route from the last GPS fix to this POI. The start is null
        // when there is no fix, and a route whose start equals its end is rejected with a toast.
        // The listener has to be set through setOnPoiInteractionListener before any button is
        // tapped.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoi == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AboardOrderManager.instance().checkIsOrder(getContext(), mPoi.getLatitude(), mPoi.getLongitude())) {
                    return;
                }

                // 我的位置为起点
                Location lastKnownLocation = GpsController.instance().getLastLocation();
                NaviPoint start = lastKnownLocation == null ? null : new NaviPoint("我的位置", lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                NaviPoint end = new NaviPoint(mPoi.getmName(), mPoi.getLatitude(), mPoi.getLongitude());
                if (end != null && start != null && start.equals(end)) {
                    Toast.makeText(getContext(), R.string.act_frposconfirm_error_sampleposition,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                        .format(new Date(System.currentTimeMillis()));
                // The second argument is true exactly when the navigate button is hidden.
                mOnPoiInteractionListener.onRoute(mPoi, mBtnNavi.getVisibility() == View.VISIBLE ? false : true);
            }
        });

        mFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoi == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                togglePoiFavor(mPoi, true);
                // saveOverlay has to be set through setSaveOverlay before this tap; a visible
                // overlay is reloaded so the map reflects the new favorite state.
                if (saveOverlay.isVisible()) {
                    saveOverlay.loadAllItems();
                    saveOverlay.setVisible(true);
                }
            }
        });
        mBtnNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoi == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AboardOrderManager.instance().checkIsOrder(getContext(), mPoi.getLatitude(), mPoi.getLongitude())) {
                    return;
                }
                mOnPoiInteractionListener.onPoiNavi(mPoi);
            }
        });
        mBtnNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoi == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AboardOrderManager.instance().checkIsOrder(getContext(), mPoi.getLatitude(), mPoi.getLongitude())) {
                    return;
                }
                mOnPoiInteractionListener.onNearby(mPoi);
            }
        });
        mViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoi == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The share dialog opens only when the SIM card check passes.
                        if (new MessageShared(getActivity()).checkSIMCard()) {
                            new ChoicesLayout(getActivity()).showChoicesDialog(mPoi, null);
                        }
                    }
                });

            }
        });

        // Loading the page here means it may start before initData has filled mPoi, which the
        // bridge reads through getPoi.
        initWebView();
    }


    private void processMapButton() {
        // Hides the map button for the user's own place, for hot scenic spots, or when the from
        // type is 3.
        if (mPoi.isMyPlace() || mPoi.getViewPot().isSupportHotScenic() || mPoi.getFromType() == 3) {
            mTitleBar.setImageBtnVisible(View.GONE);
        }
    }

    private void initWebView() {
        // The bridge must be wired to the WebView, video player and activity before the template
        // is loaded, so the page's script can reach them.
        mWebView.addJavascriptInterface(mJSInterface);
        mJSInterface.setWebView(mWebView);
        mJSInterface.setCmccVedioPlayer(mCmccVideoPlayer);
        mJSInterface.setActivity(getActivity());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Fragment fragment = PoiWebFragment.newInstance(url, "");
                goFragment(fragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
                return true;
            }
        });
        mWebView.loadUrl(HtmlTemplateManager.getInstance().getCommonPoiDetailHtmlTemplate());

    }

    /**
     * Created when the fragment is constructed, so it already exists when initView wires it and
     * when initializeView calls its onCreate. getPoi reads mPoi each time it is called, so the
     * page always sees the current POI.
     */
    private HtmlJsWebImp mJSInterface = new HtmlJsWebImp() {

        @Override
        protected Fragment getWebTargetFragment() {
            return PoiDetailFragment.this;
        }

        @Override
        protected void onBack() {
            PoiDetailFragment.this.goBack();
        }

        @Override
        public void onViewMap() {
        }

        @Override
        public POI getPoi() {
            return PoiDetailFragment.this.mPoi;
        }
    };

    @Override
    public void onGoBack() {
        // A host that set a callback takes over back handling; otherwise the fragment goes back by
        // itself.
        if (onPoiDetailCallback != null) {
            onPoiDetailCallback.goBack();
        } else {
            goBack();
        }


    }

    @Override
    public void onRightBtnClicked(View v) {
        viewMap();

    }

    @Override
    public HtmlJsWebImp getJSInterface() {
        return mJSInterface;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    private SaveOverlay saveOverlay;

    public void setSaveOverlay(SaveOverlay saveOverlay) {
        this.saveOverlay = saveOverlay;
    }

    /**
     * 点击查看地图按钮:
     * 如果有列表数据,优先使用列表进行查看地图,如果没有列表数据,使用单个POI进行查看地图
     */
    private void viewMap() {
        //使用列表优先
        mPoiResultBean.setFrom((byte) 9);
        if (mPoiList != null && mPoiList.size() > 0) {
            Fragment fragment = MapPoisFragment.newInstance(mPoiList.toArray(), mPoiIndex, null, mTitle, mSearchParams, mPoiResultBean);
            goFragment(fragment, "MapPoisFragment", "MapPoisFragment");
        } else if (mPoi != null) {
            Fragment fragment = MapPoisFragment.newInstance(new POI[]{mPoi}, 0, null, mTitle, mSearchParams, mPoiResultBean);
            goFragment(fragment, "MapPoisFragment", "MapPoisFragment");
        }
    }

    /**
     * Lets a host that embeds this card as a panel handle back, follow touch events for dragging,
     * and react once the web content has loaded.
     */
    public interface OnPoiDetailCallback {
        void goBack();                         //返回

        void onScrollEvent(MotionEvent event);

        void onWebViewLoadFinished();        //加载完成回调
    }
}
