/*
 * Process-wide helper that fetches the current user's info from the road-live service, stores it
 * as JSON in UserInfoCache and tells registered listeners when it changes. init must be called
 * before getInstance returns anything but null. Network fetches save the cache first and then call
 * triggerUserInfoCallback. Reads come either straight from the cache or, through UserInfoTask,
 * from the cache with a network fallback.
 */
package com.bridevex.birdmap.net.ap.utils.commen;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.cache.UserInfoCache;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.road_live.UserInfoBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.road_live.GetRoadLiveUserInfoRequester;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GetUserInfoHelper {

    /**
     * Null until init runs; each init call replaces the instance and with it every registered
     * update listener.
     */
    private static GetUserInfoHelper INSTANCE;
    private Context mContext;
    /**
     * Plain ArrayList; listeners must not add or remove themselves from inside onUserInfoUpdated,
     * or the loop in triggerUserInfoCallback throws ConcurrentModificationException.
     */
    private List<OnUserInfoUpdatedListenner> mUserInfoUpdatedListennerList = new ArrayList<>();

    private GetUserInfoHelper(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        INSTANCE = new GetUserInfoHelper(context);
    }

    public static GetUserInfoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Only a non-null result reaches the listener, through onGetSuccess alone; onGetStart,
     * onGetEnd and onGetError are never called here, so on failure the caller hears nothing. A
     * null listener throws after the cache is already saved.
     */
    public void getUserInfo(final OnGetUserInfoListenner listenner) {
        final UserInfoCache userInfoCacheHelper = UserInfoCache.newInstance();
        final ObjectMapper objectMapper = new ObjectMapper();
        GetRoadLiveUserInfoRequester requester = new GetRoadLiveUserInfoRequester(mContext);
        requester.request(new ApHandlerListener<Context, UserInfoBean>(mContext) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<UserInfoBean> ap) {
                if (null != ap) {
                    try {
                        UserInfoBean userInfo = ap.getInput();
                        if (null != userInfo) {
                            // The bean is written as JSON and saved before anyone is notified, so
                            // a listener that reads the cache sees the new value.
                            String cache = objectMapper.writeValueAsString(userInfo);
                            userInfoCacheHelper.saveCache(cache);
                            triggerUserInfoCallback(userInfo);
                            listenner.onGetSuccess(userInfo);
                        }
                    } catch (IOException e) {
                    }
                }
            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIError(Exception e, int errorCode) {

            }
        });
    }

    /**
     * Listeners receive null to mean the user info is gone, so onUserInfoUpdated must accept null.
     */
    public void clearUserInfo() {
        UserInfoCache cacheHelper = UserInfoCache.newInstance();
        cacheHelper.clearCache();
        triggerUserInfoCallback(null);
    }

    /**
     * Synchronous, with no network call: returns the cached bean, or null when the cache is blank
     * or cannot be parsed.
     */
    public UserInfoBean getUserInfoCache() {
        UserInfoBean userInfo = null;

        UserInfoCache cacheHelper = UserInfoCache.newInstance();
        ObjectMapper objectMapper = new ObjectMapper();
        String cache = cacheHelper.getCache();
        if (!StringUtils.isBlank(cache)) {
            try {
                userInfo = objectMapper.readValue(cache, UserInfoBean.class);
                if (userInfo != null) {
                    return userInfo;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same fetch and cache path as getUserInfo, but without a per-call listener; only the
     * registered update listeners learn of the result.
     */
    public void triggerForceUpdateUserInfo() {
        final UserInfoCache userInfoCacheHelper = UserInfoCache.newInstance();
        final ObjectMapper objectMapper = new ObjectMapper();

        GetRoadLiveUserInfoRequester requester = new GetRoadLiveUserInfoRequester(mContext);
        requester.request(new ApHandlerListener<Context, UserInfoBean>(mContext) {
            @Override
            public void onUIStart() {
            }

            @Override
            public void onUIFinished(HttpResponseAp<UserInfoBean> ap) {
                if (null != ap) {
                    try {
                        UserInfoBean userInfo = ap.getInput();
                        if (null != userInfo) {
                            String cache = objectMapper.writeValueAsString(userInfo);
                            userInfoCacheHelper.saveCache(cache);
                            triggerUserInfoCallback(userInfo);
                        }
                    } catch (IOException e) {
                    }
                }
            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIError(Exception e, int errorCode) {

            }
        });
    }

    public void triggerUserInfoCallback(UserInfoBean userInfo) {
        for (OnUserInfoUpdatedListenner l : mUserInfoUpdatedListennerList) {
            if (l != null) {
                l.onUserInfoUpdated(userInfo);
            }
        }
    }

    public void addOnUserInfoUpdatedListenner(OnUserInfoUpdatedListenner l) {
        mUserInfoUpdatedListennerList.add(l);
    }

    public void removeOnUserInfoUpdatedListenner(OnUserInfoUpdatedListenner l) {
        mUserInfoUpdatedListennerList.remove(l);
    }

    /**
     * Reads user info in the background: from the cache unless forced, and from a blocking network
     * call otherwise or when the cache gives nothing. Results are delivered on the UI thread.
     */
    class UserInfoTask extends AsyncTask<Void, Void, UserInfoBean> {
        private WeakReference<Context> mContextHolder = null;
        private OnGetUserInfoListenner mGetUserInfoListenner = null;
        private boolean isForceUpdate = false;

        public UserInfoTask(Context context, OnGetUserInfoListenner listenner, boolean isUpdate) {
            super();
            // Held weakly so the task does not keep a finished screen alive; it is only checked in
            // onPostExecute, while the network call uses the helper's own context.
            mContextHolder = new WeakReference<Context>(context);
            mGetUserInfoListenner = listenner;
            isForceUpdate = isUpdate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mGetUserInfoListenner != null) {
                mGetUserInfoListenner.onGetStart();
            }
        }

        @Override
        protected UserInfoBean doInBackground(Void... params) {
            UserInfoBean userInfo = null;

            UserInfoCache cacheHelper = UserInfoCache.newInstance();
            ObjectMapper objectMapper = new ObjectMapper();
            // When not forced, a parseable cache short-circuits the network; a blank or corrupt
            // cache falls through to the request.
            if (!isForceUpdate) {
                String cache = cacheHelper.getCache();
                if (!StringUtils.isBlank(cache)) {
                    try {
                        userInfo = objectMapper.readValue(cache, UserInfoBean.class);
                        if (userInfo != null) {
                            return userInfo;
                        }
                    } catch (IOException e) {
                    }
                }
            }

            GetRoadLiveUserInfoRequester requester = new GetRoadLiveUserInfoRequester(mContext);
            try {
                // Synchronous request, fine here because doInBackground runs off the main thread.
                HttpResponseAp<UserInfoBean> apResponse = requester.request();
                if (null != apResponse) {
                    userInfo = apResponse.getInput();
                    if (null != userInfo) {
                        String cache = objectMapper.writeValueAsString(userInfo);
                        cacheHelper.saveCache(cache);
                        return userInfo;
                    }
                }
            } catch (IOException e) {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(UserInfoBean result) {
            super.onPostExecute(result);

            // If the caller's context has been collected, neither update listeners nor the task's
            // listener are told anything.
            if (null == mContextHolder.get()) {
                return;
            }

            // Update listeners hear only successful results; a failed fetch does not send them
            // null.
            if (result != null) {
                triggerUserInfoCallback(result);
            }

            if (null == mGetUserInfoListenner) {
                return;
            }
            // onGetEnd is always called before onGetError or onGetSuccess.
            mGetUserInfoListenner.onGetEnd();
            if (result == null) {
                mGetUserInfoListenner.onGetError();
            } else {
                mGetUserInfoListenner.onGetSuccess(result);
            }
        }
    }

    /**
     * No-op implementation so callers can override only the callbacks they need.
     */
    public static class OnBaseGetUserInfoListenner implements OnGetUserInfoListenner {
        @Override
        public void onGetStart() {
        }

        @Override
        public void onGetSuccess(UserInfoBean info) {
        }

        @Override
        public void onGetError() {
        }

        @Override
        public void onGetEnd() {
        }
    }

    public interface OnGetUserInfoListenner {
        void onGetStart();

        void onGetSuccess(UserInfoBean info);

        void onGetError();

        void onGetEnd();
    }

    public interface OnUserInfoUpdatedListenner {
        void onUserInfoUpdated(UserInfoBean info);
    }
}
