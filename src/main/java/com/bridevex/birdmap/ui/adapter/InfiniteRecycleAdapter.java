/*
 * Shows thirteen fixed rows through the HorizontalAdapter base, which calls getRealItemCount and
 * onRealBindViewHolder for the actual data. Each row is inflated from testui_item and labelled
 * with the caller's mark and its position. clearAllData holds nothing to clear and just returns
 * the adapter.
 */
package com.bridevex.birdmap.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.HorizontalAdapter;

public class InfiniteRecycleAdapter extends HorizontalAdapter<InfiniteRecycleAdapter.CustomViewHolder>{
    /**
     * Starts as "@", but the only constructor always overwrites it with the caller's value.
     */
    String mMark="@";
    public InfiniteRecycleAdapter(String mark){
        mMark=mark;
    }
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public CustomViewHolder(View v) {
            super(v);
        }
    }
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.testui_item, parent, false);
        return new CustomViewHolder(v);
    }

    /**
     * Writes "this is <mark> :<position>" into maintext, so mark "A" at position 3 reads "this is
     * A :3".
     */
    @Override
    public void onRealBindViewHolder(CustomViewHolder holder, int position) {
        ((TextView) (holder.itemView.findViewById(R.id.maintext))).setText("this is "+mMark+" :"+position);
    }

    @Override
    public HorizontalAdapter clearAllData() {
        return this;
    }

    /**
     * Fixed at 13 whatever the adapter is given.
     */
    @Override
    public int getRealItemCount() {
        return 13;
    }

}
