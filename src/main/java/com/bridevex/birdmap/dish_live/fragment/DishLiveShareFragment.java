/*
 * Runs the screen for posting a live dining report: photos, a nearby dining place from a location
 * search, optional text, and optional share targets. mPicPaths is the photo list that the grid,
 * the gallery screen, the sender and the shares all use. The place fields filled in by
 * onPoisSeclected feed both the post and the share text. msendEable and the photo count together
 * decide whether Send is enabled. On send, the post goes out through DishLiveSender. If any share
 * toggle is checked, a short id is then fetched to build mShareUrl and the shares run one after
 * another as WeChat Moments, then Weibo, then QZone, before sendDishLive(true) opens
 * DishLiveShowFragment.
 */
package com.bridevex.birdmap.dish_live.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.autonavi.minimap.map.GeoPoint;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.tool.ShareClientChecker;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.weibo.WeiboShare;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.DishliveShareHtmlConfig;
import com.bridevex.birdmap.dish_live.adapter.PoiListAdapter;
import com.bridevex.birdmap.dish_live.server.DishLiveSender;
import com.bridevex.birdmap.dish_live.util.DishLiveShareConverter;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.DishLiveShareBean;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.ShareDishLiveResultBean;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.roadlive.activity.GalleryActivity;
import com.bridevex.birdmap.roadlive.adapter.GridAdapter;
import com.bridevex.birdmap.ui.WholeListView;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.birdmap.util.ShortEncodeTask;
import com.bridevex.birdmap.util.TakePhotoHelper;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.intent.CommonSettingUtil;
import com.bridevex.minimap.util.InputMethodUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The fragment is its own listener for clicks, text edits, grid and list item clicks, and place
 * selection from PoiListAdapter, so all of the screen's input arrives in the methods below.
 */
public class DishLiveShareFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, PoiListAdapter.OnPoisInteractListener {

    public static final String TAG_FRAGMENT = "DishLiveShareFragment";

    private View mBottom;
    private ToggleButton mShare_group;
    private View mShare_group_full;
    private ToggleButton mShare_weibo;
    private View mShare_weibo_full;
    private ToggleButton mShare_qzone;
    private View mShare_qzone_full;
    private View mSend_title;
    private Button mBtnSend;
    private Button mBtnCancle;
    private TextView mTvDishName;
    private Button mBtnResetLocat;
    private EditText mEdtShareContent;
    private GridView mGridPic;
    private WholeListView mAdrressList;
    private View mScrollLayout;
    private View mListFootView;
    private View mDishMoreBackgroud;
    private TextView mMoreDish;

    /**
     * Path of the newest photo. It is set from the arguments or by takePhoto before the camera
     * opens, and showPicList appends it to mPicPaths when the result comes back.
     */
    private String mLastPicPath = null;
    /**
     * Request code for the camera permission request only. The camera's own result comes back
     * under TakePhotoHelper.REQUEST_TAKE_PHOTO, and SHOW_PICTURE marks the gallery screen's
     * result.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int SHOW_PICTURE = 16;
    /**
     * Argument key under which newInstance(String) stores the first photo's path for
     * handleArguments to read back.
     */
    private static final String BUNDLE_URI_KEY = "DishLiveShareFragment.picuri";

    private GridAdapter mGridAdapter;

    private PoiListAdapter mPoiListAdapter;

    /**
     * Replaced by a new requester on each resetLocate call, so only the latest search is held
     * here.
     */
    private GroupPoiSearchRequester mPoiSearchRequester = null;
    /**
     * Becomes true once a place search returns results. Photo changes in onActivityResult enable
     * Send only when this is true, so photos alone cannot enable Send before places are known.
     */
    public Boolean msendEable = false;
    /**
     * Filled in onCodeGet as the configured page address plus an ugcid query. All three share
     * methods use it as their link.
     */
    public String mShareUrl = "";

    //loading 图
    private CustomWaitingDialog mWaitingDialog = null;

    //图片uri集合，要传递的数据
    private ArrayList<String> mPicPaths = new ArrayList<>();

    //防止空指针踢爆出问题
    private POI mPoi = new POI();

    /**
     * The chosen place's fields stay empty strings until onPoisSeclected fires. initPoiInfo copies
     * them into mPoi, and sendDishLive passes them to DishLiveShowFragment.
     */
    private String mPoiID = "";
    private String mPoiName = "";
    private String mPoiCityCode = "";
    private String mStrLatLng = "";
    private String mPoiAdress = "";
    /**
     * Holds the last non-empty text seen by onTextChanged and goes into the share bean. It stays
     * null if the user never types.
     */
    private String content;

    /**
     * Creates the screen with no starting photo. The grid then starts empty and Send stays
     * disabled until a photo is added.
     */
    public static DishLiveShareFragment newInstance() {
        return new DishLiveShareFragment();
    }

    /**
     * The path goes in the arguments, and handleArguments reads it back during initializeView, so
     * initData can put it first in the grid.
     */
    public static DishLiveShareFragment newInstance(String picPath) {
        DishLiveShareFragment fragment = new DishLiveShareFragment();

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_URI_KEY, picPath);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public int getLayoutResource() {
        return R.layout.dl_share;
    }

    /**
     * Arguments are read first so mLastPicPath is known before initData, and initView runs before
     * initData because initData uses the adapters and buttons it creates.
     */
    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        handleArguments(getArguments());

        initView(rootView);

        initData();

    }


    /**
     * Leaves mLastPicPath null when there are no arguments or no path key, and initData then skips
     * showPicList.
     */
    public void handleArguments(Bundle arguments) {
        if (arguments != null && arguments.containsKey(BUNDLE_URI_KEY)) {
            mLastPicPath = arguments.getString(BUNDLE_URI_KEY);
        }
    }


    /**
     * Finds the views, wires every listener to this fragment, creates both adapters and the
     * waiting dialog, and sets the share toggles' starting state.
     */
    public void initView(View rootView) {
        mListFootView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footview_roadlive, null);
        mMoreDish = (TextView) mListFootView.findViewById(R.id.txt_clear);
        mMoreDish.setText(R.string.dl_more_dish);
        mBottom = rootView.findViewById(R.id.bottom_share_white);
        mShare_group = (ToggleButton) mBottom.findViewById(R.id.group_share);
        mShare_qzone = (ToggleButton) mBottom.findViewById(R.id.qzone_share);
        mShare_weibo = (ToggleButton) mBottom.findViewById(R.id.weibo_share);
        mShare_group_full = mBottom.findViewById(R.id.group_share_s);
        mShare_qzone_full = mBottom.findViewById(R.id.qzone_share_s);
        mShare_weibo_full = mBottom.findViewById(R.id.weibo_share_s);

        mBtnResetLocat = (Button) rootView.findViewById(R.id.reset_locat);
        mTvDishName = (TextView) rootView.findViewById(R.id.rdlv_roadname);
        mGridPic = (GridView) rootView.findViewById(R.id.grid_view);
        mAdrressList = (WholeListView) rootView.findViewById(R.id.list);
        mScrollLayout = rootView.findViewById(R.id.scroll_listlayout);
        mEdtShareContent = (EditText) rootView.findViewById(R.id.share_context);
        mSend_title = rootView.findViewById(R.id.send_title);
        mBtnSend = (Button) mSend_title.findViewById(R.id.send);
        mBtnCancle = (Button) mSend_title.findViewById(R.id.cancle);
        mDishMoreBackgroud = rootView.findViewById(R.id.road_more_backgroud);

        mBtnResetLocat.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);
        mEdtShareContent.addTextChangedListener(this);
        mBtnSend.setOnClickListener(this);
        mGridPic.setOnItemClickListener(this);

        mShare_group_full.setOnClickListener(this);
        mShare_qzone_full.setOnClickListener(this);
        mShare_weibo_full.setOnClickListener(this);

        mAdrressList.setOnItemClickListener(this);//监听地址list的点击
        if(mAdrressList.getFooterViewsCount()<1) {
            //判断是否已经添加 防止重复创建
            mAdrressList.addFooterView(mListFootView);
        }
        // The grid adapter starts empty and the place adapter starts with null, so both lists are
        // blank until showPicList and the search fill them.
        mGridAdapter = new GridAdapter();
        mGridPic.setAdapter(mGridAdapter);
        mPoiListAdapter = new PoiListAdapter(null);
        mAdrressList.setAdapter(mPoiListAdapter);
        mPoiListAdapter.setmPoisInteractListener(this);//为地址列表设置监听器

        // Clicking the "more" footer calls refreshFlag(1) on the adapter, then removes the footer
        // so it can only be used once per list.
        mListFootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPoiListAdapter.refreshFlag(1);

                if(mAdrressList.getFooterViewsCount()==1) {
                    mAdrressList.removeFooterView(mListFootView);
                }
            }
        });

        //设置mScrollLayout大小
        setScrollLayout(280);

        //为分享过程添加loading动画
        mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.dl_waiting_for_send, false, null);
        // Swallows the back key while the upload dialog is showing so it cannot be dismissed
        // mid-send, and lets other keys through by returning false.
        mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
        // Runs after the toggles are found, because checkShareClient enables, disables or checks
        // them.
        checkShareClient();

    }

    /**
     * Shows the starting photo if there is one and starts the first place search right away, so
     * places begin loading as soon as the screen opens.
     */
    public void initData() {
        if(mLastPicPath!=null) {
            showPicList();
        }
        mBtnCancle.setText(R.string.cancel);
        mBtnCancle.setTextColor(getResources().getColor(R.color.white));
        mGridPic.setVisibility(View.VISIBLE);
        //刚进来的时候，刷新一下地址
        resetLocate();
    }

    /**
     * Appends mLastPicPath without checking for duplicates, then refreshes the grid. Once there
     * are more than four photos, the scroll area shrinks from 280 to 220 dp, for example when a
     * fifth photo is added.
     */
    private void showPicList() {
        mPicPaths.add(mLastPicPath);
        mGridAdapter.updatePics(mPicPaths);
        if(mPicPaths.size()>4) {
            setScrollLayout(220);//照片过多的时候把大小固定
        }
    }


    /**
     * Does nothing when there is no latest location fix. Otherwise it searches for dining places
     * around that fix, and the fix is used as both the location and the center point.
     */
    private void resetLocate() {
        GeoPoint position = GpsController.instance().getLatestLocation();
        if (position != null) {
            mPoiSearchRequester = new GroupPoiSearchBuilder(getContext())
                    .setKeyword("餐饮")
                    .setLocation(position)
                    .setCenterPoint(position).build();
            mPoiSearchRequester.request(new OnPoiSearchListenner(getContext()) {
                @Override
                public void onUIStart() {
                    // Send is disabled while the search runs, so a post cannot go out before
                    // places arrive.
                    mBtnSend.setEnabled(false);
                }

                @Override
                public void onUIError(Exception e, int code) {
                    mTvDishName.setText(R.string.rdlv_locatroaderror);
                }

                @Override
                public void onUIEnd() {

                }

                @Override
                public void onPoiReceived(POI[] pois, Bus[] buses, GroupPoiResultBean bean) {
                    // From here on, photo changes may enable Send. Right now Send is enabled only
                    // if at least one photo exists, so with two photos it turns on and with none
                    // it stays off.
                    msendEable = true;
                    mBtnSend.setEnabled(mPicPaths.size() > 0);
                    mPoiListAdapter.refreshPois(pois);
                    // The header shows the first result's name, but the place fields used for
                    // posting are set only when onPoisSeclected reports a selection.
                    mTvDishName.setText(pois[0].mName);
                    // The list shows the places to choose from (binding its checked row picks the
                    // place to share on); the "more" footer only when more than three come back.
                    mAdrressList.setVisibility(View.VISIBLE);
                    // For example, four results show the "more" footer and three results hide it.
                    if (pois.length > 3) {
                        mListFootView.setVisibility(View.VISIBLE);
                    } else {
                        mListFootView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onWordSuggesstion(String[] strings) {

                }

                @Override
                public void onCitySuggesstion(CitySuggestion[] citySuggestions) {

                }

                @Override
                public void onEmptyResult() {

                }
            });
        }
    }

    private void hideSoftKey() {
        InputMethodUtil.hideActivityInputMethod(getActivity());
    }


    /**
     * Only the relocate, send and cancel buttons have cases here, so clicks from the other views
     * wired to this listener do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_locat:
                // Clears and hides the old place list before searching again, so stale places
                // cannot be picked while the new search runs.
                mPoiListAdapter.refreshPois(null);
                mAdrressList.setVisibility(View.GONE);
                if (CommonSettingUtil.isNetWorkAvable(getActivity())) {
                    mTvDishName.setText(R.string.dl_reset_search_locat);
                    resetLocate();
                } else {
                    mTvDishName.setText(R.string.rdlv_locatroaderror);
                }
                break;
            // Without a network connection the post is never attempted and only a toast appears.
            case R.id.send:
                //如果设备网络不可用的话，提示错误，不进行下一步
                if (CommonSettingUtil.isNetWorkAvable(getActivity())) {
                    sendMessage();
                } else {
                    Toast.makeText(getActivity(), R.string.rdlv_locatroaderror, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cancle:
                goBack();
                break;
        }
    }


    /**
     * The grid has one cell past the photos. For example, with two photos, positions 0 and 1 open
     * the gallery and position 2 adds a photo.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击最后一个视图时添加照片
        if(position==mPicPaths.size()) {
            // When requestPermissions returns false, the photo is taken at once. Otherwise the
            // camera is started from onRequestPermissionsResult after the user answers.
            if(!PermissionRequestor.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA)){
                takePhoto();
            }

        } else {
            // Opens the gallery at the tapped photo with deletion allowed. The edited list comes
            // back under SHOW_PICTURE and replaces mPicPaths.
            Intent intent = new Intent();
            intent.setClass(getActivity(), GalleryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("GalleryActivity.index", position);
            bundle.putStringArrayList("GalleryActivity.Path", mPicPaths);
            bundle.putBoolean("GalleryActivity.delete", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, SHOW_PICTURE);
        }
    }

    /**
     * Starts the camera only when every camera permission result was granted. A denial just leaves
     * the grid unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_CAMERA) {
            boolean denied = PermissionChecker.hasDeniedPermission(grantResults);
            if(denied==false) {
                takePhoto();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The QZone toggle follows the client-install callback. The Moments toggle is disabled when
     * WeChat is unavailable and pre-checked when it is available. The Weibo toggle is not touched
     * here.
     */
    private void checkShareClient() {
        ShareClientChecker.setOnClientCheckListener(new ShareClientChecker.OnClientCheckListener() {
            @Override
            public void onClientInstall(String pkg, boolean install) {
                mShare_qzone.setEnabled(install);
            }
        });

        //当微信分享不可用的时候
        if (!ShareClientChecker.isWechatAvailable(getContext())) {
            mShare_group.setEnabled(false);
        }else {
            mShare_group.setChecked(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Empty text never overwrites content, so deleting all the text keeps the previous non-empty
     * value.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!mEdtShareContent.getText().toString().equals("") && mEdtShareContent.getText().toString().trim() != null){
            content = mEdtShareContent.getText().toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Stores the chosen place for posting and for the show screen. The coordinate string is
     * longitude first, for example "116.4,39.9".
     */
    @Override
    public void onPoisSeclected(int idx, POI poi) {
        mTvDishName.setText(poi.getmName());
        mPoiName = poi.getmName();
        mPoiID = poi.mId;
        mPoiCityCode = poi.mCityCode;
        mPoiAdress = poi.mAddr;
        mStrLatLng = poi.getLatLngPoint().longitude+","+poi.getLatLngPoint().latitude;
    }

    /**
     * The path is stored before the camera opens so onActivityResult can add it. If the photo file
     * cannot be created, a toast appears and the path is unchanged.
     */
    private void takePhoto() {
        try {
            if (getActivity() != null) {
                mLastPicPath = TakePhotoHelper.getInstance().takePhoto(this);
            }
        } catch (IOException e) {
            Toast.makeText(getActivity(), R.string.rdlv_create_picfile_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A photo result appends mLastPicPath. Send then turns off if no photos remain, and turns on
     * only if places have already arrived.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 拍照返回
            if (requestCode == TakePhotoHelper.REQUEST_TAKE_PHOTO) {
                showPicList();

                //无图片 禁用click
                if(mPicPaths.size()==0) {
                    mBtnSend.setEnabled(false);
                }else {
                    if(msendEable) {
                        mBtnSend.setEnabled(true);
                    }
                }
            }
        }
        // Checked separately from the block above. A cancelled gallery screen leaves mPicPaths as
        // it was, while a success replaces the whole list, including with an empty one.
        if(requestCode==SHOW_PICTURE) {
            //处理图片存储的路径的集合
            if(resultCode == Activity.RESULT_OK) {
                mPicPaths.clear();
                mPicPaths.addAll(data.getStringArrayListExtra("GalleryActivity.Path"));
                //无图片 禁用click
                if(mPicPaths.size()==0) {
                    mBtnSend.setEnabled(false);
                }else {
                    if(msendEable) {
                        mBtnSend.setEnabled(true);
                    }
                }
                mGridAdapter.updatePics(mPicPaths);
            }
        }
    }

    /**
     * Converts the given dp height to pixels with dipTopx and sets the scroll area to the full
     * display width at that height.
     */
    private void setScrollLayout(int fitWindowheight) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScrollLayout.getLayoutParams();
        int hems = CommonSettingUtil.dipTopx(getActivity(), fitWindowheight);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        params.width = metrics.widthPixels;
        params.height = hems;
        mScrollLayout.setLayoutParams(params);
    }



    /**
     * With false, the post goes out in the background after this screen is popped and
     * DishLiveShowFragment is opened. The listener is empty, so the result is not shown here. With
     * true, the post has already been sent and only the navigation runs.
     */
    public void sendDishLive(boolean isFromSyncToOther) {
        if(!isFromSyncToOther) {
            // The POI is built before popBackStack, while the fields still hold the user's choice.
            final POI po = initPoiInfo();
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
            goFragment(DishLiveShowFragment.newInstance(mPoiID,mPoiName, mPoiAdress,mStrLatLng), "DishLiveShowFragment","DishLiveShowFragment");
            DishLiveSender.getSender().sendDishLive(getActivity(), mEdtShareContent.getText().toString(), po, mStrLatLng, mPicPaths, new DishLiveSender.OnDishLiveShareListenner() {
                @Override
                public void onDishLiveSendStart() {

                }

                @Override
                public void onDishLiveSendError() {

                }

                @Override
                public void onDishLiveSendEnd() {

                }

                @Override
                public void onDishLiveSendSucess(ShareDishLiveResultBean bean) {
                }
            });
        } else {
            //延迟启动的过程
            postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    // Runs 400 ms later on the UI thread, which lets the last share toast or
                    // dialog settle before the screen is replaced.
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                    goFragment(DishLiveShowFragment.newInstance(mPoiID,mPoiName, mPoiAdress,mStrLatLng), "DishLiveShowFragment","DishLiveShowFragment");
                }
            }, 400);
        }
    }

    /**
     * Reuses the same mPoi object on every call and copies only id, name, city code and address.
     * Coordinates travel separately as mStrLatLng.
     */
    public POI initPoiInfo() {
        mPoi.mId = mPoiID;
        mPoi.mName = mPoiName;
        mPoi.mCityCode = mPoiCityCode;
        mPoi.mAddr = mPoiAdress;
        return mPoi;
    }

    /**
     * With no share toggle checked, the post goes out the quick way. Otherwise this screen stays
     * open to run the post, fetch the share link and run the shares.
     */
    public void sendMessage() {
        if(!mShare_group.isChecked()&&!mShare_qzone.isChecked()&&!mShare_weibo.isChecked()) {
            sendDishLive(false);
        } else {
            final POI po = initPoiInfo();
            DishLiveSender.getSender().sendDishLive(getActivity(), mEdtShareContent.getText().toString(), po, mStrLatLng, mPicPaths, new DishLiveSender.OnDishLiveShareListenner() {
                @Override
                public void onDishLiveSendStart() {
                    mWaitingDialog.show();
                }

                @Override
                public void onDishLiveSendEnd() {
                    mWaitingDialog.dismiss();
                }

                @Override
                public void onDishLiveSendError() {
                    // Re-enables Send after a failure so the user can retry, and the toast tells
                    // them the post failed.
                    mBtnSend.setEnabled(true);
                    Toast.makeText(getActivity(), R.string.rdlv_wating_for_send_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDishLiveSendSucess(ShareDishLiveResultBean bean) {

                    //请赖转圈动画
                    final CustomWaitingDialog mPictureDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),"正在获取图片信息", false, null);

                    // The back key is swallowed here too, so the link-fetch dialog cannot be
                    // dismissed while waiting.
                    mPictureDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if(KeyEvent.KEYCODE_BACK == keyCode) {
                                return true;
                            }
                            return false;
                        }
                    });

                    //去掉名称中的左括号和右括号
                        if(mPoiName.contains("(")||mPoiName.contains(")")) {
                            // Replaces each parenthesis with a space, for example "Noodle(East)"
                            // becomes "Noodle East ". This changes the field itself, so the share
                            // text and the show screen see the edited name.
                            mPoiName = mPoiName.replace("(", " ");
                            mPoiName = mPoiName.replace(")", " ");
                        }

                    // Builds the request from the send result, the cleaned place name and content.
                    // ShortEncodeTask runs it on AsyncTaskExecutor, and the short id that comes
                    // back completes the share URL.
                    DishLiveShareBean shareBean = DishLiveShareConverter.convertToDishLiveShareBean(bean, mPoiName,content);
                    ShortEncodeTask task = new ShortEncodeTask(getActivity(), new ShortEncodeTask.OnCodeGetListenner() {
                        @Override
                        public void onGetStart() {
                            mPictureDialog.show();
                        }

                        @Override
                        public void onGetEnd() {
                            mPictureDialog.dismiss();
                        }

                        @Override
                        public void onGetCancle() {
                            mPictureDialog.dismiss();
                        }

                        @Override
                        public void onCodeGet(String ugcId) {
                            // Only a successful fetch starts the shares, and mShareUrl must be set
                            // before syncToOthers because every share uses it.
                            mShareUrl = DishliveShareHtmlConfig.getInstance().getConfig() + "?ugcid=" + ugcId;
                            syncToOthers();
                        }

                        @Override
                        public void onGetError() {
                            // The toast appears only if the fragment is still attached, but
                            // sendDishLive(true) runs either way, so the user still reaches the
                            // show screen without any shares.
                            if (getActivity() != null) {
                                mPictureDialog.dismiss();
                                Toast.makeText(getActivity(), R.string.rdlv_requesterror, Toast.LENGTH_SHORT).show();
                            }
                            //停留一定的时间后进行下一步
                            sendDishLive(true);
                        }
                    });
                    // Start, end and cancel show or dismiss mPictureDialog. Only onCodeGet goes on
                    // to the shares.
                    AsyncTaskExecutor.execute(task, shareBean);

                }
            });
        }
    }

    //判断每个分享到底需不需要分享
    public Boolean[] mShareFlags = new Boolean[3];
    /**
     * Copies the toggle states as they are at this moment into mShareFlags. chooseSend and every
     * share callback read only these copies, so the flags must be filled before chooseSend runs.
     */
    private void syncToOthers() {
        if (mShare_group.isChecked()) {
            mShareFlags[0] = true;
        }
        if (!mShare_group.isChecked()) {
            mShareFlags[0] = false;
        }
        if (mShare_weibo.isChecked()) {
            mShareFlags[1] = true;
        }
        if (!mShare_weibo.isChecked()) {
            mShareFlags[1] = false;
        }
        if (mShare_qzone.isChecked()) {
            mShareFlags[2] = true;
        }
        if (!mShare_qzone.isChecked()) {
            mShareFlags[2] = false;
        }
        chooseSend();
    }

    //按朋友圈、微博、QQ空间的顺序开始第一个分享
    public void chooseSend() {
        if (mShareFlags[0]) {
            sendGroup();
        } else if (mShareFlags[1]){
            sendWeibo();
        }else {
            sendQzone();
        }
    }



    //微博分享，结束后按需分享到QQ空间，否则进入直播展示界面
    public void sendWeibo() {
        // If the fragment is detached, the chain ends here and sendDishLive(true) is never
        // reached.
        if (getActivity() == null) {
            return;
        }
        //整理分享参数
        Bitmap bitmap = convertToBitmap(mPicPaths.get(0),300, 300);
        String firbr = getCurrentime();
        BaseShare mAsyncShare = WeiboShare.create(getActivity());
        // The summary joins fixed text, the current month-day time and the cleaned place name.
        String summary = "时景现在的美食状况!"+firbr+""+mPoiName+"。";
        mAsyncShare.setImage(bitmap).setTitle("和地图美食直播").setText(summary).setUrl(mShareUrl).setShareListener(new BaseShare.OnShareListenner() {
            @Override
            public void onShareStart() {

            }

            // Both end and error continue the chain, to QZone if it is flagged or otherwise to the
            // delayed show screen. A cancel does neither.
            @Override
            public void onShareEnd() {
                if (mShareFlags[2]) {
                    sendQzone();
                } else {
                    sendDishLive(true);
                }
            }

            @Override
            public void onShareSuccess() {
                Toast.makeText(getContext(), "微博分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareError(String message) {
                if (mShareFlags[2]) {
                    sendQzone();
                } else {
                    sendDishLive(true);
                }
            }

            @Override
            public void onShareCancel() {

            }
        }).build().share();
    }

    //微信分享到朋友圈，结束后按需分享到微博或QQ空间
    public void sendGroup() {
        // Like the other shares, it needs an attached activity and at least one photo at index 0.
        if (getActivity() == null) {
            return;
        }
        String firbr = getCurrentime() + " " + mPoiName;
        Bitmap bitmap = convertToBitmap(mPicPaths.get(0), 300, 300);
        final BaseShare mWechatShare = WechatMomentsShare.create(getActivity());
        mWechatShare.setImage(bitmap).setTitle("和地图美食直播" + "\n" + firbr).setText("和地图美食直播").setUrl(mShareUrl).setShareListener(new BaseShare.OnShareListenner() {
            @Override
            public void onShareStart() {
            }

            @Override
            public void onShareEnd() {
                // Releases the share object first, then goes on to Weibo, then QZone, then the
                // show screen, skipping any target whose flag is not set. Errors take the same
                // path.
                mWechatShare.release();
                if (mShareFlags[1]) {
                    sendWeibo();
                }else {
                    if (mShareFlags[2]) {
                        sendQzone();
                    } else {
                        sendDishLive(true);
                    }
                }
            }

            @Override
            public void onShareSuccess() {
                Toast.makeText(getContext(), "朋友圈分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareError(String message) {
                if (mShareFlags[1]) {
                    sendWeibo();
                }else {
                    if (mShareFlags[2]) {
                        sendQzone();
                    } else {
                        sendDishLive(true);
                    }
                }
            }

            @Override
            public void onShareCancel() {
            }
        }).build().share();
    }

    //QQ空间分享，结束后进入直播展示界面
    public void sendQzone() {
        // Passes the photo path instead of a decoded bitmap. End, error and cancel all go to
        // sendDishLive(true), because QZone is always the last link.
        if (getActivity() == null) {
            return;
        }
        String firbr = getCurrentime() + " " + mPoiName;
        BaseShare mAsyncShare = QZoneSahre.create(getActivity());
        mAsyncShare
                .setImagePath(mPicPaths.get(0))
                .setTitle("和地图美食直播")
                .setText(firbr)
                .setUrl(mShareUrl)
                .setShareListener(new BaseShare.OnShareListenner() {
                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareEnd() {
                        sendDishLive(true);
                    }

                    @Override
                    public void onShareSuccess() {
                        Toast.makeText(getContext(), "QQ空间分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onShareError(String message) {
                        sendDishLive(true);
                    }

                    @Override
                    public void onShareCancel() {
                        sendDishLive(true);
                    }
                })
                .build().share();
    }


    //获取当前的日期和时间，用于分享文案
    public String getCurrentime() {
        // Formats the current time as two-digit month and day plus 24-hour hours and minutes,
        // using the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }

    /**
     * The first decode reads only the size. The sample size is then the integer part of the larger
     * ratio to the target. For example, a 1200x900 photo with a 300x300 target gives ratios 4 and
     * 3, decodes at 1/4 scale as 300x225, and is then scaled to exactly 300x300. Photos no larger
     * than the target get a sample size of 0, which BitmapFactory treats as 1.
     */
    public Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        if (!StringUtils.isBlank(path) && path.startsWith("file://")) {
            path = path.replace("file://", "");
        }

        // 设置为ture只获取图片大小
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = 0.f, scaleHeight = 0.f;

        if (width > w || height > h) {
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        opts.inSampleSize = (int) scale;
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);
        // Returns null when the file cannot be decoded, and the share then gets a null image.
        if (decoded == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(decoded, w, h, true);
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    /**
     * Hides the keyboard before the base class stops, while the activity is still available.
     */
    @Override
    public void onStop() {
        hideSoftKey();
        super.onStop();
    }

}
