/*
 * Common base for these requesters: every construction hands HttpTaskAp the context plus the
 * current v3 config, user info and login request info, each taken from its singleton.
 */
package com.bridevex.birdmap.net.ap;

import android.content.Context;

import com.bridevex.birdmap.config.ApBaseV3Config;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.userinfo.UserInfoManager;

/**
 * <p>description:鸟窝网络请求者基类</p>
 */

public abstract class BaseApRequester<TOutput, TInput> extends HttpTaskAp<TOutput, TInput> {
    public BaseApRequester(Context context) {
        // The three singletons are queried once, when the requester is constructed, not later when
        // it runs.
        super(context, ApBaseV3Config.getInstance().getConfig(), UserInfoManager.instance().getUserInfo(), CMLoginManager.instance().getRequestInfo());
    }
}
