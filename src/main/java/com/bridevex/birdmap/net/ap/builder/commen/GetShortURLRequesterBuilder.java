/*
 * Builds a GetShortURLRequester from one data string, which is set directly or produced by
 * serializing any object to JSON with Jackson.
 */
package com.bridevex.birdmap.net.ap.builder.commen;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.commen.GetShortURLRequester;

public class GetShortURLRequesterBuilder extends BaseApRequesterBuilder<GetShortURLRequester>{
    String mData = "";

    public GetShortURLRequesterBuilder(Context context) {
        super(context);
    }

    public GetShortURLRequesterBuilder setData(String data){
        this.mData = data;
        return this;
    }

    /**
     * A new ObjectMapper serializes the object on each call. If it throws JsonProcessingException,
     * the trace is printed and mData keeps its earlier value, which starts empty.
     */
    public GetShortURLRequesterBuilder setDataForJson(Object data) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String valueAsString = objectMapper.writeValueAsString(data);
            setData(valueAsString);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public GetShortURLRequester build() {
        return new GetShortURLRequester(mContext, mData);
    }
}
