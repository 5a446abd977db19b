/*
 * Lists the cross data packages that are downloading, waiting or paused, with progress bars and
 * buttons to pause, resume or delete each one. DownloadingAdapter builds its list from the
 * CrossDataManager singleton on construction and again on each notifyDataSetChanged. The list
 * order is the current download first, then the waiting beans, then the paused ones. getView
 * subscribes a DownloadListener for each bound row and updates the progress and icons from its
 * callbacks. mDownloadListenerMap (bean to listener) and mViewHolderMap (row holder to bean) let a
 * recycled row drop the subscription of the bean it showed before, and finishLayout unregisters
 * all subscriptions when the page is left.
 */
package com.bridevex.birdmap.cross;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.framecommon.app.App;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cross.data.CrossDataBean;
import com.bridevex.birdmap.cross.data.CrossDataBeanState;
import com.bridevex.birdmap.cross.data.CrossDataManager;
import com.bridevex.birdmap.cross.data.CrossDataUtilTools;
import com.bridevex.birdmap.dialog.CustomAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadingTabLayout extends TabLayout {
    /**
     * Maps each bean to the single listener this page has registered on it; finishLayout empties
     * the map after unregistering each listener.
     */
    private final Map<CrossDataBean, CrossDataBean.DownloadListener> mDownloadListenerMap
            = new HashMap<CrossDataBean, CrossDataBean.DownloadListener>();
    /**
     * Maps each row holder to the bean it was last bound to. ViewHolder does not override equals
     * or hashCode, so rows are keyed by identity. finishLayout leaves this map as it is; a later
     * bind then finds no listener for the stale bean and skips the unregister.
     */
    private final Map<ViewHolder, CrossDataBean> mViewHolderMap
            = new HashMap<ViewHolder, CrossDataBean>();
    /**
     * Created on the first showLayout; later shows only refresh it.
     */
    private DownloadingAdapter mDownloadingAdapter;
    public DownloadingTabLayout(Context context) {
        super(context);
    }

    @Override
    public void showLayout() {
        if (mDownloadingAdapter == null) {
            mDownloadingAdapter = new DownloadingAdapter(mContext);
            ((ListView)mContentView).setAdapter(mDownloadingAdapter);
        } else {
            // Rebuilds the list from the manager, so state changes made while the page was hidden
            // are shown.
            mDownloadingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finishLayout() {
        super.finishLayout();
        // Unregister every listener so the beans stop calling into these rows once the page is
        // left.
        if (mDownloadListenerMap.size() > 0) {
            for(Map.Entry<CrossDataBean, CrossDataBean.DownloadListener> entry : mDownloadListenerMap.entrySet()) {
                entry.getKey().unRegisterDownloadListener(entry.getValue());
            }
        }
        mDownloadListenerMap.clear();
    }

    class DownloadingAdapter extends  BaseAdapter {
        /**
         * A final list object that is rebuilt in place, so the adapter always reads the same
         * instance.
         */
        private final List<CrossDataBean> mDownloadingBeanList;
        private final Context mContext;

        public DownloadingAdapter(Context context) {
            mDownloadingBeanList = new ArrayList<CrossDataBean>();
            mContext = context;
            CrossDataManager crossDataManager = CrossDataManager.instance();
            mDownloadingBeanList.clear();
            // Order is the active download when there is one, then the waiting list, then the
            // paused list. For example, one active, two waiting and one paused bean take positions
            // 0, 1 to 2, and 3.
            if (crossDataManager.getDownloadingBean() != null) {
                mDownloadingBeanList.add(crossDataManager.getDownloadingBean());
            }
            mDownloadingBeanList.addAll(crossDataManager.getWaittingList());
            mDownloadingBeanList.addAll(crossDataManager.getPauseList());
        }

        @Override
        public void notifyDataSetChanged() {
            CrossDataManager crossDataManager = CrossDataManager.instance();
            // The list is cleared first so repeated refreshes never duplicate beans; the order
            // matches the constructor.
            mDownloadingBeanList.clear();

            if (crossDataManager.getDownloadingBean() != null) {
                mDownloadingBeanList.add(crossDataManager.getDownloadingBean());
            }
            mDownloadingBeanList.addAll(crossDataManager.getWaittingList());
            mDownloadingBeanList.addAll(crossDataManager.getPauseList());
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDownloadingBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDownloadingBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CrossDataBean dataBean = mDownloadingBeanList.get(position);
            View convertView2 = null;
            ViewHolder viewHolder = null;
            // Fresh rows get a ViewHolder stored in the view tag and recycled rows reuse it, which
            // is why the old subscription below must be removed.
            if (convertView == null) {
                convertView2 = LayoutInflater.from(mContext).inflate(R.layout.cross_data_downloading_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mNameTextView = (TextView) convertView2.findViewById(R.id.item_name_text);
                viewHolder.mProgressBar = (ProgressBar) convertView2.findViewById(R.id.item_progressBar);
                viewHolder.mProgressTextView = (TextView) convertView2.findViewById(R.id.item_progressBar_text);
                viewHolder.mControlPlay = (ImageButton) convertView2.findViewById(R.id.item_control_play);
                viewHolder.mCancelButton = (ImageButton) convertView2.findViewById(R.id.item_control_del);
                convertView2.setTag(viewHolder);
            } else {
                convertView2 = convertView;
                viewHolder = (ViewHolder)convertView2.getTag();
            }
            viewHolder.mNameTextView.setText(dataBean.getBeanName());
            // The same listener serves the play and delete buttons; it dispatches on view id and
            // reads the bean back from the tag.
            viewHolder.mControlPlay.setOnClickListener(mOncClickListener);
            viewHolder.mControlPlay.setTag(dataBean);
            final CrossDataBeanState state = dataBean.getState();
            // Downloading shows the percent as primary progress. Waiting and paused move the
            // percent to secondary progress with primary at 0, so a paused bean at 40% shows
            // secondary 40, primary 0 and the paused text.
            if (state == CrossDataBeanState.downloading) {
                viewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_pause);
                viewHolder.mProgressTextView.setText(dataBean.getDownloadPercent() + "%");
                viewHolder.mProgressBar.setProgress(dataBean.getDownloadPercent());
                viewHolder.mProgressBar.setSecondaryProgress(0);
            } else if (state == CrossDataBeanState.waitting) {
                viewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_waiting);
                viewHolder.mProgressTextView.setText("等待中");
                viewHolder.mProgressBar.setSecondaryProgress(dataBean.getDownloadPercent());
                viewHolder.mProgressBar.setProgress(0);
            } else if (state == CrossDataBeanState.paused) {
                viewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_download);
                viewHolder.mProgressTextView.setText("已暂停");
                viewHolder.mProgressBar.setSecondaryProgress(dataBean.getDownloadPercent());
                viewHolder.mProgressBar.setProgress(0);
            }
            viewHolder.mCancelButton.setTag(dataBean);

            viewHolder.mCancelButton.setOnClickListener(mOncClickListener);

            // Captured by the listener so its callbacks update this row.
            final ViewHolder finalViewHolder = viewHolder;
            // 复用的 ViewHolder 先注销其之前绑定的数据项的监听
            final CrossDataBean preDataBean = mViewHolderMap.get(viewHolder);
            if(preDataBean != null){
                CrossDataBean.DownloadListener preListener = mDownloadListenerMap.get(preDataBean);
                if (preListener != null) {
                    preDataBean.unRegisterDownloadListener(preListener);
                    mDownloadListenerMap.remove(preDataBean);
                }
            }

            // A listener this bean already carries, for instance from another row that showed it
            // earlier, is replaced so the bean keeps only one listener from this page.
            CrossDataBean.DownloadListener oldListener = mDownloadListenerMap.get(dataBean);
            if (oldListener != null) {
                dataBean.unRegisterDownloadListener(oldListener);
                mDownloadListenerMap.remove(dataBean);
            }
            CrossDataBean.DownloadListener listener = new CrossDataBean.DownloadListener() {
                @Override
                public void onFinished() {
                    // A finished bean is re-read from the manager's lists, and the
                    // CROSS_DATA_SUCCESS action is broadcast to any registered receivers.
                    notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setAction("CROSS_DATA_SUCCESS");
                    mContext.sendBroadcast(intent);
                }

                @Override
                public void onNetworkError(IOException ex, Integer code) {
                    // On a network error the user is told to check the data connection, the button
                    // shows the resume icon and the list is rebuilt from the manager.
                    Toast.makeText(mContext, "没有数据网络连接、请检查手机设置", Toast.LENGTH_LONG).show();
                    finalViewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_download);
                    notifyDataSetChanged();
                }

                @Override
                public void onFileError(IOException ex) {
                    // A file error asks the user to download again and is otherwise handled like a
                    // network error.
                    Toast.makeText(mContext, "下载文件出错,请重新下载" , Toast.LENGTH_LONG).show();
                    finalViewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_download);
                    notifyDataSetChanged();
                }

                @Override
                public void onDownloading(int progress) {
                    // Live progress goes to the primary bar and clears the secondary value left by
                    // a pause or wait.
                    finalViewHolder.mProgressTextView.setText(progress + "%");
                    finalViewHolder.mProgressBar.setSecondaryProgress(0);
                    finalViewHolder.mProgressBar.setProgress(progress);
                }

                @Override
                public void onWaitting() {
                    // Waiting parks the current progress in the secondary bar and zeroes the
                    // primary, the same look getView gives this state.
                    finalViewHolder.mProgressBar.setSecondaryProgress(finalViewHolder.mProgressBar.getProgress());
                    finalViewHolder.mProgressBar.setProgress(0);
                    finalViewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_waiting);
                }

                @Override
                public void onPause() {
                    // Pausing parks progress the same way as waiting, but shows the resume icon.
                    finalViewHolder.mProgressBar.setSecondaryProgress(finalViewHolder.mProgressBar.getProgress());
                    finalViewHolder.mProgressBar.setProgress(0);
                    finalViewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_download);
                }

                @Override
                public void onStartDownload() {
                    // Starting also broadcasts CROSS_DATA_SUCCESS, then moves the parked value
                    // back: secondary 40 becomes progress 40 and secondary 0.
                    Intent intent = new Intent();
                    intent.setAction("CROSS_DATA_SUCCESS");
                    mContext.sendBroadcast(intent);
                    finalViewHolder.mProgressBar.setProgress(finalViewHolder.mProgressBar.getSecondaryProgress());
                    finalViewHolder.mProgressBar.setSecondaryProgress(0);
                    finalViewHolder.mControlPlay.setBackgroundResource(R.drawable.offlinecity_pause);
                }
            };
            mDownloadListenerMap.put(dataBean, listener);
            // Calling remove on the values view deletes one holder entry that still points at this
            // bean, so after the put each bean is mapped from at most one row.
            mViewHolderMap.values().remove(dataBean);
            mViewHolderMap.put(viewHolder, dataBean);
            // Registered last, after the maps record it, so finishLayout and the next rebind can
            // find it.
            dataBean.registerDownloadListener(listener);

            return convertView2;
        }

        /**
         * Asks for confirmation before deleting; the negative button only dismisses the dialog.
         */
        private void showConfimDialog(final CrossDataBean dataBean) {
            // The dialog comes from the app-wide factory and is cast to CustomAlertDialog, so the
            // factory must return that type for the requested kind.
            CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(
                    1, mContext);
            dialog.setDlgTitle("温馨提示");
            String message = "确定要删除所选的下载任务吗？";
            dialog.setMessage(message);
            dialog.setCancelable(true);
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // On confirm the manager cancels the download and the bean is dropped from the
                    // local list; notifyDataSetChanged then rebuilds the list from the manager.
                    CrossDataManager.instance().cancelDownload(dataBean);
                    mDownloadingBeanList.remove(dataBean);
                    notifyDataSetChanged();
                }
            });
            dialog.show();
        }

        private View.OnClickListener mOncClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CrossDataBean dataBean  = (CrossDataBean) v.getTag();
                // Delete opens the confirmation dialog; play acts according to the bean's current
                // state.
                switch (v.getId()) {
                    case R.id.item_control_del:
                        showConfimDialog(dataBean);
                        break;
                    case R.id.item_control_play:
                        final CrossDataBeanState state = dataBean.getState();
                        // Downloading and waiting beans are both paused. A paused bean restarts
                        // only when availableSizeEnough reports room for its data size; otherwise
                        // the click has no effect beyond the refresh.
                        if (state == CrossDataBeanState.downloading) {
                            CrossDataManager.instance().pauseDownload(dataBean);
                        } else if (state == CrossDataBeanState.waitting) {
                            CrossDataManager.instance().pauseDownload(dataBean);
                        } else if (state == CrossDataBeanState.paused) {
                            if (CrossDataUtilTools.availableSizeEnough(dataBean.getDataSize(), mContext)) {
                                CrossDataManager.instance().restartDownload(dataBean);
                            }
                        }
                        // Refresh so the bean moves to its place in the active, waiting and paused
                        // order.
                        notifyDataSetChanged();
                        break;
                }
            }
        };

    }

    /**
     * Holds the row's widgets; it is used as an identity key in mViewHolderMap.
     */
    static class ViewHolder {
        public TextView mNameTextView;
        public ProgressBar mProgressBar;
        public TextView mProgressTextView;
        public ImageButton mControlPlay;
        public ImageButton mCancelButton;

    }

    @Override
    protected int getContentViewId() {
        // Content layout resource for this tab.
        return R.layout.cross_data_downloading_page;
    }
}
