/*
 * Adapter for a list of a mall's stores that shows either the whole mStoreList or the filtered
 * result of the last search. updateFilteredStoreList builds a new filtered list and sets
 * mFilterMode. getCount, getItem and getView all read through shown(), so they always agree on
 * which list is on screen. getView reuses recycled rows, fills in the name, the floor and the room
 * number, and starts the logo download.
 */
package com.melridex.amap;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.melridex.mbsmap.MBSGroupedItem;
import com.melridex.mbsmap.MBSImageDownloader;
import com.melridex.mbsmap.MBSOperations;
import com.melridex.mbsmap.MBSStoreItemInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of a mall's stores for StoreListView. In filter mode it shows the stores whose name or
 * alias holds the search text (compared spelled, see ChineseJudger, when the text is not Chinese).
 */
public class StoreListAdapter extends BaseAdapter {
	/**
	 * Decides which list shown() returns; it becomes true only after a search with non-empty text.
	 */
	public boolean mFilterMode = false;
	public ArrayList<MBSStoreItemInfo> mStoreList;
	public ArrayList<MBSStoreItemInfo> mFilteredStoreList = new ArrayList<MBSStoreItemInfo>();
	public ArrayList<MBSGroupedItem> mGroupedLabels;
	public String mCityCode;

	private final Context mContext;
	private final MBSImageDownloader mImageDownloader = new MBSImageDownloader();

	public StoreListAdapter(Context context, ArrayList<MBSStoreItemInfo> storeList) {
		mContext = context;
		mStoreList = storeList;
		mImageDownloader.setImageNo(R.drawable.logo_melridex);
	}

	/** A longer text (addChar) narrows the last result; any other change filters the whole list again. */
	public void updateFilteredStoreList(String text, boolean addChar) {
		// Null or empty text leaves filter mode, so the full store list is shown again.
		if (text == null || text.length() == 0) {
			mFilterMode = false;
			mFilteredStoreList.clear();
			notifyDataSetChanged();
			return;
		}
		StringBuffer spelled = new StringBuffer();
		// getSpells fills spelled and returns whether the text is Chinese; Chinese text is matched
		// as typed, and any other text is matched in its spelled form.
		boolean chinese = ChineseJudger.getSpells(text, spelled);
		String query = chinese ? text : spelled.toString();
		// Narrowing the last result is valid because a longer text can only drop matches: every
		// match for "abc" is already among the matches for "ab". It is only done when a filtered
		// result already exists.
		ArrayList<MBSStoreItemInfo> source = (addChar && mFilterMode) ? mFilteredStoreList : mStoreList;
		ArrayList<MBSStoreItemInfo> result = new ArrayList<MBSStoreItemInfo>();
		for (MBSStoreItemInfo store : source) {
			if (matches(store.mNm, query, chinese) || matches(store.mAlias, query, chinese)) {
				result.add(store);
			}
		}
		// The result is a new list rather than a change to source, which may be the old filtered
		// list that was just iterated.
		mFilteredStoreList = result;
		mFilterMode = true;
		notifyDataSetChanged();
	}

	/**
	 * Null or empty names never match. For a non-Chinese query the name is spelled the same way as
	 * the query, so both sides are compared in the same form.
	 */
	private static boolean matches(String name, String query, boolean chinese) {
		if (name == null || name.length() == 0) {
			return false;
		}
		if (chinese) {
			return name.contains(query);
		}
		StringBuffer spelled = new StringBuffer();
		ChineseJudger.getSpells(name, spelled);
		return spelled.indexOf(query) >= 0;
	}

	private ArrayList<MBSStoreItemInfo> shown() {
		return mFilterMode ? mFilteredStoreList : mStoreList;
	}

	@Override
	public int getCount() {
		// A null store list counts as empty.
		return shown() == null ? 0 : shown().size();
	}

	@Override
	public Object getItem(int position) {
		return shown().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the filter changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_store, null);
		}
		MBSStoreItemInfo store = shown().get(position);
		((TextView) convertView.findViewById(R.id.store_list_item_title)).setText(store.mNm);
		((TextView) convertView.findViewById(R.id.store_list_item_description)).setText(store.mFrno + "F");
		((TextView) convertView.findViewById(R.id.store_list_item_extra)).setText(store.mRno == null ? "" : "NO." + store.mRno);
		ImageView icon = (ImageView) convertView.findViewById(R.id.store_list_item_icon);
		// A missing logo gives a null url, so the downloader shows only the no-image picture and
		// clears the tag, and a pending download for an earlier row cannot land on this one.
		String logo = store.mLogo == null || store.mLogo.length() == 0 ? null : MBSOperations.getBrandLogoBaseUrl() + File.separator + store.mLogo;
		mImageDownloader.download(logo, icon);
		// The colour is set on every call because recycled rows keep their old background: odd
		// positions are light grey, even positions white.
		convertView.setBackgroundColor(position % 2 == 1 ? Color.rgb(243, 243, 243) : Color.rgb(255, 255, 255));
		return convertView;
	}
}
