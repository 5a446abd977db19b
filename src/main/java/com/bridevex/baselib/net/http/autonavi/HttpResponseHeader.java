/*
 * Header map whose put and get lowercase non-null keys, so header names match regardless of case.
 */
package com.bridevex.baselib.net.http.autonavi;

public class HttpResponseHeader extends HttpHeader {
    @Override
    public void put(String key, String value) {
        if(key != null) key = key.toLowerCase();
        super.put(key, value);
    }

    @Override
    public String get(String key) {
        if(key != null) key = key.toLowerCase();
        return super.get(key);
    }
}
