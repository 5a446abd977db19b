/*
 * Sends a food post (description, POI fields, coordinate string and image paths) to the server on
 * a background task. A single shared sender packs the arguments into a SendAsyncTask and hands it
 * to AsyncTaskExecutor. The task first records the post as a local draft, compresses each image to
 * a Base64 string sized to the screen, and sends the share request. Back on the UI thread it
 * removes the draft on success or marks it as failed, and it notifies the optional listener of
 * start, end, then success or error.
 */
package com.bridevex.birdmap.dish_live.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.dish_live.cache.DishLiveDraft;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.dish_live.ShareDishLiveRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.ShareDishLiveResultBean;
import com.bridevex.birdmap.net.ap.requester.dish_live.ShareDishLiveRequester;
import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.birdmap.util.BitmapConverter;
import com.bridevex.minimap.data.POI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DishLiveSender {
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static final DishLiveSender _SENDER = new DishLiveSender();

    private DishLiveSender() {}

    public static DishLiveSender getSender() {
        return _SENDER;
    }

    public void sendDishLive(Context context, String foodDesc, POI poi, String lngLatStr,
                             List<String> picStr, OnDishLiveShareListenner onDishLiveShareListenner) {
        // Maps POI fields onto the long overload, with mCityCode passed as adCode and mAddr as the
        // address; poi must not be null.
        sendDishLive(context, foodDesc, poi.mId, poi.mName, poi.mCityCode, lngLatStr, picStr,
                poi.mAddr, onDishLiveShareListenner);
    }
    public void sendDishLive(Context context, String foodDesc, String PoiID, String poiName, String adCode,
                             String lngLatStr, List<String> picStr,String addr, OnDishLiveShareListenner onDishLiveShareListenner) {
        // A new task is built on each call, since an AsyncTask instance can run only once.
        AsyncTaskExecutor.execute(
                new SendAsyncTask(context, foodDesc, PoiID, poiName, adCode,
                        lngLatStr, picStr,addr, onDishLiveShareListenner), (Void) null
        );
    }
    static class SendAsyncTask extends AsyncTask<Void, Void, SendAsyncTask.SendResult> {
        Context mContext;
        String mDesc;
        String mPoiID;
        String mPoiName;
        String mAdCode;
        String mStrLngLat;
        List<String> mFilePaths;
        String mAddress;

        OnDishLiveShareListenner mShareListenner = null;

        /**
         * Runs on the UI thread before doInBackground; the listener is optional.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mShareListenner != null){
                mShareListenner.onDishLiveSendStart();
            }
        }

        public SendAsyncTask(Context context, String desc, String PoiID, String poiName,String adCode,
                             String strLngLat, List<String> filePaths,String address,OnDishLiveShareListenner shareListenner) {
            mContext = context;
            mDesc = desc;
            mPoiID = PoiID;
            mPoiName = poiName;
            mAdCode = adCode;
            mStrLngLat = strLngLat;
            mFilePaths = filePaths;
            mAddress = address;
            mShareListenner = shareListenner;
        }

        @Override
        protected SendResult doInBackground(Void... params) {
            // The comma-joined paths go into the draft, which is added before any compression so
            // that a later failure still leaves a record whose id travels in SendResult.
            String IDs = StringUtils.joinIterable(mFilePaths,",");
            // 加入本地草稿
            long id = DishLiveDraft.getInstance().addDraft(mDesc, mPoiID, mPoiName, mAdCode,
                    IDs, mStrLngLat,mAddress);
            HttpResponseAp<ShareDishLiveResultBean> result = null;
            // 图片进行压缩成Base64字符串
            List<String> strs = new ArrayList<>();
            // 控制图片宽高和压缩程度
            int maxW = 720;
            // Each bound shrinks independently to the screen when the screen is smaller: a 480x800
            // screen gives 480x800, a 1080x800 screen gives 720x800 and a 1080x1920 screen keeps
            // 720x1280.
            int maxH = 1280;
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            if (dm != null) {
                if (dm.widthPixels <= maxW) {
                    maxW = dm.widthPixels;
                }
                if (dm.heightPixels <= maxH) {
                    maxH = dm.heightPixels;
                }
            }
            // The same fixed quality is used for every image.
            float quality = 0.36f;
            for (String file : mFilePaths) {
                try {
                    if(!StringUtils.isBlank(file) && file.startsWith("file://")){
                        file = file.replace("file://" , "");
                    }
                    String base64 = BitmapConverter.bitmapToBase64(
                            BitmapConverter.compressBitmapFileInBytes(
                                    maxW, maxH, quality, file, false), false);
                    strs.add(base64);
                } catch (Exception e) {
                    e.toString();
                    // One failing image aborts the whole send before any request; the null
                    // response sends onPostExecute down the error path, so the draft is marked
                    // failed.
                    return new SendResult(id, null);
                }
            }
            // 请求网络，发送美食直播
            ShareDishLiveRequester req = new ShareDishLiveRequesterBuilder(mContext).setPicStrs(strs)
                    .setFoodDesc(mDesc).setPoiName(mPoiName).setPoidId(mPoiID).setPoiLngLat(mStrLngLat)
                    .setAddress(mAddress).setAdCode(mAdCode)
                    .build();
            try {
                // An IOException leaves result null, which onPostExecute treats as failure.
                result = req.request();
            } catch (IOException ignore) {
            }
            return new SendResult(id, result);
        }

        @Override
        protected void onPostExecute(SendResult result) {
            // The end callback always fires first, before either the success or the error
            // callback.
            if(mShareListenner != null){
                mShareListenner.onDishLiveSendEnd();
            }
            // Failure means there is no response, the status is anything other than "success", or
            // there is no result bean.
            if (result.response == null || (!result.response.getStatus().equals("success"))
                    || result.response.getInput() == null) {

                if(mShareListenner != null){
                    mShareListenner.onDishLiveSendError();
                }
                // 发送失败，从草稿中将数据标记为“发送失败”
                DishLiveDraft.getInstance().changeState(result.keyID, 3);
            } else {
                // 发送成功，从草稿中移除数据
                DishLiveDraft.getInstance().removeFromDraft(result.keyID);
                if (mShareListenner != null){
                    mShareListenner.onDishLiveSendSucess(result.response.getInput());
                }
            }
        }

        /**
         * Carries the draft id from the background thread to onPostExecute so the same draft can
         * be removed or marked.
         */
        public static class SendResult {
            public SendResult(long id, HttpResponseAp<ShareDishLiveResultBean> response) {
                this.keyID = id;
                this.response = response;
            }

            long keyID;

            HttpResponseAp<ShareDishLiveResultBean> response;
        }
    }

    /**
     * Every callback is invoked on the UI thread, from onPreExecute or onPostExecute.
     */
    public interface OnDishLiveShareListenner{
        void onDishLiveSendStart();
        void onDishLiveSendEnd();

        void onDishLiveSendSucess(ShareDishLiveResultBean bean);

        void onDishLiveSendError();
    }
}
