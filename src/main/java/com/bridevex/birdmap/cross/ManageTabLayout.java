/*
 * Lets the user pick downloaded cross data entries from a list and delete them after a
 * confirmation dialog. The selection lives in mSelectedItemList, which the inner adapter's
 * checkboxes and the select-all, invert and delete buttons all share. Each change to it is
 * followed by setButtonState and, when rows must redraw, by an adapter refresh. Rows and button
 * labels are recomputed from CrossDataManager's downloaded list rather than from a stored copy.
 * showLayout must run once before any button or row can act, since it creates the adapter and
 * wires the buttons.
 */
package com.bridevex.birdmap.cross;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.framecommon.app.App;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cross.data.CrossDataBean;
import com.bridevex.birdmap.cross.data.CrossDataManager;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManageTabLayout extends TabLayout {

    /**
     * Holds the beans currently checked. Membership goes through List.contains and remove, so it
     * follows the bean's equals, and selectItem keeps it free of duplicates.
     */
    private final List<CrossDataBean> mSelectedItemList = new ArrayList<CrossDataBean>();
    private ManageAdapter mAdapter;
    Button mSelectAllBtn;
    Button mSelectOtherBtn;
    Button mDeleteSelectedBtn;

    public ManageTabLayout(Context context) {
        super(context);
    }

    @Override
    public void showLayout(Object data) {
        mSelectedItemList.clear();
        //存在data,并将data加入已选择框中
        if (data != null) {
            mSelectedItemList.add((CrossDataBean) data);
        }
        // The adapter and button listeners are created only on the first show and later shows just
        // refresh the rows, so the button fields are non-null from here on.
        if (mAdapter == null) {
            mAdapter = new ManageAdapter();
            ListView listView = (ListView) mContentView.findViewById(R.id.cross_data_manage_list);
            listView.setAdapter(mAdapter);

            mSelectAllBtn = (Button) mContentView.findViewById(R.id.manage_select_all);
            mSelectAllBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Button button = (Button) v;
                    String currText = (String) button.getText();
                    String selectAllString = mContext.getResources().getString(
                            R.string.common_cancel_select_all);
                    // The button works as a toggle: its label, set by setButtonState, decides
                    // which action the next press performs.
                    if (selectAllString.equals(currText)) {
                        cancelSelectAll();
                    } else {
                        selectAll();
                    }
                }
            });

            mSelectOtherBtn = (Button) mContentView.findViewById(R.id.manage_select_other);
            mSelectOtherBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectOther();
                }
            });

            mDeleteSelectedBtn = (Button) mContentView.findViewById(R.id.manage_delete_selected);
            mDeleteSelectedBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showConfimDialog();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        setButtonState();
    }

    /**
     * Delete is enabled once one or more items are selected. The label switches to the cancel text
     * only when the selection is non-empty and its size equals the downloaded count: with 3
     * downloaded, 3 selected shows cancel and 2 selected shows select all. Only sizes are
     * compared, not contents.
     */
    private void setButtonState() {
        if (mSelectedItemList.size() < 1) {
            mDeleteSelectedBtn.setEnabled(false);
        } else {
            mDeleteSelectedBtn.setEnabled(true);
        }
        List<CrossDataBean> downloadedList = CrossDataManager.instance().getDownloadedList();
        if (mSelectedItemList.size() == 0 || mSelectedItemList.size() != downloadedList.size()) {
            mSelectAllBtn.setText(R.string.btnAll);
        } else {
            mSelectAllBtn.setText(R.string.common_cancel_select_all);
        }
    }

    @Override
    public void finishLayout() {
        mSelectedItemList.clear();
    }

    private void selectAll() {
        List<CrossDataBean> downloadedList = CrossDataManager.instance().getDownloadedList();
        // Does nothing when the selection is already at least as large as the downloaded list.
        if (mSelectedItemList.size() < downloadedList.size()) {
            mSelectedItemList.clear();
            mSelectedItemList.addAll(downloadedList);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            setButtonState();
        }
    }

    private void cancelSelectAll() {
        mSelectedItemList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        setButtonState();
    }

    /**
     * Inverts the selection against the downloaded list. With A, B, C downloaded and A selected,
     * the selection becomes B, C, and an empty selection becomes everything.
     */
    private void selectOther() {
        List<CrossDataBean> otherItem = new ArrayList<CrossDataBean>();
        otherItem.addAll(CrossDataManager.instance().getDownloadedList());
        Iterator<CrossDataBean> iterator = mSelectedItemList.iterator();
        while (iterator.hasNext()) {
            CrossDataBean crossDataBean = iterator.next();
            // remove drops only the first equal element, so each selected bean removes one entry.
            otherItem.remove(crossDataBean);
        }
        mSelectedItemList.clear();
        mSelectedItemList.addAll(otherItem);
        otherItem.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        setButtonState();
    }

    /**
     * Deletion runs only from the positive button, after the dialog is dismissed; the negative
     * button or cancelling leaves the selection untouched.
     */
    private void showConfimDialog() {
        CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(
                1, mContext);
        dialog.setDlgTitle("温馨提示");
        dialog.setMessage("确定要删除所选的放大图数据吗？");
        dialog.setCancelable(true);
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteSelected();
            }
        });

        dialog.show();

    }

    private void deleteSelected() {
        List<CrossDataBean> downloadedList = CrossDataManager.instance().getDownloadedList();
        Iterator<CrossDataBean> iterator = mSelectedItemList.iterator();
        while (iterator.hasNext()) {
            CrossDataBean crossDataBean = iterator.next();
            // Any pending download for the bean is cancelled before its data is deleted, and then
            // the bean is removed from the list the manager returned.
            CrossDataManager.instance().cancelDownload(crossDataBean);
            crossDataBean.deleteCrossData();
            downloadedList.remove(crossDataBean);
        }
        // The selection is emptied because its beans are gone.
        mSelectedItemList.clear();
        setButtonState();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.cross_data_manage_page;
    }

    /**
     * Shows one row per downloaded bean, with a checkbox that mirrors membership in the outer
     * selection list.
     */
    class ManageAdapter extends BaseAdapter {

        private List<CrossDataBean> mDownloadedList = CrossDataManager.instance()
                .getDownloadedList();

        public ManageAdapter() {
        }

        @Override
        public void notifyDataSetChanged() {
            // The list is fetched again on every refresh, so the count and rows follow the manager
            // after deletions.
            mDownloadedList = CrossDataManager.instance()
                    .getDownloadedList();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDownloadedList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDownloadedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final CrossDataBean bean = mDownloadedList.get(position);

            // Rows are recycled, and a reused view still carries the listener bound to the bean it
            // showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.cross_data_manage_item, null);
            }
            CheckBox manage_checkbox = (CheckBox) convertView
                    .findViewById(R.id.manage_item_select);

            // The old listener is cleared before setChecked so that restoring a recycled row's
            // state does not call selectItem for the previous bean. The new listener is attached
            // only afterwards.
            manage_checkbox.setOnCheckedChangeListener(null);
            manage_checkbox.setChecked(isSelected(bean));
            manage_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    selectItem(bean, isChecked);

                }
            });
            TextView manage_item_name = (TextView) convertView.findViewById(R.id.manage_item_name);

            // Beans tagged "country" get the base package suffix, and all others get the
            // high-definition overlay suffix.
            if ("country".equals(bean.getCategoryTag())) {
                manage_item_name.setText(NaviUtilTools.getCrossDataName(mContext,
                        bean.getBeanName(), "基础包"));
            } else {
                manage_item_name.setText(NaviUtilTools.getCrossDataName(mContext,
                        bean.getBeanName(), "高清叠加包"));
            }
            return convertView;
        }

        private boolean isSelected(CrossDataBean bean) {
            return mSelectedItemList.contains(bean);
        }

        /**
         * Checking adds the bean once and unchecking removes it. Only the buttons are refreshed,
         * because the checkbox already shows the new state.
         */
        private void selectItem(CrossDataBean bean, boolean isChecked) {
            if (isChecked) {
                if (!isSelected(bean)) {
                    mSelectedItemList.add(bean);
                }
            } else {
                mSelectedItemList.remove(bean);
            }
            setButtonState();
        }

    }

}
