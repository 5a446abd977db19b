/*
 * Requests the details of one splash image and writes them into the SplashyImage given to the
 * constructor. serialize sends its SplashID plus a screen-size bucket from
 * getSplashyRequestPixelsValue. deserialize parses the XML reply and writes the ID, URL and start
 * and end times back into that same object, then returns it. The Context is kept only to read the
 * display size.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.WindowManager;

import com.bridevex.birdmap.config.SplashyInfoUrlConfig;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.splashy.SplashyImage;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SplashyImageObtainRequester extends HttpTaskMsp<SplashyImage, SplashyImage> {
    private Context mContext;
    /**
     * Holds the same object that is passed to the base constructor. deserialize changes and
     * returns it instead of creating a new one.
     */
    private SplashyImage splashyImage;

    public SplashyImageObtainRequester(final Context context, final UserInfo userInfo, final RequestInfo requestInfo, final SplashyImage splashyimage) {
        super(context, SplashyInfoUrlConfig.getInstance().getConfig(), userInfo, requestInfo, splashyimage);
        this.splashyImage = splashyimage;
        this.mContext = context;
    }

    @Override
    protected byte[] serialize(final SplashyImage splashyImage) throws IOException {
        // Builds a form-style string that begins with '&'. For example, ID "A1" on a screen whose
        // shorter side is 720 pixels gives "&SplashID=A1&SplashPixels=3".
        String mRequest = "&SplashID=" + splashyImage.getSplashID() + "&SplashPixels=" + getSplashyRequestPixelsValue();
        return serializeString(mRequest);
    }

    @Override
    protected SplashyImage deserialize(InputStream in) throws IOException {
        String str = deserializeString(in);

        ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(str.getBytes());

        // Times arrive as 14-digit yyyyMMddHHmmss strings. They are read in the device's default
        // time zone and stored as epoch milliseconds.
        SimpleDateFormat mDateFormate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例

        try {
            parser.setInput(tInputStringStream, "UTF-8");           //设置输入流 并指明编码方式

            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.END_TAG:
                    default:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        // The Splash wrapper element is skipped, only the four tags below are
                        // read, and any other tag is ignored. nextText returns the element's text
                        // and leaves the parser on its END_TAG.
                        if (!"Splash".equals(tagName)) {
                            if ("SplashID".equals(tagName)) {
                                splashyImage.setSplashID(parser.nextText());
                            } else if ("SplashURL".equals(tagName)) {
                                splashyImage.setSplashURL(parser.nextText());
                            } else if ("StartTime".equals(tagName)) {
                                splashyImage.setStartTime(mDateFormate.parse(parser.nextText()).getTime());
                            } else if ("EndTime".equals(tagName)) {
                                splashyImage.setEndTime(mDateFormate.parse(parser.nextText()).getTime());
                            }
                        }
                }

            }
        } catch (XmlPullParserException e) {
            throw new MspProtocolException("result xml data can`t be parsed and content:" + str);

        } catch (ParseException e) {
            throw new MspProtocolException("result xml date can`t be parsed and error:" + e.getMessage());
        }
        return splashyImage;
    }

    /**
     * Buckets the shorter screen side: under 480 pixels gives 1, 480 to 719 gives 2, and 720 or
     * more gives 3. For example, a 1080x1920 display gives 3 and a 480x800 display gives 2.
     */
    public int getSplashyRequestPixelsValue() {
        int retValue = 1;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        int minEdge = Math.min(dm.widthPixels, dm.heightPixels);
        if (minEdge < 480) {
            retValue = 1;
        } else if (minEdge < 720) {
            retValue = 2;
        } else {
            retValue = 3;
        }
        return retValue;
    }

    @Override
    protected boolean isNeedCounter() {
        return false;
    }
}
