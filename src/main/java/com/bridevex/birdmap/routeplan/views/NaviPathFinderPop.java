/*
 * Full-screen popup showing the navi_path_finder_pop layout. Its next_pop_btn button forwards
 * clicks to the listener passed in. The content view takes focus, so any key event while the popup
 * is showing dismisses it and is consumed.
 */
package com.bridevex.birdmap.routeplan.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bridevex.birdmap.R;

public class NaviPathFinderPop extends PopupWindow {

	private Context context;
	private LayoutInflater layoutInflater;
	public View allView;
	private View.OnClickListener popOnclick;
	public Button button;
	/**
	 * context must be an Activity, because initAllPop casts it to one to read display metrics.
	 */
	public NaviPathFinderPop(Context context, View.OnClickListener popOnclick) {
		super(context);
		this.context = context;
		this.popOnclick = popOnclick;
		initAllPop();
	}

	/**
	 * 初始化全部布局
	 */
	public void initAllPop() {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		allView = layoutInflater.inflate(R.layout.navi_path_finder_pop, null);
		allView.setFocusable(true);  
		allView.setFocusableInTouchMode(true);  
		// Reacts to any key and action. The first event dismisses the popup, and events after it
		// is hidden return false and pass through.
		allView.setOnKeyListener(new View.OnKeyListener() {
			 @Override
			 public boolean onKey(View v, int keyCode, KeyEvent event) {
			  if (NaviPathFinderPop.this.isShowing()) {
				  dismiss();
			   return true;
			  }
			  return false;
			 }
			});
		button = (Button) allView.findViewById(R.id.next_pop_btn);
		button.setOnClickListener(popOnclick);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		setContentView(allView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setTouchable(true);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
	}

	/**
	 * Converts dp to pixels, rounding to nearest: 20dp at density 1.5 gives 30 + 0.5, truncated to
	 * 30.
	 */
	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
