/*
 * Combines Gson serialization of the first type argument with the single-object JSON result
 * parsing inherited from BaseJsonResultApRequester.
 */
package com.bridevex.birdmap.net.ap;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * <p>description:Post 方式 返回参数为json 的基类</p>
 */

public abstract class BasePostJsonResultJsonApRequester<TOutput, TInput>
        extends BaseJsonResultApRequester<TOutput, TInput> {
    public BasePostJsonResultJsonApRequester(Context context) {
        super(context);
    }

    @Override
    protected String serialize(TOutput jsonObject) throws IOException {
        // A null value yields a null string rather than the text "null".
        if (jsonObject == null) {
            return null;
        }

        Type cookTemplateArrayType = new TypeToken<TOutput>() {
        }.getType();
        Gson gson = new Gson();
        return gson.toJson(jsonObject, cookTemplateArrayType);
    }
}
