/*
 * A popup window whose content is inflated from a layout passed in by the caller. That layout must
 * contain a RecyclerView with id pop_grid_recy, which callers fill through getAllItemGrid. The
 * popup is 170dp wide, wraps its height, has a transparent background, and closes on an outside
 * touch or when a touch on its content ends.
 */
package com.bridevex.birdmap.routeplan.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bridevex.birdmap.R;

public class GridMenuPop extends PopupWindow {

	private Context context;
	private LayoutInflater layoutInflater;
	public View allView;
	private RecyclerView allItemGrid;
	private int resId;

	public GridMenuPop(Context context, int resId) {
		super(context);
		this.context = context;
		this.resId = resId;
		initAllPop();
	}

	/**
	 * 初始化全部布局
	 */
	public void initAllPop() {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		allView = layoutInflater.inflate(resId, null);
		allItemGrid = (RecyclerView) allView.findViewById(R.id.pop_grid_recy);
		// Returns true to consume every touch event on the content view, and dismisses on
		// ACTION_UP, so lifting a finger from a spot that reaches this view closes the popup.
		allView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});

		setContentView(allView);
		// 设置弹出窗体的宽
		this.setWidth(dip2px(context, 170));
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setTouchable(true);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
	}

	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
	 * nearest pixel; 170dp at density 2.75 gives 467.5 + 0.5 = 468.
	 */
	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public RecyclerView getAllItemGrid() {
		return allItemGrid;
	}
	
}
