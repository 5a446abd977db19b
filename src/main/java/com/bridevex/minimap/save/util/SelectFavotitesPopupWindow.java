/*
 * A full-screen popup menu for a favorites item. It inflates popup_item_favorites, routes the four
 * action buttons to one caller-supplied listener and makes cancel dismiss the window. It also
 * dismisses when a touch is released above the view with id popup. The title and the pin button's
 * text are set afterwards through the two setters.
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

/**
 * 收藏夹里面Item被被点击弹出的PopupWindow
 *
 */
public class SelectFavotitesPopupWindow extends PopupWindow {

    /**
     * Action buttons; after construction only btn_zhiding is touched again, through
     * setBtn_zhidingText.
     */
    private TextView btn_beizhu, btn_zhiding, btn_biaoqian, btn_kuaijie;
    private TextView title_favorite;
    private TextView btn_cancel;
    private View mMenuView;

    public SelectFavotitesPopupWindow(Activity context,
                                      View.OnClickListener itemsOnClick) {
        super();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the window's own MATCH_PARENT width and height set below
        // decide its size.
        mMenuView = inflater.inflate(R.layout.popup_item_favorites, null);
        title_favorite = (TextView) mMenuView.findViewById(R.id.title_favorite);
        btn_beizhu = (TextView) mMenuView.findViewById(R.id.btn_beizhu);
        btn_zhiding = (TextView) mMenuView.findViewById(R.id.btn_zhiding);
        btn_biaoqian = (TextView) mMenuView.findViewById(R.id.btn_biaoqian);
        btn_kuaijie = (TextView) mMenuView.findViewById(R.id.btn_kuaijie);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);

        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        btn_beizhu.setOnClickListener(itemsOnClick);
        // One listener serves all action buttons, so it has to tell them apart by the clicked
        // view's id.
        btn_zhiding.setOnClickListener(itemsOnClick);
        btn_biaoqian.setOnClickListener(itemsOnClick);
        btn_kuaijie.setOnClickListener(itemsOnClick);
        btn_kuaijie.setOnClickListener(itemsOnClick);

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

                // The popup view's top is measured within mMenuView, the same frame as
                // event.getY(): with a panel top of 900 px, a release at y 400 dismisses, while a
                // release at y 1000 inside the panel does not.
                int height = mMenuView.findViewById(R.id.popup).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for every event, ACTION_DOWN included, is what keeps the later
                // ACTION_UP coming to this listener; touches that reach mMenuView itself below the
                // panel top are consumed with no effect.
                return true;
            }
        });

    }

    /**
     * 设置置顶是为置顶还是取消置顶
     *
     * @param s 置顶或者取消置顶
     */
    public void setBtn_zhidingText(String s) {
        // Only the text changes; the button still sends its clicks to itemsOnClick, so the caller
        // decides pin or unpin from its own state.
        btn_zhiding.setText(s);
    }

    /**
     * 设置标题名称
     *
     * @param title 标题名称
     */
    public void setTitle_favorite(String title) {
        title_favorite.setText(title);
    }

}
