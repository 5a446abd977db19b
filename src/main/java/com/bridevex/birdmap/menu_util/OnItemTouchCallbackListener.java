package com.bridevex.birdmap.menu_util;

import android.support.v7.widget.RecyclerView;

/**
 * Description: 列表拖动、侧滑、选中及清除状态的回调
 */

public interface OnItemTouchCallbackListener {
    /*** When an item is selected*/
    boolean onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

    /**
     * When an item is moved
     *
     * @param fromPosition
     * @param toPosition
     */
    boolean onMove(int fromPosition, int toPosition);

    /**
     * when the side slides
     *
     * @param position
     */
    void onSwiped(int position);

    /**
     * when the item is cleared
     *
     * @param recyclerView
     * @param viewHolder
     */
    boolean clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
