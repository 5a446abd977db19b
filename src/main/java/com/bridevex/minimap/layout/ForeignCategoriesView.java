/*
 * Stacks one row per foreign category. addCategoryView inflates a foreign category item and sets
 * the left block's icon, name and background for the given position. The embedded
 * CategoryForeignItemsView then builds that position's grid of child names. Left-block clicks and
 * child clicks both send a TextView to the same ForeignCategoryItemClickListener. The listener has
 * to be set before rows are added, since each child grid keeps its own copy of the reference.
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
import com.bridevex.minimap.data.PoiForeignCategories;

public class ForeignCategoriesView extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Has 6 entries and is indexed by the position passed to addCategoryView, so Position must be
	 * 0 to 5 here, in categoryBackgroundColor and in PoiForeignCategories.categoryFroeignLeftList
	 * alike.
	 */
	private int[] categoryDrable = {    R.drawable.around_fook_icon,R.drawable.around_hotel_icon, R.drawable.imag_around_facility,
	 R.drawable.around_travel_icon, R.drawable.imag_around_traffic, R.drawable.around_life_icon};
	
	private int[] categoryColor = {R.color.food, R.color.entertainment, R.color.bank, R.color.hotel, R.color.shopping,
			R.color.tour, R.color.medical_care,  R.color.education_for_employment,  R.color.payment_hall,  R.color.government_office,  
		
				R.color.micro_living};
	
	private int[] categoryBackgroundColor = {R.drawable.facility_background_selector, R.drawable.traffic_background_selector, R.drawable.food_background_selector,
			R.drawable.relax_background_selector, R.drawable.bank_background_selector,R.drawable.hotel_background_selector, R.drawable.shop_background_selector,
					R.drawable.travel_background_selector, R.drawable.medical_background_selector, R.drawable.eduction_background_selector, R.drawable.yidong_background_selector,
			R.drawable.government_back_selector, R.drawable.life_background_selector};
	/**
	 * Overwritten on every addCategoryView call, so it refers only to the last row's left block.
	 */
	private View mCategoryLeftLayout;
	public ForeignCategoriesView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForeignCategoriesView (Context context) {
		super(context);
	}

	ForeignCategoryItemClickListener listener;
	@Override
	public void onClick(View v) {
		// A left block's tag is its left TextView, whose own tag is the Integer position, so the
		// listener can read which category was tapped.
		if(listener != null){
			listener.onItemClickListener((TextView)v.getTag());
		}
	}
	
	public interface ForeignCategoryItemClickListener{
		void onItemClickListener(TextView view);
	}
	
	/**
	 * The current listener is copied into the child grid here. Setting a listener later changes
	 * only left-block clicks for rows already added.
	 */
	public void addCategoryView(int Position){
		 // With no parent given, the item's root layout attributes are dropped, so the params
		 // below decide its width and centring.
		 FrameLayout layout =(FrameLayout) LayoutInflater.from(getContext())
		 						.inflate(R.layout.foreign_category_item, null);
		 
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		 params.gravity = Gravity.CENTER;
		 
		 mCategoryLeftLayout =  layout.findViewById(R.id.category_left_layout);
		 ImageView leftImg = (ImageView)layout.findViewById(R.id.category_left_img);
		 TextView leftTextView = (TextView)layout.findViewById(R.id.category_left_tx);
		 CategoryForeignItemsView categoryForeignItemsView = (CategoryForeignItemsView)layout.findViewById(R.id.category_item_linearlayout);
		 
		 leftImg.setImageResource(categoryDrable[Position]);
		 leftTextView.setText(PoiForeignCategories.categoryFroeignLeftList[Position]);
		 leftTextView.setTag(Position);
		 
		 categoryForeignItemsView.setItemClickListener(listener);
		 // Fills the grid for this position from PoiForeignCategories.categoryFroeignChildList.
		 categoryForeignItemsView.addItemView(Position);
		 mCategoryLeftLayout.setBackgroundResource(categoryBackgroundColor[Position]);
		 
		 mCategoryLeftLayout.setTag(leftTextView);
		 mCategoryLeftLayout.setOnClickListener(this);
		 
		 addView(layout,params);
		 
	}
	
	public void setItemClickListener(ForeignCategoryItemClickListener listener) {
		this.listener = listener;
	}
}
