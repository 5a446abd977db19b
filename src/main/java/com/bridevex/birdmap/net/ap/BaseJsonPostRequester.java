/*
 * Serializes the first type argument to JSON text with Gson, for use as the parameters of a POST
 * request.
 */
package com.bridevex.birdmap.net.ap;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 *         description: POST请求的json对象参数请求者
 */
public abstract class BaseJsonPostRequester<TOutput, TInput> extends BaseApRequester<TOutput, TInput> {

    public BaseJsonPostRequester(Context context) {
        super(context);
    }

    @Override
    protected String serialize(TOutput jsonObject) throws IOException {
        // A null value yields null rather than the JSON text "null" that Gson would produce.
        if (jsonObject == null) {
            return null;
        }

        Type cookTemplateArrayType = new TypeToken<TOutput>() {
        }.getType();
        Gson gson = new Gson();
        return gson.toJson(jsonObject, cookTemplateArrayType);
    }
}
