/*
 * Keeps quality data in a private preferences file: a JSON array of records under one key, and
 * five integer counters under their own keys. Nothing is stored until init or upLoadNaviInfo has
 * set the application context. upLoadNaviInfo sends a snapshot of both and, only after a success
 * answer, subtracts exactly that snapshot, so records and counts added while the request runs
 * survive. Every write and the clean-up run under the instance's lock.
 */
package com.bridevex.birdmap.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.requester.quality_info.QualityInfoRequester;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Collects quality records (kind, result, value) and success counts of launch, navigation and
 * one-key call in the app's preferences, and uploads them with the quality_info request.
 */
public class QualityMonitoringRecorder {

    private static final String PREFS = "quality_monitor";
    private static final String KEY_RECORDS = "records";
    private static final QualityMonitoringRecorder instance = new QualityMonitoringRecorder();

    /**
     * The application context, so the singleton holds no activity; null until init.
     */
    private Context mContext;

    public static QualityMonitoringRecorder instance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Adds a record: kind (2 route/search time, 3 offline map speed ...), status 0 ok / 1 failed, value. */
    public synchronized void putQualityInfo(int type, int status, String value) {
        if (mContext == null) {
            return;
        }
        try {
            // Each call rereads, appends to and rewrites the whole array; commit writes
            // synchronously.
            JSONArray records = new JSONArray(prefs().getString(KEY_RECORDS, "[]"));
            records.put(new JSONObject().put("type", type).put("status", status).put("value", value)
                    .put("time", System.currentTimeMillis()));
            prefs().edit().putString(KEY_RECORDS, records.toString()).commit();
        } catch (JSONException e) {
            // A stored value that is not a valid array is dropped, losing every record in it, the
            // new one included.
            prefs().edit().remove(KEY_RECORDS).commit();
        }
    }

    private synchronized void count(String key) {
        if (mContext != null) {
            // The read and the increment happen under the lock, so two calls never write the same
            // count.
            prefs().edit().putInt(key, prefs().getInt(key, 0) + 1).commit();
        }
    }

    public void recordLauchSuccess() {
        count("launch_success");
    }

    public void recordNaviStart() {
        count("navi_start");
    }

    public void recordNaviSuccess() {
        count("navi_success");
    }

    public void recordOneKeyStart() {
        count("onekey_start");
    }

    public void recordOneKeySuccess() {
        count("onekey_success");
    }

    /** Sends the collected records and counts; they are cleared once the server took them. */
    public synchronized void upLoadNaviInfo(Context context) {
        if (mContext == null) {
            init(context);
        }
        final String records = prefs().getString(KEY_RECORDS, "[]");
        final String[] keys = {"launch_success", "navi_start", "navi_success", "onekey_start", "onekey_success"};
        final int[] counts = new int[keys.length];
        final JSONArray sent;
        JSONObject body = new JSONObject();
        try {
            sent = new JSONArray(records);
            body.put("records", sent);
            for (int i = 0; i < keys.length; i++) {
                counts[i] = prefs().getInt(keys[i], 0);
                body.put(keys[i], counts[i]);
            }
        } catch (JSONException e) {
            // Stored records that do not parse mean nothing is sent and nothing is cleared.
            return;
        }
        new QualityInfoRequester(context, body.toString().getBytes(StandardCharsets.UTF_8))
                .request(new HttpTaskAp.BaseApListener<String>() {
                    @Override
                    public void onFinished(HttpResponseAp<String> result) {
                        if (HttpResponseAp.STATUS_SUCCESS.equals(result.getInput())) {
                            synchronized (QualityMonitoringRecorder.this) {
                                SharedPreferences.Editor editor = prefs().edit();
                                try {
                                    JSONArray current = new JSONArray(prefs().getString(KEY_RECORDS, "[]"));
                                    JSONArray rest = new JSONArray();
                                    // Drops as many leading records as were sent: with 3 sent and
                                    // 2 added during the request, current holds 5 and rest keeps
                                    // entries 3 and 4.
                                    for (int i = sent.length(); i < current.length(); i++) {
                                        rest.put(current.get(i));
                                    }
                                    editor.putString(KEY_RECORDS, rest.toString());
                                } catch (JSONException e) {
                                    editor.remove(KEY_RECORDS);
                                }
                                for (int i = 0; i < keys.length; i++) {
                                    // For example, navi_start was 4 when sent and 1 more start
                                    // came in, so 5 - 4 leaves 1; the floor keeps a counter from
                                    // going below 0.
                                    editor.putInt(keys[i], Math.max(0, prefs().getInt(keys[i], 0) - counts[i]));
                                }
                                editor.commit();
                            }
                        }
                    }
                });
    }
}
