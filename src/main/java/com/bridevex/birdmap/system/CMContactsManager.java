/*
 * Looks up a contact's display name for a phone number through the Android contacts provider and
 * remembers each answer in a per-instance map. A single instance is created lazily with
 * double-checked locking on a shared lock. initContext must be called first, because the
 * constructor rejects a null context and every lookup uses the static context. release empties the
 * cache and drops the instance, so the next instance() call builds a fresh one.
 */
package com.bridevex.birdmap.system;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jalnovio.permissionchecker.PermissionChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：系统联系人管理 <br>
 */
public class CMContactsManager {

    private static CMContactsManager instance;
    private static Context context;
    private static final byte[] lock = new byte[0];
    private final Map<String, String> mCustomContactCache = new HashMap<>();
    private static final String[] query_projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
    private CMContactsManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is not init");
        }
    }

    public static void initContext(Context _context) {
        context = _context;
    }

    public static CMContactsManager instance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CMContactsManager(context);
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.clearData();
            instance = null;
        }
    }

    /**
     * 根据电话号码查询通讯录人员名称
     *
     * @param phoneNumber 电话号码
     * @return 人员姓名
     */
    public String queryPersonName(String phoneNumber) {
        String result = mCustomContactCache.get(phoneNumber);
        // The permission check runs on every call, even after a cache hit. Without READ_CONTACTS,
        // the number itself is returned and nothing is cached.
        if(PermissionChecker.getPermissionState(context, Manifest.permission.READ_CONTACTS) != 0){
            return phoneNumber;
        }
        if (result == null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, query_projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?", new String[]{"%" + phoneNumber + "%"}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(0);
                    if (!TextUtils.isEmpty(result)) {
                        mCustomContactCache.put(phoneNumber, result);
                    } else {
                        result = phoneNumber;
                        mCustomContactCache.put(phoneNumber, phoneNumber);
                    }
                } else {
                    // When no row matches, the cache is left untouched and the provider is queried
                    // again next time. An empty name, by contrast, caches the number itself.
                    result = phoneNumber;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    private void clearData() {
        mCustomContactCache.clear();
    }
}
