/*
 * Shares one dish-live entry by converting it to a DishLiveShareBean and starting a
 * ShortEncodeTask with it. The code that task reports is turned into a link for ShareBuilder. The
 * anonymous listener owns a waiting dialog that onGetStart shows and that onGetEnd, onGetCancle or
 * onGetError dismiss. The share goes ahead only when the entry has picture ids; otherwise, or when
 * the task reports an error, a toast is shown instead.
 */
package com.bridevex.birdmap.dish_live.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.DishliveShareHtmlConfig;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.DishLiveShareBean;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;
import com.bridevex.birdmap.roadlive.util.ImageUrlGetter;
import com.bridevex.birdmap.roadlive.util.ShareBuilder;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.birdmap.util.ShortEncodeTask;

public class DishLiveShareUtil {

    public static void doShare(final Context context, int position, GetShareListDishLiveResultBean resultBean) {

        // Parentheses become spaces only when both kinds appear, e.g. "Cafe(East)" becomes "Cafe
        // East "; the change is written back into resultBean, so the caller's object is altered
        // too.
        if(resultBean.getPoiName().contains("(") && resultBean.getPoiName().contains(")")){
            resultBean.setPoiName(resultBean.getPoiName().replace("(", " ").replace(")", " "));
        }
        final DishLiveShareBean shareBean = DishLiveShareConverter.convertToDishLiveShareBean(position, resultBean);

        AsyncTaskExecutor.execute(new ShortEncodeTask(context, new ShortEncodeTask.OnCodeGetListenner() {
            // Each share request keeps its own waiting dialog.
            CustomWaitingDialog mWatingDialog;

            @Override
            public void onCodeGet(String code) {
                // The code from the task is appended to the configured page address as the ugcid
                // query parameter.
                String refLink = DishliveShareHtmlConfig.getInstance().getConfig() + "?ugcid=" + code;
                String time = shareBean.getTime();
                String placeName = shareBean.getPoiName();
                String imageUrl = "";
                // Picture ids are comma-separated and only the first is used, e.g. "12,34" gives
                // the URL for "12"; a blank id string sets imageUrl to null, which leads to the
                // failure toast.
                if (!StringUtils.isBlank(shareBean.getPicIds())) {
                    String[] imgIds = shareBean.getPicIds().split("\\,");
                    if (imgIds.length > 0 && !imgIds[0].equals("")) {
                        imageUrl = ImageUrlGetter.getApOriginPicUrl(imgIds[0]);
                    }
                } else {
                    imageUrl = null;
                }
                if (refLink != null && !refLink.equals("") && imageUrl != null) {
                    ShareBuilder shareBuilder = new ShareBuilder();
                    shareBuilder.setmRefLink(refLink)
                            .setmTitle(context.getResources().getString(R.string.dl_dishshow))
                            .setmImageBitmap(null)
                            .setmImageUrl(imageUrl)
                            .setmTime(time).setmPlace(placeName);
                    // context must be an Activity here, since it is cast for ShareBuilder.
                    shareBuilder.doShare((Activity) context);
                } else {
                    Toast.makeText(context, R.string.rdlv_imgrequestfaired, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGetStart() {
                // The user can cancel the dialog, which routes to onGetCancle.
                mWatingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(context, "正在获取图片信息", true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        onGetCancle();
                    }
                });
                mWatingDialog.show();
            }

            @Override
            public void onGetEnd() {
                // The null check and reset let onGetEnd, onGetCancle and onGetError run in any
                // combination without dismissing the same dialog twice.
                if (mWatingDialog != null) {
                    mWatingDialog.dismiss();
                    mWatingDialog = null;
                }
            }

            @Override
            public void onGetCancle() {
                if (mWatingDialog != null) {
                    mWatingDialog.dismiss();
                    mWatingDialog = null;
                }
            }

            @Override
            public void onGetError() {
                if (mWatingDialog != null) {
                    mWatingDialog.dismiss();
                    mWatingDialog = null;
                }
                Toast.makeText(context, R.string.rdlv_requesterror, Toast.LENGTH_SHORT).show();
            }
        }), shareBean);
    }

}
