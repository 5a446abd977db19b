/*
 * Looks up the server URLs and client ids configured as string resources, through one shared
 * instance. A fixed table maps each public key name to its resource id, and getKeyValue resolves a
 * name through that table. The first context passed to getInstance is the one all later lookups
 * use.
 */
package com.bridevex.minimap.util;

import android.content.Context;

import com.bridevex.birdmap.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The configured server URLs and client ids, read from the string resources (settings).
 */
public class ConfigerHelper {

    public static final String Mps_Url_Key = "mps_url";
    public static final String Ass_Url_Key = "ass_url";
    public static final String Product_ID_Key = "product_id";
    public static final String Custom_ID_Key = "custom_id";
    public static final String Terminal_ID_Key = "terminal_id";

    /**
     * Filled once in the static block below and only read after that, so each key constant has
     * exactly one resource behind it.
     */
    private static final Map<String, Integer> KEYS = new HashMap<String, Integer>();

    static {
        KEYS.put(Mps_Url_Key, R.string.mps_url);
        KEYS.put(Ass_Url_Key, R.string.ass_url);
        KEYS.put(Product_ID_Key, R.string.product_id);
        KEYS.put(Custom_ID_Key, R.string.custom_id);
        KEYS.put(Terminal_ID_Key, R.string.terminal_id);
    }

    private static ConfigerHelper instance;
    private final Context mContext;

    private ConfigerHelper(Context context) {
        // Keeps the application context when there is one, so the shared instance holds no
        // activity beyond that activity's own lifetime.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context is used only on the first call; later calls get the same instance whatever
     * context they pass. The method is synchronized, so two threads calling first never create two
     * instances.
     */
    public static synchronized ConfigerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigerHelper(context);
        }
        return instance;
    }

    /** The value of a key above, or null for an unknown key. */
    public String getKeyValue(String key) {
        // For example, getKeyValue("mps_url") finds R.string.mps_url and returns that string. A
        // name missing from the table, or null, finds no id.
        Integer id = KEYS.get(key);
        return id == null ? null : mContext.getString(id);
    }

    public String getFavorSyncUrl() {
        return mContext.getString(R.string.favor_sync_url);
    }

    public String getShareMsgUrl() {
        return mContext.getString(R.string.share_msg_url);
    }
}
