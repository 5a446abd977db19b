/*
 * Posts and removes status-bar notifications for new notices and received shares. notifierMessage
 * adds to a static unread count in mNum, picks the body text from that count, hands off to
 * doNotifier, and then broadcasts INTENAL_ACTION_NOTICE_NEW. cancelNotice resets the count and
 * removes the notice. The share path posts under its own id and sets mbShareMessage. Both paths
 * use one channel id, which is created on Android O and later right before posting.
 */
package com.bridevex.birdmap.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.NoticeAct;
import com.bridevex.birdmap.share.CMShareActivity;
import com.bridevex.minimap.MapStatic;

import java.util.ArrayList;

public class NotifierHelper {
    /**
     * Sent as a broadcast after every notice is posted, so listeners can refresh their view of the
     * notices.
     */
    public static final String INTENAL_ACTION_NOTICE_NEW = "jalnovio.autonavi.notice.new";

    /**
     * One channel id shared by the notice and share notifications; each method registers it again
     * before posting.
     */
    private static final String NOTIFY_CHANNEL = "com.jalnovio.channel" ;
    /**
     * Fixed ids mean each new post replaces the earlier notification of the same kind instead of
     * stacking.
     */
    private static final int NOTICE_ID = 1;
    private static final int SHARE_ID = 2;
    /**
     * Running count of notices since the last cancelNotice; it is static, so all callers share it.
     */
    private static int mNum = 0;

    /**
     * Becomes true once a share notification is posted; nothing in this class sets it back to
     * false.
     */
    public static boolean mbShareMessage = false;

    /**
     * Builds a notification with a custom layout whose tap opens NoticeAct, carrying the current
     * count in the "num" extra.
     */
    private static void doNotifier(Context context, String tiker, String title,
                                   String content) {
        Intent intent = new Intent();
        intent.putExtra("num", mNum);
        intent.setClass(context, NoticeAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the existing PendingIntent but replaces
        // its extras, so a tap always carries the latest mNum.
        PendingIntent pt = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.notice);
        rv.setTextViewText(R.id.text, tiker);
        rv.setImageViewResource(R.id.icon, R.drawable.notice_icon);
        // setDefaults(-1) is DEFAULT_ALL, which turns on the default sound, vibration and lights.
        Notification n = new NotificationCompat.Builder(context, NOTIFY_CHANNEL)
                .setTicker(tiker)
                .setSmallIcon(R.drawable.notice_icon_small)
                .setWhen(System.currentTimeMillis()).setDefaults(-1)
                .setContentTitle(title).setContentText(content).setContent(rv)
                .setContentIntent(pt).build();
        NotificationManager notiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O, a notification posted to a channel that does not exist is not shown, so
        // the channel is created first.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL,"CmccMessage",NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Cmcc Map Message");
            notiManager.createNotificationChannel(channel);
        }
        notiManager.notify(NOTICE_ID, n);
    }

    /**
     * Example: the first call with num 1 makes mNum 1 and uses the title of the last listed
     * message; a second call makes mNum 2 and uses the generic "2 new notices" text. The title is
     * used only when mNum is exactly 1.
     */
    public static void notifierMessage(Context context, int num) {
        mNum += num;
        if (mNum == 1) {
            String string = "";
            ArrayList<AppMessage> messageList = (ArrayList<AppMessage>) MessageManager
                    .instance().getMessageList();
            if (messageList != null && messageList.size() > 0) {
                // Takes the last element of the list.
                AppMessage message = messageList.get(messageList.size() - 1);
                if (message != null) {
                    string = message.getTitle();
                }
            }

            // Falls back to the count text when the list is empty or the title is null or empty.
            if (string == null || string.equals("")) {
                string = "您收到" + mNum + "条新通知，点击查看";
            }
            doNotifier(context, "您收到" + mNum + "条新通知，请在“通知”功能中查看",
                    "和地图", string);
        } else {
            doNotifier(context, "您收到" + mNum + "条新通知，请在“通知”功能中查看",
                    "和地图", "您收到" + mNum + "条新通知，点击查看");
        }

        // 发送广播
        Intent intent = new Intent();
        // The broadcast goes out on both branches, after the notification is posted.
        intent.setAction(INTENAL_ACTION_NOTICE_NEW);
        context.sendBroadcast(intent);
    }

    /**
     * Uses the application context from MapStatic.app instead of a caller's context, and resets
     * the count so the next notice starts again at 1.
     */
    public static void cancelNotice() {
        mNum = 0;
        NotificationManager notiManager = (NotificationManager) MapStatic.app
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.cancel(NOTICE_ID);
    }

    /**
     * The Intent targets a different activity from doNotifier, so it gets a separate PendingIntent
     * even though both use request code 0.
     */
    public static int notifyReceivedSmsMessageShare(Context context) {
        Intent intent = new Intent();
        intent.putExtra("dataChanged", true);
        intent.setClass(context, CMShareActivity.class);
        PendingIntent pt = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification n = new NotificationCompat.Builder(context,NOTIFY_CHANNEL)
                .setTicker("您收到一条短信分享")
                .setSmallIcon(R.drawable.notice_icon_small)
                .setWhen(System.currentTimeMillis())
                .setDefaults(-1)
                .setContentTitle("和地图")
                .setContentText("您收到一条新分享，请点击查看")
                .setContentIntent(pt)
                .build();
        NotificationManager notiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL,"CmccShare",NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Cmcc Map Share Message");
            notiManager.createNotificationChannel(channel);
        }
        notiManager.notify(SHARE_ID, n);
        mbShareMessage = true;
        // Returns the id so a caller can cancel this notification later.
        return SHARE_ID;
    }

    public static void cancelShareNotification(Context context)
    {
        NotificationManager notiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Only removes the notification; mbShareMessage keeps its value.
        notiManager.cancel(SHARE_ID);
    }
}
