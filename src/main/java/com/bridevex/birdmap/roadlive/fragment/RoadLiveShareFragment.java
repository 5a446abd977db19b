/*
 * Screen where a user attaches photos, picks a nearby road and posts a road-condition report, then
 * can forward a link to WeChat Moments, Weibo and QZone. On start it reads an optional photo path
 * from its arguments and looks up roads around the current location. The send button stays
 * disabled until that lookup succeeds and at least one photo is attached. Sending uploads through
 * RoadLiveSender; with any share toggle on, the upload result is turned into a short code, the
 * share URL is built from it, and the platforms are called one after another through their
 * listeners. Each path through sending ends in sendRoadLive, which replaces this screen with
 * RoadLiveDisplayFragment for the chosen road.
 */
package com.bridevex.birdmap.roadlive.fragment;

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
import android.text.format.Time;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.tool.ShareClientChecker;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.weibo.WeiboShare;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.RoadLiveShareHtmlConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.road_live.GetAroundRoadLiveInfoRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.road_live.AroundRoadLiveResultBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.RoadLiveShareBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.ShareRoadLiveResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.utils.commen.RoadLiveShareConverter;
import com.bridevex.birdmap.roadlive.activity.GalleryActivity;
import com.bridevex.birdmap.roadlive.adapter.AddressAdapter;
import com.bridevex.birdmap.roadlive.adapter.GridAdapter;
import com.bridevex.birdmap.roadlive.server.RoadLiveSender;
import com.bridevex.birdmap.ui.WholeListView;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.birdmap.util.ShortEncodeTask;
import com.bridevex.birdmap.util.TakePhotoHelper;
import com.bridevex.minimap.intent.CommonSettingUtil;
import com.bridevex.minimap.util.InputMethodUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements the listeners it registers on its own views, so clicks, text edits, toggle changes
 * and address picks all arrive at methods of this class.
 */
public class RoadLiveShareFragment extends BaseFragment implements TextWatcher
        ,View.OnClickListener
        ,AdapterView.OnItemClickListener
        , CompoundButton.OnCheckedChangeListener
        , AddressAdapter.OnAddressInteractListener{

    public static final String TAG_FRAGMENT = "RoadLiveShareFragment";
    /**
     * Argument key under which newInstance(String) stores the photo path that handleArguments
     * reads back.
     */
    private static final String BUNDLE_URI_KEY = "RoadLiveShareFragment.picuri";

    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Request code for GalleryActivity, whose result replaces the whole picture list.
     */
    private static final int SHOW_PICTURE = 16;

    /**
     * Path of the latest photo file, either handed out by TakePhotoHelper or passed in the
     * arguments; showPicList appends it to mPicPaths.
     */
    private String mLastPicPath = null;
    /**
     * Set true once the nearby-road lookup succeeds; photo changes enable the send button only
     * while this is true.
     */
    public Boolean msendEable = false;

    /**
     * Share link built in onCodeGet as host plus "?ugcid=" plus the short code, so host H and code
     * abc give "H?ugcid=abc"; all three platform shares send it.
     */
    public String mSahreUrl = "";

    /**
     * Modal dialog shown while the report uploads; initView makes it ignore the back key.
     */
    private CustomWaitingDialog mWaitingDialog = null;

    private ToggleButton mShare_group, mShare_qzone, mShare_weibo;
    /**
     * Views paired with each toggle; they are registered with onClick but reach its default
     * branch, which does nothing.
     */
    private View mShare_group_full, mShare_qzone_full, mShare_weibo_full;
    private TextView mTvRoadName;
    private View mBottom, mScrollLayout, mListFootView;
    private View mSend_title;
    private EditText mEdtShareContent;
    private Button mBtnSend;
    private Button mBtnCancle;
    private Button mBtnResetLocat;
    private GridView mGridPic;
    private WholeListView mAdrressList;
    /**
     * Creates the screen with no starting photo.
     */
    public static RoadLiveShareFragment newInstance(){
        RoadLiveShareFragment fragment = new RoadLiveShareFragment();

        return fragment;
    }
    /**
     * Creates the screen with a starting photo path in its arguments, which initializeView reads
     * before the views are built.
     */
    public static RoadLiveShareFragment newInstance(String picUri){
        RoadLiveShareFragment fragment = new RoadLiveShareFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_URI_KEY, picUri);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.sharemoment;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        // Arguments are read first, and initData runs after initView, because showPicList needs
        // the grid adapter that initView creates.
        handleArguments(getArguments());

        initView(rootView);
        initData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps content in step with the text box; an empty box sets content to null, and that is
        // the value the share bean converter gets in sendMessage.
        if (!mEdtShareContent.getText().toString().equals("") && mEdtShareContent.getText().toString().trim() != null) {
            content = mEdtShareContent.getText().toString();
        } else {
            content = null;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Only the cancel, send and reset buttons are handled; the share views and other
        // registered views fall through to default.
        switch(v.getId()){
            case R.id.cancle:
                goBack();
                break;
            case R.id.send:
                // Without a network connection nothing is uploaded and only a toast is shown.
                if (CommonSettingUtil.isNetWorkAvable(getActivity())) {
                    sendMessage();
                } else {
                    Toast.makeText(getActivity(), R.string.rdlv_locatroaderror, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.reset_locat:
                // Empties and hides the road list before asking again, so old roads cannot be
                // picked while the new lookup runs.
                mAddressAdapter.refreshAddress(null);
                mAdrressList.setVisibility(View.GONE);

                if (CommonSettingUtil.isNetWorkAvable(getActivity())) {
                    mTvRoadName.setText(R.string.dl_reset_search_locat);
                    resetLocate();
                } else {
                    mTvRoadName.setText(R.string.rdlv_locatroaderror);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Paths of attached photos in display order; grid positions index into it, and its first entry
     * becomes the image of each platform share.
     */
    private ArrayList<String> mPicPaths = new ArrayList<String>();
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The address list also reports taps to this listener, but only taps in the photo grid are
        // handled here.
        if (parent != mGridPic) {
            return;
        }
        // A position equal to the photo count is the cell after the last photo and starts the
        // camera; with 2 photos, positions 0 and 1 open the gallery and 2 takes a new photo. When
        // checkAndRequest returns false the photo is taken at once; otherwise taking it waits for
        // onRequestPermissionsResult.
        if (position == mPicPaths.size() ) {
            if (!PermissionRequestor.checkAndRequest(this,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA)) {
                takePhoto();
            }
        } else {
            // Opens the gallery at the tapped photo with deletion allowed; the edited list comes
            // back under the same "GalleryActivity.Path" key in onActivityResult.
            Intent i = new Intent();
            i.setClass(getActivity(), GalleryActivity.class);
            Bundle data = new Bundle();
            data.putInt("GalleryActivity.index",position);
            data.putStringArrayList("GalleryActivity.Path",mPicPaths);
            data.putBoolean("GalleryActivity.delete",true);

            i.putExtras(data);

            startActivityForResult(i,SHOW_PICTURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // The photo is taken only when grantResults holds no denial.
            boolean isNever = PermissionChecker.hasDeniedPermission(grantResults);

            if (!isNever) {
                takePhoto();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // photo taken through TakePhotoHelper
            case TakePhotoHelper.REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to the path stored in mLastPicPath by takePhoto, so that
                    // path is appended now.
                    showPicList();

                    // Send stays off with no photos and comes on only after a successful road
                    // lookup; the gallery branch repeats the same rule.
                    if (mPicPaths.size() == 0) {
                        mBtnSend.setEnabled(false);
                    } else if (msendEable) {
                        mBtnSend.setEnabled(true);
                    }
                }

                break;
            case SHOW_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // Replaces rather than merges, since the gallery returns the full list after
                    // any deletions.
                    mPicPaths.clear();
                    mPicPaths.addAll(data.getStringArrayListExtra("GalleryActivity.Path"));

                    if (mPicPaths.size() == 0) {
                        mBtnSend.setEnabled(false);
                    } else if (msendEable) {
                        mBtnSend.setEnabled(true);
                    }

                    mGridAdapter.updatePics(mPicPaths);

                }
                break;
            default:
                break;
        }
    }

    /**
     * The road fields sent with the report are assigned only here, from the tapped road; section
     * id, section name and line string come from its first section, so that road's section list
     * must not be empty.
     */
    @Override
    public void onAddressSeclected(int position, AroundRoadLiveResultBean.RoadListBean data) {
        mTvRoadName.setText(data.getRoadName());
        mRoadName = data.getRoadName();
        mRoadID = data.getSectionList().get(0).getRoadid();
        mRoadSection = data.getSectionList().get(0).getSectionName();
        mLineString = data.getSectionList().get(0).getLineString();
    }

    //获取屏幕宽高，动态修改照片list显示
    private void setScrollLayout(int h){
        // Sets the photo area to the full display width and to the given height in dp converted to
        // pixels: 280 at start, 220 once more than four photos are attached.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScrollLayout.getLayoutParams();
        int height = CommonSettingUtil.dipTopx(getActivity(),h);
        params.width = display.getWidth();
        params.height = height;
        mScrollLayout.setLayoutParams(params);
    }

    /**
     * Turning on a share whose client app is missing shows a toast and turns the toggle back off;
     * that second change arrives here with isChecked false and does nothing. The Weibo toggle has
     * no listener and no such check.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(buttonView.getId()) {
            case R.id.group_share:
                if (isChecked && !ShareClientChecker.isWechatInstalled(getContext())) {
                    Toast.makeText(getContext(), "未安装微信", Toast.LENGTH_SHORT).show();
                    mShare_group.setChecked(false);
                }
                break;
            case R.id.qzone_share:
                if (isChecked && !ShareClientChecker.isQQInstalled()) {
                    Toast.makeText(getContext(), "未安装QQ客户端", Toast.LENGTH_SHORT).show();
                    mShare_qzone.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    private GridAdapter mGridAdapter;
    private String mRoadID = "";
    private String mRoadName = "";
    private String mRoadSection = "";
    private String mLineString = "";
    /**
     * Snapshot of the three toggles taken by syncToOthers: index 0 WeChat Moments, 1 Weibo, 2
     * QZone. Entries start null and syncToOthers fills all three before chooseSend reads them.
     */
    public Boolean[] mShareFlags = new Boolean[3];

    private AddressAdapter mAddressAdapter;
    private View mRoadMoreBackgroud;
    private void initView(View rootView){
        // Footer row for the road list; it is added only when the list has no footer yet.
        mListFootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_footview_roadlive, null);
        mBottom = rootView.findViewById(R.id.bottom_share_white);
        mShare_group = (ToggleButton)mBottom.findViewById(R.id.group_share);
        mShare_qzone = (ToggleButton) mBottom.findViewById(R.id.qzone_share);
        mShare_weibo = (ToggleButton) mBottom.findViewById(R.id.weibo_share);
        mShare_group_full = mBottom.findViewById(R.id.group_share_s);
        mShare_qzone_full = mBottom.findViewById(R.id.qzone_share_s);
        mShare_weibo_full = mBottom.findViewById(R.id.weibo_share_s);
        mBtnResetLocat = (Button)rootView.findViewById(R.id.reset_locat);
        mTvRoadName = (TextView)rootView.findViewById(R.id.rdlv_roadname);
        mGridPic = (GridView)rootView.findViewById(R.id.grid_view);
        mAdrressList = (WholeListView)rootView.findViewById(R.id.list);
        mScrollLayout = rootView.findViewById(R.id.scroll_listlayout);
        mEdtShareContent = (EditText)rootView.findViewById(R.id.share_context);
        mSend_title = rootView.findViewById(R.id.send_title);
        mBtnSend = (Button)mSend_title.findViewById(R.id.send);
        mBtnCancle = (Button)mSend_title.findViewById(R.id.cancle);
        mRoadMoreBackgroud = rootView.findViewById(R.id.road_more_backgroud);

        mBtnResetLocat.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);
        mEdtShareContent.addTextChangedListener(this);
        mBtnSend.setOnClickListener(this);
        mGridPic.setOnItemClickListener(this);
        mShare_group_full.setOnClickListener(this);
        mShare_qzone_full.setOnClickListener(this);
        mShare_weibo_full.setOnClickListener(this);
        mAdrressList.setOnItemClickListener(this);
        mShare_group.setOnCheckedChangeListener(this);
        mShare_qzone.setOnCheckedChangeListener(this);

        if (mAdrressList.getFooterViewsCount() < 1) {
            mAdrressList.addFooterView(mListFootView);
        }

        mGridAdapter = new GridAdapter();
        mGridPic.setAdapter(mGridAdapter);
        mAddressAdapter = new AddressAdapter(null);
        mAdrressList.setAdapter(mAddressAdapter);
        mAddressAdapter.setmAddressInteractListener(this);
        // Tapping the footer passes 1 to the adapter's refreshFlag and removes the footer, so it
        // can be tapped only once per view.
        mListFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressAdapter.refreshFlag(1);
                if (mAdrressList.getFooterViewsCount() == 1) {
                    mAdrressList.removeFooterView(mListFootView);
                }
            }
        });
        // Starts the photo area at 280 dp; showPicList may shrink it later.
        setScrollLayout(280);

        mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(
                getActivity(), R.string.rdlv_wating_for_send, false, null);
        // Consumes the back key so the dialog cannot be closed while the upload runs; other keys
        // return false and keep their default handling.
        mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }

                return false;
            }
        });
    }

    private void initData(){
        // A path from the arguments is shown as the first attached photo.
        if(mLastPicPath != null){
            showPicList();
        }
        // WeChat Moments starts checked, which runs onCheckedChanged and unchecks it again if
        // WeChat is not installed.
        mShare_group.setChecked(true);
        mBtnCancle.setText(R.string.cancel);
        mBtnCancle.setTextColor(getResources().getColor(R.color.white));
        mGridPic.setVisibility(View.VISIBLE);
        // The road lookup starts as soon as the screen is built.
        resetLocate();
    }


    /**
     * Asks for roads near the current location and fills the address list; the listener is bound
     * to this fragment and its UI callbacks update the views directly.
     */
    private void resetLocate(){
        GetAroundRoadLiveInfoRequesterBuilder builder = new GetAroundRoadLiveInfoRequesterBuilder(
                getActivity());
        builder.useLocation().build().request(
                new ApHandlerListener<RoadLiveShareFragment, AroundRoadLiveResultBean>(this) {
                    @Override
                    public void onUIStart() {
                        // Send stays off for the whole lookup.
                        mBtnSend.setEnabled(false);
                    }

                    @Override
                    public void onUIFinished(HttpResponseAp<AroundRoadLiveResultBean> ap) {
                        // Only a response with a body counts as success; otherwise the road name
                        // and list are left as they are.
                        if (ap != null && ap.getInput() != null) {
                            msendEable = true;
                            // A lookup that succeeds before any photo is attached leaves send off
                            // until a photo arrives through onActivityResult.
                            mBtnSend.setEnabled(mPicPaths.size() > 0);
                            AroundRoadLiveResultBean resultBean = ap.getInput();

                            mAddressAdapter.refreshAddress(resultBean);
                            // When the road list has at least one entry, the first road becomes
                            // the default shown name.
                            if (!ap.getInput().getRoadList().isEmpty()) {
                                mTvRoadName.setText(ap.getInput().getRoadList().get(0).getRoadName());
                            }

                            // The list shows the roads to choose from (binding its checked row
                            // picks the road to share on); the "more" footer only when more than 3
                            // roads come back.
                            mAdrressList.setVisibility(View.VISIBLE);
                            if (ap.getInput().getRoadList().size() > 3) {
                                mListFootView.setVisibility(View.VISIBLE);
                            } else {
                                mListFootView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onUIError(Exception e, int responseCode) {
                        // msendEable is not changed here, so it keeps whatever value an earlier
                        // lookup gave it.
                        mTvRoadName.setText(R.string.rdlv_locatroaderror);
                    }

                    @Override
                    public void onUIEnd() {}
                });
    }

    @Override
    public void onStop() {
        // Closes the soft keyboard before the screen stops.
        hideSoftKey();
        super.onStop();
    }

    private void hideSoftKey(){
        InputMethodUtil.hideActivityInputMethod(getActivity());
    }

    /**
     * With isDelay false it leaves this screen at once, opens the display page for the chosen road
     * and uploads the report with a listener that ignores all events; sendMessage uses this when
     * no share toggle is on. With isDelay true the upload has already happened, so only the screen
     * switch is done, 400 ms later on the UI thread.
     */
    public void sendRoadLive(boolean isDelay){
        if (!isDelay) {
            // The fragment manager is null once the fragment is detached, so popping is skipped
            // then.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }

            RoadLiveDisplayFragment fragment =
                    RoadLiveDisplayFragment.newInstance(mRoadID, mRoadName, mRoadSection, "");
            goFragment(fragment, "RoadLiveDisplayFragment", "RoadLiveDisplayFragment");

            RoadLiveSender.getSender().sendRoadLiveShare(getActivity(),
                    mEdtShareContent.getText().toString(),
                    mRoadID, mRoadName, mRoadSection,
                    mPicPaths, mLineString,
                    new RoadLiveSender.OnRoadLiveShareListenner() {
                        @Override
                        public void onRoadLiveSendStart() {

                        }

                        @Override
                        public void onRoadLiveSendEnd() {

                        }

                        @Override
                        public void onRoadLiveSendSucess(ShareRoadLiveResultBean result) {

                        }

                        @Override
                        public void onRoadLiveSendError() {

                        }
                    });

        } else {
            postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }

                    RoadLiveDisplayFragment fragment =
                            RoadLiveDisplayFragment.newInstance(mRoadID, mRoadName, mRoadSection, "");
                    goFragment(fragment, "RoadLiveDisplayFragment", "RoadLiveDisplayFragment");
                }
            }, 400L);
        }
    }

    /**
     * Text-box content kept by onTextChanged; null when the box is empty.
     */
    private String content;

    public void sendMessage() {
        // With every toggle off the report is sent and the screen left without waiting for the
        // upload.
        if (!mShare_group.isChecked() && !mShare_qzone.isChecked() && !mShare_weibo.isChecked()) {
            sendRoadLive(false);
        } else {
            // With any toggle on, the upload's success starts the share chain and its failure
            // keeps the user on this screen.
            RoadLiveSender.getSender().sendRoadLiveShare(getActivity(),
                    mEdtShareContent.getText().toString(),
                    mRoadID, mRoadName, mRoadSection,
                    mPicPaths, mLineString,
                    new RoadLiveSender.OnRoadLiveShareListenner() {
                        @Override
                        public void onRoadLiveSendStart() {
                            mWaitingDialog.show();
                        }

                        @Override
                        public void onRoadLiveSendEnd() {
                            mWaitingDialog.dismiss();
                        }

                        // After the upload, builds the share data and fetches a short code for the
                        // link; the platform shares run only once onCodeGet has built mSahreUrl.
                        @Override
                        public void onRoadLiveSendSucess(ShareRoadLiveResultBean result) {

                            // A second dialog, also deaf to the back key, is shown while the short
                            // code is fetched.
                            final CustomWaitingDialog pictureWaitingDialog =
                                    CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), "正在获取图片信息", false, null);
                            pictureWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                                        return true;
                                    }

                                    return false;
                                }
                            });

                            // content, not the raw text box, goes into the share bean, so an empty
                            // box gives null here.
                            RoadLiveShareBean data =
                                    RoadLiveShareConverter.
                                            convertToRoadLiveShareBean(mRoadName, mRoadSection,
                                                    content, result);

                            AsyncTaskExecutor.execute(new ShortEncodeTask(getActivity(),
                                            new ShortEncodeTask.OnCodeGetListenner() {
                                                @Override
                                                public void onGetStart() {
                                                    pictureWaitingDialog.show();
                                                }

                                                @Override
                                                public void onCodeGet(String code) {
                                                    String host = RoadLiveShareHtmlConfig.getInstance().getConfig();
                                                    mSahreUrl = host + "?" + "ugcid=" + code;

                                                    syncToOthers();
                                                }

                                                @Override
                                                public void onGetEnd() {
                                                    if (pictureWaitingDialog != null) {
                                                        pictureWaitingDialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onGetCancle() {
                                                    if (pictureWaitingDialog != null) {
                                                        pictureWaitingDialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onGetError() {
                                                    // The toast needs a live activity; sendRoadLive
                                                    // still runs afterwards.
                                                    if (getActivity() != null) {
                                                        pictureWaitingDialog.dismiss();
                                                        Toast.makeText(getActivity(), R.string.rdlv_requesterror,
                                                                Toast.LENGTH_SHORT).show();
                                                    }

                                                    // A failed code fetch still leaves the screen, since
                                                    // the report itself was already uploaded.
                                                    sendRoadLive(true);
                                                }
                                            }),
                                    data
                            );
                        }

                        @Override
                        public void onRoadLiveSendError() {
                            // Upload failed: send is enabled again so the user can retry.
                            mBtnSend.setEnabled(true);
                            Toast.makeText(getActivity(), R.string.rdlv_wating_for_send_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Copies each toggle's state into mShareFlags and starts the chain; the later steps of the
     * chain read these flags, not the toggles.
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

    /**
     * Starts with the first flagged platform in the order WeChat Moments, Weibo, QZone; each
     * share's listener then calls the next flagged one, and the last step calls
     * sendRoadLive(true). With Weibo and QZone on: sendWeibo, then sendQzone from its end
     * callback, then sendRoadLive(true). The final else also covers QZone being the only one on.
     */
    public void chooseSend() {
        if (mShareFlags[0]) {
            sendGroup();
        } else if (mShareFlags[1]) {
            sendWeibo();
        } else {
            sendQzone();
        }
    }

    /**
     * android.text.format.Time counts months from zero, hence the +1; month 2 and monthDay 5 give
     * "3月5日".
     */
    public String getCurrentime(){
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        return String.valueOf(t.month+1)+"月"+String.valueOf(t.monthDay)+"日"  ;
    }
    /**
     * Shares a 300 by 300 copy of the first photo with a fixed title, a text made of the date and
     * road name, and the link; the next step is QZone if flagged, otherwise leaving the screen.
     */
    public void sendWeibo() {
        if (getActivity() == null) {
            return;
        }

        // Needs at least one photo; the send button is enabled only while photos are attached.
        Bitmap bitmap = convertToBitmap(mPicPaths.get(0), 300, 300);

        BaseShare weiboShare = WeiboShare.create(getActivity());
        String context = "时景现在的道路状况!" + getCurrentime() + mRoadName + "。";
        weiboShare.setImage(bitmap)
                .setTitle("和地图道路直播")
                .setText(context)
                .setUrl(mSahreUrl)
                .setShareListener(new BaseShare.OnShareListenner() {
                    @Override
                    public void onShareStart() {

                    }

                    @Override
                    public void onShareSuccess() {

                    }

                    // An error moves on just like the end callback, so one failed platform does
                    // not stop the rest of the chain.
                    @Override
                    public void onShareError(String e) {
                        if (mShareFlags[2]) {
                            sendQzone();
                        } else {
                            sendRoadLive(true);
                        }
                    }

                    @Override
                    public void onShareCancel() {

                    }

                    @Override
                    public void onShareEnd() {
                        if (mShareFlags[2]) {
                            sendQzone();
                        } else {
                            sendRoadLive(true);
                        }
                    }
                }).build().share();
    }

    /**
     * WeChat Moments share; the title carries the date and road name on a second line. The next
     * step is Weibo, then QZone, then leaving the screen, whichever is flagged first.
     */
    public void sendGroup(){
        if (getActivity() == null) {
            return;
        }

        String context = getCurrentime() + " " + mRoadName ;

        Bitmap bitmap = convertToBitmap(mPicPaths.get(0), 300, 300);
        final BaseShare sharemoment = WechatMomentsShare.create(getActivity());
        sharemoment.setImage(bitmap)
                .setTitle("和地图道路直播" + "\n" + context)
                .setText("和地图道路直播")
                .setUrl(mSahreUrl)
                .setShareListener(new BaseShare.OnShareListenner() {
                    @Override
                    public void onShareStart() {

                    }

                    @Override
                    public void onShareSuccess() {

                    }

                    @Override
                    public void onShareError(String e) {
                        if (mShareFlags[1]) {
                            sendWeibo();
                        } else if (mShareFlags[2]) {
                            sendQzone();
                        } else {
                            sendRoadLive(true);
                        }
                    }

                    @Override
                    public void onShareCancel() {

                    }

                    @Override
                    public void onShareEnd() {
                        // Reattaches this same listener to the share object before moving on to
                        // the next step.
                        sharemoment.setShareListener(this);
                        if (mShareFlags[1]) {
                            sendWeibo();
                        } else if (mShareFlags[2]) {
                            sendQzone();
                        } else {
                            sendRoadLive(true);
                        }
                    }
                }).build().share();

    }

    /**
     * Last platform in the chain; it passes the photo path rather than a bitmap, and its error,
     * cancel and end callbacks all finish with sendRoadLive(true).
     */
    public  void sendQzone(){
        if (getActivity() == null) {
            return;
        }

        String context = getCurrentime() + " " + mRoadName;

        QZoneSahre.create(getActivity())
                .setImagePath(mPicPaths.get(0))
                .setTitle("和地图道路直播")
                .setText(context)
                .setUrl(mSahreUrl)
                .setShareListener(new BaseShare.OnShareListenner() {
                    @Override
                    public void onShareStart() {

                    }

                    @Override
                    public void onShareSuccess() {

                    }

                    @Override
                    public void onShareError(String errMsg) {
                        sendRoadLive(true);
                    }

                    @Override
                    public void onShareCancel() {
                        sendRoadLive(true);
                    }

                    @Override
                    public void onShareEnd() {
                        sendRoadLive(true);
                    }
                }).build().share();

    }

    /**
     * Decodes in two passes: first only the bounds to learn the size, then the pixels with a
     * sample size taken from the larger of the two ratios to the target, and finally stretches the
     * result to exactly w by h.
     */
    public Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        float x = 0;
        float y = 0;

        // 设置为ture只获取图片大小
        BitmapFactory.decodeFile(path, opts);
        // 返回为空
        int width = opts.outWidth;
        int height = opts.outHeight;
        // A 1200 by 900 photo with target 300 by 300 gives x 4.0 and y 3.0, so sample size 4, a
        // 300 by 225 decode, then a stretch to 300 by 300. A photo within both bounds leaves x and
        // y at 0, and the decoder treats a sample size below 1 as 1.
        if (width > w || height > h) {
            // 缩放
            x = (float) width / w;
            y = (float) height / h;
        }

        opts.inJustDecodeBounds = false;

        float scale = x > y ? x : y;
        // The cast truncates: a 450 by 300 photo gives x 1.5 and sample size 1.
        opts.inSampleSize = (int) scale;
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);
        // decodeFile returns null when the file cannot be decoded, and that null is passed on to
        // the caller.
        if (decoded == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(decoded, w, h, true);
    }


    /**
     * Only records the path the helper returns; the photo joins the list when REQUEST_TAKE_PHOTO
     * comes back with RESULT_OK.
     */
    private void takePhoto() {
        try {
            if (getActivity() != null) {
                mLastPicPath = TakePhotoHelper.getInstance().takePhoto(this);
            }
        } catch (IOException e) {
            // An IOException while preparing the photo file is reported with a toast, and
            // mLastPicPath keeps its earlier value.
            Toast.makeText(getActivity(), R.string.rdlv_create_picfile_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends mLastPicPath and refreshes the grid; it is called after each successful camera
     * return and once at start for a path from the arguments.
     */
    private void showPicList() {
        mPicPaths.add(mLastPicPath);

        mGridAdapter.updatePics(mPicPaths);

        // With more than 4 photos, that is from the fifth on, the area shrinks to 220 dp; nothing
        // here grows it back.
        if (mPicPaths.size() > 4) {
            setScrollLayout(220);
        }
    }

    private void handleArguments(Bundle bundle) {
        // A missing bundle or key leaves mLastPicPath null, so initData shows no starting photo.
        if (bundle != null && bundle.containsKey(BUNDLE_URI_KEY)) {
            mLastPicPath = bundle.getString(BUNDLE_URI_KEY);
        }
    }

}
