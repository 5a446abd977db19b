/*
 * Lists reverse-geocoded points by name and address in a RecyclerView and highlights the row whose
 * position matches currentP. A tap on a row goes to the item click listener, and a tap on its OK
 * button goes to the selected-point listener. Both listeners get the view, the bean and the
 * position.
 */
package com.bridevex.birdmap.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeDetailBean;

import java.util.List;

public class SelectPointAdapter extends RecyclerView.Adapter<SelectPointAdapter.ViewHolder> {

    private Context context;
    /**
     * The list passed in is kept as given, so later changes the caller makes to it show up once
     * the adapter is notified.
     */
    private List<RGeoCodeDetailBean> data;
    protected OnRecyclerViewItemClickListener mOnItemClickListener = null;
    protected OnRecyclerViewSelectedPointListener mOnIteSelectedListener = null;

    /**
     * Highlighted row index, 0 by default so the first row starts highlighted. setThisPosition
     * does not refresh rows, so the caller must notify the adapter to move the highlight.
     */
    private int currentP =0;
    public int getthisPosition(){
        return currentP;
    }
    public void setThisPosition(int currentP){
        this.currentP=currentP;
    }

    public SelectPointAdapter(Context context, List<RGeoCodeDetailBean> data) {
        this.context = context;
        this.data=data;
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView mpoiposition;
        Button ok;

        RelativeLayout item_all;
        public ViewHolder(View view) {
            super(view);
            name=(TextView)view.findViewById(R.id.mpoiname);
            mpoiposition=(TextView)view.findViewById(R.id.mpoiposition);
            ok=(Button)view.findViewById(R.id.mpoiok);

            item_all=(RelativeLayout)view.findViewById(R.id.item_all);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.rcv_item_nearby_poi,parent,false);
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.name.setText(data.get(position).getName());
        holder.mpoiposition.setText(data.get(position).getAddress());

        // Both click listeners are replaced on each bind and capture the position from that bind.
        holder.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnIteSelectedListener!=null){
                    // The listener fields are raw types, so T is unchecked; the data passed is
                    // always an RGeoCodeDetailBean.
                    mOnIteSelectedListener.onSelectedPoint(view,data.get(position),position);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(view,data.get(position),position);
                }
            }
        });

        // Every row gets a background on each bind, the highlight colour or white, so a recycled
        // row never keeps another row's highlight.
        if(position==getthisPosition()){
            holder.item_all.setBackgroundColor(ContextCompat.getColor(context,R.color.all_background));//设置背景色
        }else{
            holder.item_all.setBackgroundColor(Color.WHITE);//设置背景色
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnRecyclerViewSelectedPointListener(OnRecyclerViewSelectedPointListener mOnIteSelectedListener) {
        this.mOnIteSelectedListener = mOnIteSelectedListener;
    }

    public interface OnRecyclerViewItemClickListener<T> {
        void onItemClick(View view, T data, int position);
    }

    public interface OnRecyclerViewSelectedPointListener<T> {
        void onSelectedPoint(View view, T data, int position);
    }

}
