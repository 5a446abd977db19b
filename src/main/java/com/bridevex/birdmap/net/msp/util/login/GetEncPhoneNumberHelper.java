/*
 * Finds the encrypted phone number for the current login and reports it through an
 * OnPhoneNumberGetListenner. request starts a GetEncPhoneNumberTask, which first checks the
 * EncPhoneNumberSaver cache on a background thread and falls back to a GetEncPhoneNumberRequester
 * call. A number fetched from the network is written back to the cache, keyed by the user's token.
 * The outcome becomes a PhoneResultBean code, and the listener hears onReqStart, then onRecived or
 * onReqError, then onReqEnd. hasPhoneNumber and getPhoneNumber read the cache directly and do not
 * compare its token with the current one.
 */
package com.bridevex.birdmap.net.msp.util.login;

import android.content.Context;
import android.os.AsyncTask;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.cache.bean.EncPhoneBean;
import com.bridevex.birdmap.cache.util.EncPhoneNumberSaver;
import com.bridevex.birdmap.net.msp.GetEncPhoneNumberRequester;
import com.bridevex.birdmap.net.msp.util.login.GetPhoneNumberHelper.OnPhoneNumberGetListenner;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.birdmap.util.AsyncTaskExecutor;

import java.io.IOException;

/**
 * Description:获取经过加密的手机号码
 */
public class GetEncPhoneNumberHelper {
    public static GetEncPhoneNumberHelper newInstance() {
        return new GetEncPhoneNumberHelper();
    }

    private GetEncPhoneNumberHelper() {
    }

    public void request(Context mContext,
                        OnPhoneNumberGetListenner mPhoneNumberListenner) {
        // The task gets a single null argument, which doInBackground never reads.
        AsyncTaskExecutor.execute(new GetEncPhoneNumberTask(mContext, mPhoneNumberListenner), new Void[]{null});
    }

    /**
     * 判断缓存中是否已经有手机号码
     *
     * @return
     */
    public boolean hasPhoneNumber() {

        EncPhoneBean phoneBean = EncPhoneNumberSaver.getInstance().get();

        if (phoneBean == null) {
            return false;
        }

        // A cached bean whose number is empty or blank counts as absent.
        return !StringUtils.isBlank(phoneBean.getPhoneNum());
    }

    /**
     * 从缓存中获取手机号码
     *
     * @return
     */
    public String getPhoneNumber() {
        EncPhoneBean phoneBean = EncPhoneNumberSaver.getInstance().get();

        if (phoneBean == null) {
            return null;
        }
        return phoneBean.getPhoneNum();
    }

    static class GetEncPhoneNumberTask extends AsyncTask<Void, Void, PhoneResultBean> {
        private Context mContext = null;
        private OnPhoneNumberGetListenner mPhoneNumberListenner;

        public GetEncPhoneNumberTask(Context mContext, OnPhoneNumberGetListenner mPhoneNumberListenner) {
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
            EncPhoneNumberSaver saver = EncPhoneNumberSaver.getInstance();
            UserInfoManager manager;
            manager = UserInfoManager.instance();
            // The token is the cache key. If it is null, the cached entry is never reused, and a
            // number fetched now is saved under a null key.
            String currentStoreKey = manager.getUserInfo().getToken();
            EncPhoneBean encPhoneBean = saver.get();
            if (encPhoneBean != null) {
                String saveStoreKey = encPhoneBean.getToken();
                String savePhoneNumber = encPhoneBean.getPhoneNum();
                // The cache answers only when it was written for the same token and holds a
                // non-blank number. In any other case, for example after the token changes, the
                // number is fetched again.
                if (currentStoreKey != null && currentStoreKey.equals(saveStoreKey) && !StringUtils.isBlank(savePhoneNumber)) {
                    result = new PhoneResultBean(savePhoneNumber, PhoneResultBean.OK);
                    return result;
                }
            }
            GetEncPhoneNumberRequester request = new GetEncPhoneNumberRequester(mContext);

            try {
                // The number comes back in the msisdn response header, not in the body.
                String msisdn = request.request().getHeader().get("msisdn");
                if (!StringUtils.isBlank(msisdn)) {
                    result = new PhoneResultBean(msisdn, PhoneResultBean.OK);
                    saver.save(currentStoreKey, msisdn);

                } else {
                    // A missing or blank header gives ERROR_NULL_CONTENT, and nothing is cached.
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
                // Every non-OK code reaches the listener as onReqError, whatever its cause, and
                // onReqEnd follows in both branches.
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
        public static final int ERROR_NULL_CONTENT = 2;

        String phoneNumber;
        int errorCode;

        public PhoneResultBean(String phoneNumber, int errorCode) {
            this.phoneNumber = phoneNumber;
            this.errorCode = errorCode;
        }
    }
}
