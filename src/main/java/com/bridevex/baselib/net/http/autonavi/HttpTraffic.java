/*
 * Counts bytes sent and received per network type. A session tally is kept in static in-memory
 * maps, and a running total is persisted in SharedPreferences. Each instance captures a net type
 * and a handler on one shared background thread. addTxBytes and addRxBytes post their work to that
 * thread, so map and preference updates run in order, off the caller's thread. init should run
 * before any instance is built, since the constructor takes its handler from that thread's looper.
 * The static getters return 0 when nothing has been recorded, and the clear methods reset only the
 * in-memory counts.
 */
package com.bridevex.baselib.net.http.autonavi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpTraffic {
    private static final String LOG_TAG = "baselibnet";

    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    private static final String NET_TR_BYTES_SAVE_KEY = "net_tr_bytes_save_key";
    private static final String NET_T_BYTES_KEY = "net_t_bytes_key";
    private static final String NET_R_BYTES_KEY = "net_r_bytes_key";
    /**
     * Static, and reassigned by every constructor, so all instances and the static getters share
     * the most recently supplied preferences file. It stays null until the first instance exists,
     * and until then the total getters return 0.
     */
    private static SharedPreferences sharedPreferences = null;
    /**
     * One background thread shared by every instance; init starts it.
     */
    private static final DefaultHandlerThread handlerThread = new DefaultHandlerThread("HttpTrafficRecordThread");

    private HttpTaskAndroid.NetType mNetType;
    private Handler mDefaultHandler;

    public static void init() {
        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }
    }

    public HttpTraffic(Context context, HttpTaskAndroid.NetType netType) {
        sharedPreferences = context.getSharedPreferences(NET_TR_BYTES_SAVE_KEY, Context.MODE_PRIVATE);
        this.mNetType = netType;
        this.mDefaultHandler = handlerThread.getHandler();
    }

    /**
     * Session counters keyed by net type. The concurrent maps let the static getters and clear
     * methods run from any thread while the handler thread writes.
     */
    private static final Map<HttpTaskAndroid.NetType, Long> netTxBytes = new ConcurrentHashMap<HttpTaskAndroid.NetType, Long>();
    private static final Map<HttpTaskAndroid.NetType, Long> netRxBytes = new ConcurrentHashMap<HttpTaskAndroid.NetType, Long>();

    /**
     * Each persisted key is the prefix followed by the enum's toString; for the wifi type the key
     * is "net_t_bytes_key" followed directly by "wifi".
     */
    public static long getTotalTxBytes(HttpTaskAndroid.NetType netType) {
        return sharedPreferences!=null?sharedPreferences.getLong(NET_T_BYTES_KEY + netType.toString(), 0):0;
    }

    public static long getTotalRxBytes(HttpTaskAndroid.NetType netType) {
        return sharedPreferences!=null?sharedPreferences.getLong(NET_R_BYTES_KEY + netType.toString(), 0):0;
    }

    public static long getTxBytes(HttpTaskAndroid.NetType netType) {
        Long bytes = netTxBytes.get(netType);
        return bytes != null ? bytes : 0;
    }

    public static long getRxBytes(HttpTaskAndroid.NetType netType) {
        Long bytes = netRxBytes.get(netType);
        return bytes != null ? bytes : 0;
    }

    /**
     * Resets only the session counters; the persisted totals are kept.
     */
    public static void clearTxBytes() {
        netTxBytes.clear();
    }

    public static void clearRxBytes() {
        netRxBytes.clear();
    }

    public static void clearAllBytes() {
        netTxBytes.clear();
        netRxBytes.clear();
    }

    /**
     * Runs asynchronously: the call returns before the counts change, so a getter called right
     * afterwards may not yet include dataLen.
     */
    void addTxBytes(final long dataLen) {
        mDefaultHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNetType == null)
                    return;

                // This read-then-put relies on all adds running in order on the single handler
                // thread. For example, adding 100 and then 50 bytes on wifi leaves 150 in the map.
                Long nTxBytes = netTxBytes.get(mNetType);
                if (nTxBytes == null)
                    nTxBytes = 0l;
                netTxBytes.put(mNetType, nTxBytes + dataLen);

                if (sharedPreferences != null) {
                    // The total is read back from preferences and rewritten, so it keeps growing
                    // across process restarts. commit writes synchronously, but on the handler
                    // thread, not the caller's.
                    long totalTxBytes = sharedPreferences.getLong(NET_T_BYTES_KEY + mNetType.toString(), 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong(NET_T_BYTES_KEY + mNetType.toString(), totalTxBytes + dataLen);
                    editor.commit();
                }
            }
        });
    }

    /**
     * Mirrors addTxBytes, using the received-bytes map and preference keys.
     */
    void addRxBytes(final long dataLen) {
        mDefaultHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNetType == null)
                    return;

                Long nRxBytes = netRxBytes.get(mNetType);
                if (nRxBytes == null)
                    nRxBytes = 0l;
                netRxBytes.put(mNetType, nRxBytes + dataLen);

                if (sharedPreferences != null) {
                    long totalRxBytes = sharedPreferences.getLong(NET_R_BYTES_KEY + mNetType.toString(), 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong(NET_R_BYTES_KEY + mNetType.toString(), totalRxBytes + dataLen);
                    editor.commit();
                }
            }
        });
    }

    /**
     * HandlerThread that creates one DefaultHandler on its own looper when the handler is first
     * needed.
     */
    static class DefaultHandlerThread extends HandlerThread {

        private Handler defaultHandler;

        /**
         * Constructs a HandlerThread.
         */
        public DefaultHandlerThread(String name) {
            super(name);
        }

        /**
         * Call back method that can be explicitly overridden if needed to execute some
         * setup before Looper loops.
         */
        @Override
        protected void onLooperPrepared() {
            // Creates the handler once the looper exists, unless getHandler has already created
            // one.
            if (defaultHandler == null) {
                defaultHandler = new DefaultHandler(getLooper());
            }
        }

        /**
         * For a started thread, getLooper waits until the looper is prepared, so the handler is
         * bound to this thread's looper.
         */
        public Handler getHandler() {
            Looper looper = getLooper();
            if (defaultHandler == null){
                defaultHandler = new DefaultHandler(looper);
            }
            return defaultHandler;
        }

        class DefaultHandler extends Handler {
            public DefaultHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void dispatchMessage(Message msg) {
                try {
                    super.dispatchMessage(msg);
                } catch (RuntimeException e) {
                    logger.error("defaultHandler caused some errors!", e);
                }
            }
        }
    }
}
