/*
 * Holds one shared WeChat API handle and uses it to send a WeChat login request with the
 * snsapi_userinfo scope. initAPI must run before sendOAuthRequest, because api stays null until
 * then.
 */
package com.bridevex.birdmap.act;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatOAuthHelper {

    private final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    private WechatOAuthHelper(){}

    public static WechatOAuthHelper getInstance(){
        return WechatBuilder.helper;
    }

    public WechatOAuthHelper initAPI(Context context){

        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);

        return this;
    }

    public void sendOAuthRequest(){
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    public static class WechatBuilder{

        /**
         * The single instance, created when WechatBuilder is first loaded, which the first
         * getInstance call triggers.
         */
        public static WechatOAuthHelper helper = new WechatOAuthHelper();

    }

}
