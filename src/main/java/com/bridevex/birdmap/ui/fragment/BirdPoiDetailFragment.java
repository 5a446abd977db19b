/*
 * Shows a point of interest as a scrollable detail card: name, address, distance, a web page
 * loaded from a template, and buttons for favourite, route, navigation, nearby search and sharing.
 * initializeView first runs initView, which finds the views, builds the adapters and click
 * listeners and connects the JavaScript bridge to the web view. It then runs initData, which reads
 * the arguments into mPoi and fills the card. When the POI's getEX110 value is "1", the EX114 to
 * EX119 values fill extra bird sections, and requests fetch base64 images for the banner and the
 * bird list plus the track lines recorded at this POI. Those requests finish in any order and
 * write into shared lists and adapters, while the click listeners read mPoi and isBirdPoi as
 * initData left them.
 */
package com.bridevex.birdmap.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.autonavi.minimap.map.CDPoint;
import com.bumptech.glide.Glide;
import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.ChoicesLayout;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.html.html_js.HtmlJsWebImp;
import com.bridevex.birdmap.html.html_template.HtmlTemplateManager;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.menu_util.PreferencesUtil;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteAddOneBuilder;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteDelBuilder;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.CmccCircleProgress;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.RightImageBtnTitleBar;
import com.bridevex.birdmap.ui.ScrollPoiInMapSingleCardView;
import com.bridevex.birdmap.ui.adapter.BirdDetailAllowListAdapter;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.birdmap.widget.poi_detail_scroll.PoiScrollLayout;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.dataset.dao.trackLine.BirdDetailAllowBean;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.favorite.FavoriteBeanGenerator;
import com.bridevex.minimap.fromto.NaviFromToHistoryRecorder;
import com.bridevex.minimap.intent.MessageShared;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.poidetail.CmccVideoView;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.track.LinearLayoutForListView;
import com.bridevex.minimap.track.MapHttpTrackDetailActivity;
import com.bridevex.minimap.track.net.ApCoordinate;
import com.bridevex.minimap.track.net.ApImageid;
import com.bridevex.minimap.track.net.ApTrackLinesEntry;
import com.bridevex.minimap.track.net.ApTrackUser;
import com.bridevex.minimap.track.net.ApTrackid;
import com.bridevex.minimap.track.net.GetImageBaseRequester;
import com.bridevex.minimap.track.net.Poiid;
import com.bridevex.minimap.track.net.TrackLinesGetOneRequester;
import com.bridevex.minimap.track.net.TrackLinesGetUserInfoRequester;
import com.bridevex.minimap.track.net.TrackLinesQueryByPoiRequester;
import com.bridevex.navi.tools.NaviUtilTools;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title bar's back click goes to onGoBack, which prefers the host callback, and its right
 * image button goes to onRightBtnClicked, which opens the map view of the current POI or list.
 */
public class BirdPoiDetailFragment extends WebBaseFragment implements
        MineTitleBarLayout.OnBackClickListener, MineTitleBarLayout.OnRightBtnClickedListener {

    public static final String TAG_FRAGMENT = "PoiDetailFragment";
    /**
     * The result bean carries paging values and is handed on unchanged to MapPoisFragment by
     * viewMap, after its from value is set there.
     */
    public static final String BUNDLE_KEY_RESULTBEAN = "PoiDetial.resultbean";
    public static final String BUNDLE_TITLE = "PoiDetial.title";
    public static final String BUNDLE_TITLE_SHOW = "PoiDetial.title.show";
    /**
     * initData reads BUNDLE_POI_LIST and BUNDLE_POI_POS only when BUNDLE_POI is absent. Both
     * newInstance methods always put BUNDLE_POI, so the list path needs arguments built elsewhere.
     */
    public static final String BUNDLE_POI = "PoiDetial.DETAIL_POI";
    public static final String BUNDLE_POI_LIST = "PoiDetial.poilist";
    public static final String BUNDLE_POI_POS = "PoiDetial.POI_POSITION";
    public static final String BUNDLE_PARAMS = "PoiDetial.params";
    /**
     * Host hook for back, load-finished and slide-out events. Every use here checks it for null
     * first, so the fragment also runs without it, and back then falls to its own goBack.
     */
    public OnPoiDetailCallback onPoiDetailCallback;
    /**
     * Image ids from getEX118 split on "|". Filled only for bird POIs, and only when that value is
     * non-empty.
     */
    String[] birdPointPics;
    BirdDetailAllowListAdapter adapter;
    RecyclerView allow_recyclerview;
    LinearLayoutForListView bird_route_recyclerview;
    /**
     * Rows of the horizontal bird list. The allow-list adapter is given this list in initView, and
     * every addition here is followed by notifyDataSetChanged on that adapter when it exists.
     */
    List<BirdDetailAllowBean> mBirdDetailAllowBeans = new ArrayList<>();
    Banner banner;
    /**
     * Base64 image strings in the order their requests finish, not the order of the ids. After
     * each addition the whole list is handed to the banner again.
     */
    List<String> bannerDatas = new ArrayList<>();
    /**
     * All ids from getEX118. An image fetched for a bird entry joins the banner only if its id is
     * in this list.
     */
    List<String> displayBannerPics = new ArrayList<>();
    /**
     * Starts with the same ids as displayBannerPics. Ids that a getEX119 entry also names are
     * removed, so those images are requested once, by the entry's own request; the ids left over
     * are requested only for the banner.
     */
    List<String> otherDownBannerPics = new ArrayList<>();
    RelativeLayout relativeLayout_buju;
    /**
     * Track lines that the by-POI query returned. It stays null until the query answers, which the
     * adapter counts as zero rows. onTrackLineClick indexes it by row position, so rows and list
     * must stay in step.
     */
    public List<TrackLineEntry> xunji_list;
    private FavoritesXunjiAdapter favoritesXunjiBeanAdapter;
    private RightImageBtnTitleBar mTitleBar = null;
    private JavaScriptWebView mWebView = null;
    private POI mPoi = null;
    private PoiList mPoiList = null;
    /**
     * Position of mPoi inside mPoiList. It is used only when the POI came from the list, and
     * viewMap passes it on as the selected index.
     */
    private int mPoiIndex = 0;
    private String mTitle = "";
    private SearchParams mSearchParams = null;
    /**
     * Replaced in initData by the argument bean when one is present and not null; otherwise this
     * empty bean is kept.
     */
    private PoiResultBean mPoiResultBean = new PoiResultBean();
    /**
     * Defaults to true, so the second newInstance, which does not store the flag, shows the title
     * bar.
     */
    private boolean mShowTitle = true;
    private CmccVideoView mCmccVideoPlayer = null;
    /**
     * Set once in initData when getEX110 is "1". The route, navigation, nearby and favourite
     * listeners read it to pick the bird handling over the interaction listener.
     */
    private boolean isBirdPoi = false;
    /**
     * Counts finished track-picture requests. It is reset to 0 each time the track query answers
     * and compared with the list size to dismiss the waiting dialog.
     */
    private int addTrackNum = 0;
    private LinearLayout bird_route_layout;
    private TextView bird_tel_txt;
    private LinearLayout bird_tel_layout;
    private View divid_line_three;
    private TextView txt_bird_describe_content;
    private TextView txt_bird_the_best;
    private LinearLayout bird_describe_layout;
    private TextView bird_note_txt;

    /**
     * Packs the values that initData reads. pos and total travel as the current and total page of
     * a fresh result bean, so pos 2 of total 5 gives curPage 2 and totalPage 5.
     */
    public static BirdPoiDetailFragment newInstance(String title, POI poi, int pos, int total, SearchParams params, boolean showTitle) {
        BirdPoiDetailFragment fragment = new BirdPoiDetailFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putSerializable(BUNDLE_POI, poi);
        args.putParcelable(BUNDLE_PARAMS, params);
        args.putBoolean(BUNDLE_TITLE_SHOW, showTitle);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setCurPage(pos);
        resultBean.setTotalPage(total);
        args.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(args);
        return fragment;

    }


    /**
     * Shows or hides the route image with a scale animation, keeping the title bar and kong in
     * step with it. isShow true grows the image in, false shrinks it out.
     */
    public void setmImageViewVisibility(boolean isShow) {
        // POIs that are null or abroad get no animation. kong is hidden and only the title bar
        // flips, and nothing at all changes while kong is still null, that is, before initView.
        if (mPoi == null || mPoi.getAbroad()) {
            if (kong != null) {
                kong.setVisibility(View.GONE);
                if (isShow) {
                    mTitleBar.setVisibility(View.GONE);
                } else {
                    mTitleBar.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        final ScaleAnimation animation;
        if (mImageView != null) {
            if (isShow) {
                // On showing, the title bar is hidden and kong shown as the animation starts, but
                // the image is made visible only when it ends.
                animation = (ScaleAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.bigscale);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mTitleBar.setVisibility(View.GONE);
                        kong.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mImageView.startAnimation(animation);
            } else {
                // On hiding, every visibility change waits for the end, so the image stays on
                // screen while it shrinks and the title bar returns only afterwards.
                animation = (ScaleAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.smallscale);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        kong.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        mTitleBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mImageView.startAnimation(animation);
            }
        }
    }

    /**
     * Lighter factory with only title and POI. initData then keeps the default empty result bean,
     * null search params and a shown title.
     */
    public static BirdPoiDetailFragment newInstance(String title, POI poi) {
        BirdPoiDetailFragment fragment = new BirdPoiDetailFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putSerializable(BUNDLE_POI, poi);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initializeView(View rootView, Bundle b) {
        initView(rootView);
        initData(getArguments());
        // the page's bridge takes the place that initData read
        mJSInterface.onCreate();
        // This replaces the client that initWebView set, since a WebView holds one client at a
        // time. It keeps the same link handling and adds the load-finished notice.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page tries to open is shown in a new PoiWebFragment instead.
                // Returning true stops this WebView from loading it itself.
                goFragment(PoiWebFragment.newInstance(url, ""),
                        "PoiWebFragment.tag", "PoiWebFragment.tag");
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both onPageFinished and onPageCommitVisible notify the host, so
                // onWebViewLoadFinished can arrive more than once for one page and the host must
                // allow repeats.
                if (null != onPoiDetailCallback) {
                    onPoiDetailCallback.onWebViewLoadFinished();
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                if (null != onPoiDetailCallback) {
                    onPoiDetailCallback.onWebViewLoadFinished();
                }
                super.onPageCommitVisible(view, url);
            }
        });
    }

    @Override
    public void onResume() {
        // The chrome client is set to null on every resume, and the root view is made focusable
        // and given focus, because a view's key listener only receives keys while the view holds
        // focus.
        super.onResume();
        mWebView.setWebChromeClient(null);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on key-up and only when a host callback exists. Otherwise,
                // and for the key-down event, false lets the activity handle the key as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && onPoiDetailCallback != null) {
                    onPoiDetailCallback.goBack();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void initData(Bundle bundle) {
        // Without arguments there is nothing to show. The fragment removes itself and returns
        // before the title bar is set up.
        if (null != bundle) {
            mTitle = bundle.getString(BUNDLE_TITLE, "");
            // A caret after the first character joins the first two parts with a space: "North
            // Lake^East Gate" becomes "North Lake East Gate". With "a^b^c" only "a b" is kept, and
            // a caret at index 0 leaves the title as it is.
            if (mTitle.indexOf("^") > 0) {
                String[] mTemp = mTitle.split("\\^", -1);
                mTitle = mTemp[0] + " " + mTemp[1];
            }
            if (bundle.containsKey(BirdPoiDetailFragment.BUNDLE_TITLE_SHOW)) {
                mShowTitle = bundle.getBoolean(BUNDLE_TITLE_SHOW);
            }
            // On the list path the list must be present and the index inside it, or the lookup
            // fails before anything is shown.
            if (bundle.containsKey(BUNDLE_POI)) {
                mPoi = (POI) bundle.getSerializable(BUNDLE_POI);
            } else {
                mPoiList = (PoiList) bundle.getSerializable(BUNDLE_POI_LIST);
                mPoiIndex = bundle.getInt(BUNDLE_POI_POS);
                mPoi = mPoiList.get(mPoiIndex);
            }
            new CoordinateConverter(getContext());
            // The abroad flag is derived from whether the coordinate converter reports map data
            // for these coordinates. setmImageViewVisibility later branches on it.
            boolean b = CoordinateConverter.isAMapDataAvailable(mPoi.getLatitude(), mPoi.getLongitude());
            mPoi.setAbroad(!b);//判断poi是否是海外

            if (bundle.containsKey(BirdPoiDetailFragment.BUNDLE_KEY_RESULTBEAN)) {
                PoiResultBean bean = (PoiResultBean) bundle.getParcelable(BirdPoiDetailFragment.BUNDLE_KEY_RESULTBEAN);
                mPoiResultBean = bean != null ? bean : mPoiResultBean;
            }

            if (bundle.containsKey(BUNDLE_PARAMS)) {
                mSearchParams = bundle.getParcelable(BUNDLE_PARAMS);
            }
            // The POI name gets the same caret join as the title, so setPoiName later finds no
            // caret unless the caret sat at index 0.
            if (mPoi.getmName().indexOf("^") > 0) {
                String[] temp = mPoi.getmName().split("\\^", -1);
                mPoi.setmName(temp[0] + " " + temp[1], false);
            }
            // An admin name equal to the city name is cleared so the two are not shown twice;
            // getmCityName must not return null here.
            if (mPoi.getmCityName().equals(mPoi.getmAdminname())) {
                mPoi.setmAdminname("");
            }
            // These run for every POI, bird or not. The favourite icon shows whether the local
            // favourites database already holds this POI.
            setPoiName(mPoi.getmName());
            setPoiAddress(mPoi.getmAddr());
            setDistance(mPoi);
            setFavorImage(favoriteHelper.isHaveSave(mPoi));
            setData();
            // The literal goes first, so a null getEX110 simply means "not a bird POI".
            if ("1".equals(mPoi.getEX110())) {
                isBirdPoi = true;
            }

            if (isBirdPoi) {
                // Bird POIs hide the route image and kong at once; their route action is still
                // wired on the image in initView.
                mImageView.setVisibility(View.GONE);
                kong.setVisibility(View.GONE);
                // getEX114 is used as the phone number. A non-empty value fills the phone row and
                // makes it clickable, and an empty one hides the row with its divider.
                if (!TextUtils.isEmpty(mPoi.getEX114())) {
                    bird_tel_txt.setText(mPoi.getEX114());
                    bird_tel_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A confirm dialog comes first. ACTION_DIAL only opens the dialer with
                            // the number filled in and places no call, so no call permission is
                            // needed.
                            CmccDialogBuilder.buildCommonDialog(getActivity(), "温馨提示", "您是否要拨打此电话？", "取消", "拨打", null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //意图：想启动拨打电话的界面
                                    Intent intent = new Intent(
                                            Intent.ACTION_DIAL, Uri.parse("tel:"
                                            + mPoi.getEX114()));
                                    startActivity(intent);
                                }
                            }).show();

                        }
                    });
                } else {
                    divid_line_three.setVisibility(View.GONE);
                    bird_tel_layout.setVisibility(View.GONE);
                }

                // Empty description and best-time values hide their views instead of leaving blank
                // rows.
                if (StringUtils.isEmpty(mPoi.getEX115())) {
                    bird_describe_layout.setVisibility(View.GONE);
                } else {
                    txt_bird_describe_content.setText(mPoi.getEX115());
                }

                if (StringUtils.isEmpty(mPoi.getEX116())) {
                    txt_bird_the_best.setVisibility(View.GONE);
                } else {
                    txt_bird_the_best.setText(mPoi.getEX116());
                }

                // getEX117 is split on the full-width semicolon and each part gets its own line:
                // "a；b" becomes "a\nb\n", with a trailing newline.
                StringBuffer stringBuffer = new StringBuffer();
                if (!StringUtils.isEmpty(mPoi.getEX117())) {
                    String[] momo = mPoi.getEX117().split("；");
                    for (String s_momo : momo) {
                        stringBuffer.append(s_momo + "\n");
                    }
                    bird_note_txt.setText(stringBuffer.toString());
                }


                if (!StringUtils.isEmpty(mPoi.getEX118())) {
                    //鸟点图片，调用接口获取base64 bitmap

                    birdPointPics = mPoi.getEX118().split("\\|");
                    // split never returns null; a value made only of "|" gives length 0, and
                    // nothing is added.
                    if (birdPointPics == null || birdPointPics.length == 0) {

                    } else {
                        displayBannerPics.addAll(Arrays.asList(birdPointPics));
                        otherDownBannerPics.addAll(Arrays.asList(birdPointPics));
                    }
                }

                // getEX119 holds ";"-separated entries, each "name:imageid" or just a name.
                // "Egret:123;Heron" requests image 123 for Egret and adds Heron at once with no
                // picture.
                if (!StringUtils.isEmpty(mPoi.getEX119())) {
                    String[] detailBirds = mPoi.getEX119().split(";");
                    for (String detailBirdAndImageID : detailBirds) {
                        if (detailBirdAndImageID.contains(":")) {
                            final String[] detailBird = detailBirdAndImageID.split(":");
                            ApImageid imageid = new ApImageid();
                            imageid.setImageid(detailBird[1]);
                            // The id is dropped from otherDownBannerPics so the banner loop below
                            // does not fetch the same image a second time.
                            if (otherDownBannerPics.size() != 0) {
                                if (otherDownBannerPics.contains(detailBird[1])) {
                                    otherDownBannerPics.remove(detailBird[1]);
                                }
                            }
                            // The request is asynchronous, so the callbacks below run after
                            // initData has returned, in any order relative to one another.
                            new GetImageBaseRequester(getContext(), imageid).request(new HttpTaskAp.ApListener<String>() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFinished(HttpResponseAp<String> ap) {
                                    BirdDetailAllowBean allowBean = new BirdDetailAllowBean();
                                    allowBean.setBirdName(detailBird[0]);
                                    String jsonObject = ap.getInput();
                                    JsonObject jsonob = new JsonParser().parse(jsonObject).getAsJsonObject();
                                    allowBean.setDownloadPic(jsonob.get("base64").getAsString());
                                    // Entries with images are inserted at index 0 while name-only
                                    // entries are appended right away, so the pictured birds end
                                    // up first, in reverse order of arrival.
                                    mBirdDetailAllowBeans.add(0, allowBean);
                                    if (null != adapter) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    // The returned imageid decides whether the picture also goes
                                    // to the banner, so bird images not listed in getEX118 appear
                                    // only in the list.
                                    if (displayBannerPics.contains(jsonob.get("imageid").getAsString())) {
                                        bannerDatas.add(jsonob.get("base64").getAsString());
                                        banner.a(bannerDatas);
                                        banner.a();
                                    }
                                }

                                @Override
                                public void onError(Exception e, int responseCode) {

                                }

                                @Override
                                public void onEnd() {

                                }
                            });
                        } else {
                            // Name-only entries are added synchronously, in their order in
                            // getEX119, after any earlier name-only entries.
                            BirdDetailAllowBean allowBean = new BirdDetailAllowBean();
                            allowBean.setBirdName(detailBirdAndImageID);
                            mBirdDetailAllowBeans.add(allowBean);
                            if (null != adapter) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // These ids were in getEX118 but matched no bird entry, so they are fetched only
                // to fill the banner.
                if (otherDownBannerPics.size() != 0) {
                    for (final String detailImageId : otherDownBannerPics) {
                        ApImageid imageid = new ApImageid();
                        imageid.setImageid(detailImageId);
                        new GetImageBaseRequester(getContext(), imageid).request(new HttpTaskAp.ApListener<String>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinished(HttpResponseAp<String> ap) {
                                String jsonStr = ap.getInput();
                                JsonObject jsonob = new JsonParser().parse(jsonStr).getAsJsonObject();
                                // Unlike the bird-entry path, every image returned here goes into
                                // the banner with no id check.
                                bannerDatas.add(jsonob.get("base64").getAsString());
                                banner.a(bannerDatas);
                                banner.a();

                            }

                            @Override
                            public void onError(Exception e, int responseCode) {

                            }

                            @Override
                            public void onEnd() {

                            }
                        });
                    }
                }

                // Track lines are queried by this POI's id alone, sent as a one-element list.
                List<Poiid> poiids = new ArrayList<>();
                Poiid poiid = new Poiid();
                poiid.setPoiid(mPoi.getmId());
                poiids.add(poiid);
                // The dialog cannot be cancelled by touching outside it. It is built now but shown
                // only when the answer holds more than two lines.
                final CustomWaitingDialog waitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.sns_dialog_loading, false, null);
                waitDialog.setCanceledOnTouchOutside(false);
                TrackLinesQueryByPoiRequester.TeackLineQueryRequestByPoiParam trakTeackLineQueryRequestByPoiParam = new TrackLinesQueryByPoiRequester.TeackLineQueryRequestByPoiParam();
                trakTeackLineQueryRequestByPoiParam.poiList = poiids;
                new TrackLinesQueryByPoiRequester(getActivity(), trakTeackLineQueryRequestByPoiParam).request(new HttpTaskAp.ApListener<List<TrackLineEntry>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished(HttpResponseAp<List<TrackLineEntry>> ap) {

                        // A non-empty answer shows the route section; an empty one hides it.
                        if (ap.getInput().size() > 0) {
                            bird_route_layout.setVisibility(View.VISIBLE);
                            final List<TrackLineEntry> Apxunji_list = ap.getInput();
                            xunji_list = Apxunji_list;
                            addTrackNum = 0;
                            // With 3 lines the dialog shows, and the check below dismisses it once
                            // the second track picture has arrived, since the counter then equals
                            // 3 - 1.
                            if (xunji_list.size() > 2) {
                                if (null != waitDialog) {
                                    waitDialog.show();
                                }
                            }
                            // Each line starts three requests, for the track picture, the author's
                            // head picture and the user name. Each one fills its own field of the
                            // shared entry.
                            for (int i = 0; i < xunji_list.size(); i++) {
                                final TrackLineEntry trackLineEntry = Apxunji_list.get(i);
                                ApImageid imageid = new ApImageid();
                                imageid.setImageid(trackLineEntry.getHttpTrackPicID());
                                new GetImageBaseRequester(getActivity(), imageid).request(new HttpTaskAp.ApListener<String>() {

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFinished(HttpResponseAp<String> ap) {
                                        // Only track-picture answers count here; head-picture and
                                        // user-name answers do not move the counter.
                                        addTrackNum++;
                                        try {
                                            if (addTrackNum == xunji_list.size() - 1) {
                                                Log.i("birddev", "addTrackNum:" + addTrackNum);
                                                waitDialog.dismiss();
                                            }
                                            // The base64 text is stored on the entry, then the
                                            // adapter gets the list again and is set on the view
                                            // again, so the row redraws with whatever fields have
                                            // arrived so far.
                                            JSONObject jsonObject = new JSONObject(ap.getInput());
                                            trackLineEntry.setHttpTrackPicBase64(jsonObject.getString("base64"));
                                            xunji_list = Apxunji_list;
                                            favoritesXunjiBeanAdapter.setList_(xunji_list);
                                            bird_route_recyclerview.setAdapter(favoritesXunjiBeanAdapter);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e, int responseCode) {

                                    }

                                    @Override
                                    public void onEnd() {

                                    }
                                });

                                // The head picture id comes from the same entry. Its base64 is
                                // later drawn as a round avatar in the adapter.
                                ApImageid imageid1 = new ApImageid();
                                imageid1.setImageid(trackLineEntry.getHeadpicid());
                                new GetImageBaseRequester(getActivity(), imageid1).request(new HttpTaskAp.ApListener<String>() {

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFinished(HttpResponseAp<String> ap) {

                                        try {
                                            JSONObject jsonObject = new JSONObject(ap.getInput());
                                            trackLineEntry.setHeadbase64(jsonObject.getString("base64"));
                                            xunji_list = Apxunji_list;
                                            favoritesXunjiBeanAdapter.setList_(xunji_list);
                                            bird_route_recyclerview.setAdapter(favoritesXunjiBeanAdapter);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e, int responseCode) {

                                    }

                                    @Override
                                    public void onEnd() {

                                    }
                                });

                                //获取用户名
                                ApTrackUser apTrackUser = new ApTrackUser();
                                // The user name is looked up by the entry's phone value and shown
                                // as the row's author.
                                apTrackUser.setMsisdn(trackLineEntry.getPhone());
                                new TrackLinesGetUserInfoRequester(getActivity(), apTrackUser).request(new HttpTaskAp.ApListener<String>() {

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFinished(HttpResponseAp<String> ap) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(ap.getInput());
                                            trackLineEntry.setUserName(jsonObject.getString("name"));
                                            xunji_list = Apxunji_list;
                                            favoritesXunjiBeanAdapter.setList_(xunji_list);
                                            bird_route_recyclerview.setAdapter(favoritesXunjiBeanAdapter);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e, int responseCode) {

                                    }

                                    @Override
                                    public void onEnd() {

                                    }
                                });

                            }
                        } else {
                            // No track lines for this POI, so the route section stays hidden.
                            bird_route_layout.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onError(Exception e, int responseCode) {

                    }

                    @Override
                    public void onEnd() {

                    }
                });


            }


        } else {
            getFragmentManager().beginTransaction().remove(this).commit();
            return;

        }
        // processMapButton and the calls after it need mPoi and mTitle, so they run only after the
        // bundle has been read.
        processMapButton();
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setImageBtnOnclickListenner(this);
        mTitleBar.setTitleName(mTitle);
        // The image button is hidden here whatever processMapButton decided.
        mTitleBar.setImageBtnVisible(View.GONE);
        if (mShowTitle) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Must be set before route, navigation or nearby is clicked for a non-bird POI; those
     * listeners call it without a null check.
     */
    ScrollPoiInMapSingleCardView.OnPoiItemSinageInteractionListener mOnPoiInteractionListener = null;

    public void setOnPoiInteractionListener(ScrollPoiInMapSingleCardView.OnPoiItemSinageInteractionListener listener) {
        this.mOnPoiInteractionListener = listener;
    }

    private PoiScrollLayout mScrollLayout;

    public void setPoiName(CharSequence name) {
        // A caret after the first character splits the name onto two lines and shrinks the text to
        // 18: "Lake^Gate" shows as "Lake" above "Gate".
        String n = name.toString();
        if (n.indexOf("^") > 0) {
            String[] temp = n.split("\\^", -1);
            n = temp[0] + "\n" + temp[1];
            mTxtName.setTextSize(18);
        }
        mTxtName.setText(n);
    }

    public void setPoiAddress(CharSequence address) {
        // The address is also written back into mPoi, which needs a String, or null, despite the
        // CharSequence parameter.
        if (null != mPoi)
            mPoi.setmAddr((String) address, true);
        mTxtAddress.setText(address);
    }

    private void setDistance(POI poi) {

        // A latitude or longitude of exactly 0 counts as unknown, and the distance view is left as
        // it is.
        if (poi == null || poi.getLatitude() == 0 || poi.getLongitude() == 0) {
            return;
        }
        //海外时不显示POI距离
        if (!AutoNaviSettingConfig.instance().mapInChina() || mPoi.getCustomName().equals("我的位置")) {
            mTxtDistance.setVisibility(View.GONE);
            return;
        }
        // With no last fix the distance view is not touched. Otherwise the straight-line metres
        // are cut to an int, and the number and unit parts returned are joined.
        Location loc = GpsController.instance().getLastLocation();
        if (loc != null) {
            int distance = (int) MapUtils.calculateLineDistance(new LatLng(loc.getLatitude(), loc.getLongitude()), new LatLng(poi.getLatitude(), poi.getLongitude()));
            String[] disStr = NaviUtilTools.switchStrFromMeter(distance);
            // A number part of "0" hides the view instead of showing a zero distance.
            if (disStr[0].equals("0")) {
                mTxtDistance.setVisibility(View.GONE);

            } else {
                mTxtDistance.setText(disStr[0] + disStr[1]);
                mTxtDistance.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Saves the POI to favourites or removes it, locally first and then on the server when logged
     * in. The second parameter is not read.
     */
    protected void togglePoiFavor(final POI poi, boolean isShowProgressAndPOP) {
        if (poi == null)
            return;
        // When the order check for these coordinates fails, nothing changes, locally or on the
        // server.
        if (!AboardOrderManager.instance().checkIsOrder(getContext(), poi.getLatitude(), poi.getLongitude())) {
            return;
        }
        if (!favoriteHelper.isHaveSave(poi)) {
            // A new favourite is saved only under the record limit. Past it, beyondCount shows its
            // dialog and nothing is saved.
            if (!beyondCount()) {
                favoriteHelper.saveFavoriteBean(poi);
                poi.save = true;
                setFavorImage(true);
                if (CMLoginManager.instance().isLogin()) {
                    // The upload runs on a new thread. An IOException there is only printed, so
                    // the local save and the filled icon stay even when the upload fails.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<FavoriteBean> list = new ArrayList<>();
                                list.clear();
                                list.add(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi));
                                FavoriteAddOneBuilder favoriteAddOneBuilder = new FavoriteAddOneBuilder(getContext());
                                favoriteAddOneBuilder.setFavoribeanList(list).build().request();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
            }
        } else {
            // Removal is local first and immediate; the server delete is sent with a listener that
            // resets the builder's one-POI flag when it finishes.
            favoriteHelper.deleteFavoriteBean(poi);
            poi.save = false;
            setFavorImage(false);
            if (CMLoginManager.instance().isLogin()) {
                final FavoriteDelBuilder mFavoriteDelBuilder = new FavoriteDelBuilder(getContext());
                FavoriteDelBuilder delBuilder = mFavoriteDelBuilder.setOnePoi(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi));
                delBuilder.onData();
                delBuilder.build().request(new HttpTaskAp.ApListener<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished(HttpResponseAp<String> ap) {
                        mFavoriteDelBuilder.setIsOneFalse();
                    }

                    @Override
                    public void onError(Exception e, int responseCode) {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
            }
        }
    }

    /**
     * Returns true, after showing a delete-some-first dialog, only when the stored count exceeds
     * 32767. A count of exactly 32767 still allows one more save.
     */
    private boolean beyondCount() {
        boolean ret = false;

        int count = FavoriteDataBaseHelper.newInstance().getRecordCount();

        if (count > Short.MAX_VALUE) {
            ret = true;
            CustomAlertDialog dialog = new CustomAlertDialog(getContext());
            dialog.setMsg(R.string.menu_save_needDel).setPositiveButton(R.string.sure).show();
        }

        return ret;
    }

    private void setFavorImage(boolean isFavor) {

        Drawable drawableTop = null;
        if (isFavor) {
            drawableTop = getResources().getDrawable(R.drawable.main_favor);
            // setCompoundDrawables draws with the bounds the drawable already has, so without
            // setBounds the icon would have no size. It is placed at the start side.
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            mFavorTV.setCompoundDrawables(drawableTop, null, null, null);
            // The favourite state is orange text, rgb 255,148,0; the plain state is black.
            mFavorTV.setTextColor(Color.rgb(255, 148, 0));
        } else {
            drawableTop = getResources().getDrawable(R.drawable.main_no_favor);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            mFavorTV.setCompoundDrawables(drawableTop, null, null, null);
            mFavorTV.setTextColor(Color.BLACK);
        }
    }

    /**
     * Must be set before a non-bird POI's favourite is clicked, because that click reads it
     * without a null check.
     */
    private SaveOverlay saveOverlay;

    public void setSaveOverlay(SaveOverlay saveOverlay) {
        this.saveOverlay = saveOverlay;
    }


    private TextView mTxtName = null;
    private TextView mTxtAddress = null;

    /**
     * 标注导航 附近搜 分享
     */
    private View mBtnNavi = null;
    private View mBtnNearby = null;
    private View mViewShare = null;

    private TextView mTxtDistance = null;

    private void initView(View view) {
        mScrollLayout = (PoiScrollLayout) view.findViewById(R.id.scroll_down_layout);
        // The panel scrolls between 0 and half the screen height, for example 0 to 960 on a
        // 1920-pixel screen. It may be swiped out and starts in its exit state before being
        // closed.
        mScrollLayout.setMinOffset(0);
        mScrollLayout.setMaxOffset((int) (ScreenUtil.getScreenHeight(getContext()) * 0.5));
        mScrollLayout.setExitOffset(0);
        mScrollLayout.setIsSupportExit(true);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setToExit();
        mScrollLayout.scrollToClose();
        mScrollLayout.setOnScrollChangedListener(new PoiScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float currentProgress) {
            }

            @Override
            public void onScrollFinished(PoiScrollLayout.Status currentStatus) {
                Log.e("scrolldev", "onScrollFinished  " + currentStatus);
            }

            @Override
            public void onChildScroll(int top) {

            }

            // Swiping the panel away asks the host to hide this fragment; without a callback the
            // swipe has no effect here.
            @Override
            public void onSlipDisappear() {
                if (onPoiDetailCallback != null) {
                    onPoiDetailCallback.hideBirdPoiFragment();
                }

            }
        });
        bird_route_layout = (LinearLayout) view.findViewById(R.id.bird_route_layout);
        bird_route_recyclerview = (LinearLayoutForListView) view.findViewById(R.id.bird_route_recyclerview);
        // Bird list rows run horizontally, and nested scrolling is off so the list does not
        // compete with the panel's own scroll.
        LinearLayoutManager return_layoutmanager = new LinearLayoutManager(getContext());
        return_layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        allow_recyclerview = (RecyclerView) view.findViewById(R.id.allow_recyclerview);
        allow_recyclerview.setLayoutManager(return_layoutmanager);
        adapter = new BirdDetailAllowListAdapter(R.layout.item_bird_detail_allow, mBirdDetailAllowBeans);
        allow_recyclerview.setAdapter(adapter);
        allow_recyclerview.setNestedScrollingEnabled(false);
        allow_recyclerview.setHasFixedSize(false);
        allow_recyclerview.setFocusable(false);
        banner = (Banner) view.findViewById(R.id.banner);
        banner.c(2);
        //设置图片加载器
        banner.a(new GlideImageLoader());
        banner.a(Transformer.g);
        banner.a(true);
        // xunji_list is still null here, so the route list starts empty until the track query
        // answers.
        favoritesXunjiBeanAdapter = new FavoritesXunjiAdapter(getActivity(), xunji_list);
        bird_route_recyclerview.setAdapter(favoritesXunjiBeanAdapter);
        banner.a(1500);
        banner.b(7);
        divid_line_three = view.findViewById(R.id.divid_line_three);
        bird_tel_txt = (TextView) view.findViewById(R.id.bird_tel_txt);
        txt_bird_describe_content = (TextView) view.findViewById(R.id.txt_bird_describe_content);
        txt_bird_the_best = (TextView) view.findViewById(R.id.txt_bird_the_best);
        bird_note_txt = (TextView) view.findViewById(R.id.bird_note_txt);
        bird_tel_layout = (LinearLayout) view.findViewById(R.id.bird_tel_layout);
        bird_describe_layout = (LinearLayout) view.findViewById(R.id.bird_describe_layout);
        mWebView = (JavaScriptWebView) view.findViewById(R.id.webview);
        mCmccVideoPlayer = (CmccVideoView) view.findViewById(R.id.video_main);
        mTitleBar = (RightImageBtnTitleBar) view.findViewById(R.id.titlebar);
        relativeLayout_buju = (RelativeLayout) view.findViewById(R.id.relativeLayout_buju);
        mTxtName = (TextView) view.findViewById(R.id.txt_poi_name);
        mTxtAddress = (TextView) view.findViewById(R.id.txt_poi_address);
        mTxtDistance = (TextView) view.findViewById(R.id.txt_poi_distance);
        mImageView = (ImageView) view.findViewById(R.id.image_view);
        mFavor = view.findViewById(R.id.poisfavor);
        mFavorTV = (TextView) view.findViewById(R.id.favor_text_view);
        // Must be set here, because initData calls isHaveSave on it right after initView.
        favoriteHelper = FavoriteDataBaseHelper.newInstance();
        mBtnNavi = view.findViewById(R.id.btn_navi);
        if (!AutoNaviSettingConfig.instance().mapInChina()) {//海外隐藏导航
            mBtnNavi.setVisibility(View.GONE);
        }
        mBtnNearby = view.findViewById(R.id.btn_nearby);
        mViewShare = view.findViewById(R.id.poi_share);
        kong = view.findViewById(R.id.kong);
        // The route image checks the order for the POI, refuses a route from the current fix to
        // the same point, then routes either through the listener or, for bird POIs, through
        // RoutePlanFragment.
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mPoi != null) {
                    if (!AboardOrderManager.instance().checkIsOrder(getContext(), mPoi.getLatitude(), mPoi.getLongitude())) {
                        return;
                    }
                    Location loc = GpsController.instance().getLastLocation();
                    // With no fix the start is null, the same-point check is skipped, and routing
                    // goes ahead.
                    NaviPoint start = loc == null ? null : new NaviPoint("我的位置", loc.getLatitude(), loc.getLongitude());
                    NaviPoint end = new NaviPoint(mPoi.getmName(), mPoi.getLatitude(), mPoi.getLongitude());
                    if (end != null && start != null && start.equals(end)) {
                        Toast.makeText(getContext(), R.string.act_frposconfirm_error_sampleposition, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!isBirdPoi) {
                        // The second argument is true when the navigation button is not visible,
                        // for example when it was hidden because the map is not in China.
                        mOnPoiInteractionListener.onRoute(mPoi, mBtnNavi.getVisibility() != View.VISIBLE);
                    } else {
                        goFragment(RoutePlanFragment.newInstance(mPoi), "RoutePlan", "RoutePlan");
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // A null POI shows an error toast. For non-bird POIs a visible favourites overlay is
        // reloaded before the toggle, and then togglePoiFavor runs for every POI.
        mFavor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mPoi == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The overlay is reloaded only when it is already visible, so hidden overlays stay
                // hidden.
                if (!isBirdPoi) {
                    //收藏显示
                    if (saveOverlay.isVisible()) {
                        saveOverlay.loadAllItems();
                        saveOverlay.setVisible(true);
                    }
                }
                togglePoiFavor(mPoi, true);
            }

        });

        // Checks the order for the POI, then navigates through the listener, or for bird POIs
        // starts navigation from the POI's converted point and records the trip.
        mBtnNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPoi == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AboardOrderManager.instance().checkIsOrder(getContext(), mPoi.getLatitude(), mPoi.getLongitude())) {
                    return;
                }
                if (!isBirdPoi) {
                    mOnPoiInteractionListener.onPoiNavi(mPoi);
                } else {
                    // A null conversion skips starting navigation, but the history below is still
                    // recorded.
                    CDPoint cdPoint = NaviUtilTools.pixelsToLatLong(mPoi.getPoint());
                    if (cdPoint != null) {
                        NaviStartLayout navi = new NaviStartLayout(getActivity());
                        final NaviPoint naviPointEnd = new NaviPoint(mPoi.getmName(), cdPoint.y, cdPoint.x);
                        navi.start(naviPointEnd);
                    }
                    // History needs a current fix and non-zero POI coordinates, and it is saved
                    // with an empty list as its third argument.
                    Location loc = GpsController.instance().getLastLocation();
                    if (null != loc && mPoi != null && mPoi.getLongitude() != 0 && mPoi.getLatitude() != 0) {  //记录航线
                        NaviFromToHistoryRecorder.instance().saveHistory(new NaviPoint("我的位置", loc.getLatitude(), loc.getLongitude()),
                                new NaviPoint(mPoi.mName, mPoi.getLatitude(), mPoi.getLongitude()), new ArrayList<>());
                    }
                }

            }
        });

        // Bird POIs choose the nearby page themselves, after checking the order again; other POIs
        // hand the nearby search to the listener.
        mBtnNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPoi == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AboardOrderManager.instance().checkIsOrder(getContext(), mPoi.getLatitude(), mPoi.getLongitude())) {
                    return;
                }
                if (!isBirdPoi) {
                    mOnPoiInteractionListener.onNearby(mPoi);
                } else {
                    // The abroad flag is recomputed from the coordinates at click time, then picks
                    // the foreign or the domestic nearby page.
                    new CoordinateConverter(getActivity());
                    boolean b = CoordinateConverter.isAMapDataAvailable(mPoi.getLatitude(), mPoi.getLongitude());
                    mPoi.setAbroad(!b);//判断poi是否是海外
                    if (mPoi.isAbroad) {
                        goFragment(ForeignAroundSearchFragment.newInstance(mPoi), "ForeignAroundSearchFragment", "ForeignAroundSearchFragment");
                    } else {
                        goFragment(MoreCategoryFragment.newInstance(mPoi), "AroundSearchFragment", "AroundSearchFragment");
                    }
                }


            }
        });

        // Sharing shows the choices dialog only when the SIM card check passes; otherwise the
        // click does nothing more.
        mViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoi == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.route_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is posted to the UI thread through the activity, so getActivity must
                // not be null at click time.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageShared messageShared = new MessageShared(getActivity());
                        if (messageShared.checkSIMCard()) {
                            ChoicesLayout choices = new ChoicesLayout(getActivity());
                            choices.showChoicesDialog(mPoi, null);
                        }

                    }
                });

            }
        });


        // Runs last, after the video view has been found, because initWebView hands it to the
        // bridge.
        initWebView();
    }

    /**
     * 当选择地点为我的位置、热点景区等时，隐藏掉地图按钮
     */
    private void processMapButton() {
        // Hiding needs getViewPot to return a non-null value; a from type of 3 also hides the
        // button.
        if (mPoi.isMyPlace() || mPoi.getViewPot().isSupportHotScenic() || mPoi.getFromType() == 3) {
            mTitleBar.setImageBtnVisible(View.GONE);
        }
    }

    private void initWebView() {
        // The bridge is registered and given the web view, video player and activity before the
        // template loads, so page scripts can reach it from the start.
        mWebView.addJavascriptInterface(mJSInterface);
        mJSInterface.setWebView(mWebView);
        mJSInterface.setCmccVedioPlayer(mCmccVideoPlayer);
        mJSInterface.setActivity(getActivity());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                goFragment(PoiWebFragment.newInstance(url, ""),
                        "PoiWebFragment.tag", "PoiWebFragment.tag");
                return true;
            }

        });
        // The page comes from the template URL and reads its POI through the bridge's getPoi.
        mWebView.loadUrl(HtmlTemplateManager.getInstance().getCommonPoiDetailHtmlTemplate());

    }

    /**
     * The host's side of this fragment. This class calls goBack, onWebViewLoadFinished and
     * hideBirdPoiFragment.
     */
    public interface OnPoiDetailCallback {
        void goBack();

        void onScrollEvent(MotionEvent event);

        void onWebViewLoadFinished();

        void hideBirdPoiFragment();
    }

    @Override
    public void onGoBack() {
        if (null != onPoiDetailCallback) {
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

    /**
     * Built when the fragment is constructed, so it exists before initView registers it. getPoi
     * reads mPoi live, which is null until initData runs.
     */
    private HtmlJsWebImp mJSInterface = new HtmlJsWebImp() {
        @Override
        protected void onBack() {
            goBack();
        }

        @Override
        public POI getPoi() {
            return mPoi;
        }

        @Override
        protected Fragment getWebTargetFragment() {
            return BirdPoiDetailFragment.this;
        }

        @Override
        public void onViewMap() {
        }
    };

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    private void viewMap() {
        // The bean's from value is set to 9 before the bean is passed on.
        mPoiResultBean.setFrom((byte) 9);

        // A list of POIs opens the map with all of them and the current index. A single POI opens
        // it as a one-element array at index 0, and with neither nothing opens.
        if (mPoiList != null && mPoiList.size() > 0) {//如果搜索出多个POI使用地图显示
            goFragment(MapPoisFragment.newInstance(mPoiList.toArray(), mPoiIndex, null, mTitle, mSearchParams, mPoiResultBean), "MapPoisFragment", "MapPoisFragment");
        } else { //如果是单个地点使用地图显示
            if (mPoi != null) {
                goFragment(MapPoisFragment.newInstance(new POI[]{mPoi}, 0, null, mTitle, mSearchParams, mPoiResultBean), "MapPoisFragment", "MapPoisFragment");
            }
        }
    }

    private ImageView mImageView;

    private View mFavor;

    private FavoriteDataBaseHelper favoriteHelper;
    private TextView mFavorTV;
    /**
     * Set by the adapter's constructor and used by its getView to inflate rows.
     */
    private LayoutInflater inflater;

    private View kong;

    /**
     * Leaves the route list's delete mode off and sends row clicks to onTrackLineClick with the
     * row position.
     */
    private void setData() {
        favoritesXunjiBeanAdapter.enterRouteDelete(false);
        bird_route_recyclerview.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, Object data,
                                      int position) {
                onTrackLineClick(position);
            }
        });
    }

    // convert from base64 string to bitmap
    public Bitmap convertStringToIcon(String st) {
        Bitmap bitmap = null;
        try {
            // A malformed or null string throws inside decode and is caught, returning null. Bytes
            // that do not form an image also give null, from decodeByteArray.
            byte[] bitmapArray = Base64.decode(st, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rows for the track lines found at this POI. It holds a reference to the list it is given and
     * redraws whenever the list is set again.
     */
    class FavoritesXunjiAdapter extends BaseAdapter {

        public FavoritesXunjiAdapter(Context context, List<TrackLineEntry> list) {
            inflater = LayoutInflater.from(context);
            this.list_ = list;
        }

        List<TrackLineEntry> list_;
        boolean isDelete = false;

        public void setList_(List<TrackLineEntry> list_) {
            this.list_ = list_;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list means zero rows, which is the state before the track query answers.
            if (list_ == null) return 0;
            return list_.size();
        }

        /**
         * Delete mode is only stored here; getView hides the select view on every row regardless.
         */
        public void enterRouteDelete(boolean isDelete) {
            this.isDelete = isDelete;
            notifyDataSetChanged();
        }


        @Override
        public Object getItem(int position) {
            return list_.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TrackLineEntry listData = list_.get(position);
            TrackLineViewHolder viewHolder;
            // Recycled rows reuse their holder. position is recorded only when the holder is first
            // made, so it may not match the row being drawn.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bird_poi_trave_listview_item, null);
                viewHolder = new TrackLineViewHolder();
                viewHolder.position = position;
                viewHolder.savepoi_xing = (ImageView) convertView.findViewById(R.id.savepoi_xing);
                viewHolder.head_img = (ImageView) convertView.findViewById(R.id.favorites_route_item_head_img);
                viewHolder.name_txt = (TextView) convertView.findViewById(R.id.favorites_trave_item_name);
                viewHolder.addr_txt = (TextView) convertView.findViewById(R.id.favorites_trave_item_addr);
                viewHolder.select_item = convertView.findViewById(R.id.check_select);
                viewHolder.type_txt = (TextView) convertView.findViewById(R.id.favorites_trave_item_type);
                viewHolder.head_img_smal = (ImageView) convertView.findViewById(R.id.head_img_smal);
                viewHolder.head_name = (TextView) convertView.findViewById(R.id.trave_item_name);
                viewHolder.circleprogresstrack = (CmccCircleProgress) convertView.findViewById(R.id.circleprogresstrack);
                viewHolder.favorites_trave_item_addr_zuo = (TextView) convertView.findViewById(R.id.favorites_trave_item_addr_zuo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TrackLineViewHolder) convertView.getTag();
            }
            viewHolder.item_data = listData;
            viewHolder.select_item.setVisibility(View.GONE);
            // A picture is drawn only when its base64 is non-empty and not the text "null";
            // otherwise a placeholder image is shown.
            if (!TextUtils.isEmpty(listData.getHttpTrackPicBase64()) && !listData.getHttpTrackPicBase64().equals("null")) {
                viewHolder.circleprogresstrack.setVisibility(View.GONE);
                viewHolder.head_img.setVisibility(View.VISIBLE);
                viewHolder.head_img.setImageBitmap(convertStringToIcon(listData.getHttpTrackPicBase64()));
            } else {
                viewHolder.head_img.setImageResource(R.drawable.trave_test);
            }
            // The round avatar needs the activity's resources, so it is built only while the
            // fragment is attached; a missing head picture gives a null bitmap.
            if (isAdded()) {
                Bitmap bitmapHead = convertStringToIcon(listData.getHeadbase64());
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), bitmapHead);
                roundedBitmapDrawable.setCircular(true);
                viewHolder.head_img_smal.setImageDrawable(roundedBitmapDrawable);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            viewHolder.favorites_trave_item_addr_zuo.setText(listData.getTrackLineStartName() + "-" + listData.getTrackLineEndName());
            viewHolder.name_txt.setText(listData.getTrackLineName());
            viewHolder.head_name.setText(listData.getUserName());
            // createdTime must be a millisecond count written as digits, or Long.valueOf throws;
            // it is shown as "yyyy-MM-dd HH:mm".
            viewHolder.addr_txt.setText(simpleDateFormat.format(new Date(Long.valueOf(listData.getCreatedTime()))));
            // getTotalKilometres is divided by 1000 and shown with two decimals, so "1500" shows
            // as "1.50". Types other than car and walk leave the text unchanged.
            DecimalFormat dcmFmt = new DecimalFormat("0.00");
            if ("car".equals(listData.getTrackLineType())) {
                viewHolder.type_txt.setText("驾车" + dcmFmt.format(Float.valueOf(listData.getTotalKilometres()) / 1000) + "公里");
            } else if ("walk".equals(listData.getTrackLineType())) {
                viewHolder.type_txt.setText("步行" + dcmFmt.format(Float.valueOf(listData.getTotalKilometres()) / 1000) + "公里");
            }

            return convertView;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // A null observer is ignored here instead of being passed to the base class.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }

        class TrackLineViewHolder {
            ImageView savepoi_xing;
            public ImageView head_img = null;
            public TextView name_txt = null;
            public TextView addr_txt = null;
            public int position = 0;
            View select_item;
            public TrackLineEntry item_data = null;
            public TextView type_txt = null;
            public ImageView head_img_smal = null;
            public TextView head_name = null;
            public CmccCircleProgress circleprogresstrack = null;
            public TextView favorites_trave_item_addr_zuo = null;

            private TrackLineViewHolder() {
            }
        }
    }

    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {


            //Glide 加载图片简单用法
            //Glide加载的直接是字节数组形式，convertStringToIcon是base64转bitmap方法
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // path is turned into a string and decoded as base64, because the banner data in this
            // class holds base64 text, not URLs.
            Bitmap bitmap1 = convertStringToIcon(String.valueOf(path));
            // The bitmap is encoded again as PNG, where the quality value has no effect, and the
            // bytes are handed to Glide with a placeholder and centre crop.
            bitmap1.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            Glide.with(context).load(byteArray)
                    .placeholder(R.drawable.birdnews_tab_pic01).centerCrop()
                    .into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {


            // No image view is made here; this method returns null.
            return null;
        }
    }

    /**
     * Opens the detail of one track line. It fetches the line's points, converts them to point
     * entries, stores them in preferences and starts the detail activity.
     */
    private void onTrackLineClick(final int position) {
        final CustomWaitingDialog waitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.sns_dialog_loading, false, null);
        waitDialog.setCanceledOnTouchOutside(false);

        List<TrackPointEntry> mTrackPointEntry = new ArrayList<>();
        mTrackPointEntry.clear();

        // Only logged-in users can open a line; others get a toast, and a line with an empty track
        // id does nothing at all.
        if (CMLoginManager.instance().isLogin()) {
            ApTrackid trackid = new ApTrackid();
            if (!TextUtils.isEmpty(xunji_list.get(position).getHttpTrackID())) {
                trackid.setTrackid(xunji_list.get(position).getHttpTrackID());
                if (null != waitDialog) {
                    waitDialog.show();
                }
                new TrackLinesGetOneRequester(getActivity(), trackid).request(new HttpTaskAp.ApListener<ApTrackLinesEntry>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished(HttpResponseAp<ApTrackLinesEntry> ap) {
                        if (waitDialog != null && waitDialog.isShowing())
                            waitDialog.dismiss();

                        // Each coordinate becomes a point entry with its direction, latitude from
                        // cy and longitude from cx.
                        List<ApCoordinate> coordinates = ap.getInput().getCoordinates();
                        List<TrackPointEntry> trackPointEntries = new ArrayList<>();
                        trackPointEntries.clear();

                        for (ApCoordinate coordinate : coordinates) {
                            TrackPointEntry trackPointEntry = new TrackPointEntry();
                            trackPointEntry.setDirection(coordinate.getDirection());
                            trackPointEntry.setLatitude(coordinate.getCy());
                            trackPointEntry.setLongitude(coordinate.getCx());
                            // Type "0" clears both flags, "1" sets the mileage flag to "1", and
                            // "2" and "3" also set the collection flag to "2". Any other type
                            // leaves both fields unset.
                            if (coordinate.getType().equals("0")) {
                                trackPointEntry.setPointMileagePointNum("");
                                trackPointEntry.setIsCollection("");
                            }
                            if (coordinate.getType().equals("1")) {
                                trackPointEntry.setPointMileagePointNum("1");
                                trackPointEntry.setIsCollection("");
                            }
                            if (coordinate.getType().equals("2")) {
                                trackPointEntry.setPointMileagePointNum("1");
                                trackPointEntry.setIsCollection("2");
                            }
                            if (coordinate.getType().equals("3")) {
                                trackPointEntry.setPointMileagePointNum("1");
                                trackPointEntry.setIsCollection("2");
                            }

                            trackPointEntries.add(trackPointEntry);
                        }
                        // The preferences are written before the activity starts, so it can read
                        // the line, the converted points and the raw coordinates. The row position
                        // goes along as an extra.
                        Intent intent = new Intent(getActivity(), MapHttpTrackDetailActivity.class);
                        intent.putExtra("position", position);
                        PreferencesUtil.setmTrackLineEntry(getActivity(), xunji_list.get(position));
                        PreferencesUtil.setHttpPoints(getActivity(), trackPointEntries);
                        PreferencesUtil.setApHttpPoints(getActivity(), coordinates);
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void onError(Exception e, int responseCode) {
                        if (waitDialog != null && waitDialog.isShowing())
                            waitDialog.dismiss();
                        Toast.makeText(getActivity(), "当前数据未同步", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onEnd() {

                    }
                });

            }

        } else {
            Toast.makeText(getActivity(), "请检查您的网络状态和登录状态", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.bird_poi_detail_layout;
    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle b) {

    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

}
