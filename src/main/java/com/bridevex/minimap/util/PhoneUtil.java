/*
 * Static helpers that check for a SIM and start calls, SMS, web pages and email. Each call and
 * message helper reads the SIM state from TelephonyManagerEx first. An unknown state or an absent
 * SIM shows an alert through DialogUtil, a ready SIM launches the action, and every other state,
 * such as a PIN-locked card, returns with nothing shown. isSimCardExist is a separate yes/no
 * check. gotoWeb and gotoEmail start their intents without looking at the SIM.
 */
package com.bridevex.minimap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridevex.baselib.os.SmsManagerEx;
import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.birdmap.R;

import java.util.Iterator;

/**
 * 打电话
 * 
 * 
 */
public class PhoneUtil {

    /**
     * 判断是否有SIM卡
     * 
     * @return true有
     */
    public static boolean isSimCardExist() {
        // Unknown, absent, PIN-locked, PUK-locked and network-locked all count as no usable card.
        // The empty cases above fall through to the shared false assignment.
        boolean isSimExist;
        TelephonyManagerEx telManager = TelephonyManagerEx.instance();
        switch (telManager.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                /** 不明 */
            case TelephonyManager.SIM_STATE_ABSENT:
                /** 无卡 */
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                /** 检测到PIN码 */
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                /** 检测到PUK码 */
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                /** 检测到网络被锁 */
                isSimExist = false;
                break;
            default:
                isSimExist = true;
                break;
        }
        // A state that passes the switch is still reported as no SIM when the subscriber id is
        // null or empty, so both checks must pass for true.
        String subscriberId = telManager.getSubscriberId();
        if (TextUtils.isEmpty(subscriberId)) {
            isSimExist = false;
        }
        return isSimExist;
    }

    /**
     * 拨打电话
     * 
     * @param activity
     * @param tel
     */
    public static void makeCall(final Activity activity, final String tel) {
        TelephonyManagerEx telManager = TelephonyManagerEx.instance();
        // Only these three states are handled. PIN, PUK, network-locked and any other state fall
        // to default, so the request does nothing and no message is shown.
        switch (telManager.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                DialogUtil.alertDial(activity,
                        activity.getString(R.string.tel_title),
                        activity.getString(R.string.call_message_unknow),
                        activity.getString(R.string.sns_checkin_ok));
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                DialogUtil.alertDial(
                        activity,
                        activity.getString(R.string.tel_title),
                        activity.getString(R.string.tel_message_absent),
                        activity.getString(R.string.sns_checkin_ok));
                break;
            case TelephonyManager.SIM_STATE_READY:
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + tel));
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 拨打电话
     * 
     * @param context context
     * @param tel 电话号码
     */
    public static void gotoCall(final Context context, final String tel) {
        TelephonyManagerEx telManager = TelephonyManagerEx.instance();
        switch (telManager.getSimState()) {
            // The unknown-state text here and in makeCall is call_message_unknow; the message
            // helpers use msg_message_unknow instead.
            case TelephonyManager.SIM_STATE_UNKNOWN:
                DialogUtil.alertDial(context,
                        context.getString(R.string.tel_title),
                        context.getString(R.string.call_message_unknow),
                        context.getString(R.string.sns_checkin_ok));
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                DialogUtil.alertDial(context,
                        context.getString(R.string.tel_title),
                        context.getString(R.string.tel_message_absent),
                        context.getString(R.string.sns_checkin_ok));
                break;
            case TelephonyManager.SIM_STATE_READY:
                // Unlike makeCall, ACTION_CALL places the call at once. Android allows this only
                // when the app holds the call permission, and startActivity throws a
                // SecurityException without it.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + tel));
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 发送短信
     * 
     * @param context context
     * @param message 短信内容
     */
    public static void makeMessage(final Context context, final String message) {
        TelephonyManagerEx telManager = TelephonyManagerEx.instance();
        switch (telManager.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                DialogUtil.alertDial(context,
                        context.getString(R.string.tel_title),
                        context.getString(R.string.msg_message_unknow),
                        context.getString(R.string.sns_checkin_ok));
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                DialogUtil.alertDial(context,
                        context.getString(R.string.tel_title),
                        context.getString(R.string.tel_message_absent),
                        context.getString(R.string.sns_checkin_ok));
                break;
            case TelephonyManager.SIM_STATE_READY:
                // No recipient is set. The implicit intent is matched by the messaging MIME type
                // and only prefills the body.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("sms_body", message);
                intent.setType("vnd.android-dir/mms-sms");
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 发送短信
     * 
     * @param activity activity
     * @param tel 电话号码
     * @param message 短信内容
     */
    public static void makeMessage(final Activity activity, final String tel,
            final String message) {
        TelephonyManagerEx telManager = TelephonyManagerEx.instance();
        switch (telManager.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                DialogUtil.alertDial(activity,
                        activity.getString(R.string.tel_title),
                        activity.getString(R.string.msg_message_unknow),
                        activity.getString(R.string.sns_checkin_ok));
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                DialogUtil.alertDial(
                        activity,
                        activity.getString(R.string.tel_title),
                        activity.getString(R.string.tel_message_absent),
                        activity.getString(R.string.sns_checkin_ok));
                break;
            case TelephonyManager.SIM_STATE_READY:
                // The smsto: URI carries the recipient, and ACTION_SENDTO opens a messaging app
                // with the body prefilled for the user to send.
                Uri smsto = Uri.parse("smsto:" + tel);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsto);
                intent.putExtra("sms_body", message);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 发送短信
     * 
     * @param activity activity
     * @param tel 电话号码
     * @param message 短信内容
     */
    public static void gotoMessage(final Activity activity, final String tel,
            final String message) {
        TelephonyManagerEx telManager = TelephonyManagerEx.instance();
        switch (telManager.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                DialogUtil.alertDial(activity,
                        activity.getString(R.string.tel_title),
                        activity.getString(R.string.msg_message_unknow),
                        activity.getString(R.string.sns_checkin_ok));
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                DialogUtil.alertDial(
                        activity,
                        activity.getString(R.string.tel_title),
                        activity.getString(R.string.tel_message_absent),
                        activity.getString(R.string.sns_checkin_ok));
                break;
            case TelephonyManager.SIM_STATE_READY:
                // Sends directly without opening any app. divideMessage splits text too long for
                // one SMS into parts, and each part goes to the same number in order. No sent or
                // delivery intents are passed, so no result comes back here.
                SmsManagerEx smsManager = SmsManagerEx.instance();
                Iterator<String> smsMessageSublist = smsManager
                        .divideMessage(message).iterator();
                while (smsMessageSublist.hasNext()) {
                    smsManager.sendTextMessage(tel, null, smsMessageSublist.next(), null,
                            null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 启动浏览器
     * 
     * @param activity activity
     * @param url 地址
     */
    public static void gotoWeb(final Activity activity, final String url) {
        // The URL is parsed as given and the system picks an app that handles ACTION_VIEW for it.
        // startActivity throws ActivityNotFoundException if no app does.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * 启动邮件
     * 
     * @param activity activity
     */
    public static void gotoEmail(final Activity activity) {
        // A bare mailto: with no address opens a mail composer with its fields empty.
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        activity.startActivity(intent);
    }
}
