/*
 * Shows the user's subscribed road-live roads in a list, lets them open one, and lets them pick
 * several and unsubscribe them. On setup the fragment reads the comma-separated ids of roads with
 * new pushes from settings, then fetches the subscription list from the server. The inner adapter
 * reads both fields directly, so replacing mNoticPoiList and notifying the adapter is enough to
 * redraw. A long press or the title bar's right button turns on select mode, which shows the
 * bottom action bar and the row checkboxes, and checked rows are tracked as list positions in the
 * adapter. Deleting removes the rows locally, clears their new-push marks, then asks the server to
 * cancel them.
 */
package com.bridevex.birdmap.roadlive.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.road_live.RoadLiveSubscribeResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.road_live.DeleteSubscribeRoadLiveRequester;
import com.bridevex.birdmap.net.ap.requester.road_live.GetRoadLiveSubScribeRequester;
import com.bridevex.birdmap.ui.CommonWhiteTitleBarLayout;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RoadLiveNoticFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener, MineTitleBarLayout.OnBackClickListener,MineTitleBarLayout.OnRightBtnClickedListener {
    private static final String BUNDLE_ROADID = "roadid";
    public static final String TAG_FRAGMENT = "RoadLiveNoticFragment";
    public static final int SETTING_ITEM_BASENUM = 1000;

    private CommonWhiteTitleBarLayout mTitlebar;
    private ListView mNoticList = null;
    private View mSelectActionLayout=null;
    private Button mBtnSelectAll=null;
    private Button mBtnDisSelect=null;
    private Button mBtnDelSelect=null;
    private RoadLiveNoticManagerAdapter mManagerAdapter;
    /**
     * Road ids that still carry a new-push badge; opening or deleting a road drops its id and
     * writes the rest back to the "newroadlive" setting.
     */
    private List<String> mUpdateRoadIds = null;
    private String mNoticRoadid = "";
    /**
     * Backing list for the adapter, replaced as a whole when the server reply arrives.
     */
    private List<RoadLiveSubscribeResultBean.RoadlistBean> mNoticPoiList = new ArrayList<>();

    private onSelectModeChangeListenner mSelectModeListenner = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_selectall:
                // The button doubles as select-all and clear-all: its label, set by
                // toggleDelState, decides which action runs, and toggleDelState then updates the
                // label for the new state.
                if (mBtnSelectAll.getText().equals(getString(R.string.common_select_all))) {
                    mManagerAdapter.allSelected();
                } else {
                    mManagerAdapter.allDiselected();
                }
                toggleDelState();
                break;
            case R.id.btn_disselect:
                mManagerAdapter.antiSelected();
                break;
            case R.id.btn_delselect:
                CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.alert_tip, R.string.rdlv_del, R.string.dialog_button_cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows are gathered by position first and removed afterwards, because
                        // removing from mNoticPoiList while walking positions would shift the
                        // later indexes.
                        List<RoadLiveSubscribeResultBean.RoadlistBean> todel = new LinkedList<>();
                        int size = mNoticList.getCount();
                        String delrids = "";
                        Set<Integer> checkset = mManagerAdapter.getCheckedSet();
                        for (int i = 0; i < size; i++) {
                            if (checkset.contains(i)) {
                                todel.add(mNoticPoiList.get(i));
                            }
                        }
                        int delsize = todel.size();
                        for (int i = 0; i < delsize; i++) {
                            RoadLiveSubscribeResultBean.RoadlistBean info = todel.get(i);
                            updateShared(info);
                            mNoticPoiList.remove(info);
                            // Ids are joined with a trailing comma, so checked roads 7 and 9 give
                            // "7,9," as the request argument.
                            delrids = delrids + info.getRoadid() + ",";
                        }
                        todel.clear();
                        mManagerAdapter.getCheckedSet().clear();
                        // Leaving select mode also calls notifyDataSetChanged, which is what
                        // redraws the shortened list.
                        toggleSelectionLayout(false);
                        cancleNoticMyRoad(delrids);
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoadLiveSubscribeResultBean.RoadlistBean bean = mNoticPoiList.get(position);
        // Opening a road counts as reading it, so its new-push badge is cleared before navigating.
        updateShared(bean);
        if (bean != null && bean.getRoadid() != null && bean.getRoadname() != null) {
            String roadid = bean.getRoadid();
            String rdsec = bean.getRoadname();
            // Road names have the form start->end; "A->B" opens the display with bounds A and B,
            // while a name without the arrow passes the whole name as the start and an empty end.
            String[] bounds = rdsec.split("->");
            goFragment(RoadLiveDisplayFragment.newInstance(roadid, bounds.length > 0 ? bounds[0]:"", bounds.length > 1 ? bounds[1]:"", ""), "RoadLiveDisplayFragment", "RoadLiveDisplayFragment");
        }
    }

    private void updateShared(RoadLiveSubscribeResultBean.RoadlistBean bean) {
        // Stays null only until getRoadliveUpdate runs during initData.
        if (mUpdateRoadIds == null) {
            return;
        }
        String roadid = bean.getRoadid();
        // Only the first matching id is removed and the remaining ids are rejoined, so "12,34,56"
        // with road 34 is stored as "12,56".
        for (int i = 0; i < mUpdateRoadIds.size(); i++) {
            if (mUpdateRoadIds.get(i).equals(roadid)) {
                mUpdateRoadIds.remove(i);
                break;
            }
        }

        String updateids = listToString(mUpdateRoadIds);
        setRoadliveUpdate(updateids);
    }

    public static RoadLiveNoticFragment newInstance() {
        return new RoadLiveNoticFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Adapter over the outer fragment's mNoticPoiList; its positions are also the keys stored in
     * mCheckedSet.
     */
    class RoadLiveNoticManagerAdapter extends BaseAdapter {
        LayoutInflater mInflater = null;
        boolean isMultiSelectMode = false;
        /**
         * Positions of the checked rows, shared by reference with the fragment through
         * getCheckedSet, which both reads and clears it.
         */
        Set<Integer> mCheckedSet = new HashSet<>();

        private RoadLiveNoticManagerAdapter() {
        }

        @Override
        public int getCount() {
            return mNoticPoiList.size();
        }

        @Override
        public Object getItem(int position) {
            return mNoticPoiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RoadLiveNoticHolder holder = null;
            View view = null;
            // Views are recycled through a RoadLiveNoticHolder stored as the view tag, so
            // findViewById runs once per inflated row.
            if (convertView == null) {
                holder = new RoadLiveNoticHolder();
                view = null;
                if (mInflater == null) {
                    mInflater = LayoutInflater.from(getActivity());
                }
                view = mInflater.inflate(R.layout.common_listitem_textimg, parent, false);
                holder.txtName = (TextView) view.findViewById(R.id.rdlvname);
                holder.txtStatus = (ImageView) view.findViewById(R.id.rdlv_right);
                holder.newPushImg = (ImageView) view.findViewById(R.id.new_push_img);
                holder.ckbxSelect = (CheckBox) view.findViewById(R.id.management_checkbox);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (RoadLiveNoticHolder) view.getTag();
            }

            if (isMultiSelectMode) {
                holder.ckbxSelect.setVisibility(View.VISIBLE);
                // The listener is attached before setChecked, so restoring the state from
                // mCheckedSet fires it with the same value, which only re-adds or re-removes the
                // same position and refreshes the action buttons.
                holder.ckbxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setChecked(position, isChecked);
                        toggleDelState();
                    }
                });
                if (mCheckedSet.contains(position)) {
                    holder.ckbxSelect.setChecked(true);
                } else {
                    holder.ckbxSelect.setChecked(false);
                }
            } else {
                // Outside select mode the checkbox is hidden and its listener detached, since a
                // recycled row may still carry one from select mode.
                holder.ckbxSelect.setVisibility(View.GONE);
                holder.ckbxSelect.setChecked(false);
                holder.ckbxSelect.setOnCheckedChangeListener(null);
            }

            RoadLiveSubscribeResultBean.RoadlistBean bean =  mNoticPoiList.get(position);
            // The badge shows when the row's road id appears in mUpdateRoadIds; each non-matching
            // id checked before a match hides it, and a match shows it and stops the loop.
            if (mUpdateRoadIds != null && mUpdateRoadIds.size() > 0) {
                for (int i = 0; i < mUpdateRoadIds.size() && bean.getRoadid() != null; i++) {
                    if (mUpdateRoadIds.get(i).equals(bean.getRoadid())) {
                        holder.newPushImg.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.newPushImg.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.newPushImg.setVisibility(View.GONE);
            }
            // The arrow in the stored name is shown as a space, so "A->B" appears as "A B".
            holder.txtName.setText(bean.getRoadname() == null ? "" : bean.getRoadname().replace("->", " "));
            return view;
        }

        private void setChecked(int index, boolean isChecked) {
            if (isChecked) {
                mCheckedSet.add(index);
            } else {
                mCheckedSet.remove(index);
            }
        }

        public Set<Integer> getCheckedSet() {
            return mCheckedSet;
        }

        public void setMultiSelectMode(boolean selectMode) {
            isMultiSelectMode = selectMode;
        }
        /**
         * Out-of-range indexes are ignored; the adapter is not notified here.
         */
        public void remove(int index) {
            if (index < 0 || index >= mNoticPoiList.size()) {
                return;
            }
            mNoticPoiList.remove(index);
        }

        class RoadLiveNoticHolder {
            TextView txtName;
            ImageView txtStatus;
            ImageView newPushImg;
            CheckBox ckbxSelect;

            private RoadLiveNoticHolder() {
            }
        }

        /**
         * Marks positions 0 to getCount()-1 and redraws so the checkboxes reflect the set.
         */
        public void allSelected() {
            int size = getCount();
            for (int i = 0; i < size; i++) {
                mCheckedSet.add(i);
            }
            notifyDataSetChanged();
        }

        public void allDiselected() {
            mCheckedSet.clear();
            notifyDataSetChanged();
        }

        /**
         * Inverts each position in range: with three rows and {0} checked, the set becomes {1, 2}.
         */
        public void antiSelected() {
            int size = getCount();

            for (int i = 0; i < size; i++) {
                if (mCheckedSet.contains(i)) {
                    mCheckedSet.remove(i);
                } else {
                    mCheckedSet.add(i);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void getNoticRoad() {
        final GetRoadLiveSubScribeRequester requester = new GetRoadLiveSubScribeRequester(getActivity());

        // The reply arrives on the UI callbacks; start, error and end are ignored, so a failed
        // fetch leaves the current list in place.
        requester.request(new ApHandlerListener<Context, RoadLiveSubscribeResultBean>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(final HttpResponseAp<RoadLiveSubscribeResultBean> result) {
                if (result == null || result.getInput() == null) {
                    return;
                }
                RoadLiveSubscribeResultBean noticMyRoad = result.getInput();
                if (noticMyRoad != null) {
                   // The reference itself is replaced, and the adapter reads this field on every
                   // call, so notifying it is enough; the null check covers a reply arriving
                   // before the adapter exists.
                   mNoticPoiList = noticMyRoad.getRoadlist();
                    if (mManagerAdapter!=null){
                        mManagerAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onUIError(Exception e, int requestCode) {

            }

            @Override
            public void onUIEnd() {

            }

        });
    }
    private void cancleNoticMyRoad(String delrids) {
        final DeleteSubscribeRoadLiveRequester requester = new DeleteSubscribeRoadLiveRequester(getActivity(), delrids);
        requester.request(new ApHandlerListener<Context, Void>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(final HttpResponseAp<Void> result) {
                // Only a "success" status shows the confirmation toast; the rows were already
                // removed locally before this request, and nothing restores them otherwise.
                if (result != null && result.getStatus().equals("success")) {
                    Toast.makeText(getActivity(), R.string.rdlv_canclenotiv, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onUIError(Exception e, int requestCode) {

            }

            @Override
            public void onUIEnd() {

            }
        });
    }
    @Override
    protected void initializeView(View baseView, Bundle bundle) {
        mTitlebar = (CommonWhiteTitleBarLayout) baseView.findViewById(R.id.ntitlebar);
        mNoticList = (ListView) baseView.findViewById(R.id.notic_listview);
        mSelectActionLayout = baseView.findViewById(R.id.bottmbutton_layout);
        mBtnSelectAll = (Button) baseView.findViewById(R.id.btn_selectall);
        mBtnDisSelect = (Button) baseView.findViewById(R.id.btn_disselect);
        mBtnDelSelect = (Button) baseView.findViewById(R.id.btn_delselect);
        mTitlebar.setRightBtnBackground(R.drawable.circular_shape_background);
        // The adapter is attached before initData starts the fetch, so the reply can notify it.
        mManagerAdapter = new RoadLiveNoticManagerAdapter();
        mNoticList.setAdapter(mManagerAdapter);

        Bundle arg = getArguments();
        initData(arg);
        iniListener();
    }

    private void iniListener() {

        mTitlebar.setOnBackClickListener(this);
        mTitlebar.setBtnOnclickListenner(this);
        mNoticList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long-pressed position is added to the checked set and its box ticked before
                // select mode is turned on; the redraw that follows rebinds the row from the set,
                // keeping it checked. Returning true stops the normal click from also firing.
                CheckBox cb = (CheckBox) view.findViewById(R.id.management_checkbox);
                mManagerAdapter.getCheckedSet().add(position);
                cb.setChecked(true);
                toggleSelectionLayout(true);
                return true;
            }
        });
        mNoticList.setOnItemClickListener(this);
        mBtnDelSelect.setOnClickListener(this);
        mBtnSelectAll.setOnClickListener(this);
        mBtnDisSelect.setOnClickListener(this);
    }


    private void initData(Bundle arg) {
        getRoadliveUpdate();
        getNoticRoad();
    }

    /**
     * Shows or hides the action bar and switches the adapter's mode together; button states are
     * refreshed only when showing.
     */
    public void toggleSelectionLayout(boolean show) {
        if (mSelectActionLayout != null) {
            mSelectActionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            mManagerAdapter.setMultiSelectMode(show);
            mManagerAdapter.notifyDataSetChanged();
        }
        if (!show) {
            return;
        }
        toggleDelState();
    }
    private void toggleDelState() {
        // Delete is enabled while at least one row is checked; with an empty list, select-all and
        // invert are disabled as well.
        if (checkHasSeleced()) {
            mBtnDelSelect.setEnabled(true);
        } else {
            mBtnDelSelect.setEnabled(false);
        }
        if (getOptionsCount() == 0) {
            mBtnSelectAll.setText(R.string.common_select_all);
            mBtnDisSelect.setEnabled(false);
            mBtnSelectAll.setEnabled(false);
        } else {
            mBtnDisSelect.setEnabled(true);
            mBtnSelectAll.setEnabled(true);
        }

        // The select-all label switches to the clear-all text when every position below the row
        // count is in the set.
        if (checkAllSeleced()) {
            mBtnSelectAll.setText(R.string.common_cancel_select_all);
        } else {
            mBtnSelectAll.setText(R.string.common_select_all);
        }
    }


    private boolean checkHasSeleced() {
        // Only positions inside the current row count are treated as selected, so positions in the
        // set beyond the end are ignored.
        if (getOptionsCount() == 0) return false;
        boolean hasSelected = false;
        Set<Integer> checkSet = mManagerAdapter.getCheckedSet();
        int size = mNoticList.getCount();
        for (int i = 0; i < size; i++) {
            if (checkSet.contains(i)) {
                hasSelected = true;
                break;
            }
        }
        return hasSelected;
    }
    private int getOptionsCount() {
        int count = mManagerAdapter.getCount();
        return count;
    }

    private boolean checkAllSeleced() {
        boolean isAll = true;
        int size = mNoticList.getCount();
        Set<Integer> checkSet = mManagerAdapter.getCheckedSet();
        for (int i = 0; i < size; i++) {
            if (!checkSet.contains(i)) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onRightBtnClicked(View v) {
        if (mSelectActionLayout.getVisibility() == View.VISIBLE) {
            toggleSelectionLayout(false);
        } else {
            toggleSelectionLayout(true);
        }
    }

    public void setSelectModeListenner(onSelectModeChangeListenner listenner) {
        mSelectModeListenner = listenner;
    }

    public interface onSelectModeChangeListenner {
        void onSelectModeChange(boolean isSelectMode, int count);
    }
    private void getRoadliveUpdate() {
        // Reads the comma-separated ids of roads with new pushes; a value without a comma becomes
        // a single-element list holding the whole string.
        mNoticRoadid = AutoNaviSettingConfig.instance().getString("newroadlive", "");
        if (!mNoticRoadid.equals("") && mNoticRoadid.contains(",")) {
            // The split result is copied into an ArrayList because Arrays.asList is fixed size and
            // updateShared removes from this list.
            String[] arr = mNoticRoadid.split("\\,");
            mUpdateRoadIds = new ArrayList<String>(Arrays.asList(arr));
        } else {
            mUpdateRoadIds = new ArrayList<String>();
            mUpdateRoadIds.add(mNoticRoadid);
        }
    }
    private void setRoadliveUpdate(String sNoticRoadid) {
        AutoNaviSettingConfig.instance().setString("newroadlive", sNoticRoadid);
    }

    /**
     * Joins with commas and no trailing comma: ["12","56"] gives "12,56"; an empty or null list
     * gives "".
     */
    private String listToString(List<String> list) {


        if (list == null) {
            return "";
        }
        String result = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                result += list.get(i);
                continue;
            }
            result += list.get(i) + ",";
        }
        return result;
    }
    @Override
    public int getLayoutResource() {
        return R.layout.fragment_road_live_notic;
    }

}
