/*
 * Requests the list of activity recommendation picture IDs with an empty request body, and parses
 * the XML reply into those IDs in document order. The URL comes from ActionRecommendIdUrlConfig,
 * and the HttpTaskMsp base drives the exchange through serialize and deserialize.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.util.Xml;

import com.bridevex.birdmap.config.ActionRecommendIdUrlConfig;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询活动推荐接口
 */
public class ActionRecommendIdRequester extends HttpTaskMsp<Void, ArrayList<String>> {

    private static final String ACTIONRECOMMEND_TAG = "PicID";


    public ActionRecommendIdRequester(Context context, UserInfo userInfo, RequestInfo reqInfo) {
        super(context, ActionRecommendIdUrlConfig.getInstance().getConfig(), userInfo, reqInfo, null);
    }


    @Override
    protected byte[] serialize(Void input) throws IOException {
        // No body is sent, and the Void input is ignored.
        return null;
    }

    @Override
    protected ArrayList<String> deserialize(InputStream in) throws IOException {

        final String xml_input = deserializeString(in);

        XmlPullParser parser = Xml.newPullParser();
        // The decoded reply is turned back into bytes so the pull parser can read it as a stream.
        ByteArrayInputStream sbis = new ByteArrayInputStream(xml_input.getBytes());


        try {
            parser.setInput(sbis, "UTF-8");

            int eventType = parser.getEventType();
            String picID = null;
            ArrayList<String> result = new ArrayList<String>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = null;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        // Moves one event past the start tag and takes its text, so
                        // <PicID>a</PicID> yields "a". The ID is added to the list only when the
                        // matching end tag arrives, so a reply with two PicID elements "a" and "b"
                        // gives ["a", "b"].
                        if (ACTIONRECOMMEND_TAG.equals(tagName)) {
                            eventType = parser.next();
                            picID = parser.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        if (ACTIONRECOMMEND_TAG.equals(tagName)) {
                            result.add(picID);
                            picID = null;
                        }

                        break;
                }
                eventType = parser.next();
            }
            return result;

        } catch (XmlPullParserException e) {
            // Malformed XML is raised as MspProtocolException, carrying the raw reply text.
            throw new MspProtocolException("result xml data error: " + xml_input);
        }
    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }
}
