/*
 * Formats location fixes as comma-separated text, and records and replays a per-process GPS log.
 * saveGpsLog appends one 12-field line per call, with the milliseconds since the previous call
 * first, and GPSInfor.decode parses exactly that layout back. loadTBTLog reads such a file on a
 * new thread and feeds decoded records to a GpsLogLoadListener, waiting between records so the
 * recorded gaps are roughly reproduced. The log path and the last-write time are static fields
 * shared by every saveGpsLog call in the process.
 */
package com.bridevex.birdmap.util;

import android.location.Location;
import android.os.Environment;

import com.bridevex.navi.NmeaData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class GpsFormat {
    /**
     * Time of the previous saveGpsLog call in milliseconds; -1 until the first call, which makes
     * the first record's interval 0.
     */
    private static long perGpsLogTime = -1;
    /**
     * Set on the first saveGpsLog call and reused for the rest of the process, so one run keeps
     * writing to one file even after the date changes.
     */
    private static String fileName;

    /**
     * Uses the current clock in GMT+08:00, not the fix's own time. Coordinates are scaled by one
     * million and truncated to int, so a longitude of 116.3971289 becomes 116397128.
     */
    public static String getString(Location location) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int iYear = cal.get(Calendar.YEAR);
        int iMonth = cal.get(Calendar.MONTH) + 1;
        int iDay = cal.get(Calendar.DAY_OF_MONTH);
        int iHour = cal.get(Calendar.HOUR_OF_DAY);
        int iMinute = cal.get(Calendar.MINUTE);
        int iSecond = cal.get(Calendar.SECOND);
        int Longitude = (int) (location.getLongitude() * 1000000);
        int Latitude = (int) (location.getLatitude() * 1000000);
        float Track = location.getBearing();
        float Seed = location.getSpeed();

        // Date and time parts have no zero padding, so 9:05:07 is written as 9-5-7.
        String datastr = String.format("%d,%d,%.6f,0.900000,E,N,10,1.000000,%.6f,A,%d-%d-%d,%d-%d-%d",
                Longitude,
                Latitude,
                Track,
                Seed,
                iYear,
                iMonth,
                iDay,
                iHour,
                iMinute,
                iSecond);
        return datastr;
    }

    public static void saveGpsLog(NmeaData data) {

        if (fileName == null) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            int iYear = cal.get(Calendar.YEAR);
            int iMonth = cal.get(Calendar.MONTH) + 1;
            int iDay = cal.get(Calendar.DAY_OF_MONTH);
            // Month and day are two digits and the process id is appended, so two processes
            // running at once write separate files.
            fileName = String.format(Environment.getExternalStorageDirectory().getPath() + "/TBTGPS%d%02d%02d-%d.log", iYear, iMonth, iDay, android.os.Process.myPid());
        }

        // The timestamp is updated before any file work, so a failed write still restarts the
        // interval.
        long sleep = perGpsLogTime > 0 ? (System.currentTimeMillis() - perGpsLogTime) : 0;
        perGpsLogTime = System.currentTimeMillis();
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                return;
            }
        }
        FileOutputStream out = null;
        // Locale.US keeps '.' as the decimal separator, so commas only split fields; the second
        // field is always 1, and the order matches GPSInfor.decode's twelve fields.
        String content = String.format(Locale.US, "%d,%d,%f,%f,%f,%f,%d,%d,%d,%d,%d,%d\n",
                sleep,
                1,
                data.m_Longitude,
                data.m_Latitude,
                data.m_Speed,
                data.m_Track,
                data.m_BJYear,
                data.m_BJMonth,
                data.m_BJDay,
                data.m_BJHour,
                data.m_BJMinute,
                data.m_BJSecond
        );

        try {

            // Opened in append mode and closed in finally on every call; a write failure drops
            // this record without notice.
            out = new FileOutputStream(file, true);
            out.write(content.getBytes());
        } catch (Throwable e) {
            return;
        } finally {

            if (out != null) {
                try {
                    out.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Returns without any callback when the listener is null or the file is missing; otherwise all
     * callbacks arrive on the new thread.
     */
    public static void loadTBTLog(final String fullName, final GpsLogLoadListener listener) {
        if (listener == null)
            return;
        final File file = new File(fullName);
        if (!file.exists())
            return;
        new Thread() {
            public void run() {

                FileReader in = null;
                try {
                    in = new FileReader(file);
                } catch (FileNotFoundException e1) {
                    return;
                }
                BufferedReader bin = new BufferedReader(in);
                try {
                    listener.onGpsStart();
                    long sleepBase = System.currentTimeMillis();

                    while (bin.ready()) {


                        String content = bin.readLine();
                        GPSInfor infor = GPSInfor.decode(content);
                        if (infor == null)
                            continue;
                        // The wait is the recorded interval minus the time since the previous
                        // callback returned; a 1000 ms record read 5 ms after that return waits
                        // 995 ms. Undecodable lines are skipped without moving sleepBase.
                        long sleep = sleepBase + infor.sleep - System.currentTimeMillis();
                        if (sleep > 0) {
                            try {
                                // Thread.sleep, since this anonymous class extends Thread; an
                                // interrupt only shortens the wait.
                                sleep(sleep);
                            } catch (InterruptedException e) {
                            }
                        }

                        listener.onGpsChange(infor);
                        // Reset after the callback so time spent in onGpsChange isn't taken from
                        // the next interval.
                        sleepBase = System.currentTimeMillis();

                    }

                    bin.close();
                    listener.onGpsEnd();
                } catch (IOException e) {

                }
            }
        }.start();
    }

    /**
     * Called in the order onGpsStart, onGpsChange once per decodable line, then onGpsEnd, which is
     * reached only when reading finishes without IOException.
     */
    public static interface GpsLogLoadListener {

        void onGpsStart();

        void onGpsChange(GPSInfor infor);

        void onGpsEnd();
    }

    /**
     * One log record, its fields following saveGpsLog's twelve columns in order.
     */
    public static class GPSInfor {
        public int sleep;
        public int iOffsetFlag;
        public double longitude;
        public double latitude;
        public double speed;
        public double direction;
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;

        /**
         * Returns null for null input, for any field count other than twelve, or when any field
         * fails to parse.
         */
        public static GPSInfor decode(String content) {
            if (content == null)
                return null;
            String[] strs = content.split(",");
            if (strs == null || strs.length != 12)
                return null;
            GPSInfor infor = new GPSInfor();
            try {
                infor.sleep = Integer.parseInt(strs[0]);
                infor.iOffsetFlag = Integer.parseInt(strs[1]);
                infor.longitude = Double.parseDouble(strs[2]);
                infor.latitude = Double.parseDouble(strs[3]);
                infor.speed = Double.parseDouble(strs[4]);
                infor.direction = Double.parseDouble(strs[5]);
                infor.year = Integer.parseInt(strs[6]);
                infor.month = Integer.parseInt(strs[7]);
                infor.day = Integer.parseInt(strs[8]);
                infor.hour = Integer.parseInt(strs[9]);
                infor.minute = Integer.parseInt(strs[10]);
                infor.second = Integer.parseInt(strs[11]);
                return infor;
            } catch (Throwable e) {

                return null;
            }

        }
    }

}
