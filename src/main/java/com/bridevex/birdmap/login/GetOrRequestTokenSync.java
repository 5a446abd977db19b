package com.bridevex.birdmap.login;

import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blocking helper returning the user's token, and requesting one only when none is stored.
 */
public class GetOrRequestTokenSync{
    private static final String LOG_TAG="Login-GetOrRequestTokenSync";
    private static final Logger logger= LoggerFactory.getLogger(LOG_TAG);
    private final UserInfoManager mUserInfoManager;
    private final GetTokenSync mGetTokenSync;


    public GetOrRequestTokenSync() {
        mUserInfoManager= UserInfoManager.instance();
        mGetTokenSync=new GetTokenSync(LoginManager.instance().getGetTokenServer());
    }


    /**
     * if token is null then get a new token from server
     * if token is not null, then return it
     * @return the token
     * @throws java.io.IOException
     */
    public String getOrRequest(boolean isUpdate) throws IOException {
        logger.debug("get token sync start" + "");
        String token=mUserInfoManager.getUserInfo().getToken();
        // Only null triggers a request. Any non-null value, including an empty string, is returned
        // unchanged.
        if(token==null){
            token= mGetTokenSync.getOrRequest(isUpdate);
        }
        return token;
    }

    public boolean isAborted(){
        return mGetTokenSync.isAborted();
    }

    public void cancel(){
        logger.debug("get token sync canceled");
        mGetTokenSync.cancel();
    }
}
