/*
 * Binds PoiOrderItem entries to rows that show an image, a title and two subtitles, plus a listen
 * button that reports the item's id to an OnListenGuige callback. The rows themselves are
 * disabled, so the button is a row's only active part.
 */
package com.bridevex.birdmap.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import java.util.List;

public class PoiOrderItemAdapter extends ArrayAdapter<PoiOrderItem> {
	private int mResourceId;
	private OnListenGuige mOnListenGuige;

	public PoiOrderItemAdapter(Context context, int textViewResourceId,
			List<PoiOrderItem> objects, OnListenGuige onlistener) {
		super(context, textViewResourceId, objects);
		mResourceId = textViewResourceId;
		mOnListenGuige = onlistener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and stores its holder as the view's tag.
		ViewHolder holder = new ViewHolder();
		final PoiOrderItem item = getItem(position);
		View subView = LayoutInflater.from(getContext())
				.inflate(mResourceId, null);
		holder.itemTitle = (TextView) subView
				.findViewById(R.id.poi_order_item_title);
		holder.itemImage = (ImageView) subView
				.findViewById(R.id.poi_order_item_image);
		holder.itemSubTitle = (TextView) subView
				.findViewById(R.id.poi_order_item_subTitle);
		holder.itemSubTitle2 = (TextView) subView
				.findViewById(R.id.poi_order_item_subTitle2);
		holder.mListenBtn = (ImageButton) subView
				.findViewById(R.id.order_sights_listen);

		subView.setTag(holder);

		holder.itemImage.setImageResource(item.getImageId());
		holder.itemTitle.setText(item.getTitle());
		holder.itemSubTitle.setText(item.getSubTitle());
		holder.itemSubTitle2.setText(item.getSubTitle2());
		holder.onClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onlistener must be non-null, because clicks call it directly.
				mOnListenGuige.onListenerGuide(item.getId());
			}
		});

		return subView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position marks all rows as not enabled, so row clicks do not
		// fire; the result of the super call is not used.
		super.isEnabled(position);
		return false;
	}

	static class ViewHolder {
		ImageView itemImage;
		TextView itemTitle;
		TextView itemSubTitle;
		TextView itemSubTitle2;
		ImageButton mListenBtn;

		/**
		 * Attaches the listener only to the listen button.
		 */
		public void onClickListener(android.view.View.OnClickListener listener) {
			mListenBtn.setOnClickListener(listener);

		}
	}

	public interface OnListenGuige {
		public void onListenerGuide(String id);
	}
}
