/*
 * A full-screen popup offering two actions, from the popup layout, whose clicks go to a
 * caller-supplied listener. Cancel dismisses the window, and so does a touch released above the
 * view with id popup.
 */
package com.bridevex.minimap.save.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class SelectPickPopupWindow extends PopupWindow {

	private TextView btn_manager_delete, btn_sync; 
	private TextView btn_cancel;
	private View mMenuView;

	public SelectPickPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup, null);
		// Only these two actions reach the caller's listener; cancel is wired below to dismiss
		// locally.
		btn_manager_delete = (TextView) mMenuView.findViewById(R.id.btn_manager_delete);
		btn_sync = (TextView) mMenuView.findViewById(R.id.btn_sync);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//销毁弹出框
				dismiss();
			} 
		});
		//设置按钮监听
		btn_manager_delete.setOnClickListener(itemsOnClick);
		btn_sync.setOnClickListener(itemsOnClick);  

		//设置弹出窗体的View
		this.setContentView(mMenuView);
        //设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
		this.setFocusable(true); 
        //设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopWindowAnimation);
        //实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				 
				// Dismisses only when a touch ends above the popup view's top, for example y 200
				// against a top of 700.
				int height = mMenuView.findViewById(R.id.popup).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true on ACTION_DOWN is required to receive the ACTION_UP.
				return true;
			}
		});

	}

 
}
