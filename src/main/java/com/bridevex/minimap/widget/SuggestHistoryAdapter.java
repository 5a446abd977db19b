/*
 * Backs a dropdown list of history and suggestion entries, each holding a text and a type that
 * picks its icon. getMergeTipsItems builds such a list from two string arrays, the adapter shows
 * at most 20 rows of it, and its filter hands the whole list back unchanged whatever text was
 * typed.
 */
package com.bridevex.minimap.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import java.util.ArrayList;

public class SuggestHistoryAdapter extends BaseAdapter implements Filterable {

	ArrayList<SuggestHistoryItem> list_ = new ArrayList<SuggestHistoryItem>();
	Context mContext;
	MyFilter filter;
	/**
	 * When not -1, fixes the row count that getCount reports regardless of list size; getView then
	 * returns a blank row for any position past the list.
	 */
	int isNull = -1;

	public SuggestHistoryAdapter(Context c, ArrayList<SuggestHistoryItem> list) {
		mContext = c;
		list_ = list;
	}

	public SuggestHistoryAdapter(Context c, ArrayList<SuggestHistoryItem> list, int count) {
		mContext = c;
		list_ = list;
		isNull = count;
	}

	public void clearData() {
		if (list_ != null)
			list_.clear();
		notifyDataSetChanged();
	}

	/**
	 * With no fixed count, the count is the list size capped at 20: a list of 35 items shows 20
	 * rows, an empty or null list shows none.
	 */
	@Override
	public int getCount() {
		if (isNull != -1) {
			return isNull;
		} else {
			if (list_ == null) {
				return 0;
			}
			// 只显示20条
			if (list_.size() > 20)
				return 20;
			else
				return list_.size();
		}
	}

	/**
	 * Returns the entry's text rather than the item, or null for an out-of-range position.
	 */
	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= list_.size()) {
			return null;
		}
		return list_.get(position).value;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call, ignoring convertView; the 16sp text size is set before the
	 * range check, so blank rows get it too.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.listitem_city_his, null);
		TextView tv = (TextView) view.findViewById(android.support.v4.R.id.text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		ImageView img = (ImageView) view.findViewById(R.id.img_view);
		if (list_.size() <= 0 || position >= list_.size()) {
			return view;
		}

		SuggestHistoryItem item = list_.get(position);
		tv.setText(item.value);
		if (item.type == 1) {
			img.setBackgroundResource(R.drawable.search_icon_surgest);
		} else {
			img.setBackgroundResource(R.drawable.search_icon_his);
		}

		return view;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new MyFilter();
		}
		return filter;
	}

	class MyFilter extends Filter {

		/**
		 * Ignores the constraint and returns the current list, so filtering never removes entries;
		 * publishResults reassigns the same list and invalidates the data set when it is empty.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			filterResults.values = list_;
			filterResults.count = list_.size();
			return filterResults;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			list_ = (ArrayList<SuggestHistoryItem>) results.values;
			if (results.count > 0)
				notifyDataSetChanged();
			else
				notifyDataSetInvalidated();
		}
	}

	public static class SuggestHistoryItem {
		public String value = "";
		public int type = 0;// 0历史搜索 1提示
	}

	/**
	 * Entries of tips become type 0 and are kept only if they start with cityname or
	 * isFindCityName is true; entries of historyTips become type 1 and are skipped when their text
	 * equals any entry already added. Example: cityname "Xtown", tips {"Xtown Park", "Lake"},
	 * historyTips {"Lake", "Xtown Park"}, isFindCityName false gives "Xtown Park" as type 0 and
	 * "Lake" as type 1, and the second "Xtown Park" is dropped. Returns null, not an empty list,
	 * when nothing is added.
	 */
	public static ArrayList<SuggestHistoryItem> getMergeTipsItems(String[] historyTips, String[] tips, String cityname, Boolean isFindCityName) {
		ArrayList<SuggestHistoryItem> list = new ArrayList<SuggestHistoryItem>();

		// 历史搜索
		if (tips != null) {
			for (int i = 0; i < tips.length; i++) {
				String tmp = tips[i];
				if (tmp.indexOf(cityname) == 0 || isFindCityName) {
					SuggestHistoryItem hi = new SuggestHistoryItem();
					hi.value = tmp;
					hi.type = 0;
					list.add(hi);
				}
			}
		}

		// 提示
		if (historyTips != null) {
			for (int i = 0; i < historyTips.length; i++) {
				SuggestHistoryItem hi = new SuggestHistoryItem();
				hi.value = historyTips[i];
				hi.type = 1;

				// 是否含有重复的
				boolean isUnique = true;
				for (int ii = 0; ii < list.size(); ii++) {
					if (list.get(ii).value.equals(hi.value)) {
						isUnique = false;
						break;
					}
				}

				if (isUnique) {
					list.add(hi);
				}
			}
		}
		if (list.size() > 0)
			return list;
		else
			return null;
	}
}
