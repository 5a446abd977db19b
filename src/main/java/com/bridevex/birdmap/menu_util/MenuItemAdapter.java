/*
 * RecyclerView adapter that shows a list of GetMenuBeanLocal entries, one row per entry, with the
 * hotword as text and the drawableIdWuWen resource as icon. The adapter reads the caller's list
 * directly, and getMenuList returns that same list. Reordering or removing items in it therefore
 * changes what is shown once the adapter is notified. Clicks and long clicks go to an
 * OnRecyclerViewClickListener with the row's current layout position. Handlers are attached during
 * binding, so the listener must be set before rows are bound.
 */
package com.bridevex.birdmap.menu_util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除拖拽列表Adapter
 */

public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Caller-owned list used as is; its size is the item count, and get(position) supplies each
     * row.
     */
    private List<GetMenuBeanLocal> mlocalDataMenu;
    private ArrayList<String> adapterList;
    /**
     * Null until setOnClickListener is called; rows bound while it is null get no click handlers
     * until they are bound again.
     */
    private OnRecyclerViewClickListener mOnItemClickListener = null;
    private int images = -1;

    /**
     * 构造方法
     *
     * @param ctx           ：上下文
     * @param localDataMenu :适配器的数据
     */
    public MenuItemAdapter(Context ctx, List<GetMenuBeanLocal> localDataMenu) {
        this.mContext = ctx;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mlocalDataMenu = localDataMenu;
    }

    //提供set方法，设置监听器
    public void setOnClickListener(OnRecyclerViewClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_list_item_main, parent, false);
        return new MenuItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TextView tv = holder.tv;
        ImageView imageView = holder.imageView;
        LinearLayout beijing = holder.beijing;
        //从数据源中取出指定位置局部的自定义实体类实例，目的是为了设置相应的值
        GetMenuBeanLocal getMenuBeanLocal = mlocalDataMenu.get(position);
        tv.setText(getMenuBeanLocal.getHotword());
        // Uses the resource id, not the Base64 image fields of the entry.
        imageView.setImageResource(getMenuBeanLocal.getDrawableIdWuWen());

        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time instead of being captured in
                    // onBindViewHolder, so it stays correct after items move without a rebind.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(v, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(v, position, holder);
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // for the same touch.
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mlocalDataMenu.size();
    }

    /**
     * 获取菜单数据列表
     */
    public List<GetMenuBeanLocal> getMenuList() {
        // Returns the backing list itself, so changes made through it affect the adapter directly.
        return mlocalDataMenu;
    }

    /**
     * Looks up the row's views once per inflation, so binding does not repeat the findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView imageView;
        LinearLayout beijing;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.grid_item_tv);
            imageView = (ImageView) itemView.findViewById(R.id.grid_item_image);
            beijing = (LinearLayout) itemView.findViewById(R.id.beijing);
        }
    }

    // 定义个接口，定义了两个方法，用于监听ItemView的点击和长按事件
    public interface OnRecyclerViewClickListener {

        void onItemClick(View view, int data);

        /**
         * Also receives the holder, so the listener can act on that row's view holder and not only
         * its position.
         */
        void onItemLongClick(View view, int data, ViewHolder holder);
    }


    /**
     * Decodes Base64 text with DEFAULT flags into a Bitmap. It returns null when decodeByteArray
     * cannot read the bytes as an image, or when an exception is thrown and caught here.
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
