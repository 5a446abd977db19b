/*
 * Asks for the message IDs that match the device's system version and model, and parses the XML
 * reply into a list of MsgDetectionInfo entries, each with an ID and an update time. Parsing walks
 * the pull-parser events: each Message start tag opens a new entry, MsgID and UpdateTime fill it
 * in, and the Message end tag adds it to the list. XML errors and date parse errors become
 * MspProtocolException carrying the raw reply.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.util.Xml;

import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.notify.MessageManager;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetMsgIdRequester extends HttpTaskMsp<UserInfo, ArrayList<MessageManager.MsgDetectionInfo>> {


    public GetMsgIdRequester(Context context, String url, UserInfo userInfo, RequestInfo requestInfo) {
        // The user info serves both as the base-class user and as the task data that serialize
        // reads.
        super(context, url, userInfo, requestInfo, userInfo);
    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }


    @Override
    protected byte[] serialize(UserInfo userInfo) throws IOException {
        // The body starts with & and carries no spid; a null model is sent as "all", so for
        // example version 10 with no model gives &sysVersion=10&deviceModel=all.
        final String requestBody =
                "&sysVersion=" + userInfo.getSysVersion() +
                        ((userInfo.getDeviceModel() != null) ?
                                ("&deviceModel=" + userInfo.getDeviceModel()) : ("&deviceModel=all"));

        return serializeString(requestBody);
    }

    @Override
    protected ArrayList<MessageManager.MsgDetectionInfo> deserialize(InputStream is) throws IOException {
        String rawXml = deserializeString(is);
        XmlPullParser xPPar = Xml.newPullParser();
        // getBytes uses the platform default charset, which on Android is UTF-8, matching the
        // encoding given to the parser.
        ByteArrayInputStream xmlIS = new ByteArrayInputStream(rawXml.getBytes());
        try {
            xPPar.setInput(xmlIS, "UTF-8");
            int curEvt = xPPar.getEventType();
            ArrayList<MessageManager.MsgDetectionInfo> ret = new ArrayList<MessageManager.MsgDetectionInfo>();
            MessageManager.MsgDetectionInfo info = null;
            while (XmlPullParser.END_DOCUMENT != curEvt) {
                switch (curEvt) {
                    case XmlPullParser.START_TAG: {
                        String curTag = xPPar.getName();
                        if (curTag.equals("Message")) {
                            info = new MessageManager.MsgDetectionInfo();
                        } else if (curTag.equals("MsgID")) {
                            // Advances to the tag's text, which must be a decimal long for
                            // parseLong.
                            curEvt = xPPar.next();
                            info.mId = Long.parseLong(xPPar.getText());
                        } else if (curTag.equals("UpdateTime")) {
                            curEvt = xPPar.next();
                            String tmp = xPPar.getText();
                            // The text must be a 14-digit yyyyMMddHHmmss value; it is parsed with
                            // the US locale in the default time zone.
                            info.mTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(tmp);
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG:
                        String curTag = xPPar.getName();
                        // The entry is added only at its closing tag and then reset, so a later
                        // MsgID cannot change it.
                        if (curTag.equals("Message")) {
                            ret.add(info);
                            info = null;
                        }
                        break;
                }
                // After a MsgID or UpdateTime its text has already been consumed, so this step
                // lands on that tag's end tag, which the switch ignores.
                curEvt = xPPar.next();
            }
            return ret;
        } catch (XmlPullParserException e) {
            throw new MspProtocolException("result xml data can`t be parsed and content:" + rawXml);
        }catch (ParseException e){
            throw new MspProtocolException("result xml data : id or time can`t be parsed and content:" + rawXml);
        }
    }

    @Override
    protected boolean isNeedSession() {
        // The request is sent without a session.
        return false;
    }
}
