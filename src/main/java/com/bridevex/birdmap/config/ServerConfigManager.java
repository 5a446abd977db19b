/*
 * Reads a server config response from a binary stream and stores each value in its own setting
 * singleton. updateConfig reads a leading string and an int timestamp. If that timestamp differs
 * from the stored one, it reads a short and then a run of one-byte field ids, each followed by its
 * value, until the stream ends. The id picks both the target setting and how the value is read,
 * and the timestamp is saved only after every field has been consumed. requestConfig and
 * releaseListener bracket a listener registered with HmpUrlConfig, which the manager builds on
 * demand and drops on release.
 */
package com.bridevex.birdmap.config;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bridevex.birdmap.net.ap.dataentry.getconfig.GetConfigBean;
import com.bridevex.birdmap.net.ap.requester.getconfig.GetConfigRequester;
import com.bridevex.birdmap.net.hmp.ProtocolHelper;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerConfigManager {

    private static final String LOG_TAG = ServerConfigManager.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Static and shared by every caller; releaseListener aborts any request it holds before it
     * unregisters the listener.
     */
    private static GetConfigRequester mRequester;

    /**
     * Built lazily by requestConfig and set back to null by releaseListener, so a request after a
     * release registers a fresh listener bound to the newer Context.
     */
    private HmpUrlConfigListener mConfigChangeListener = null;

    /**
     * Created when the class loads; getInstance returns this same object every time.
     */
    private static ServerConfigManager mInstance = new ServerConfigManager();

    public static ServerConfigManager getInstance() {
        return mInstance;
    }

    /**
     * Registers the manager's listener with HmpUrlConfig so that change callbacks arrive on the
     * given looper. The Context is captured only when the listener is first built. Later calls
     * reuse that listener and ignore their context argument until releaseListener clears it.
     */
    public void requestConfig(Looper looper,Context context) {
        if(mConfigChangeListener==null){
            mConfigChangeListener = new HmpUrlConfigListener(context);
        }
        HmpUrlConfig.getInstance().registerConfigChangeListener(
                mConfigChangeListener, looper);
    }

    /**
     * Applies one config response by reading the stream strictly in order. Each field's value must
     * be consumed at the same width the server wrote it, or every later id shifts. If the response
     * timestamp equals the stored one, the method returns at once and leaves all settings
     * untouched. On a read failure it throws an IOException whose message carries the original
     * one. Settings written before the failure stay written, but the timestamp is not saved, so
     * the same response is applied again next time.
     */
    private void updateConfig(InputStream in_stream) throws IOException {
        int field_num;

        try{
            // The leading string is read only to move the stream forward; its value is not used.
            ProtocolHelper.getHmpString(in_stream);

            // Marks this response; if it equals the stored timestamp, these settings were already
            // applied.
            int recived_time_stamp = ProtocolHelper.getNetInt(in_stream);
            if(recived_time_stamp==ServerConfigTimeStampConfig.getInstance().getConfig()){
                return ;
            }
            // This short is read only to consume its bytes, so that the first field id lines up.
            ProtocolHelper.getNetShort(in_stream);
            // InputStream.read returns one unsigned byte as 0 to 255, or -1 at end of stream. An
            // empty field section therefore goes straight to saving the timestamp.
            field_num = in_stream.read();
            // Each pass reads one id and then exactly one value. No field count is sent, so the
            // end of the stream marks the end of the response.
            while(field_num > -1) {
                // Reset for each field, so the debug log shows null or -1 for whichever kind of
                // value the current field did not use.
                String resultStr = null;
                int resultInt = -1;
                switch (field_num){
                    // String fields all follow one pattern. The string is always read, which keeps
                    // the stream aligned, but an empty value leaves the stored setting as it was;
                    // an empty one-key number, for example, keeps the previous number.
                    case 7://onekeynum
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            OneKeyNumConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 8://ifreport
                        // Single-byte flag: 0 gives false and any other byte gives true, so 1 and
                        // 255 both turn reporting on.
                        resultInt = ProtocolHelper.getByte(in_stream);
                        Boolean ifReport = resultInt == 0?false:true;
                        IfReportConfig.getInstance().setConfig(ifReport);
                        break;
                    case 9://updatefrequency
                        // The byte is stored as read, with no scaling or bounds applied here.
                        resultInt = ProtocolHelper.getByte(in_stream);
                        UpFrequencyConfig.getInstance().setConfig(resultInt);
                        break;
                    case 10://updatenum
                        resultInt = ProtocolHelper.getByte(in_stream);
                        UpNumberConfig.getInstance().setConfig(resultInt);
                        break;
                    case 11://gettokensmsnumber
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            GetTokenSMSDesAddrConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 12://gettokenurl
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            GetTokenUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 13://msp more detection url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            MspMoreDetectionUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 14://msp more obtain url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            MspMoreObtainUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 15://msp msg detection url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            MspMsgDetectionUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 16://msp msg obtain url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            MspMsgObtainUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 17://msp update
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            MspUpdateUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 18://user logon
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            LogonUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 19://get token for share
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            GetTokenShareConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 20://get verify code url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            VerifyCodeUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 21://register token url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            RegisterTokenUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 22://market
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            MarketBaseUrlConfig.instance().setConfig(resultStr);
                        }
                        break;
                    case 24://help web view url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            HelpWebViewUrlConfig.instance().setConfig(resultStr);
                        }
                        break;
                    case 25://splash id config
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            SplashyIdUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 26://splash info config
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            SplashyInfoUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 27://action recommend id config
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            ActionRecommendIdUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 28://action recommend img config
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            ActionRecommendImgUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 29://get check code url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            GetCheckCodeUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 30://navi auth switch
                        // Same byte rule as the report flag: zero turns the switch off and any
                        // other value turns it on.
                        resultInt = ProtocolHelper.getByte(in_stream);
                        Boolean naviAuthSwitch = resultInt == 0?false:true;
                        NaviAuthConfig.instance().setConfig(naviAuthSwitch);
                        break;
                    case 31://SpotQueryAllOrderUrl
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            SpotQueryAllOrderUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 32://SpotAuthOrderUrl
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            SpotAuthOrderUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 33://SpotQueryOrderUrl
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            SpotQueryOrderUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 34://SpotConfirmOrderUrl
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            SpotConfirmOrderUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 35://SpotCountOrderUrl
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            SpotCountOrderUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 40://action recommend switch
                        // Unlike the byte flags, these switches arrive as text. Boolean.valueOf
                        // gives true only for "true" in any letter case, so "TRUE" turns the
                        // switch on, while "1" or "yes" turn it off.
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            ActionRecommendSwitchConfig.getInstance().setConfig(Boolean.valueOf(resultStr));
                        }
                        break;
                    case 41://action recommend interval
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            // Used when the text is not a valid int: "30" stores 30, but "30s" or
                            // a number beyond int range stores 1.
                            Integer interval = 1;
                            try{
                                interval = Integer.valueOf(resultStr);
                            }catch (Exception e){
                            }
                            ActionRecommendIntervalConfig.getInstance().setConfig(interval);
                        }
                        break;
                    case 42://runtime park auth switch
                        // Feeds RuntimeParkAuthSwitchConfig with the same text rule as the other
                        // switches.
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            RuntimeParkAuthSwitchConfig.getInstance().setConfig(Boolean.valueOf(resultStr));
                        }
                        break;
                    case 43://runtime bus auth switch
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            RuntimeBusAuthSwitchConfig.getInstance().setConfig(Boolean.valueOf(resultStr));
                        }
                        break;
                    case 44://car wash auth switch
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            CarWashAuthSwitchConfig.getInstance().setConfig(Boolean.valueOf(resultStr));
                        }
                        break;
                    case 45://road video auth switch
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            RoadVideoAuthSwitchConfig.getInstance().setConfig(Boolean.valueOf(resultStr));
                        }
                        break;
                    case 101://auth url
                        // Ids from 101 upward are URL strings, handled like the lower string
                        // fields.
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            AuthUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 102://auth query url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            AuthQueryUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 103://month order url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            MonthOrderUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 104://count order url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            CountOrderUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 105://confirm order url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            ConfirmOrderUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;
                    case 106://cancel order url
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        if(!TextUtils.isEmpty(resultStr)){
                            CancelOrderUrlConfig.getInstance().setConfig(resultStr);
                        }
                        break;

                    default:
                        // Unknown ids, including gaps such as 23 and 36 to 39, are read as a
                        // string and dropped. This keeps parsing aligned only if the server sends
                        // such ids with string values.
                        resultStr = ProtocolHelper.getHmpString(in_stream);
                        break;
                }
                // Logs every field after it is handled, including ids that were dropped.
                logger.debug("(field_num = " + field_num
                        + ";resultStr="+resultStr+";resultInt = "+resultInt+ ")");
                // Reads the next id; -1 at end of stream ends the loop.
                field_num = in_stream.read();
            }
            // Saved last, so a stream that fails partway through is not marked as applied.
            ServerConfigTimeStampConfig.getInstance().setConfig(recived_time_stamp);
        }catch (IOException ioe){
            throw new IOException("update configs error:"+ioe.getMessage());
        }
    }

    /**
     * Aborts any pending request, unregisters the listener from HmpUrlConfig and clears it, so the
     * next requestConfig builds a new one. When mRequester is null, only the unregistering and
     * clearing run.
     */
    public void releaseListener(){
        if(mRequester!=null){
            mRequester.abort();
        }
        HmpUrlConfig.getInstance().unRegisterConfigChangeListener(mConfigChangeListener);
        mConfigChangeListener = null;
    }

    private void updateConfig(GetConfigBean bean) {
    }

    /**
     * Listener for String config changes that HmpUrlConfig accepts; it keeps the Context given to
     * requestConfig for as long as it lives.
     */
    class HmpUrlConfigListener implements ConfigSettingBase.ConfigChangeListener<String>{

        private Context mContext;
        public HmpUrlConfigListener(Context context) {
            this.mContext = context;
        }

        @Override
        public void onConfigValueChanged(String oldValue, String newValue) {
        }

        @Override
        public void onConfigSpecialStateChanged(boolean oldSpecialState, boolean newSpecialState) {
        }
    }
}
