/*
 * Requests the list of applications for one AppInfo.AppType and turns the XML reply into an array
 * of AppInfo objects. serialize builds a form-style body from the type, the user's system version
 * and an optional device model. The HttpTaskMsp base sends that body and hands the response stream
 * to deserialize. An Application element yields one AppInfo, bound to the main database context,
 * once both its AppID and its UpdateTime have been read.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.util.Xml;

import com.bridevex.baselib.db.DbContext;
import com.bridevex.birdmap.db.DbContextHelper;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MoreCheckRequester extends HttpTaskMsp<AppInfo.AppType, AppInfo[]> {
    private static final String LOG_TAG = "MoreCheck";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Type fixed at construction. Both serialize and deserialize read this field, not their method
     * argument, so every AppInfo produced carries this type.
     */
    private AppInfo.AppType mAppType;

    public MoreCheckRequester(Context context, String url, UserInfo userInfo,
            RequestInfo myRequestInfo, AppInfo.AppType apptype) {
        super(context, url, userInfo, myRequestInfo, apptype);
        mAppType = apptype;
    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }

    @Override
    protected byte[] serialize(AppInfo.AppType apptype) throws IOException {
        // Example: if getValue gives 3, the system version is 4.4 and the model is null, the body
        // is appType=3&sysVersion=4.4. The deviceModel pair is appended only when the model is
        // non-null.
        String postStr = "appType=" + mAppType.getValue() + "&sysVersion="
                + mUserInfo.getSysVersion()
                + (mUserInfo.getDeviceModel() != null ? ("&deviceModel=" + mUserInfo.getDeviceModel())
                        : "");
        return serializeString(postStr);
    }

    @Override
    protected AppInfo[] deserialize(InputStream is) throws IOException {
        // If parsing succeeds, the method returns an array, which is empty when no Application
        // element has both fields.
        AppInfo[] appInfo = null;
        String body = deserializeString(is);

        XmlPullParser parser = Xml.newPullParser();
        ArrayList<AppInfo> appInfoList = null;

        try {
            // The whole response is buffered into a string before parsing starts, so the stream is
            // fully consumed first.
            parser.setInput(new ByteArrayInputStream(body.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            appInfoList = new ArrayList<AppInfo>();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Application")) {
                        // The main database context is looked up again for each Application
                        // element, and every AppInfo is tied to the application-wide context.
                        DbContext dbContext = DbContextHelper
                                .getMainDbContext(mUserInfo.getContext().getApplicationContext());
                        AppInfo ai = new AppInfo(dbContext);
                        ai.setAppType(mAppType);
                        boolean isComplete = false;
                        int fieldNum = 0;
                        // Step past the Application start tag so the inner loop starts at that
                        // element's first child event.
                        eventType = parser.next();
                        // read until both AppID and UpdateTime have been seen
                        do {
                            if (eventType == XmlPullParser.START_TAG) {
                                String name = parser.getName();
                                if (name.equals("AppID")) {
                                    ai.setAppId(parser.nextText());
                                    logger.debug("appInfo:appId=" + ai.getAppId());
                                    fieldNum++;
                                } else if (name.equals("UpdateTime")) {
                                    ai.setUpdateTime(RequestInfo.convertStrTimeToLong(parser
                                            .nextText()));
                                    logger.debug("appInfo:updateTime=" + ai.getUpdateTime());
                                    fieldNum++;
                                }
                            }
                            // Any two recognised tags count as complete. Child tags other than
                            // AppID and UpdateTime are skipped without being counted.
                            isComplete = fieldNum >= 2;

                            if (isComplete) {
                                appInfoList.add(ai);
                                // This break leaves only the do-while loop. The outer loop then
                                // calls next() from the end tag of the second field, so any
                                // remaining children of this Application reach the outer switch,
                                // which ignores everything except a new Application.
                                break;
                            }
                            eventType = parser.next();
                        } while (true);
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Malformed XML is rethrown as MspProtocolException, with the parser exception's stack
            // trace included in the message text.
            throw new MspProtocolException("result body format error, caused XmlPullParserException\n"
                    + MspProtocolException.getStackTraceString(e));
        }

        if (appInfoList != null) {
            appInfo = appInfoList.toArray(new AppInfo[0]);
        }

        return appInfo;
    }
}
