/*
 * Finds the plain phone number of the logged-in user and reports it through
 * OnPhoneNumberGetListenner. It prefers the number stored in LoginPhoneNumberConfig and otherwise
 * asks GetPhoneNumberRequester. request runs a GetPhoneNumberTask: doInBackground chooses a
 * PhoneResultBean code, and onPostExecute turns that code into callbacks in the order onReqStart,
 * onRecived or onReqError, onReqEnd. The listener interface declared here is also used by
 * GetEncPhoneNumberHelper.
 */
package com.bridevex.birdmap.net.msp.util.login;

import android.content.Context;
import android.os.AsyncTask;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.config.LoginPhoneNumberConfig;
import com.bridevex.birdmap.net.msp.GetPhoneNumberRequester;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;

/**
 * Description:获取用户手机号码
 */
public class GetPhoneNumberHelper {
    public static GetPhoneNumberHelper newInstance() {
        return new GetPhoneNumberHelper();
    }

    private GetPhoneNumberHelper() {
    }

    public void request(Context mContext,
                        OnPhoneNumberGetListenner mPhoneNumberListenner) {
        // Starts the task with plain AsyncTask.execute and an empty argument array, not through
        // AsyncTaskExecutor.
        new GetPhoneNumberTask(mContext, mPhoneNumberListenner).execute(new Void[0]) ;
    }


    public static class GetPhoneNumberTask extends AsyncTask<Void, Void, PhoneResultBean> {
        private Context mContext = null;
        private OnPhoneNumberGetListenner mPhoneNumberListenner;

        public GetPhoneNumberTask(Context mContext, OnPhoneNumberGetListenner mPhoneNumberListenner) {
            this.mContext = mContext;
            this.mPhoneNumberListenner = mPhoneNumberListenner;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mPhoneNumberListenner != null) {
                mPhoneNumberListenner.onReqStart();
            }
        }

        @Override
        protected PhoneResultBean doInBackground(Void... params) {
            PhoneResultBean result;
            // With no token the user counts as not logged in, and ERROR_NOT_LOGIN is returned
            // before any stored value is read or any request is made.
            String currentStoreKey  = UserInfoManager.instance().getUserInfo().getToken();
            if (currentStoreKey == null) {
                return new PhoneResultBean("", PhoneResultBean.ERROR_NOT_LOGIN) ;
            }
            String saveStoreKey = LoginPhoneNumberConfig.getInstance().getCurrentStoreKey() ;
            String savePhoneNumber = LoginPhoneNumberConfig.getInstance().getCurrentPhoneNumber() ;


            // The stored number is reused only if it was saved under the current token and is not
            // blank, so any change of token forces a new request.
            if (currentStoreKey.equals(saveStoreKey) && !StringUtils.isBlank(savePhoneNumber)) {
                result = new PhoneResultBean(savePhoneNumber, PhoneResultBean.OK);
                return result ;
            }

            GetPhoneNumberRequester request = new GetPhoneNumberRequester(mContext);

            try {
                String msisdn = request.request().getHeader().get("msisdn");
                if (!StringUtils.isBlank(msisdn)) {
                    result = new PhoneResultBean(msisdn, PhoneResultBean.OK);

                    // Saving the token together with the number is what lets the check above match
                    // on the next call.
                    LoginPhoneNumberConfig.getInstance().savePhoneNumber(currentStoreKey,msisdn);

                } else {
                    // A blank or missing msisdn header gives ERROR_NULL_CONTENT and leaves the
                    // stored number unchanged.
                    result = new PhoneResultBean(msisdn, PhoneResultBean.ERROR_NULL_CONTENT);
                }
            } catch (IOException e) {
                result = new PhoneResultBean("", PhoneResultBean.ERROR_EXCEPTION);
            }
            return result;
        }

        @Override
        protected void onPostExecute(PhoneResultBean result) {
            super.onPostExecute(result);
            if (mPhoneNumberListenner != null) {
                if (result.errorCode == PhoneResultBean.OK) {
                    mPhoneNumberListenner.onRecived(result.phoneNumber);
                } else {
                    mPhoneNumberListenner.onReqError();
                }
                mPhoneNumberListenner.onReqEnd();
            }
        }

    }

    static class PhoneResultBean {
        public static final int OK = 0;
        public static final int ERROR_EXCEPTION = 1;
        public static final int ERROR_NULL_CONTENT = 2 ;
        /**
         * Set only when there is no token. Like the other error codes, it reaches the listener as
         * onReqError.
         */
        public static final int ERROR_NOT_LOGIN = 3 ;

        String phoneNumber;
        int errorCode;

        public PhoneResultBean(String phoneNumber, int errorCode) {
            this.phoneNumber = phoneNumber;
            this.errorCode = errorCode;
        }
    }

    /**
     * 获取手机号码过程的回调接口<BR/>
     */
    public interface OnPhoneNumberGetListenner {
        /**
         * 请求数据成功并获取到了手机号码后调用
         *
         * @param phoneNumber
         */
        public void onRecived(String phoneNumber);

        /**
         * 请求数据失败或者解析数据错误时调用
         *
         */
        public void onReqError();

        /**
         * 在请求前进行一些工作
         */
        public void onReqStart();

        /**
         * 在请求结束后进行一些工作
         */
        public void onReqEnd();
    }

    /**
     * Callers override only onRecived, and the other callbacks do nothing. Because this is a
     * non-static inner class, each instance needs an enclosing GetPhoneNumberHelper.
     */
    public abstract class BasePhoneNumberGetListenner implements OnPhoneNumberGetListenner {
        @Override
        public void onReqError() {

        }

        @Override
        public abstract void onRecived(String phoneNumber);

        @Override
        public void onReqStart() {

        }

        @Override
        public void onReqEnd() {

        }
    }
}
