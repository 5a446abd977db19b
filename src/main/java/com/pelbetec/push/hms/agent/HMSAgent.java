package com.pelbetec.push.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.pelbetec.push.hms.agent.common.handler.ConnectHandler;
import com.pelbetec.push.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.pelbetec.push.hms.agent.push.handler.GetTokenHandler;

/**
 * Entry to Huawei push. Huawei push works only through the HMS client library, which this build
 * does not carry, so every request answers RESULT_HMS_MISSING.
 */
public final class HMSAgent {
    public static final int RESULT_HMS_MISSING = -1;

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        return false;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(RESULT_HMS_MISSING);
    }

    public static final class Push {

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            handler.onResult(RESULT_HMS_MISSING);
        }

        public static void getToken(GetTokenHandler handler) {
            handler.onResult(RESULT_HMS_MISSING);
        }
    }
}
