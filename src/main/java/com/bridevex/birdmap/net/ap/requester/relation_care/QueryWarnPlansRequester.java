/*
 * Posts query_warn_plan with the relation id and returns the plans as WarnPlanInfo. After the base
 * parse, each plan's coordinates are replaced with decrypted values.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.RelationBean;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnPlanInfo;
import com.bridevex.birdmap.relation_care.util.DesEncrypter;

import java.io.IOException;

import org.json.JSONException;

public class QueryWarnPlansRequester extends BaseRelationCareJsonRequester<RelationBean,WarnPlanInfo> {

    int mRelation;

    public QueryWarnPlansRequester(Context context,int relation) {
        super(context);
        mRelation = relation;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return WarnPlanInfo.class;
    }

    @Override
    protected RelationBean getPostContent() {
        return new RelationBean(mRelation);
    }

    @Override
    protected WarnPlanInfo deserializeResult(String s) throws IOException, JSONException {
        WarnPlanInfo warnPlanInfo = super.deserializeResult(s);
        DesEncrypter des =  DesEncrypter.getIntance("DES_KEY_PLACEHOLDER");
        // A result with no plan list is returned as parsed, and decryption is skipped.
        if (warnPlanInfo != null && warnPlanInfo.getPlans() == null) {
            return warnPlanInfo;
        }
        try {
            // plan coordinates arrive DES-encrypted
            for(WarnPlanInfo.PlansBean planBean : warnPlanInfo.getPlans()){
                // Y decrypts to the latitude and X to the longitude; each decrypted text must
                // parse as a double.
                planBean.setLat(Double.parseDouble(des.decrypt(planBean.getY())));
                planBean.setLng(Double.parseDouble(des.decrypt(planBean.getX())));
            }
        } catch (Exception e) {
            throw new IOException("decryption error", e);
        }

        return warnPlanInfo;

    }

    @Override
    protected String getFunction() {
        return "query_warn_plan";
    }
}
