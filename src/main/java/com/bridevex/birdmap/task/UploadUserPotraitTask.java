/*
 * Uploads a user portrait bitmap as a Base64 string in the background and reports the outcome to a
 * listener. onPreExecute shows a cancellable waiting dialog, doInBackground builds the requester
 * and sends the request, and onPostExecute closes the dialog and calls onSuccess or onFailed. The
 * requester field is shared between the background thread that creates it and the dialog's cancel
 * handler, which uses it to abort the request.
 */
package com.bridevex.birdmap.task;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.requester.road_live.EditorPortraitRoadLiveRequester;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.util.BitmapConverter;

import java.io.IOException;

public class UploadUserPotraitTask extends AsyncTask<Void, Void, Integer> {
    Context mContext = null;
    Bitmap mPotraitBitmap = null;
    private CustomWaitingDialog mWaitingDialog = null;
    private EditorPortraitRoadLiveRequester mRequester = null;

    public UploadUserPotraitTask(Context context, Bitmap potraitBitmap, OnUploadUserPotraitListenner l) {
        this.mContext = context;
        this.mPotraitBitmap = potraitBitmap;
        this.mUploadUserPotraitListenner = l;
    }

    public void setUploadUserPotraitListenner(OnUploadUserPotraitListenner l) {
        this.mUploadUserPotraitListenner = l;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, R.string.headimage_loading, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels the task and aborts any request in flight. If the
                // cancel happens before doInBackground has created the requester, only the task is
                // cancelled.
                UploadUserPotraitTask.this.cancel(true);
                if (mRequester != null) {
                    mRequester.abort();
                }
            }
        });
        mWaitingDialog.show();
    }

    OnUploadUserPotraitListenner mUploadUserPotraitListenner = null;

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (mWaitingDialog != null)
            mWaitingDialog.dismiss();

        if (this.isCancelled()) {
            return;
        }

        if (mUploadUserPotraitListenner != null) {
            // Code 0 means the server returned the status success. Any other outcome, including an
            // IOException, arrives here as 1.
            if (integer == 0) {
                mUploadUserPotraitListenner.onSuccess(mPotraitBitmap);
            } else {
                mUploadUserPotraitListenner.onFailed();
            }
        }

    }

    @Override
    protected Integer doInBackground(Void... params) {

        String useIconmapStr = BitmapConverter.bitmapToBase64(mPotraitBitmap, false);
        mRequester = new EditorPortraitRoadLiveRequester(mContext, useIconmapStr);
        try {
            HttpResponseAp<Void> responseApParser = mRequester.request();
            // A null response, or any status other than the exact string success, counts as
            // failure.
            if (responseApParser != null && "success".equals(responseApParser.getStatus())) {
                return 0;
            } else {
                return 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }

    }

    public interface OnUploadUserPotraitListenner {
        void onSuccess(Bitmap potraitBitmap);

        void onFailed();
    }
}
