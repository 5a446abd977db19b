/*
 * Abstract base for user-action POST requests with JSON results that fixes a shared service type;
 * subclasses supply the function and the result handling.
 */
package com.bridevex.birdmap.net.ap.requester.user_action;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

/**
 * 用户相关类操作基类
 */

public abstract class BaseUserActionRequester<Ti, To> extends BasePostJsonResultJsonApRequester<Ti, To> {
    public BaseUserActionRequester(Context context) {
        super(context);
    }

    /**
     * Subclasses may override this, and several in this package replace it with their own type.
     */
    @Override
    protected String getType() {
        return "andmap_app_login";
    }
}
