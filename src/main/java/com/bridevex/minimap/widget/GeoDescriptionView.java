/*
 * Shows a one-line, coloured place description for the map, built as a prefix string resource, the
 * place text and a suffix resource, with the place text in an accent colour. The text is either
 * set directly or fetched by a reverse-geocode request. Request callbacks hand results back
 * through mHandler, either by posting a Runnable or by sending message 1006 with a fallback text.
 * mGeoMode records whether the last result was replaced by the fixed MY_PLACE label, and each text
 * update reapplies the visibility held in mVisible.
 */
package com.bridevex.minimap.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.requester.rgeocode.RgeocodeRequester;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;
import com.bridevex.minimap.protocol.ass.AssReverseGeocodeResponsor;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.navi.tools.NaviUtilTools;

public class GeoDescriptionView extends LinearLayout {

    private Context mContext;
    private AlwaysMarqueeTextView mTextView;
    private OnGeoDescriptionListener mOnGeoDescriptionListener;
    private String mUnknown = MapStatic.myPlace;
    /**
     * Receives results from request callbacks; it starts as mDefGeoHandler and setHandler never
     * makes it null.
     */
    private Handler mHandler = null;
    private ProgressBar mProgressBar;
    /**
     * Visibility reapplied on each text update, so a setVisibility call made elsewhere is
     * overridden by the next update.
     */
    private int mVisible = View.VISIBLE;


    public static final String MY_PLACE = "我的位置";
    public static final int GEO_MODE_MYPLACE = 0;
    public static final int GEO_MODE_MAPCENTER = 1;
    /**
     * GEO_MODE_MYPLACE when the last geocode result was replaced by MY_PLACE, otherwise
     * GEO_MODE_MAPCENTER.
     */
    private int mGeoMode = GEO_MODE_MAPCENTER;


    protected final String DESC_COLOR = "#1c7af7";
    protected final String DEFAULT_COLOR = "#808080";

    public GeoDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // mDefGeoHandler is a field initializer, which runs before this constructor body, so it is
        // already set here.
        mHandler = mDefGeoHandler;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int leftPadding = ResUtil.dipToPixel(mContext, 8);

        setPadding(leftPadding, 0, ResUtil.dipToPixel(mContext, 2), 0);

        //加载指示器
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
        LinearLayout.LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Starts GONE, and each path in this class that touches it sets it GONE again.
        mProgressBar.setVisibility(View.GONE);

        addView(mProgressBar, params);


        //地理位置
        LinearLayout.LayoutParams paramsTextView = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mTextView = new AlwaysMarqueeTextView(mContext);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setPadding(leftPadding, 0, 0, 0);

        setBackgroundDrawable(null);

        addView(mTextView, paramsTextView);

    }


    public void setHandler(Handler handler) {
        // A null handler restores the default one, keeping mHandler non-null for the callbacks.
        mHandler = (handler == null ? this.mDefGeoHandler : handler);
    }


    /**
     * Hides only the progress bar; the view itself keeps its visibility.
     */
    public void setInVisible() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void setViewVisiblity(int iVisiblity) {
        mVisible = iVisiblity;
        setVisibility(mVisible);
    }

    public void setGeoMyPlaceDescription() {

        setVisibility(this.mVisible);
        this.setGeoDescriptionNearbyColorful(MY_PLACE, DEFAULT_COLOR,
                DESC_COLOR, R.string.at, R.string.searchnearbyresult);

    }


    public void setGeoDescription(String strGeo) {

        setVisibility(this.mVisible);
        this.setGeoDescriptionNearbyColorful(strGeo, DEFAULT_COLOR,
                DESC_COLOR, R.string.at, R.string.searchnearbyresult);

    }

    public void setGeoDescriptionNearbyColorful(String str, String strColorOrigin,
                                                String strColorDescAddress, int strIDStart, int strIdEnd) {
        // Trims, drops one leading "@" (added by the error callbacks), then shortens to at most 15
        // characters plus "..."; str must not be null.
        str = str.trim();
        if (str.startsWith("@")) {
            str = str.substring(1);
        }
        str = splitLongString(str);

        String end = mContext.getString(strIdEnd);
        String begin = mContext.getString(strIDStart);
        String geoText = begin + str + end;
        SpannableString spanText = new SpannableString(geoText);
        // Three spans: prefix and suffix in strColorOrigin, place text in strColorDescAddress;
        // e.g. a 2-character prefix and a 5-character place give spans [0,2), [2,7) and [7,end).
        // Both colours must be strings Color.parseColor accepts.
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor(strColorOrigin)), 0, begin.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor(strColorDescAddress)), begin.length(),
                begin.length() + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor(strColorOrigin)), begin.length() + str.length(),
                geoText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextView.setText(spanText);
        if (mOnGeoDescriptionListener != null) {
            mOnGeoDescriptionListener.onGeoDescription(spanText);
        }
    }

    private String splitLongString(String str) {

        // E.g. a 20-character address becomes its first 15 characters plus "...", 18 characters in
        // all; 15 or fewer pass unchanged.
        if (str.length() > 15)
            str = str.substring(0, 15) + "...";
        return str;
    }

    private RgeocodeRequester mGeoRequester = null;

    private void dopostAP(LatLng centerPoint, LatLng myLocationPoint, final boolean bMixMyPlace) {


        // Only one request is kept: any previous requester is aborted and replaced.
        if (mGeoRequester != null) {
            mGeoRequester.abort();
            mGeoRequester = null;
        }

        mGeoRequester = new RgeocodeRequester(mContext, centerPoint, myLocationPoint);

        mGeoRequester.request(new HttpTaskAp.ApListener<RGeoCodeResultBean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(HttpResponseAp<RGeoCodeResultBean> response) {
                StringBuffer address = new StringBuffer();
                // No response at all falls back to the mUnknown text through message 1006.
                if (response == null) {
                    Message msgUnknow = mHandler.obtainMessage(1006, "");
                    address.append(mUnknown);
                    msgUnknow.obj = address.toString();
                    mHandler.sendMessage(msgUnknow);
                    return;
                }

                // Only a status of exactly "success" is handled; any other status sends nothing
                // and leaves the current text in place.
                if (response.getInput() != null
                        && !StringUtils.isEmptyOrSpaces(response.getInput().getStatus(), true)
                        && response.getInput().getStatus().equals("success")) {

                    if (response.getInput().getResult() != null
                            && response.getInput().getResult().size() > 0) {
                        // Only the first result is used.
                        String APDesc = response.getInput().getResult().get(0)
                                .getDesc();

                        String scityIs = (response.getInput().getResult().get(0).getScityIs() == null ? "" : response
                                .getInput().getResult().get(0).getScityIs());
                        // A scityIs of "0" together with bMixMyPlace swaps the description for
                        // MY_PLACE.
                        boolean bValue = ("0".equals(scityIs) && !scityIs.isEmpty()) ? true : false;

                        if (bValue && bMixMyPlace) {
                            APDesc = MY_PLACE;
                            mGeoMode = GEO_MODE_MYPLACE;
                        } else {
                            mGeoMode = GEO_MODE_MAPCENTER;
                        }

                        final String desc = APDesc;
                        // Posted to mHandler so the view is updated on that handler's thread
                        // rather than the callback's.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(mVisible);
                                setGeoDescriptionNearbyColorful(desc, DEFAULT_COLOR, DESC_COLOR, R.string.at, R.string.searchnearbyresult);
                            }
                        });

                    } else {
                        // Success with an empty or missing result list falls back the same way as
                        // a null response.
                        Message msgUnknow = mHandler.obtainMessage(1006, "");
                        address.append(mUnknown);
                        msgUnknow.obj = address.toString();
                        mHandler.sendMessage(msgUnknow);
                    }
                }

            }

            @Override
            public void onError(Exception e, int statusCode) {

                // The "@" is stripped again by setGeoDescriptionNearbyColorful, so only mUnknown
                // is displayed.
                String strDesc = "@" + mUnknown;

                Message msgUnknow = mHandler.obtainMessage(1006, "");
                msgUnknow.obj = strDesc;
                mHandler.sendMessage(msgUnknow);

            }

            @Override
            public void onEnd() {

            }

        });

    }

    /**
     * Callback for requests made through the Requestor/Responsor protocol, handling results the
     * same way as the listener in dopostAP.
     */
    class DefGeoNetCallBack implements MNNetDataCallBack {

        private boolean autoMixPlace = true;

        /**
         * @param autoMixPlace :判断是否在这个里面自动修改地理描述,设置false:由调用者自己设置逻辑
         */
        public DefGeoNetCallBack(boolean autoMixPlace) {
            this.autoMixPlace = autoMixPlace;
        }

        @Override
        public void onNetProcess(Requestor req, Responsor resp, int total, int cur) {

        }

        @Override
        public void onNetDataReceived(Requestor requestor,
                                      Responsor respondor) {
            StringBuffer address = new StringBuffer();

            if (respondor != null) {
                // The cast requires an AssReverseGeocodeResponsor; any other Responsor throws
                // ClassCastException.
                AssReverseGeocodeResponsor geoRespondor = (AssReverseGeocodeResponsor) respondor;
                String desc = geoRespondor.getResult();
                // A search point flag of 1 replaces the result with MY_PLACE, unless autoMixPlace
                // is false.
                if (geoRespondor.getSearchmPoint() == 1 && autoMixPlace) {

                    desc = MY_PLACE;
                    mGeoMode = GEO_MODE_MYPLACE;
                } else {
                    mGeoMode = GEO_MODE_MAPCENTER;
                }

                final String strDesc = desc;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(mVisible);
                        setGeoDescriptionNearbyColorful(strDesc, DEFAULT_COLOR, DESC_COLOR, R.string.at, R.string.searchnearbyresult);
                    }
                });
            } else {
                Message msgUnknow = mHandler.obtainMessage(1006, "");
                address.append(mUnknown);
                msgUnknow.obj = address.toString();
                mHandler.sendMessage(msgUnknow);
            }

        }

        @Override
        public void onNetDataFinished(Requestor req) {

        }

        @Override
        public void onNetCanceled(Requestor req) {

        }

        @Override
        public void onNetDataError(Requestor requestor, Responsor ret) {

            String strDesc = "@" + mUnknown;

            Message msgUnknow = mHandler.obtainMessage(1006, "");
            msgUnknow.obj = strDesc;
            mHandler.sendMessage(msgUnknow);

        }

    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view; message 1005 carries a description, 1006 a fallback text.
     */
    private Handler mDefGeoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1005:
                {
                    String geoStr = msg.obj.toString();
                    setInVisible();
                    // Keeps only the part before "|" when there are exactly two parts: "A|B" shows
                    // "A", while "A|B|C" is shown whole.
                    String[] geoStrs = geoStr.split("\\|");
                    if (geoStrs.length == 2) {
                        geoStr = geoStrs[0];
                    }

                    GeoDescriptionView.this.setGeoDescriptionNearbyColorful(
                            geoStr, DEFAULT_COLOR, DESC_COLOR,
                            R.string.at, R.string.searchnearbyresult);
                }
                break;
                case 1006:// 更改位置信息
                {
                    String geoStr = msg.obj.toString();
                    setInVisible();

                    // setGeoDescription then sets the visibility back to mVisible.
                    GeoDescriptionView.this.setVisibility(View.GONE);

                    GeoDescriptionView.this.setGeoDescription(geoStr);

                }
                break;
            }
        }

    };
    /**
     * @param centerPoint     地图中心点
     * @param myLocationPoint 我的位置经纬度
     */
    public void setGeoDescription(LatLng centerPoint, LatLng myLocationPoint,
                                  boolean isUse2B) {

        // An empty address always leads to a reverse-geocode request.
        setGeoDescription("", centerPoint, myLocationPoint, isUse2B);
    }

    /**
     * 设置地理位置
     *
     * @param address         地址描述
     * @param myLocationPoint 我的位置经纬度
     * @param centerPoint     地图中心点
     */
    public void setGeoDescription(String address, GeoPoint centerPoint, GeoPoint myLocationPoint, boolean isUse2B) {

        // Converts map pixel coordinates; a null conversion leaves that LatLng null, and y goes in
        // as the first LatLng argument, x as the second.
        CDPoint tPointMapC = NaviUtilTools.pixelsToLatLong(centerPoint);
        CDPoint tPointLocC = NaviUtilTools.pixelsToLatLong(myLocationPoint);

        LatLng center = null;
        LatLng myLocation = null;

        if (tPointMapC != null) {
            center = new LatLng(tPointMapC.y, tPointMapC.x);
        }

        if (tPointLocC != null) {
            myLocation = new LatLng(tPointLocC.y, tPointLocC.x);
        }

        setGeoDescription(address, center, myLocation, isUse2B);

    }

    /**
     * 设置地理位置
     *
     * @param address         地址描述
     * @param centerPoint     地图中心点
     * @param myLocationPoint 我的位置经纬度
     */
    public void setGeoDescription(String address, LatLng centerPoint,
                                  LatLng myLocationPoint, boolean positionAfterApply2BTouch) {
        // The trimmed text is only shown when address is non-blank, so the empty fallback for null
        // never reaches the view.
        String trimmedAddress;
        if (address != null) {
            trimmedAddress = address.trim();
        } else {
            trimmedAddress = "";
        }

        // Non-blank text is shown directly with no request; blank or null text starts a
        // reverse-geocode request.
        if (!StringUtils.isBlank(address)) {

            setVisibility(mVisible);
            this.setGeoDescriptionNearbyColorful(trimmedAddress, DEFAULT_COLOR,
                    DESC_COLOR, R.string.at, R.string.searchnearbyresult);

        } else {

            // When true, both points are sent and MY_PLACE substitution is allowed; when false,
            // only myLocationPoint is sent and substitution is off.
            if (positionAfterApply2BTouch) {
                dopostAP(myLocationPoint, centerPoint,
                        positionAfterApply2BTouch);
            } else {
                dopostAP(myLocationPoint, null, positionAfterApply2BTouch);
            }
            // Hides the progress bar as soon as the request is started, not when it finishes.
            mProgressBar.setVisibility(View.GONE);

        }
    }

    //取消网络
    public void cancleNetWork() {
        // Leaves mGeoRequester set; dopostAP replaces it on the next request.
        if (this.mGeoRequester != null && !this.mGeoRequester.isAborted()) {
            mGeoRequester.abort();
        }
    }


    public static interface OnGeoDescriptionListener {
        public void onGeoDescription(SpannableString descText);
    }

    public int getGeoMode() {
        return mGeoMode;
    }

    public void setGeoMode(int mGeoMode) {
        this.mGeoMode = mGeoMode;
    }


    public void setContentDescriptionColor(String strColor) {

        if (mTextView != null) {
            mTextView.setTextColor(Color.parseColor(strColor));
        }
    }

    /**
     * 当前地理描述区域是否有文字
     */
    public boolean isHasText() {
        if (mTextView != null) {
            // Counts the prefix and suffix too, so it is true once any description has been set.
            return (!mTextView.getText().toString().equals(""));
        }
        return false;
    }


    /**
     * 设置地址信息大小
     */
    public void setTextSize(int nSize) {
        if (mTextView != null) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, nSize);
        }
    }

    public void setOnGeoDescriptionListener(OnGeoDescriptionListener listener) {
        mOnGeoDescriptionListener = listener;
    }
}
