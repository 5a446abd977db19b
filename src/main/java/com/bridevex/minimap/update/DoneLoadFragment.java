/*
 * Lists the fully downloaded offline-map cities and lets the user select several of them for
 * deletion. onAttach loads the list from mOffManager and registers the host activity as a
 * select-mode listener; the inner OfflineMapDoneAdapter draws mDoneMapList and, in multi-select
 * mode, a checkbox on each row. Selection is kept as list positions in mCheckedSet, which the
 * fragment, the adapter and the row checkbox listeners all share, and toggleDelState sets the
 * bottom buttons from it. A long press on a row enters multi-select mode; deletion removes the
 * chosen cities locally and passes their names and codes to mOffLineOperator.
 */
package com.bridevex.minimap.update;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DoneLoadFragment extends OfflineMapFragment implements
		View.OnClickListener {

	/**
	 * The adapter reads this list directly, so it stays one instance: setDoneMapList keeps the
	 * first list it is given and copies later ones into it.
	 */
	private List<OfflineMapCity> mDoneMapList = null;
	/**
	 * Holds row positions, not cities, so any change in the list's order or length makes it stale;
	 * this is why the delete path clears it.
	 */
	Set<Integer> mCheckedSet = new HashSet<Integer>();
	private ListView mDoneListView = null;
	private View mSelectActionLayout = null;
	private Button mBtnSelectAll = null;
	private Button mBtnDisSelect = null;
	private Button mBtnDelSelect = null;
	private OfflineMapDoneAdapter mDoneAdapter = null;
	private onSelectModeChangeListenner mSelectModeListenner = null;

	public static DoneLoadFragment newInstance() {
		return new DoneLoadFragment();
	}
	@Override
	public void invalidate() {
		// Redraws the rows, then resets the enabled state and labels of the selection buttons.
		if (mDoneAdapter != null) {
			mDoneAdapter.notifyDataSetChanged();
		}
		toggleDelState();
	}


	@Override
	public void onAttach(Activity ctx) {
		super.onAttach(ctx);
		List<OfflineMapCity> doneCitys = mOffManager.getDownloadOfflineMapCityList();
		setDoneMapList(doneCitys);
		// The activity is registered only if it implements the listener interface; otherwise mode
		// changes go unreported.
		if (ctx instanceof onSelectModeChangeListenner) {
			setSelectModeListenner((onSelectModeChangeListenner) ctx);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cityupdatelayout, container,
				false);
		mDoneListView = (ListView) view.findViewById(R.id.updateList);
		mSelectActionLayout = view.findViewById(R.id.bottmbutton_layout);

		mBtnSelectAll = (Button) view.findViewById(R.id.btn_selectall);
		mBtnDisSelect = (Button) view.findViewById(R.id.btn_disselect);
		mBtnDelSelect = (Button) view.findViewById(R.id.btn_delselect);

		mDoneAdapter = new OfflineMapDoneAdapter();
		mDoneListView.setAdapter(mDoneAdapter);

		mDoneListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						// The pressed row is checked and recorded, then multi-select mode starts;
						// returning true consumes the press so no normal click follows.
						CheckBox checkBox = (CheckBox) itemView
								.findViewById(R.id.management_checkbox);
						checkBox.setChecked(true);
						mCheckedSet.add(position);
						toggleSelectionLayout(true);
						return true;
					}

				});

		mBtnDelSelect.setOnClickListener(this);
		mBtnSelectAll.setOnClickListener(this);
		mBtnDisSelect.setOnClickListener(this);
		return view;
	}

	public void toggleSelectionLayout(boolean isMultiSelect) {
		// If the view has not been created, only the listener is told; the adapter is touched only
		// when the layout exists.
		if (mSelectActionLayout != null) {
			mSelectActionLayout.setVisibility(isMultiSelect ? View.VISIBLE
					: View.GONE);
			mDoneAdapter.setMultiSelectMode(isMultiSelect);
			mDoneAdapter.notifyDataSetChanged();
		}
		if (mSelectModeListenner != null) {
			// The listener receives the new mode and the total number of cities, not the number
			// selected.
			mSelectModeListenner.onSelectModeChange(isMultiSelect,
					mDoneMapList.size());
		}
		// Button states are worked out only when entering the mode, since leaving it hides them
		// anyway.
		if (isMultiSelect) {
			toggleDelState();
		}
	}

	/**
	 * Delete is enabled once at least one position is checked. Select-all and invert are disabled
	 * on an empty list, and select-all shows the cancel text once every position is checked.
	 */
	private void toggleDelState() {
		boolean hasSeleced = checkHasSeleced();
		if (hasSeleced) {
			mBtnDelSelect.setEnabled(true);
		} else {
			mBtnDelSelect.setEnabled(false);
		}

		int count = getOptionsCount();
		if (count == 0) {
			mBtnSelectAll.setText(R.string.common_select_all);
			mBtnDisSelect.setEnabled(false);
			mBtnSelectAll.setEnabled(false);
		} else {
			mBtnDisSelect.setEnabled(true);
			mBtnSelectAll.setEnabled(true);
		}

		boolean allSeleced = checkAllSeleced();
		// checkAllSeleced returns true for an empty list, so with no rows the label set above is
		// replaced by the cancel-select-all text while the button stays disabled.
		if (allSeleced) {
			mBtnSelectAll.setText(R.string.common_cancel_select_all);
		} else {
			mBtnSelectAll.setText(R.string.common_select_all);
		}
	}

	private int getOptionsCount() {
		return mDoneAdapter.getCount();
	}

	private boolean checkHasSeleced() {
		int count = getOptionsCount();
		if (count == 0) {
			return false;
		}
		boolean hasSelected = false;
		Set<Integer> checkStatus = mDoneAdapter.getCheckedSet();
		// Scans positions 0 to count−1 of the list view and stops at the first one found in the
		// set.
		int listCount = mDoneListView.getCount();
		for (int i = 0; i < listCount; i++) {
			if (checkStatus.contains(i)) {
				hasSelected = true;
				break;
			}
		}
		return hasSelected;
	}

	private boolean checkAllSeleced() {
		int count = mDoneListView.getCount();
		boolean isAll = true;
		Set<Integer> checkStatus = mDoneAdapter.getCheckedSet();
		for (int i = 0; i < count; i++) {
			if (!checkStatus.contains(i)) {
				isAll = false;
				break;
			} else {
				isAll = true;
			}
		}
		return isAll;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_selectall:
			// The button's own label picks the action: it reads the select-all text unless
			// toggleDelState found every row checked.
			if (mBtnSelectAll.getText().equals(
					getString(R.string.common_select_all))) {
				mDoneAdapter.allSelected();
			} else {
				mDoneAdapter.allDiselected();
			}
			break;
		case R.id.btn_delselect:
			CmccDialogBuilder.buildCommonDialog(
					getActivity(),
					R.string.alert_tip,
					R.string.up_data_del_download_is_yes,
					R.string.dialog_button_cancel,
					R.string.sure,
					null,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Checked positions are turned into cities before anything is removed,
							// because each removal shifts the later positions.
							List<OfflineMapCity> delSelectedList = new LinkedList<OfflineMapCity>();
							int count = mDoneListView.getCount();
							Set<Integer> checkStatus = mDoneAdapter
									.getCheckedSet();
							for (int i = 0; i < count; i++) {
								if (checkStatus.contains(i)) {
									delSelectedList.add(mDoneMapList.get(i));
								}
							}

							// Names and codes go out as parallel arrays, so index i in both
							// describes the same city.
							String[] cityNames = new String[delSelectedList
									.size()];
							String[] cityCode = new String[delSelectedList
									.size()];
							int size = delSelectedList.size();
							for (int i = 0; i < size; i++) {
								OfflineMapCity city = delSelectedList.get(i);
								cityNames[i] = city.getName();
								cityCode[i] = city.getCode();
								mDoneMapList.remove(city);
							}

							delSelectedList.clear();
							// Selection is cleared and multi-select mode is left before the
							// operator is told, so the list redraws without stale checks.
							mCheckedSet.clear();
							toggleSelectionLayout(false);
							mOffLineOperator.onRemoveCity(cityNames,
									cityCode);
						}
					}).show();
			break;
		case R.id.btn_disselect:
			// Flips each position: with four rows and {0, 2} checked, the set becomes {1, 3}.
			mDoneAdapter.antiSelected();
			break;
		}
	}

	public List<OfflineMapCity> getDoneMapList() {
		return mDoneMapList;
	}

	public void setDoneMapList(List<OfflineMapCity> mDoneMapList) {
		// The first call keeps the given list as the backing instance. Later calls clear it and
		// copy the new entries in, so the adapter's reference stays valid.
		if (this.mDoneMapList == null) {
			this.mDoneMapList = mDoneMapList;
		} else {
			this.mDoneMapList.clear();
			this.mDoneMapList.addAll(mDoneMapList);
		}
	}

	public onSelectModeChangeListenner getSelectModeListenner() {
		return mSelectModeListenner;
	}

	public void setSelectModeListenner(
			onSelectModeChangeListenner mSelectModeListenner) {
		this.mSelectModeListenner = mSelectModeListenner;
	}

	/**
	 * Adapter over the fragment's mDoneMapList and mCheckedSet; besides the mode flag and a lazily
	 * created inflater, it keeps no data of its own.
	 */
	class OfflineMapDoneAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;
		boolean isMultiSelectMode = false;

		private OfflineMapDoneAdapter() {
		}

		@Override
		public int getCount() {
			return mDoneMapList.size();
		}

		@Override
		public OfflineMapCity getItem(int position) {
			return mDoneMapList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are positions, matching how mCheckedSet identifies rows.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			OfflineMapDoneViewHolder holder;
			if (convertView == null) {
				holder = new OfflineMapDoneViewHolder();
				if (mInflater == null) {
					mInflater = LayoutInflater.from(getActivity());
				}
				convertView = mInflater.inflate(
						R.layout.offlinemap_done_list_item, parent, false);
				holder.txtName = (TextView) convertView.findViewById(R.id.name);
				holder.txtStatus = (TextView) convertView
						.findViewById(R.id.city_updata);
				holder.ckbxSelect = (CheckBox) convertView
						.findViewById(R.id.management_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (OfflineMapDoneViewHolder) convertView.getTag();
			}

			{
				if (isMultiSelectMode) {
					holder.ckbxSelect.setVisibility(View.VISIBLE);
					// A new listener is bound for this position on every bind, because a recycled
					// view would otherwise report changes for the row it showed last.
					holder.ckbxSelect
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									setChecked(position, isChecked);
									toggleDelState();
								}

							});

					// The listener is already attached, so restoring the check state records the
					// same value again for this position and refreshes the buttons.
					if (mCheckedSet.contains(position)) {
						holder.ckbxSelect.setChecked(true);
					} else {
						holder.ckbxSelect.setChecked(false);
					}

				} else {
					// Outside multi-select mode the listener is removed before unchecking, so
					// recycling a row does not drop its position from mCheckedSet.
					holder.ckbxSelect.setOnCheckedChangeListener(null);
					holder.ckbxSelect.setChecked(false);
					holder.ckbxSelect.setVisibility(View.GONE);
				}
			}

			OfflineMapCity city = getItem(position);
			// state 6: download finished
			if (city.getState() == 6) {
				holder.txtName.setText(city.getName());
			}
			return convertView;
		}

		public boolean isMultiSelectMode() {
			return isMultiSelectMode;
		}

		public void setMultiSelectMode(boolean isMultiSelectMode) {
			this.isMultiSelectMode = isMultiSelectMode;
		}

		public void remove(int position) {
			// Positions outside 0 to size−1 are ignored, and the caller must call
			// notifyDataSetChanged itself.
			if (position < 0 || position >= mDoneMapList.size()) {
				return;
			}
			mDoneMapList.remove(position);
		}

		public void setChecked(int position, boolean flag) {
			if (flag) {
				mCheckedSet.add(position);
			} else {
				mCheckedSet.remove(position);
			}
		}

		public Set<Integer> getCheckedSet() {
			return mCheckedSet;
		}

		/**
		 * Adds every position from 0 to count−1 and redraws; the bound checkbox listeners then
		 * refresh the buttons.
		 */
		public void allSelected() {
			int count = getCount();
			for (int i = 0; i < count; i++) {
				mCheckedSet.add(i);
			}
			notifyDataSetChanged();
		}

		public void allDiselected() {
			mCheckedSet.clear();
			notifyDataSetChanged();
		}

		public void antiSelected() {
			int count = getCount();
			for (int i = 0; i < count; i++) {
				if (mCheckedSet.contains(i)) {
					mCheckedSet.remove(i);
				} else {
					mCheckedSet.add(i);
				}
			}
			notifyDataSetChanged();
		}

		class OfflineMapDoneViewHolder {
			TextView txtName;
			TextView txtStatus;
			CheckBox ckbxSelect;

			private OfflineMapDoneViewHolder() {
			}
		}
	}

	/**
	 * Implemented by the host activity to learn when multi-select mode starts or ends.
	 */
	public static interface onSelectModeChangeListenner {
		public void onSelectModeChange(boolean isSelectMode, int count);
	}

	/**
	 * Only the finished list is used; the province and downloading lists are ignored.
	 */
	@Override
	public void refreshOfflineMapData(ArrayList<OfflineMapProvince> provinceList, ArrayList<OfflineMapCity> downloadingList, ArrayList<OfflineMapCity> doneList) {
		setDoneMapList(doneList);
		invalidate();
	}
}
