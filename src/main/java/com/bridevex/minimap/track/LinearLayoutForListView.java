/*
 * Renders every item of an Adapter as a child of a vertical LinearLayout and reports taps through
 * its own item-click callback. setAdapter rebuilds all children at once. A DataSetObserver lets
 * later adapter changes rebind the existing children in place; it is created when the view is
 * attached and dropped when it is detached. The children from the last bind are kept by position
 * in a SparseArray, so the observer can hand each one back to the adapter as its convertView.
 */
package com.bridevex.minimap.track;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {
    private Adapter mAdapter;
    private AdapterDataSetObserver mDataSetObserver;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Children from the last bind, keyed by adapter position. onChanged reads them back as
     * convertViews.
     */
    private SparseArray<View> mViewHolders;

    public OnItemClickListener getOnItemClickListener() {
        return this.mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the observer from the old adapter to the new one, then rebuilds all children. Before
     * the first attach the observer is still null, so nothing is registered here;
     * onAttachedToWindow registers it later. Passing null leaves the old children in place,
     * because bindLinearLayout does nothing without an adapter.
     */
    public void setAdapter(Adapter adapter) {
        if (this.mAdapter != null && this.mDataSetObserver != null) {
            this.mAdapter.unregisterDataSetObserver(this.mDataSetObserver);
        }
        this.mAdapter = adapter;
        if (this.mAdapter != null && this.mDataSetObserver != null) {
            this.mAdapter.registerDataSetObserver(this.mDataSetObserver);
        }
        bindLinearLayout();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is null on first attach and after each detach, so a new one is made and
        // registered only then.
        if (this.mDataSetObserver == null) {
            this.mDataSetObserver = new AdapterDataSetObserver();
            if (this.mAdapter != null) {
                this.mAdapter.registerDataSetObserver(this.mDataSetObserver);
            }
        }
    }

    protected void onDetachedFromWindow() {
        if (this.mDataSetObserver != null) {
            if (this.mAdapter != null) {
                this.mAdapter.unregisterDataSetObserver(this.mDataSetObserver);
            }
            // Nulling the field lets the next attach create and register a fresh observer.
            this.mDataSetObserver = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Drops all current children and asks the adapter for each position with a null convertView,
     * so the adapter must build every view anew.
     */
    private void bindLinearLayout() {
        if (this.mAdapter != null) {
            setOrientation(VERTICAL);
            int dataCount = this.mAdapter.getCount();
            removeAllViews();
            this.mViewHolders = new SparseArray(dataCount);
            for (int i = 0; i < dataCount; i++) {
                View view = this.mAdapter.getView(i, null, null);
                final Object obj = this.mAdapter.getItem(i);
                final int tmp = i;
                this.mViewHolders.put(i, view);
                // The listener captures the item and index as they are at bind time. onChanged
                // does not replace it, so a click keeps reporting these values until the next
                // bind.
                view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (LinearLayoutForListView.this.mOnItemClickListener != null) {
                            LinearLayoutForListView.this.mOnItemClickListener.onItemClicked(v, obj, tmp);
                        }
                    }
                });
                addView(view);
            }
        }
    }

    class AdapterDataSetObserver extends DataSetObserver {
        private AdapterDataSetObserver() {
        }

        public void onChanged() {
            if (LinearLayoutForListView.this.mAdapter != null) {
                int dataCount = LinearLayoutForListView.this.mAdapter.getCount();
                for (int i = 0; i < dataCount; i++) {
                    // Hands each cached child back as convertView so the adapter can update it in
                    // place; the returned view is not added. The child count stays as set by the
                    // last bind, so a changed item count needs setAdapter to rebuild.
                    LinearLayoutForListView.this.mAdapter.getView(i, LinearLayoutForListView.this.mViewHolders.get(i, null), null);
                }
                LinearLayoutForListView.this.requestLayout();
            }
        }
    }

    /**
     * Receives the clicked child, the item from getItem at bind time, and its position.
     */
    public interface OnItemClickListener {
        void onItemClicked(View view, Object obj, int i);
    }
}
