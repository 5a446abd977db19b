/*
 * Fetches the list of splash image IDs from the configured splash-ID URL. The request has no body,
 * since serialize returns null, and counter use is off. deserialize reads the reply as text and
 * collects the text of each SplashID element into a list, in document order.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.util.Xml;

import com.bridevex.birdmap.config.SplashyIdUrlConfig;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SplashyImageCheckReuqester extends HttpTaskMsp<Void, ArrayList<String>> {

    public SplashyImageCheckReuqester(final Context context, final UserInfo userInfo, final RequestInfo requestInfo) {
        super(context, SplashyIdUrlConfig.getInstance().getConfig(), userInfo, requestInfo, null);

    }

    @Override
    protected byte[] serialize(Void request) throws IOException {
        return null;
    }

    @Override
    protected ArrayList<String> deserialize(InputStream in) throws IOException {

        String str = deserializeString(in);

        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(str.getBytes());
        try {
            parser.setInput(tInputStringStream, "UTF-8");           //设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            ArrayList<String> splashyIDList = new ArrayList<String>();
            String splashyID = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("SplashID".equals(parser.getName())) {
                            // Steps onto the element's text so that getText returns the ID. The
                            // END_TAG that follows is reached by the next() at the loop's end and
                            // handled by the case below.
                            eventType = parser.next();
                            splashyID = parser.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // An ID is added only when this END_TAG is visited. For an empty SplashID
                        // element, the next() above already lands on its END_TAG and the loop's
                        // next() steps past it, so nothing is added.
                        if ("SplashID".equals(parser.getName())) {
                            splashyIDList.add(splashyID);
                            splashyID = null;
                        }
                        break;

                }
                eventType = parser.next();
            }

            return splashyIDList;
        } catch (XmlPullParserException e) {
            // Parse failures are rethrown with the whole raw reply in the message.
            throw new MspProtocolException("result xml data can`t be parsed and content:" + str);
        }

    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }
}
