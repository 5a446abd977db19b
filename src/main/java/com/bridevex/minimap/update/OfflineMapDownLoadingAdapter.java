/*
 * Backs a ListView of offline map cities in two sections: cities still in progress and cities
 * already downloaded, each led by a title row that is built on the fly. Callers fill the two lists
 * through setDownloadingMapList and setDownloadOffMapList. getCount, getItem and getItemViewType
 * share one position scheme derived from both list sizes, and getView binds each row from that
 * scheme. Row buttons send pause, resume and download requests to the OffLineOperateListener, map
 * and update requests to an optional OnMapCallback, and removals to CmOfflineMapManager. The name
 * held in expandCity decides which single row has its control bar open.
 */
package com.bridevex.minimap.update;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.minimap.update.offlinemap.CmOfflineMapManager;
import com.bridevex.minimap.util.SizeTransformer;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapDownLoadingAdapter extends BaseAdapter {

    /**
     * View type codes returned by getItemViewType. They must stay within 0..2 because
     * getViewTypeCount reports 3 types and the list recycles rows per type.
     */
    private static final int DOWNLOADING_ITEM_TYPE = 0;

    private static final int DOWNLOADED_ITEM_TYPE = 1;
    private static final int DOWNLOADED_TITLE = 2;

    /**
     * Created lazily in getView from mContext when the first row is inflated.
     */
    LayoutInflater mInflater = null;

    /**
     * The adapter owns both lists. The setters clear them and copy the caller's elements in, so
     * later changes to the caller's list do not show until a setter is called again.
     */
    List<OfflineMapCity> mDownloadingMapList = new ArrayList<OfflineMapCity>();
    List<OfflineMapCity> mDownloadOffMapList = new ArrayList<OfflineMapCity>();

    Context mContext = null;

    private OnMapCallback mOnMapCallback;

    OffLineOperateListener mOffLineOperator = null;

    /**
     * Fetched lazily when the first downloading row is inflated.
     */
    CmOfflineMapManager mAmapManager = null;

    /**
     * Name of the one city whose control bar is open; the empty string means no row is open. Each
     * row compares it with its own city name using equals.
     */
    private String expandCity = "";

    public OfflineMapDownLoadingAdapter(Context cxt, List<OfflineMapCity> mapList,
                                        OffLineOperateListener offOperator) {
        mContext = cxt;
        mOffLineOperator = offOperator;
        setDownloadingMapList(mapList);
    }

    public List<OfflineMapCity> getDownloadingMapList() {
        return mDownloadingMapList;
    }

    /**
     * Copies the new in-progress cities and closes any open row only when both lists end up empty.
     */
    public void setDownloadingMapList(List<OfflineMapCity> downloadingMapList) {
        this.mDownloadingMapList.clear();
        this.mDownloadingMapList.addAll(downloadingMapList);
        // The done list checked here is whichever one was last set, so calling
        // setDownloadOffMapList first lets this check see both new lists.
        if (mDownloadingMapList.size() == 0
                && mDownloadOffMapList.size() == 0) {
            expandCity = "";
        }
    }

    /**
     * Leaves expandCity alone, so an open row stays open by name across updates.
     */
    public void setDownloadOffMapList(List<OfflineMapCity> downloadOffMapList) {
        this.mDownloadOffMapList.clear();
        this.mDownloadOffMapList.addAll(downloadOffMapList);

    }

    @Override
    public int getCount() {
        // Adds one title row for each non-empty list. Example: 2 in-progress and 3 done cities
        // give 2+1+3+1 = 7 rows, and 0 in-progress with 3 done give 0+0+3+1 = 4.
        return
                mDownloadingMapList.size() + (mDownloadingMapList.size() > 0 ? 1 : 0)
                        + mDownloadOffMapList.size() + (mDownloadOffMapList.size() > 0 ? 1 : 0)//已完成
                ;
    }

    @Override
    public OfflineMapCity getItem(int position) {
        // With d in-progress cities and d > 0, those cities sit at positions 1..d, shifted by the
        // title at 0. Example with d = 2: positions 1 and 2 map to indexes 0 and 1.
        if (position > 0 && position < mDownloadingMapList.size()
                + (mDownloadingMapList.size() > 0 ? 1 : 0)) {
            return mDownloadingMapList.get(position
                    - (mDownloadingMapList.size() > 0 ? 1 : 0));
        } else if (position == mDownloadingMapList.size() + (mDownloadingMapList.size() > 0 ? 1 : 0)
                || position == (mDownloadingMapList.size() > 0 ? 0 : -1)) {
            // Title rows carry no city. These are the done title at d+1 (or at 0 when d is 0), and
            // the in-progress title at 0 when d > 0. When d is 0 the -1 never matches.
            return null;
        }
        // The remaining positions are done cities, offset by both titles and the in-progress rows.
        // Example with d = 2 and 3 done cities: position 4 gives 4-1-1-2 = 0, the first done city.
        // With d = 0, position 1 gives 1-1-0-0 = 0.
        return mDownloadOffMapList.get(position
                - (mDownloadOffMapList.size() > 0 ? 1 : 0) - (mDownloadingMapList.size() > 0 ? 1 : 0)
                - mDownloadingMapList.size());
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift whenever either list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same boundaries as getItem, so a row's type and the city it gets stay in step.
        if (position < mDownloadingMapList.size()
                + (mDownloadingMapList.size() > 0 ? 1 : 0) && position > 0) {
            return DOWNLOADING_ITEM_TYPE;
        } else if (position == mDownloadingMapList.size() + (mDownloadingMapList.size() > 0 ? 1 : 0)
                || position == (mDownloadingMapList.size() > 0 ? 0 : -1)) {
            return DOWNLOADED_TITLE;
        } else if (position > mDownloadingMapList.size() + (mDownloadingMapList.size() > 0 ? 1 : 0)) {
            return DOWNLOADED_ITEM_TYPE;
        }
        // Returned for positions that match no section, such as negative ones. getView then binds
        // nothing and returns convertView as passed.
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each branch builds or reuses a row for its type. Title rows are returned at once; the
        // other two types break out to return convertView.
        switch (getItemViewType(position)) {
            case DOWNLOADING_ITEM_TYPE:
                // Non-null here, because this type is only reported for positions 1..d.
                final OfflineMapCity thisCity = getItem(position);
                OfflineMapDownLoadingViewHolder loadHolder = null;
                // A fresh row is inflated and its subviews are cached in a holder stored as the
                // view tag, so recycled rows skip findViewById.
                if (convertView == null) {
                    if (mInflater == null) {
                        mInflater = LayoutInflater.from(mContext);
                    }
                    if (mAmapManager == null) {
                        mAmapManager = CmOfflineMapManager.getInstance();
                    }

                    convertView = mInflater.inflate(
                            R.layout.map_download_city_layout, null);
                    loadHolder = new OfflineMapDownLoadingViewHolder();

                    loadHolder.txtName = (TextView) convertView
                            .findViewById(R.id.name);

                    loadHolder.prgsBar = (ProgressBar) convertView
                            .findViewById(R.id.city_progressBar);

                    loadHolder.updateCheckBox = (CheckBox) convertView
                            .findViewById(R.id.city_checkbox);

                    loadHolder.btnDel = (Button) convertView
                            .findViewById(R.id.city_del);

                    loadHolder.txtStatus = (TextView) convertView
                            .findViewById(R.id.progressBar_text);


                    loadHolder.divider = convertView.findViewById(R.id.divider);

                    loadHolder.contralLayout = convertView.findViewById(R.id.control_layout);
                    loadHolder.btnDown = (Button) convertView.findViewById(R.id.btn_pause);
                    loadHolder.btnMap = (Button) convertView.findViewById(R.id.btn_map);

                    loadHolder.txtSize = (TextView) convertView.findViewById(R.id.city_map_size);

                    loadHolder.loadingLayout = convertView.findViewById(R.id.loading_layout);
                    convertView.setTag(loadHolder);
                }

                // Recycled rows arrive with their holder as tag. ListView hands back only rows of
                // the same view type, so the tag is this holder class.
                if (convertView != null && convertView.getTag() instanceof OfflineMapDownLoadingViewHolder) {
                    loadHolder = (OfflineMapDownLoadingViewHolder) convertView.getTag();
                }
                final OfflineMapDownLoadingViewHolder finalHolder = loadHolder;

                // The city named 全国概要图 is shown with the shorter label 概要图; every other name is
                // shown as is.
                loadHolder.txtName.setText(thisCity.getName().equals("全国概要图") ?
                        "概要图" : thisCity.getName());

                loadHolder.txtSize.setText(SizeTransformer.convertSize(thisCity.getSize()));
                int state = thisCity.getState();

                // Visibility is reset first because the row may be recycled. The divider is then
                // hidden on the last in-progress row (position d) when more rows follow it.
                // Example: d = 2 with 3 done cities gives a count of 7, so position 2 hides it.
                // With no done cities, position d is the final row and keeps its divider.
                loadHolder.divider.setVisibility(View.VISIBLE);
                if (position == mDownloadingMapList.size()
                        && position != (this.getCount() - 1)) {
                    loadHolder.divider.setVisibility(View.GONE);
                }

                // Each handled state sets the progress bar, the status text and the delete button.
                // The completion code goes into the primary progress for state 1, and into the
                // secondary progress for states 2, 9, 3 and 7.
                switch (state) {
                    case 1:
                        loadHolder.prgsBar.setVisibility(View.VISIBLE);
                        loadHolder.prgsBar
                                .setSecondaryProgress(0);
                        loadHolder.prgsBar.setProgress(thisCity
                                .getCompleteCode());

                        loadHolder.txtStatus.setVisibility(View.VISIBLE);
                        loadHolder.txtStatus.setTextColor(convertView.getResources().getColor(R.color.dialog_btn_noticeable));

                        loadHolder.btnDel.setEnabled(true);
                        // Reads the progress back from the bar, so the value is clamped to the
                        // bar's range. It then appends the download_percentage string and formats
                        // the result into downloading_progress. Example: a completion of 42 yields
                        // "42" followed by that suffix.
                        loadHolder.txtStatus
                                .setText(mContext.getString(R.string.downloading_progress,
                                        loadHolder.prgsBar.getProgress() + mContext.getString(R.string.download_percentage)));
                        break;
                    case 2:
                    case 9:
                        loadHolder.prgsBar.setVisibility(View.VISIBLE);
                        loadHolder.prgsBar
                                .setSecondaryProgress(thisCity.getCompleteCode());
                        loadHolder.prgsBar.setProgress(0);
                        loadHolder.txtStatus.setVisibility(View.VISIBLE);
                        loadHolder.txtStatus.setTextColor(Color.BLACK);
                        loadHolder.txtStatus.setText(R.string.download_pause);
                        loadHolder.btnDel.setEnabled(true);
                        break;
                    case 3:
                        loadHolder.prgsBar.setVisibility(View.VISIBLE);
                        loadHolder.prgsBar
                                .setSecondaryProgress(thisCity.getCompleteCode());
                        loadHolder.prgsBar.setProgress(0);
                        loadHolder.txtStatus.setVisibility(View.VISIBLE);
                        loadHolder.txtStatus.setTextColor(Color.BLACK);
                        loadHolder.txtStatus.setText(R.string.download_waiting);
                        loadHolder.btnDel.setEnabled(true);
                        break;
                    // Delete is disabled in state 5. The confirmation handler checks state 5
                    // again, since the state may change while the dialog is open.
                    case 5:
                        loadHolder.txtStatus.setVisibility(View.VISIBLE);
                        loadHolder.txtStatus.setText(R.string.download_unpacking);
                        loadHolder.txtStatus.setTextColor(Color.BLACK);

                        loadHolder.btnDel.setEnabled(false);
                        break;
                    case 7:
                        loadHolder.prgsBar.setVisibility(View.VISIBLE);
                        loadHolder.prgsBar
                                .setSecondaryProgress(thisCity.getCompleteCode());
                        loadHolder.prgsBar.setProgress(0);
                        loadHolder.txtStatus.setVisibility(View.VISIBLE);
                        loadHolder.txtStatus.setTextColor(Color.BLACK);
                        loadHolder.txtStatus.setText(R.string.download_update);
                        loadHolder.btnDel.setEnabled(true);
                        break;
                }

                // The checkbox mirrors whether this is the open row; the click handler below reads
                // it to decide whether to close or open.
                loadHolder.updateCheckBox.setChecked(expandCity.equals(thisCity.getName()));

                loadHolder.contralLayout.setVisibility(expandCity.equals(thisCity.getName()) ?
                        View.VISIBLE : View.GONE);

                loadHolder.loadingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the open row clears expandCity. Clicking any other row makes it
                        // the open one, which closes the previous row. notifyDataSetChanged
                        // rebinds every row so the checkboxes and control bars follow.
                        if (finalHolder.updateCheckBox.isChecked()) {
                            expandCity = "";
                        } else {
                            expandCity = thisCity.getName();
                        }
                        notifyDataSetChanged();
                    }
                });


                // New listeners are set on every bind so they capture this row's current city, not
                // the city a recycled view showed before.
                loadHolder.btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Asks for confirmation. The listener passed last reads the city state
                        // again when it fires and shows a toast instead of removing while the
                        // state is 5. Removal goes through CmOfflineMapManager by city name, not
                        // through mOffLineOperator.
                        final CustomSimpleDialog dialog = CmccDialogBuilder.buildCommonDialog(mContext,
                                R.string.alert_tip, R.string.del_downloading_city,
                                R.string.dialog_button_cancel,
                                R.string.sure,
                                null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (thisCity
                                                .getState() == 5) {

                                            Toast.makeText(
                                                    mContext,
                                                    R.string.not_allow_deleting_for_unzip,
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            CmOfflineMapManager.getInstance().remove(thisCity.getName());
                                        }
                                    }
                                });
                        dialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
                        dialog.show();
                    }
                });

                // Does nothing when no OnMapCallback is set.
                loadHolder.btnMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMapCallback != null) {
                            mOnMapCallback.onGoMap(thisCity.getName());
                        }
                    }
                });

                // The label and enabled state come from the city state. States 1 and 3 show 暂停下载,
                // 7 shows 开始更新, and 2 shows 开始下载. Any other state, 9 included, disables the button
                // and shows 暂停下载.
                loadHolder.btnDown.setEnabled(true);
                switch (thisCity.getState()) {
                    case 1:
                    case 3:
                        loadHolder.btnDown.setText("暂停下载");
                        break;
                    case 7:
                        loadHolder.btnDown.setText("开始更新");
                        break;

                    case 2:
                        loadHolder.btnDown.setText("开始下载");
                        break;

                    default:
                        loadHolder.btnDown.setEnabled(false);
                        loadHolder.btnDown.setText("暂停下载");
                }

                // Decides by the current label, not the city state. 暂停下载 calls onPauseCity and
                // becomes 开始下载; 开始更新 calls onDownCity and becomes 暂停更新; 暂停更新 calls onPauseCity and
                // becomes 开始更新. Any other label, such as 开始下载, calls onRestartCity and becomes
                // 暂停下载. The label set here lasts only until the next rebind, which resets it from
                // the state.
                loadHolder.btnDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button btn = (Button) v;
                        CharSequence txt = btn.getText();
                        if (txt.toString().equals("暂停下载")) {
                            mOffLineOperator.onPauseCity(thisCity.getName(), thisCity.getCode());
                            btn.setText("开始下载");
                        } else if (txt.toString().equals("开始更新")) {
                            mOffLineOperator.onDownCity(thisCity.getName(), thisCity.getCode());
                            btn.setText("暂停更新");
                        } else if (txt.toString().equals("暂停更新")) {
                            mOffLineOperator.onPauseCity(thisCity.getName(), thisCity.getCode());
                            btn.setText("开始更新");
                        } else {
                            mOffLineOperator.onRestartCity(thisCity.getName(), thisCity.getCode());
                            btn.setText("暂停下载");
                        }
                    }
                });
                break;
            // Downloaded rows use the same holder and open-row pattern as in-progress rows, with
            // an update button in place of pause.
            case DOWNLOADED_ITEM_TYPE:

                OfflineMapDoneViewHolder donedHolder = null;
                if (convertView == null) {
                    donedHolder = new OfflineMapDoneViewHolder();
                    if (mInflater == null) {
                        mInflater = LayoutInflater.from(mContext);
                    }

                    // Inflated with the parent so its layout params apply, but not attached to it;
                    // the ListView adds the row itself.
                    convertView = mInflater.inflate(R.layout.offlinemap_done_list_item, parent, false);

                    donedHolder.txtName = (TextView) convertView
                            .findViewById(R.id.name);
                    donedHolder.citySize = (TextView) convertView.findViewById(R.id.city_map_size);

                    donedHolder.txtStatus = (TextView) convertView
                            .findViewById(R.id.city_updata);

                    donedHolder.ckbxSelect = (CheckBox) convertView
                            .findViewById(R.id.management_checkbox);

                    donedHolder.divider = convertView.findViewById(R.id.divider);

                    donedHolder.expandCheckBox = (CheckBox) convertView.findViewById(R.id.city_checkbox);

                    donedHolder.contralLayout = convertView.findViewById(R.id.control_layout);
                    donedHolder.btnUpdate = (Button) convertView.findViewById(R.id.btn_pause);
                    donedHolder.btnMap = (Button) convertView.findViewById(R.id.btn_map);
                    donedHolder.btnDel = (Button) convertView.findViewById(R.id.btn_del);

                    donedHolder.doneLayout = convertView.findViewById(R.id.down_done_layout);

                    convertView.setTag(donedHolder);

                }
                if (convertView != null && convertView.getTag() instanceof OfflineMapDoneViewHolder) {
                    donedHolder = (OfflineMapDoneViewHolder) convertView.getTag();
                }
                final OfflineMapDoneViewHolder finalDoneHolder = donedHolder;

                // Non-null here, because this type is only reported for positions past the done
                // title.
                final OfflineMapCity city = getItem(position);
                donedHolder.txtName.setText(city.getName().equals("全国概要图") ?
                        "概要图" : city.getName());
                donedHolder.citySize.setText(SizeTransformer.convertSize(city.getSize()));

                donedHolder.expandCheckBox.setChecked(expandCity.equals(city.getName()));

                donedHolder.contralLayout.setVisibility(expandCity.equals(city.getName()) ?
                        View.VISIBLE : View.GONE);

                donedHolder.doneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalDoneHolder.expandCheckBox.isChecked()) {
                            expandCity = "";
                        } else {
                            expandCity = city.getName();
                        }
                        notifyDataSetChanged();
                    }
                });

                // Same confirmation and state-5 refusal as on in-progress rows.
                donedHolder.btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        final CustomSimpleDialog dialog = CmccDialogBuilder.buildCommonDialog(mContext,
                                R.string.alert_tip, R.string.del_downloading_city,
                                R.string.dialog_button_cancel,
                                R.string.sure,
                                null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (city
                                                .getState() == 5) {

                                            Toast.makeText(
                                                    mContext,
                                                    R.string.not_allow_deleting_for_unzip,
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            CmOfflineMapManager.getInstance().remove(city.getName());
                                        }
                                    }
                                });
                        dialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
                        dialog.show();

                    }
                });

                donedHolder.btnMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMapCallback != null) {
                            mOnMapCallback.onGoMap(city.getName());
                        }
                    }
                });

                // Enabled only for state 7. A click hands the whole city to
                // OnMapCallback.onUpdate, and nothing happens when no callback is set.
                donedHolder.btnUpdate.setEnabled(city.getState() == 7);

                donedHolder.btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMapCallback != null) {
                            mOnMapCallback.onUpdate(city);
                        }
                    }
                });

                break;
            case DOWNLOADED_TITLE:
                // Title rows are built new on every call and never reuse convertView.
                RelativeLayout layout = new RelativeLayout(mContext);
                layout.setBackgroundColor(0xFFEEEEEE);

                TextView textView = new TextView(mContext);
                // With in-progress cities, position 0 is the 正在下载 title and the other title reads
                // 下载完成. Without them, the only title sits at position 0 and reads 下载完成.
                if (mDownloadingMapList.size() > 0) {
                    textView.setText(position == 0 ? "正在下载" : "下载完成");
                } else {
                    textView.setText("下载完成");
                }
                // setTextSize(float) takes scaled pixels, while the margins below are raw pixels,
                // so their on-screen size varies with screen density.
                textView.setTextSize(16);
                textView.setTextColor(Color.BLACK);


                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 30;
                params.topMargin = params.bottomMargin = 10;
                layout.addView(textView, params);

                return layout;
        }
        return convertView;
    }

    /**
     * Returns true when the list is null, empty, or holds no city in state 1, and false as soon as
     * one city has state 1.
     */
    private boolean currentDownloadingIsEmpty() {
        boolean result = true;
        if (mDownloadingMapList == null) {
            return true;
        }
        for (int i = 0; i < mDownloadingMapList.size(); i++) {
            if (mDownloadingMapList.get(i).getState() == 1) {
                return false;
            }
        }
        return result;
    }

    /**
     * Caches the subviews of an in-progress row; kept as that row's tag.
     */
    class OfflineMapDownLoadingViewHolder {
        TextView txtName;
        CheckBox updateCheckBox;
        ProgressBar prgsBar;
        Button btnDel;
        TextView txtStatus;
        TextView txtSize;
        View divider;
        View loadingLayout;
        View contralLayout;
        Button btnDown;
        Button btnMap;

        private OfflineMapDownLoadingViewHolder() {
        }
    }

    /**
     * Caches the subviews of a downloaded row; kept as that row's tag.
     */
    class OfflineMapDoneViewHolder {
        TextView txtName;
        CheckBox ckbxSelect;
        TextView txtStatus;
        TextView citySize;
        View divider;
        CheckBox expandCheckBox;
        View contralLayout;
        Button btnUpdate;
        Button btnDel;
        Button btnMap;
        View doneLayout;

        private OfflineMapDoneViewHolder() {
        }
    }

    /**
     * Optional. While it is unset, map and update clicks do nothing.
     */
    public void setmOnMapCallback(OnMapCallback mOnMapCallback) {
        this.mOnMapCallback = mOnMapCallback;
    }

    /**
     * Receives map and update requests from row buttons. onGoMap gets only the city name; onUpdate
     * gets the whole city.
     */
    interface OnMapCallback {
        void onGoMap(String mapName);

        void onUpdate(OfflineMapCity city);
    }

}
