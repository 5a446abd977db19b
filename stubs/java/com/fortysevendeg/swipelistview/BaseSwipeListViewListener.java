// Stand-in for the swipe list library's BaseSwipeListViewListener (com.fortysevendeg.swipelistview,
// not served): every callback of a SwipeListView, doing nothing until overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
    public void onStartOpen(int position, int action, boolean right) {
    }

    public void onPreOpen(int position, boolean toRight) {
    }

    public void onOpened(int position, boolean toRight) {
    }

    public void onClosed(int position, boolean fromRight) {
    }

    public void onClickFrontView(int position) {
    }

    public void onDismiss(int[] reverseSortedPositions) {
    }
}
