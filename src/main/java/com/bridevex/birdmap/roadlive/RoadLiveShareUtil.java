/*
 * Shares a road-live event. An event bean is converted to a share bean, and a short code for it is
 * requested in the background. On success, a link, title, image URL, time and place are built and
 * passed to the share builder. The listener shows a waiting dialog when the request starts and
 * dismisses it on end, cancel or error; an error, or a missing link or image, shows a toast
 * instead.
 */
package com.bridevex.birdmap.roadlive;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.RoadLiveShareHtmlConfig;
import com.bridevex.birdmap.net.ap.dataentry.road_live.EventByRoadIdBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.RoadLiveShareBean;
import com.bridevex.birdmap.net.ap.utils.commen.RoadLiveShareConverter;
import com.bridevex.birdmap.roadlive.util.ImageUrlGetter;
import com.bridevex.birdmap.roadlive.util.ShareBuilder;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.birdmap.util.ShortEncodeTask;

import java.util.regex.Pattern;

public class RoadLiveShareUtil {

    /**
     * context must be an Activity, because it is cast to one for the share call.
     */
    public static void doShare(final Context context, int source,
                               EventByRoadIdBean bean, String avgFeed, String picUrl) {

        final RoadLiveShareBean shareBean = RoadLiveShareConverter.convertToRoadLiveShareBean(bean,
                source, avgFeed, picUrl);


        ShortEncodeTask task = new ShortEncodeTask(context, new ShortEncodeTask.OnCodeGetListenner() {
            // Each share request keeps its own waiting dialog.
            CustomWaitingDialog mWatingDialog;

            @Override
            public void onCodeGet(String shortCode) {
                String refLink = RoadLiveShareHtmlConfig.getInstance().getConfig() + "?ugcid=" + shortCode;
                String time = shareBean.getTime();
                String place = shareBean.getRoadName() + shareBean.getSectionName();
                // Only the first id of the comma-separated list is used: "a,b" gives the image for
                // "a". An empty string splits into one empty element, so no image URL is set and
                // the failure toast appears.
                String[] splits = shareBean.getPicIds().split("\\,");
                String imageUrl = null;
                if (splits.length > 0 && !splits[0].equals("")) {
                    imageUrl = ImageUrlGetter.getApOriginPicUrl(splits[0]);
                }
                if (refLink == null || refLink.equals("") || imageUrl == null) {
                    Toast.makeText(context, R.string.rdlv_imgrequestfaired, Toast.LENGTH_SHORT).show();
                } else {
                    time = splitTime(time, context);
                    // Removes every "|" from the joined road and section names.
                    place = place.replace("|", "");
                    ShareBuilder builder = new ShareBuilder();
                    builder.setmRefLink(refLink)
                            .setmTitle(context.getResources().getString(R.string.tj_andmapstreetshow))
                            .setmImageBitmap(null)
                            .setmImageUrl(imageUrl)
                            .setmTime(time)
                            .setmPlace(place);

                    builder.doShare((Activity) context);
                }

            }

            @Override
            public void onGetStart() {
                mWatingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(context, "正在获取图片信息", true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onGetCancle();
                    }
                });
                mWatingDialog.show();
            }

            @Override
            public void onGetEnd() {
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
        });
        AsyncTaskExecutor.execute(task, shareBean);
    }

    /**
     * A null time gives an empty string. Otherwise the time is split on runs of hyphens, spaces
     * and colons, and the first two pieces fill the format string; for "A-B C:D" these are A and
     * B. The time needs at least one separator, or reading the second piece fails.
     */
    private static String splitTime(String time, Context context) {
        if (time == null) {
            return "";
        }
        Pattern p = Pattern.compile("[- :]+");
        String[] tmps = p.split(time);
        String newTime = null;
        newTime = context.getResources().getString(R.string.rdlv_show_time_info,
                tmps[0], tmps[1]);
        return newTime;
    }


}
