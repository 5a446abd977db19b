/*
 * Builds a horizontal strip of equal-width tabs, one per page of the attached ViewPager, and keeps
 * a drawn indicator and the tab text styles in step with that pager. setViewPager creates the tabs
 * and registers an internal listener. Scroll callbacks slide the indicator between tabs by the
 * scroll offset, while page selection restyles the texts and scrolls the selected tab to the
 * centre; every callback is then passed on to the caller's listener. The TabStrip child holds the
 * shared state (selected index, offset, colours) that its onDraw reads.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab bar over a ViewPager: one tab a page (from a custom tab layout, titled with the page title),
 * a coloured indicator under the selected tab that follows the pager's scrolling, optional dividers
 * between tabs and a bottom line. Tapping a tab shows its page; the page listener hears the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only child of this scroll view: every tab is added to it, and it draws the bottom line,
     * the dividers and the indicator.
     */
    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private final InternalViewPagerListener mInternalListener = new InternalViewPagerListener();
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mSelectedTextColor = Color.BLACK;
    private int mNormalTextColor = Color.GRAY;
    private boolean mTextBold;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the visible width, so the weighted tabs share the whole
        // bar when they would not fill it on their own.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.indicatorColor = colors[0];
        mTabStrip.invalidate();
    }

    public void setDividerColors(int... colors) {
        mTabStrip.dividerColor = colors[0];
        mTabStrip.invalidate();
    }

    public void setDividerEnable(boolean enable) {
        mTabStrip.dividerEnable = enable;
        mTabStrip.invalidate();
    }

    public void setIndicatorRoundRect(boolean roundRect) {
        mTabStrip.roundRect = roundRect;
        mTabStrip.invalidate();
    }

    public void setCustomBottomColors(int color) {
        mTabStrip.bottomColor = color;
        mTabStrip.invalidate();
    }

    public void setCustomTextViewColor(int selectedColor, int normalColor) {
        mSelectedTextColor = selectedColor;
        mNormalTextColor = normalColor;
        updateTabTexts();
    }

    public void setTextBold(boolean bold) {
        mTextBold = bold;
        updateTabTexts();
    }

    /**
     * Must be called before setViewPager, because that is where tabs are inflated; the layout must
     * contain a TextView with textViewId, since the page title is set on it.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * The image view of the custom tab is kept as the layout has it.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int imageViewId) {
        setCustomTabView(layoutResId, textViewId);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs and the old pager's listener are removed first, so a second call leaves no
        // stale tabs or doubled callbacks; a null pager leaves an empty strip.
        mTabStrip.removeAllViews();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mInternalListener);
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(mInternalListener);
        // The pager must already have its adapter, because the tab count and titles are read from
        // it only here.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView title;
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                title = (TextView) tabView.findViewById(mTabViewTextViewId);
            } else {
                title = new TextView(getContext());
                tabView = title;
            }
            title.setText(adapter.getPageTitle(i));
            final int position = i;
            // Each listener captures its own position, so a tap selects that page, and the
            // resulting onPageSelected updates the strip.
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the strip's width.
            mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts from the pager's current page; updateTabTexts then styles that tab as selected.
        mTabStrip.selected = viewPager.getCurrentItem();
        updateTabTexts();
    }

    private void updateTabTexts() {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tab = mTabStrip.getChildAt(i);
            // In a custom tab the title is looked up by id; otherwise the tab is the TextView
            // itself.
            View title = mTabViewLayoutId != 0 ? tab.findViewById(mTabViewTextViewId) : tab;
            if (title instanceof TextView) {
                ((TextView) title).setTextColor(i == mTabStrip.selected ? mSelectedTextColor : mNormalTextColor);
                ((TextView) title).setTypeface(null, mTextBold && i == mTabStrip.selected ? Typeface.BOLD : Typeface.NORMAL);
            }
            // Also marks the whole tab as selected, so state-list backgrounds in a custom layout
            // follow the selection.
            tab.setSelected(i == mTabStrip.selected);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the current scroll, and positionOffset is the
            // fraction toward the next one; only the indicator moves here, while the text styles
            // wait for onPageSelected.
            mTabStrip.selected = position;
            mTabStrip.offset = positionOffset;
            mTabStrip.invalidate();
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mTabStrip.selected = position;
            mTabStrip.offset = 0;
            mTabStrip.invalidate();
            updateTabTexts();
            View tab = mTabStrip.getChildAt(position);
            if (tab != null) {
                // Centres the tab: a tab at left 400 and 100 wide in a 300 px bar gives 400 - (300
                // - 100) / 2 = 300.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    private static class TabStrip extends LinearLayout {
        int selected;
        float offset;
        int indicatorColor = Color.BLUE;
        int dividerColor = Color.LTGRAY;
        int bottomColor = Color.TRANSPARENT;
        boolean dividerEnable;
        boolean roundRect;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this lets the strip draw its lines.
            setWillNotDraw(false);
            density = context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            paint.setColor(bottomColor);
            // A bottom line one dp high across the whole strip, invisible with the default
            // transparent colour.
            canvas.drawRect(0, height - density, getWidth(), height, paint);
            if (dividerEnable) {
                paint.setColor(dividerColor);
                // One divider one dp wide on the right edge of each tab except the last, covering
                // the middle half of the height.
                for (int i = 0; i < getChildCount() - 1; i++) {
                    View child = getChildAt(i);
                    canvas.drawRect(child.getRight() - density / 2, height / 4f, child.getRight() + density / 2, height * 3 / 4f, paint);
                }
            }
            View tab = getChildAt(selected);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(selected + 1);
            // Slides toward the next tab by the scroll fraction. Example: tab 1 spans 100 to 200,
            // tab 2 spans 200 to 300, and an offset of 0.25 gives an indicator from 125 to 225. At
            // the last tab there is no next one, so the indicator stays put.
            if (offset > 0 && next != null) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            paint.setColor(indicatorColor);
            if (roundRect) {
                // A pill the full height of the strip, rounded by half the height.
                canvas.drawRoundRect(new RectF(left, 0, right, height), height / 2f, height / 2f, paint);
            } else {
                // Otherwise a bar three dp high along the bottom.
                canvas.drawRect(left, height - 3 * density, right, height, paint);
            }
        }
    }
}
