/*
 * Request header store backed by a HashMap, so each key holds one value and a later put replaces
 * the earlier one.
 */
package com.bridevex.baselib.net.http.java;

import com.bridevex.baselib.net.http.impl.IHttpHeader;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpHeaderJava implements IHttpHeader {
    /**
     * Keys are matched case-sensitively. keySet and entrySet return live views of this map, so
     * removing through them also removes headers.
     */
    private Map<String, String> mHeaderMap = new HashMap<String, String>();

    @Override
    public boolean containsKey(String key) {
        return mHeaderMap.containsKey(key);
    }

    @Override
    public void put(String key, String value) {
        mHeaderMap.put(key, value);
    }

    @Override
    public String get(String key) {
        return mHeaderMap.get(key);
    }

    @Override
    public Set<Map.Entry<String, String>> entrySet() {
        return mHeaderMap.entrySet();
    }

    @Override
    public Set<String> keySet() {
        return mHeaderMap.keySet();
    }

    @Override
    public void remove(String key) {
        mHeaderMap.remove(key);
    }

    @Override
    public void clear() {
        mHeaderMap.clear();
    }
}
