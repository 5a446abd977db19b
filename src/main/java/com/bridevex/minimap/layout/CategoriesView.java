/*
 * Stacks one row per category. Each addCategoryView call inflates a category item and fills its
 * left block with the icon, background and name for that position. The embedded CategoryItemsView
 * then lays out the position's child names. Clicks on a left block and on any child name go to the
 * one CategoryItemClickListener, which gets a TextView in both cases. The listener must be set
 * before categories are added, because each child grid copies the reference when it is built.
 */
package com.bridevex.minimap.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.PoiCategories;

public class CategoriesView extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Indexed by category position. addCategoryView reads the same index here, in
	 * categoryBackgroundColor and in PoiCategories.categoryLeftList, so these stay in one order,
	 * and with 13 entries Position must be 0 to 12.
	 */
	private int[] categoryDrable = { R.drawable.imag_around_facility, R.drawable.imag_around_traffic,
			 R.drawable.around_fook_icon,
			R.drawable.around_relax_icon, R.drawable.around_bink_icon,R.drawable.around_hotel_icon, R.drawable.around_shop_icon,
			R.drawable.around_travel_icon, R.drawable.around_medical_icon, R.drawable.around_education_icon, R.drawable.around_yidong_icon,
			R.drawable.around_goverment_icon, R.drawable.around_life_icon};
	
	private int[] categoryColor = {R.color.food, R.color.entertainment, R.color.bank, R.color.hotel, R.color.shopping,
		R.color.tour, R.color.medical_care,  R.color.education_for_employment,  R.color.payment_hall,  R.color.government_office,  
			R.color.micro_living};
	
	private int[] categoryBackgroundColor = {R.drawable.facility_background_selector, R.drawable.traffic_background_selector, R.drawable.food_background_selector,
			R.drawable.relax_background_selector, R.drawable.bank_background_selector,R.drawable.hotel_background_selector, R.drawable.shop_background_selector,
			R.drawable.travel_background_selector, R.drawable.medical_background_selector, R.drawable.eduction_background_selector, R.drawable.yidong_background_selector,
			 R.drawable.government_back_selector,R.drawable.life_background_selector};
	/**
	 * Holds only the left block of the most recently added category, because each addCategoryView
	 * call overwrites it.
	 */
	private View mCategoryLeftLayout;
	public CategoriesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CategoriesView(Context context) {
		super(context);
	}

	public CategoryItemClickListener listener;
	@Override
	public void onClick(View v) {
		// The left block's tag is the left TextView set in addCategoryView, so the listener
		// receives that TextView, whose own tag is the Integer position.
		if(listener != null){
			listener.onItemClickListener((TextView)v.getTag());
		}
	}
	
	public interface CategoryItemClickListener{
		void onItemClickListener(TextView view);
	}
	
	/**
	 * The current listener is handed to the child grid here, so a listener set afterwards reaches
	 * left-block clicks but not this row's child names.
	 */
	public void addCategoryView(int Position){
		 // Inflated without a parent, so the item's root layout attributes are not applied, and
		 // the params built below give its width and centring instead.
		 FrameLayout layout =(FrameLayout) LayoutInflater.from(getContext())
		 						.inflate(R.layout.category_item, null);
		 
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		 params.gravity = Gravity.CENTER;
		 
		 mCategoryLeftLayout =  layout.findViewById(R.id.category_left_layout);
		 ImageView leftImg = (ImageView)layout.findViewById(R.id.category_left_img);
		 TextView leftTextView = (TextView)layout.findViewById(R.id.category_left_tx);
		 CategoryItemsView categoryItemsView = (CategoryItemsView)layout.findViewById(R.id.category_item_linearlayout);
		 
		 leftImg.setImageResource(categoryDrable[Position]);
		 leftTextView.setText(PoiCategories.categoryLeftList[Position]);
		 // Stores the position as an Integer so a click handler can tell which category was
		 // chosen.
		 leftTextView.setTag(Position);
		 
		 categoryItemsView.setItemClickListener(listener);
		 // Builds this position's grid of child names from PoiCategories.categoryChildList.
		 categoryItemsView.addItemView(Position);
		 mCategoryLeftLayout.setBackgroundResource(categoryBackgroundColor[Position]);
		 mCategoryLeftLayout.setTag(leftTextView);
		 mCategoryLeftLayout.setOnClickListener(this);
		 
		 addView(layout,params);
		 
	}
	
	public void setItemClickListener(CategoryItemClickListener listener) {
		this.listener = listener;
	}
}
