/*
 * Measures one elapsed interval in wall-clock milliseconds through a single shared instance:
 * startRecord stamps the start, endRecord turns it into a duration, and getLastLauchTime reports
 * that duration.
 */
package com.bridevex.minimap.launch_record;

public class LaunchRecorder {
    private static LaunchRecorder _instance = new LaunchRecorder();

    public static LaunchRecorder getInstance() {
        return _instance;
    }

    boolean isRecordStart = false;
    boolean isRecorded = false;
    long startTime = 0L;
    long endTime = 0L;
    long lauchTime = 0L;

    public void startRecord() {
        // Repeated starts are ignored until endRecord runs, so the earliest start time is kept.
        if (!isRecordStart) {
            isRecordStart = true;
            startTime = System.currentTimeMillis();
        }
    }

    public void endRecord() {
        if (isRecordStart) {
            endTime = System.currentTimeMillis();
            lauchTime = endTime - startTime;
            isRecordStart = false;
            isRecorded = true;
        }
    }

    public long getLastLauchTime() {
        // Returns 0 until at least one start and end pair has completed.
        if (isRecorded) return lauchTime;
        return 0L;
    }
}
