/*
 * Gets a token in two steps that must run in order. sendSMS sends an SMS data message made of the
 * IMSI's MD5 followed by a fresh random string, then blocks until notifierSmsStatus reports the
 * send result or a configured timeout passes. The HTTP request then posts that same random string.
 * deserialize AES-decrypts the returned token with a key built from the soft version and a shared
 * config value.
 */
package com.bridevex.birdmap.net.msp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.bridevex.baselib.os.SmsManagerEx;
import com.bridevex.birdmap.config.GetTokenSMSDesAddrConfig;
import com.bridevex.birdmap.config.GetTokenSendMsgTimeOutConfig;
import com.bridevex.birdmap.config.GetTokenShareConfig;
import com.bridevex.birdmap.config.GetTokenUrlConfig;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.minimap.util.MD5Tool;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenRequester extends HttpTaskMsp<Void, String> {

    private static final String LOG_TAG = "TokenGetter";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    public static final String SENT_SMS_ACTION = "AUTONAVI_SENT_SMS_ACTION";
    public static final String DELIVERED_SMS_ACTION = "AUTONAVI_DELIVERED_SMS_ACTION";
    /**
     * An empty array used only as the monitor that guards mIsSuccessed and isNotified between
     * sendSMS and notifierSmsStatus.
     */
    private final byte[] mSmsLock = new byte[0];
    private boolean mIsSuccessed;
    private String mRandomStr;
    private boolean mIsAborted = false;
    private boolean isNotified;

    public TokenRequester(final Context context, final UserInfo userInfo, final RequestInfo requestInfo) {
        super(context, GetTokenUrlConfig.getInstance().getConfig(), userInfo, requestInfo, null);
    }

    /**
     * Stores the SMS result under the lock and wakes the wait in sendSMS.
     */
    public void notifierSmsStatus(boolean isSuccessed) {
        synchronized (mSmsLock)

        {
            mIsSuccessed = isSuccessed;
            isNotified = true;
            mSmsLock.notifyAll();
        }

    }

    public boolean sendSMS() throws InterruptedException {

        // Cleared so that an abort from an earlier attempt does not carry into this one.
        mIsAborted = false;

        // The UUID's 32 hex digits, with dashes removed and upper-cased. serialize reuses this
        // value, so sendSMS must run before the request body is built.
        mRandomStr = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        String md5ImsiStr = MD5Tool.toMD5(mUserInfo.getImsi(), true);

        String smsContent = md5ImsiStr + mRandomStr;

        // Reset before sending so that a result from an earlier call cannot satisfy the wait
        // below.
        isNotified = false;
        mIsSuccessed = false;

        // 用于监听短信是否发送成功
        Intent tSentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent tSentPi = PendingIntent.getBroadcast(
                mUserInfo.getContext(), 0, tSentIntent, 0);

        // 用于监听短信是否送达对方手机
        Intent tDeliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent tDeliverPi = PendingIntent.getBroadcast(
                mUserInfo.getContext(), 0, tDeliverIntent, 0);

        // getDefault serves only as an availability check; the message itself goes through
        // SmsManagerEx.
        SmsManager sm = SmsManager.getDefault();
        if (sm != null) {

            SmsManagerEx.instance().sendDataMessage(GetTokenSMSDesAddrConfig.getInstance().getConfig(),
                    null, (short) 1000, smsContent.getBytes(), tSentPi, tDeliverPi);
            logger.debug("sendMsg imsi=" + mUserInfo.getImsi() + ";imsiMd5=" + md5ImsiStr + ";random=" + mRandomStr);

            synchronized (mSmsLock)

            {
                // Skips waiting when the result already arrived before the lock was taken. If the
                // timeout passes first, mIsSuccessed stays false and sendSMS returns false.
                if (!isNotified) {
                    mSmsLock.wait(GetTokenSendMsgTimeOutConfig.getInstance().getConfig());
                }
            }
        } else {
            logger.debug("can`t get sms manager, send canceled");
            mIsSuccessed = false;
        }

        return mIsSuccessed;
    }

    @Override
    protected byte[] serialize(Void param) throws IOException {
        // Carries the random string from the last sendSMS. If none was sent, it goes out as
        // "random=null".
        String content = "random=" + mRandomStr;
        return serializeString(content);
    }

    @Override
    protected String deserialize(InputStream in) throws IOException {
        String str = deserializeString(in);
        logger.debug("content=" + str);
        String tokenStr = null;
        // Any reply that does not start with "token=" yields null. Otherwise, the rest is
        // decrypted with a key made of the soft version followed by the shared config value.
        if (str.startsWith("token=")) {
            tokenStr = str.substring("token=".length());
            logger.debug("secretToken=" + tokenStr);
            String secretKey = mUserInfo.getSoftVersion() + GetTokenShareConfig.getInstance().getConfig();
            tokenStr = AESUtil.decrypt(tokenStr, secretKey);

            logger.debug("token decrypted");
        }

        logger.debug("request token end, result= ok");

        return tokenStr;

    }

    @Override
    public boolean isAborted() {
        return mIsAborted || super.isAborted();
    }

    @Override
    public void abort() {
        mIsAborted = true;
        super.abort();
    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }
}
