/*
 * Makes a finite list scroll endlessly: with two or more real items it reports Integer.MAX_VALUE
 * positions, and subclasses bind each position by the real index it maps to.
 */
package com.bridevex.birdmap.ui;

import android.support.v7.widget.RecyclerView;

public abstract class HorizontalAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public int getItemCount() {
        if(getRealItemCount() == 0){
            return 0;
        }
        if(getRealItemCount() == 1){
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(VH holder,final int position) {
        if(getItemCount() == 0){
            return;
        }
        // Example: with three real items, position 7 binds real index 7 % 3 = 1. The empty check
        // above keeps a zero count away from the modulo.
        int relpos = position % getRealItemCount();
        onRealBindViewHolder(holder,relpos);
    }

    public abstract void onRealBindViewHolder(VH holder, final int position);

    public abstract int getRealItemCount();

    public abstract HorizontalAdapter clearAllData();
}
