/*
 * Builds a grid of a foreign category's child names, three to a row, from
 * PoiForeignCategories.categoryFroeignChildList, leaving out entry 0 of each list. Each row is a
 * horizontal LinearLayout of TextViews with a vertical separator after each cell, and a horizontal
 * separator follows every full row. mLayout, mImgVertical and mImgHorizontal are rebuilt before
 * each use and act as working state for the row and cell being added. Clicks on a child name reach
 * the ForeignCategoryItemClickListener with that TextView.
 */
package com.bridevex.minimap.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.PoiForeignCategories;

public class CategoryForeignItemsView extends LinearLayout implements View.OnClickListener{

	private LinearLayout mLayout;
	public ForeignCategoriesView.ForeignCategoryItemClickListener listener;
	
	/**
	 * The value of getLastRowSum meaning the child names fill whole rows of three with nothing
	 * left over.
	 */
	private final int CATEGORY_THREE_ITEM = 0;
	private final int COLUMNS = 3;
	
	/**
	 * Static, so the first instance creates them and every later instance and row reuses the same
	 * objects.
	 */
	private static LinearLayout.LayoutParams mLayoutParams;
	private static LinearLayout.LayoutParams mTextViewParam;
	private static LinearLayout.LayoutParams mHorizontalParam;
	
	private ImageView mImgVertical;
	private ImageView mImgHorizontal;
	
	public CategoryForeignItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParam();
		setImageParam();
		setParam();
	}

	public CategoryForeignItemsView(Context context) {
		super(context);
		setLayoutParam();
		setImageParam();
		setParam();
	}

	@Override
	public void onClick(View v) {
		// Only the TextViews built in getCategory register this handler, so the cast holds and the
		// view's tag is the category index.
		if(listener != null){
			listener.onItemClickListener((TextView) v);
		}
		
	}
	
	/**
	 * Entry 0 is not shown, so the count is length minus 1, and integer division gives the number
	 * of full rows of three.
	 */
	private int getRows(int category){
		return (PoiForeignCategories.categoryFroeignChildList[category].length - 1)/COLUMNS;
	}

	/**
	 * Names left over for a partial last row, from 0 to 2.
	 */
	private int getLastRowSum(int category){
		return (PoiForeignCategories.categoryFroeignChildList[category].length - 1)%COLUMNS;
	}
	
	private static void setImageParam(){
		if(mHorizontalParam == null){
			mHorizontalParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			mHorizontalParam.setMargins(5, 0, 5, 0 );
		}
	}
	
	private static void setLayoutParam(){
		if(mLayoutParams == null){
			mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			mLayoutParams.gravity = Gravity.CENTER;
			mLayoutParams.setMargins(0, 10, 0, 10);
		}
	}
	
	private void setParam(){
		if(mTextViewParam == null){
			mTextViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			mTextViewParam.gravity = Gravity.CENTER;
		}
	}
	
	private void setHorizontalImg(int tempa, int categoryRows){
			mImgHorizontal = new ImageView(getContext());
			mImgHorizontal.setBackgroundResource(R.drawable.category_split_h);

			// The separator under the row with index categoryRows - 1 is hidden, so no line is
			// drawn below the grid.
			if(tempa != categoryRows - 1)
				mImgHorizontal.setVisibility(View.VISIBLE);
			else
				mImgHorizontal.setVisibility(View.INVISIBLE);
	}
	
	private void setVerticalImg(int Column, int categoryRows){
		mImgVertical = new ImageView(getContext());
		mImgVertical.setImageResource(R.drawable.category_split_v);

		// The separator after the last cell of a row is hidden, leaving lines only between cells.
		if(Column != categoryRows)
			mImgVertical.setVisibility(View.VISIBLE);
		else
			mImgVertical.setVisibility(View.INVISIBLE);
	}
	
	private void setLayout(){
		mLayout = new LinearLayout(getContext());
		
		mLayout.setOrientation(HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER);
	}
	
	private TextView getCategory(int category, int tempa, int Column){
		TextView mCategory =  new TextView(getContext());

		mCategory.setTextSize(13);
		mCategory.setTextColor(getResources().getColor(R.color.darkgray_color));
		mCategory.setPadding(0, 15, 0, 15);
		// Column starts at 1, so row tempa and column c read entry tempa*3 + c and never entry 0.
		// With 8 entries, row 2 column 1 reads index 7.
		mCategory.setText(PoiForeignCategories.categoryFroeignChildList[category][tempa*COLUMNS + Column]);
		mCategory.setTag(category);
		mCategory.setGravity(Gravity.CENTER);
		mCategory.setOnClickListener(this);
		
		return mCategory;

	}
	
	private void addLayoutItemView(){
		addView(mLayout, mLayoutParams);
		addView(mImgHorizontal, mHorizontalParam);
	}
	
	private void addCategoryTextView(int category, int tempa, int Column) {
		mLayout.addView(getCategory(category, tempa, Column), mTextViewParam);
		mLayout.addView(mImgVertical);
	}
	/**
	 * Adds the partial last row with only as many cells as getLastRowSum gives, and no horizontal
	 * separator below it.
	 */
	private void addSpecialConditionLayoutView(int category, int tempa) {
		for (int Column = 1; Column <= getLastRowSum(category); Column++) {
			setVerticalImg(Column, getLastRowSum(category));
			addCategoryTextView(category, tempa, Column);
		}
		addView(mLayout, mLayoutParams);
	}
	
	private void addNomalLayoutView(int category, int tempa) {
		for (int Column = 1; Column <= COLUMNS; Column++) {
			setVerticalImg(Column, COLUMNS);
			addCategoryTextView(category, tempa, Column);
		}
		addLayoutItemView();
	}
	/**
	 * With 8 entries there are 7 names, so getRows is 2 and getLastRowSum is 1. That makes 3 rows:
	 * rows 0 and 1 show entries 1 to 6, and row 2 shows entry 7.
	 */
	public void addItemView(int category) {
		
		int categoryRows;
		if (getLastRowSum(category) != CATEGORY_THREE_ITEM)
			categoryRows = getRows(category) + 1;
		else
			categoryRows = getRows(category);
		
		for (int tempa = 0; tempa < categoryRows; tempa++) {
			setLayout();
			setHorizontalImg(tempa, categoryRows);
			// Reached only when a partial row exists. Otherwise categoryRows equals getRows, so
			// tempa stays below it and every row is full.
			if (tempa == getRows(category)) {
				addSpecialConditionLayoutView(category, tempa);
				break;
			}else {
				addNomalLayoutView(category, tempa);
			}
		}
	}
	
	public void setItemClickListener(ForeignCategoriesView.ForeignCategoryItemClickListener listener) {
		this.listener = listener;
	}
}
