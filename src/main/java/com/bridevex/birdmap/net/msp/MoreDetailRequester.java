/*
 * Fetches the full details of one application by its AppID, writes them into the AppInfo given to
 * the constructor, then downloads its image before returning that same object. serialize posts
 * AppID=<id>. deserialize walks every start tag in the XML reply and copies recognised elements
 * onto mAppInfo, decoding the two URL fields as GBK. Because the caller's object is updated in
 * place, any field missing from the reply keeps its earlier value.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.util.Xml;

import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MoreDetailRequester extends HttpTaskMsp<AppInfo, AppInfo> {
    private static final String LOG_TAG = "MoreDetail";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Object that deserialize mutates and returns; it is the same instance that was passed to the
     * base constructor.
     */
    private AppInfo mAppInfo;
    /**
     * Kept only so that downloadBmpImage can be given a Context after parsing.
     */
    private Context mContext;

    public MoreDetailRequester(Context context, String url, UserInfo userInfo,
            RequestInfo myRequestInfo, AppInfo appInfo) {
        super(context, url, userInfo, myRequestInfo, appInfo);
        mContext = context;
        mAppInfo = appInfo;
    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }

    @Override
    protected byte[] serialize(AppInfo appInfo) throws IOException {
        // Example: an AppInfo whose id is abc produces the body AppID=abc.
        return serializeString("AppID=" + appInfo.getAppId());
    }

    @Override
    protected AppInfo deserialize(InputStream is) throws IOException {
        String body = deserializeString(is);
        XmlPullParser parser = Xml.newPullParser();
        try {
            // The response is buffered as a string first, then parsed from memory.
            parser.setInput(new ByteArrayInputStream(body.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // Application carries no data of its own. Child tags are matched by name
                    // wherever they occur in the document, and a repeated tag overwrites the value
                    // set by an earlier one.
                    if (name.equals("Application")) {
                    } else if (mAppInfo != null) {

                        // Each matched branch calls nextText, which reads the element's text and
                        // leaves the parser on its end tag. The outer next() then moves past that
                        // end tag.
                        if (name.equals("AppID")) {
                            mAppInfo.setAppId(parser.nextText());
                            logger.debug("appInfo:appId=" + mAppInfo.getAppId());
                        } else if (name.equals("UpdateTime")) {
                            // The UpdateTime text is converted to a long by
                            // RequestInfo.convertStrTimeToLong before it is stored.
                            mAppInfo.setUpdateTime(RequestInfo.convertStrTimeToLong(parser
                                    .nextText()));
                            logger.debug("appInfo:updateTime=" + mAppInfo.getUpdateTime());
                        } else if (name.equals("AppName")) {
                            mAppInfo.setAppName(parser.nextText());
                            logger.debug("appInfo:appName=" + mAppInfo.getAppName());
                        } else if (name.equals("AppImageURL")) {
                            // URL fields arrive percent-encoded in GBK. URLDecoder turns %XX
                            // sequences into GBK characters and turns a plus sign into a space.
                            mAppInfo.setAppImageURL(URLDecoder.decode(parser.nextText(), "GBK"));
                            logger.debug("appInfo:appImageUrl=" + mAppInfo.getAppImageURL());
                        } else if (name.equals("AppSVN")) {
                            mAppInfo.setAppSvn(parser.nextText());
                            logger.debug("appInfo:appSvn=" + mAppInfo.getAppSvn());
                        } else if (name.equals("AppDownURL")) {
                            // Decoded in the same way as AppImageURL.
                            mAppInfo.setAppDownURL(URLDecoder.decode(parser.nextText(), "GBK"));
                            logger.debug("appInfo:appDownURL=" + mAppInfo.getAppDownURL());
                        } else if (name.equals("AppPkgName")) {
                            mAppInfo.setAppPkgName(parser.nextText());
                            logger.debug("appInfo:appPkgName=" + mAppInfo.getAppPkgName());
                        } else if (name.equals("AppPkgSign")) {
                            mAppInfo.setAppPkgSign(parser.nextText());
                            logger.debug("appInfo:appPkgSign=" + mAppInfo.getAppPkgSign());
                        } else if (name.equals("AppInfo")) {
                            mAppInfo.setAppInfo(parser.nextText());
                            logger.debug("appInfo:appInfo=" + mAppInfo.getAppInfo());
                        } else if (name.equals("AppTypeId")) {
                            mAppInfo.setAppTypeId(parser.nextText());
                            logger.debug("appInfo:appTypeId=" + mAppInfo.getAppTypeId());
                        } else if (name.equals("AppTypeName")) {
                            mAppInfo.setAppTypeName(parser.nextText());
                            logger.debug("appInfo:appTypeName=" + mAppInfo.getAppTypeName());
                        }
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("Application")) {
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            throw new MspProtocolException("result body format error, caused XmlPullParserException\n"
                    + MspProtocolException.getStackTraceString(e));
        }

        // 请求图片
        logger.debug("start img request, appid=" + mAppInfo.getAppId());
        // The image download runs on the same thread, after all parsing, so deserialize returns
        // only once the download call has returned.
        mAppInfo.downloadBmpImage(mContext);
        logger.debug("end img request, appid=" + mAppInfo.getAppId());

        logger.debug("more detail request finished, appid=" + mAppInfo.getAppId()
                + ", result= ok");
        // Returns the constructor's object, not a new one.
        return mAppInfo;
    }

}
