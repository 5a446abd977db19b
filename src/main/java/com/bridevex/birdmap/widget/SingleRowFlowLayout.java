/*
 * Lays out text tags in a single row and keeps the last child, a "..." label added by
 * setTextContent, in reserve. Items go left to right while their width plus margins stays strictly
 * below the row width minus the "..." width. When an item fails that test, the "..." is placed
 * after the fitting items unless the failing one is the last text item, and later items are not
 * laid out. onMeasure applies the same test to size the row.
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 列表页文本列表控件，适合少量子view，一行限制高度。
 */

public class SingleRowFlowLayout extends ViewGroup {

    public SingleRowFlowLayout(Context context) {
        super(context);
    }

    public SingleRowFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleRowFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams so the casts in onMeasure and onLayout also hold for children
        // declared in XML.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int height = 0;
        int width = 0;

        int childCount = getChildCount();
        // With no children the size already set by super.onMeasure stands.
        if (childCount == 0)
            return;
        View LastChild = getChildAt(getChildCount() - 1);
        // Measured first because its width is reserved in every fit test below.
        measureChild(LastChild, widthMeasureSpec, heightMeasureSpec);
        for (int index = 0; index < childCount - 1; index++) {
            View child = getChildAt(index);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth() + layoutParams.rightMargin + layoutParams.leftMargin;
            int cHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            // Stops at the first item that does not fit; e.g. with a 200 px row, a 20 px "..." and
            // 60 px items, totals 60 and 120 pass and the third fails because 180 is not below
            // 180.
            if (width + cWidth < widthSize - LastChild.getMeasuredWidth()) {
                width += cWidth;
                height = Math.max(height, cHeight);
            } else {
                break;
            }
        }

        // Reserve the last child's width as onLayout does, plus 1 because its test is strict.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize : width + LastChild.getMeasuredWidth() + 1,
                (heightMode == MeasureSpec.EXACTLY) ? heightSize : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int childCount = getChildCount();
        if (childCount == 0)
            return;
        List<View> childViews = new ArrayList<>();
        int widthCount = 0;

        // Only text items are tested; if all of them fit, the loop ends without adding the "...".
        for (int index = 0; index < childCount - 1; index++) {
            View childView = getChildAt(index);
            MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
            int cWidth = childView.getMeasuredWidth();
            int cHeight = childView.getMeasuredHeight();
            if (widthCount + cWidth + layoutParams.leftMargin + layoutParams.rightMargin < width - getChildAt(getChildCount() - 1).getMeasuredWidth()) {
                childViews.add(childView);
                widthCount += cWidth + layoutParams.leftMargin + layoutParams.rightMargin;
            } else {
                // The "..." is skipped when the failing item is the last text item; in the example
                // above three 60 px items show two tags and no "...".
                if(index != childCount - 2)
                    childViews.add(getChildAt(getChildCount() - 1));
                break;
            }
        }

        int left = 0;
        for (int j = 0; j < childViews.size(); j++) {
            View childView = childViews.get(j);
            // GONE items get no position here, yet their width was still counted in the fit test.
            if (childView.getVisibility() != View.GONE) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
                int childLeft = left + layoutParams.leftMargin;
                // The first item sits at x 0, ignoring its left margin; each later one starts
                // after the previous width plus right margin and its own left margin.
                if (j == 0) {
                    childLeft = 0;
                }
                // Items are top-aligned at their top margin, with no vertical centring.
                int top = layoutParams.topMargin;
                childView.layout(childLeft, top, childLeft + childView.getMeasuredWidth(),
                        top + childView.getMeasuredHeight());

                if (j == 0) {
                    left = childView.getMeasuredWidth() + layoutParams.rightMargin;
                } else {
                    left = left + childView.getMeasuredWidth() + layoutParams.rightMargin + layoutParams.leftMargin;
                }

            }
        }

    }

    /**
     * Rebuilds all children: one tag per distinct string in first-seen order, followed by the
     * "..." child that must stay last.
     */
    public void setTextContent(String[] bus) {
        if (getChildCount() > 0)
            removeAllViews();
        String[] busfinal = array_unique(bus);
        for (int j = 0; j < busfinal.length; j++) {
            addTextView(busfinal[j]);
        }
        addLastChild();
        invalidate();
    }

    /**
     * 添加最后一个固定子view
     */
    private void addLastChild() {
        addTextView("...");
    }


    /**
     * 增加子view
     */
    private void addTextView(String Content) {
        // Each tag has the busname background, 10 sp white centred text and a 3 px left margin.
        TextView textView = new TextView(getContext());
        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.busname));
        textView.setText(Content);
        textView.setTextSize(10f);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(android.R.color.white));
        ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        MarginLayoutParams params = new MarginLayoutParams(layoutParams);
        params.setMargins(3, 0, 0, 0);
        textView.setLayoutParams(params);
        addView(textView);
    }

    /**
     * 去除相同数据
     */
    private String[] array_unique(String[] arr) {
        // Keeps the first occurrence of each string, compared with equals; e.g. {"1","2","1"}
        // gives {"1","2"}.
        List<String> list = new LinkedList<>();
        for (int i = 0; i < arr.length; i++) {
            if (!list.contains(arr[i]))
                list.add(arr[i]);
        }
        return list.toArray(new String[list.size()]);
    }

}
