/*
 * Fetches one notification message by id. serialize sends the id as a form field. deserialize runs
 * the body through an XML pull parser: it builds an AppMessage when a Message element opens, then
 * fills its id, content, title and time from the child elements that follow. XML or date parsing
 * failures, and a body with no Message element, become MspProtocolException. The base class is
 * asked for spid and serial-number headers rather than a counter.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.util.Xml;

import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.notify.AppMessage;
import com.bridevex.birdmap.notify.MessageState;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetMsgInfoRequester extends HttpTaskMsp<Long, AppMessage> {

    public GetMsgInfoRequester(Context context, String config, UserInfo userInfo, RequestInfo requestInfo, Long msgId) {
        super(context, config, userInfo, requestInfo, msgId);
    }

    @Override
    protected byte[] serialize(Long msgId) throws IOException {
        // The body is the bare field string with its leading ampersand, so msgId 42 is sent as
        // &msgID=42.
        String command = "&msgID=" + msgId;
        return serializeString(command);
    }

    @Override
    protected AppMessage deserialize(InputStream inputStream) throws IOException {
        String content = deserializeString(inputStream);
        XmlPullParser parser = Xml.newPullParser();
        ByteArrayInputStream inputStream2 = new ByteArrayInputStream(content.getBytes());

        try {
            parser.setInput(inputStream2, "UTF-8");
            int event = parser.getEventType();
            AppMessage appMessage = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Each Message start tag replaces appMessage with a fresh unread instance.
                        // If the body held several Message elements, only the last one is
                        // returned, carrying the fields read after it.
                        if (name.equals("Message")) {
                            appMessage = new AppMessage();
                            appMessage.setState(MessageState.unread);
                        } else if (name.equals("MsgID")) {
                            // next() moves onto the element's text event, so getText() returns its
                            // content. The loop's own next() then continues after that text.
                            parser.next();
                            appMessage.setId(Long.parseLong(parser.getText()));
                        } else if (name.equals("MsgContent")) {
                            parser.next();
                            appMessage.setContent(parser.getText());
                        } else if (name.equals("UpdateTime")) {
                            parser.next();
                            String str = parser.getText();
                            // UpdateTime must be fourteen digits: four for the year, then two each
                            // for month, day, hour, minute and second, read in the device's
                            // default time zone. Text that does not fit throws ParseException,
                            // which is reported as MspProtocolException.
                            Date time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(str);
                            appMessage.setTimeStamp(time);
                        } else if (name.equals("MsgTitle")) {
                            parser.next();
                            appMessage.setTitle(parser.getText());
                        }
                        break;
                }
                event = parser.next();
            }
            if(appMessage == null)
            {
                throw new MspProtocolException("message is null");
            }
            return  appMessage;
        } catch (XmlPullParserException e) {
            throw new MspProtocolException("result xml data can`t be parsed and content:" + content);
        } catch (ParseException e) {
            throw new MspProtocolException("result xml data : id or time can`t be parsed and content:" + content);
        }
    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }

    @Override
    protected boolean isNeedSession() {
        return false;
    }
}
