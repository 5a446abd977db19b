/*
 * Binds a list of app entries to grid cells that each show an icon and a name. Each list element
 * is a map holding a display string under "name" and an AppInfo under "appinfo". getView reads
 * both and picks the icon from a downloaded bitmap, a background download or a bundled resource.
 * One decoded bitmap is shared by all adapters and used only for its size, so every icon cell gets
 * the same fixed dimensions.
 */
package com.bridevex.birdmap.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.AppItemComparator;
import com.bridevex.birdmap.net.msp.AppInfo;
import com.bridevex.birdmap.thread.CMThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class GridAppItemAdapter extends BaseAdapter {
    ArrayList<HashMap<String, Object>> Mmap;

    Activity mActivity;

    int mGridViewHeight;

    int mGridViewWidth;

    private static final int COMMON_COLOR = Color.parseColor("#8d8d8d");
    private static final int SPECIAL_COLOR = Color.parseColor("#F75240");
    /**
     * Decoded by the first constructor call that finds it null; later adapters reuse it.
     */
    static Bitmap mWhereAreYouBitmap;

    public GridAppItemAdapter(Activity act,
            ArrayList<HashMap<String, Object>> Mmap, int Height, int Width) {
        super();
        this.mActivity = act;
        this.Mmap = Mmap;
        mGridViewHeight = Height - 50;
        mGridViewWidth = Width;

        if (mWhereAreYouBitmap == null) {
            mWhereAreYouBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.more_app_where_are_you);
        }
    }

    /**
     * Sorts with AppItemComparator only when the first entry's AppInfo has type publicApp. A null
     * or empty list, or any other first type, leaves the order unchanged. Only the first entry is
     * checked, so when it is public the whole list is sorted.
     */
    public void setTimeDesOrder() {
        if (Mmap == null || Mmap.size() <= 0) {
            return;
        } else {
            AppInfo info = (AppInfo) Mmap.get(0).get("appinfo");
            if (info.getAppType() == null
                    || !info.getAppType().equals(AppInfo.AppType.publicApp)) {
                return;
            }
        }
        Collections.sort(Mmap, new AppItemComparator());
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero items, so no row is bound for it.
        return ((Mmap != null && Mmap.size() > 0) ? Mmap.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return ((Mmap != null && Mmap.size() > 0) ? Mmap.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return ((Mmap != null && Mmap.size() > 0) ? position : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            viewholder holder = null;
            if (convertView == null) {
                // Inflated without a parent, so the root's layout params from the XML are not
                // applied. The icon then gets explicit params sized to the shared bitmap.
                convertView = mActivity.getLayoutInflater().inflate(R.layout.app_detail_item, null);

                holder = new viewholder();
                holder.image = (ImageView) convertView.findViewById(R.id.more_app_item_img);
                holder.name = (TextView) convertView.findViewById(R.id.more_app_item_text);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        mWhereAreYouBitmap.getWidth(), mWhereAreYouBitmap.getHeight());
                params.gravity = Gravity.CENTER;

                holder.image.setLayoutParams(params);

                convertView.setTag(holder);
            } else {
                holder = (viewholder) convertView.getTag();
            }

            String areaname = (String) Mmap.get(position).get("name");
            if ("和教授".equals(areaname)) {
                holder.name.setTextColor(SPECIAL_COLOR);
            } else {
                holder.name.setTextColor(COMMON_COLOR);
            }
            holder.name.setText(areaname);
            AppInfo info = (AppInfo) Mmap.get(position).get("appinfo");
            Bitmap appImageBitmap;
            // Cleared first so a recycled cell does not keep the previous row's icon while this
            // row has none yet.
            holder.image.setImageDrawable(null);
            // Entries with both a package name and a download URL use a downloadable image. Others
            // fall back to a bundled resource id, where 0 means no icon.
            if (!(info.getAppPkgName() == null || info.getAppDownURL() == null)) {
                if (info.getAppImageBitmap() != null) {
                    appImageBitmap = info.getAppImageBitmap();
                    holder.image.setImageBitmap(appImageBitmap);
                } else {
                    // The download runs on the pool thread, and this adapter shows the result only
                    // when getView next binds this row and finds the bitmap set. No new download
                    // is started while the info reports one in progress.
                    if (!info.isBmpImageDownloading()) {
                        // 尝试下载图片
                        CMThreadPool.instance().executeRunnable(new AppImgDownloadRunnable(mActivity, info));
                    }
                }
            } else {
                if (info.getAppImgId() != 0) {
                    holder.image.setImageResource(info.getAppImgId());
                }
            }
            return convertView;
        } catch (Exception e) {
            // Any failure while binding, such as a missing key or a wrong type in the map, is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public static class AppImgDownloadRunnable implements Runnable {

        Context mContext;
        AppInfo mInfo;

        public AppImgDownloadRunnable(Context context, AppInfo info) {
            mContext = context;
            mInfo = info;
        }

        @Override
        public void run() {
            if (mInfo != null) {
                mInfo.downloadBmpImage(mContext);
            }
        }
    }

    class viewholder {
        ImageView image;
        TextView name;
    }
}
