/*
 * Shows the downloaded cross data packages as a list and lets the user update one or open its
 * management page. showLayout builds a DownloadedAdapter on the first call and after that only
 * refreshes it. The adapter reads the downloaded list from the CrossDataManager singleton and
 * draws each row from its bean's state. Every bound row subscribes a DownloadListener to its bean,
 * so the row's widgets change as the download state changes. mDownloadListenerMap records these
 * subscriptions, one per bean, so they can be dropped when a row is recycled and all at once in
 * finishLayout. Clicking a row's enabled button queues the bean for download and asks the host to
 * switch to the downloading tab.
 */
package com.bridevex.birdmap.cross;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cross.data.CrossDataBean;
import com.bridevex.birdmap.cross.data.CrossDataBeanState;
import com.bridevex.birdmap.cross.data.CrossDataManager;
import com.bridevex.birdmap.cross.data.CrossDataUtilTools;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadedTabLayout extends TabLayout {
    /**
     * Created lazily by the first showLayout call; a null value is how showLayout tells a first
     * show from a later one.
     */
    private DownloadedAdapter mAdapter;
    /**
     * Maps each bean to the listener this page currently has registered on it.
     * registerDownloadListener keeps at most one entry per bean, and finishLayout empties the map
     * after unregistering each listener.
     */
    private final Map<CrossDataBean, CrossDataBean.DownloadListener> mDownloadListenerMap
            = new HashMap<CrossDataBean, CrossDataBean.DownloadListener>();

    public DownloadedTabLayout(Context context) {
        super(context);
    }

    @Override
    public void showLayout() {
        if (mAdapter == null) {
            mAdapter = new DownloadedAdapter();
            ((ListView)mContentView).setAdapter(mAdapter);
            ((ListView)mContentView).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the manager's downloaded list, the same source the
                    // adapter fetches on each refresh.
                    CrossDataBean bean = CrossDataManager.instance().getDownloadedList().get(position);
                    tabLayoutChange("manage", bean);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        } else {
            // Later shows only refresh, which re-reads the downloaded list and redraws the rows.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finishLayout() {
        super.finishLayout();
        // Unregister every listener this page placed, so beans stop calling into row views once
        // the page is left. The map is then cleared, so a later show starts with no subscriptions.
        if (mDownloadListenerMap.size() > 0) {
            for(Map.Entry<CrossDataBean, CrossDataBean.DownloadListener> entry : mDownloadListenerMap.entrySet()) {
                entry.getKey().unRegisterDownloadListener(entry.getValue());
            }
        }
        mDownloadListenerMap.clear();
    }

    /**
     * Adapter over the manager's downloaded list; each notifyDataSetChanged replaces the list with
     * a fresh fetch.
     */
    class DownloadedAdapter extends BaseAdapter {
        private List<CrossDataBean> mCrossDataBeans;

        public DownloadedAdapter() {
            mCrossDataBeans = CrossDataManager.instance().getDownloadedList();
        }

        @Override
        public void notifyDataSetChanged() {
            // The list is re-fetched before the base notify, so the ListView's redraw sees beans
            // added or removed since the last refresh.
            mCrossDataBeans = CrossDataManager.instance().getDownloadedList();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mCrossDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return mCrossDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; every item reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CrossDataBean bean = mCrossDataBeans.get(position);
            View convertView2 = null;
            // Rows built by makeItemConvertView carry their ViewHolder in the tag, so the tag read
            // below is set for both new and recycled rows.
            if (convertView == null) {
                convertView2 = makeItemConvertView();
            } else {
                convertView2 = convertView;
            }

            final ViewHolder viewHolder = (ViewHolder) convertView2.getTag();

            // Beans tagged "country" are labelled as a base package and all others as an HD
            // overlay package; NaviUtilTools builds the label from the bean name.
            if ("country".equals(bean.getCategoryTag())) {
                viewHolder.mNameTextView.setText(
                        NaviUtilTools.getCrossDataName(mContext, bean.getBeanName(), "基础包"));
            } else {
                viewHolder.mNameTextView.setText(
                        NaviUtilTools.getCrossDataName(mContext, bean.getBeanName(), "高清叠加包"));
            }
            viewHolder.mDataSizeTextView.setText(NaviUtilTools.getSizeString(bean.getDataSize()));

            // The shared click listener reads the bean back from this tag, so the tag must be
            // reset on every bind of a recycled row.
            viewHolder.mControlButton.setTag(bean);
            final CrossDataBeanState state = bean.getState();
            // Only the update state shows the update badge and an enabled, textless button with
            // the update icon. Paused, waiting and downloading show a disabled button with the
            // matching text, and any other state hides the button.
            if (state == CrossDataBeanState.update) {
                viewHolder.mUpdateTextView.setVisibility(View.VISIBLE);
                viewHolder.mControlButton.setVisibility(View.VISIBLE);
                viewHolder.mControlButton.setText("");
                viewHolder.mControlButton.setBackgroundResource(R.drawable.offlinecity_update);
                viewHolder.mControlButton.setEnabled(true);
            } else if (state == CrossDataBeanState.paused) {
                viewHolder.mUpdateTextView.setVisibility(View.GONE);
                viewHolder.mControlButton.setVisibility(View.VISIBLE);
                viewHolder.mControlButton.setText("已暂停");
                viewHolder.mControlButton.setBackgroundDrawable(null);
                viewHolder.mControlButton.setEnabled(false);
            } else if (state == CrossDataBeanState.waitting) {
                viewHolder.mUpdateTextView.setVisibility(View.GONE);
                viewHolder.mControlButton.setVisibility(View.VISIBLE);
                viewHolder.mControlButton.setText("等待中");
                viewHolder.mControlButton.setBackgroundDrawable(null);
                viewHolder.mControlButton.setEnabled(false);
            } else if (state == CrossDataBeanState.downloading) {
                viewHolder.mUpdateTextView.setVisibility(View.GONE);
                viewHolder.mControlButton.setVisibility(View.VISIBLE);
                viewHolder.mControlButton.setText("下载中");
                viewHolder.mControlButton.setBackgroundDrawable(null);
                viewHolder.mControlButton.setEnabled(false);
            } else {
                viewHolder.mUpdateTextView.setVisibility(View.GONE);
                viewHolder.mControlButton.setVisibility(View.GONE);
                viewHolder.mControlButton.setBackgroundDrawable(null);
                viewHolder.mControlButton.setEnabled(false);
            }

            // Rebinding moves the row's listener subscription to this bean, so callbacks for the
            // row's previous bean no longer touch these views.
            registerDownloadListener(viewHolder, bean);


            return convertView2;
        }

        private void downloadingPage(Button button, CrossDataBean bean) {
            // Nothing happens when availableSizeEnough reports too little free space for the
            // bean's data size. Otherwise the bean is queued with the manager and the host is
            // asked to show the downloading tab.
            if (CrossDataUtilTools.availableSizeEnough(bean.getDataSize(), mContext)) {
                CrossDataManager.instance().addDownload(bean);
                tabLayoutChange("downloading", null);
            }
        }

        private View makeItemConvertView() {
            // The row is inflated with no parent. Its button starts hidden and wired to the shared
            // listener, and getView sets the real visibility on each bind.
            View view = LayoutInflater.from(mContext).inflate(R.layout.cross_data_download_item, null);
            view.setBackgroundResource(R.drawable.listview_background_white);
            ViewHolder holder = new ViewHolder();
            holder.mNameTextView = (TextView)view.findViewById(R.id.data_item_name);
            holder.mDataSizeTextView = (TextView)view.findViewById(R.id.data_item_size);
            holder.mUpdateTextView = (TextView)view.findViewById(R.id.data_item_update);
            holder.mUpdateTextView.setVisibility(View.GONE);
            holder.mControlButton = (Button)view.findViewById(R.id.data_item_control_button);
            holder.mControlButton.setVisibility(View.GONE);
            holder.mControlButton.setBackgroundResource(R.drawable.offlinecity_update);
            holder.mControlButton.setOnClickListener(mOnClickListener);
            // getView relies on this tag to recover the holder of a recycled row.
            view.setTag(holder);
            return view;
        }

        /**
         * One listener is shared by every row's button; the bean comes from the button tag set in
         * getView.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button button = (Button)v;
                CrossDataBean bean = (CrossDataBean) v.getTag();
                downloadingPage(button, bean);
                // Refresh so the clicked bean's new state and list membership are redrawn.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Keeps mDownloadListenerMap and the holder's mBean and mListener in step, so each row and
     * each bean carry at most one listener from this page.
     */
    private void registerDownloadListener(final ViewHolder viewHolder, CrossDataBean bean) {
        // The holder's previous subscription is dropped only if the map still links that bean to
        // this holder's listener. If another row has rebound the bean since, that row's newer
        // listener is left alone.
        if (viewHolder.mBean != null && viewHolder.mListener != null
                && mDownloadListenerMap.get(viewHolder.mBean) == viewHolder.mListener) {
            viewHolder.mBean.unRegisterDownloadListener(viewHolder.mListener);
            mDownloadListenerMap.remove(viewHolder.mBean);
        }
        // A listener placed for this bean by another row is replaced, because the map holds one
        // listener per bean; that other row then stops receiving updates for the bean.
        CrossDataBean.DownloadListener oldListener = mDownloadListenerMap.get(bean);
        if (oldListener != null) {
            bean.unRegisterDownloadListener(oldListener);
            mDownloadListenerMap.remove(bean);
        }
        final CrossDataBean.DownloadListener listener = makeDownloadListener(viewHolder, bean);
        mDownloadListenerMap.put(bean, listener);
        bean.registerDownloadListener(listener);
        // Recorded so the next bind of this recycled row can find and remove this subscription.
        viewHolder.mBean = bean;
        viewHolder.mListener = listener;
    }

    /**
     * Each callback redraws the captured row the way getView draws the matching state, so the row
     * updates without a full list refresh.
     */
    private CrossDataBean.DownloadListener makeDownloadListener(final ViewHolder viewHolder, CrossDataBean bean) {
        return new CrossDataBean.DownloadListener() {
            @Override
            public void onFinished() {
                viewHolder.mUpdateTextView.setVisibility(View.GONE);
                viewHolder.mControlButton.setVisibility(View.GONE);
                viewHolder.mControlButton.setEnabled(false);
            }

            @Override
            public void onNetworkError(IOException ex, Integer code) {
                viewHolder.mUpdateTextView.setVisibility(View.GONE);
                viewHolder.mControlButton.setVisibility(View.VISIBLE);
                viewHolder.mControlButton.setText("");
                viewHolder.mControlButton.setBackgroundResource(R.drawable.offlinecity_update);
                viewHolder.mControlButton.setEnabled(true);
            }

            @Override
            public void onFileError(IOException ex) {
                viewHolder.mUpdateTextView.setVisibility(View.GONE);
                viewHolder.mControlButton.setVisibility(View.VISIBLE);
                viewHolder.mControlButton.setText("");
                viewHolder.mControlButton.setBackgroundResource(R.drawable.offlinecity_update);
                viewHolder.mControlButton.setEnabled(true);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onWaitting() {
                viewHolder.mUpdateTextView.setVisibility(View.GONE);
                viewHolder.mControlButton.setVisibility(View.VISIBLE);
                viewHolder.mControlButton.setText("等待中");
                viewHolder.mControlButton.setBackgroundDrawable(null);
                viewHolder.mControlButton.setEnabled(false);
            }

            @Override
            public void onPause() {
                viewHolder.mUpdateTextView.setVisibility(View.GONE);
                viewHolder.mControlButton.setVisibility(View.VISIBLE);
                viewHolder.mControlButton.setText("已暂停");
                viewHolder.mControlButton.setBackgroundDrawable(null);
                viewHolder.mControlButton.setEnabled(false);
            }

            @Override
            public void onStartDownload() {
                viewHolder.mUpdateTextView.setVisibility(View.GONE);
                viewHolder.mControlButton.setVisibility(View.VISIBLE);
                viewHolder.mControlButton.setText("下载中");
                viewHolder.mControlButton.setBackgroundDrawable(null);
                viewHolder.mControlButton.setEnabled(false);
            }
        };
    }

    /**
     * Holds the row's widgets plus the bean and listener the row is currently subscribed with.
     */
    static class ViewHolder {
        public TextView mNameTextView;
        public TextView mUpdateTextView;
        public TextView mDataSizeTextView;
        public Button mControlButton;
        /**
         * Null until registerDownloadListener first binds the row.
         */
        public CrossDataBean mBean;
        public CrossDataBean.DownloadListener mListener;
    }

    /**
     * Forwards to the inherited listener when one is set. The tags used here are "manage" with a
     * bean and "downloading" with null.
     */
    private void tabLayoutChange(String tag, CrossDataBean bean) {
        if (mListener != null) {
            mListener.onTabLayoutChangeListener(tag, bean);
        }
    }

    @Override
    protected int getContentViewId() {
        // Content layout resource for this tab; it is the same resource the downloading tab uses.
        return R.layout.cross_data_downloading_page;
    }
}
