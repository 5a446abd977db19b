/*
 * Requests a page of trace data for one relation over a time span through get_trace, then decrypts
 * the coordinates and address text inside the parsed TraceInfo before returning it. The
 * constructor only stores its values, and getPostContent packs them into a TracePostContent.
 * deserializeResult runs the base parsing first, then fills the decoded fields from their
 * encrypted counterparts.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.TraceInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.TracePostContent;
import com.bridevex.birdmap.relation_care.util.DesEncrypter;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class TraceRequester extends BaseRelationCareJsonRequester<TracePostContent, TraceInfo> {

    int mRelation;
    String mStartTime;
    String mEndTime;
    int mPageNum;
    int mPageSize;
    int mPostion;

    public TraceRequester(Context context, int relationId, String startTime, String endTime,
                          int pageNum, int pageSize, int position) {
        super(context);
        mRelation = relationId;
        mStartTime = startTime;
        mEndTime = endTime;
        mPageNum = pageNum;
        mPageSize = pageSize;
        mPostion = position;
    }

    @Override
    protected TracePostContent getPostContent() {
        return new TracePostContent(mRelation,mStartTime,mEndTime,
                mPageNum,mPageSize,mPostion);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return TraceInfo.class;
    }

    @Override
    protected TraceInfo deserializeResult(String result) throws IOException, JSONException {
        // A null parse result skips decryption and is returned as null.
        TraceInfo info = super.deserializeResult(result);

        if(info!=null)
        {
            try {
                // Any exception in this block, whether from decrypting, from parsing a number or
                // from a null field, is rethrown as one IOException that carries only the message
                // "decryption error".
                DesEncrypter encrypter = DesEncrypter.getIntance("DES_KEY_PLACEHOLDER");

            //decrypt history
            List<TraceInfo.HistoryBean> history = info.getHistory();
            if(history!=null&&history.size()>0)
            {
                // Each history point maps y to latitude and x to longitude; for example, if y
                // decrypts to "31.2", lat becomes 31.2.
                for(TraceInfo.HistoryBean bean:history){
                    bean.setLat(Double.parseDouble(encrypter.decrypt(bean.getY())));
                    bean.setLng(Double.parseDouble(encrypter.decrypt(bean.getX())));
                    bean.setAddress(encrypter.decrypt(bean.getLocdesc()));
                }
            }

            //decrypt current location
            TraceInfo.Loc loc = info.getLoc();
            if(loc!=null)
            {
                // A location whose status is "failure" has its encrypted lat and lon skipped, so
                // its latitude and longitude stay unset.
                if(!loc.getStatus().equals("failure"))
                {
                    loc.setLatitude(Double.parseDouble(encrypter.decrypt(loc.getLat())));
                    loc.setLongitude(Double.parseDouble(encrypter.decrypt(loc.getLon())));
                }
            }
            }catch (Exception e){
                throw new IOException("decryption error");
            }
        }

        return info;
    }


    @Override
    protected String getFunction() {
        return "get_trace";
    }
}
