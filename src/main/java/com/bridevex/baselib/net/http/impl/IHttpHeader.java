/*
 * Header storage contract with map-like operations: lookup, insert, removal, clearing, and views
 * of keys and entries.
 */
package com.bridevex.baselib.net.http.impl;

import java.util.Map;
import java.util.Set;

public interface IHttpHeader {
    public boolean containsKey(String key);

    public void put(String key, String value);

    public String get(String key);

    public Set<Map.Entry<String, String>> entrySet();

    public Set<String> keySet();

    public void remove(String key);

    public void clear();
}
