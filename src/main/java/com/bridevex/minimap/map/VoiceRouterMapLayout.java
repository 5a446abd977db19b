/*
 * Turns recognized speech into map actions. The recognizer dialog delivers JSON, which is
 * flattened to text and handed to the shared VoiceInterpreter with this object as its listener.
 * The interpreter then asks for a keyword search, a route to one destination, a route between two
 * places, or navigation. Each request runs a POI search and either shows the results or pushes a
 * POISelectFragment whose target is the host fragment, tagged with a request code.
 * onActivityResult reads the chosen POI and carries the flow on. The two-place route is chained:
 * the start pick is stored in mStartPOI and opens a destination pick from mDestPois, and that
 * destination pick builds the route plan.
 */
package com.bridevex.minimap.map;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.obnofen.api.maps.model.LatLng;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.bridevex.birdmap.POISelectFragment;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchUiOnlyPoiLisenner;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.MapPoisFragment;
import com.bridevex.birdmap.util.voice.IVoiceInterpertListener;
import com.bridevex.birdmap.util.voice.VoiceError;
import com.bridevex.birdmap.util.voice.VoiceInputFactory;
import com.bridevex.birdmap.util.voice.VoiceInterpreter;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.fromto.NaviFromToHistoryRecorder;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.searchhistory.SearchHistoryRecoder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceRouterMapLayout extends BaseFragLayout implements DialogInterface.OnCancelListener, InitListener, RecognizerDialogListener, IVoiceInterpertListener {
    /**
     * Request code passed to PermissionRequestor for the microphone permission; it shares the
     * value 2 with REQUEST_START but is used only for the permission request.
     */
    public static final int PREMISON_AUDIO = 0x2;
    /**
     * Request codes given to setTargetFragment on each picker, and matched in onActivityResult to
     * tell which pick came back.
     */
    private static final int REQUEST_DEST = 0x1;
    private static final int REQUEST_START = 0x2;
    private static final int REQUEST_NAVIDEST = 0x3;
    Fragment mHostFragment;
    VoiceInterpreter mInterpreter = null;
    /**
     * Set only by a REQUEST_START pick and reset by clearData; a destination pick adds it to the
     * route plan only when it is non-null.
     */
    private POI mStartPOI = null;
    private POI mEndPOI = null;
    /**
     * Candidate lists from the last two-place search; both are null until that search completes,
     * null again after clearData, and null when the search fails or is cancelled.
     */
    private POI[] mDepaturePois = null;
    private POI[] mDestPois = null;
    CustomWaitingDialog mWaitDialog = null;
    /**
     * Kept so that cancelling the waiting dialog can cancel the running two-place search.
     */
    AsyncTask mSearchTask = null;
    /**
     * Name of the back-stack entry that was on top when this layout was built, or empty if the
     * stack was empty; the empty-result paths pop back to it.
     */
    private String mTopBackTag = "";

    /**
     * The back-stack tag is captured here once, so later pops return to whatever entry was on top
     * at construction, not at the time of the voice request.
     */
    public VoiceRouterMapLayout(FragmentActivity activity, Fragment hostFragment) {
        super(activity);
        this.mHostFragment = hostFragment;
        mInterpreter = VoiceInterpreter.getInstance();
        processTopBackTag();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * This layout owns no view of its own: it always reports not visible and ignores setVisible.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(int visibility) {

    }

    @Override
    public void onPoiSearch(final String searchWord) {
        // A recognition result that is only the full-width period is treated as empty input, and
        // no search runs.
        if (searchWord.equals("。")) {
            return;
        }
        // When results arrive, the word is saved to search history before the result list fragment
        // is pushed.
        searchPoi(searchWord, new OnPoiSearchUiOnlyPoiLisenner(mActivity) {
            @Override
            public void onPoiReceived(POI[] pois, Bus[] buses, GroupPoiResultBean packBean) {
                SearchHistoryRecoder.getInstance().saveWord(searchWord);
                MapPoisFragment fragment = MapPoisFragment.newInstance(pois, searchWord, true, true);
                goFragment(fragment, "MapPoisFragment", "MapPoisFragment");
            }

            @Override
            public void onCancelSearch() {
            }
        });
    }

    @Override
    public void onError(VoiceError error) {

    }

    /**
     * Handles picks returned from POISelectFragment. Any result other than RESULT_OK is ignored,
     * so backing out of a picker leaves the stored state as it was. The chosen POI arrives as a
     * serializable extra.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == FragmentActivity.RESULT_OK) {
            POI poi = (POI) data.getSerializableExtra("POISelectFragment.result.POI");
            switch (requestCode) {
                case REQUEST_DEST:
                    backFragmentByBackStack(mTopBackTag, 3);
                    // In the one-destination flow mStartPOI is normally null, so the plan gets
                    // only the destination. In the two-place flow it holds the start chosen in the
                    // previous pick.
                    if (mStartPOI == null) {
                        RoutePlanFragment rpf = RoutePlanFragment.newInstance(poi);
                        goFragment(rpf, "RoutePlan", "RoutePlan");
                    } else {
                        RoutePlanFragment rpf = RoutePlanFragment.newInstance(mStartPOI, poi);
                        goFragment(rpf, "RoutePlan", "RoutePlan");
                    }
                    break;
                case REQUEST_START:
                    // Second step of the two-place flow: the start is kept and the destination
                    // candidates fetched with it are offered next. An empty list shows a toast and
                    // pops back to the saved tag instead.
                    mStartPOI = poi;
                    if (mDestPois.length > 0) {
                        POISelectFragment poiSelectFrag = POISelectFragment.newInstance(
                                mDestPois, mActivity.getString(R.string.choose_dest), false);
                        poiSelectFrag.setTargetFragment(mHostFragment, REQUEST_DEST);
                        addFragment(poiSelectFrag, "POISelectFragment", "POISelectFragment");
                    } else {
                        Toast.makeText(getActivity(), mActivity.getString(R.string.unfind_dest), Toast.LENGTH_SHORT).show();
                        backFragmentByBackStack(mTopBackTag, 3);
                    }
                    break;
                case REQUEST_NAVIDEST:
                    Location mLastLocation = GpsController.instance().getLastLocation();
                    // History is written only when the last GPS fix has positive latitude and
                    // longitude and the chosen POI has a name and positive latitude. For example,
                    // a fix at latitude 0 skips the history, but navigation below still starts.
                    if (mLastLocation != null && mLastLocation.getLatitude() > 0 && mLastLocation.getLongitude() > 0
                            && poi != null && poi.mName != null && poi.getLatitude() > 0) {
                        List<NaviPoint> passingPoint = new LinkedList<NaviPoint>();
                        NaviFromToHistoryRecorder.instance().saveHistory(
                                new NaviPoint("我的位置", mLastLocation.getLatitude(), mLastLocation.getLongitude()),
                                new NaviPoint(poi.mName, poi.getLatitude(), poi.getLongitude()),
                                Arrays.asList(passingPoint.toArray(new NaviPoint[3])));
                    }
                    NaviStartLayout naviStartLayout = new NaviStartLayout(mActivity);// 启动实时导航
                    // Navigation starts from the chosen POI's coordinates whether or not the
                    // history was saved.
                    naviStartLayout.start(new LatLng(poi.getLatitude(), poi.getLongitude()));
                    break;
            }
        }
    }

    @Override
    public void onRouteCalc(String dest) {
        // One-destination route: the candidates go to a picker tagged REQUEST_DEST. An empty
        // result shows a toast and pops back to the saved back-stack tag.
        searchPoi(dest, new OnPoiSearchUiOnlyPoiLisenner(mActivity) {
            @Override
            public void onPoiReceived(POI[] pois, Bus[] buses, GroupPoiResultBean packBean) {
                if (pois.length > 0) {
                    POISelectFragment poiSelectFrag = POISelectFragment.newInstance(pois, mActivity.getString(R.string.choose_dest));
                    poiSelectFrag.setTargetFragment(mHostFragment, REQUEST_DEST);
                    addFragment(poiSelectFrag, "POISelectFragment", "POISelectFragment");
                } else {
                    Toast.makeText(getActivity(), mActivity.getString(R.string.unfind_dest), Toast.LENGTH_SHORT).show();
                    backFragmentByBackStack(mTopBackTag, 3);
                }
            }

            @Override
            public void onCancelSearch() {

            }
        });
    }

    @Override
    public void onRouteCalc(String depature, String dest) {
        // The waiting dialog is built once and reused. This object is passed as its cancel
        // listener, so cancelling the dialog reaches onCancel and stops the task.
        if (mWaitDialog == null) {
            mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity, R.string.wait_for_search, true, this);
            mWaitDialog.setCanceledOnTouchOutside(false);
        }
        POIDepaDestSearchTask task = new POIDepaDestSearchTask(mActivity, new OnPOIDepaDestSearchListener() {
            @Override
            public void onBegin() {
                mWaitDialog.show();
            }

            @Override
            public void onComplete(POI[] depaturePois, POI[] destPois, int status) {

                mWaitDialog.dismiss();
                mDepaturePois = depaturePois;
                mDestPois = destPois;
                if (status == POIDepaDestResult.SUCCESS) {
                    if (mDepaturePois.length == 0) {
                        Toast.makeText(getActivity(), mActivity.getString(R.string.unfind_start), Toast.LENGTH_SHORT).show();
                    } else {
                        POISelectFragment poiSelectFrag = POISelectFragment.newInstance(
                                mDepaturePois, mActivity.getString(R.string.choose_start), false);
                        poiSelectFrag.setTargetFragment(mHostFragment, REQUEST_START);
                        addFragment(poiSelectFrag, "POISelectFragment", "POISelectFragment");
                    }
                } else if (status == POIDepaDestResult.FAILED) {
                    Toast.makeText(getActivity(), mActivity.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Stored before execute so onCancel can reach it. onBegin runs inside execute on this
        // thread, which shows the dialog before the background work starts.
        mSearchTask = task;
        task.execute(depature, dest);
    }

    @Override
    public void onNavi(String dest) {
        // Works like the one-destination route, but the result comes back as REQUEST_NAVIDEST, and
        // this picker is added with a null back-stack name, unlike the others.
        searchPoi(dest, new OnPoiSearchUiOnlyPoiLisenner(mActivity) {
            @Override
            public void onPoiReceived(POI[] pois, Bus[] buses, GroupPoiResultBean packBean) {
                if (pois.length > 0) {
                    POISelectFragment poiSelectFrag = POISelectFragment.newInstance(pois, mActivity.getString(R.string.choose_navidest));
                    poiSelectFrag.setTargetFragment(mHostFragment, REQUEST_NAVIDEST);
                    addFragment(poiSelectFrag, "POISelectFragment", null);
                } else {
                    Toast.makeText(getActivity(), mActivity.getString(R.string.unfind_dest), Toast.LENGTH_SHORT).show();
                    backFragmentByBackStack(mTopBackTag, 3);
                }
            }

            @Override
            public void onCancelSearch() {
            }
        });
    }

    @Override
    public void onError(SpeechError error) {

    }

    @Override
    public void onInit(int i) {

    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean b) {
        // The boolean argument is ignored, so every delivered result is parsed and routed on its
        // own.
        String text = parseIatResult(recognizerResult.getResultString());
        voiceRoute(text);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels with interruption; doInBackground also checks isCancelled between its two
        // requests.
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
        }
    }

    private void processTopBackTag() {
        int count = mActivity.getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            mTopBackTag = mActivity.getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
        }
    }

    public void makeVoiceInput() {
        // Three cases. If the microphone permission is granted, the stored "RECORD_AUDIO" flag is
        // set to "false" and the voice dialog opens. If it is not granted and the flag reads
        // "false" (also its default), a dialog offers a runtime request. Otherwise a dialog sends
        // the user to this app's system settings page.
        SharedPreferences sharedPrefer = mActivity.getSharedPreferences("Permissions", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPrefer.edit();
        if (PermissionChecker.getPermissionState(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            edit.putString("RECORD_AUDIO", "false");
            edit.commit();
            // Clears the previous session's start and candidates before a new dialog, so a later
            // destination pick does not pair with an old start.
            clearData();
            VoiceInputFactory.instance().getDefaultVoiceDailog(getActivity(), VoiceRouterMapLayout.this,
                    VoiceRouterMapLayout.this).show();
        } else if ("false".equals(sharedPrefer.getString("RECORD_AUDIO", "false"))) {
            CmccDialogBuilder.buildCommonDialog(mActivity, "“和地图”想申请您的麦克风权限",
                    "该权限获取后可支持语音输入搜索目的地。", "取消", "继续", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean isSucess = PermissionRequestor.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, PREMISON_AUDIO);
                            // The voice dialog is opened here only when requestPermissions returns
                            // false; on true this handler opens nothing.
                            if (!isSucess) {
                                clearData();
                                VoiceInputFactory.instance().getDefaultVoiceDailog(getActivity(), VoiceRouterMapLayout.this,
                                        VoiceRouterMapLayout.this).show();
                            }
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            CmccDialogBuilder.buildCommonDialog(mActivity, "权限申请",
                    "该权限获取后可支持语音输入搜素目的地。请前往系统设置页面开启。",
                    "取消", "继续", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Points the settings intent at this app's details page by its package
                            // name.
                            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            mActivity.startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    private void voiceRoute(String result) {
        // The same full-width-period guard as onPoiSearch, applied before the interpreter sees the
        // text.
        if (result.equals("。")) {
            return;
        }
        mInterpreter.processVoiceInput(result, VoiceRouterMapLayout.this);
    }

    /**
     * Joins the first candidate word of each entry in the "ws" array. For example,
     * {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab". A parse error is logged and the
     * words gathered so far are returned, so bad JSON yields an empty or partial string rather
     * than an exception.
     */
    public String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * Keyword search using the current location and the map config settings; the results are
     * delivered to the given listener.
     */
    private void searchPoi(String keyword, HttpTaskAp.ApListener listener) {
        new GroupPoiSearchBuilder(mActivity).setKeyword(keyword).useMapConfigCenter()
                .useLocation().build().request(listener);
    }

    /**
     * Runs the start and destination searches one after the other off the UI thread. params[0] is
     * the start keyword and params[1] the destination, so execute must be given both.
     */
    static class POIDepaDestSearchTask extends AsyncTask<String, Void, POIDepaDestResult> {
        Context mContext;
        OnPOIDepaDestSearchListener mDestSearchListener;

        public POIDepaDestSearchTask(Context context, OnPOIDepaDestSearchListener listener) {
            this.mContext = context;
            this.mDestSearchListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDestSearchListener != null) {
                mDestSearchListener.onBegin();
            }
        }

        @Override
        protected void onPostExecute(POIDepaDestResult s) {
            super.onPostExecute(s);
            if (mDestSearchListener != null) {
                int status = s.status;
                // A cancellation seen at this point is reported as CANCELED, whatever status the
                // background step returned.
                if (isCancelled()) {
                    status = POIDepaDestResult.CANCELED;
                }
                mDestSearchListener.onComplete(s.depaturePoi, s.destPoi, status);
            }
        }

        @Override
        protected POIDepaDestResult doInBackground(String... params) {
            GroupPoiSearchBuilder searchBuilder = new GroupPoiSearchBuilder(mContext).useLocation().useMapConfigCenter();
            // Both requesters come from one builder, with the keyword reset between the two build
            // calls.
            GroupPoiSearchRequester startRequester = searchBuilder.setKeyword(params[0]).build();
            GroupPoiSearchRequester endRaquester = searchBuilder.setKeyword(params[1]).build();
            try {
                HttpResponseAp<GroupPoiResultBean> startBack = startRequester.request();
                // This check between the requests skips the destination search when the dialog was
                // cancelled during the start search.
                if (isCancelled()) {
                    return new POIDepaDestResult(null, null, POIDepaDestResult.CANCELED);
                }
                HttpResponseAp<GroupPoiResultBean> endBack = endRaquester.request();
                // SUCCESS needs both responses to carry non-null POI lists. If either is missing,
                // or any exception is thrown, the task returns FAILED with null arrays. The lists
                // can still be empty on SUCCESS, which onComplete checks for the start list.
                if (startBack.getInput() != null && startBack.getInput().getPoiResults() != null
                        && endBack.getInput() != null && endBack.getInput().getPoiResults() != null) {
                    POI[] startPoi = startBack.getInput().getPoiResults();
                    POI[] endPoi = endBack.getInput().getPoiResults();
                    return new POIDepaDestResult(startPoi, endPoi, POIDepaDestResult.SUCCESS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new POIDepaDestResult(null, null, POIDepaDestResult.FAILED);

        }
    }

    /**
     * onBegin is called from onPreExecute and onComplete from onPostExecute, so both run on the UI
     * thread.
     */
    interface OnPOIDepaDestSearchListener {
        void onBegin();

        void onComplete(POI[] depaturePois, POI[] destPois, int status);
    }

    /**
     * Immutable search outcome; the arrays are non-null only with SUCCESS.
     */
    static class POIDepaDestResult {
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;
        public static final int CANCELED = 2;
        public final POI[] depaturePoi;
        public final POI[] destPoi;
        public final int status;

        public POIDepaDestResult(POI[] depaturePoi, POI[] destPoi, int status) {
            this.depaturePoi = depaturePoi;
            this.destPoi = destPoi;
            this.status = status;
        }
    }

    /**
     * Resets the selection state of the two-place flow; mEndPOI is cleared along with the rest.
     */
    private void clearData() {
        mStartPOI = null;
        mEndPOI = null;
        mDepaturePois = null;
        mDestPois = null;
    }
}
