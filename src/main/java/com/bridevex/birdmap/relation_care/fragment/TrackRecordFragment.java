/*
 * Shows one relation's recorded track for a single day on a map, inside a map fragment whose host
 * activity may also draw a guide mask. The day is kept as an offset from today in
 * mCurrentDayOffset. The previous-day and next-day buttons and the date picker change it, and
 * requestTrackRecord turns it into mCurrentQueryDate, updates the date label and the button state,
 * then draws either the bundled FakeData trace (sample mode) or a trace fetched through
 * RelationCareService for that whole day. A touch on the trace switch asks for confirmation and
 * then calls toggleTrace, which changes the switch only once the server answers. setIsPush has to
 * be called before the view is created if it is to stop the first automatic load.
 */
package com.bridevex.birdmap.relation_care.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cache.RelationGuideCheck;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.TraceInfo;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.relation_care.ToggleTraceRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.TraceRequester;
import com.bridevex.birdmap.relation_care.TrackRecordListActivity;
import com.bridevex.birdmap.relation_care.constants.FakeData;
import com.bridevex.birdmap.relation_care.interfaces.IMaskViewListenner;
import com.bridevex.birdmap.relation_care.util.TimeInfoUtil;
import com.bridevex.birdmap.ui.ScaleLineView;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.MapFragment;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.RelationCareTrackOverlay;
import com.bridevex.minimap.util.ToastUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 关联关注-轨迹回放地图fragment
 */

public class TrackRecordFragment extends MapFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, View.OnTouchListener,IMaskFragment {

    /**
     * Relation id, auth value and sample flag come from the arguments built by newInstance, and
     * keep -1, -1 and false when no arguments are set. Only an auth of 0 triggers the automatic
     * first load in initView, and sample mode replaces every network call with local data.
     */
    private int mRelationId = -1;
    private int mAuth = -1;
    private boolean mSample = false;
    boolean mShowTrack = false;
    /**
     * Last trace loaded for the shown day. It is reset to null before each network request, so the
     * history button reports an empty history until a reply arrives.
     */
    TraceInfo mTraceInfo = null;

    ScaleLineView mScaleView = null;
    TextView mTxtTime;
    View mBtnNextDay;
    View mBtnPreDay;
    View mHistoryView;
    View mTitleCheckTracke;
    CompoundButton mToggleTrace;


    private RelationCareTrackOverlay mOverlay;
    private MapLocateLayout mMapLocateLayout;
    private LocationOverlay mLocationOverlay;

    /**
     * Days relative to today: 0 is today and -1 is yesterday. requestTrackRecord adds it to the
     * current date, and refreshBtnState disables the next-day button once it is 0 or more.
     */
    private int mCurrentDayOffset = 0;
    //当前查询的轨迹时间
    private Date mCurrentQueryDate = new Date();

    private static final String ARG_RELATION = "TrackRecordFragment.relation";
    private static final String ARG_AUTH = "TrackRecordFragment.auth";
    private static final String ARG_SAMPLE = "TrackRecordFragment.sample";

    /**
     * Stores the three values in the argument bundle so they survive fragment recreation; onCreate
     * reads them back under the same keys.
     */
    public static TrackRecordFragment newInstance(int relationId, int auth, boolean sample) {
        TrackRecordFragment fragment = new TrackRecordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RELATION, relationId);
        args.putInt(ARG_AUTH, auth);
        args.putBoolean(ARG_SAMPLE, sample);
        fragment.setArguments(args);
        return fragment;
    }

    IMaskViewListenner mMaskListenner;
    private boolean mIsPush;

    /**
     * The host is kept as the mask listener only when it implements IMaskViewListenner; otherwise
     * mMaskListenner stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof IMaskViewListenner){
            mMaskListenner = (IMaskViewListenner)context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRelationId = getArguments().getInt(ARG_RELATION);
            mAuth = getArguments().getInt(ARG_AUTH);
            mSample = getArguments().getBoolean(ARG_SAMPLE);
        }
        mShowTrack = RelationGuideCheck.instance().traceCheck();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_track_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }


    @Override
    protected void initLayouts() {
        //custom your layout here
    }




    @Override
    protected void initOverlays() {
    }

    @Override
    protected int getMapViewId() {
        return R.id.map;
    }

    /**
     * Rejects any date after today by comparing year, then month, then day. DatePicker and
     * Calendar both count months from 0, so the fields compare directly. An accepted date becomes
     * a day offset through TimeInfoUtil.betweenDay. requestTrackRecord then rebuilds
     * mCurrentQueryDate from today plus that offset, so the stored date is recomputed rather than
     * taken straight from the picker.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Calendar calNow = Calendar.getInstance();
        calNow.setTime(new Date());
        if (year > calNow.get(Calendar.YEAR)
                || (year == calNow.get(Calendar.YEAR) && monthOfYear > calNow.get(Calendar.MONTH))
                || (year == calNow.get(Calendar.YEAR) && monthOfYear == calNow.get(Calendar.MONTH) && dayOfMonth > calNow.get(Calendar.DAY_OF_MONTH))) {
            Toast.makeText(getActivity(), R.string.relation_query_date_outrange, Toast.LENGTH_SHORT).show();
            return;
        } else {
            calNow.set(year, monthOfYear, dayOfMonth);
        }
        long dayBetween = TimeInfoUtil.betweenDay(new Date(), calNow.getTime());
        mCurrentDayOffset = (int) dayBetween;
        requestTrackRecord(mCurrentDayOffset);
    }

    /**
     * Consuming ACTION_DOWN and returning true keeps the switch from flipping on touch. Its
     * checked state changes only through the confirm flow, a server reply or sample data.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            toggleConfirm();
            return true;
        }
        return false;
    }

    /**
     * Redraws the scale line once the map is ready; outside sample mode the overlay also moves the
     * camera to the location.
     */
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        mScaleView.postInvalidate();
        if(!mSample) {
            mOverlay.moveToLocation();
        }

    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * Redraws the scale line after every finished camera move so it follows the new camera
     * position.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition mapStatus) {
        super.onCameraChangeFinish(mapStatus);
        mScaleView.postInvalidate();
    }

    /**
     * Called by the host; the mask is only offered in sample mode.
     */
    @Override
    public void readyShowMask() {
        if(mSample) {
            showMask();
        }
    }

    /**
     * Reads the guide flag on a background thread. Then, on the main thread and only when that
     * flag is false, it hands the history button, map view, title view and switch to the host
     * listener.
     */
    private void showMask(){
        new AsyncTask<Void,Void,Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                return RelationGuideCheck.instance().traceCheck();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(!aBoolean){
                    mMaskListenner.onTrackMaskShow(mHistoryView,mMapView,mTitleCheckTracke,mToggleTrace);
                }
            }
        }.execute();

    }

    private void initView(View view) {
        // The overlay is built first, from the mMapView and mMap inherited from MapFragment,
        // because the first track request below draws into it.
        mOverlay = new RelationCareTrackOverlay( getActivity(), mMapView, mMap);
        mTxtTime = (TextView) view.findViewById(R.id.time_picker);
        mBtnNextDay = view.findViewById(R.id.after_day_btn);
        mBtnPreDay = view.findViewById(R.id.pre_day_btn);
        mScaleView = (ScaleLineView) view.findViewById(R.id.scale);
        //历史记录入口
        mHistoryView = view.findViewById(R.id.btn_track_record);
        mTitleCheckTracke = view.findViewById(R.id.read_track);

        mToggleTrace = (CompoundButton) view.findViewById(R.id.toogle_button);
        mScaleView.setMap(mMap);
        // The scale view's height is set to its own minimum height and it is docked before the
        // updated layout params are applied.
        ViewGroup.LayoutParams lp = mScaleView.getLayoutParams();
        lp.height = mScaleView.getMinHeight();
        mScaleView.setDock(true, true);

        mScaleView.setLayoutParams(lp);


        //为控件设置相关监听
        mHistoryView.setOnClickListener(this);
        // The switch gets a touch listener instead of a click listener so that onTouch can
        // intercept the press before the switch toggles.
        mToggleTrace.setOnTouchListener(this);
        mBtnNextDay.setOnClickListener(this);
        mBtnPreDay.setOnClickListener(this);
        mTxtTime.setOnClickListener(this);

        // The label shows today before any load. The first request runs only for auth 0 when not
        // opened from a push, and refreshBtnState then disables next-day because the offset starts
        // at 0.
        Calendar calNow = Calendar.getInstance();
        calNow.setTime(new Date());
        setTimePicket(calNow.getTime());
        if(mAuth == 0 && !mIsPush ) {
            requestTrackRecord(mCurrentDayOffset);
        }
        refreshBtnState();
    }

    /**
     * Display format yyyy-MM-dd; the request itself uses the compact yyyyMMdd form from
     * getFormateDate.
     */
    private void setTimePicket(Date date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        mTxtTime.setText(format.format(date));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_picker:
                showDateDialog();
                break;
            case R.id.after_day_btn:
                // Reachable only while the button is enabled, so the offset is negative here and
                // grows toward 0 at most.
                mCurrentDayOffset++;
                requestTrackRecord(mCurrentDayOffset);
                break;
            case R.id.pre_day_btn:
                // Previous-day has no lower bound; the offset can fall as far back as the user
                // presses.
                mCurrentDayOffset--;
                requestTrackRecord(mCurrentDayOffset);
                break;
            case R.id.btn_track_record:
                // The history screen opens only when the loaded trace has a non-null history list,
                // and it receives the relation id and the queried date. An empty but non-null list
                // still opens it.
                if (mTraceInfo != null && mTraceInfo.getHistory() != null) {
                    TrackRecordListActivity.openMe(getActivity(), mRelationId, mTraceInfo.getHistory(),mCurrentQueryDate);
                } else {
                    Toast.makeText(getActivity(), R.string.relation_empty_history, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The picker opens on the day being shown rather than on today; the chosen day comes back
     * through onDateSet.
     */
    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        Date date = mCurrentQueryDate;
        calendar.setTime(date);
        DatePickerDialog dlg = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dlg.setTitle(R.string.relation_choose_query_date);
        dlg.show();

    }

    /**
     * With the offset at 0 (today) or above, next-day is disabled, so the buttons alone never
     * reach a future day.
     */
    private void refreshBtnState() {
        if (mCurrentDayOffset >= 0) {
            mBtnNextDay.setEnabled(false);
        } else {
            mBtnNextDay.setEnabled(true);
        }
    }

    /**
     * @param offset 当前时间的偏移量，天
     */
    private void requestTrackRecord(int offset) {
        // The date is recomputed from the current moment on every call, so the same offset gives a
        // different day after midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Adding to DAY_OF_MONTH rolls over month and year boundaries. For example, an offset of
        // -1 on the first of a month gives the last day of the previous month.
        c.add(Calendar.DAY_OF_MONTH, offset);
        mCurrentQueryDate = c.getTime();
        setTimePicket(mCurrentQueryDate);
        String fmtDate = getFormateDate(mCurrentQueryDate);
        refreshBtnState();
        // Sample mode draws the fixed fake trace over whatever is on the map, without clearing it,
        // and returns before any network call.
        if( mSample ) {
            mTraceInfo = FakeData.TRACE_INFO;
            mToggleTrace.setChecked(mTraceInfo.getStatus()!=0);
            mOverlay.drawTrack(mTraceInfo.getHistory());
            return;
        }


        //轨迹回放
        mOverlay.emptyMapTrace();
        mTraceInfo = null;

        // The query window covers the whole queried day. The start is its yyyyMMdd followed by
        // 000000, and the end is the same followed by 235959, both 14 digits long.
        final TraceRequester requester = RelationCareService.getTrace(getActivity(), mRelationId,
                fmtDate + "000000", fmtDate + "235959", 1, Integer.MAX_VALUE, false);
        requester.request(new RelationCareListener<Context, TraceInfo>(getActivity()){

            @Override
            public void onUIFinished(HttpResponseAp<TraceInfo> output) {
                // Only a zero error code with a non-null body updates the trace and the switch. An
                // empty or missing history shows a toast and adjusts the zoom instead of drawing.
                if (output.getErrorCode() == 0) {
                    TraceInfo info = output.getInput();
                    if (info != null) {
                        mTraceInfo = info;
                        mToggleTrace.setChecked(mTraceInfo.getStatus()!=0);
                        if(info.getHistory() != null && info.getHistory().size() >0 ) {
                            mOverlay.drawTrack(info.getHistory());
                        } else {
                            ToastUtil.showShortToast(getActivity(),R.string.relation_current_no_track);
                            mOverlay.adujustZomm();
                        }
                    }
                }
            }

            @Override
            public void errorOperation() {
                showToast(R.string.net_device_error);
                mOverlay.adujustZomm();
            }

            @Override
            public void cancel() {
                // Cancelling the loading dialog aborts this requester, so no late reply updates
                // the view.
                requester.abort();
            }
        }.setmIsCancelable(true).setmIsShowDiag(true));
    }

    /**
     * Gives the compact yyyyMMdd form that prefixes both request timestamps.
     */
    private String getFormateDate(Date mCurrentQueryDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleDateFormat.format(mCurrentQueryDate);

    }

    private void toggleConfirm(){
        // nextToggle is the opposite of the switch's current state. Only the listener passed to
        // the dialog calls toggleTrace, so the switch keeps its state unless the user confirms.
        final boolean nextToggle = !mToggleTrace.isChecked();
        if(nextToggle) {
            CustomSimpleDialog alert = CmccDialogBuilder.buildCommonDialog(
                    getActivity(),
                    R.string.relation_open_trace_title,
                    R.string.relation_open_trace_desc,
                    R.string.cancel,
                    R.string.sure,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toggleTrace(nextToggle);
                        }
                    });
            // The open dialog activates its positive button, while the close dialog below
            // activates its negative one.
            alert.activeButton(DialogInterface.BUTTON_POSITIVE);
            alert.show();
        } else {
            CustomSimpleDialog alert = CmccDialogBuilder.buildCommonDialog(
                    getActivity(),
                    R.string.relation_close_trace_title,
                    R.string.relation_close_trace_desc,
                    R.string.cancel,
                    R.string.sure,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toggleTrace(nextToggle);
                        }
                    });
            alert.activeButton(DialogInterface.BUTTON_NEGATIVE);
            alert.show();

        }
    }

    private void toggleTrace(final boolean isTrace){
        // Sample mode flips the switch locally with no request.
        if(mSample) {
            mToggleTrace.setChecked(isTrace);
            return;
        }
        final ToggleTraceRequester toggleTraceRequester = RelationCareService.toggleTrace(getActivity(), mRelationId, isTrace);
        // The hooks pair up: onUIStart disables the switch and shows a cancelable waiting dialog,
        // and onUIEnd re-enables it and dismisses that dialog. onUIEnd therefore relies on
        // mWaitDialog having been set by onUIStart.
        toggleTraceRequester.request(new ApHandlerListener<Context, Void>(getActivity()) {
            @Override
            public void onUIStart() {
                mToggleTrace.setEnabled(false);
                // rebuilt per request so that cancelling aborts the current requester
                mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),
                        R.string.sns_dialog_loading,
                        true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                toggleTraceRequester.abort();
                            }
                        }
                );
                mWaitDialog.setCanceledOnTouchOutside(false);
                mWaitDialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> output) {
                if (output.getErrorCode() == 0) {
                    // The switch takes the requested state only after a zero error code.
                    mToggleTrace.setChecked(isTrace);
                }
            }

            @Override
            public void onUIEnd(){
                mToggleTrace.setEnabled(true);
                mWaitDialog.dismiss();
            }

            @Override
            public void onUIError(Exception e, int errorcode){
                // On error the switch is set to the state it had before the request.
                mToggleTrace.setChecked(!isTrace);
            }

        } );
    }

    /**
     * Waiting dialog of the current toggle request, created anew in each onUIStart.
     */
    private CustomWaitingDialog mWaitDialog;

    /**
     * mIsPush is read only in initView, so it must be set before the view is created to prevent
     * the first automatic track request.
     */
    public void setIsPush(boolean isPush) {
        this.mIsPush = isPush;
    }
}
