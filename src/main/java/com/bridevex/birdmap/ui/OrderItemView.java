/*
 * Inflates a menu row with an icon, a title and an order-status label. The icon and title come
 * from the OrderTitle XML attributes. Later, updateOrderState fills the status label, choosing its
 * color and text from whether an order exists and from the upload status.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class OrderItemView extends LinearLayout {

	/**
	 * Kept as a field because updateOrderState changes it after inflation; the icon and title are
	 * set only once, in init.
	 */
	TextView orderState;

	public OrderItemView(Context context) {
		super(context);
		init(context, null);
	}

	public OrderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.orderitem_layout, this);
		ImageView orderAva = (ImageView) contentView.findViewById(R.id.order_ava);
		
		TextView orderTitle = (TextView) contentView.findViewById(R.id.order_txt_title);
		orderState = (TextView) contentView.findViewById(R.id.order_state);
		
		if(attrs!=null){
			TypedArray t = context.obtainStyledAttributes(attrs,R.styleable.OrderTitle);
			// 1: 标题文字, 0: 图标
			String title = t.getString(1);
			Drawable img = t.getDrawable(0);
			// The string and drawable are read out before recycling, so the TypedArray is not
			// needed afterwards.
			t.recycle();
			// A missing attribute leaves the layout's own title or icon in place; without attrs,
			// as in the one-argument constructor, both stay as inflated.
			if(title!=null){
				orderTitle.setText(title);
			}
			if(img!=null){
				orderAva.setImageDrawable(img);
			}
		}
	}
	/**
	 * 更新菜单界面订单状态
	 * @param isUpdateOrderView 是否已下单
	 * @param uploadStatus 订单上传状态
	 */
	public void updateOrderState(boolean isUpdateOrderView, int uploadStatus){
		orderState.setVisibility(View.VISIBLE);
		if(isUpdateOrderView){//已下单情况
			orderState.setTextColor(this.getContext().getResources().getColor(
					R.color.navi_start));
			// Upload statuses 412 and 414 both show the free_order text; every other value,
			// including 0, shows had_ordered.
			switch(uploadStatus){
					case 412: 
						orderState.setText(R.string.free_order); 
						break; 
					case 414: 
						orderState.setText(R.string.free_order); 
						break; 
					default:
						orderState.setText(R.string.had_ordered); 
						break;
					}
		}else{
			orderState.setTextColor(this.getContext().getResources().getColor(
					R.color.navi_desc));
			orderState.setText(R.string.donot_ordered);
		}
	}
}
