/*
 * Builds the open_flow_reward call under the activity_reward type. The activity id and POI id
 * given at construction are wrapped in an OpenFlowPostContent, and the reply is mapped to
 * OpenFlowBean.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.OpenFlowBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.OpenFlowPostContent;

public class OpenFlowRequester extends RedEnvelopePostRequester<OpenFlowPostContent,OpenFlowBean> {

    /**
     * Both values are sent exactly as passed, and a null POI id is not checked here.
     */
    private int mActId;
    private String mPoiId;
    public OpenFlowRequester(Context context,int id,String poiId) {
        super(context);
        mActId = id;
        mPoiId = poiId;
    }


    /**
     * 子类只需要返回上送请求体即可
     *
     * @return 上送请求体
     */
    @Override
    protected OpenFlowPostContent getPostContent() {
        return new OpenFlowPostContent(mActId,mPoiId);
    }

    /**
     * 确定返回数据解析类型
     *
     * @return 返回数据的映射类型
     */
    @NonNull
    @Override
    public Class getResultType() {
        return OpenFlowBean.class;
    }

    @Override
    protected String getFunction() {
        return "open_flow_reward";
    }
}
