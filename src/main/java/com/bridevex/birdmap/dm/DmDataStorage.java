/*
 * Passes objects between components by key: storeData files an object under a fresh numeric string
 * key and returns that key, getData reads it, and takeData removes and returns it.
 */
package com.bridevex.birdmap.dm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据暂存库
 * 通过key值暂存数据，传输key值。
 */
public class DmDataStorage {
    private static DmDataStorage instance = new DmDataStorage();

    public static DmDataStorage getInstance() {
        return instance;
    }

    private volatile Map<String, Object> notifierMap = new ConcurrentHashMap<>();
    private volatile long topKey = 0;
    private byte[] lock = new byte[0];

    private DmDataStorage() {

    }

    public String storeData(Object data) {
    	String key;

        // The counter is bumped under the lock, e.g. topKey 4 gives "5", and keys already in the
        // map are skipped; ConcurrentHashMap rejects null, so data must not be null.
        do {
            synchronized (lock) {
                topKey++;
                key = "" + topKey;
            }
        } while (notifierMap.containsKey(key));

        notifierMap.put(key, data);

        return key;
    }

    public Object getData(String key) {
        return notifierMap.get(key);
    }

    public Object takeData(String key) {
        return notifierMap.remove(key);
    }
}
