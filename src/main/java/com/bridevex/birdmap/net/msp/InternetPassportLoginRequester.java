/*
 * Logs in with phone number, password and picture code. serialize AES-encrypts the number and
 * password with a key built from the software version and MspCipherKeyConfig, then posts them with
 * the code as form fields. deserialize splits the reply into key=value pairs and stores endtime as
 * the session end time. It decrypts token with a second key before saving it through
 * UserInfoManager. The request uses spid and serial-number headers, not a counter.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.config.GetTokenShareConfig;
import com.bridevex.birdmap.config.InternetLoginUrlConfig;
import com.bridevex.birdmap.config.MspCipherKeyConfig;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.login.dataset.TokenFrom;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.io.InputStream;

public class InternetPassportLoginRequester  extends HttpTaskMsp<Void, Void> {

    String mPhoneNumber;
    String mPassword;
    String mPicCode;

    public InternetPassportLoginRequester(Context context, String phoneNumber,
                                          String password, String picCode) {
        super(context, InternetLoginUrlConfig.getInstance().getConfig(), null, null, null);
        mPhoneNumber = phoneNumber;
        mPassword = password;
        mPicCode = picCode;
    }

    @Override
    protected byte[] serialize(Void unused) throws IOException {
        String phoneNumber = mPhoneNumber;
        String password = mPassword;
        //phoneNumber 需要加密
        String key = getSvn() + MspCipherKeyConfig.getInstance().getConfig();
        phoneNumber = StringUtils.isBlank(mPhoneNumber) ? "" : mPhoneNumber;
        // Blank input is encrypted as an empty string. Each + in the encrypted text becomes %2B,
        // because a form-urlencoded body would otherwise decode + as a space.
        phoneNumber = AESUtil.encrypt(phoneNumber, key).replace("+", "%2B");
        //password需要加密
        password = StringUtils.isBlank(mPassword) ? "" : mPassword;
        password = AESUtil.encrypt(password, key).replace("+", "%2B");
        //picCode不需要加密
        String picCode = mPicCode;
        // Produces msisdn=<enc>&password=<enc>&code=<picCode>; the picture code goes in
        // unencrypted and unescaped.
        return serializeString(
                "msisdn=" + phoneNumber +
                        "&password=" + password + "&code=" + picCode);
    }

    @Override
    protected Void deserialize(InputStream inputStream) throws IOException {
        String endtimeKey = "endtime";
        String tokenKey = "token";
        String data = deserializeString(inputStream);
        // Pairs without an = are skipped, and keys other than endtime and token are ignored.
        // deserialize always returns null; its effect is the stored values.
        String[] lines = data.split("&");
        for (String line : lines) {
            // Each pair is split at its first '=', so the '=' padding of the token is kept.
            String[] keyAndValue = line.split("=", 2);
            if (keyAndValue.length != 2) {
                continue;
            }
            String key = keyAndValue[0];
            String value = keyAndValue[1];
            if( key.equals(endtimeKey) ) {
                mRequestInfo.setXSessionEndtime(value);
            } else if( key.equals(tokenKey) ) {
                String secretToken = value;
                String secretKey = mUserInfo.getSoftVersion() + GetTokenShareConfig.getInstance().getConfig();
                secretToken = AESUtil.decrypt(secretToken, secretKey);
                // 存到 UserInfo
                UserInfoManager.instance().setToken(secretToken, TokenFrom.NOTSET);
            }
        }
        return null;
    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }
}
