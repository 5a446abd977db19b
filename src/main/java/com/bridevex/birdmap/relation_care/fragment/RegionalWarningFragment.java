package com.bridevex.birdmap.relation_care.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cache.RelationGuideCheck;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnPlanInfo;
import com.bridevex.birdmap.net.ap.requester.relation_care.QueryWarnPlansRequester;
import com.bridevex.birdmap.relation_care.AddEmergencyRegionActivity;
import com.bridevex.birdmap.relation_care.RelationCareTermsActivity;
import com.bridevex.birdmap.relation_care.ReportEmergencyActivity;
import com.bridevex.birdmap.relation_care.WarningRecordActivity;
import com.bridevex.birdmap.relation_care.constants.AuthStatus;
import com.bridevex.birdmap.relation_care.constants.FakeData;
import com.bridevex.birdmap.relation_care.interfaces.IMaskViewListenner;
import com.bridevex.birdmap.relation_care.interfaces.IRegionTrackListener;
import com.bridevex.birdmap.relation_care.util.TimeInfoUtil;
import com.bridevex.birdmap.roadlive.util.ImageUrlGetter;
import com.bridevex.birdmap.ui.ImageNumViewEx;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.util.CommonUtils;
import com.bridevex.birdmap.widget.goo_widget.GooView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists a child's region warning plans and reports how many there are to the host activity. In
 * sample mode it uses FakeData instead of the server and can show a guide mask.
 */
public class RegionalWarningFragment extends Fragment implements View.OnClickListener, IMaskFragment {

    private static final String ARG_CHILD = "TrackRecordFragment.child";
    private static final String ARG_SAMPLE = "TrackRecordFragment.sample";

    private ChildListInfo.ChildrenBean mChildrenBean;
    private View mListGap;

    /**
     * Child and sample flag go into the arguments Bundle, so they are restored when the fragment
     * is recreated.
     */
    public static RegionalWarningFragment newInstance(ChildListInfo.ChildrenBean childrenBean, boolean sample) {

        RegionalWarningFragment fragment = new RegionalWarningFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SAMPLE, sample);
        args.putParcelable(ARG_CHILD, childrenBean);
        fragment.setArguments(args);
        return fragment;
    }


    IMaskViewListenner mMaskViewListenner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both host listeners are optional. Each field stays null when the host does not implement
        // that interface.
        if (context instanceof IMaskViewListenner) {
            mMaskViewListenner = (IMaskViewListenner) context;
        }
        if (context instanceof IRegionTrackListener) {
            mRegionTrackListener = (IRegionTrackListener) context;
        }

    }

    IRegionTrackListener mRegionTrackListener;

    public RegionalWarningFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here sets mChildrenBean and mSample before onStart uses them.
        if (getArguments() != null) {
            handleData(getArguments());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Plans are queried only for an authorized child. This runs on every start, so the list
        // refreshes after returning from the add or edit screens.
        if (mChildrenBean.getAuthStatus() == AuthStatus.AUTHED)
            queryRegionEmergency();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_regional_warning, container, false);
    }

    private View mTxtRegionTip;

    private View mBtnAddRegion;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list_view);
        mTxtRegionTip = view.findViewById(R.id.regionTip);
        mListGap = view.findViewById(R.id.listGap);
        mBtnAddRegion = view.findViewById(R.id.btn_add_region);
        mBtnAddRegion.setOnClickListener(this);
        view.findViewById(R.id.read_service_item).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_region:
                // Passing a null plan opens the region screen to add a new region. The row's edit
                // button passes an existing plan instead.
                AddEmergencyRegionActivity.openMe(getActivity(), null, mChildrenBean, mSample);
                break;
            case R.id.read_service_item:
                RelationCareTermsActivity.openMe(getActivity(), false);
                break;
        }
    }

    private ListView mListView;

    @Override
    public void readyShowMask() {
        // The guide mask is offered only in sample mode.
        if (mSample) {
            showMask();
        }
    }

    private void showMask() {
        // regionCheck runs off the main thread. The mask is shown only when it returns false.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return RelationGuideCheck.instance().regionCheck();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                if (!aBoolean) {
                    mMaskViewListenner.onRegionMaskShow(mBtnAddRegion, mListView, mListView);
                }
            }
        };
        task.execute();
    }

    private boolean mSample;

    private void handleData(Bundle argument) {
        mChildrenBean = argument.getParcelable(ARG_CHILD);
        mSample = argument.getBoolean(ARG_SAMPLE);

    }

    public void queryRegionEmergency() {
        // Sample mode skips the network entirely. The count is reported before the list is filled.
        if (mSample) {
            WarnPlanInfo warnPlanInfo = FakeData.WARN_PLAN_INFO;
            if (mRegionTrackListener != null) {
                mRegionTrackListener.onUpdateWarnCount(warnPlanInfo.getPlans().size());
            }
            setWarnPlanData(warnPlanInfo.getPlans());
            return;
        }
        final QueryWarnPlansRequester queryWarnPlansRequester = RelationCareService.queryWarnPlans(getActivity(), mChildrenBean.getRelationid());
        queryWarnPlansRequester.request(
                new RelationCareListener<Context, WarnPlanInfo>(getActivity()) {
                    @Override
                    public void cancel() {
                        queryWarnPlansRequester.abort();
                    }

                    @Override
                    public void onUIFinished(HttpResponseAp<WarnPlanInfo> responseAp) {

                        if (responseAp != null) {
                            WarnPlanInfo warnPlanInfo = responseAp.getInput();
                            List<WarnPlanInfo.PlansBean> list = warnPlanInfo.getPlans();
                            // A non-empty result fills the adapter. An empty or null plan list
                            // reports a count of zero and shows the empty state.
                            if (list != null && list.size() > 0) {
                                if (mRegionTrackListener != null) {
                                    mRegionTrackListener.onUpdateWarnCount(warnPlanInfo.getPlans().size());
                                }
                                setWarnPlanData(list);
                            } else {
                                if (mRegionTrackListener != null) {
                                    mRegionTrackListener.onUpdateWarnCount(0);
                                }
                                setWarnPlanData(new ArrayList<WarnPlanInfo.PlansBean>());
                            }
                        }
                    }

                    @Override
                    public void onUIError(Exception e, int errCode) {
                        super.onUIError(e, errCode);
                        // A "no data" error is detected by its message text and shown as the empty
                        // state. The check depends on the exact server wording.
                        if (e.getMessage() != null && e.getMessage().contains("没有查询到数据")) {
                            setWarnPlanData(new ArrayList<WarnPlanInfo.PlansBean>());
                        }
                    }

                    @Override
                    public void errorOperation() {
                        showToast(R.string.net_device_error);
                    }
                }.setmIsShowDiag(true).setmIsCancelable(true)
        );
    }

    /**
     * A new adapter is built on every load. It needs mListView, so this must run after
     * onViewCreated.
     */
    private void setWarnPlanData(List<WarnPlanInfo.PlansBean> list) {
        RegionalWarningAdapter adapter = new RegionalWarningAdapter(list, mChildrenBean, mSample);
        mListView.setAdapter(adapter);
        refreshCtrlState(list);
    }

    /**
     * With items, the tip is hidden and the list shown. The add button disappears at three or more
     * plans, e.g. with 2 plans it stays visible. With no items, the tip and add button show and
     * the list is hidden.
     */
    private void refreshCtrlState(List<WarnPlanInfo.PlansBean> list) {
        if (list != null && list.size() != 0) {
            mTxtRegionTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListGap.setVisibility(View.VISIBLE);
            if (list.size() >= 3) {
                mBtnAddRegion.setVisibility(View.GONE);
            } else {
                mBtnAddRegion.setVisibility(View.VISIBLE);
            }
        } else {
            mTxtRegionTip.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mListGap.setVisibility(View.GONE);
            mBtnAddRegion.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row views are reused by the adapter. bindData reassigns the plan, the child and all
     * listeners for each row it is bound to.
     */
    class ViewHolder implements View.OnClickListener, View.OnTouchListener, GooView.OnDisappearListener {
        View mRootView;
        ImageView screenShotImg;
        TextView regionName;
        TextView regionDes;
        TextView timePeriod;

        View editorBtn;

        ImageNumViewEx warningRecordBtn;

        CompoundButton toggleButton;

        WarnPlanInfo.PlansBean mPlanData;
        ChildListInfo.ChildrenBean mChildrenData;

        /**
         * One decimal place, e.g. 1500 m gives "1.5" and 10500 m gives "10.5".
         */
        DecimalFormat mDistanceFormat = new DecimalFormat("#.0");
        boolean mSample;

        public ViewHolder(View rootView) {
            mRootView = rootView;
            screenShotImg = mRootView.findViewById(R.id.screen_shot_img);
            regionName = mRootView.findViewById(R.id.region_name);
            regionDes = mRootView.findViewById(R.id.region_decription);
            timePeriod = mRootView.findViewById(R.id.time_period);

            editorBtn = mRootView.findViewById(R.id.btn_eidtor);

            warningRecordBtn = mRootView.findViewById(R.id.btn_warning_record);
            toggleButton = mRootView.findViewById(R.id.toogle_button);
            warningRecordBtn.setTextN(R.string.report_emergency_record);

            warningRecordBtn.setmOnDisappearListener(this);
        }

        private String foramteDate(String beginTime, String endTime, String weekDays) {
            String weekFormat = TimeInfoUtil.generateWeekInfo(weekDays);
            String date = TimeInfoUtil.generateMinuteInfo(beginTime);
            String date2 = TimeInfoUtil.generateMinuteInfo(endTime);
            return date + "-" + date2 + "每周" + weekFormat.substring(0, weekFormat.length());
        }

        public void bindData(boolean sample, WarnPlanInfo.PlansBean data, ChildListInfo.ChildrenBean childrenBean) {
            mPlanData = data;
            mChildrenData = childrenBean;
            mSample = sample;
            regionName.setText(data.getName());
            // Under 1000 the distance is shown raw in metres. From 1000 up it is shown in
            // kilometres, e.g. 2345 becomes "2.3".
            if (data.getDis() < 1000) {
                regionDes.setText(data.getPoiName() + getActivity().getString(R.string.nearby_distance_mi, "" + data.getDis()));
            } else {
                regionDes.setText(data.getPoiName() + getActivity().getString(R.string.nearby_distance, "" + mDistanceFormat.format(data.getDis() / 1000f)));
            }
            String dateStr = foramteDate(data.getStartTime(), data.getEndTime(), data.getWeek());
            timePeriod.setText(dateStr);

            // Sample rows have no real picture id, so no image is requested for them.
            if (!mSample)
                glidHeadImage(data.getPicid(), R.drawable.poi_def_img);

            editorBtn.setOnClickListener(this);
            warningRecordBtn.setOnClickListener(this);
            // The badge shows a number only when the unread count is positive.
            if (data.getUnreadCount() > 0) {
                warningRecordBtn.setRedTextNum("" + data.getUnreadCount());
            } else {
                warningRecordBtn.setNoRddNum();
            }

            // Checked means status 1. toggleConfirm sends 1 to enable and 0 to disable.
            toggleButton.setChecked(data.getStatus() == 1);
            // The touch listener takes over the switch, so it never flips by itself. Its state
            // changes only after the dialog is confirmed and the server responds.
            toggleButton.setOnTouchListener(this);
        }

        private void glidHeadImage(String puid, int placeHolder) {
            String url = ImageUrlGetter.getApThumbPicUrl(puid, 500, 500, true);
            Glide.with(mRootView.getContext()).load(url).centerCrop()
                    .placeholder(placeHolder).into(screenShotImg);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_eidtor:
                    AddEmergencyRegionActivity.openMe(v.getContext(), mPlanData, mChildrenData, mSample);
                    break;
                case R.id.btn_warning_record:
                    // Without a child, the record screen is not opened.
                    if (mChildrenData == null)
                        return;
                    WarningRecordActivity.openMe(v.getContext(), mPlanData, mChildrenData, mSample);
                    break;
            }
        }

        private void toggleConfirm() {
            // The switch has not flipped yet, so the target state is the opposite of what it
            // currently shows.
            final boolean isOpen = !toggleButton.isChecked();
            RelationCareService.toggleWarnPlan(
                    toggleButton.getContext(),
                    mChildrenData.getRelationid() + "", mPlanData.getPlanId(),
                    isOpen ? 1 : 0
            ).request(
                    new RelationCareListener<Context, Void>(toggleButton.getContext()) {
                        @Override
                        public void onUIFinished(HttpResponseAp<Void> responseAp) {

                            // The target state is applied only after the server succeeds.
                            toggleButton.setChecked(isOpen);
                        }

                        @Override
                        public void onUIError(Exception e, int errCode) {
                            super.onUIError(e,errCode);

                            // On error the switch is set back to its state before the request.
                            toggleButton.setChecked(!isOpen);

                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void errorOperation() {

                        }
                    }.setmIsShowDiag(true)
            );
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consuming ACTION_DOWN stops CompoundButton from toggling. The dialog text depends on
            // whether the plan is currently on or off.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                String message = toggleButton.isChecked() ? getString(R.string.relation_close_emerency_desc) : getString(R.string.relation_open_emerency_desc);

                CustomSimpleDialog messageDialog =
                        CmccDialogBuilder.buildCommonDialog(getActivity(), "",
                                message,
                                getString(R.string.cancel),
                                getString(R.string.sure),
                                null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        toggleConfirm();
                                    }
                                }
                        );
                messageDialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
                messageDialog.show();
                return true;
            }
            return false;
        }

        @Override
        public void onStart() {

        }

        /**
         * Dragging the badge away clears this plan's unread count on the server, using message
         * type "3".
         */
        @Override
        public void onDisappear(PointF startPoint) {
            //进行网络请求
            String msgType = "3";//	预警消息
            RelationCareService.clearMsgNum(
                    RegionalWarningFragment.this.getActivity(),
                    msgType,
                    null,
                    mPlanData.getPlanId()
            ).request(new RelationCareListener<Context, Void>(RegionalWarningFragment.this.getActivity()) {
                @Override
                public void cancel() {

                }

                @Override
                public void onUIFinished(HttpResponseAp<Void> responseAp) {
                    // A non-zero code means the count was not cleared, so the badge is shown
                    // again.
                    if (responseAp.getErrorCode() != 0) {
                        warningRecordBtn.setNumVisibility(View.VISIBLE);
                    } else {
                        //更新消息条数显示
                        ((ReportEmergencyActivity)RegionalWarningFragment.this.getActivity()).initMessageNum();
                    }

                }

                // A network failure also restores the badge and tells the user the clear failed.
                @Override
                public void errorOperation() {
                    warningRecordBtn.setNumVisibility(View.VISIBLE);
                    CommonUtils.showToast(RegionalWarningFragment.this.getActivity(), getString(R.string.relation_del_failed));
                }
            });
        }

        @Override
        public void onReset(boolean isDisappear) {

        }
    }

    class RegionalWarningAdapter extends BaseAdapter {
        List<WarnPlanInfo.PlansBean> mList = new ArrayList<>();
        ChildListInfo.ChildrenBean mChildrenBean;
        private boolean mSample;

        public RegionalWarningAdapter(List<WarnPlanInfo.PlansBean> list, ChildListInfo.ChildrenBean mChildrenBean, boolean sample) {
            // The list is copied, so callers must pass a non-null list. Later changes to the
            // caller's list do not reach the adapter.
            mList.addAll(list);
            this.mChildrenBean = mChildrenBean;
            this.mSample = sample;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public WarnPlanInfo.PlansBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.regional_warning_item, null, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Every bind, including on reused views, resets the text, badge, switch and listeners
            // for the current item.
            vh.bindData(mSample, getItem(position), mChildrenBean);
            return convertView;
        }
    }
}
