/*
 * Sends a road live share (description, road and section names, line string and photos) to the
 * server in a background task, and reports progress to a listener. sendRoadLiveShare hands the
 * arguments to SendAsyncTask. That task first saves everything as a draft, then scales and
 * Base64-encodes each photo, then builds and runs the share request. onPreExecute and
 * onPostExecute call the listener on the UI thread, as AsyncTask does. The draft is removed only
 * when the server answers "success" with a result body; on every other outcome its state is set to
 * 3.
 */
package com.bridevex.birdmap.roadlive.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.road_live.ShareRoadLiveRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.road_live.ShareRoadLiveResultBean;
import com.bridevex.birdmap.net.ap.requester.road_live.ShareRoadLiveRequester;
import com.bridevex.birdmap.roadlive.cache.RoadLiveDraft;
import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.birdmap.util.BitmapConverter;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoadLiveSender {
    private static final Logger logger = LoggerFactory.getLogger("RoadLiveSender");

    //////////////////////////////////////////////////////////////////
    // singleton
    private static final RoadLiveSender _SENDER = new RoadLiveSender();
    private RoadLiveSender(){}
    public static RoadLiveSender getSender(){
        return _SENDER;
    }

    /**
     * Call order is onRoadLiveSendStart before the background work, then onRoadLiveSendEnd, then
     * either onRoadLiveSendSucess or onRoadLiveSendError for that send.
     */
    public interface OnRoadLiveShareListenner{
        public void onRoadLiveSendStart();
        public void onRoadLiveSendEnd();
        public void onRoadLiveSendSucess(ShareRoadLiveResultBean input);
        public void onRoadLiveSendError();
    }

    /**
     * Public entry point; it forwards every argument unchanged, so each call starts its own
     * independent task.
     */
    public void sendRoadLiveShare(
            Context context,
            String desc,
            String roadId,
            String roadName,
            String sectionName,
            List<String> filePath,
            String lineString,
            OnRoadLiveShareListenner sLisitenner){

       sendRoadLiveShareRequest(
               context, desc, roadId, roadName, sectionName, filePath, lineString, sLisitenner);
    }

    private void sendRoadLiveShareRequest(
            Context context,
            String desc,
            String roadId,
            String roadName,
            String sectionName,
            List<String> filePath,
            String lineString,
            OnRoadLiveShareListenner sLisitenner){

        SendAsyncTask task = new SendAsyncTask(context, desc, roadId, roadName, sectionName, filePath, lineString, sLisitenner);
        // A single null Void is passed because doInBackground ignores its parameters.
        AsyncTaskExecutor.execute(task, new Void[]{null});
    }


    // 存草稿、编码图片、网络请求都在后台任务中执行
    static class SendAsyncTask extends AsyncTask<Void, Void, SendAsyncTask.SendResult> {
        /**
         * Pairs the draft id with the server reply. The reply is null when the request threw an
         * IOException or a picture could not be encoded.
         */
        public static class SendResult{
            public SendResult(long keyId, HttpResponseAp<ShareRoadLiveResultBean> response){
                this.keyID = keyId;
                this.response = response;
            }
            long keyID; // 自己草稿的存储ID地址
            HttpResponseAp<ShareRoadLiveResultBean> response;
        }


        /**
         * Copied from the constructor; mFilePaths is read twice, once to build the draft's file
         * list and once to encode the photos, so it should not change while the task runs.
         */
        String mDesc;
        Context mContext;
        String mRoadID;
        String mRoadName;
        String mSectionName;
        List<String> mFilePaths;
        String mLineString;
        OnRoadLiveShareListenner mOnRoadLiveShareListenner = null;

        public SendAsyncTask(Context context, String desc, String roadId, String roadName, String sectionName, List<String> filePath, String lineString, OnRoadLiveShareListenner sLisitenner) {
            this.mContext = context;
            this.mDesc = desc;
            this.mRoadID = roadId;
            this.mRoadName = roadName;
            this.mSectionName = sectionName;
            this.mFilePaths = filePath;
            this.mLineString = lineString;
            this.mOnRoadLiveShareListenner = sLisitenner;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mOnRoadLiveShareListenner != null){
                mOnRoadLiveShareListenner.onRoadLiveSendStart();
            }
        }

        @Override
        protected SendResult doInBackground(Void... params) {
            // 第一步：存草稿
            String tempfiles = StringUtils.joinIterable(mFilePaths, ",");
            // Stays empty when no location city is known; that empty code is then sent both to the
            // draft and to the request.
            String adCode = "";
            City city = SwitchedCurrentCityHelp.getInstance().getLocationCity();
            if (city != null)
                adCode = city.getAdcode();

            // The draft is saved before any encoding or network work, so a failed send still
            // leaves a draft; keyID is what onPostExecute later uses to remove the draft or change
            // its state.
            long keyID = RoadLiveDraft.getInstance().addDraft(mDesc, mRoadID, mRoadName, mSectionName, tempfiles, mLineString, adCode);

            // 第二步: 压缩并编码图片
            List<String> liveBMP = new ArrayList<>();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The defaults equal MAX_PIC_WIDTH and MAX_PIC_HEIHT. Each screen axis replaces its
            // default only when it is not larger, and each axis is checked on its own: a 1080x1920
            // screen keeps 720x1280, a 480x800 screen uses 480x800, and a 1080x1000 screen gives
            // 720x1000.
            int widthPixels = 720;
            int heightPixels = 1280;
            if (dm != null)
            {
                if (dm.widthPixels <= 720)
                    widthPixels = dm.widthPixels;
                if (dm.heightPixels <= 1280)
                    heightPixels = dm.heightPixels;
            }

            for (String it : mFilePaths) {
                try {
                    String strParse = it;
                    if (!StringUtils.isBlank(strParse) && strParse.startsWith("file://"))
                        strParse = strParse.replace("file://", "");
                    // The bounds computed above and QUALITY_RATION (0.36) limit the picture size
                    // before it is turned into Base64 text.
                    android.graphics.Bitmap pic = BitmapConverter.compressBitmapFileInBytes(widthPixels, heightPixels, PictureConstant.QUALITY_RATION, strParse, false);
                    String stringPic = BitmapConverter.bitmapToBase64(pic, false);
                    liveBMP.add(stringPic);
                } catch (Exception e) {
                    logger.debug("picture encode failed: " + e);
                    // One failed picture aborts the whole send with a null response, so no request
                    // is made, onPostExecute reports an error and the draft is kept.
                    return new SendResult(keyID, null);
                }
            }

            // 第三步：发送网络请求
            ShareRoadLiveRequesterBuilder shareRoadLiveRequesterBuilder = new ShareRoadLiveRequesterBuilder(mContext)
                    .setRoadId(mRoadID)
                    .setPicStrs(liveBMP)
                    .setDesc(mDesc)
                    .setRoadName(mRoadName)
                    .setSectionName(mSectionName)
                    .setLineString(mLineString)
                    .setAdCode(adCode);

            ShareRoadLiveRequester requester = shareRoadLiveRequesterBuilder.build();

            // An IOException is swallowed and leaves response null, which onPostExecute treats as
            // an error; other exceptions are not caught here.
            HttpResponseAp<ShareRoadLiveResultBean> response = null;
            try{
                response = requester.request();
            } catch (IOException e){}

            return new SendResult(keyID, response);
        }

        @Override
        protected void onPostExecute(SendResult s) {
            // End is signalled before the outcome is examined, so it fires on both success and
            // error.
            if(mOnRoadLiveShareListenner != null){
                mOnRoadLiveShareListenner.onRoadLiveSendEnd();
            }

            if (s.response != null)
            {
                String status = s.response.getStatus();
                // Only the exact status text "success" counts; any other status is reported as an
                // error.
                if (status.equals("success"))
                {
                    if (s.response.getInput() != null) {
                        // The only place the draft is deleted, and only when a result body came
                        // back.
                        RoadLiveDraft.getInstance().removeFromDraft(s.keyID);
                        Log.d("httptaskap", status);
                        if(mOnRoadLiveShareListenner != null){
                            mOnRoadLiveShareListenner.onRoadLiveSendSucess(s.response.getInput());
                        }
                        // Returning here skips the changeState call below, which runs on every
                        // error path.
                        return;
                    }
                    else
                    {
                        logger.debug("getInput() is null");
                        Log.d("httptaskap", "getInput() is null");
                        if(mOnRoadLiveShareListenner != null){
                            mOnRoadLiveShareListenner.onRoadLiveSendError();
                        }
                    }
                }
                else
                {
                    logger.debug("ststus：" + status);
                    Log.d("httptaskap", status);

                    if(mOnRoadLiveShareListenner != null){
                        mOnRoadLiveShareListenner.onRoadLiveSendError();
                    }
                }

            }
            else
            {
                logger.debug("response is null");
                Log.d("httptaskap", "response is null");

                if(mOnRoadLiveShareListenner != null){
                    mOnRoadLiveShareListenner.onRoadLiveSendError();
                }
            }

            // 未发送成功，更新草稿状态
            RoadLiveDraft.getInstance().changeState(s.keyID, 3);

        }

    } // end of SendAsyncTask

}
