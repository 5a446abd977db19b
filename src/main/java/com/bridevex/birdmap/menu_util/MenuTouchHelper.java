/*
 * ItemTouchHelper that keeps its callback as a TouchCallback, so drag and swipe can be switched on
 * and off later through setEnableDrag and setEnableSwipe.
 */
package com.bridevex.birdmap.menu_util;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Description: 通过TouchHelper来实现RecyclerView的拖动以及侧滑删除
 */
public class MenuTouchHelper extends ItemTouchHelper {
    private TouchCallback callback;

    public MenuTouchHelper(Callback callback) {
        super(callback);
        // Only a TouchCallback is kept; both setters below forward to this field.
        if (callback instanceof TouchCallback) {
            this.callback = (TouchCallback) callback;
        }
    }

    /**
     * 执行拖动
     *
     * @param enable
     */
    public void setEnableDrag(boolean enable) {
        callback.setEnableDrag(enable);
    }

    /**
     * 执行侧滑删除
     *
     * @param enable
     */
    public void setEnableSwipe(boolean enable) {
        callback.setEnableSwipe(enable);
    }
}
