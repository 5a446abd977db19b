package com.bridevex.birdmap.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Stopwatches for quality monitoring: elapsed time per measured kind, and the speed of an offline
 * map download from its start record.
 */
public class QualityHelp {

    private static final QualityHelp instance = new QualityHelp();

    private final Map<Integer, Long> mStartTimes = new HashMap<Integer, Long>();
    private final Map<String, long[]> mDownloadStarts = new HashMap<String, long[]>();

    public static QualityHelp instance() {
        return instance;
    }

    public synchronized void setStartQualityTime(int type) {
        mStartTimes.put(type, SystemClock.elapsedRealtime());
    }

    /** Milliseconds since the start of this kind, -1 when it was never started. */
    public synchronized long getQualityTime(int type) {
        Long start = mStartTimes.get(type);
        return start == null ? -1 : SystemClock.elapsedRealtime() - start;
    }

    public synchronized void setDownLoadStartQualityTime(String code, long downloadedSize) {
        mDownloadStarts.put(code, new long[]{SystemClock.elapsedRealtime(), downloadedSize});
    }

    /** KB/s since the start record of this city, which is dropped; -1 without a start record. */
    public synchronized double retriveAndClearOfflineMapSpeed(String code, long downloadedSize) {
        long[] start = mDownloadStarts.remove(code);
        if (start == null) {
            return -1;
        }
        long ms = Math.max(1, SystemClock.elapsedRealtime() - start[0]);
        return (downloadedSize - start[1]) / 1024.0 / (ms / 1000.0);
    }
}
