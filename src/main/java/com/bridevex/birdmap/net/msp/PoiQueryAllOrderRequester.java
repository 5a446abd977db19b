/*
 * Asks the server for all POI orders under one spid and turns the XML reply into a list of
 * PoiOrderStatus records. serialize sends only spid, and getSvn falls back to the base value
 * instead of storing its own. deserialize reads the reply as a string, then walks it with a pull
 * parser. Each SpotId start tag begins a new record, the tags that follow fill in its fields, and
 * each Spot end tag adds the record to the list. XML that cannot be parsed is reported as an
 * MspProtocolException that carries the raw content.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.util.Xml;

import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询所有内容提供商预定接口
 */
public class PoiQueryAllOrderRequester extends HttpTaskMsp<Void, List<PoiOrderStatus>> {

    private String mSpId;

    public PoiQueryAllOrderRequester(Context context, String url, String spid) {
        super(context, url,
                UserInfoManager.instance().getUserInfo(),
                CMLoginManager.instance().getRequestInfo(), null);

        mSpId = spid;
    }

    @Override
    protected boolean isNeedCounter() {
        return true;
    }

    @Override
    protected boolean isNeedSession() {
        return true;
    }


    @Override
    protected byte[] serialize(Void t) throws IOException {
        StringBuilder sb = new StringBuilder();

        sb.append("spid=");
        sb.append(getSpId());

        return serializeString(sb.toString());
    }

    @Override
    protected List<PoiOrderStatus> deserialize(InputStream response) throws IOException {

        String content = deserializeString(response);

        XmlPullParser parser = Xml.newPullParser();
        // The parser runs over the string's bytes, and setInput below declares them as UTF-8.
        ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes());

        try {
            parser.setInput(stream, "UTF-8");

            int type = parser.getEventType();
            List<PoiOrderStatus> spots = new ArrayList<PoiOrderStatus>();
            PoiOrderStatus poi = null;
            // Only START_TAG and END_TAG events matter here; text and other events fall through
            // the switch, and each pass moves on with parser.next().
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String poiName = parser.getName();
                        // Only SpotId creates a record, so inside each Spot the SpotId element
                        // must come before the other fields. The other tags write into whatever
                        // record is current.
                        if (poiName.equals("SpotId")) {
                            poi = new PoiOrderStatus();
                            // Each field tag steps one event forward and takes that event's text.
                            // For an empty element that next event is the end tag, and getText
                            // returns null.
                            parser.next();
                            poi.setId(parser.getText());
                        } else if (poiName.equals("SpotName")) {
                            parser.next();
                            poi.setName(parser.getText());
                        } else if (poiName.equals("StartTime")) {
                            parser.next();
                            poi.setOrderStartTime(parser.getText());
                        } else if (poiName.equals("EndTime")) {
                            parser.next();
                            poi.setOrderEndTime(parser.getText());
                        } else if (poiName.equals("Difftime")) {
                            parser.next();
                            String val = parser.getText();
                            if (val != null) {
                                val = "有效期剩余" + Integer.parseInt(val) / 3600 / 24 + "天";
                                poi.setOrderRemainTime(val);
                            }
                        } else if (poiName.equals("CompId")) {
                            parser.next();
                            poi.setCompId(parser.getText());
                        } else if (poiName.equals("CompName")) {
                            parser.next();
                            poi.setCompName(parser.getText());
                        } else if (poiName.equals("AppId")) {
                            parser.next();
                            poi.setAppId(parser.getText());
                        } else if (poiName.equals("AppName")) {
                            parser.next();
                            poi.setAppName(parser.getText());
                        } else if (poiName.equals("Pay")) {
                            parser.next();
                            String val = parser.getText();
                            poi.setPay(Integer.parseInt(val));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The end of each Spot element adds the current record and clears it, so
                        // the next record starts only at the next SpotId.
                        if ("Spot".equals(parser.getName())) {
                            spots.add(poi);
                            poi = null;
                        }
                        break;
                }
                type = parser.next();
            }

            return spots;
        } catch (XmlPullParserException e) {
            throw new MspProtocolException("result xml data can`t be parsed and content:" + content);
        }
    }


    @Override
    protected String getSpId() {
        return mSpId;
    }

    @Override
    protected String getSvn() {
        return super.getSvn();
    }

    public String getServerEncode() {
        return "GBK";
    }

}
