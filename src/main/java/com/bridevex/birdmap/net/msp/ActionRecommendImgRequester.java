/*
 * Fetches the details of one activity recommendation picture by its ID and parses the XML reply
 * into a new ActionRecommendCell. The request body is a single PicID=<id> pair taken from the
 * input cell. The reply supplies the picture ID, image URL, click URL, and start and end times. A
 * cell is returned only when the reply is well-formed and carries an ID, an image URL and a link
 * URL; otherwise the result is null.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.util.Xml;

import com.bridevex.birdmap.action_recommend.ActionRecommendCell;
import com.bridevex.birdmap.config.ActionRecommendImgUrlConfig;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取activityPhoto接口
 *
 */
public class ActionRecommendImgRequester extends HttpTaskMsp<ActionRecommendCell, ActionRecommendCell> {

    private static final String ACTIONRECOMMEND_TAG = "PicID";
    private static final String ACTIONRECOMMEND_IMAGEURL_TAG = "PicURL";
    private static final String ACTIONRECOMMEND_LINKURL_TAG = "ClickURL";
    private static final String ACTIONRECOMMEND_STARTTIME_TAG = "StartTime";
    private static final String ACTIONRECOMMEND_ENDTIME_TAG = "EndTime";

    public ActionRecommendImgRequester(Context context, UserInfo userInfo, RequestInfo reqInfo, ActionRecommendCell cell) {
        super(context, ActionRecommendImgUrlConfig.getInstance().getConfig(), userInfo, reqInfo, cell);
    }

    @Override
    protected byte[] serialize(ActionRecommendCell cell) throws IOException {
        // For example, a cell whose ID is 12 sends the body PicID=12.
        return serializeString(ACTIONRECOMMEND_TAG + "=" + cell.getID());
    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }

    @Override
    protected ActionRecommendCell deserialize(InputStream in) throws IOException {
        // The reply fills a new cell; the input cell is not changed here.
        ActionRecommendCell cell = new ActionRecommendCell();
        // Times are 14 digits running from the year down to the seconds, read in the device's
        // default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        String xmlText = "";
        xmlText = deserializeString(in);

        ByteArrayInputStream sbis = new ByteArrayInputStream(xmlText.getBytes());
        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(sbis, "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        if (ACTIONRECOMMEND_TAG.equals(tagName)) {
                            // nextText reads the text of an element that holds only text, and
                            // leaves the parser on its end tag.
                            cell.setID(parser.nextText());
                        } else if (ACTIONRECOMMEND_IMAGEURL_TAG.equals(tagName)) {
                            cell.setImageURL(parser.nextText());
                        } else if (ACTIONRECOMMEND_LINKURL_TAG.equals(tagName)) {
                            cell.setLinkURL(parser.nextText());
                        } else if (ACTIONRECOMMEND_STARTTIME_TAG.equals(tagName)) {
                            String startTimeText = parser.nextText();
                            long startTime = 0;
                            try {
                                // A time that does not match the pattern stays 0 rather than
                                // failing the whole reply.
                                startTime = format.parse(startTimeText).getTime();
                            } catch (ParseException e) {
                            }
                            cell.setStartTime(startTime);
                        } else if (ACTIONRECOMMEND_ENDTIME_TAG.equals(tagName)) {
                            String endTimeText = parser.nextText();
                            long endTime = 0;
                            try {
                                endTime = format.parse(endTimeText).getTime();
                            } catch (ParseException e) {
                            }
                            cell.setEndTime(endTime);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Malformed XML gives null rather than an exception.
            return null;
        }
        // Times are not checked, so a reply without them still returns a cell.
        return cell.getID() != null && cell.getImageURL() != null && cell.getLinkURL() != null ? cell : null;
    }
}
