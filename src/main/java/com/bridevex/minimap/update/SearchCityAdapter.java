/*
 * Fills a list of offline-map cities with one row each, showing the name, the size in MB and a
 * download-state label or button. getView reuses row views through ChildViewHolder, so each call
 * must reset every widget an earlier city may have changed. A click on a row's download area sends
 * the city's name and code to both listeners, and either listener may be null. The constructor
 * copies the given cities into an internal list, and getSearchCityArrayList returns that internal
 * list itself.
 */
package com.bridevex.minimap.update;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.bridevex.birdmap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchCityAdapter extends BaseAdapter {

	/**
	 * Owned copy of the data; setSearchCityArrayList refills it in place, so this reference never
	 * changes.
	 */
	private List<OfflineMapCity> mSearchCityArrayList = new ArrayList<OfflineMapCity>();
	private LayoutInflater mLayoutFlater = null;
	private Context mContext = null;
	private onDownCityActionListenner mDownActitonListenner = null;

	private OffLineOperateListener mDownCityListener;

	public SearchCityAdapter(Context context, List<OfflineMapCity> list,
			OffLineOperateListener downCityListener,
			onDownCityActionListenner downActitonListenner) {
		super();
		this.setSearchCityArrayList(list);
		mContext = context;
		mDownCityListener = downCityListener;
		mDownActitonListenner = downActitonListenner;
		mLayoutFlater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mSearchCityArrayList.size();
	}

	@Override
	public OfflineMapCity getItem(int position) {
		return mSearchCityArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OfflineMapCity thisCity = getItem(position);
		
		// Whole mebibytes, truncated by integer division: 5,767,168 bytes (5.5 MB) gives 5. A
		// result of 0 means under 1 MB and selects the two-decimal branch below.
		int size = (int) thisCity.getSize() / 1024 / 1024;
		ChildViewHolder viewHolder;
		// One-time setup for a newly inflated row: the widget lookups, the background and the
		// initial label colour; recycled rows skip all of it.
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = mLayoutFlater.inflate(R.layout.offline_child_item,
					null);
			viewHolder.downCity = (TextView) convertView
					.findViewById(R.id.child_item_down);
			viewHolder.downCity.setVisibility(View.VISIBLE);
			
			viewHolder.btndownCity = (ImageView) convertView
					.findViewById(R.id.btn_child_item_down);
			viewHolder.layourdowncity = convertView.findViewById(R.id.layout_child_item_down);
			viewHolder.imageV = (ImageView) convertView
					.findViewById(R.id.category_child_item_image);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.category_child_item);
			convertView
					.setBackgroundResource(R.drawable.listview_background_allwhite);
			convertView.setTag(viewHolder);
			viewHolder.downCity.setTextColor(mContext.getResources().getColor(R.color.v2_list_font_color2));
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();

		}
		// A recycled row may still show the previous city's label, so the text is cleared; 8 is
		// View.GONE.
		viewHolder.imageV.setVisibility(8);
		viewHolder.downCity.setText("");
		if (size == 0) {
			
			// Example: 524,288 bytes gives 0.5, formatted as "0.50"; Locale.CHINA fixes '.' as the
			// decimal separator.
			float tsize = thisCity.getSize() / 1024f/1024f;
			String s = String.format(Locale.CHINA, "%.2f", tsize);
			// The "全国概要图" entry is shown under the shorter name "概要图".
			viewHolder.textView.setText(setCityinfoColor(thisCity.getName().equals("全国概要图")?"概要图":thisCity.getName(), s));
			
		} else {
			viewHolder.textView.setText(setCityinfoColor(thisCity.getName().equals("全国概要图")?"概要图":thisCity.getName(), size+""));
		
		}
		
		
		// States 1, 2, 3 and 6 get their own layout; any other state shows an enabled download
		// button.
		switch(thisCity.getState()){
		case 1:
			// In state 1 a completion code above 1 hides the button and shows the grey "下载中"
			// label; otherwise the download button stays enabled.
			if (thisCity.getCompleteCode() > 1) {
				viewHolder.btndownCity.setVisibility(View.GONE);
				viewHolder.downCity.setText("下载中");
				viewHolder.downCity.setTextColor(Color.rgb(128, 128, 128));
				break;
			}else{
				viewHolder.btndownCity.setVisibility(View.VISIBLE);
				viewHolder.btndownCity
				.setBackgroundResource(R.drawable.offlinecity_downloading);
				viewHolder.btndownCity.setEnabled(true);
				viewHolder.layourdowncity.setEnabled(true);
			}
			break;
		case 2:
			viewHolder.btndownCity.setVisibility(View.GONE);
			viewHolder.downCity.setText("已暂停");
			viewHolder.downCity.setTextColor(Color.rgb(128, 128, 128));
			viewHolder.btndownCity.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.downCity.setText("等待中");
			viewHolder.downCity.setTextColor(Color.rgb(128, 128, 128));
			break;
		// Disabling the download area stops it from receiving clicks, so a row in state 6 cannot
		// start another download.
		case 6:
			viewHolder.btndownCity.setVisibility(View.VISIBLE);
			viewHolder.btndownCity.setEnabled(false);
			viewHolder.layourdowncity.setEnabled(false);
			viewHolder.btndownCity
					.setBackgroundResource(R.drawable.offlinecity_downloaded);
			viewHolder.downCity.setText("");
			// By operator precedence the " (已下载) " suffix is added only to other names, and the
			// "全国概要图" entry shows just "概要图". This line always uses the whole-MB size.
			viewHolder.textView.setText(setCityinfoColor(thisCity.getName().equals("全国概要图")?"概要图":thisCity.getName()+ " (已下载) ", size + ""));
			break;

		default:
			viewHolder.btndownCity.setVisibility(View.VISIBLE);
			viewHolder.btndownCity
					.setBackgroundResource(R.drawable.offlinecity_downloading);
			viewHolder.btndownCity.setEnabled(true);
			viewHolder.layourdowncity.setEnabled(true);
			break;
		}
		// A new listener is set on each call, so a recycled row's click always targets the city
		// captured in thisCity for this position.
		viewHolder.layourdowncity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					if (mDownCityListener != null) {
						mDownCityListener.onDownCity(thisCity.getName(),
								thisCity.getCode());
					}
				
				if (mDownActitonListenner != null) {
					mDownActitonListenner.onDownCity(thisCity.getName(),
							thisCity.getCode());
				}
			}
		});

		return convertView;
	}

	/**
	 * Example: "Paris" and "3" give "Paris  3MB" (10 chars); colour1 covers 0–5 (the name) and
	 * colour2 covers 5–10.
	 */
	private SpannableStringBuilder setCityinfoColor(String cityname, String info) {
		String sb = cityname + "  "+ info+"MB";
		SpannableStringBuilder style = new SpannableStringBuilder(sb);
		style.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(
						R.color.v2_list_font_color1)), 0, cityname.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(
						R.color.v2_list_font_color2)),
				cityname.length(), sb.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
	
	public void setDownCityListener(OffLineOperateListener listener) {
		mDownCityListener = listener;
	}

	public List<OfflineMapCity> getSearchCityArrayList() {
		return mSearchCityArrayList;
	}

	/**
	 * Passing null throws a NullPointerException from addAll. The adapter does not notify its
	 * observers here, so the caller must do that to redraw the list.
	 */
	public void setSearchCityArrayList(List<OfflineMapCity> searchCityArrayList) {
		this.mSearchCityArrayList.clear();
		this.mSearchCityArrayList.addAll(searchCityArrayList);
	}

	/**
	 * Widgets cached on each row view through setTag, so that recycled rows skip findViewById.
	 */
	public class ChildViewHolder {
		TextView downCity;
		ImageView btndownCity;
		ImageView imageV;
		TextView textView;
		View layourdowncity;
	}

	/**
	 * Second receiver of download-area clicks; it is called after the OffLineOperateListener.
	 */
	public interface onDownCityActionListenner {
		public void onDownCity(String name, String code);
	}
}
