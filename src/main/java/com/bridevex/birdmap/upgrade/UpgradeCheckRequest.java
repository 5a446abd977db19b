/*
 * Runs the upgrade check as an HTTP task. serialize() sends the device's system version and model,
 * and deserialize() parses the reply into an UpgradeInfo. The reply is a string of name=value
 * pairs joined by '&'. Recognised names are copied into the UpgradeInfo built in the constructor,
 * and an error description, if present, is kept in mErrorDescribe.
 */
package com.bridevex.birdmap.upgrade;

import android.content.Context;

import com.bridevex.birdmap.db.DbContextHelper;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.msp.HttpTaskMsp;
import com.bridevex.birdmap.upgrade.UpgradeInfoManager.UpgradeInfo;
import com.bridevex.birdmap.upgrade.UpgradeInfoManager.UpgradeType;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeCheckRequest extends HttpTaskMsp<Void, UpgradeInfo> {

    private static final String LOG_TAG = "UpgradeCheck";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    private UpgradeInfo mUpgradeInfo;
    private String mErrorDescribe;
    
    public UpgradeCheckRequest(Context context, String url, UserInfo userInfo, RequestInfo requestInfo) {
        super(context, url, userInfo, requestInfo, null);
        // Created once per request with the main database context; deserialize() fills and returns
        // this same instance.
        mUpgradeInfo = new UpgradeInfo(DbContextHelper.getMainDbContext(context));
    }

    @Override
    protected byte[] serialize(Void v) throws IOException {
        // With a null model this builds, for example, "&sysVersion=10&deviceModel=all"; the
        // leading '&' is part of what is sent.
        StringBuilder params = new StringBuilder();
        params.append("&sysVersion=");
        params.append(mUserInfo.getSysVersion());
        if (mUserInfo.getDeviceModel() != null) {
            params.append("&deviceModel=");
            params.append(mUserInfo.getDeviceModel());
        } else {
            params.append("&deviceModel=all");
        }
        return serializeString(params.toString());
    }

    @Override
    protected UpgradeInfo deserialize(InputStream is) throws IOException {
        String nvString = deserializeString(is);
        String[] paramsArray = nvString.split("&");
        
        for (String param : paramsArray) {
            // Only pairs that split into exactly two parts are used. "a=b" gives [a, b], but "a="
            // gives [a] and "a=b=c" gives three parts, so both of those are skipped.
            String [] nvArray = param.split("=");
            if (nvArray.length == 2) {
                String name = nvArray[0];
                String value = nvArray[1];
                
                if (name.equals("softwareTitle")) {
                    mUpgradeInfo.setTitle(value);
                } else if (name.equals("softwareContent")) {
                    mUpgradeInfo.setDesc(value);
                } else if (name.equals("softwareLevel")) {
                    // parseInt throws NumberFormatException on a non-numeric level, and the
                    // exception propagates out of deserialize. Levels other than 0 and 1 leave the
                    // type unchanged.
                    int softwareLevel = Integer.parseInt(value);
                    switch (softwareLevel) {
                    case 0:
                        mUpgradeInfo.setType(UpgradeType.S_AUTO_UPGRADE);
                        break;
                    case 1:
                        mUpgradeInfo.setType(UpgradeType.S_FORCE_UPGRADE);
                        break;
                    }
                } else if (name.equals("svn")) {
                    mUpgradeInfo.setVersion(value);
                } else if (name.equals("downURL")) {
                    mUpgradeInfo.setDownloadUrl(value);
                } else if (name.equals("md5code")) {
                    mUpgradeInfo.setMd5(value);
                } else if (name.equals("fileSize")) {
                    // Long.valueOf also throws NumberFormatException when the size is not numeric.
                    mUpgradeInfo.setFileSize(Long.valueOf(value));
                } else if (name.equals("description")) {
                    mErrorDescribe = value;
                }
            }
        }
        
        logger.debug("upgrade check request finished, result= ok");
        // Returned even when no name matched; in that case it keeps whatever values it held
        // before.
        return mUpgradeInfo;
    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }
    
}
