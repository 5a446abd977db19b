/*
 * A full-screen popup menu for a home or company entry, titled at construction. Its three action
 * buttons report to one caller-supplied listener, and cancel dismisses the window. A touch
 * released above the view with id popup also closes it, over a translucent dark background.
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

public class SelectHomeAndCompanyPopupWindow extends PopupWindow {

    /**
     * Three action buttons whose clicks all go to the caller's itemsOnClick; none are read again
     * after the constructor.
     */
    private TextView btn_xiugai, btn_delete_home, btn_kuaijie_compny;
    private TextView title_favorite;
    private TextView btn_cancel;
    private View mMenuView;

    public SelectHomeAndCompanyPopupWindow(Activity context,
                                           View.OnClickListener itemsOnClick, String title) {
        super();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_item_home_company, null);
        title_favorite = (TextView) mMenuView.findViewById(R.id.title_favorite);
        // The title is fixed here; unlike SelectFavotitesPopupWindow there is no setter to change
        // it later.
        title_favorite.setText(title);
        btn_xiugai = (TextView) mMenuView.findViewById(R.id.btn_xiugai);
        btn_delete_home = (TextView) mMenuView.findViewById(R.id.btn_delete_home);
        btn_kuaijie_compny = (TextView) mMenuView.findViewById(R.id.btn_kuaijie_compny);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        btn_xiugai.setOnClickListener(itemsOnClick);
        // The caller's listener distinguishes the three actions by view id.
        btn_delete_home.setOnClickListener(itemsOnClick);
        btn_kuaijie_compny.setOnClickListener(itemsOnClick);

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

                // Compares the release point with the top of the popup view, both measured inside
                // mMenuView: with a top of 800, a release at 300 dismisses.
                int height = mMenuView.findViewById(R.id.popup).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consuming ACTION_DOWN too is needed for ACTION_UP to arrive here.
                return true;
            }
        });

    }

}
