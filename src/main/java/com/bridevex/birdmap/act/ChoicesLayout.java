/*
 * Builds a dialog of share targets and routes the user's pick to LocationShareAct.
 * showChoicesDialog starts ShareInfoTask, which shows a cancellable waiting dialog, lists share
 * modes in the background according to which clients ShareClientChecker reports as installed, and
 * then hands the list to onDone. onDone stores the POI and bitmap in fields and shows the list
 * dialog with this object as its click listener, so onItemClicked sees the values from the latest
 * showChoicesDialog call. Each entry carries a "mode" integer that onItemClicked passes on.
 */
package com.bridevex.birdmap.act;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.jalnovio.share.util.tool.ShareClientChecker;
import com.jalnovio.share.util.wechat.WechatShare;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.data.POI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享
 */
public class ChoicesLayout implements CustomSimpleListDialog.OnDialogListItemClicked {

    //定义一个Context 用来标识
    private Context mContext = null;

    private ShareHelper mShareHelper;

    private WechatShare mWechatShare;
    private LocationShareAct mShare;

    /**
     * Set in onDone together with mBitmap, and together they choose the branch in onItemClicked:
     * both null means a recommendation share, a POI means a location share.
     */
    private POI mPoi;
    private Bitmap mBitmap;

    public ChoicesLayout(Context context) {
        this.mContext = context;
        mShare = new LocationShareAct(mContext);
        mWechatShare = WechatShare.getInstance(mContext);
    }

    @Override
    public boolean onItemClicked(DialogInterface di, AdapterView<?> adapter, View view, int position, long id) {

        // 获得 选择的分享方式
        @SuppressWarnings("unchecked")
        Map<String, Object> item = (Map<String, Object>) adapter.getItemAtPosition(position);
        // doInBackground stores mode as an Integer; toString followed by parseInt turns it back
        // into an int.
        int mode = Integer.parseInt(item.get("mode").toString());

        // The dialog is dismissed before any sharing starts, on every branch.
        di.dismiss();

        //如果是智能推荐分享
        if (mPoi == null && mBitmap == null) {
            mShare.recommandFriend(mode);
        } else {
            if (mPoi != null) {
                mShare.locationShare(mPoi, mode);
            } else if (mBitmap != null) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * 显示分享的方式dialog
     */
    public void showChoicesDialog(final POI poi, final Bitmap b) {

        // -- 先获取分享的方式
        //-- 然后显示
        ShareInfoTask task = new ShareInfoTask(mContext,
                new ShareInfoTask.OnShareInfoPrepareListenner() {

            @Override
            public void onDone(List<Map<String, Object>> listMap) {

                mShareHelper = new ShareHelper(mContext);

                mPoi = poi;

                mBitmap = b;

                View view = LayoutInflater.from(mContext).inflate(R.layout.choicelist, null);
                view.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

                String title = null;

                // With no POI the dialog gets the recommendation title, otherwise the share title.
                if (mPoi == null) {
                    title = mContext.getString(R.string.rec_mode);
                } else {
                    title = mContext.getString(R.string.share_mode);
                }

                //如果是照片分享, 去掉列表中的第一项
                SimpleAdapter listAdapter = null;

                if(mBitmap != null) {
                    // Removes whichever entry doInBackground added first: mode 4 when the first
                    // client check passes, else mode 5 when the second passes, else mode 2. The
                    // list always holds at least two entries, so remove(0) cannot fail.
                    listMap.remove(0);

                    listAdapter = new SimpleAdapter(mContext,
                            listMap,
                            R.layout.dialog_simple_list_item_img,
                            new String[] { "title", "img" }, new int[] {
                            R.id.txt_info, R.id.img_ava });
                } else {
                    listAdapter = new SimpleAdapter(mContext, listMap, R.layout.dialog_simple_list_item_img, new String[] { "title", "img" }, new int[] {
                            R.id.txt_info, R.id.img_ava });
                }

                //创建Dialog
                CustomSimpleListDialog mShareListDialig = CmccListDialogBuilder.buildeSimpleListDialog(mContext,
                        title,
                        listAdapter,
                        ChoicesLayout.this);

                mShareListDialig.setCancelText(R.string.Cancel);
                mShareListDialig.activeButton(DialogInterface.BUTTON_NEGATIVE);
                //弹出
                mShareListDialig.show();
            }
        });

        // AsyncTask.execute must be called on the UI thread, where onPreExecute then shows the
        // waiting dialog.
        task.execute();
    }

    /**
     * 请求可用的分享方式
     */
    static class ShareInfoTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        CustomWaitingDialog mWaitingDialog = null;
        Context mContext = null;

        OnShareInfoPrepareListenner mShareInfoPrepareListenner;

        public ShareInfoTask(Context context, OnShareInfoPrepareListenner listenner) {
            this.mContext = context;
            this.mShareInfoPrepareListenner = listenner;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, R.string.posshare_submiting, true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the waiting dialog cancels the task; AsyncTask then calls
                    // onCancelled instead of onPostExecute, so onDone is not reached.
                    cancel(true);
                }
            });
            mWaitingDialog.show();
        }

        @Override
        protected List<Map<String, Object>> doInBackground(Void... params) {
            List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
            // The list order is fixed: each installed client adds its pair first (modes 4 and 3,
            // then 5 and 6), followed by modes 2 and 1.
            if (ShareClientChecker.isWechatInstalled(mContext)) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("title", "朋友圈");
                item.put("img", R.drawable.share_icon_wechatmoment);
                item.put("mode", 4);
                listMap.add(item);

                item = new HashMap<String, Object>();
                item.put("title", "微信");
                item.put("img", R.drawable.share_icon_wechat);
                item.put("mode", 3);
                listMap.add(item);
            }

            //如果qq可用, 列出QQ分享方式
            if (ShareClientChecker.isQQInstalled()) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("title", "QQ好友");
                item.put("img", R.drawable.share_icon_qq);
                item.put("mode", 5);
                listMap.add(item);

                item = new HashMap<String, Object>();
                item.put("title", "QQ空间");
                item.put("img", R.drawable.share_icon_qzone);
                item.put("mode", 6);
                listMap.add(item);
            }


            // These two entries are added whatever is installed, so the result always has at least
            // two entries.
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", "新浪微博");
            item.put("img", R.drawable.share_icon_weibo);
            item.put("mode", 2);
            listMap.add(item);

            item = new HashMap<String, Object>();
            item.put("title", "短信");
            item.put("img", R.drawable.share_icon_message);
            item.put("mode", 1);
            listMap.add(item);

            return listMap;
        }

        @Override
        protected void onPostExecute(List<Map<String, Object>> result) {
            super.onPostExecute(result);
            mWaitingDialog.dismiss();

            // The waiting dialog is dismissed before this check, and the listener is called only
            // for a task that was not cancelled.
            if (isCancelled()) return;

            if (mShareInfoPrepareListenner != null) {
                //通知到回调监听
                //返回获取到的数据
                mShareInfoPrepareListenner.onDone(result);
            }
        }

        /**
         * Receives the finished list on the UI thread from onPostExecute.
         */
        public interface OnShareInfoPrepareListenner {
            public void onDone(List<Map<String, Object>> listMap);
        }
    }

}
