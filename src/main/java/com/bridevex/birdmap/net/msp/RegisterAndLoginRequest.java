/*
 * Logs a user in with a phone number and SMS code, with no password, and stores the token the
 * server sends back. serialize encrypts both values with AES, using a key made from the svn and
 * the configured MSP cipher key. deserialize reads the reply's key=value pairs: endtime goes into
 * the request info, and token is decrypted with the soft version plus the share key, then handed
 * to UserInfoManager as a USRPSD token. The task returns no result object.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.config.GetTokenShareConfig;
import com.bridevex.birdmap.config.MspCipherKeyConfig;
import com.bridevex.birdmap.config.RegisterTokenSecUrlConfig;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.login.dataset.TokenFrom;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 免密码登录接口
 * 获取token
 */
public class RegisterAndLoginRequest extends HttpTaskMsp<RegisterAndLoginRequest.PhoneNumberAndVerCode, Void> {

    private static final String LOG_TAG = "RegisterAndLogin";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    public RegisterAndLoginRequest(Context context, PhoneNumberAndVerCode pandv) {
        // The URL comes from RegisterTokenSecUrlConfig, and the phone number and code pair is
        // passed as the request object given to serialize.
        super(context, RegisterTokenSecUrlConfig.getInstance().getConfig(), null, null, pandv);
    }

    @Override
    protected boolean isNeedCounter() {
        // The counter is switched off here, and isNeedSession is left to the base class.
        return false;
    }


    @Override
    protected byte[] serialize(PhoneNumberAndVerCode t) throws IOException {
        StringBuilder sb = new StringBuilder();

        // The encryption key is the svn text followed by the configured cipher key. The server has
        // to build the same string to decrypt the values.
        String secKey = getSvn() + MspCipherKeyConfig.getInstance().getConfig();

        String phoneNum = t.getPhoneNumber();
        // Blank values are replaced with empty strings, so an empty value is encrypted and the
        // parameter is still sent.
        if (StringUtils.isBlank(phoneNum)) {
            phoneNum = "";
        }
        String verCode = t.getVerCode();
        if (StringUtils.isBlank(verCode)) {
            verCode = "";
        }

        sb.append("msisdn=");
        // A '+' in form data is read as a space, so every '+' in the encrypted text is written as
        // %2B to keep it intact.
        sb.append(AESUtil.encrypt(phoneNum, secKey).replace("+", "%2B"));

        sb.append("&smscode=");
        sb.append(AESUtil.encrypt(verCode, secKey).replace("+", "%2B"));

        return serializeString(sb.toString());
    }


    @Override
    protected Void deserialize(InputStream response) throws IOException {

        String content = deserializeString(response);
        // Reply is "key=value" pairs joined by '&'; each pair is split at its first '=' so any
        // '=' in the value is kept, and unknown keys are ignored.
        String[] sessionInfomations = content.split("&");
        for (String sessionInfomation : sessionInfomations) {

            String[] sessionInfo = sessionInfomation.split("=", 2);
            if (sessionInfo.length == 2) {

                String key = sessionInfo[0];
                String value = sessionInfo[1];
                if (key.equals("endtime")) {

                    // The session end time is stored exactly as received, with no parsing.
                    mRequestInfo.setXSessionEndtime(value);
                } else if (key.equals("token")) {
                    logger.debug("secretToken received");

                    // The token uses a different key from the request: the soft version followed
                    // by the GetTokenShareConfig value.
                    String decryptKey = mUserInfo.getSoftVersion() + GetTokenShareConfig.getInstance().getConfig();

                    String realToken = AESUtil.decrypt(value, decryptKey);

                    UserInfoManager.instance().setToken(realToken, TokenFrom.USRPSD);
                    logger.debug("token set");
                }
            }
        }

        return null;
    }

    /**
     * Pairs the phone number with the SMS code for serialize. The constructor may store null over
     * the empty defaults, and serialize replaces blank values with empty strings.
     */
    public static class PhoneNumberAndVerCode {
        private String mPhoneNumber = "";
        private String mVerCode = "";

        public PhoneNumberAndVerCode(String phoneNum, String verCode) {
            mPhoneNumber = phoneNum;
            mVerCode = verCode;
        }

        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public String getVerCode() {
            return mVerCode;
        }

    }
}
