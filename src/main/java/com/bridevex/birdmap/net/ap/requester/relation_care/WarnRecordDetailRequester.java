/*
 * Requests query_warn_detail for one relation and warn plan, and lets the base requester parse the
 * reply into a WarnRecordDetail. It then decrypts the record's coordinates, address, centre point
 * and dis in place before returning it.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnRecordDetailPostContent;
import com.bridevex.birdmap.relation_care.util.DesEncrypter;

import java.io.IOException;

import org.json.JSONException;

public class WarnRecordDetailRequester extends BaseRelationCareJsonRequester<WarnRecordDetailPostContent, WarnRecordDetail> {

    int mRelationId;
    String mWarnPlanId;

    public WarnRecordDetailRequester(Context context,int relationId,String warnPlanId) {
        super(context);

        mRelationId = relationId;
        mWarnPlanId = warnPlanId;
    }

    @Override
    protected WarnRecordDetailPostContent getPostContent() {
        return new WarnRecordDetailPostContent(mRelationId,mWarnPlanId);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return WarnRecordDetail.class;
    }

    @Override
    protected WarnRecordDetail deserializeResult(String resut) throws IOException, JSONException {

        // If the base parse returns null, the first getter call throws inside the try, so the
        // caller sees the same IOException.
        WarnRecordDetail warnRecordDetail = super.deserializeResult(resut);

        //decrypt data

        DesEncrypter encrypter = DesEncrypter.getIntance("DES_KEY_PLACEHOLDER");
        try {
            // y becomes lat and x becomes lng, the same axis mapping as the trace history uses.
            warnRecordDetail.setLat(Double.parseDouble(encrypter.decrypt(warnRecordDetail.getY())));
            warnRecordDetail.setLng(Double.parseDouble(encrypter.decrypt(warnRecordDetail.getX())));
            // Spaces are stripped before decrypting, so "ab cd" is decrypted as "abcd".
            warnRecordDetail.setAddress(encrypter.decrypt(warnRecordDetail.getDesc().replaceAll(" ","")));

            warnRecordDetail.setCenterLat(Double.parseDouble(encrypter.decrypt(warnRecordDetail.getPoiY())));
            warnRecordDetail.setCenterLng(Double.parseDouble(encrypter.decrypt(warnRecordDetail.getPoiX())));
            // dis is overwritten with its own decrypted text.
            warnRecordDetail.setDis(encrypter.decrypt(warnRecordDetail.getDis()));

            return warnRecordDetail;
        }catch (Exception e){

            // Every failure here, including an unparsable number, becomes this single message.
            throw new IOException("decryption error");
        }
    }

    @Override
    protected String getFunction() {
        return "query_warn_detail";
    }
}
