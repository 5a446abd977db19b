/*
 * Chooses one push service from the device ROM and starts, stops or resumes it through static
 * methods. init stores the application context, registers pushReceiver with PushBroadcastUtil,
 * then tests Rom checks in a fixed order and records the first match as a romChannel code from
 * 8600 to 8605. closePush and openPush switch on that code, so init must run before them.
 * pushClosed records that closePush last ran, which openPush reads on the Huawei, OPPO and Meizu
 * paths. SDK callbacks report back by broadcasting a PushMessage with the ROM type plus an id
 * under 13401 or an error string under 13400.
 */
package com.pelbetec.push.target;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.broadcast.PushMessage;
import com.pelbetec.push.hms.agent.HMSAgent;
import com.pelbetec.push.hms.agent.common.handler.ConnectHandler;
import com.pelbetec.push.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.pelbetec.push.hms.agent.push.handler.GetTokenHandler;
import com.pelbetec.push.util.Rom;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Arrays;
import java.util.List;

public class PushAgent {
    /**
     * Set only by init. Every broadcast in this class and in MiPushReceiver goes through it, so it
     * is null until init runs.
     */
    public static Context appContext;
    /**
     * Stays -1 until init and matches no switch case, so closePush and openPush call no SDK before
     * init.
     */
    private static int romChannel = -1;
    /**
     * True between a closePush that got past its regId check and the next openPush.
     */
    private static boolean pushClosed = false;
    /**
     * Only read here. closePush does nothing while it is null, and the OPPO and Meizu resume paths
     * depend on it.
     */
    public static String regId;
    private static PushReceiver pushReceiver = new PushReceiver();
    private PushAgent(){

    }

    /**
     * Only the first matching Rom check runs, so the order EMUI, MIUI, OPPO, vivo, Flyme decides
     * which SDK a device gets. A device matching none falls back to the same MiPushClient.a call
     * as MIUI, but under its own code 8605.
     */
    public static void init(Application context){
        appContext = context;
        // Registered before any SDK starts, so a broadcast sent during start-up already has a
        // listener.
        PushBroadcastUtil.registerReceiver(context,pushReceiver);
        if (Rom.isEmui()){
//        华为
            Log.e("LY", "init: *************** Huawei" );
            romChannel=8600;
            HMSAgent.init(context);
        }else if (Rom.isMiui()){
//        小米
            Log.e("LY", "init: *************** Mi" );
            romChannel=8601;
            MiPushClient.a(context,"YOUR_MI_APP_ID","YOUR_MI_APP_KEY");
        }else if (Rom.isOppo()){
//        OPPO
            Log.e("LY", "init: *************** oppo" );
            romChannel=8602;
            // The OPPO SDK is only started when PushManager.a(context) returns true. Otherwise
            // romChannel is still 8602 but nothing starts, and the close and open paths repeat the
            // same check.
            if(PushManager.a(context)) {
            PushManager.c().a(context,
                "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", pushCallback);
            } else {
              Log.e("LY", " *************** oppo push is not support" );
            }
        }else if (Rom.isVivo()){
//        VIVO
            Log.e("LY", "init: *************** vivo" );
            romChannel=8603;
            // Likewise, vivo calls a() on the client only when c() returns true, and romChannel
            // stays 8603 either way.
            if(PushClient.a(context).c()) {
             PushClient.a(context).a();
            } else {
                Log.e("LY", " *************** vivo push is not support" );
            }
        }else if (Rom.isFlyme()){
//        魅族
            Log.e("LY", "init: *************** Flyme" );
            romChannel=8604;
            com.meizu.cloud.pushsdk.PushManager.register(context,"YOUR_MEIZU_APP_ID","YOUR_MEIZU_APP_KEY");
        }else {
//        未兼容
            Log.e("LY", "init: *************** Other" );
            romChannel=8605;
            MiPushClient.a(context,"YOUR_MI_APP_ID","YOUR_MI_APP_KEY");
        }
        Log.e("LY", "init: --------------- isOpenNotication : " + NotificationManagerCompat.from(context).areNotificationsEnabled());
    }

    /**
     * A static field initialised at class load, so it is already set when init passes it to the
     * OPPO SDK, even though it is declared below init. Only the registration callback broadcasts;
     * every other override only logs.
     */
    private static  PushCallback pushCallback = new PushAdapter() {
//        注册回调
        @Override
        public void a(int resultCode, String registerId) {
            // Code 0 broadcasts the id under 13401, as MiPushReceiver does. Any other code is sent
            // as an error string under 13400 with no id, and the second argument is only logged.
            if (resultCode == 0){
                Log.e("注册成功","registerId:"+registerId);
                PushMessage pushMessage = new PushMessage();
                pushMessage.setRegId(registerId);
                pushMessage.setRomType(Rom.getRomType());
                PushBroadcastUtil.sendMessageBroadcast(PushAgent.appContext, pushMessage, 13401);
            }else {
                Log.e("注册失败","code="+resultCode+",msg="+registerId);
                PushMessage pushMessage = new PushMessage();
                pushMessage.setErrorStr(""+resultCode);
                pushMessage.setRomType(Rom.getRomType());
                PushBroadcastUtil.sendMessageBroadcast(PushAgent.appContext, pushMessage, 13400);
            }
        }

//        注销回调
        @Override
        public void a(int resultCode) {
            if (resultCode == 0){
                Log.e("注销成功","code="+resultCode);
            }else {
                Log.e("注销失败","code="+resultCode);
            }
        }

//        设置/删除通知栏小时级时间段
        @Override
        public void b(int resultCode, String s1) {
            Log.e("SetPushTime","code=" + resultCode + ",result:" + s1);
        }

//        获取push通道状态
        @Override
        public void a(int resultCode, int status) {
            // Logged as normal only when both the result and the status are 0.
            if (resultCode == 0 && status == 0){
                Log.e("Push状态正常","code="+resultCode+",status="+status);
            }else {
                Log.e("Push状态错误","code="+resultCode+",status="+status);
            }
        }

//        获取通知栏状态
        @Override
        public void b(int resultCode, int status) {
            if (resultCode == 0 && status == 0){
                Log.e("通知状态正常","code="+resultCode+",status="+status);
            }else {
                Log.e("通知状态错误","code="+resultCode+",status="+status);
            }
        }


//        获取标签相关-start
        @Override
        public void h(int resultCode, List<SubscribeResult> subscribeResultList) {
            // The list is read only on success, while a failure logs just the code. The other tag
            // and alias callbacks follow the same pattern.
            if (resultCode == 0){
                Log.e("取消标签成功","code="+resultCode+",msg="+Arrays.toString(subscribeResultList.toArray()));
            }else {
                Log.e("取消标签失败","code="+resultCode);
            }
        }

        @Override
        public void g(int resultCode, List<SubscribeResult> subscribeResultList) {
            if (resultCode == 0){
                Log.e("设置标签成功","code="+resultCode+",msg="+Arrays.toString(subscribeResultList.toArray()));
            }else {
                Log.e("设置标签失败","code="+resultCode);
            }
        }

        @Override
        public void i(int resultCode, List<SubscribeResult> subscribeResultList) {
            if (resultCode == 0){
                Log.e("获取标签成功","code="+resultCode+",msg="+Arrays.toString(subscribeResultList.toArray()));
            }else {
                Log.e("获取标签失败","code="+resultCode);
            }
        }
//        获取标签相关-end

//        获取别名相关-start
        @Override
        public void a(int resultCode, List<SubscribeResult> subscribeResultList) {
            if (resultCode == 0){
                Log.e("获取别名成功","code="+resultCode+",msg="+Arrays.toString(subscribeResultList.toArray()));
            }else {
                Log.e("获取别名失败","code="+resultCode);
            }
        }

        @Override
        public void b(int resultCode, List<SubscribeResult> subscribeResultList) {
            if (resultCode == 0){
                Log.e("设置别名成功","code="+resultCode+",msg="+Arrays.toString(subscribeResultList.toArray()));
            }else {
                Log.e("设置别名失败","code="+resultCode);
            }
        }

        @Override
        public void c(int resultCode, List<SubscribeResult> subscribeResultList) {
            if (resultCode == 0){
                Log.e("取消别名成功","code="+resultCode+",msg="+Arrays.toString(subscribeResultList.toArray()));
            }else {
                Log.e("取消别名失败","code="+resultCode);
            }
        }
//        获取别名相关-end

    };

    /**
     * Returns at once while regId is null and leaves pushClosed unchanged, so a later openPush
     * treats the push as never closed.
     */
    public static void closePush(Activity activity){
        if (regId == null){
            return;
        }
        switch (romChannel){
            case 8600:
                // On Huawei, closing means disabling notify-message reception. openPush re-enables
                // it only when pushClosed is set, and the result here is only logged.
                HMSAgent.Push.enableReceiveNotifyMsg(false, new EnableReceiveNotifyMsgHandler() {
                    @Override
                    public void onResult(int rst) {
                        Log.e("LY", "HMSAgent enable : ********: " + rst);
                    }
                });
                break;
            case 8601:
                // MIUI and the fallback channel 8605 make the same call, so they close alike.
                MiPushClient.a(activity,null);
                break;
            case 8602:
                // Same support check as init. When it fails only a log line is written, yet
                // pushClosed is still set below.
                if(PushManager.a(activity)) {
                  PushManager.c().e();
                } else {
                    Log.e("LY", " *************** oppo closePush is not support" );
                }
                break;
            case 8603:
                if(PushClient.a(activity).c()) {
                   // A nonzero result is broadcast as an error under 13400; success is only
                   // logged.
                   PushClient.a(activity).b(new IPushActionListener() {
                    @Override
                    public void a(int i) {
                        if (i != 0) {
                            Log.e("LY", "关闭push异常[" + i + "]");
                            PushMessage pushMessage = new PushMessage();
                            pushMessage.setErrorStr(""+i);
                            pushMessage.setRomType(Rom.getRomType());
                            PushBroadcastUtil.sendMessageBroadcast(PushAgent.appContext,pushMessage,13400);
                        } else {
                            Log.e("LY", "关闭push成功 id:" + PushClient.a(activity).b());
                        }
                    }
                });
                } else {
                    Log.e("LY", " *************** vivo closePush is not support" );
            }
                break;
            case 8604:
                // Uses the stored regId, which the guard at the top has ensured is non-null.
                com.meizu.cloud.pushsdk.PushManager.switchPush(activity,"YOUR_MEIZU_APP_ID","YOUR_MEIZU_APP_KEY",regId,false);
                break;
            case 8605:
                MiPushClient.a(activity,null);
                break;
        }
        // Set after any branch, including an unmatched romChannel or a failed support check, so it
        // records that closePush ran, not that closing succeeded.
        pushClosed = true;
    }

    /**
     * No regId check here: each branch decides for itself, and pushClosed is cleared at the end
     * whatever the branch did.
     */
    public static void openPush(Activity activity){
        switch (romChannel){
            case 8600:
                // After a close, Huawei only re-enables notify messages and breaks before
                // getToken. On a first open it connects and then falls through to request a token.
                if (pushClosed){
                    HMSAgent.Push.enableReceiveNotifyMsg(true, new EnableReceiveNotifyMsgHandler() {
                        @Override
                        public void onResult(int rst) {
                            Log.e("LY", "HMSAgent enable : ********: " + rst);
                        }
                    });
                    break;
                }else {
                    HMSAgent.connect(activity, new ConnectHandler() {
                        @Override
                        public void onConnect(int i) {
                            Log.e("LY", "HMSAgent: ********: " + i);
                        }
                    });
                }

                // Issued right after the connect call, not from onConnect. Only a nonzero result
                // is broadcast, as an error under 13400.
                HMSAgent.Push.getToken(new GetTokenHandler() {
                    @Override
                    public void onResult(int rst) {
                        Log.e("LY", "HMSgetToken: ********: " + rst);
                        if (rst != 0){
                            PushMessage pushMessage = new PushMessage();
                            pushMessage.setErrorStr(""+rst);
                            pushMessage.setRomType(Rom.getRomType());
                            PushBroadcastUtil.sendMessageBroadcast(PushAgent.appContext,pushMessage,13400);
                        }
                    }
                });
                break;
            case 8601:
                // MIUI and the fallback run the same call whether or not push was closed.
                MiPushClient.b(activity,null);
                break;
            case 8602:
                // OPPO resumes only after a close with regId set; on a first open this branch
                // calls nothing.
                if (pushClosed && regId != null) {
                    if(PushManager.a(activity)) {
                      PushManager.c().f();
                    } else {
                        Log.e("LY", " *************** oppo openPush is not support" );
                    }
                }
                break;
            case 8603:
                if (PushClient.a(activity).c()) {
                // On success the value from PushClient.a(activity).b() is broadcast as the regId
                // under 13401, the code registration results use. Failures go out under 13400.
                PushClient.a(activity).a(new IPushActionListener() {
                    @Override
                    public void a(int i) {
                        if (i != 0) {
                            Log.e("LY", "打开push异常[" + i + "]");
                            PushMessage pushMessage = new PushMessage();
                            pushMessage.setErrorStr(""+i);
                            pushMessage.setRomType(Rom.getRomType());
                            PushBroadcastUtil.sendMessageBroadcast(PushAgent.appContext,pushMessage,13400);
                        } else {
                            Log.e("LY", "打开push成功 id:" + PushClient.a(activity).b());
                            PushMessage pushMessage = new PushMessage();
                            pushMessage.setRegId(PushClient.a(activity).b());
                            pushMessage.setRomType(Rom.getRomType());
                            PushBroadcastUtil.sendMessageBroadcast(PushAgent.appContext,pushMessage,13401);
                        }
                    }
                });
                } else {
                    Log.e("LY", " *************** vivo openPush is not support" );
            }
                break;
            case 8604:
                // Meizu switches back on only after closePush ran, passing the current regId.
                if (pushClosed){
                    com.meizu.cloud.pushsdk.PushManager.switchPush(activity,"YOUR_MEIZU_APP_ID","YOUR_MEIZU_APP_KEY",regId,true);
                }
                break;
            case 8605:
                MiPushClient.b(activity,null);
                break;
        }
        // Cleared even when no case matched or a support check failed.
        pushClosed = false;
    }


}
