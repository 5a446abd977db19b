/*
 * Supplies the fixed cache key and an empty default value to the inherited BaseDataCache behaviour
 * for shortcut data. Instances are created only through newInstance.
 */
package com.bridevex.minimap.shortcut.util;

import com.bridevex.minimap.datacache.BaseDataCache;

public class ShortCutCacher extends BaseDataCache {

    private ShortCutCacher() {}

    public static ShortCutCacher newInstance() {
        return new ShortCutCacher();
    }

    @Override
    protected String getKey() {
        return "SHORTCUT_CACHE";
    }

    @Override
    protected String getDefValue() {
        return "";
    }
}
